/*
 * Loads one event, chosen by the "eveIds" intent extra, with a Volley GET and fills the detail
 * screen from the "android" array of the JSON reply. Each parsed value is kept in an instance
 * field, and the same response callback then attaches the click handlers for the date, time,
 * favourite, map, share and ticket views. Those handlers are therefore only in place after a reply
 * other than "1" has parsed without a JSON error. At click time they read the stored fields and
 * start a calendar insert, the map screen, a share chooser, the ticket screen or an SMS draft.
 * Marking a favourite posts form data from a background AsyncTask and reports the server's
 * "issets" answer in a toast.
 */
package com.calralix.musicofmadras;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.calralix.musicofmadras.model.MainData;
import com.calralix.musicofmadras.network.MyExceptionHandler;
import com.calralix.musicofmadras.network.SessionManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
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
import java.util.Locale;
import java.util.TimeZone;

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

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Shows the details of a single carousel event and offers calendar, favourite,
 * map, share and ticket actions for it.
 */
public class CarouselEventView extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult,
     * so both places must keep using this same constant.
     */
    private static final int WRITE_PERMISSION_REQUEST = 4;
    private String eventIdCar;
    /**
     * Built in onCreate from the "eveIds" extra and read by displayEvent when the request is made.
     * It is static, so every instance of this activity shares it, and the value from the most
     * recent onCreate is the one in place.
     */
    private static String urlCarEve;
    private static final String TAG = "Carousel Event";
    /**
     * The KEY_ constants are the field names read from each JSON event object. KEY_LATIT and
     * KEY_LONGIT are also used as extra names when the map and ticket screens are started, so
     * those screens read the coordinates under the same keys.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_TITLE = "title";

    /**
     * The event date rewritten from yyyy-MM-dd to dd/MM/yyyy in displayEvent and used in the share
     * and SMS text. It stays null if the date never parses, and string concatenation then writes
     * it as "null".
     */
    String newdf;
    private static final String KEY_UNIQID = "uniq_id";
    private static final String KEY_ARTIST = "artist";
    private static final String KEY_ACCOMP1 = "accomp";
    private static final String KEY_TYPE = "type";
    private static final String KEY_VENUE = "venue";
    /**
     * Written once per element of the response array and read later by the click handlers at tap
     * time, so the handlers see whatever the last parsed element left here.
     */
    private String eveId,eveTitle,eveUniqId,eveArtist,eveAccomp,eveType,eveVen,eveDate,eveTime,eveTktSts,eveFav,eveStatus;
    private static final String KEY_LATIT = "latitude";
    private static final String KEY_LONGIT = "longitude";
    private static final String KEY_STREETM= "street";
    private static final String KEY_AREAM= "area";
    private static final String KEY_DATE = "date";
    private static final String KEY_TIME = "time";
    private static final String KEY_TktStatus = "ticketStatus";
    private static final String KEY_FAV = "check_fav";
    private static final String KEY_STATUS = "status";
    /**
     * The device's Settings.Secure ANDROID_ID, passed as the first argument to
     * AddFavouritesCarousel and posted as "cdevId".
     */
    private String android_id;
    private RecyclerView full_act;
    ArrayList<HashMap<String, String>> contactList;
    List<MainData> dataMain;
    TextView artname,kdate,ktime,accomp,venue,sabha,type;
    ImageView mapicon,favicon,shareicon;
    /**
     * Replaced by a new task on every favourite tap, because an AsyncTask instance can run execute
     * only once.
     */
    AddFavouritesCarousel ADDFAV = null;
    TextView ticket;
    private ProgressBar progressBarEventCarousel;
    private RelativeLayout relfull;
    private SwipeRefreshLayout swipeFull;
    private TextView emptyFull;
    private static final String KEY_SABHA = "sabha";
    private String returnJsonValFull;
    /**
     * The application's package name, appended to the store link in the share text.
     */
    private static String PACKAGE_NAME;
    private SessionManager sessionManager;
    /**
     * User ids read from the session preferences in onCreate and posted with every favourite
     * request as "fausrid" and "fausruniqid".
     */
    private String usrids,usruniqids;
    private String eveSabha,eveStreet,eveArea,eveLAT,eveLONG;
    public CarouselEventView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the handler for uncaught exceptions on every thread of the process, not just this
        // screen, and sets it again each time this activity is created.
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(CarouselEventView.this));
        setContentView(R.layout.activity_carousel_event_view);

        Calligrapher calligrapher = new Calligrapher(this);
        // Runs after setContentView so the inflated views already exist when the font is applied
        // to them.
        calligrapher.setFont(this, "fonts/OratorStd.otf", true);

        android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        relfull = (RelativeLayout) findViewById(R.id.caroRelative);
        artname = (TextView) findViewById(R.id.artname);
        kdate = (TextView) findViewById(R.id.kdate);
        ktime = (TextView) findViewById(R.id.ktime);
        accomp = (TextView) findViewById(R.id.accomp);
        venue = (TextView) findViewById(R.id.venue);
        sabha = (TextView) findViewById(R.id.sabha);
        type = (TextView) findViewById(R.id.type);
        mapicon = (ImageView) findViewById(R.id.map_icon);
        favicon = (ImageView) findViewById(R.id.fav_icon);
        shareicon = (ImageView) findViewById(R.id.share_icon);
        ticket = (TextView) findViewById(R.id.ticket_txt);

        PACKAGE_NAME = getApplicationContext().getPackageName();
        sessionManager = new SessionManager();

        usrids = sessionManager.getPreferences(CarouselEventView.this, "usrId");
        usruniqids = sessionManager.getPreferences(CarouselEventView.this, "usrUniqId");
        Log.d("UserId", usrids);
        Log.d("UserUniqId", usruniqids);

        // The event id from the launching intent is put straight into the query string of the
        // request URL.
        eventIdCar = getIntent().getStringExtra("eveIds");
        urlCarEve = QuickstartPreferences.ACTIVE_URL + "fileget/event_carousel_view.php?id="+eventIdCar;
        dataMain = new ArrayList<>();

        // This only queues the request. Its listener runs later on the main thread, after onCreate
        // has returned, which is why the progress bar and empty-text views can be looked up after
        // this call and still be set when the response is handled.
        displayEvent();

        progressBarEventCarousel = (ProgressBar) findViewById(R.id.progressBar_eventCarousel);
        swipeFull= (SwipeRefreshLayout) findViewById(R.id.swipRefreshed_full);
        emptyFull =  (TextView) findViewById(R.id.nofull);
        // Stays visible until the response listener or the error listener hides it.
        progressBarEventCarousel.setVisibility(View.VISIBLE);
    }

    /**
     * Tests only the external-storage write permission, using the application context; true only
     * when it is granted.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Both branches make the same request. When the system says a rationale should be shown, the
     * request also comes with a long toast that explains the permission. The answer arrives in
     * onRequestPermissionsResult.
     */
    private void requestPermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, WRITE_PERMISSION_REQUEST);
            Toast.makeText(getApplicationContext(), "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, WRITE_PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case WRITE_PERMISSION_REQUEST:
                // The length check covers a request that was interrupted, where the platform
                // delivers empty result arrays.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("value", "Permission Granted, Now you can use local drive .");
                } else {
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
        }
    }

    /**
     * Sends the GET for urlCarEve, fills the views from the reply and attaches every action
     * handler. A null body does nothing. A body of "1" shows a toast. A network error hides the
     * spinner and shows the error message.
     */
    private void displayEvent()
    {

        StringRequest str = new StringRequest(Request.Method.GET, urlCarEve,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            // A body of exactly "1" means there is no event to show.
                            if(!response.equals("1")) {
                                // The spinner is hidden before parsing, so a JSON error still
                                // removes it. The views then stay empty and no handlers get
                                // attached, because all of that happens inside this try block.
                                progressBarEventCarousel.setVisibility(View.INVISIBLE);
                                try {
                                    JSONObject jObj1 = new JSONObject(response);
                                    // The reply must be an object holding an "android" array. A
                                    // missing array, or any missing field below, makes
                                    // getJSONArray or getString throw, which skips the rest of the
                                    // block.
                                    JSONArray jArry1 = jObj1.getJSONArray("android");
                                    Log.e(TAG, "Response from url Full: " + jArry1);
                                    // Each element overwrites the same fields and view texts, so
                                    // with several elements the screen and the handlers use the
                                    // last one. With an empty array nothing is set, and on a first
                                    // load the fields stay null.
                                    for (int i = 0; i < jArry1.length(); i++) {
                                        JSONObject eventObj = jArry1.getJSONObject(i);
                                        eveId = eventObj.getString(KEY_ID);
                                        eveTitle = eventObj.getString(KEY_TITLE);
                                        eveUniqId = eventObj.getString(KEY_UNIQID);
                                        eveArtist = eventObj.getString(KEY_ARTIST);
                                        eveAccomp = eventObj.getString(KEY_ACCOMP1);
                                        eveType = eventObj.getString(KEY_TYPE);
                                        eveSabha = eventObj.getString(KEY_SABHA);
                                        eveVen = eventObj.getString(KEY_VENUE);
                                        eveLAT = eventObj.getString(KEY_LATIT);
                                        eveLONG = eventObj.getString(KEY_LONGIT);
                                        eveStreet = eventObj.getString(KEY_STREETM);
                                        eveArea = eventObj.getString(KEY_AREAM);
                                        eveDate = eventObj.getString(KEY_DATE);
                                        eveTime = eventObj.getString(KEY_TIME);
                                        eveTktSts = eventObj.getString(KEY_TktStatus);
                                        eveFav = eventObj.getString(KEY_FAV);
                                        eveStatus = eventObj.getString(KEY_STATUS);
                                        // hh is the 1–12 hour and "a" is the AM/PM marker, so a
                                        // time such as "07:30 PM" after the date parses to 19:30
                                        // in the device's default time zone. Locale.ENGLISH keeps
                                        // "AM"/"PM" matching on devices with other languages.
                                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH);
                                        String dateInput= eveDate +" "+ eveTime;
                                        Date d1 = null;
                                        try {
                                            // If the date and time do not match the pattern, d1
                                            // stays null. For ticket status "3" that shows "No
                                            // Ticket" below.
                                            d1 = simpleDateFormat.parse(eveDate + " " + eveTime);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        Log.d("GET_FULL1",""+eveDate+ " "+eveTime);
                                        Log.d("GET_FULL2",""+ d1);

                                        artname.setText(eveArtist);
                                        kdate.setText(eveDate);
                                        // ORing in UNDERLINE_TEXT_FLAG keeps the existing paint
                                        // flags and underlines the date and time, which are the
                                        // views tapped to add the event to a calendar.
                                        kdate.setPaintFlags(kdate.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                        ktime.setText(eveTime);
                                        ktime.setPaintFlags(ktime.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                        accomp.setText(eveAccomp);
                                        sabha.setText(eveSabha);
                                        type.setText(eveType);
                                        // The raw status is shown first and then replaced for "0"
                                        // to "4". Any other value, for example "5", stays on
                                        // screen as the raw text.
                                        ticket.setText(eveTktSts);
                                        venue.setText(eveStreet + " - " + eveArea);
                                        if(eveTktSts.equals("0"))
                                        {
                                            ticket.setText("FREE");
                                        }
                                        else if(eveTktSts.equals("1"))
                                        {
                                            ticket.setText("TICKETED");
                                        }
                                        else if(eveTktSts.equals("2"))
                                        {
                                            ticket.setText("SMS FOR TICKET");
                                        }
                                        else if(eveTktSts.equals("3"))
                                        {
                                            // The current time is compared with the full parsed
                                            // date and time, not just the day.
                                            Date currentTime = java.util.Calendar.getInstance().getTime();
                                            Log.d("New Date",""+currentTime);
                                            if(d1!= null)
                                            {
                                               // compareTo returns 0 or more when now is at or
                                               // after the start, so an event starting at 19:30
                                               // already reads as past at 19:30 exactly.
                                               if ((currentTime.compareTo(d1) >= 0)) {
                                                   ticket.setText("This is a past event");
                                                   Log.d("com greater1", "databse date:-"+d1+"Current Date :-"+currentTime);
                                               }
                                               else
                                               {
                                                   ticket.setText("BUY TICKET");
                                                   Log.d("com lesser1", "databse date:-"+d1+"Current Date :-"+currentTime);
                                               }
                                            }
                                            else
                                            {
                                                ticket.setText("No Ticket");
                                            }

                                        }
                                        else if(eveTktSts.equals("4"))
                                        {
                                            ticket.setText("BOOKINGS OPEN ONE DAY PRIOR TO EVENT");
                                        }

                                        // Only "0" gives the grey icon. Any other value, such as
                                        // "1", gives the black one.
                                        if (eveFav.equals("0")){
                                            favicon.setImageResource(R.drawable.favnewgrey);
                                        }
                                        else
                                        {
                                            favicon.setImageResource(R.drawable.favnewblack);
                                        }
                                    }

                                    // Calender event //
                                    String timeDate;
                                    // This calendar uses the UTC zone, while the formatters below
                                    // use the device's default zone.
                                    Calendar calDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                                    timeDate = eveDate +" "+ eveTime;
                                    Log.d(TAG, "onCreate: "+timeDate);
                                    DateFormat utcFormat;
                                    String newDate = null;
                                    // utcFormat is never given a time zone, so it formats and
                                    // parses in the device's default zone, just as currentFormat
                                    // does.
                                    utcFormat = new SimpleDateFormat("yyyyMMddHHmmss",Locale.ENGLISH);
                                    DateFormat currentFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm a",Locale.ENGLISH);
                                    Date date = null;

                                    try {
                                        System.out.println(utcFormat.format(currentFormat.parse(timeDate)));

                                        Log.d("GET_DATE1",""+date);
                                        // The 12-hour text is rewritten as 24-hour digits. A time
                                        // of "07:30 PM" gives a string ending in "193000", and a
                                        // parse failure leaves newDate null.
                                        newDate = utcFormat.format(currentFormat.parse(timeDate));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                    DateFormat simpleDateFormat1u = new SimpleDateFormat("yyyyMMddHHmmss",Locale.ENGLISH);
                                    // With UTC set, this formatter reads the same digits as UTC
                                    // wall time. calDate then holds 19:30 UTC for a local 19:30
                                    // event, an instant that differs from the local one by the
                                    // zone offset.
                                    simpleDateFormat1u.setTimeZone(TimeZone.getTimeZone("UTC"));
                                    try {
                                        // newDate is null when the date or time does not read
                                        if (newDate != null) {
                                            calDate.setTime(simpleDateFormat1u.parse(newDate));
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    System.out.println(calDate.getTimeInMillis());

                                    try {
                                        if (newDate != null) {
                                            // Parsing the digits back with the default-zone
                                            // formatter gives the same instant currentFormat
                                            // produced, with seconds at zero. This is the value
                                            // the calendar handlers use.
                                            date = utcFormat.parse(newDate);
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                    Log.d("GET_DATE",""+date);
                                    if (eveDate != null) {
                                        try {
                                            Date date1;
                                            // Both formatters here use the default locale. The
                                            // date's digits are read as yyyy-MM-dd and written
                                            // back as dd/MM/yyyy, for example YYYY-MM-DD becomes
                                            // DD/MM/YYYY. A parse failure only prints the stack
                                            // trace and leaves newdf unchanged.
                                            SimpleDateFormat spf=new SimpleDateFormat("yyyy-MM-dd");
                                            date1 = spf.parse(eveDate);
                                            spf = new SimpleDateFormat("dd/MM/yyyy");
                                            newdf = spf.format(date1);
                                            System.out.println(newdf);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // date is assigned more than once, so it is not effectively
                                    // final and the anonymous listeners could not capture it. This
                                    // final copy is what they read.
                                    final Date finalDate = date;
                                    // Tapping the date offers to add the event to a calendar, with
                                    // the event title as the calendar title and the artist as the
                                    // description. The time handler below does the same with the
                                    // artist as the title and the sabha as the description.
                                    kdate.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // No time to add when the event's date or time does not read
                                            if (finalDate == null) return;
                                            Snackbar snackbar = Snackbar
                                                    .make(relfull, "You Clicked Add to Calendar!...", Snackbar.LENGTH_LONG)
                                                    .setAction("Please Wait...", new View.OnClickListener() {

                                                        @Override
                                                        public void onClick(View view) {

                                                        }
                                                    });

                                            // Changing action button text color
                                            snackbar.setActionTextColor(Color.WHITE);

                                            // Changing message text color
                                            View sbView = snackbar.getView();
                                            TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
                                            textView.setTextColor(Color.YELLOW);

                                            // The snackbar is only a notice; its "Please Wait..."
                                            // action does nothing when pressed.
                                            snackbar.show();

                                            // The insert intent with CalendarContract extras is
                                            // used from API level 14 up. The end time is the start
                                            // plus 60 * 60 * 1000 = 3,600,000 ms, so the entry
                                            // lasts one hour.
                                            if(Build.VERSION.SDK_INT >= 14) {
                                                Calendar cal = Calendar.getInstance();
                                                Intent intent = new Intent(Intent.ACTION_INSERT)
                                                        .setData(CalendarContract.Events.CONTENT_URI)
                                                        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, finalDate.getTime())
                                                        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, finalDate.getTime() + 60 * 60 * 1000)
                                                        .putExtra(CalendarContract.Events.TITLE, eveTitle)
                                                        .putExtra(CalendarContract.Events.DESCRIPTION, eveArtist)
                                                        .putExtra(CalendarContract.Events.EVENT_LOCATION, eveVen)
                                                        .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY)
                                                        .putExtra(Intent.EXTRA_EMAIL, "events@sabha-events.example");
                                                startActivity(intent);
                                            } else {
                                                Calendar cal = Calendar.getInstance();
                                                // Below API level 14 the event is passed to the
                                                // calendar editor through ACTION_EDIT with the
                                                // item/event MIME type and named extras, and it is
                                                // marked as all-day.
                                                Intent intent = new Intent(Intent.ACTION_EDIT);
                                                intent.setType("vnd.android.cursor.item/event");
                                                intent.putExtra("beginTime", finalDate.getTime());
                                                intent.putExtra("allDay", true);
                                                intent.putExtra("rrule", "FREQ=YEARLY;UNTIL="+finalDate.getTime()+"3600000");
                                                intent.putExtra("endTime", finalDate.getTime() + 60 * 60 * 1000);
                                                intent.putExtra("title", eveTitle);
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                    // Same calendar flow as the date tap. Only the title (artist)
                                    // and the description (sabha) differ, so a change to one
                                    // handler usually needs the same change in the other.
                                    ktime.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // No time to add when the event's date or time does not read
                                            if (finalDate == null) return;
                                            Snackbar snackbar = Snackbar
                                                    .make(relfull, "You Clicked Add to Calendar!...", Snackbar.LENGTH_LONG)
                                                    .setAction("Please Wait...", new View.OnClickListener() {

                                                        @Override
                                                        public void onClick(View view) {

                                                        }
                                                    });

                                            // Changing action button text color
                                            snackbar.setActionTextColor(Color.WHITE);

                                            // Changing message text color
                                            View sbView = snackbar.getView();
                                            TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
                                            textView.setTextColor(Color.YELLOW);

                                            snackbar.show();

                                            if(Build.VERSION.SDK_INT >= 14) {
                                                Calendar cal = Calendar.getInstance();
                                                Intent intent = new Intent(Intent.ACTION_INSERT)
                                                        .setData(CalendarContract.Events.CONTENT_URI)
                                                        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, finalDate.getTime())
                                                        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, finalDate.getTime() + 60 * 60 * 1000)
                                                        .putExtra(CalendarContract.Events.TITLE, eveArtist)
                                                        .putExtra(CalendarContract.Events.DESCRIPTION, eveSabha)
                                                        .putExtra(CalendarContract.Events.EVENT_LOCATION, eveVen)
                                                        .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY)
                                                        .putExtra(Intent.EXTRA_EMAIL, "events@sabha-events.example");
                                                startActivity(intent);
                                            } else {
                                                Calendar cal = Calendar.getInstance();
                                                Intent intent = new Intent(Intent.ACTION_EDIT);
                                                intent.setType("vnd.android.cursor.item/event");
                                                intent.putExtra("beginTime", finalDate.getTime());
                                                intent.putExtra("allDay", true);
                                                intent.putExtra("rrule", "FREQ=YEARLY;UNTIL="+finalDate.getTime()+"3600000");
                                                intent.putExtra("endTime", finalDate.getTime() + 60 * 60 * 1000);
                                                intent.putExtra("title", eveArtist);
                                                startActivity(intent);
                                            }
                                        }
                                    });

                                    // Favorite event //
                                    favicon.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            Date today = new Date();
                                            System.out.println(today);
                                            Date fromDate = null;
                                            Date toDate = null;
                                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                                            System.out.println(formatter.format(today));
                                            try {
                                                // Formatting and then parsing with a date-only
                                                // pattern drops the clock time. A tap at 15:00
                                                // becomes 00:00 of the same day, which equals the
                                                // event's parsed date if the event is today, so that
                                                // case passes.
                                                fromDate = formatter.parse(formatter.format(today));
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            System.out.println("today date:"+fromDate+"clicl date:"+eveDate);

                                            try {
                                                toDate = formatter.parse(eveDate);
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            // When the stored event date cannot be parsed, the tap
                                            // ends here with no request and no snackbar.
                                            if (toDate == null) return;

                                            if (fromDate.equals(toDate) || toDate.after(fromDate)) {

                                                // The icon is switched to the black drawable right
                                                // away, before the server has answered.
                                                Picasso.with(CarouselEventView.this)
                                                        .load(R.drawable.favnewblack)
                                                        .placeholder(R.drawable.favnewgrey)
                                                        .error(R.drawable.favnewgrey)
                                                        .into(favicon);
                                                // The argument order must match doInBackground,
                                                // which reads device id, event id, date and time
                                                // from positions 0 to 3.
                                                ADDFAV = new AddFavouritesCarousel();
                                                ADDFAV.execute(android_id,eveId,eveDate,eveTime);
                                                System.out.println("date ok");
                                            }
                                            else
                                            {
                                                System.out.println("date not ok");
                                                Toast.makeText(getApplicationContext(), "This is a past event", Toast.LENGTH_LONG).show();
                                            }

                                            Snackbar snackbar = Snackbar
                                                    .make(relfull, "You Clicked Favourites!...", Snackbar.LENGTH_LONG)
                                                    .setAction("Please Wait...", new View.OnClickListener() {

                                                        @Override
                                                        public void onClick(View view) {

                                                        }
                                                    });

                                            // Changing action button text color
                                            snackbar.setActionTextColor(Color.WHITE);

                                            // Changing message text color
                                            View sbView = snackbar.getView();
                                            TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
                                            textView.setTextColor(Color.YELLOW);

                                            snackbar.show();

                                        }
                                    });
                                    // LatLong //

                                    mapicon.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            Snackbar snackbar = Snackbar
                                                    .make(relfull, "You Clicked Map!...", Snackbar.LENGTH_LONG)
                                                    .setAction("Please Wait...", new View.OnClickListener() {

                                                        @Override
                                                        public void onClick(View view) {

                                                        }
                                                    });

                                            // Changing action button text color
                                            snackbar.setActionTextColor(Color.WHITE);

                                            // Changing message text color
                                            View sbView = snackbar.getView();
                                            TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
                                            textView.setTextColor(Color.YELLOW);

                                            snackbar.show();
                                            if (eveLAT==null || eveLAT.equalsIgnoreCase("0") || eveLAT.equalsIgnoreCase("")) {
                                                Toast.makeText(getApplicationContext(),"Sorry !..Not Identified venue Location",Toast.LENGTH_SHORT).show();
                                            }
                                            else {
                                                // Coordinates are passed as the strings received
                                                // from the server, together with the venue text as
                                                // "venueFull".
                                                Intent mapIntent = new Intent(CarouselEventView.this, MapsActivity.class);
                                                mapIntent.putExtra(KEY_LATIT,eveLAT);
                                                mapIntent.putExtra(KEY_LONGIT,eveLONG);
                                                mapIntent.putExtra("venueFull",eveVen);
                                                startActivity(mapIntent);
                                            }
                                        }
                                    });

                                    // Share Icon //

                                    shareicon.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            Snackbar snackbar = Snackbar
                                                    .make(relfull, "You Clicked Share icon!...", Snackbar.LENGTH_LONG)
                                                    .setAction("Please Wait...", new View.OnClickListener() {

                                                        @Override
                                                        public void onClick(View view) {

                                                        }
                                                    });

                                            // Changing action button text color
                                            snackbar.setActionTextColor(Color.WHITE);

                                            // Changing message text color
                                            View sbView = snackbar.getView();
                                            TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
                                            textView.setTextColor(Color.YELLOW);

                                            snackbar.show();

                                            // On every tap the bitmap is decoded and written as a
                                            // quality-100 JPEG to the same file in the public
                                            // Pictures folder, replacing the previous one. A write
                                            // failure is only printed, and the uri below is built
                                            // anyway.
                                            Bitmap icon = BitmapFactory.decodeResource(getResources(),
                                                    R.drawable.drmenu);

                                            String path = Environment
                                                    .getExternalStoragePublicDirectory(
                                                            Environment.DIRECTORY_PICTURES)
                                                    + "/LatestShare.jpg";
                                            File imageFile = new File(path);
                                            FileOutputStream fileOutputStream;
                                            try {
                                                fileOutputStream = new FileOutputStream(
                                                        imageFile);
                                                icon.compress(
                                                        Bitmap.CompressFormat.JPEG,
                                                        100, fileOutputStream);
                                                fileOutputStream.flush();
                                                fileOutputStream.close();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            Uri uri = Uri.parse("file://" + imageFile.getPath());

                                            // From API 23 the permission is checked at run time.
                                            // Without it the share is not started; the permission
                                            // is requested and the user has to tap again.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                if (checkPermission()) {
                                                    List<Intent> targetShareIntents = new ArrayList<Intent>();
                                                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                                    shareIntent.setType("text/plain");
                                                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                                    String sharetext = "Artist Name: " + eveArtist + " Accompanist Name: " + eveAccomp + " Date:" + newdf + " Time:" + eveTime + " Venue:" + eveVen + " App Url: https://play.google.com/store/apps/details?id=" + PACKAGE_NAME;
                                                    // Lists every activity that accepts a plain-text
                                                    // ACTION_SEND. Only apps from this list can become
                                                    // targets below.
                                                    List<ResolveInfo> resInfos = getApplicationContext().getPackageManager().queryIntentActivities(shareIntent, 0);

                                                    for (ResolveInfo resInfo : resInfos) {
                                                        String packageName = resInfo.activityInfo.packageName;
                                                        Intent targetShareIntent = new Intent(Intent.ACTION_SEND);
                                                        // The single | evaluates all three tests, with the
                                                        // same result as ||. The first package is matched
                                                        // with contains and the other two with equals, and
                                                        // every other app is left out of the target list.
                                                        if (packageName.contains("com.facebook.katana") | (TextUtils.equals(packageName, "com.whatsapp") | (TextUtils.equals(packageName, "com.google.android.gm")))) {

                                                            // Facebook only gets the store link, the others get image and text
                                                            if (TextUtils.equals(packageName, "com.facebook.katana")) {
                                                                targetShareIntent.setPackage(packageName);
                                                                targetShareIntent.setClassName(resInfo.activityInfo.packageName, resInfo.activityInfo.name);
                                                                targetShareIntents.add(targetShareIntent);
                                                                targetShareIntent.setType("text/plain");
                                                                targetShareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + PACKAGE_NAME);
                                                            } else {
                                                                targetShareIntent.setType("image/jpeg");
                                                                targetShareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                                                targetShareIntent.putExtra(Intent.EXTRA_TEXT, sharetext);
                                                                targetShareIntent.setPackage(packageName);
                                                                targetShareIntents.add(targetShareIntent);
                                                            }
                                                        }
                                                    }

                                                    PackageManager pm = CarouselEventView.this.getApplicationContext().getPackageManager();
                                                    List<ResolveInfo> allApps = pm.queryIntentActivities(shareIntent, 0);
                                                    // The last target becomes the chooser's main intent
                                                    // and the rest are added as initial intents. With
                                                    // two targets, the second is the main one and the
                                                    // first is offered as an extra. With none, the
                                                    // generic text share is used.
                                                    Intent chooserIntent = Intent.createChooser(targetShareIntents.isEmpty() ? shareIntent : targetShareIntents.remove(targetShareIntents.size() - 1), "Select app to share");
                                                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                                                    startActivity(chooserIntent);
                                                } else {
                                                    requestPermission();
                                                }
                                            } else {
                                                // Before API 23 the same selection runs without a
                                                // permission check, and the share text has no store
                                                // link.
                                                List<Intent> targetShareIntents = new ArrayList<Intent>();
                                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                                shareIntent.setType("text/plain");
                                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                                String sharetext = "Artist Name: " + eveArtist + " Accompanist Name: " + eveAccomp + " Date:" + newdf + " Time:" + eveTime + " Venue:" + eveVen;
                                                List<ResolveInfo> resInfos = getApplicationContext().getPackageManager().queryIntentActivities(shareIntent, 0);

                                                for (ResolveInfo resInfo : resInfos) {
                                                    String packageName = resInfo.activityInfo.packageName;
                                                    Intent targetShareIntent = new Intent(Intent.ACTION_SEND);
                                                    if (packageName.contains("com.facebook.katana") | (TextUtils.equals(packageName, "com.whatsapp") | (TextUtils.equals(packageName, "com.google.android.gm")))) {

                                                        // Facebook only gets the store link, the others get image and text
                                                        if (TextUtils.equals(packageName, "com.facebook.katana")) {
                                                            targetShareIntent.setPackage(packageName);
                                                            targetShareIntent.setClassName(resInfo.activityInfo.packageName, resInfo.activityInfo.name);
                                                            targetShareIntents.add(targetShareIntent);
                                                            targetShareIntent.setType("text/plain");
                                                            targetShareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + PACKAGE_NAME);
                                                        } else {
                                                            targetShareIntent.setType("image/jpeg");
                                                            targetShareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                                            targetShareIntent.putExtra(Intent.EXTRA_TEXT, sharetext);
                                                            targetShareIntent.setPackage(packageName);
                                                            targetShareIntents.add(targetShareIntent);
                                                        }
                                                    }
                                                }

                                                PackageManager pm = CarouselEventView.this.getApplicationContext().getPackageManager();
                                                List<ResolveInfo> allApps = pm.queryIntentActivities(shareIntent, 0);
                                                Intent chooserIntent = Intent.createChooser(targetShareIntents.isEmpty() ? shareIntent : targetShareIntents.remove(targetShareIntents.size() - 1), "Select app to share");
                                                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                                                startActivity(chooserIntent);
                                            }

                                        }
                                    });
                                    // ticket Icon //

                                    ticket.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (eveTktSts.equals("3")) {
                                                // The start time is parsed again at tap time, so the
                                                // past-event check uses the clock at the moment of
                                                // the tap rather than the time the screen loaded.
                                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH);
                                                String dateInput1 = eveDate + " " + eveTime;
                                                Date d1 = null;
                                                try {
                                                    d1 = simpleDateFormat.parse(eveDate + " " + eveTime);
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                                Log.d("GET_FULL1", "" + eveDate + " " + eveTime);
                                                Log.d("GET_FULL2", "" + d1);
                                                // The label says "No Ticket" when the date or time does not read
                                                if (d1 == null) return;
                                                Date currentTime1 = java.util.Calendar.getInstance().getTime();
                                                // Uses the same rule as the label: now at or after
                                                // the start counts as past, so no ticket screen
                                                // opens.
                                                if ((currentTime1.compareTo(d1) >= 0)) {
                                                    Toast.makeText(getApplicationContext(), "This is a past event", Toast.LENGTH_LONG).show();
                                                    Log.d("com greater1", "databse date:-" + d1 + "Current Date :-" + currentTime1);
                                                } else {
                                                    Intent ticketIntent = new Intent(CarouselEventView.this, Ticket.class);
                                                    ticketIntent.putExtra("evIds", eveId);
                                                    ticketIntent.putExtra("evArt", eveArtist);
                                                    // The venue is sent as "street - area", the same
                                                    // text the venue view shows.
                                                    ticketIntent.putExtra("evVen", eveStreet + " - " + eveArea);
                                                    ticketIntent.putExtra("evOrg", eveSabha);
                                                    ticketIntent.putExtra("evDate", eveDate);
                                                    ticketIntent.putExtra("evTime", eveTime);
                                                    // Coordinates and "venueFull" are added only when
                                                    // the latitude is usable; otherwise the ticket
                                                    // screen gets no location extras.
                                                    if (eveLAT==null || eveLAT.equalsIgnoreCase("0") || eveLAT.equalsIgnoreCase("")) {
                                                    }
                                                    else {
                                                        ticketIntent.putExtra(KEY_LATIT,eveLAT);
                                                        ticketIntent.putExtra(KEY_LONGIT,eveLONG);
                                                        ticketIntent.putExtra("venueFull",eveVen);
                                                    }
                                                    startActivity(ticketIntent);
                                                    System.out.println("date ok");
                                                    Log.d("com lesser1", "databse date:-" + d1 + "Current Date :-" + currentTime1);
                                                }
                                            }
                                            else if(eveTktSts.equals("2"))
                                            {
                                                Date today = new Date();
                                                System.out.println(today);
                                                Date fromDate = null;
                                                Date toDate = null;
                                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                                                System.out.println(formatter.format(today));
                                                try {
                                                    // Same date-only check as the favourite tap: a
                                                    // ticket request by SMS is allowed on the event day
                                                    // or any later day.
                                                    fromDate = formatter.parse(formatter.format(today));
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                                System.out.println("today date:"+fromDate+"clicl date:"+eveDate);

                                                try {
                                                    toDate = formatter.parse(eveDate);
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                                if (toDate == null) return;

                                                if (fromDate.equals(toDate) || toDate.after(fromDate)) {
                                                    final Uri SMS_URI = Uri.parse("smsto:5550100199");
                                                    // ACTION_SENDTO with an smsto uri only opens a
                                                    // message draft with the body filled in; the user
                                                    // still has to send it.
                                                    final Intent intent = new Intent(Intent.ACTION_SENDTO,SMS_URI);
                                                    // The body lists the dd/MM/yyyy date, artist, sabha,
                                                    // venue and time, separated by commas, followed by a
                                                    // request for a name and ticket count.
                                                    intent.putExtra("sms_body",newdf+","+eveArtist+","+eveSabha+","+eveVen+","+eveTime+" (Please specify your name and the number of tickets you require)");
                                                    startActivity(intent);
                                                }
                                                else
                                                {
                                                    System.out.println("date not ok");
                                                    Toast.makeText(getApplicationContext(), "This is a past event", Toast.LENGTH_LONG).show();
                                                }


                                            }
                                        }
                                    });
                                }
                                catch (JSONException e)
                                {

                                    // Reached for a missing or malformed field. The spinner is
                                    // already hidden, and none of the handlers after the failing
                                    // line were attached.
                                    e.printStackTrace();
                                }
                            }
                            else
                            {
                                // A body of "1" hides the spinner and shows a toast instead of
                                // filling the screen.
                                progressBarEventCarousel.setVisibility(View.INVISIBLE);
                                runOnUiThread(new Runnable(){
                                    public void run(){
                                        Toast.makeText(getApplicationContext(), "No Label", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network or HTTP failure: the spinner is hidden and the error's message is shown
                // in a short toast; no retry is made.
                progressBarEventCarousel.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }

        });
        // A new request queue is created for each call. displayEvent runs once per onCreate.
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(str);
    }

    /**
     * Posts one favourite to the server off the main thread. The ProgressDialog covers the screen
     * from onPreExecute until onPostExecute, and the server's "issets" value chooses the toast.
     */
    class AddFavouritesCarousel extends AsyncTask<String,Void,String>
    {
        /**
         * Created along with the task using the activity as context, so each new task brings its
         * own dialog.
         */
        private ProgressDialog progressDialog = new ProgressDialog(CarouselEventView.this);
        String result = "";
        String result1 = "";
        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Processing.....");
            progressDialog.show();
        }


        @Override
        protected String doInBackground(String... params) {
            String deviceId = params[0];
            String mId = params[1];
            String mDate = params[2];
            String mTime = params[3];
            System.out.println(deviceId+" "+mId+" "+mDate+" "+mTime);
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("cdevId",deviceId));
            nameValuePair.add(new BasicNameValuePair("maId",mId));
            nameValuePair.add(new BasicNameValuePair("maDate",mDate));
            nameValuePair.add(new BasicNameValuePair("maTime",mTime));
            nameValuePair.add(new BasicNameValuePair("fausrid", usrids));
            nameValuePair.add(new BasicNameValuePair("fausruniqid", usruniqids));

            try
            {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(QuickstartPreferences.ACTIVE_URL + "add_favourites.php");
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                InputStream inputStream = httpEntity.getContent();
                // The reply is decoded as UTF-8 through a BufferedReader with an 8-character
                // buffer; readLine strips line endings, so the newline is added back.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"),8);
                StringBuilder stringBuilder = new StringBuilder();
                String line = null;
                while ((line = bufferedReader.readLine())!=null){
                    stringBuilder.append(line+"\n");
                }
                return stringBuilder.toString();
            }
            catch (ClientProtocolException e)
            {
                e.printStackTrace();
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result1) {
            super.onPostExecute(result1);
            String postresult = result1;
            String issets;
            System.out.println("Postvalue"+postresult);
            issets = null;
            try {
                // This runs on the main thread after doInBackground. A JSON error, or a network
                // failure's null, leaves issets null.
                JSONObject jsonObj = new JSONObject(postresult == null ? "" : postresult);
                issets = jsonObj.getString("issets");
                System.out.println("PostvalueDate "+issets);
            } catch (final JSONException e) {

            }
            // Only "issets" equal to "1" counts as newly added. No value is a failure; any other
            // value is shown as already added.
            if ("1".equals(issets)) {
                Toast.makeText(getApplicationContext(),
                        "Event added to favorites!", Toast.LENGTH_LONG).show();
            } else if (issets == null) {
                Toast.makeText(getApplicationContext(), "Could not add this event, please try again", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "It's been already added", Toast.LENGTH_LONG).show();
            }
            // The dialog is dismissed after every outcome, including a failed or unreadable reply.
            progressDialog.dismiss();

        }
    }
    /**
     * Empty; no view in this file is given the activity itself as its listener, since every
     * handler is an anonymous class attached in displayEvent.
     */
    @Override
    public void onClick(View v) {

    }
}
