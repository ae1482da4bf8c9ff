/*
 * Shows one event in full. onCreate picks a server from the stored app location type, binds the
 * views, and calls loadEventFullLabelList. That call sends a Volley GET for the event id passed in
 * the "eveid" extra and, in the same call, attaches the click handlers for like, map, share and
 * the ticket button. The GET reply fills the labels and copies the event's values into instance
 * fields that every handler reads, so a click made before the reply arrives sees nulls. The ticket
 * status code from the reply sets both the ticket label and what the ticket button launches, and
 * codes 3 to 6 are checked against the event's start time. A like is sent by the inner
 * AddFavourites task, which posts off the main thread and toasts the server's answer.
 */
package com.calralix.musicofmadras;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.bumptech.glide.Glide;
import com.calralix.musicofmadras.model.MainData;
import com.calralix.musicofmadras.network.ConnectivityReceiver;
import com.calralix.musicofmadras.network.MyExceptionHandler;
import com.calralix.musicofmadras.network.SessionManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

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
 * Implementing the connectivity listener lets MyApp report network changes to this screen once
 * onResume has registered it; the callback only updates the snackbar.
 */
public class EventFullView extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {


    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult,
     * so both places must keep using this same constant.
     */
    private static final int WRITE_PERMISSION_REQUEST = 4;

    private RelativeLayout relativeLayoutEveFull;
    private SwipeRefreshLayout swipeEveFull;
    private ImageView imgFullView ,eveFullViewLike, eveFullViewLoca, eveFullViewShare;
    private TextView eveTitles, eveArtist, eveType, eveDesc, eveTime, eveDate, eveVenu, eveOrga, eveAccompa, eveTextTkt;
    private ProgressBar progressBarEveFullView;
    /**
     * evefullviewUrl is built once in onCreate before loadEventFullLabelList reads it.
     * returnJsonValFull is set to "1" when a reply is parsed and to "0" when the reply is the bare
     * "1" marker.
     */
    private String evefullviewUrl, returnJsonValFull;
    private String eveIds;
    private TextView emptyFull;
    /**
     * Every one of these stays null until the GET reply is parsed. The click handlers read them
     * later, which is why several handlers return early on null.
     */
    private String eveFullId, eveFullTitles, eveFullDesc, eveFullType, eveFullAccomp, eveFullArtist, eveFullDate, eveFullTime, eveFullOrga, eveFullVenue;
    private String eveFullLati, eveFullLongi, eveFulluurl, eveFullEmail, eveFullMob, eveFullArea, eveFullStreet;
    /**
     * android_id is sent as the device id of a like. eveFullTktSTS holds the ticket code as text,
     * from "0" to "10". eveDatesFulls is the event date as dd/MM/yyyy for the SMS body, and
     * dateModEve is the "E, dd MMM yyyy" form shown on screen and put into shared text.
     */
    private String android_id, eveFullTktSTS, eveDatesFulls, dateModEve;
    /**
     * Static, and set again in each onCreate from the application context; it is appended to the
     * store link that goes into shared text.
     */
    private static String PACKAGE_NAME;
    private LinearLayout eveTktBtn,lineveAccomp,linevDesc;
    /**
     * Base server address for the event request, chosen from applocType in onCreate.
     */
    private String urlCommmon;
    private String applocType;
    private SessionManager sessionManager;
    private String usrids;
    private String usruniqids;
    /**
     * Prefix placed before the image name from the reply to form the full image URL that Glide
     * loads.
     */
    private String imgUrlType;


    private static final String TAG = EventFullView.class.getSimpleName();
    /**
     * Each KEY_ constant names a field of the objects in the reply's "android" array.
     * JSONObject.getString throws JSONException when a key is absent, and that ends parsing of the
     * whole reply.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_PHONE = "mob";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_LATIT = "latitude";
    private static final String KEY_LONGIT = "longitude";
    private static final String KEY_URL = "weburl";
    private static final String KEY_STREETM = "street";
    private static final String KEY_AREAM = "area";
    private static final String KEY_VENUE = "venue";
    private static final String KEY_TktStatus = "ticketStatus";
    private static final String KEY_SABHA = "sabha";
    private static final String KEY_DATE = "date";
    private static final String KEY_TIME = "time";
    private static final String KEY_ARTIST = "artist";
    private static final String KEY_ACCOMP1 = "accomp";
    private static final String KEY_FAV = "check_fav";
    private static final String KEY_TYPE = "type";
    private static final String KEY_DESC = "event_desc";
    private static final String KEY_TITLE = "title";
    private static final String KEY_ETITLE = "event_title";
    private static final String KEY_UNIQID = "uniq_id";
    private static final String KEY_STATUS = "status";
    private static final String KEY_FullIMG = "ev_full_image";


    /**
     * Holds the latest like task. Each like click makes a new instance, because an AsyncTask can
     * be executed only once.
     */
    AddFavourites ADDLIKE = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide default handler for uncaught exceptions on every creation of
        // this activity, so any thread without its own handler reports to MyExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this));
        setContentView(R.layout.activity_event_full_view);
        //Unique ID
        android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Package name of this app, used later to build the store link in the shared text.
        PACKAGE_NAME = getApplicationContext().getPackageName();
        sessionManager = new SessionManager();
        // Both ids come from SessionManager preferences and are sent with each like as fausrid and
        // fausruniqid.
        usrids=sessionManager.getPreferences(this,"usrId");
        usruniqids=sessionManager.getPreferences(this,"usrUniqId");
        Log.d("UserId",usrids);
        Log.d("UserUniqId",usruniqids);
        // applocType must be non-null here, because equalsIgnoreCase is called on it directly.
        // Only "1" and "2" are handled; any other value leaves urlCommmon and imgUrlType null, so
        // the event URL then starts with the text "null".
        applocType = sessionManager.getPreferences(this,"applocType");
        Log.d(TAG, "onCreateView: " + applocType);
        //Server URLs by app location type
        if (applocType.equalsIgnoreCase("1")){
            urlCommmon = QuickstartPreferences.ACTIVE_URL;
            imgUrlType = QuickstartPreferences.NOTIFICATION_PATH;
        }else if(applocType.equalsIgnoreCase("2")){
            urlCommmon = QuickstartPreferences.ACTIVE_URL_TIRU;
            imgUrlType = QuickstartPreferences.NOTIFICATION_PATH_THITU;
        }

