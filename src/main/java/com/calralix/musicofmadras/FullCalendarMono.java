/*
 * Fragment that shows a two-week calendar, badges each day with the number of events the server
 * lists for it, and checks with the server when a day is tapped. onCreateView sets up the view and
 * starts ApiSimulator on its own single-thread executor. Its doInBackground fills the shared lists
 * getDate and dates with one entry per event. Its onPostExecute then calls processFinish through
 * delegate on the UI thread, and processFinish turns repeated dates into badge counts. A day tap
 * creates a CheckDate that POSTs the date and either opens FullActivity or shows a toast.
 * Connectivity changes reach showSnack through the listener registered in onResume.
 */
package com.calralix.musicofmadras;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.darwindeveloper.calendar2weekslibrary.DSMRCalendarView;
import com.darwindeveloper.calendar2weekslibrary.Day;
import com.google.common.primitives.Ints;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.calralix.musicofmadras.model.MainData;
import com.calralix.musicofmadras.network.ConnectivityReceiver;
import com.calralix.musicofmadras.network.HttpHandler;
import com.calralix.musicofmadras.network.MyExceptionHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import me.anwarshahriar.calligrapher.Calligrapher;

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

public class FullCalendarMono extends Fragment implements AsyncResponse, AsyncResponseOne,
        ConnectivityReceiver.ConnectivityReceiverListener {
    private ProgressBar progressBarCal;
    DSMRCalendarView calendarView;
    private static final String KEY_STATUS = "status";
    private static final String KEY_TITLE = "title";
    private static final String KEY_DATE = "date";
    private static final String KEY_ARTIST = "artist";
    private static final String KEY_ACCOMP1 = "accomp1";
    private static final String KEY_ACCOMP2 = "accomp2";
    private static final String KEY_VENUE = "venue";
    private static final String KEY_SABHA = "sabha";
    private static final String KEY_TIME = "time";
    private static final String KEY_TYPE = "type";
    private static final String KEY_ID = "id";
    private static final String KEY_UNIQID = "uniq_id";
    private static final String KEY_ACCOMP3 = "accomp3";
    private static final String KEY_ACCOMP4 = "accomp4";
    /**
     * Raw body of the last events download, written on a task's background thread and logged again
     * in its onPostExecute; both task classes write this same field.
     */
    private String jsonStr;
    private String TAG = FullCalendarMono.class.getSimpleName();
    private FrameLayout calenarFrame;
    /**
     * Events endpoint, static and written in onCreateView before the load task starts; both task
     * classes read it in doInBackground.
     */
    public static String url;
    ArrayList<HashMap<String, String>> contactList;
    List<Donors> data;
    /**
     * Latest day-check task. Each tap creates a new one, because an AsyncTask instance can execute
     * only once.
     */
    CheckDate MYCHECK=null;
    /**
     * One "yyyy-MM-dd" string per downloaded event, so a day with three events appears three
     * times; the badge count is the number of repeats.
     */
    List<String> getDate = new ArrayList<String>();
    List<String> UNIQgetDate = new ArrayList<String>();
    /**
     * One CalendarDay per downloaded event, with a zero-based month, filled alongside getDate.
     */
    ArrayList<CalendarDay> dates = new ArrayList<>();
    /**
     * Created once per fragment instance, so the events load can run only once per instance;
     * onCreateView checks its status before starting it.
     */
    ApiSimulator asyncTask = new ApiSimulator();
    ApiSimulatorONE asyncTaskOne = new ApiSimulatorONE();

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
        // Replaces the process-wide default handler each time the view is built, so it covers
        // every thread, not only this fragment's.
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(getActivity()));
        View view = inflater.inflate(R.layout.fragment_full_calendar_mono, container, false);
        getActivity().setTitle("Calendar");
        Calligrapher calligrapher = new Calligrapher(getActivity());
        calligrapher.setFont(getActivity(), "fonts/OratorStd.otf", true);
        calenarFrame = (FrameLayout) view.findViewById(R.id.activity_main);
        progressBarCal = (ProgressBar) view.findViewById(R.id.progressBar_calendar);

        calendarView = (DSMRCalendarView) view.findViewById(R.id.calendar);
        calendarView.setLanguage(1);

        //Color of background:
        calendarView.setBackgroundColorCalendar2Weeks(getResources().getColor(android.R.color.holo_green_dark));
        // Scroll events are only logged.
        calendarView.setCalendarOnScrollListener(new DSMRCalendarView.CalendarOnScrollListener() {
            @Override
            public void calendarOnScrolled(int scrollPosition) {
                Log.i("scroll", scrollPosition + "");
            }
        });

        //CalendarOnClickListener:
        calendarView.setCalendarOnClickListener(new DSMRCalendarView.CalendarOnClickListener() {
            @Override
            public void calendarOnClickHeader(int month, int year, String headerString) {
                // Tapping the month header only shows the header text in a toast.
                Toast.makeText(getActivity(), headerString, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void calendarOnClickDay(Day daySelected) {
                // Immediate feedback while CheckDate runs; the action's click handler is empty, so
                // the action acts only as a label.
                Snackbar snackbar = Snackbar.make(calenarFrame, "Processing!...", Snackbar.LENGTH_LONG)
                        .setAction("Please Wait...", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                snackbar.setActionTextColor(Color.WHITE);
                View sbView = snackbar.getView();
                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.YELLOW);
                snackbar.show();

                Log.d("DAYS_DAYS", String.valueOf(daySelected));

                // The day of month comes from a Calendar in the device's default time zone, while
                // year and month are read straight from the Date.
                Calendar c = Calendar.getInstance();
                c.setTime(daySelected.getDate());
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                // Builds an unpadded year-month-day string from the Date's getYear() and
                // zero-based getMonth() plus one. The parse and format below pad it, so a string
                // such as "2017-9-5" becomes "2017-09-05", the same form as the entries in
                // getDate.
                String selectedDate = daySelected.getDate().getYear() + "-" + (daySelected.getDate().getMonth() + 1) + "-" + mDay;

                SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd");
                String curDate = null;
                // If parsing fails, curDate stays null and is still passed to CheckDate.
                try {
                    Date dateClk = sdfInput.parse(selectedDate);
                    curDate = sdfInput.format(dateClk);
                    System.out.println("CurrentClickDate " + curDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Log.d("DATS_MAIN_FULL", String.valueOf(dates));

                Log.d("DATS_MAIN_FULL1", String.valueOf(getDate));

                // Everything from here until CheckDate is created only writes logs or discards its
                // results. The request depends on curDate alone.
                Set<String> uniq = new HashSet<>(getDate);
                System.out.println("Unique gas count: " + uniq.size());
                String UniqfinalURL1 = null;
                for (int i = 0; i < uniq.size(); i++) {
                    String UniqstringURL = uniq.toString();
                    String UniqfinalURL = UniqstringURL.replace('[', '{');
                    UniqfinalURL1 = UniqfinalURL.replace(']', '}');
                    Log.d("GET_DATED_SPLIT_CLICK", UniqfinalURL1);
                    String[] items = TextUtils.split(UniqfinalURL1, ", ");
                    ArrayList<String> list = new ArrayList<String>(Arrays.asList(items));
                    Log.d("DATE_BOOLEAN_BEFORE", String.valueOf(list));
                    for (final String val : list) {
                        Log.i("Result_CLICK", val);
                        Log.d("DATE_BOOLEAN1", String.valueOf(Arrays.asList(val).contains(curDate)));
                        Boolean dateBoolean = Boolean.parseBoolean(String.valueOf(Arrays.asList(val).contains(curDate)));
                        int UniqdateFrequency = Collections.frequency(getDate, val);
                        Log.d("GET_DATEDUP_CLICK", String.valueOf(UniqdateFrequency));
                    }
                    String UniqdateSize = String.valueOf(uniq.size());
                    Log.d("GET_DATE_UNIQ_CLICK", UniqstringURL);
                    Log.d("GET_DATE_UNISIZE_CLICK", UniqdateSize);
                }
                Log.d("ARRAYLIST", String.valueOf(UniqfinalURL1));

                int[] numbers = {5, 2, 17, 13, 12, 19, 7, 3, 9, 15};
                System.out.println(Ints.contains(numbers, 13));
                System.out.println(Ints.contains(numbers, 25));
                Arrays.asList(UniqfinalURL1).contains(curDate);

                // ask the server whether the clicked day has events
                MYCHECK = new CheckDate();
                MYCHECK.execute(curDate);
            }
        });

        // Must be set before the task executes, because ApiSimulator.onPostExecute calls
        // delegate.processFinish directly.
        asyncTask.delegate = this;
        // When the device is offline, this shows a persistent retry bar before any load starts.
        checkConnection();
        data = new ArrayList<Donors>();

        // Assigned before the load starts because doInBackground reads this static field.
        url = QuickstartPreferences.SERVER_URL + "newapi/fileget/full_date_get.php";
        // On a state restore no load is started here, so this view's badges are not drawn by this
        // path.
        if (savedInstanceState == null) {
            // FINISHED means this same fragment instance already loaded once and is building its
            // view again. Since the task cannot run a second time, it opens HomeActivity with
            // CLEAR_TOP instead.
            if (asyncTask.getStatus() == AsyncTask.Status.FINISHED) {
                Intent main=new Intent(getActivity(),HomeActivity.class);
                main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(main);
            } else if (asyncTask.getStatus() == AsyncTask.Status.RUNNING) {
                // The first load is still running (the view came back from the back stack): it
                // badges this view's calendar when it finishes, and a task cannot run twice.
            } else {
                // A private single-thread executor keeps the load from queuing behind other
                // AsyncTasks on the shared serial executor.
                asyncTask.executeOnExecutor(Executors.newSingleThreadExecutor());
            }
        }
        // Runs on every view creation, independent of the load.
        scrollToCurrentDay();
        return view;
    }

    private void checkConnection() {
        boolean isConnected = ConnectivityReceiver.isConnected();
        showSnack(isConnected);
    }

    /**
     * The flag is cleared while connected. The RETRY action opens Wi-Fi settings rather than
     * retrying the load.
     */
    private void showSnack(boolean isConnected) {
        // A short "Connecting" bar is shown whenever the network is reported up, including on
        // every view creation while online.
        if (isConnected) {
            getActivity().getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Snackbar snackbar = Snackbar
                    .make(calenarFrame, "Connecting.....", Snackbar.LENGTH_SHORT);
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        } else {
            // LENGTH_INDEFINITE keeps the bar until another snackbar replaces it, such as the
            // "Connecting" one shown when the connection returns.
            Snackbar snackbar = Snackbar
                    .make(calenarFrame, "Sorry! No Internet Connection", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        }
                    });
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.YELLOW);
            snackbar.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment as the app-wide connectivity listener so that
        // onNetworkConnectionChanged is called on changes.
        MyApp.getInstance().setConnectivityListener(this);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Called by ConnectivityReceiver; it shows the same bars as the check in onCreateView.
        showSnack(isConnected);
    }

    /**
     * Spins on a new thread until the calendar reports ready. It then puts a red badge with count
     * 2 on the day for the fixed Date built below, if that day is laid out.
     */
    private synchronized void mostrarBadge() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean b = calendarView.isCalendarReady();
                while (!b) b = calendarView.isCalendarReady();
                int daPosi = calendarView.dayPosition(new Date(2017, 8, 18));
                // A result of -1 means "day not shown", and no badge is drawn then.
                if (daPosi != -1) {
                    calendarView.setNumberDayBadge(daPosi, 2);
                    calendarView.isShowDayBadge(daPosi, true, Color.parseColor("#ff0000"));
                }
            }
        }).start();
    }

    /**
     * Waits for the calendar to be ready, then scrolls it, on the UI thread, to today's year, month
     * and day as the view reports them.
     */
    private synchronized void scrollToCurrentDay() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Busy-waits because scrollToDay needs the calendar's days to exist. Doing this on
                // a separate thread keeps onCreateView from blocking.
                boolean b = calendarView.isCalendarReady();
                while (!b) b = calendarView.isCalendarReady();
                // Views are scrolled on the UI thread only.
                calendarView.post(new Runnable() {
                    @Override
                    public void run() {
                        calendarView.scrollToDay(calendarView.getCurrentYear(),
                                calendarView.getCurrentMonth(),
                                calendarView.getCurrentDayMonth());
                    }
                });
            }
        }).start();
    }

    @Override
    public void processFinish(String output) {
        Log.d("OUTPUT", output);
        // Spins until the calendar is ready, because dayPosition below looks up laid-out days.
        boolean b = calendarView.isCalendarReady();
        while (!b) b = calendarView.isCalendarReady();
        // De-duplicates so each day is badged once; the counts come from the full getDate list.
        Set<String> uniq = new HashSet<>(getDate);
        String UniqfinalURL1 = "";
        System.out.println("Unique gas count: " + uniq.size());
        // Every pass computes the same string. The kept value is the set's toString with brackets
        // removed, e.g. "2017-09-18, 2017-09-20", in the HashSet's unspecified order. With an
        // empty set the loop does not run and the string stays "".
        for (int i = 0; i < uniq.size(); i++) {
            String UniqstringURL = uniq.toString();
            String UniqfinalURL = UniqstringURL.replace("[", "");
            UniqfinalURL1 = UniqfinalURL.replace("]", "");
            Log.d("GET_DATED_SPLIT", UniqfinalURL1);
            String UniqdateSize = String.valueOf(uniq.size());
            Log.d("GET_DATE_UNISTRING", UniqstringURL);
            Log.d("GET_DATE_UNISIZE", UniqdateSize);
        }
        // Splits the joined string back into dates. An empty string gives no items, so no badges
        // are drawn.
        String[] items = TextUtils.split(UniqfinalURL1, ", ");
        ArrayList<String> list = new ArrayList<String>(Arrays.asList(items));
        for (String val : list) {
            Log.i("Result", val);
            // Number of events on this date. For getDate ["2017-09-18", "2017-09-18",
            // "2017-09-20"] it is 2 for the 18th and 1 for the 20th.
            int UniqdateFrequency = Collections.frequency(getDate, val);
            Log.d("GET_DATEDUP", String.valueOf(UniqdateFrequency));
            SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd");

            Date date = null;
            try {
                date = sdfInput.parse(val);
                System.out.println(sdfInput.format(date));

                // Formatting the parsed date again gives padded year, month and day parts to split
                // on "-".
                String[] separated = sdfInput.format(date).split("-");
                Integer day = Integer.valueOf(separated[2]);
                Integer mon = Integer.valueOf(separated[1]);
                Integer year = Integer.valueOf(separated[0]);

                // Maps months 1 to 12 onto the zero-based 0 to 11 that the Date constructor takes,
                // e.g. "09" gives 8. Any other value would leave 0.
                int monthNumber = 0;
                if(mon.equals(1)) {
                    monthNumber = 0;
                } else if(mon.equals(2)) {
                    monthNumber = 1;
                } else if(mon.equals(3)) {
                    monthNumber = 2;
                } else if(mon.equals(4)) {
                    monthNumber = 3;
                } else if(mon.equals(5)) {
                    monthNumber = 4;
                } else if(mon.equals(6)) {
                    //zero indexed
                    monthNumber = 5;
                } else if(mon.equals(7)) {
                    //zero indexed
                    monthNumber = 6;
                } else if(mon.equals(8)) {
                    //zero indexed
                    monthNumber = 7;
                } else if(mon.equals(9)) {
                    //zero indexed
                    monthNumber = 8;
                } else if(mon.equals(10)) {
                    monthNumber = 9;
                } else if(mon.equals(11)) {
                    monthNumber = 10;
                } else if(mon.equals(12)) {
                    monthNumber = 11;
                }

                // dayPosition returns -1 for a day outside the calendar's laid-out range, and such
                // dates get no badge.
                int UniqdaPosi = calendarView.dayPosition(new Date(year, monthNumber, day));
                if (UniqdaPosi != -1) {
                    // The badge number is the event count computed above.
                    calendarView.setNumberDayBadge(UniqdaPosi, Integer.parseInt(String.valueOf(UniqdateFrequency)));
                    calendarView.isShowDayBadge(UniqdaPosi, true, Color.parseColor("#ff0000"));
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void processFinishOne(String output) {
        Log.d("OUTPUT", output);
        boolean b = calendarView.isCalendarReady();
        while (!b) b = calendarView.isCalendarReady();
        Set<String> uniq = new HashSet<>(getDate);
        String UniqfinalURL1 = "";
        System.out.println("Unique gas count: " + uniq.size());
        for (int i = 0; i < uniq.size(); i++) {
            String UniqstringURL = uniq.toString();
            String UniqfinalURL = UniqstringURL.replace("[", "");
            UniqfinalURL1 = UniqfinalURL.replace("]", "");
            Log.d("GET_DATED_SPLIT", UniqfinalURL1);
            String UniqdateSize = String.valueOf(uniq.size());
            Log.d("GET_DATE_UNISTRING", UniqstringURL);
            Log.d("GET_DATE_UNISIZE", UniqdateSize);
        }
        String[] items = TextUtils.split(UniqfinalURL1, ", ");
        ArrayList<String> list = new ArrayList<String>(Arrays.asList(items));
        for (String val : list) {
            Log.i("Result", val);
            int UniqdateFrequency = Collections.frequency(getDate, val);
            Log.d("GET_DATEDUP", String.valueOf(UniqdateFrequency));
            SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd");

            Date date = null;
            try {
                date = sdfInput.parse(val);
                System.out.println(sdfInput.format(date));

                String[] separated = sdfInput.format(date).split("-");
                Integer day = Integer.valueOf(separated[2]);
                Integer mon = Integer.valueOf(separated[1]);
                Integer year = Integer.valueOf(separated[0]);

                int monthNumber = 0;
                if(mon.equals(1)) {
                    monthNumber = 0;
                } else if(mon.equals(2)) {
                    monthNumber = 1;
                } else if(mon.equals(3)) {
                    monthNumber = 2;
                } else if(mon.equals(4)) {
                    monthNumber = 3;
                } else if(mon.equals(5)) {
                    monthNumber = 4;
                } else if(mon.equals(6)) {
                    //zero indexed
                    monthNumber = 5;
                } else if(mon.equals(7)) {
                    //zero indexed
                    monthNumber = 6;
                } else if(mon.equals(8)) {
                    //zero indexed
                    monthNumber = 7;
                } else if(mon.equals(9)) {
                    //zero indexed
                    monthNumber = 8;
                } else if(mon.equals(10)) {
                    monthNumber = 9;
                } else if(mon.equals(11)) {
                    monthNumber = 10;
                } else if(mon.equals(12)) {
                    monthNumber = 11;
                }

                int UniqdaPosi = calendarView.dayPosition(new Date(year, monthNumber, day));
                if (UniqdaPosi != -1) {
                    calendarView.setNumberDayBadge(UniqdaPosi, Integer.parseInt(String.valueOf(UniqdateFrequency)));
                    calendarView.isShowDayBadge(UniqdaPosi, true, Color.parseColor("#ff0000"));
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same download and parse as ApiSimulator, reporting through delegate1 and processFinishOne;
     * its empty-body toast reads "No Events".
     */
    private class ApiSimulatorONE extends AsyncTask<Void, Void, List<String>> {
        public AsyncResponseOne delegate1 = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the spinner before the download; onPostExecute hides it.
            progressBarCal.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<String> doInBackground(@NonNull Void... params) {
            HttpHandler sh = new HttpHandler();
            // Overwrites the shared jsonStr and appends to the same getDate and dates lists as
            // ApiSimulator.
            jsonStr = sh.makeServiceCall(url);
            Log.e(TAG, "Response from url: " + jsonStr);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray jsonArray = jsonObj.getJSONArray("android");

                    for (int i = 0; i < jsonArray.length(); i++) {

                        MainData md = new MainData();
                        JSONObject allListing = jsonArray.getJSONObject(i);

                        md.mdate = allListing.getString("date");

                        Date date_main = null;
                        SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd");
                        inFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                        try {
                            date_main = inFormat.parse(allListing.getString("date"));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        SimpleDateFormat outFormat = new SimpleDateFormat("yyyy-MM-dd");
                        outFormat.setTimeZone(TimeZone.getTimeZone("IST"));
                        String goal = outFormat.format(date_main);

                        Log.e(TAG, "DATE AS STRING: " + goal);

                        String[] subSplit = goal.split("-");
                        Integer day = Integer.valueOf(subSplit[2]);
                        Integer mon = Integer.valueOf(subSplit[1]);

                        Integer year = Integer.valueOf(subSplit[0]);
                        String extractedday = subSplit[2];
                        String extractedmonth = subSplit[1];
                        Log.e(TAG, "DATE AS STRING1: " + mon);

                        // CalendarDay takes a zero-based month here, hence mon - 1.
                        CalendarDay calendarDay = CalendarDay.from(year, mon - 1, day);
                        dates.add(calendarDay);
                        getDate.add(year + "-" + extractedmonth + "-" + extractedday);
                    }
                } catch (final JSONException e) {
                    if("".equals(jsonStr)) {

                        Log.e(TAG, "Response from Emppty url: " + jsonStr);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(),
                                        "No Events",
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                    }else {
                        Log.e(TAG, "Json parsing error: " + e.getMessage());
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(),
                                        "Json parsing error: " + e.getMessage(),
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            } else {
                Log.e(TAG, "Couldn't get json from server.");
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(),
                                "Couldn't get json from server. Check LogCat for possible errors!",
                                Toast.LENGTH_LONG).show();
                    }
                });
            }

            // Returns the shared list itself. processFinishOne reads getDate directly and uses
            // this value only in a log.
            return getDate;
        }

        @Override
        protected void onPostExecute(@NonNull List<String> result) {
            super.onPostExecute(result);
            progressBarCal.setVisibility(View.INVISIBLE);
            if (getActivity().isFinishing())
                return;

            Log.d("resultDate", String.valueOf(jsonStr));
            Log.d("resultDate1", String.valueOf(result));
            // Passes the list's bracketed string form to delegate1.
            delegate1.processFinishOne(String.valueOf(result));
        }
    }

    /**
     * Downloads every event date once, fills getDate and dates, then hands control to
     * processFinish on the UI thread.
     */
    private class ApiSimulator extends AsyncTask<Void, Void, List<String>> {
        public AsyncResponse delegate = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBarCal.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<String> doInBackground(@NonNull Void... params) {
            HttpHandler sh = new HttpHandler();
            // A null return is treated below as no response; the body is kept in the shared field
            // for the log in onPostExecute.
            jsonStr = sh.makeServiceCall(url);
            Log.e(TAG, "Response from url: " + jsonStr);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // The body must be a JSON object holding an "android" array whose elements
                    // each have a "date" string. A missing key throws the JSONException handled
                    // below.
                    JSONArray jsonArray = jsonObj.getJSONArray("android");

                    for (int i = 0; i < jsonArray.length(); i++) {

                        MainData md = new MainData();
                        JSONObject allListing = jsonArray.getJSONObject(i);

                        md.mdate = allListing.getString("date");

                        Date date_main = null;
                        // The date is read as midnight UTC and written out again in the zone named
                        // "IST", keeping the same yyyy-MM-dd pattern.
                        SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd");
                        inFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                        try {
                            date_main = inFormat.parse(allListing.getString("date"));
                        } catch (ParseException e) {
                            // a date not in yyyy-MM-dd form has no day to badge
                            e.printStackTrace();
                            continue;
                        }

                        SimpleDateFormat outFormat = new SimpleDateFormat("yyyy-MM-dd");
                        outFormat.setTimeZone(TimeZone.getTimeZone("IST"));
                        String goal = outFormat.format(date_main);

                        Log.e(TAG, "DATE AS STRING: " + goal);

                        // Splits the formatted date into padded parts, e.g. "2017-09-18" gives
                        // year 2017, month 9, day 18.
                        String[] subSplit = goal.split("-");
                        Integer day = Integer.valueOf(subSplit[2]);
                        Integer mon = Integer.valueOf(subSplit[1]);

                        Integer year = Integer.valueOf(subSplit[0]);
                        String extractedday = subSplit[2];
                        String extractedmonth = subSplit[1];
                        Log.e(TAG, "DATE AS STRING1: " + mon);

                        // CalendarDay takes a zero-based month here, so "2017-09-18" is stored
                        // with month 8.
                        CalendarDay calendarDay = CalendarDay.from(year, mon - 1, day);
                        dates.add(calendarDay);
                        // Rebuilt from the padded parts so it matches the "yyyy-MM-dd" that
                        // processFinish parses and the curDate built on a day tap.
                        getDate.add(year + "-" + extractedmonth + "-" + extractedday);
                    }
                } catch (final JSONException e) {
                    // An empty body cannot be parsed as a JSON object, so it arrives here and is
                    // reported as having no items rather than as a parse error.
                    if("".equals(jsonStr)) {

                        Log.e(TAG, "Response from Emppty url: " + jsonStr);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(),
                                        "No Open Products",
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                    }else {
                        Log.e(TAG, "Json parsing error: " + e.getMessage());
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(),
                                        "Json parsing error: " + e.getMessage(),
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            } else {
                Log.e(TAG, "Couldn't get json from server.");
                // Toasts must be shown on the UI thread, which is why each message from
                // doInBackground goes through runOnUiThread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(),
                                "Couldn't get json from server. Check LogCat for possible errors!",
                                Toast.LENGTH_LONG).show();
                    }
                });
            }

            // Returns the shared list itself, not a copy; processFinish reads getDate directly.
            return getDate;
        }

        @Override
        protected void onPostExecute(@NonNull List<String> result) {
            // Skips all UI work if the fragment is no longer attached to an activity.
            if (getActivity() == null) return;
            super.onPostExecute(result);
            progressBarCal.setVisibility(View.INVISIBLE);
            if (getActivity().isFinishing())
                return;

            Log.d("resultDate", String.valueOf(jsonStr));
            // Passes the list's bracketed string form; processFinish only logs it.
            delegate.processFinish(String.valueOf(result));
        }
    }

    /**
     * POSTs the tapped date to the check endpoint and, from the JSON reply, either opens
     * FullActivity for that date or shows a toast.
     */
    class CheckDate extends AsyncTask<String, Void, String> {

        /**
         * Built at construction with getActivity(), so a CheckDate must be created while the
         * fragment is attached; the day-tap handler does this.
         */
        private ProgressDialog progressDialog = new ProgressDialog(getActivity());
        String result = "";
        String result1 = "";

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Processing.....");
            progressDialog.show();
            // Cancelling the dialog, e.g. with Back, cancels the task with interruption. AsyncTask
            // then runs onCancelled instead of onPostExecute, so no activity is opened.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    CheckDate.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... curdate) {

            String date = curdate[0];
            System.out.println(date);

            // The date travels as the form field "curdate" in a URL-encoded POST body.
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("curdate", date));

            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(QuickstartPreferences.SERVER_URL + "newapi/check_click_date.php");
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                InputStream inputStream = entity.getContent();

                // Reads the whole reply as UTF-8, line by line, adding "\n" after each line, so a
                // one-line JSON reply gets a trailing newline that JSONObject tolerates.
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();

                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }

                return sb.toString();

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // On any network or encoding failure the result is null, which onPostExecute reports.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            System.out.println("Postvalue" + s);
            String cur_date = null;
            String iscur_date = null;
            if (s == null) {
                // no reply: the network failed
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Couldn't get json from server. Check LogCat for possible errors!", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                // Expects an object with string fields "cur_date" and "iscur_date".
                JSONObject jsonObject = new JSONObject(s);
                cur_date = jsonObject.getString("cur_date");
                iscur_date = jsonObject.getString("iscur_date");
                System.out.println("Postvalue1 " + cur_date + "Postvalue1 " + iscur_date);
            } catch (JSONException e) {
                // missing values are left null
            }
            // "1" opens FullActivity with the server's cur_date, not the tapped date, as the
            // "dateSet" extra.
            if ("1".equals(iscur_date)) {
                Intent dayClick = new Intent(getActivity(), FullActivity.class);
                dayClick.putExtra("dateSet", cur_date);
                startActivity(dayClick);
            } else if ("0".equals(iscur_date)) {
                Toast.makeText(getActivity(), "There are no events", Toast.LENGTH_LONG).show();
            }
            // Any other iscur_date, including null after a parse failure, only closes the dialog
            // with no message.
            progressDialog.dismiss();
        }
    }
}
