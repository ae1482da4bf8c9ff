/*
 * Shows a month calendar for one artist, event type, sabha, venue or event title, whose id and
 * date arrive in the starting intent, and lists events below it. onCreate uses the stored
 * applocType preference to choose one of two base URLs. It takes the first non-empty id, parses
 * its date to select and show that day, loads that month's list through Retrofit, and fetches the
 * dot dates through Volley. Month changes call loadACSVMonthData and date taps call
 * loadACSVDateSelectedData. Both send the dataAssignid and dateiD set in onCreate, both replace
 * calendarData and the adapter, and both share the pDialog field.
 */
package com.calralix.musicofmadras;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.calralix.musicofmadras.adapter.CommonCalendarMonthAdapter;
import com.calralix.musicofmadras.decorators.EventDecoratorCalendar;
import com.calralix.musicofmadras.model.CalendarMonthData;
import com.calralix.musicofmadras.model.CalendarMonthModel;
import com.calralix.musicofmadras.network.MyExceptionHandler;
import com.calralix.musicofmadras.network.RetrofitInstance;
import com.calralix.musicofmadras.network.RetrofitInstanceThiru;
import com.calralix.musicofmadras.network.SessionManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Implements OnDateSelectedListener so onCreate can register the activity itself as the calendar's
 * date listener, which routes every tap to onDateSelected.
 */
public class CommonCalendarView extends AppCompatActivity implements OnDateSelectedListener {
    private static final String KEY_DATE = "date";
    private String TAG = CommonCalendarView.class.getSimpleName();
    /**
     * Hold the year, month and day parsed from the intent date; monthCalACEVS keeps the 1-based
     * month as received and gets 1 subtracted only where a CalendarDay is built.
     */
    private int monthCal, yearCalACEVS, dateCalACEVS, monthCalACEVS;

    /**
     * dataAssignid is a code from "1" to "5" for the chosen entity kind and dateiD is that
     * entity's id; both are sent as the first two arguments of every request, so they must be set
     * in onCreate before any load runs.
     */
    private String artistDate, concertDate, sabhaDate, venueDate, evetitleDate,
            artistiD, concertiD, sabhaiD, venueiD, evetitleiD, toolTitle, dateDate, dateiD, dateiDC, dateiDS, dateiDV,
            dateiDA, dataAssignid, calendarTitleText, applocType, urlCommmon;
    /**
     * Static, so it is shared by every instance of this activity and holds the id-specific
     * endpoint written by whichever onCreate ran last.
     */
    public static String commonCalendarUrl;
    private TextView caleNone, comcalTitle;
    /**
     * Collects every dated entry from the dot response; the single decorator added after parsing
     * marks all of them.
     */
    ArrayList<CalendarDay> enabledDates = new ArrayList<>();
    private CommonCalendarMonthAdapter commonCalendarMonthAdapter;
    private RecyclerView calerecyclerView;
    /**
     * Points at the list from the latest successful load and is cleared in place when a later load
     * returns no data, so the adapter still holding it shows nothing.
     */
    private ArrayList<CalendarMonthData> calendarData;