        // setSupportActionBar must run before getSupportActionBar, which returns null until a
        // toolbar has been installed as the action bar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarEveFull);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setTitle("About Event");
        // The up arrow reports android.R.id.home, which onOptionsItemSelected answers by finishing
        // this screen.
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        // Every view field has to be bound before loadEventFullLabelList runs, because its reply
        // callback and click handlers use these fields.
        relativeLayoutEveFull = (RelativeLayout) findViewById(R.id.relEvveFullview);
        progressBarEveFullView = (ProgressBar) findViewById(R.id.progressBar_full_eveview);
        eveTitles = (TextView) findViewById(R.id.eveTitle);
        eveArtist = (TextView) findViewById(R.id.eveArtistName);
        eveType = (TextView) findViewById(R.id.eveTypes);
        eveDesc = (TextView) findViewById(R.id.eveDesc);
        eveTime = (TextView) findViewById(R.id.eveTime);
        eveDate = (TextView) findViewById(R.id.eveDates);
        eveVenu = (TextView) findViewById(R.id.eveVenue);
        eveOrga = (TextView) findViewById(R.id.eveOrganiser);
        eveAccompa = (TextView) findViewById(R.id.accompNmae);
        imgFullView = (ImageView) findViewById(R.id.eveMainImage);
        eveFullViewLike = (ImageView) findViewById(R.id.eveFav);
        eveFullViewLoca = (ImageView) findViewById(R.id.eveMapIcon);
        eveFullViewShare = (ImageView) findViewById(R.id.eveShares);
        eveTextTkt = (TextView) findViewById(R.id.evefull_tkt_txt);
        eveTktBtn = (LinearLayout) findViewById(R.id.evFullbtnTkt);
        linevDesc=(LinearLayout)findViewById(R.id.lin_eveDesc);
        lineveAccomp=(LinearLayout)findViewById(R.id.lin_accompNmae);
        // The bar is shown here and again at the start of loadEventFullLabelList; only the reply
        // or error callback hides it.
        progressBarEveFullView.setVisibility(View.VISIBLE); //Set the visibility of progressBar
        //Event id passed by the calling screen
        eveIds = getIntent().getStringExtra("eveid");
        // A missing extra leaves eveIds null, and string joining then sends id=null to the server.
        Log.d(TAG, "Eventid: " + eveIds);

        // The connection check only shows a snackbar; the event request
        // below is sent either way.
        checkConnection();

