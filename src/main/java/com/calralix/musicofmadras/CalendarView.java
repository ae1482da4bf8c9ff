/*
 * Shows a month calendar with dots on the days that have events, and a list of events below it,
 * fed by three server calls. When the view is built, it picks the API path from the stored
 * "applocType" preference. It then loads the current month's events through Retrofit and fetches
 * every event date through Volley to decorate the calendar. Changing the visible month reloads the
 * list for that month, and tapping a day replaces the list with that day's events. The fields
 * calendarData, calendarMonthAdapter, calerecyclerView and caleNone are shared by the month and
 * day callbacks, so whichever reply is handled last decides what the list shows.
 */
package com.calralix.musicofmadras;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.calralix.musicofmadras.adapter.CalendarMonthAdapter;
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

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Implements OnDateSelectedListener so the fragment itself can be registered as the calendar's
 * day-tap listener at the end of onCreateView.
 */
public class CalendarView extends Fragment implements OnDateSelectedListener {

    private static final String KEY_DATE = "date";
    private String TAG = CalendarView.class.getSimpleName();
    /**
     * Holds the days parsed from the event-dots reply, already converted to a zero-based month,
     * and is the list handed to the calendar decorator.
     */
    ArrayList<CalendarDay> enabledDates = new ArrayList<>();

    /**
     * Holds today's month as a 1-based number, the form the month endpoint is called with.
     */
    private int monthCal;
    private RecyclerView calerecyclerView;
    private TextView caleNone;
    /**
     * The dialog for the event-dots reply, created only inside that reply's success handler.
     */
    private ProgressDialog pDialog1;
    /**
     * The dialog shared by the month and day loads; each load replaces the reference with a new
     * dialog before its callback dismisses it.
     */
    private ProgressDialog pDialog;
    private String urlCal;
    /**
     * Set to 1 after the first month load that returns a list; while it is 1, onCreateView skips
     * building the calendar and restarts HomeActivity instead.
     */
    int syncSts = 0;
    private Handler handler;
    private ArrayList<CalendarMonthData> calendarData;
    private CalendarMonthAdapter calendarMonthAdapter;
    private SessionManager sessionManager;
    private String urlCommmon;
    private String applocType;
    /**
     * Guards against overlapping date requests. It is cleared when a request starts and set again
     * when its reply, of any status, or a failure comes in, so a day tapped while a request is
     * pending is ignored.
     */
    private boolean selectedDate = true;