    /**
     * Each loader creates a fresh dialog in this field and its callbacks dismiss whatever the
     * field holds when they run.
     */
    private ProgressDialog pDialog;
    private SessionManager sessionManager;
    MaterialCalendarView materialCalendarView;
    private String urlCal;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replaces the process-wide default handler for uncaught exceptions, not only for this
        // activity.
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this));

        setContentView(R.layout.activity_common_calendar_view);

        sessionManager = new SessionManager();
        // "1" selects the main base URL and "2" the other one; loadACSVMonthData and
        // loadACSVDateSelectedData repeat the same test to pick the matching Retrofit instance.
        applocType = sessionManager.getPreferences(this, "applocType");
        Log.d(TAG, "onCreateView: " + applocType);
        if (applocType.equalsIgnoreCase("1")) {
            urlCommmon = QuickstartPreferences.ACTIVE_URL;
        } else if (applocType.equalsIgnoreCase("2")) {
            urlCommmon = QuickstartPreferences.ACTIVE_URL_TIRU;
        }
        Toolbar toolbar = findViewById(R.id.toolbarComonCalendar);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);


        // The caller is expected to put one id extra together with its matching date extra, plus
        // the toolbar title.
        Intent intentIdName = getIntent();
        artistiD = intentIdName.getStringExtra("artist_id");
        artistDate = intentIdName.getStringExtra("artist_date");
        concertiD = intentIdName.getStringExtra("type_id");
        concertDate = intentIdName.getStringExtra("type_date");
        sabhaiD = intentIdName.getStringExtra("sabha_id");
        sabhaDate = intentIdName.getStringExtra("sabha_date");
        venueiD = intentIdName.getStringExtra("venue_id");
        venueDate = intentIdName.getStringExtra("venue_date");
        evetitleiD = intentIdName.getStringExtra("evetitle_id");
        evetitleDate = intentIdName.getStringExtra("evetitle_date");
        toolTitle = intentIdName.getStringExtra("names_title");
        actionBar.setTitle(toolTitle);
        // Because this is an else-if chain, at most one null id, the first in this order, is
        // replaced with an empty string; the checks below test for null themselves, so the other
        // ids can stay null.
        if (artistiD == null) {
            artistiD = "";
        } else if (concertiD == null) {
            concertiD = "";
        } else if (sabhaiD == null) {
            sabhaiD = "";
        } else if (venueiD == null) {
            venueiD = "";
        } else if (evetitleiD == null) {
            evetitleiD = "";
        }

        // dates arrive as year-month-day
        if (artistiD != null && !artistiD.equalsIgnoreCase("")) {
            dateiD = artistiD;
            calendarTitleText = "Artist";
            String[] parts = artistDate.split("-");
            String part1 = parts[0];
            String part2 = parts[1];
            String partdate = parts[2];
            int year = Integer.parseInt(part1);
            int month = Integer.parseInt(part2);
            dateCalACEVS = Integer.parseInt(partdate);
            monthCalACEVS = month;
            yearCalACEVS = year;
            // This code goes to the dot endpoint as selectid and to both Retrofit calls; the next
            // branches use "2" to "5" in the same order.
            dataAssignid = "1";
            // Each branch uses its own query parameter (ida, idc, ids, idv, idet) to pass the same
            // id to one endpoint.
            commonCalendarUrl = urlCommmon + "fileget/datewise_ACS_get_id.php?ida=" + dateiD;

        } else if (concertiD != null && !concertiD.equalsIgnoreCase("")) {
            dateiD = concertiD;
            calendarTitleText = "Event Type";
            String[] parts = concertDate.split("-");
            String part1 = parts[0];
            String part2 = parts[1];
            String partdate = parts[2];
            int year = Integer.parseInt(part1);
            int month = Integer.parseInt(part2);
            dateCalACEVS = Integer.parseInt(partdate);
            monthCalACEVS = month;
            yearCalACEVS = year;
            dataAssignid = "2";
            commonCalendarUrl = urlCommmon + "fileget/datewise_ACS_get_id.php?idc=" + dateiD;
        } else if (sabhaiD != null && !sabhaiD.equalsIgnoreCase("")) {
            dateiD = sabhaiD;
            calendarTitleText = "Sabha";
            String[] parts = sabhaDate.split("-");
            String part1 = parts[0];
            String part2 = parts[1];
            String partdate = parts[2];
            int year = Integer.parseInt(part1);
            int month = Integer.parseInt(part2);
            dateCalACEVS = Integer.parseInt(partdate);
            monthCalACEVS = month;
            yearCalACEVS = year;
            dataAssignid = "3";
            commonCalendarUrl = urlCommmon + "fileget/datewise_ACS_get_id.php?ids=" + dateiD;

        } else if (venueiD != null && !venueiD.equalsIgnoreCase("")) {
            dateiD = venueiD;
            calendarTitleText = "Venue";
            String[] parts = venueDate.split("-");
            String part1 = parts[0];
            String part2 = parts[1];
            String partdate = parts[2];
            int year = Integer.parseInt(part1);
            int month = Integer.parseInt(part2);
            dateCalACEVS = Integer.parseInt(partdate);
            monthCalACEVS = month;
            yearCalACEVS = year;
            dataAssignid = "4";
            commonCalendarUrl = urlCommmon + "fileget/datewise_ACS_get_id.php?idv=" + dateiD;

        } else if (evetitleiD != null && !evetitleiD.equalsIgnoreCase("")) {
            dateiD = evetitleiD;
            calendarTitleText = "Event Title";
            String[] parts = evetitleDate.split("-");
            String part1 = parts[0];
            String part2 = parts[1];
            String partdate = parts[2];
            int year = Integer.parseInt(part1);
            int month = Integer.parseInt(part2);
            dateCalACEVS = Integer.parseInt(partdate);
            monthCalACEVS = month;
            yearCalACEVS = year;
            dataAssignid = "5";
            commonCalendarUrl = urlCommmon + "fileget/datewise_ACS_get_id.php?idet=" + dateiD;
        }


        // assign id
        materialCalendarView = findViewById(R.id.commonCalendarView);
        caleNone = findViewById(R.id.event_common_cale_no);
        comcalTitle = findViewById(R.id.calcomtitle);
        // The heading names the entity kind chosen above; if no id was non-empty it gets null.
        comcalTitle.setText(calendarTitleText);
        Date currentDate = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentDate);

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);

        // monthCal stays 1-based, matching the month number the Retrofit call sends.
        monthCal = monthCalACEVS;
        Log.d("Current date", String.valueOf(year) + ", "
                + String.valueOf(month) + ", "
                + String.valueOf(dayOfMonth));


        // select the given date and load that month's events
        materialCalendarView.setSelectionColor(Color.parseColor("#e4324c"));
        // The code subtracts 1 because CalendarDay months here are zero-based, as onMonthChanged
        // also shows by adding 1 back; a month part of 12 becomes 11.
        materialCalendarView.setDateSelected(CalendarDay.from(yearCalACEVS, monthCalACEVS - 1, dateCalACEVS), true);
        // Moves the visible page to the selected day's month so the list loaded next matches what
        // is on screen.
        materialCalendarView.setCurrentDate(CalendarDay.from(yearCalACEVS, monthCalACEVS - 1, dateCalACEVS), true);
        loadACSVMonthData(monthCal);

        // dates with events, shown as dots on the calendar
        urlCal = urlCommmon + "fileget/calendar_ACS_fullevent_dots.php?selectid=" + dataAssignid + "&acsvid=" + dateiD;
        Log.d(TAG, "commonCalendar: " + urlCal);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlCal, new Response.Listener<String>() {


            @Override
            public void onResponse(String response) {
                if (response != null) {

                    // "1" means there are no events
                    if (!response.equals("1")) {
                        try {
                            JSONObject json = new JSONObject(response);
                            JSONArray arr = json.getJSONArray("android");
                            Log.e(TAG, "Response from url Full: " + arr);
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject parentObject = arr.getJSONObject(i);
                                String eventDate = parentObject.getString("date");
                                //mulitiple data added in calendar
                                Log.d("Dates", eventDate);
                                // a date not in year-month-day form has no day to mark
                                if (!eventDate.matches("\\d+-\\d+-\\d+")) continue;
                                String[] parts = eventDate.split("-");
                                String part1 = parts[0];
                                String part2 = parts[1];
                                String partdate = parts[2];
                                // Parses the numeric parts of a date that has already passed the
                                // digit-dash pattern check.
                                int year = Integer.parseInt(part1);
                                int month = Integer.parseInt(part2);
                                int day = Integer.parseInt(partdate);
                                Log.d("DatesSplit", year + " " + (month - 1) + " " + day);
                                // Converts to the zero-based month CalendarDay expects; for a
                                // month part of 3 the day is stored with month 2.
                                enabledDates.add(CalendarDay.from(year, month - 1, day));
                            }
                            // Added once after the loop, so a bad entry that throws JSONException
                            // stops parsing, and no decorator is added for that response.
                            materialCalendarView.addDecorators(new EventDecoratorCalendar(Color.RED, enabledDates));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {

                        // Volley already delivers responses on the main thread, so this only
                        // queues the toast on that thread.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {


                                Toast.makeText(CommonCalendarView.this, "No Events", Toast.LENGTH_LONG).show();
                            }
                        });

                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(CommonCalendarView.this, error.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });

        // A new queue is created each time the activity is created and holds only this request.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

        // get month changes event
        materialCalendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView materialCalendarView, CalendarDay calendarDay) {
                // getMonth is zero-based, so adding 1 gives the month number the server takes;
                // December gives 11 and sends 12.
                int monthint = calendarDay.getMonth();
                int selectedmonth = monthint + 1;
                // Only the month number is sent, not the year, so the same month in different
                // years makes the same request.
                loadACSVMonthData(selectedmonth);


            }
        });
        // date selection
        materialCalendarView.setOnDateChangedListener(this);


    }

    /**
     * Shows a blocking dialog, picks the Retrofit instance for applocType and requests events of
     * the given 1-based month for dataAssignid and dateiD. A non-null result replaces the list,
     * and a null result clears a non-empty old list and shows the empty label.
     */
    private void loadACSVMonthData(int monthload) {


        pDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        pDialog.setMessage("loading");
        pDialog.setIndeterminate(false);
        // Not cancelable, so the user waits until a callback dismisses it.
        pDialog.setCancelable(false);
        pDialog.show();
        ApiInterface apiInterface=null;

        if (applocType.equalsIgnoreCase("1")) {
            apiInterface = RetrofitInstance.getRetrofitInstance().create(ApiInterface.class);


        } else if (applocType.equalsIgnoreCase("2")) {
            apiInterface = RetrofitInstanceThiru.getRetrofitInstance().create(ApiInterface.class);
        }

            Call<CalendarMonthModel> call = apiInterface.getCalendarACSDate(dataAssignid, dateiD, monthload);
            // Retrofit on Android calls these callbacks on the main thread, which allows the view
            // changes inside them.
            call.enqueue(new Callback<CalendarMonthModel>() {
                @Override
                public void onResponse(Call<CalendarMonthModel> call, retrofit2.Response<CalendarMonthModel> response) {
                    pDialog.dismiss();
                    // On an HTTP error status the dialog is dismissed and the list shown before
                    // stays as it was.
                    if (response.isSuccessful()) {
                        Log.d("response", String.valueOf(response));
                        Log.d("response1", response.message());
                        Log.d("response2", String.valueOf(response.body().getEventMonthData()));
                        // A null event list stands for a month with no events.
                        if (response.body().getEventMonthData() != null) {
                            calendarData = (ArrayList<CalendarMonthData>) response.body().getEventMonthData();

                            calerecyclerView = (RecyclerView) findViewById(R.id.cale_recycler_view);
                            calerecyclerView.setVisibility(View.VISIBLE);
                            caleNone.setVisibility(View.GONE);
                            // A new adapter is built and attached for each result instead of
                            // updating the old one.
                            commonCalendarMonthAdapter = new CommonCalendarMonthAdapter(calendarData);
                            commonCalendarMonthAdapter.notifyDataSetChanged();
                            LinearLayoutManager layoutManager = new LinearLayoutManager(CommonCalendarView.this);
                            calerecyclerView.setLayoutManager(layoutManager);
                            calerecyclerView.setItemAnimator(new DefaultItemAnimator());
                            calerecyclerView.setNestedScrollingEnabled(false);
                            calerecyclerView.setAdapter(commonCalendarMonthAdapter);

                        } else
                        {
                            Log.d("msg", "EMPTY");
                            Log.d("calendarData", String.valueOf(calendarData));
                            // The empty label is only shown when an earlier load left data; if the
                            // first load is empty, the views keep the visibility they have in the
                            // layout.
                            if (calendarData != null && !calendarData.isEmpty()) {
                                calendarData.clear();
                                commonCalendarMonthAdapter.notifyDataSetChanged();
                                caleNone.setVisibility(View.VISIBLE);
                                calerecyclerView.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<CalendarMonthModel> call, Throwable t) {
                    // A network failure is only logged and the previous list stays on screen.
                    pDialog.dismiss();
                    Log.d("Errors pastor", t.getMessage());
                }
            });
        }

        // Toolbar menu
        @Override
        public boolean onCreateOptionsMenu (Menu menu){
            // The menu provides the add item, which leads back to HomeActivity.
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.fullviiew_menu, menu);

            return true;
        }

        @Override
        public boolean onOptionsItemSelected (MenuItem item){
            // Handle presses on the action bar items

            switch (item.getItemId()) {
                case R.id.add:
                    // Returns to HomeActivity through startActivityAfterCleanup.
                    startActivityAfterCleanup(HomeActivity.class);
                    return true;
                case android.R.id.home:
                    // The toolbar up arrow only closes this screen.
                    finish();
                    return true;

                default:
                    return super.onOptionsItemSelected(item);
            }
        }

        /**
         * With FLAG_ACTIVITY_CLEAR_TOP, if the target activity is already in the task the
         * activities above it are finished; otherwise it starts as a new one on top.
         */
        private void startActivityAfterCleanup (Class < ? > cls){

            Intent intent = new Intent(getApplicationContext(), cls);
            //This Line clears activity stack and our Intent will be first activity
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);


        }

        @Override
        public void onDateSelected(@NonNull MaterialCalendarView materialCalendarView, @NonNull CalendarDay calendarDay, boolean selected) {

            Log.d("selected1", "" + selected);

            Log.d("selected", "" + calendarDay);

            if (selected) {

                // take the text between the braces of the CalendarDay string
                String[] parts = String.valueOf(calendarDay).split(Pattern.quote("{"));
                Log.d("arrayodstr", "onBindViewHolder1: " + parts.toString());
                Log.d("arrayodstr", "onBindViewHolder1: " + parts[1]);
                // For a string of the form CalendarDay{y-m-d}, parts[1] is "y-m-d}" and splitting
                // on the closing brace leaves "y-m-d" in part2[0]; a string without a brace would
                // make parts[1] throw.
                String[] part2 = String.valueOf(parts[1]).split(Pattern.quote("}"));
                Log.d("arrayodstr1", "onBindViewHolder1: " + part2[0]);

                String partdate = part2[0];

                Log.d("selected D", "" + partdate);
                // The date text is sent exactly as CalendarDay prints it, without changing its
                // month number.
                loadACSVDateSelectedData(partdate);
            }


        }

        /**
         * Follows the same steps as loadACSVMonthData, but asks the day endpoint for the events of
         * one date string.
         */
        private void loadACSVDateSelectedData (String dateload){

            pDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
            pDialog.setMessage("loading");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            Log.d("selected Date", "" + dateload);
            ApiInterface apiInterface = null;

            if (applocType.equalsIgnoreCase("1")) {
                apiInterface = RetrofitInstance.getRetrofitInstance().create(ApiInterface.class);


            } else if (applocType.equalsIgnoreCase("2")) {
                apiInterface = RetrofitInstanceThiru.getRetrofitInstance().create(ApiInterface.class);
            }

                Log.d(TAG, "loadACSVDateSelectedData: " + dataAssignid + " " + dateiD + " " + dateload);
                // String.valueOf on a String returns the same value, so dateload is passed
                // unchanged.
                Call<CalendarMonthModel> call = apiInterface.getCalendarACSDateSelected(dataAssignid, dateiD, String.valueOf(dateload));
                call.enqueue(new Callback<CalendarMonthModel>() {
                    @Override
                    public void onResponse(Call<CalendarMonthModel> call, retrofit2.Response<CalendarMonthModel> response) {
                        pDialog.dismiss();
                        if (response.isSuccessful()) {
                            Log.d("response", String.valueOf(response));
                            Log.d("responseDate", response.message());
                            Log.d("responseDate2", String.valueOf(response.body().getEventMonthData()));

                            if (response.body().getEventMonthData() != null) {
                                calendarData = (ArrayList<CalendarMonthData>) response.body().getEventMonthData();

                                calerecyclerView = (RecyclerView) findViewById(R.id.cale_recycler_view);
                                calerecyclerView.setVisibility(View.VISIBLE);
                                caleNone.setVisibility(View.GONE);
                                commonCalendarMonthAdapter = new CommonCalendarMonthAdapter(calendarData);
                                commonCalendarMonthAdapter.notifyDataSetChanged();
                                LinearLayoutManager layoutManager = new LinearLayoutManager(CommonCalendarView.this);
                                calerecyclerView.setLayoutManager(layoutManager);
                                calerecyclerView.setItemAnimator(new DefaultItemAnimator());
                                calerecyclerView.setNestedScrollingEnabled(false);
                                calerecyclerView.setAdapter(commonCalendarMonthAdapter);

                            } else
                            {
                                Log.d("msg", "EMPTY");
                                // Unlike the month loader, this clears the list whenever one
                                // exists, even an empty one, and then shows the empty label.
                                if (calendarData != null) {
                                    calendarData.clear();
                                    commonCalendarMonthAdapter.notifyDataSetChanged();
                                    caleNone.setVisibility(View.VISIBLE);
                                    calerecyclerView.setVisibility(View.GONE);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<CalendarMonthModel> call, Throwable t) {
                        pDialog.dismiss();
                        // As in the month loader, a failure only logs and leaves the last list
                        // shown.
                        Log.d("Errors ", t.getMessage());
                    }
                });
            }
}