        // For example, with id "42" the request goes to the base URL followed by
        // "fileget/event_full_view.php?id=42"; the id is joined as received, with no encoding.
        evefullviewUrl = urlCommmon+"fileget/event_full_view.php?id="+eveIds;
        Log.d(TAG, "EvefullviewUrl: " + evefullviewUrl);
        // Queues the GET and attaches all click handlers at once; the handlers see real data only
        // after the reply has been handled.
        loadEventFullLabelList();


    }


    //Check Internet Connection
    private void checkConnection() {
        // The state at this moment decides which snackbar showSnack shows; nothing here holds back
        // the request that follows.
        boolean isConnected = ConnectivityReceiver.isConnected();
        showSnack(isConnected);
    }

    //Network Check  with Snackbar
    private void showSnack(boolean isConnected) {
        // When online, FLAG_NOT_TOUCHABLE is cleared so the window accepts touches if the flag was
        // set; the offline branch does not set it.
        if (isConnected) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Snackbar snackbar = Snackbar
                    .make(relativeLayoutEveFull, "Connecting.....", Snackbar.LENGTH_SHORT);
            View sbView = snackbar.getView();
            // snackbar_text is the id of the message TextView inside the support library's
            // Snackbar layout, so recoloring it changes only the message text.
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        } else {
            // LENGTH_INDEFINITE keeps this bar until it is dismissed or another one replaces it,
            // such as the "Connecting" bar from a later online callback.
            Snackbar snackbar = Snackbar
                    .make(relativeLayoutEveFull, "Sorry! No Internet Connection", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // RETRY only opens the Wi-Fi settings. The event request is not sent
                            // again when the user comes back.
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        }
                    });

            // Changing message text color
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.YELLOW);
            snackbar.show();
        }
    }


    @Override
    public void onResume() {
        // Registration happens on each resume, so after returning from another screen the listener
        // points at this activity again.
        super.onResume();
        //register connection status listener
        MyApp.getInstance().setConnectivityListener(this);
    }

    //Call this back method once its change connected
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Called for each connectivity change; it refreshes the snackbar only and does not call
        // loadEventFullLabelList again.
        showSnack(isConnected);
    }


    // Toolbar Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.fullviiew_menu, menu);
        // Returning true lets the inflated menu be shown in the toolbar.
        return true;
    }

    //Menu Toolbar Select Item
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.add:
                // The add item goes to HomeActivity through startActivityAfterCleanup instead of
                // only closing this screen.
                this.startActivityAfterCleanup(HomeActivity.class);
                return true;
            case android.R.id.home:
                finish(); // close this activity and return to preview activity (if there is any)
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    private void startActivityAfterCleanup(Class<?> cls) {
        // The application context only names the package for the component; startActivity is
        // called on this activity, so the intent needs no new-task flag.
        Intent intent = new Intent(getApplicationContext(), cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // clear back stack
        startActivity(intent);
    }

    /**
     * dataMain is emptied at the start of each reply that is not the "1" marker.
     * loadEventFullLabelList, below, builds a GET StringRequest for evefullviewUrl whose callbacks
     * fill the views, then queues it and attaches the four click handlers without waiting for the
     * reply.
     */
    List<MainData> dataMain = new ArrayList<>();
    // Custom method to fetch Event Fullview label lists from the url
    private void loadEventFullLabelList() {
        // Showing progress before making http call
        progressBarEveFullView.setVisibility(View.VISIBLE);
        // Creating volley request obj
        StringRequest eventFullMainLabelrequest = new StringRequest(
                Request.Method.GET, evefullviewUrl,
                new Response.Listener<String>() {

                    // Volley delivers responses on the main thread, which is why views are changed
                    // directly inside this callback.
                    @Override
                    public void onResponse(String response) {
                        // The bar is hidden before any check, so it also disappears for the "1"
                        // marker and for replies that fail to parse.
                        progressBarEveFullView.setVisibility(View.INVISIBLE); // Dismiss the Refresh Process
                        if (response != null) {
                            // A body of exactly "1" is treated as no data and goes to the else
                            // branch, which toasts "No Label". Any other body is parsed as JSON.
                            if (!response.equals("1")) {
                                if (dataMain != null) {
                                    dataMain.clear();
                                }
                                returnJsonValFull = "1";
                                try {
                                    // The body must be a JSON object with an "android" array. A
                                    // non-JSON body or a missing key throws JSONException, caught
                                    // at the end of this block, and the views keep what they
                                    // already show.
                                    JSONObject jsonObj = new JSONObject(response);
                                    // Getting JSON Array node
                                    JSONArray array = jsonObj.getJSONArray("android");
                                    Log.e(TAG, "Response from url Full: " + array);
                                    // Each item overwrites the same fields and views, so with
                                    // several items the last one is what stays on screen; an empty
                                    // array changes nothing.
                                    for (int i = 0; i < array.length(); i++) {
                                        MainData data = new MainData();
                                        JSONObject obj = array.getJSONObject(i);

                                        // arts is used only in the log messages further down.
                                        String arts = obj.getString(KEY_ARTIST);
                                        eveFullId = obj.getString(KEY_ID);
                                        eveFullArtist = obj.getString(KEY_ARTIST);
                                        eveFullAccomp = obj.getString(KEY_ACCOMP1);
                                        eveFullDate = obj.getString(KEY_DATE);
                                        eveFullTime = obj.getString(KEY_TIME);
                                        eveFullOrga = obj.getString(KEY_SABHA);
                                        eveFullVenue = obj.getString(KEY_VENUE);
                                        eveFullStreet = obj.getString(KEY_STREETM);
                                        eveFullArea = obj.getString(KEY_AREAM);
                                        eveFullLati = obj.getString(KEY_LATIT);
                                        eveFullLongi = obj.getString(KEY_LONGIT);
                                        eveFulluurl = obj.getString(KEY_URL);
                                        eveFullMob = obj.getString(KEY_PHONE);
                                        eveFullEmail = obj.getString(KEY_EMAIL);
                                        eveFullTktSTS = obj.getString(KEY_TktStatus);
                                        // Turns the server date into dd/MM/yyyy for the SMS body,
                                        // for example "2024-12-30" becomes "30/12/2024". If
                                        // parsing fails, eveDatesFulls keeps its earlier value,
                                        // which is null on the first load.
                                        if (eveFullDate != null) {
                                            try {
                                                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(eveFullDate);
                                                eveDatesFulls = new SimpleDateFormat("dd/MM/yyyy").format(date);
                                                System.out.println(eveDatesFulls);
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // Artist name is the part before any "["
                                        String delims = Pattern.quote("[");
                                        // split takes a regular expression, and a bare "[" is not
                                        // a valid one, so Pattern.quote makes it literal. For
                                        // "Name [vocal]" tokens[0] is "Name " with its trailing
                                        // space; with no "[" it is the whole string, and an empty
                                        // artist still gives one empty token, so tokens[0] always
                                        // exists.
                                        String[] tokens = obj.getString(KEY_ARTIST).split(delims);
                                        Log.d("artofEve","artofEve: "+tokens);
                                        String value = tokens[0];

                                        eveArtist.setText(value);
                                        // An empty title hides the title view. Views set to GONE
                                        // here are never made visible again, even if a later item
                                        // has a value.
                                        if (!obj.getString(KEY_ETITLE).equalsIgnoreCase("")) {
                                            Log.d(TAG, "Response from url Full: " + "etitle " + obj.getString(KEY_ETITLE));
                                            eveTitles.setText(obj.getString(KEY_ETITLE));
                                        } else {
                                            eveTitles.setVisibility(View.GONE);
                                        }
                                        // An empty description hides both the text and the
                                        // container that holds it.
                                        if (!obj.getString(KEY_DESC).equalsIgnoreCase("")) {
                                            Log.d(TAG, "Response from url Full: " + "edesc " + obj.getString(KEY_DESC));
                                            eveDesc.setText(obj.getString(KEY_DESC));
                                        } else {
                                            eveDesc.setVisibility(View.GONE);
                                            linevDesc.setVisibility(View.GONE);
                                        }
                                        eveType.setText(obj.getString(KEY_TYPE));
                                        Log.d(TAG, "onResponse: ");

                                        String acco = obj.getString(KEY_ACCOMP1);
                                        // An accompanist value made only of spaces counts as
                                        // empty, because the trimmed length is tested; such a
                                        // value hides the row.
                                        if (acco.trim().length() != 0 && !acco.isEmpty()) {

                                            //field not empty
                                            eveAccompa.setText(obj.getString(KEY_ACCOMP1));
                                            lineveAccomp.setVisibility(View.VISIBLE);
                                        } else {
                                            eveAccompa.setVisibility(View.GONE);
                                            lineveAccomp.setVisibility(View.GONE);
                                        }
                                        eveTime.setText(obj.getString(KEY_TIME));
                                        try {
                                            // Second date form, for example "2024-12-30" becomes
                                            // "Mon, 30 Dec 2024". It uses the default locale, so
                                            // day and month names follow the device language. On a
                                            // parse failure dateModEve keeps its earlier value,
                                            // and setText(null) shows an empty label.
                                            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(obj.getString(KEY_DATE));
                                            dateModEve = new SimpleDateFormat("E, dd MMM yyyy").format(date);
                                            System.out.println(dateModEve); // Sun, 30 ...
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        eveDate.setText(dateModEve);

                                        // The venue label joins street and area with one space,
                                        // for example "1 Main Road" and "Town" give "1 Main Road
                                        // Town".
                                        if (obj.getString(KEY_STREETM).trim().isEmpty() && obj.getString(KEY_STREETM) == null) {
                                            eveVenu.setVisibility(View.GONE);
                                        } else {
                                            eveVenu.setText(obj.getString(KEY_STREETM) + " " + obj.getString(KEY_AREAM));
                                        }
                                        // The organiser label shows the sabha value as received.
                                        eveOrga.setText(obj.getString(KEY_SABHA));

                                        //Image
                                        Log.d(TAG, "onResponse: "+obj.getString(KEY_FullIMG));
                                        // A non-empty image name is joined to imgUrlType and
                                        // loaded by Glide. An empty name loads the bundled
                                        // fallback drawable, and in that case the layout's scale
                                        // type stays, since FIT_XY, which stretches the image to
                                        // the view bounds without keeping its aspect ratio, is set
                                        // only for remote images.
                                        if (!obj.getString(KEY_FullIMG).equalsIgnoreCase("")) {
                                            Log.d(TAG, "Response from url Full: " + "image " + obj.getString(KEY_FullIMG));
                                            Glide.with(EventFullView.this).load(imgUrlType+obj.getString(KEY_FullIMG)).into(imgFullView);
                                            imgFullView.setScaleType(ImageView.ScaleType.FIT_XY);
                                        } else {
                                            Log.d(TAG, "onResponse: null"+arts);
                                            Glide.with(EventFullView.this).load(R.drawable.mom_eve_fullview).into(imgFullView);
                                        }

                                        Log.d(TAG, "onResponse: "+arts);
                                        // Locale.ENGLISH lets "AM" and "PM" parse whatever the
                                        // device language is. The hh field is the 1 to 12 hour, so
                                        // "2024-12-30 12:15 AM" reads as a quarter past midnight.
                                        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH);
                                        Date date1 = null;

                                        // The date and time strings are joined with one space so
                                        // they match the "yyyy-MM-dd hh:mm a" pattern, for example
                                        // "2024-12-30" and "06:30 PM" give "2024-12-30 06:30 PM".
                                        // If the server time has no AM/PM marker the parse fails
                                        // and date1 stays null.
                                        String date2=eveFullDate+" "+eveFullTime;
                                        try {
                                            date1 = format1.parse(eveFullDate+" "+eveFullTime);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                       // Codes 0, 1, 2 and 7 to 10 get fixed labels. Codes 3 to 6
                                       // depend on the start time: for example, with code "3" and
                                       // a start of 2024-12-30 06:30 PM, the label reads "BUY
                                       // TICKET" before that moment, "This is a past event" from
                                       // that moment on, and "No Ticket" if the date or time did
                                       // not parse. Any other code leaves the layout's text.
                                       if (eveFullTktSTS.equals("0")) {
                                           eveTextTkt.setText("FREE");
                                        } else if (eveFullTktSTS.equals("1")) {
                                           eveTextTkt.setText("TICKETED");
                                        } else if (eveFullTktSTS.equals("2")) {
                                           eveTextTkt.setText("SMS FOR TICKET");

                                       } else if (eveFullTktSTS.equals("3")) {
                                           Log.d("New Date", String.valueOf(new Date()));
                                           if (date1 != null) {
                                               // compareTo returns 0 or more when now is at or
                                               // after the start, so an event that starts this very
                                               // minute already counts as past.
                                               if (new Date().compareTo(date1) >= 0) {
                                                   // Current date is greater(After) than database date
                                                   eveTextTkt.setText("This is a past event");
                                                   Log.d("com greater1", "databse date:-" + date1 + "Current Date :-" + new Date());
                                               } else {
                                                   // Current date is Lesser(Before) than database date
                                                   eveTextTkt.setText("BUY TICKET");
                                                   Log.d("com lesser1", "databse date:-" + date1 + "Current Date :-" + new Date());
                                               }
                                           }else{
                                               eveTextTkt.setText("No Ticket");
                                           }
                                       }
                                       else if (eveFullTktSTS.equals("4")) {
                                           // Code 4 uses the same timing rule as code 3, with "Get
                                           // Donor Pass" before the start.
                                           Log.d("New Date", String.valueOf(new Date()));
                                           if (date1 != null) {
                                               if (new Date().compareTo(date1) >= 0) {
                                                   // Current date is greater(After) than database date
                                                   eveTextTkt.setText("This is a past event");
                                                   Log.d("com greater1", "databse date:-" + date1 + "Current Date :-" + new Date());
                                               } else {
                                                   // Current date is Lesser(Before) than database date
                                                   eveTextTkt.setText("Get Donor Pass");
                                                   Log.d("com lesser1", "databse date:-" + date1 + "Current Date :-" + new Date());
                                               }
                                           }else {
                                               eveTextTkt.setText("No Ticket");
                                           }
                                       }
                                       else if (eveFullTktSTS.equals("5")) {
                                           // Code 5 uses the same timing rule, with "Pre-Book
                                           // Ticket" before the start.
                                           Log.d("New Date", String.valueOf(new Date()));
                                           if (date1 != null) {
                                               if (new Date().compareTo(date1) >= 0) {
                                                   // Current date is greater(After) than database date
                                                   eveTextTkt.setText("This is a past event");
                                                   Log.d("com greater1", "databse date:-" + date1 + "Current Date :-" + new Date());
                                               } else {
                                                   // Current date is Lesser(Before) than database date
                                                   eveTextTkt.setText("Pre-Book Ticket");
                                                   Log.d("com lesser1", "databse date:-" + date1 + "Current Date :-" + new Date());
                                               }
                                           }else {
                                               eveTextTkt.setText("No Ticket");
                                           }
                                       }
                                       else if (eveFullTktSTS.equals("6")) {
                                           // Code 6 uses the same timing rule, with "Pre-Book
                                           // Donor Pass" before the start.
                                           Log.d("New Date", String.valueOf(new Date()));
                                           if (date1 != null) {
                                               if (new Date().compareTo(date1) >= 0) {
                                                   // Current date is greater(After) than database date
                                                   eveTextTkt.setText("This is a past event");
                                                   Log.d("com greater1", "databse date:-" + date1 + "Current Date :-" + new Date());
                                               } else {
                                                   // Current date is Lesser(Before) than database date
                                                   eveTextTkt.setText("Pre-Book Donor Pass");
                                                   Log.d("com lesser1", "databse date:-" + date1 + "Current Date :-" + new Date());
                                               }
                                           }else {
                                               eveTextTkt.setText("No Ticket");
                                           }
                                       }

                                       else if (eveFullTktSTS.equals("7")) {
                                           // Codes 7 to 10 get their labels without any date
                                           // check.
                                           eveTextTkt.setText("Get Invitation");
                                       } else if (eveFullTktSTS.equals("8")) {
                                           eveTextTkt.setText("Buy Ticket");
                                       } else if (eveFullTktSTS.equals("9")) {
                                           eveTextTkt.setText("Call/Email");
                                       } else if (eveFullTktSTS.equals("10")) {
                                           eveTextTkt.setText("Click here to view");
                                       }

                                   }

                            } catch(JSONException e)

                            {
                                e.printStackTrace();
                            }
                        } else

                        {
                            // Reached only when the body is the "1" marker. Because onResponse
                            // already runs on the main thread, runOnUiThread runs the toast at
                            // once.
                            returnJsonValFull = "0";

                            dataMain.clear();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "No Label", Toast.LENGTH_LONG).show();
                                }
                            });

                        }


                    }

                }
            }

                    , new Response.ErrorListener() {

                @Override
                public void onErrorResponse (VolleyError error){
                // Network and server errors show Volley's message and end the progress bar.
                progressBarEveFullView.setVisibility(View.INVISIBLE);
                // After an error the event fields stay null, so the map, share and ticket handlers
                // below find no event data and the like handler returns early.
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            })

                    ;

                    //Adding request to request queue
                    RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
                    requestQueue.add(eventFullMainLabelrequest);


             //Add to Favourites
            eveFullViewLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Get current date by SimpleDateFormat
                    Date dateFull = new Date();
                    System.out.println(dateFull);
                    SimpleDateFormat sdfFull = new SimpleDateFormat("yyyy-MM-dd");
                    System.out.println(sdfFull.format(dateFull));
                    Date todaydate = null;

                    try {
                        todaydate = sdfFull.parse(sdfFull.format(dateFull));

                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }

                    Date currentdate = todaydate;
                    System.out.println("today date:"+todaydate+"clicl date:"+eveFullDate);

                    Date dbdate = null;
                    try {
                        // No date before the event has loaded
                        dbdate = eveFullDate == null ? null : sdfFull.parse(eveFullDate);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Nothing to like without an event date that reads
                    if (dbdate == null) return;

                    /* Compare current date with Database Date
                    * if db date >= Current date
                    * date is ok
                    * else
                    * date is not ok
                    */
                    if (currentdate.equals(dbdate) || dbdate.after(currentdate)){

                        // A fresh task is needed on every click, because executing the same
                        // AsyncTask instance twice throws IllegalStateException.
                        ADDLIKE = new AddFavourites();

                        //Call to POST Like to Url
                        ADDLIKE.execute(android_id, eveFullId, eveFullDate, eveFullTime);
                        System.out.println("date ok");
                    } else{
                        System.out.println("date not ok");
                        Toast.makeText(getApplicationContext(), "This is a past event", Toast.LENGTH_LONG).show();
                    }

                    //Toast the Click Message
                    final Snackbar snackBarLk = Snackbar
                            .make(relativeLayoutEveFull, "You Clicked Like!...", Snackbar.LENGTH_LONG)
                            .setAction("Please Wait...", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });

                    // Changing action button text color
                    snackBarLk.setActionTextColor(Color.WHITE);
                    // Changing message text color
                    View sbViewLk = snackBarLk.getView();
                    TextView textViewLk = (TextView) sbViewLk.findViewById(R.id.snackbar_text);
                    textViewLk.setTextColor(Color.YELLOW);
                    snackBarLk.show();

                }
            });

            //View Location on Map
            eveFullViewLoca.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //Toast the Click Message
                    final Snackbar snackBarLk = Snackbar
                            .make(relativeLayoutEveFull, "You Clicked Map!...", Snackbar.LENGTH_LONG)
                            .setAction("Please Wait...", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });

                    // Changing action button text color
                    snackBarLk.setActionTextColor(Color.WHITE);
                    // Changing message text color
                    View sbViewLk = snackBarLk.getView();
                    TextView textViewLk = (TextView) sbViewLk.findViewById(R.id.snackbar_text);
                    textViewLk.setTextColor(Color.YELLOW);
                    snackBarLk.show();


                    // check latitude is set
                    if (eveFullLati != null && !eveFullLati.equalsIgnoreCase("0") && !eveFullLati.equalsIgnoreCase("")) {
                        Intent intent=new Intent(EventFullView.this, MapsActivity.class) ;
                        intent.putExtra("latitude", eveFullLati);
                        intent.putExtra("longitude", eveFullLongi);
                        intent.putExtra("venueFull",eveFullVenue);
                        startActivity(intent);
                    }
                    else{
                        Toast.makeText(getApplicationContext(), "Sorry !..Not Identified venue Location",Toast.LENGTH_SHORT).show();
                    }
                }
            });

        //Share the Image in Social Media
        eveFullViewShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Toast the Click Message
                final Snackbar snackBarLk = Snackbar
                        .make(relativeLayoutEveFull, "You Clicked Share icon!...", Snackbar.LENGTH_LONG)
                        .setAction("Please Wait...", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });

                // Changing action button text color
                snackBarLk.setActionTextColor(Color.WHITE);
                // Changing message text color
                View sbViewLk = snackBarLk.getView();
                TextView textViewLk = (TextView) sbViewLk.findViewById(R.id.snackbar_text);
                textViewLk.setTextColor(Color.YELLOW);
                snackBarLk.show();

                // Share the Image
                Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.drmenu);

                OutputStream fOut = null;
                File root = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES) + "/" + "LatestShare.jpg");
                // The file is written before the permission check below; if the write throws, the
                // exception is printed and the Uri still points at this path.
                try {
                    fOut = new FileOutputStream(root);
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    fOut.flush();
                    fOut.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Uri imgSh = Uri.parse("file://" + root.getPath());

                // On API 23 and later the chooser opens only when write permission is already
                // granted. Otherwise a request is made and the user must tap share again, because
                // onRequestPermissionsResult only logs the result.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (checkPermission()) {
                        // Permission granted already, build the share intents

                        List<Intent> targetShareIntents=new ArrayList<Intent>();
                        Intent shareIntent=new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, imgSh);
                        // Built from the event fields, so before the reply every part reads
                        // "null". Note there is no space before "Date:", so the accompanist name
                        // runs straight into it.
                        final String textForPin = "Artist Name: " + eveFullArtist + " Accompanist Name: " + eveFullAccomp + "Date:" + dateModEve + " Time:" +eveFullTime+" Venue:"+eveFullVenue + " App Url: https://play.google.com/store/apps/details?id="+PACKAGE_NAME;

                        // Loop the target apps and filter out the apps we want to support share the images
                        PackageManager pm = getApplicationContext().getPackageManager();
                        List<ResolveInfo> resInfosImage = pm.queryIntentActivities(shareIntent, 0);
                        for (ResolveInfo resolveInfo : resInfosImage) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            // The non-short-circuit | evaluates all three tests; the first is
                            // matched with contains, the other two need an exact package name.
                            if(packageName.contains("com.facebook.katana")| TextUtils.equals(packageName, "com.whatsapp")| TextUtils.equals(packageName, "com.google.android.gm")){

                                if (TextUtils.equals(packageName, "com.facebook.katana")) {
                                    intent.setPackage(packageName);
                                    intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                                    // The intent goes into the list before its type and text are
                                    // set, which still works because the list holds the same
                                    // object that is then changed.
                                    targetShareIntents.add(intent);
                                    intent.setType("text/plain");
                                    intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id="+PACKAGE_NAME);
                                } else {

                                    intent.setType("image/jpeg");
                                    intent.putExtra(Intent.EXTRA_STREAM, imgSh);
                                    intent.putExtra(Intent.EXTRA_TEXT, textForPin);
                                    intent.setPackage(packageName);
                                    targetShareIntents.add(intent);
                                }
                            }
                        }
                        pm.queryIntentActivities(shareIntent, 0);

                        // The last target opens the chooser, the others are offered as initial intents
                        Intent pick = Intent.createChooser(targetShareIntents.isEmpty() ? shareIntent : targetShareIntents.remove(targetShareIntents.size() - 1), "Select app to share");

                        // For example, with matches A, B and C, C is removed and becomes the
                        // chooser's target while A and B are offered as initial intents, so each
                        // app appears once; with no match the plain shareIntent is the target and
                        // the extra array is empty.
                        pick.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                        startActivity(pick);


                    } else {
                        requestPermission();
                    }
                } else {

                    // Before API 23 the storage permission is granted at install, so this branch
                    // builds the same chooser without any check. Two differences: the first
                    // package gets a fixed store link instead of one built from PACKAGE_NAME, and
                    // the text has two spaces before "Time:".
                    List<Intent> targetShareIntents=new ArrayList<Intent>();
                    Intent shareIntent=new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imgSh);
                    final String textForPin = "Artist Name: " + eveFullArtist + " Accompanist Name: " + eveFullAccomp + "Date:" + dateModEve + "  Time:" +eveFullTime+" Venue:"+eveFullVenue + " App Url: https://play.google.com/store/apps/details?id="+PACKAGE_NAME;

                    // Loop the target apps and filter out the apps we want to support share the images
                    PackageManager pm = getApplicationContext().getPackageManager();
                    List<ResolveInfo> resInfosImage = pm.queryIntentActivities(shareIntent, 0);
                    for (ResolveInfo resolveInfo : resInfosImage) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        // Same selection as the API 23 branch: three package names, the first
                        // matched by contains and the others exactly.
                        if(packageName.contains("com.facebook.katana")| TextUtils.equals(packageName, "com.whatsapp")| TextUtils.equals(packageName, "com.google.android.gm")){

                            if (TextUtils.equals(packageName, "com.facebook.katana")) {
                                intent.setPackage(packageName);
                                intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                                targetShareIntents.add(intent);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.lokas.idonor&hl=en");
                            } else {

                                intent.setType("image/jpeg");
                                intent.putExtra(Intent.EXTRA_STREAM, imgSh);
                                intent.putExtra(Intent.EXTRA_TEXT, textForPin);
                                intent.setPackage(packageName);

                                targetShareIntents.add(intent);
                            }
                        }
                    }
                    pm.queryIntentActivities(shareIntent, 0);

                    // The last target opens the chooser, the others are offered as initial intents
                    Intent pick = Intent.createChooser(targetShareIntents.isEmpty() ? shareIntent : targetShareIntents.remove(targetShareIntents.size() - 1), "Select app to share");

                    pick.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                    startActivity(pick);

                }

                }

        });

        //Event Fullview Book Button for Ticket
        eveTktBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No ticket status before the event has loaded
                if (eveFullTktSTS == null) return;

                // Codes 3, 4 and 5 are tested with separate if statements, while code 6 heads an
                // else-if chain that also covers 2 and 7 to 10. Since the codes are distinct, at
                // most one branch acts on a click, and codes 0, 1 or unknown values do nothing.
                if (eveFullTktSTS.equals("3")) {
                    // Same parse as the label: date and time joined with a space in English hh:mm
                    // a form, so the label and the button agree on past or future.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH);
                    Date  date1 = null;

                    String date2=eveFullDate+" "+eveFullTime;
                    try {
                        date1 = format.parse(eveFullDate+" "+eveFullTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Log.d("GET_FULL1",eveFullDate+" "+eveFullTime);
                    Log.d("GET_FULL2", String.valueOf(date1));
                    // The label says "No Ticket" when the date or time does not read
                    if (date1 == null) return;
                    // Codes 3 to 6 open the Ticket screen only before the event start time.
                    if (new Date().compareTo(date1) >= 0) {
                        // Current date is greater(After) than database date
                        Toast.makeText(getApplicationContext(), "This is a past event", Toast.LENGTH_LONG).show();
                        Log.d("com greater1", "databse date:-" + date1 + "Current Date :-" + new Date());
                    } else {
                        // Current date is Lesser(Before) than database date
                        Intent ticket = new Intent(EventFullView.this, Ticket.class);
                        ticket.putExtra("evetktname", "Ticket Details");    // Ticket layout Name Purpose
                        ticket.putExtra("evIds", eveFullId);                // Event Id
                        ticket.putExtra("evArt", eveFullArtist);            // Event Artist
                        ticket.putExtra("evVen", eveFullStreet + " - " + eveFullArea);        // Event Venue
                        ticket.putExtra("evOrg", eveFullOrga);              // Event Organiser
                        ticket.putExtra("evDate", eveFullDate);             // Event Date
                        ticket.putExtra("evTime", eveFullTime);             // Event Time

                        //for using the GMAP
                        if (eveFullLati != null && !eveFullLati.equalsIgnoreCase("0") && !eveFullLati.equalsIgnoreCase("")) {
                            ticket.putExtra("latitude", eveFullLati);       // Latitude - value
                            ticket.putExtra("longitude", eveFullLongi);     // Longitude - value
                            ticket.putExtra("venueFull", eveFullVenue);     // Event Venue
                        }
                        startActivity(ticket);
                        System.out.println("date ok");
                        Log.d("com lesser1", "databse date:-" + date1 + "Current Date :-" + new Date());
                    }
                }

                // Code 4 follows the same timing rule as code 3 and opens Ticket with the donor
                // pass heading.
                if (eveFullTktSTS.equals("4")) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH);
                    Date  date1 = null;

                    String date2=eveFullDate+" "+eveFullTime;
                    try {
                        date1 = format.parse(eveFullDate+" "+eveFullTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Log.d("GET_FULL1",eveFullDate+" "+eveFullTime);
                    Log.d("GET_FULL2", String.valueOf(date1));
                    // The label says "No Ticket" when the date or time does not read
                    if (date1 == null) return;
                    if (new Date().compareTo(date1) >= 0) {
                        // Current date is greater(After) than database date
                        Toast.makeText(getApplicationContext(), "This is a past event", Toast.LENGTH_LONG).show();
                        Log.d("com greater1", "databse date:-" + date1 + "Current Date :-" + new Date());
                    } else {
                        // Current date is Lesser(Before) than database date
                        Intent ticket = new Intent(EventFullView.this, Ticket.class);
                        ticket.putExtra("evetktname", "Donor Pass Details");    // Ticket layout Name Purpose
                        ticket.putExtra("evIds", eveFullId);                // Event Id
                        ticket.putExtra("evArt", eveFullArtist);            // Event Artist
                        ticket.putExtra("evVen", eveFullStreet + " - " + eveFullArea);        // Event Venue
                        ticket.putExtra("evOrg", eveFullOrga);              // Event Organiser
                        ticket.putExtra("evDate", eveFullDate);             // Event Date
                        ticket.putExtra("evTime", eveFullTime);             // Event Time

                        //for using the GMAP
                        if (eveFullLati != null && !eveFullLati.equalsIgnoreCase("0") && !eveFullLati.equalsIgnoreCase("")) {
                            ticket.putExtra("latitude", eveFullLati);       // Latitude - value
                            ticket.putExtra("longitude", eveFullLongi);     // Longitude - value
                            ticket.putExtra("venueFull", eveFullVenue);     // Event Venue
                        }
                        startActivity(ticket);
                        System.out.println("date ok");
                        Log.d("com lesser1", "databse date:-" + date1 + "Current Date :-" + new Date());
                    }
                }

                // Code 5 follows the same timing rule and opens Ticket with the pre-book heading.
                if (eveFullTktSTS.equals("5")) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH);
                    Date  date1 = null;

                    String date2=eveFullDate+" "+eveFullTime;
                    try {
                        date1 = format.parse(eveFullDate+" "+eveFullTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Log.d("GET_FULL1",eveFullDate+" "+eveFullTime);
                    Log.d("GET_FULL2", String.valueOf(date1));
                    // The label says "No Ticket" when the date or time does not read
                    if (date1 == null) return;
                    if (new Date().compareTo(date1) >= 0) {
                        // Current date is greater(After) than database date
                        Toast.makeText(getApplicationContext(), "This is a past event", Toast.LENGTH_LONG).show();
                        Log.d("com greater1", "databse date:-" + date1 + "Current Date :-" + new Date());
                    } else {
                        // Current date is Lesser(Before) than database date
                        Intent ticket = new Intent(EventFullView.this, Ticket.class);
                        ticket.putExtra("evetktname", "Pre-Book Ticket Details");    // Ticket layout Name Purpose
                        ticket.putExtra("evIds", eveFullId);                // Event Id
                        ticket.putExtra("evArt", eveFullArtist);            // Event Artist
                        ticket.putExtra("evVen", eveFullStreet + " - " + eveFullArea);        // Event Venue
                        ticket.putExtra("evOrg", eveFullOrga);              // Event Organiser
                        ticket.putExtra("evDate", eveFullDate);             // Event Date
                        ticket.putExtra("evTime", eveFullTime);             // Event Time

                        //for using the GMAP
                        if (eveFullLati != null && !eveFullLati.equalsIgnoreCase("0") && !eveFullLati.equalsIgnoreCase("")) {
                            ticket.putExtra("latitude", eveFullLati);       // Latitude - value
                            ticket.putExtra("longitude", eveFullLongi);     // Longitude - value
                            ticket.putExtra("venueFull", eveFullVenue);     // Event Venue
                        }
                        startActivity(ticket);
                        System.out.println("date ok");
                        Log.d("com lesser1", "databse date:-" + date1 + "Current Date :-" + new Date());
                    }
                }

                // Code 6 follows the same timing rule and opens Ticket with the pre-book donor
                // pass heading.
                if (eveFullTktSTS.equals("6")) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH);
                    Date  date1 = null;

                    String date2=eveFullDate+" "+eveFullTime;
                    try {
                        date1 = format.parse(eveFullDate+" "+eveFullTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Log.d("GET_FULL1",eveFullDate+" "+eveFullTime);
                    Log.d("GET_FULL2", String.valueOf(date1));
                    // The label says "No Ticket" when the date or time does not read
                    if (date1 == null) return;
                    if (new Date().compareTo(date1) >= 0) {
                        // Current date is greater(After) than database date
                        Toast.makeText(getApplicationContext(), "This is a past event", Toast.LENGTH_LONG).show();
                        Log.d("com greater1", "databse date:-" + date1 + "Current Date :-" + new Date());
                    } else {
                        // Current date is Lesser(Before) than database date
                        Intent ticket = new Intent(EventFullView.this, Ticket.class);
                        ticket.putExtra("evetktname", "Pre-Book Donor Pass");    // Ticket layout Name Purpose
                        ticket.putExtra("evIds", eveFullId);                // Event Id
                        ticket.putExtra("evArt", eveFullArtist);            // Event Artist
                        ticket.putExtra("evVen", eveFullStreet + " - " + eveFullArea);        // Event Venue
                        ticket.putExtra("evOrg", eveFullOrga);              // Event Organiser
                        ticket.putExtra("evDate", eveFullDate);             // Event Date
                        ticket.putExtra("evTime", eveFullTime);             // Event Time

                        //for using the GMAP
                        if (eveFullLati != null && !eveFullLati.equalsIgnoreCase("0") && !eveFullLati.equalsIgnoreCase("")) {
                            ticket.putExtra("latitude", eveFullLati);       // Latitude - value
                            ticket.putExtra("longitude", eveFullLongi);     // Longitude - value
                            ticket.putExtra("longitude", eveFullLongi);     // Longitude - value
                            ticket.putExtra("venueFull", eveFullVenue);     // Event Venue
                        }
                        startActivity(ticket);
                        System.out.println("date ok");
                        Log.d("com lesser1", "databse date:-" + date1 + "Current Date :-" + new Date());
                    }
                }
                else if (eveFullTktSTS.equals("2")) {
                    // Get current date by SimpleDateFormat
                    Date dateFull = new Date();
                    System.out.println(dateFull);
                    SimpleDateFormat sdfFull = new SimpleDateFormat("yyyy-MM-dd");
                    System.out.println(sdfFull.format(dateFull));
                    Date todaydate = null;

                    try {
                        todaydate = sdfFull.parse(sdfFull.format(dateFull));

                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }

                    Date currentdate = todaydate;
                    System.out.println("today date:"+todaydate+"clicl date:"+eveFullDate);

                    Date dbdate = null;
                    try {
                        // eveFullDate cannot be null here: onResponse assigns it before
                        // eveFullTktSTS, and the guard at the top of onClick ensures eveFullTktSTS
                        // was set.
                        dbdate = sdfFull.parse(eveFullDate);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (dbdate == null) return;

                    /* Compare current date with Database Date
                    * if db date >= Current date
                    * date is ok
                    * else
                    * date is not ok
                    */
                    if (currentdate.equals(dbdate) || dbdate.after(currentdate)){

                        Uri uri = Uri.parse("smsto:5550100123");
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                        // The body joins date, artist, organiser, venue and time with commas, for
                        // example "30/12/2024,Name,Sabha,Hall,06:30 PM" followed by the note about
                        // name and ticket count.
                        intent.putExtra("sms_body", eveDatesFulls+","+ eveFullArtist+","+ eveFullOrga+","+eveFullVenue+","+ eveFullTime+ " (Please specify your name and the number of tickets you require)");
                        startActivity(intent);
                    } else{
                        System.out.println("date not ok");
                        Toast.makeText(getApplicationContext(), "This is a past event", Toast.LENGTH_LONG).show();
                    }

                } else if (eveFullTktSTS.equals("7")) {
                    // ACTION_DIAL only fills in the dialer; the user still places the call, so no
                    // call permission is used.
                    String phoneNumber = eveFullMob;
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null));
                    startActivity(callIntent);
                } else if (eveFullTktSTS.equals("8")) {
                    // Codes 8 and 10 open the weburl from the reply with whatever app handles
                    // ACTION_VIEW for it.
                    String url = eveFulluurl;
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } else if (eveFullTktSTS.equals("9")) {
                    // Code 9 prefers the phone number and falls back to email; when both are empty
                    // the click does nothing.
                    if (!"".equals(eveFullMob)) {
                        String phoneNumber = eveFullMob;
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null));
                        startActivity(callIntent);
                    } else if (!"".equals(eveFullEmail)) {
                        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

                        /* Fill it with Data */
                        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{eveFullEmail});
                        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Need Ticket");

                        /* Send it off to the Activity-Chooser */
                        emailIntent.setType("message/rfc822");
                        startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
                    }
                } else if (eveFullTktSTS.equals("10")) {
                    String url = eveFulluurl;
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }

            }
        });

    }

    /**
     * True only when WRITE_EXTERNAL_STORAGE is granted right now; the share handler calls it only
     * on API 23 and later.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {

        // Both branches ask for the permission; when the system says a rationale should be shown,
        // a toast explaining the reason appears alongside the dialog.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, WRITE_PERMISSION_REQUEST);
            Toast.makeText(getApplicationContext(), "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();

        } else {
            ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, WRITE_PERMISSION_REQUEST);
        }

    }

    //Checking onRequestPermissionResult
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case WRITE_PERMISSION_REQUEST:

                // grantResults can be empty when the request is interrupted, so the length is
                // checked before reading the first entry. Either way the result is only logged and
                // the share does not restart.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.e("value", "Permission Granted, Now you can use local drive .");

                } else {

                    Log.e("value", "Permission Denied, You cannot use local drive .");

                }
                break;
        }
    }

    /**
     * Posts a like for the event to the server
     * and shows the result
     */
    class AddFavourites extends AsyncTask<String, Void, String> {
        /**
         * The dialog is created with the activity as its context when the task object is made,
         * that is, on the like click.
         */
        private ProgressDialog progressDialog = new ProgressDialog(EventFullView.this);
        String result = "";
        String result1 = "";

        //Method is called to initiate the progress bar
        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the main thread before doInBackground, so the dialog shows
            // before the POST starts.
            progressDialog.setMessage("Processing.....");
            progressDialog.show();
        }


        @Override
        protected String doInBackground(String... strings) {
            // Expects exactly four arguments in the order given by execute; fewer would throw
            // ArrayIndexOutOfBoundsException.
            final String getDeviceId = strings[0];
            final String getMaId = strings[1];
            final String getMaDate = strings[2];
            final String getMaTime = strings[3];
            System.out.println(getDeviceId+" "+getMaId+" "+getMaDate+" "+getMaTime);

            //Adding values to the Namevaluepair
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // Six form fields are posted: the four task arguments and the two session ids read in
            // onCreate.
            nameValuePairs.add(new BasicNameValuePair("cdevId", getDeviceId));
            nameValuePairs.add(new BasicNameValuePair("maId", getMaId));
            nameValuePairs.add(new BasicNameValuePair("maDate", getMaDate));
            nameValuePairs.add(new BasicNameValuePair("maTime", getMaTime));
            nameValuePairs.add(new BasicNameValuePair("fausrid", usrids));
            nameValuePairs.add(new BasicNameValuePair("fausruniqid", usruniqids));
            //Encoding POST data
            try {
                HttpClient httpClient = new DefaultHttpClient();
                // The endpoint is built from ACTIVE_URL alone, whatever applocType chose in
                // onCreate.
                HttpPost httpPost = new HttpPost(QuickstartPreferences.ACTIVE_URL + "add_favourites.php");
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse response = httpClient.execute(httpPost);

                HttpEntity entity = response.getEntity();

                InputStream inputStream = entity.getContent();

                // The reply is read as UTF-8, line by line, with "\n" added after each line. For
                // example a reply {"issets":"1"} becomes that text plus a newline, which
                // JSONObject still accepts as trailing whitespace.
                BufferedReader reader = new BufferedReader(new InputStreamReader(

                        inputStream, "UTF-8"), 8);

                StringBuilder stringBuilder = new StringBuilder();
                String line = null;

                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line + "\n");
                }

                return stringBuilder.toString();

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Any network or encoding error ends with null.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread with the value doInBackground returned, so toasts and the
            // dialog can be used directly.
            super.onPostExecute(s);
            System.out.println("Postvalue"+s);


            JSONObject jsonObject = null;
            String postval = null;
            try {
                // A network failure gives null, which is no JSON either
                jsonObject = new JSONObject(s == null ? "" : s);
                // A reply without an "issets" key throws JSONException, which is ignored here and
                // leaves postval null.
                postval = jsonObject.getString("issets");
                System.out.println("PostvalueDate "+postval);

            } catch (JSONException e) {
            }

            // postval stays null when the reply is not JSON or has no "issets" key. "1" means the
            // like was added; any other value is shown as already added.
            if ("1".equals(postval)) {
                Toast.makeText(getApplicationContext(), "You liked this Event!", Toast.LENGTH_LONG).show();
            } else if (postval == null) {
                Toast.makeText(getApplicationContext(), "Could not add this event, please try again", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "It's been already added", Toast.LENGTH_LONG).show();
            }
            //Method is called to dismiss the progressbar
            progressDialog.dismiss();

        }



    }
}