    MaterialCalendarView materialCalendarView;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Installs the handler as the default for uncaught exceptions of every thread, and does so
        // again each time the view is created.
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(getActivity()));
        final View view = inflater.inflate(R.layout.fragment_calendar_view, container, false);


        sessionManager = new SessionManager();
        // The stored value selects the server path: "1" uses mainapi/ and "2" uses secondapi/,
        // while any other value leaves urlCommmon unset.
        applocType = sessionManager.getPreferences(getActivity(), "applocType");

        Log.d(TAG, "onCreateView: " + applocType);
        if (applocType.equalsIgnoreCase("1")) {
            urlCommmon = QuickstartPreferences.SERVER_URL + "mainapi/";
        } else if (applocType.equalsIgnoreCase("2")) {
            urlCommmon = QuickstartPreferences.SERVER_URL + "secondapi/";
        }

        //--------------------- Toolbar----------------------
        Toolbar toolbar = (Toolbar) ((HomeActivity) getActivity()).findViewById(R.id.toolbar);
        // Reuses the host activity's toolbar, so the fragment must be hosted by HomeActivity for
        // these casts to work.
        toolbar.setTitle("Search by Date");
        ((HomeActivity) getActivity()).setSupportActionBar(toolbar);
        ((HomeActivity) getActivity()).homeLogo.setVisibility(View.GONE);

        //----------------------Font--------------------
        Calligrapher calligrapher = new Calligrapher(getActivity());
        calligrapher.setFont(getActivity(), "fonts/OpenSans-Regular.ttf", true);

        // Locks the host activity to portrait while this screen is shown.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Calendar widgets, the list and both requests are set up only while no month list has
        // been loaded yet.
        if (syncSts != 1) {
            //----------------------CALENDAR----------------------------
            materialCalendarView = (MaterialCalendarView) view.findViewById(R.id.calendarView);
            caleNone = (TextView) view.findViewById(R.id.event_cale_no);
            calerecyclerView = (RecyclerView) view.findViewById(R.id.cale_recycler_view);
            calerecyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager caleLayoutManager = new LinearLayoutManager(getContext());
            calerecyclerView.setLayoutManager(caleLayoutManager);
            calerecyclerView.setAdapter(calendarMonthAdapter);


            Date date = new Date();
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            // Calendar.MONTH is zero-based, so for March month is 2 and monthCal becomes 3, the
            // number sent to the month endpoint.
            monthCal = month + 1;

            Log.d("Current date", String.valueOf(year) + ", " + String.valueOf(month) + ", " + String.valueOf(day));
            materialCalendarView.setSelectionColor(Color.parseColor("#e4324c"));
            // Marks today as selected; the day-tap listener is registered only at the end of this
            // block, so this does not start a day request.
            materialCalendarView.setDateSelected(CalendarDay.today(), true);

            if (syncSts != 1) {
                // Fills the list with the current month's events before any month change or day
                // tap.
                loadMonthData(monthCal);
            }

            //-------------------------JSON------------------------------------------
            // Dates that have events, marked with dots on the calendar
            urlCal = urlCommmon + "fileget/full_events_dots.php";
            // Fetches every date that has events so they can be decorated; the reply is either the
            // literal text "1" or a JSON object.
            StringRequest calRequest = new StringRequest(Request.Method.GET,
                    urlCal,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The reply can arrive after the fragment has left its activity; it is
                            // dropped then, since the dialog and toast need a context.
                            if (getActivity() == null) return;
                            // The dialog is shown here and dismissed on each branch below that
                            // handles a non-null reply.
                            pDialog1 = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
                            pDialog1.setMessage("loading");
                            pDialog1.setIndeterminate(false);
                            pDialog1.setCancelable(false);
                            pDialog1.show();
                            if (response != null) {
                                // The server answers with "1" when there are no events at all,
                                // which leads to the "No Events" toast.
                                if (!response.equals("1")) {
                                    pDialog1.dismiss();
                                    try {
                                        //Creating a json array from the json string
                                        JSONObject jsonObj = new JSONObject(response);
                                        // Expects an "android" array of objects, each with a
                                        // "date" string.
                                        JSONArray android = jsonObj.getJSONArray("android");

                                        Log.e(TAG, "Response from url Full: " + android);
                                        for (int i = 0; i < android.length(); i++) {
                                            JSONObject jo = android.getJSONObject(i);
                                            String dates = jo.getString("date");
                                            Log.d("Dates", dates);

                                            // Dates are expected as "yyyy-MM-dd"; any other date
                                            // has no day to mark.
                                            if (!dates.matches("\\d+-\\d+-\\d+")) continue;
                                            String[] arrayodstr = dates.split("-");

                                            int year = Integer.parseInt(arrayodstr[0]);
                                            int month = Integer.parseInt(arrayodstr[1]);
                                            int day = Integer.parseInt(arrayodstr[2]);


                                            // The server month is 1-based and is turned into the
                                            // zero-based month this code passes to
                                            // CalendarDay.from, so a month part of 12 becomes 11.
                                            month = month - 1;

                                            Log.d("DatesSplit", year + " " + month + " " + day);
                                            enabledDates.add(CalendarDay.from(year, month, day));

                                        }

                                        // Adds one decorator over the whole list after every date
                                        // has been parsed; a JSONException part way through skips
                                        // it, leaving no dots.
                                        materialCalendarView.addDecorators(
                                                new EventDecoratorCalendar(Color.RED, enabledDates)
                                        );

                                    } catch (JSONException e) {
                                        pDialog1.dismiss();
                                        e.printStackTrace();
                                    }
                                } else {
                                    pDialog1.dismiss();
                                    // Posts the toast to the UI thread.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getContext(), "No Events", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            }

                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (getActivity() == null) return;
                            // pDialog1 is only created on a successful reply, so on an error it is
                            // usually still null.
                            if (pDialog1 != null) {
                                pDialog1.dismiss();
                            }
                            Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
            );

            // A new Volley queue is created each time this block runs, and it carries only this
            // one request.
            RequestQueue requestQueue = Volley.newRequestQueue(getContext());
            requestQueue.add(calRequest);

            materialCalendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
                @Override
                public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                    // getMonth is zero-based here, so adding 1 gives the same numbering as
                    // monthCal; only the month is sent, so the year of the shown page is not part
                    // of the query.
                    int month = date.getMonth();
                    int year = date.getYear();
                    Log.d(TAG, "onMonthChanged: year" + year);
                    loadMonthData(month + 1);
                }
            });

            materialCalendarView.setOnDateChangedListener(this);
        } else {
            // Taken when a month list was already loaded by this fragment instance; it returns to
            // HomeActivity with CLEAR_TOP instead of building the calendar.
            Intent intent = new Intent(getActivity(), HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        return view;
    }

    /**
     * Picks the Retrofit instance by applocType, asks for one month's events with the month sent
     * as text, for example "3", and swaps the list in or shows the empty label.
     */
    private void loadMonthData(int monthCal) {
        ApiInterface calinterface = null;
        if (applocType.equalsIgnoreCase("1")) {
            calinterface = RetrofitInstance.getRetrofitInstance().create(ApiInterface.class);
        } else if (applocType.equalsIgnoreCase("2")) {
            calinterface = RetrofitInstanceThiru.getRetrofitInstance().create(ApiInterface.class);
        }
        Call<CalendarMonthModel> call = calinterface.getCalendarMonth(String.valueOf(monthCal));
        // A non-cancelable dialog blocks the screen until the callback dismisses it.
        pDialog = new ProgressDialog(getContext(), R.style.MyAlertDialogStyle);
        pDialog.setMessage("loading");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
        call.enqueue(new Callback<CalendarMonthModel>() {
            @Override
            public void onResponse(Call<CalendarMonthModel> call, retrofit2.Response<CalendarMonthModel> response) {
                // A reply with a non-2xx status only closes the dialog and leaves the list as it
                // was.
                if (response.isSuccessful()) {
                    Log.d("response", String.valueOf(response));
                    Log.d("response1", response.message());
                    Log.d("response2", String.valueOf(response.body().getEventMonthData()));
                    // A null event list means the month has no events, which shows the empty
                    // label.
                    if (response.body().getEventMonthData() != null) {
                        syncSts = 1;
                        pDialog.dismiss();
                        calendarData = (ArrayList<CalendarMonthData>) response.body().getEventMonthData();
                        calerecyclerView.setVisibility(View.VISIBLE);
                        caleNone.setVisibility(View.GONE);

                        // A new adapter is built around the received list and attached, replacing
                        // whatever adapter the list had before.
                        calendarMonthAdapter = new CalendarMonthAdapter(calendarData);
                        calendarMonthAdapter.notifyDataSetChanged();
                        calerecyclerView.setItemAnimator(new DefaultItemAnimator());
                        calerecyclerView.setNestedScrollingEnabled(false);
                        calerecyclerView.setAdapter(calendarMonthAdapter);
                    } else {
                        pDialog.dismiss();
                        Log.d("msg", "EMPTY");
                        // calendarData is null until a load has returned a list; clearing it and
                        // notifying the adapter empties the rows still on screen.
                        if (calendarData != null) {
                            calendarData.clear();
                            calendarMonthAdapter.notifyDataSetChanged();
                        }
                        caleNone.setVisibility(View.VISIBLE);
                        calerecyclerView.setVisibility(View.GONE);
                    }
                } else {
                    pDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<CalendarMonthModel> call, Throwable t) {
                // On a network failure, only the dialog is closed; the list keeps its previous
                // contents.
                pDialog.dismiss();
                Log.d("Errors pastor", t.getMessage());
            }
        });
    }


    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        Log.d("selected1", selected + "");

        Log.d("selected", date + "");
        // Deselection events are ignored; only a newly selected day starts a request.
        if (selected) {
            // Extract the date text between the braces of CalendarDay's string form
            String calDatestr = String.valueOf(date);
            // Relies on CalendarDay's string form containing the date between "{" and "}"; without
            // a "{", index 1 below does not exist.
            String[] arrayodstr = calDatestr.split(Pattern.quote("{"));
            Log.d("arrayodstr", "onBindViewHolder1: " + arrayodstr.toString());

            Log.d("arrayodstr", "onBindViewHolder1: " + arrayodstr[1]);
            String d = String.valueOf(arrayodstr[1]);
            String[] arrayodstr1 = d.split(Pattern.quote("}"));
            Log.d("arrayodstr1", "onBindViewHolder1: " + arrayodstr1[0]);

            // The text between the braces is sent to the day endpoint exactly as CalendarDay
            // printed it.
            String calDate = arrayodstr1[0];
            // Starts a request only if none is pending, then blocks further taps until its
            // callback resets the flag.
            if (selectedDate) {
                loadDateSelectedData(calDate);
                selectedDate = false;
            }

        }
    }

    /**
     * Same flow as loadMonthData but for a single day. The dialog is shown before the call is
     * built, and every callback path resets selectedDate.
     */
    private void loadDateSelectedData(String calDate) {
        pDialog = new ProgressDialog(getContext(), R.style.MyAlertDialogStyle);
        pDialog.setMessage("loading");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();

        ApiInterface calinterface = null;
        Log.d("selected Date", calDate + "");
        if (applocType.equalsIgnoreCase("1")) {
            calinterface = RetrofitInstance.getRetrofitInstance().create(ApiInterface.class);
        } else if (applocType.equalsIgnoreCase("2")) {
            calinterface = RetrofitInstanceThiru.getRetrofitInstance().create(ApiInterface.class);
        }
        Call<CalendarMonthModel> call = calinterface.getCalendarDateSelected(String.valueOf(calDate));
        call.enqueue(new Callback<CalendarMonthModel>() {
            @Override
            public void onResponse(Call<CalendarMonthModel> call, retrofit2.Response<CalendarMonthModel> response) {
                if (response.isSuccessful()) {
                    // Re-enables taps as soon as any successful reply arrives, before its body is
                    // inspected.
                    selectedDate = true;
                    Log.d("response", String.valueOf(response));
                    Log.d("responseDate", response.message());
                    Log.d("responseDate2", String.valueOf(response.body().getEventMonthData()));
                    if (response.body().getEventMonthData() != null) {
                        pDialog.dismiss();
                        calendarData = (ArrayList<CalendarMonthData>) response.body().getEventMonthData();
                        // Finds the list again through the activity, so the fragment's view must
                        // still be attached to it; a fresh layout manager is set along with the
                        // new adapter.
                        calerecyclerView = (RecyclerView) getActivity().findViewById(R.id.cale_recycler_view);
                        calerecyclerView.setVisibility(View.VISIBLE);
                        caleNone.setVisibility(View.GONE);
                        calendarMonthAdapter = new CalendarMonthAdapter(calendarData);
                        calendarMonthAdapter.notifyDataSetChanged();
                        RecyclerView.LayoutManager calLayoutManager = new LinearLayoutManager(getContext());
                        calerecyclerView.setLayoutManager(calLayoutManager);
                        calerecyclerView.setItemAnimator(new DefaultItemAnimator());
                        calerecyclerView.setNestedScrollingEnabled(false);
                        calerecyclerView.setAdapter(calendarMonthAdapter);
                    } else {
                        pDialog.dismiss();

                            // Only logs the state of the list; what the screen shows is decided
                            // below.
                            if (calendarData == null || calendarData.isEmpty()){
                                Log.d(TAG, "onResponse: calendardat1"+calendarData);
                            }

                        Log.d(TAG, "onResponse: calendardat"+calendarData);
                        Log.d("msg", "EMPTY");
                        caleNone.setVisibility(View.VISIBLE);
                        if (calendarData != null) {
                            calendarData.clear();
                            calendarMonthAdapter.notifyDataSetChanged();
                        }
                        // INVISIBLE keeps the list's space in the layout, unlike the GONE used by
                        // the month path.
                        calerecyclerView.setVisibility(View.INVISIBLE);


                    }
                } else {
                    pDialog.dismiss();
                    // An error status also re-enables taps so the next day can be requested.
                    selectedDate = true;
                }
            }

            @Override
            public void onFailure(Call<CalendarMonthModel> call, Throwable t) {
                pDialog.dismiss();
                // A failure re-enables taps too; otherwise no further day could ever be loaded.
                selectedDate = true;
                Log.d("Errors ", t.getMessage());
            }
        });
    }

    /**
     * Empties the current list and reports the removal by range. It needs a completed load,
     * because calendarData and calendarMonthAdapter are null before one.
     */
    public void clearData() {
        // The size is read before clearing; with 5 rows it reports removal of positions 0 to 4.
        int size = this.calendarData.size();
        this.calendarData.clear();
        this.calendarMonthAdapter.notifyItemRangeRemoved(0, size);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the adapter so the destroyed view no longer holds it.
        calerecyclerView.setAdapter(null);
    }
}
