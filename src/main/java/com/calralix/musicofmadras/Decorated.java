/*
 * Shows a month calendar that marks the days on which events exist for one artist, concert type,
 * sabha or venue, and lets the user tap a day to open its events. onCreate reads the id passed in
 * the launching Intent, picks the matching query URL and starts ApiSimulator. ApiSimulator fetches
 * the event dates in the background and hands them to an EventDecorator that colours them red.
 * Tapping a day calls onDateSelected, which sends the date and all four ids to a check script
 * through Volley. When the reply reports events, FullActivity is started with the date and the one
 * id the reply names.
 */
package com.calralix.musicofmadras;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.calralix.musicofmadras.decorators.EventDecorator;
import com.calralix.musicofmadras.decorators.HighlightWeekendsDecorator;
import com.calralix.musicofmadras.decorators.MySelectorDecorator;
import com.calralix.musicofmadras.decorators.OneDayDecorator;
import com.calralix.musicofmadras.model.MainData;
import com.calralix.musicofmadras.network.HttpHandler;
import com.calralix.musicofmadras.network.MyExceptionHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the calendar's date listener, so onDateSelected runs on every tap.
 */
public class Decorated extends AppCompatActivity implements OnDateSelectedListener {

    @BindView(R.id.calendarView)
    MaterialCalendarView widget;

    @BindView(R.id.textView)
    TextView textView;

    /**
     * Declared but not filled anywhere in this class.
     */
    ArrayList<HashMap<String, String>> contactList;
    List<Donors> data;

    private String TAG = MainActivity.class.getSimpleName();
    /**
     * Static and set only in onCreate; ApiSimulator reads it on its background thread after
     * onCreate has assigned it.
     */
    public static String url;

    private ProgressDialog pDialog;

    CheckDateDC MYCHECKDC = null;

    /**
     * The first four hold the Intent ids; dateiDA to dateiDV are the same ids with an empty or
     * missing one replaced by "0" for the click check.
     */
    private String artistiD ,concertiD ,sabhaiD ,venueiD, dateiD, dateiDA, dateiDC, dateiDS, dateiDV;

    /**
     * Gets one yyyy-MM-dd string per event date, in step with dates.
     */
    List<String> getDate = new ArrayList<>();

    /**
     * Filled by ApiSimulator and returned by it, so the list the decorator receives is this same
     * object.
     */
    ArrayList<CalendarDay> dates = new ArrayList<>();

    private final OneDayDecorator oneDayDecorator = new OneDayDecorator();

    /**
     * A medium-style date format in the device's default locale. The same text is shown in
     * textView and sent to the server as the selected date.
     */
    private static final DateFormat FORMATTER = SimpleDateFormat.getDateInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Applies to every thread in the process, including the AsyncTask and Volley threads, not
        // only this activity's.
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(Decorated.this));

        setContentView(R.layout.activity_decorated);

        // Must run after setContentView, or the @BindView fields would stay null.
        ButterKnife.bind(this);

        // Calling a new Urls by ID
        Intent intent = getIntent();

        // Each getStringExtra returns null when the launching Intent did not carry that key.
        artistiD     =   intent.getStringExtra("artist_id");

        concertiD    =   intent.getStringExtra("type_id");

        sabhaiD      =    intent.getStringExtra("sabha_id");

        venueiD    =   intent.getStringExtra("venue_id");

        // The chain stops at the first id found null, in the order artist, type, sabha, venue, and
        // replaces only that one with an empty string. The null checks below still guard any
        // others.
        if (artistiD ==null){

            artistiD    =  "";

        }
        else if (concertiD ==null){

            concertiD   =  "";

        }
        else if (sabhaiD ==null){

            sabhaiD     =  "";

        }
        else if (venueiD ==null){

            venueiD     =  "";

        }

        // The first non-empty id in the same order picks both the id and its query key (ida, idc,
        // ids, idv). If all are empty, url keeps the value of the static field from an earlier
        // run, or null.
        if (artistiD !=null && !artistiD.equalsIgnoreCase("")){

            dateiD =  artistiD;

            url = QuickstartPreferences.ACTIVE_URL + "fileget/datewise_ACS_get_id.php?ida=" + dateiD;

        }
        else if (concertiD !=null && !concertiD.equalsIgnoreCase("")){

            dateiD =  concertiD;

            url = QuickstartPreferences.ACTIVE_URL + "fileget/datewise_ACS_get_id.php?idc=" + dateiD;

        }
        else if (sabhaiD !=null && !sabhaiD.equalsIgnoreCase("")){

            dateiD =  sabhaiD;

            url = QuickstartPreferences.ACTIVE_URL + "fileget/datewise_ACS_get_id.php?ids=" + dateiD;

        }
        else if (venueiD !=null && !venueiD.equalsIgnoreCase("")){

            dateiD =  venueiD;

            url = QuickstartPreferences.ACTIVE_URL + "fileget/datewise_ACS_get_id.php?idv=" + dateiD;

        }

        widget.setOnDateChangedListener(this);

        widget.setShowOtherDates(MaterialCalendarView.SHOW_ALL);

        // Pre-selects today, so the first text shown is today's date rather than "No Selection".
        Calendar instance = Calendar.getInstance();
        widget.setSelectedDate(instance.getTime());

        // With the current year Y, the calendar can move from January 1 of Y-1 through December 31
        // of Y+5.
        Calendar calendarMinDate = Calendar.getInstance();
        calendarMinDate.set(calendarMinDate.get(Calendar.YEAR)-1, Calendar.JANUARY, 1);

        Calendar calendarMaxDate = Calendar.getInstance();
        calendarMaxDate.set(calendarMaxDate.get(Calendar.YEAR) + 5, Calendar.DECEMBER, 31);

        widget.state().edit()
                .setMinimumDate(calendarMinDate.getTime())
                .setMaximumDate(calendarMaxDate.getTime())
                .commit();

        // The event decorator is not added here; ApiSimulator adds it once the dates have arrived.
        widget.addDecorators(
                new MySelectorDecorator(this),
                new HighlightWeekendsDecorator(),
                oneDayDecorator
        );


        data = new ArrayList<>();

        // Runs the download on its own single-thread executor, so it never waits behind other
        // AsyncTasks in the app.
        new ApiSimulator().executeOnExecutor(Executors.newSingleThreadExecutor());

        widget.setOnDateChangedListener(this);
        textView.setText(getSelectedDatesString());

    }

    //OnDateSelected

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {

        // Hands the tapped day to oneDayDecorator. invalidateDecorators then makes the calendar
        // re-run its decorators so the change is drawn.
        oneDayDecorator.setDate(date.getDate());
        widget.invalidateDecorators();
        textView.setText(getSelectedDatesString());
        Log.e(TAG, "DATS_MAIN_CLICK: " + getSelectedDatesString());

        // This is the locale-formatted text from FORMATTER, not yyyy-MM-dd, and it is sent as
        // curdate as-is.
        String dateSet_dateiD = getSelectedDatesString();

        // Missing ids are sent to the server as "0"
        if (artistiD !=null && !artistiD.equalsIgnoreCase("")){

            // The server always gets four ids. For example, with only a sabha id 12, it receives
            // 0, 0, 12, 0.
            dateiDA =  artistiD;
        }
        else {
            dateiDA =  "0";
        }

        if (concertiD !=null && !concertiD.equalsIgnoreCase("")){

            dateiDC =  concertiD;
        }
        else {
            dateiDC =  "0";
        }

        if (sabhaiD !=null && !sabhaiD.equalsIgnoreCase("")){

            dateiDS =  sabhaiD;
        }
        else {
            dateiDS =  "0";
        }

        if (venueiD !=null && !venueiD.equalsIgnoreCase("")){

            dateiDV =  venueiD;
        }
        else {
            dateiDV =  "0";
        }


        checkDatesClick(dateSet_dateiD, dateiDA,dateiDC,dateiDS,dateiDV);

    }

    /**
     * Reads the calendar's current selection each time it is called, so the result always follows
     * the last tap.
     */
    private String getSelectedDatesString() {
        CalendarDay date = widget.getSelectedDate();
        if (date == null) {
            return "No Selection";
        }
        return FORMATTER.format(date.getDate());
    }

    //HttpReq Link with JSOn in AsyncTask
    private class ApiSimulator extends AsyncTask<Void, Void, List<CalendarDay>> {

        /**
         * Kept on the task so onPostExecute can log the raw reply after doInBackground ends.
         */
        String jsonStr ;

        /**
         * Runs off the main thread, so each Toast is posted through runOnUiThread. Every path,
         * including failures, returns the shared dates list, which may be empty.
         */
        @Override
        protected List<CalendarDay> doInBackground(@NonNull Void... voids) {

            // Creating service handler class instance
            HttpHandler sh = new HttpHandler();

            // Making a request to url and getting response
             jsonStr = sh.makeServiceCall(url);

            Log.e(TAG, "Response from url: " + jsonStr);
            if (jsonStr != null) {
                try {
                    // The reply is expected to be an object with an "android" array whose elements
                    // each carry a "date" string. A missing key throws JSONException and ends the
                    // whole loop.
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    JSONArray contacts = jsonObj.getJSONArray("android");

                    // looping through all event dates
                    for (int i = 0; i < contacts.length(); i++) {

                        MainData donors = new MainData();

                        JSONObject c = contacts.getJSONObject(i);

                        donors.mdate = c.getString("date");

                        // Parsing in UTC pins the string to midnight UTC, so the later re-format
                        // gets a fixed instant that does not depend on the device zone.
                        SimpleDateFormat simpleDateFormat =
                                new SimpleDateFormat("yyyy-MM-dd");
                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                        Date newDate = null;
                        try {
                            newDate = simpleDateFormat.parse(c.getString("date"));
                        } catch (ParseException e) {
                            // a date not in yyyy-MM-dd form has no day to mark
                            e.printStackTrace();
                            continue;
                        }

                        SimpleDateFormat newValue = new SimpleDateFormat("yyyy-MM-dd");
                        // Java resolves "IST" to India's zone, which is ahead of UTC. A UTC
                        // midnight therefore falls later on the same day there, and the yyyy-MM-dd
                        // text comes out unchanged.
                        newValue.setTimeZone(TimeZone.getTimeZone("IST"));

                        String newTimeStr = newValue.format(newDate);
                        Log.e(TAG, "DATE AS STRING: " + newTimeStr);
                        // The split gives the parts in the order year, month, day, each still
                        // zero-padded.
                        String[] timeStrArnotherNewStr = newTimeStr.split("-");

                        Integer day = Integer.valueOf(timeStrArnotherNewStr[2]);
                        Integer month = Integer.valueOf(timeStrArnotherNewStr[1]);
                        Integer year = Integer.valueOf(timeStrArnotherNewStr[0]);

                        // The padded strings are kept so that getDate entries stay in yyyy-MM-dd
                        // form, while the Integer values drop the padding.
                        String mday = timeStrArnotherNewStr[2];
                        String mmonth = timeStrArnotherNewStr[1];

                        Log.e(TAG, "DATE AS STRING1: "+ month);

                        // CalendarDay.from takes a zero-based month here, so "03" becomes 3 and is
                        // passed as 2.
                        CalendarDay calendarDay = CalendarDay.from(year,month-1,day);

                        dates.add(calendarDay);

                        getDate.add(year + "-" + mmonth + "-" + mday);

                    }

                } catch (final JSONException e) {
                    if (jsonStr ==""){
                        Log.e(TAG, "Response from Emppty url: " + jsonStr);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(),
                                        "No Events", Toast.LENGTH_LONG)
                                        .show();
                            }
                        });
                    }
                    else {
                        Log.e(TAG, "Json parsing error: " + e.getMessage());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(),
                                        "Sorry !.. NO Events", Toast.LENGTH_LONG)
                                        .show();
                            }
                        });
                    }

                }
            } else {
                Log.e(TAG, "Couldn't get json from server.");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "Sorry !.. NO Events", Toast.LENGTH_LONG)
                                .show();
                    }
                });

            }

            // On a JSON error partway through, this still returns the days parsed before the
            // failing element.
            return dates;

        }

        @Override
        protected void onPostExecute(@NonNull List<CalendarDay> calendarDays) {

            super.onPostExecute(calendarDays);

            // Skips decorating a calendar whose activity is already closing.
            if (isFinishing()) {
                return;
            }

            Log.d("resultDate", String.valueOf(jsonStr));

             // Called once per task, with every downloaded day passed in a single decorator.
             widget.addDecorator(new EventDecorator(Color.RED, calendarDays));

            }

        }

         /**
          * Posts the tapped date and four ids to the check script and acts on its JSON reply on
          * the main thread. The progress dialog opened here can't be cancelled, so every reply
          * path has to dismiss it.
          */
         private void checkDatesClick(final String cur_dateMain, final String curartidMain, final String curconidMain, final String cursabidMain,
         final String curvenidMain){

                 Log.v("response check date",cur_dateMain + "   " + curartidMain);
                 Log.v("response check1 live",cur_dateMain + "   " + curartidMain + "   "+ curconidMain+ "   "+ cursabidMain + "   "+ curvenidMain);

                 // A new dialog is made on each tap and stored in the field that both listeners
                 // dismiss.
                 pDialog = new ProgressDialog(this);
                 // Setting Message
                 pDialog.setMessage("Loading Data.. Please wait...");
                 pDialog.setIndeterminate(false);
                 pDialog.setCancelable(false);
                 // Show Progress Dialog
                 pDialog.show();

                 // Creates a new Volley queue on each tap; the request below is its only entry.
                 RequestQueue requestQueue = Volley.newRequestQueue(this);
                 StringRequest request = new StringRequest(Request.Method.POST, QuickstartPreferences.ACTIVE_URL + "fileget/check_click_dateACS-old.php",
                 new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {

        // Dismissed first, so the dialog closes even when the reply can't be parsed.
        pDialog.dismiss();
        Log.v("response payment info",response);
        String value = null, isvalue = null, valueArt = null, valueType = null, valueSabha = null, valueVenue = null;

        try {
        // All six keys must be present as values; any missing key throws and falls to the catch.
        final JSONObject jsonObject = new JSONObject(response);
        value = jsonObject.getString("cur_date");

        isvalue = jsonObject.getString("iscur_date");
        valueArt = jsonObject.getString("cur_art_id");
        valueType = jsonObject.getString("cur_type_id");
        valueSabha = jsonObject.getString("cur_sab_id");
        valueVenue = jsonObject.getString("cur_ven_id");

        System.out.println("PostvalueDate "+ value + " PostvalueisDate " + isvalue + " PostvalueArt " +valueArt+
        " PostvalueType " +valueType +" PostvalueSabha "+valueSabha+" PostvalueVenue "+valueVenue);

        } catch (JSONException ex) {

        Log.d("exceptmsg", ex.getMessage());
        Log.d("exceptmsg1", String.valueOf(ex));
        // a reply that is not the expected JSON fails like an error reply
        Toast.makeText(getApplicationContext(),"That didn't work!",Toast.LENGTH_SHORT).show();
        // Leaves before the isvalue checks, which would otherwise run on null strings.
        return;

    }


    // "1" means the date has events. The first id that is not "0", in the order artist, type,
    // sabha, venue, picks the Intent extra. For example, a reply with art "0" and type "7" starts
    // FullActivity with typeid 7. If all four are "0", nothing opens.
    if (isvalue.equals("1")) {


            if(!valueArt.equals("0")) {

                Intent intent = new Intent(Decorated.this, FullActivity.class);
                intent.putExtra("dateSet", value);
                intent.putExtra("artid", valueArt);
                startActivity(intent);

            }
            else if (!valueType.equals("0")){

                Intent intent = new Intent(Decorated.this, FullActivity.class);
                intent.putExtra("dateSet", value);
                intent.putExtra("typeid", valueType);
                startActivity(intent);

            }
            else if (!valueSabha.equals("0")){

                Intent  intent = new Intent(Decorated.this, FullActivity.class);
                intent.putExtra("dateSet", value);
                intent.putExtra("sabid", valueSabha);
                startActivity(intent);

            }
            else if (!valueVenue.equals("0")){


                Intent intent = new Intent(Decorated.this, FullActivity.class);
                intent.putExtra("dateSet", value);
                intent.putExtra("venid", valueVenue);
                startActivity(intent);

            }

        }else if (isvalue.equals("0")){

        // Any isvalue other than "1" or "0" ends with no message and no navigation.
        Toast.makeText(Decorated.this, "There are no events", Toast.LENGTH_LONG).show();

    }

    }
    },
    new Response.ErrorListener() {
        // Covers network failures and error HTTP statuses that Volley reports.
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.v("response err",String.valueOf(error));
            pDialog.dismiss();
            Toast.makeText(getApplicationContext(),"That didn't work!",Toast.LENGTH_SHORT).show();
        }
    }){
        // Volley calls this to build the form-encoded POST body. The final parameters of
        // checkDatesClick are captured here, so the values sent are those of this tap.
        @Override
        protected Map<String, String> getParams() throws AuthFailureError {

            Map<String, String> getParam = new HashMap<>();
            getParam.put("curdate",cur_dateMain);
            getParam.put("curartid",curartidMain);
            getParam.put("curconid",curconidMain);
            getParam.put("cursabid",cursabidMain);
            getParam.put("curvenid",curvenidMain);

            return getParam;
        }
    };

        requestQueue.add(request);

    }

   /**
    * Makes the same check request as checkDatesClick, through Apache HttpClient in an AsyncTask.
    * execute must be given date, artist, type, sabha and venue, in that order.
    */
   class CheckDateDC extends AsyncTask<String, Void, String> {

        /**
         * Built when the task object is created, so it needs Decorated.this to be live at that
         * point.
         */
        private ProgressDialog progressDialog = new ProgressDialog(Decorated.this);
        String result = "";
        String result1 = "";



        @Override
        protected void onPreExecute() {

            progressDialog.setMessage("Processing.....");
            progressDialog.show();
            // ProgressDialog is cancelable by default; a back press cancels the dialog, and this
            // listener then cancels the task.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    CheckDateDC.this.cancel(true);
                }
            });
        }

       @Override
        protected String doInBackground(String... args) {



           // The positions must match the order used at execute; fewer than five arguments throws
           // ArrayIndexOutOfBoundsException.
           String cur_datMain = args[0];
           String curartidMain = args[1];
           String curconidMain = args[2];
           String cursabidMain = args[3];
           String curvenidMain = args[4];

            System.out.println(cur_datMain + " " + curartidMain + " " + curconidMain+ " " + cursabidMain + " " + curvenidMain);

         Log.d("Checck click date", cur_datMain + " " + curartidMain + " " + curconidMain+ " " + cursabidMain + " " + curvenidMain);

            List<NameValuePair> param = new ArrayList<>();
            param.add(new BasicNameValuePair("curdate", cur_datMain));
            param.add(new BasicNameValuePair("curartid", curartidMain));
            param.add(new BasicNameValuePair("curconid", curconidMain));
            param.add(new BasicNameValuePair("cursabid", cursabidMain));
            param.add(new BasicNameValuePair("curvenid", curvenidMain));

            try {
                HttpClient myClient = new DefaultHttpClient();

                HttpPost myConnection = new HttpPost(QuickstartPreferences.ACTIVE_URL + "fileget/check_click_dateACS-old.php");

                // UrlEncodedFormEntity sends the same curdate, curartid, curconid, cursabid and
                // curvenid fields that the Volley version sends.
                myConnection.setEntity(new UrlEncodedFormEntity(param));

                HttpResponse myResponse1 = myClient.execute(myConnection);

                HttpEntity resEntity1 = myResponse1.getEntity();

                InputStream ips1 = resEntity1.getContent();

                // The 12-character buffer only sets how much is read at a time. readLine removes
                // line breaks and the loop adds "\n" back, so the text always ends in a newline,
                // which JSONObject accepts as trailing whitespace.
                BufferedReader buf1 = new BufferedReader(new InputStreamReader(ips1, "UTF-8"), 12);

                StringBuilder sb1 = new StringBuilder();

                String line1 = null;

                while ((line1 = buf1.readLine()) != null) {
                    sb1.append(line1 + "\n");
                }
                return sb1.toString();

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Reached only after one of the caught exceptions, giving null to onPostExecute.
            return null;

        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            System.out.println("Postvalue" + result);
            // Each stays null when the reply can't be parsed, because the catch below only logs.
            String value = null, isvalue = null, valueArt = null, valueType = null, valueSabha = null, valueVenue = null;

            try {
                final JSONObject jsonObject = new JSONObject(result);
                value = jsonObject.getString("cur_date");

                isvalue = jsonObject.getString("iscur_date");
                valueArt = jsonObject.getString("cur_art_id");
                valueType = jsonObject.getString("cur_type_id");
                valueSabha = jsonObject.getString("cur_sab_id");
                valueVenue = jsonObject.getString("cur_ven_id");

                System.out.println("PostvalueDate "+ value + " PostvalueisDate " + isvalue + " PostvalueArt " +valueArt+
                        " PostvalueType " +valueType +" PostvalueSabha "+valueSabha+" PostvalueVenue "+valueVenue);

            } catch (JSONException ex) {

                Log.d("except", ex.getMessage());

            }


            // Uses the same rules as the Volley path, and first shows a toast with the returned
            // date prefixed by "YES1".
            if (isvalue.equals("1")) {

                Toast.makeText(Decorated.this, "YES1"+ value, Toast.LENGTH_LONG).show();

                if(!valueArt.equals("0")) {

                    Intent intent = new Intent(Decorated.this, FullActivity.class);
                    intent.putExtra("dateSet", value);
                    intent.putExtra("artid", valueArt);
                    startActivity(intent);

                }
                else if (!valueType.equals("0")){

                    Intent intent = new Intent(Decorated.this, FullActivity.class);
                    intent.putExtra("dateSet", value);
                    intent.putExtra("typeid", valueType);
                    startActivity(intent);

                }
                else if (!valueSabha.equals("0")){

                    Intent  intent = new Intent(Decorated.this, FullActivity.class);
                    intent.putExtra("dateSet", value);
                    intent.putExtra("sabid", valueSabha);
                    startActivity(intent);

                }
                else if (!valueVenue.equals("0")){


                    Intent intent = new Intent(Decorated.this, FullActivity.class);
                    intent.putExtra("dateSet", value);
                    intent.putExtra("venid", valueVenue);
                    startActivity(intent);

                }

            }else if (isvalue.equals("0")){

                Toast.makeText(Decorated.this, "There are no events", Toast.LENGTH_LONG).show();

            }
            // Dismissed only after the navigation and toast steps have run.
            progressDialog.dismiss();

        }
    }

}
