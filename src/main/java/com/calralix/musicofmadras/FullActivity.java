/*
 * Shows the concerts for one date in a vertical list, narrowed by an artist, type, sabha or venue
 * id when the launching intent carries one. onCreate builds a single request URL from those extras
 * and the device id; loadFullLabelList then fetches it with Volley and refills dataMain, which the
 * MyadapterFullData rows read by position, and a swipe refresh repeats the same request. Binding a
 * row fires that row's own click handler. The handler loads the row's event into the ViewHolder
 * and wires its date, time, favourite, map, share and ticket views to calendar inserts, the
 * AddFavourites POST, MapsActivity, a share chooser, Ticket or a prefilled SMS. The first
 * connection check and later connectivity changes only show a snackbar, and GetDataFull is a
 * background-thread loader that fills the same list from the same URL through HttpHandler.
 */
package com.calralix.musicofmadras;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.calralix.musicofmadras.network.ConnectivityReceiver;
import com.calralix.musicofmadras.network.HttpHandler;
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
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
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

/**
 * Screen state lives in instance fields that the loaders, the adapter and its ViewHolders all
 * reach through the outer instance. Implementing ConnectivityReceiverListener lets MyApp deliver
 * network changes to onNetworkConnectionChanged once onResume has registered this activity.
 */
public class FullActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {
    // One queue serves every load of this screen; it is stopped when the screen is destroyed
    private RequestQueue requestQueue;

    /**
     * Request code passed with the storage permission request and matched in
     * onRequestPermissionsResult; any int works as long as both places use the same one.
     */
    private static final int WRITE_PERMISSION_REQUEST = 4;

    /**
     * Static, so it holds the URL built by whichever instance ran onCreate last;
     * loadFullLabelList, the swipe refresh and GetDataFull all read it rather than rebuilding it.
     */
    private static String url;
    /**
     * Application package name, appended to the store link in the share text on Android M and
     * later.
     */
    private static String PACKAGE_NAME;

    //Log Tag
    private String TAG = FullActivity.class.getSimpleName();
    /**
     * JSON key names for one event. GetDataFull reads through these, while loadFullLabelList
     * spells the same keys out as literals, so a renamed key must change in both places.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_UNIQID = "uniq_id";
    private static final String KEY_ARTIST = "artist";
    private static final String KEY_ACCOMP1 = "accomp";
    private static final String KEY_TYPE = "type";
    private static final String KEY_SABHA = "sabha";
    private static final String KEY_VENUE = "venue";
    private static final String KEY_LATIT = "latitude";
    private static final String KEY_LONGIT = "longitude";
    private static final String KEY_STREETM = "street";
    private static final String KEY_AREAM = "area";
    private static final String KEY_DATE = "date";
    private static final String KEY_TIME = "time";
    private static final String KEY_FAV = "check_fav";
    private static final String KEY_TktStatus = "ticketStatus";
    private static final String KEY_STATUS = "status";


    //RecyclerView
    private RecyclerView full_act;

    /**
     * Event list shared by reference with every adapter built here: clearing or refilling it
     * changes what the current adapter shows, and row clicks look events up in it by position.
     */
    List<MainData> dataMain;

    ArrayList<HashMap<String, String>> contactList;
    private ProgressBar progressBarFull;
    private TextView emptyFull;
    private RelativeLayout relfull;
    /**
     * Filter values taken from the launching intent; datecur goes into the id parameter and at
     * most one of the four ids is added to the URL.
     */
    private String datecur,artistiD, concertiD, sabhaiD, venueiD;
    /**
     * Session values read in onCreate and sent with each favourite POST as fausrid and
     * fausruniqid; a change to the session while this screen is open is not picked up.
     */
    private String usrids,usruniqids;
    /**
     * Set to "1" when the last reply held events and to "0" when the server answered with the bare
     * "1" that means none.
     */
    private String returnJsonValFull;
    /**
     * Most recent favourite task; a new one is made for each tap because an AsyncTask instance can
     * be executed only once.
     */
    AddFavourites ADDFAV = null;
    /**
     * Settings.Secure.ANDROID_ID of the device, sent as devid in the list URL and as cdevId in the
     * favourite POST.
     */
    private String android_id;
    private SwipeRefreshLayout swipeFull;
    private SessionManager sessionManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed as the default handler, so it receives uncaught exceptions from any thread in
        // the process that has no handler of its own, not just from this screen.
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this));
        setContentView(R.layout.activity_full);

        android_id = Settings.Secure.getString(this.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        PACKAGE_NAME = this.getApplicationContext().getPackageName();

        sessionManager = new SessionManager();
        usrids = sessionManager.getPreferences(this, "usrId");
        usruniqids = sessionManager.getPreferences(this, "usrUniqId");
        Log.d("UserId", usrids);
        Log.d("UserUniqId", usruniqids);

        Toolbar toolbarfull = (Toolbar) findViewById(R.id.toolbarfull);
        setSupportActionBar(toolbarfull);


        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Label");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);


        Calligrapher calligrapher;
        calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, "fonts/OratorStd.otf", true);


        relfull = (RelativeLayout) findViewById(R.id.relfull);

        // Each extra may be absent; getStringExtra then gives null, which the URL choice below
        // treats the same as "0" or an empty string.
        Intent fullintent = getIntent();
        //Date
        datecur = fullintent.getStringExtra("dateSet");
        //artist id
        artistiD = fullintent.getStringExtra("artid");
        //concert id (sangeethasabhaid)
        concertiD = fullintent.getStringExtra("typeid");
        //sabha id
        sabhaiD = fullintent.getStringExtra("sabid");
        //venue id
        venueiD = fullintent.getStringExtra("venid");

        //Recyclerview id
        full_act = (RecyclerView) findViewById(R.id.act_full);
        // The list exists before the first request, so the callbacks and the adapter always have
        // an object to clear or read.
        dataMain = new ArrayList<>();
        //Progress bar
        progressBarFull = (ProgressBar) findViewById(R.id.progressBar_full);

        swipeFull = (SwipeRefreshLayout) findViewById(R.id.swipRefreshed_full);

        emptyFull = (TextView) findViewById(R.id.nofull);

        if (artistiD == null) {

            artistiD = "";

        }else if (concertiD == null) {

            concertiD = "";

        }else if (sabhaiD == null) {

            sabhaiD = "";

        }else if (venueiD == null) {

            venueiD = "";

        }

        Log.e(TAG, "Response from Act: Date" + datecur
                + " art" + artistiD
                + "conc " + concertiD
                + " sabh "+  sabhaiD
                + " venue " + venueiD
                + " device "  +android_id
        );

        // The first id, in the order artist, type, sabha, venue, that is not null, "0" or empty
        // picks the filter parameter ida, idc, ids or idv. For example, artid "0" with typeid "12"
        // skips the artist test and appends &idc=12 after the date.
        if (artistiD != null && !artistiD.equalsIgnoreCase("0") && !artistiD.equalsIgnoreCase("")){

            url = QuickstartPreferences.ACTIVE_URL + "fileget/date_get.php?id="+datecur+"&ida="+artistiD+"&devid="+android_id;

        }else if (concertiD != null && !concertiD.equalsIgnoreCase("0") && !concertiD.equalsIgnoreCase("")){

            url = QuickstartPreferences.ACTIVE_URL + "fileget/date_get.php?id="+datecur+"&idc="+concertiD+"&devid="+android_id;

        }else if (sabhaiD != null && !sabhaiD.equalsIgnoreCase("0") && !sabhaiD.equalsIgnoreCase("")){

            url = QuickstartPreferences.ACTIVE_URL + "fileget/date_get.php?id="+datecur+"&ids="+sabhaiD+"&devid="+android_id;

        }else if (venueiD != null && !venueiD.equalsIgnoreCase("0") && !venueiD.equalsIgnoreCase("")){

            url = QuickstartPreferences.ACTIVE_URL + "fileget/date_get.php?id="+datecur+"&idv="+venueiD+"&devid="+android_id;

        }else {

            // With no usable id, the request asks for sabha 0 alongside the date.
            url = QuickstartPreferences.ACTIVE_URL + "fileget/date_get.php?id="+datecur+"&ids=0&devid="+android_id;

        }


        // The connection check only shows a snackbar. The list request below is still sent either
        // way.
        checkConnection();

        loadFullLabelList();


        // SWIPE REFRESH
        swipeFull.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull repeats the same URL; the refresh spinner is stopped in both the success
                // and the error callbacks of loadFullLabelList.
                loadFullLabelList();
            }
        });

    }


    //checking network connection
    private void checkConnection() {

        // Reads the connection state once; later changes arrive through
        // onNetworkConnectionChanged.
        boolean isConnected = ConnectivityReceiver.isConnected();
        showSnack(isConnected);
    }

    // Showing the status in Snackbar with color option
    private void showSnack(boolean isConnected) {

        // When connected, a short notice appears and FLAG_NOT_TOUCHABLE is cleared so the window
        // takes touches. When disconnected, a notice stays until it is acted on or dismissed, and
        // its RETRY action opens the Wi-Fi settings.
        if (isConnected) {

            // Remove all the FLAGS
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Snackbar snackbar = Snackbar
                    .make(relfull, "Connecting.....", Snackbar.LENGTH_SHORT);
            // Changing message text color
            View sView = snackbar.getView();
            // The message view is found through the design library's id so that only its text
            // colour changes: white when online, yellow when offline.
            TextView tv = (TextView) sView.findViewById(android.support.design.R.id.snackbar_text);
            tv.setTextColor(Color.WHITE);

            snackbar.show();

        } else {

            Snackbar snackbar = Snackbar
                    .make(relfull, "Sorry! No Internet Connection", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));

                        }
                    });

            // Changing message text color
            View sView = snackbar.getView();
            TextView tv = (TextView) sView.findViewById(android.support.design.R.id.snackbar_text);
            tv.setTextColor(Color.YELLOW);
            snackbar.show();
        }

    }

    @Override
    public void onResume() {
        // Registering here rather than in onCreate re-attaches this activity as the listener each
        // time it returns to the foreground.
        super.onResume();

        // register connection status listener
        MyApp.getInstance().setConnectivityListener(this);
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Callback will be triggered when there is change in
     * network connection
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Reuses the same snackbar logic as the first check, so every change shows a new notice.
        showSnack(isConnected);
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.fullviiew_menu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {


            case R.id.add:
                // If HomeActivity is already in the task, CLEAR_TOP finishes the activities above
                // it, this one included; otherwise a new HomeActivity starts on top.
                startActivityAfterCleanup(HomeActivity.class);
                return true;

            case android.R.id.home:
                // The toolbar's up arrow just closes this screen, returning to whatever launched
                // it.
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //Starts the given activity, clearing the activities above it
    private void startActivityAfterCleanup(Class<?> cls) {

        Intent intent = new Intent(getApplicationContext(), cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    /**
     * Queues one GET for url and rebuilds the list from the reply. A body of exactly "1" means no
     * events: the list is cleared and the empty label is shown. Any other body is parsed as a JSON
     * object with an "android" array holding one object per event, and a new adapter is set over
     * the refilled dataMain.
     */
    private void loadFullLabelList() {


        // Showing progress bar before making http request
        progressBarFull.setVisibility(View.VISIBLE);

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                //Hiding the progressbar
                progressBarFull.setVisibility(View.INVISIBLE);

                if (response != null) {

                    // The server signals an empty day with the bare string "1"; any other text,
                    // including an error page, goes to the JSON parser.
                    if (!response.equals("1")) {

                        //clearing the old list entries
                        if (dataMain != null) {
                            // Old rows go first, so a refresh replaces the list rather than
                            // appending to it.
                            dataMain.clear();

                        }
                        returnJsonValFull = "1";
                        //Hide no label text
                        emptyFull.setVisibility(View.GONE);

                        //Shows the RecyclerView
                        full_act.setVisibility(View.VISIBLE);

                        try {
                            //converting the string to json object
                            JSONObject jsonObject = new JSONObject(response);

                            //getting the "android" json array from the object
                            JSONArray array = jsonObject.getJSONArray("android");
                            Log.e(TAG, "Response from url Full: " + array);
                            //going through all elements in the json array
                            for (int i = 0; i < array.length(); i++) {

                                MainData data = new MainData();

                                JSONObject jsonObject1 = array.getJSONObject(i);

                                // getString throws when a key is absent, so one event missing any
                                // of these seventeen keys ends the loop and skips the adapter
                                // set-up below. Numeric values come back as their text.
                                data.mid = jsonObject1.getString("id");
                                data.mtitle = jsonObject1.getString("title");
                                data.muniq_id = jsonObject1.getString("uniq_id");
                                data.martist = jsonObject1.getString("artist");
                                data.maccomp1 = jsonObject1.getString("accomp");
                                data.mtype = jsonObject1.getString("type");
                                data.msabha = jsonObject1.getString("sabha");

                                data.mvenue = jsonObject1.getString("venue");
                                data.mlatit = jsonObject1.getString("latitude");
                                data.mlongit = jsonObject1.getString("longitude");
                                data.mstreet = jsonObject1.getString("street");
                                data.marea = jsonObject1.getString("area");

                                data.mdate = jsonObject1.getString("date");
                                data.mtime = jsonObject1.getString("time");
                                data.mticketstatus = jsonObject1.getString("ticketStatus");
                                data.mfav = jsonObject1.getString("check_fav");
                                data.mstatus = jsonObject1.getString("status");

                                //adding the event details to a generic array list
                                dataMain.add(data);
                            }

                            //Setting up the layout manager
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
                            // A new vertical layout manager and adapter are made on every
                            // successful load; setHasFixedSize tells the RecyclerView that adapter
                            // changes do not alter its own size.
                            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            //adding the layout manager to recyclerview
                            full_act.setLayoutManager(linearLayoutManager);
                            //Constant size
                            full_act.setHasFixedSize(true);


                            // The adapter keeps the same dataMain reference, so later clears in
                            // this activity reach it directly.
                            MyadapterFullData myadapterFullData = new MyadapterFullData(FullActivity.this,dataMain);
                            full_act.setAdapter(myadapterFullData);

                        } catch (JSONException e) {
                            // On a parse error the spinner below still stops, but the list keeps
                            // whatever was added before the failure.
                            e.printStackTrace();
                        }

                        //Stop refresh
                        swipeFull.setRefreshing(false);

                    } else {

                        returnJsonValFull = "0";
                        swipeFull.setRefreshing(false);
                        // The list is cleared here too, so an adapter from an earlier load, which
                        // shares it, now has no rows.
                        dataMain.clear();
                        //Shows no label text
                        emptyFull.setVisibility(View.VISIBLE);
                        //Hide RecyclerView
                        full_act.setVisibility(View.GONE);

                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "No Label" , Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // On network or HTTP failure a toast is shown, and the progress bar and refresh
                // spinner stop.
                progressBarFull.setVisibility(View.INVISIBLE);
                swipeFull.setRefreshing(false);
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });

        // Adding request to request queue
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getApplicationContext());
        // Volley runs the request off the main thread and calls both listeners above on the main
        // thread, which is why they can touch views directly.
        requestQueue.add(strReq);
    }


    /**
     * True only when WRITE_EXTERNAL_STORAGE is granted; the share button checks this on Android M
     * and later.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // Both branches make the same request. When the system reports that a rationale should be
        // shown, a long toast explaining the storage use appears as well.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new
                    String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_PERMISSION_REQUEST);
            Toast.makeText(getApplicationContext(), "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(this, new
                    String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case WRITE_PERMISSION_REQUEST:

                // The grant result is only logged and nothing is retried, so the user has to tap
                // share again after allowing storage.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.e("value", "Permission Granted, Now you can use local drive .");

                } else {

                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
        }
    }

    /*SECTION FOR FAVOURITES*/

    //async task for adding favourites
    class AddFavourites extends AsyncTask<String, Void, String> {

        /**
         * Created with the activity as its context when the task object is built, which happens on
         * the main thread inside the favourite click handler.
         */
        private ProgressDialog progressDialog = new ProgressDialog(FullActivity.this);

        String result = "";
        String result1 = "";

        @Override
        protected void onPreExecute() {
            // Shown on the main thread before the POST starts and dismissed at the end of
            // onPostExecute, so it covers the screen for the whole request.
            progressDialog.setMessage("Processing.....");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... id) {


            // Arguments arrive as device id, event id, event date and event time, the order used
            // by the favourite click handler's execute call; fewer than four would throw here.
            String cdevId = id[0];
            String maId = id[1];

            String maDate = id[2];

            String maTime = id[3];

            System.out.println(cdevId + " " + maId + " " + maDate + " " + maTime);


            // Form fields are sent URL-encoded in the POST body; the two session ids come from the
            // activity's fields rather than from the arguments.
            List<NameValuePair> pairList = new ArrayList<>();

            pairList.add(new BasicNameValuePair("cdevId", cdevId));
            pairList.add(new BasicNameValuePair("maId", maId));
            pairList.add(new BasicNameValuePair("maDate", maDate));
            pairList.add(new BasicNameValuePair("maTime", maTime));
            pairList.add(new BasicNameValuePair("fausrid", usrids));
            pairList.add(new BasicNameValuePair("fausruniqid", usruniqids));

            try {

                // A new Apache HTTP client is made for every call; execute blocks this background
                // thread until the reply arrives.
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(QuickstartPreferences.ACTIVE_URL + "add_favourites.php");

                httpPost.setEntity(new UrlEncodedFormEntity(pairList));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                InputStream isr = httpEntity.getContent();

                // The reader's buffer size is 8 characters, and each line read gets a newline
                // appended, so the returned text ends with one.
                BufferedReader reader = new BufferedReader(new InputStreamReader(isr, "UTF-8"), 8);

                StringBuilder sb = new StringBuilder();

                String line;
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

            // Any protocol, encoding or I/O failure is printed and yields null, which
            // onPostExecute reports as a failed add.
            return null;
        }

        @Override
        protected void onPostExecute(String result2) {
            super.onPostExecute(result2);
            System.out.println("Postvalue" + result2);

            String newResult = null;

            try {

                // A network failure gives null, which is no JSON either
                JSONObject jsonObject = new JSONObject(result2 == null ? "" : result2);
                // The reply must be a JSON object with an "issets" field. getString also accepts a
                // number there, so 1 and "1" both become the text "1".
                newResult = jsonObject.getString("issets");


                System.out.println("PostvalueDate " + newResult);

            } catch (JSONException e) {
                // newResult stays null when the response is not valid JSON
            }

            // Only an "issets" value of "1" counts as added. A reply that could not be parsed is a
            // failure; any other value shows the "already added" message.
            if ("1".equals(newResult)) {

                Toast.makeText(getApplicationContext(), "Event added to favorites!", Toast.LENGTH_LONG).show();

            } else if (newResult == null) {

                Toast.makeText(getApplicationContext(), "Could not add this event, please try again", Toast.LENGTH_LONG).show();

            } else {

                Toast.makeText(getApplicationContext(), "It's been already added", Toast.LENGTH_LONG).show();

            }

            // The dialog is dismissed after the toast on every path, since a JSON error is caught
            // above.
            progressDialog.dismiss();

        }
    }


    /*Handling recyclerview clicks (Full View)*/

    public class MyadapterFullData extends RecyclerView.Adapter<MyadapterFullData.ViewHolder> implements View.OnClickListener{

        /**
         * These fields are shared by all rows and each bind overwrites them; the click handlers
         * read their own row's copy in the ViewHolder.
         */
        String mId,mTitle,mUniqid,mArtist,mAccomp1,mType,mSabha;
        String mVenue,mLatit,mLongit,mStreet,mArea,mDate,mTime;
        String mStatus,mTktStatus,mFav;
        List<MainData> dataMain = Collections.emptyList();
        Context context;
        String newdf;

        /**
         * Stores the list reference, not a copy, so getItemCount and every bind follow later
         * changes to the activity's dataMain.
         */
        public MyadapterFullData(Context context, List<MainData> data) {
            this.dataMain = data;
        }

        @Override
        public void onClick(View view) {

            int viewPosition = getItemCount();

        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Each row is inflated from full_details without attaching it to the parent, because
            // RecyclerView attaches rows itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.full_details, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {

            // Each bind first copies the event into the adapter-wide fields, which later binds
            // overwrite; only the views set below keep this row's values.
            final MainData dataCurrent = dataMain.get(position);

            mId = dataCurrent.mid;
            mTitle = dataCurrent.mtitle;
            mUniqid = dataCurrent.muniq_id;
            mArtist = dataCurrent.martist;
            mAccomp1 = dataCurrent.maccomp1;
            mType = dataCurrent.mtype;

            mSabha = dataCurrent.msabha;
            mVenue = dataCurrent.mvenue;
            mLatit = dataCurrent.mlatit;
            mLongit = dataCurrent.mlongit;
            mStreet = dataCurrent.mstreet;
            mArea = dataCurrent.marea;

            mDate = dataCurrent.mdate;
            mTime = dataCurrent.mtime;
            mTktStatus = dataCurrent.mticketstatus;
            mFav = dataCurrent.mfav;
            mStatus = dataCurrent.mstatus;


            Log.d("GET_FULL",mArtist +" "+ mSabha +" "+ mType +" "+ mDate +" "+ mTime +" "+ mAccomp1 +" "+ mVenue);

        if (mAccomp1 == null) {

            mAccomp1 = "";

        }


            //Formatting Date
            newdf = mDate;
            if (mDate != null) {
                try {
                    // The server date "yyyy-MM-dd" is shown as "dd/MM/yyyy", for example
                    // 2017-12-20 becomes 20/12/2017. If parsing fails, the date shows as it came.
                    Date dateMain = new SimpleDateFormat("yyyy-MM-dd").parse(mDate);
                    DateFormat mainDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                    newdf = mainDateFormat.format(dateMain);
                    System.out.println(newdf);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            //TIME AND DATE FORMATING TO ADD TO CALENDAR
            Date date = null;
            // hh is the hour from 1 to 12 and is combined with the AM/PM marker. For example,
            // "2017-12-20 06:30 PM" parses to 18:30 in the device time zone. The English locale
            // makes AM/PM parse regardless of the device language.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH);
            String dateTime = mDate + " " + mTime;
            {
                try {
                    // A parse failure leaves date null; the ticket label then depends on that only
                    // for status "3".
                    date = simpleDateFormat.parse(mDate + " " + mTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }


            Log.d("GET_FULL1",mDate+" "+mTime);
            Log.d("GET_FULL2", String.valueOf(date));


            //Binding ArrayList(dataMain) items to text view
            holder.artname.setAllCaps(true);
            holder.artname.setText(mArtist);
            holder.sabha.setText(mSabha);
            holder.type.setText(mType);
            holder.kdate.setText(newdf);
            holder.kdate.setPaintFlags(holder.kdate.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            holder.ktime.setText(mTime);
            holder.ktime.setPaintFlags(holder.ktime.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            holder.accomp.setText(mAccomp1);
            // The venue line joins street and area with " - "; the venue field itself is used only
            // by the map, calendar and share actions.
            holder.venue.setText(mStreet+" - "+mArea);


            /*ARRAYLIST ITEMS ARE CHECKED AND CHANGED ACCORDING TO TEXT*/
            //Ticket
            if (mTktStatus.equals("0")){

                // Ticket status codes map to labels: "0" free, "1" ticketed, "2" ask by SMS, "3"
                // buy unless past, and "4" bookings opening a day before. Any other code sets no
                // text.
                holder.ticket.setText("FREE");

            }else if (mTktStatus.equals("1")){

                holder.ticket.setText("TICKETED");

            }else if (mTktStatus.equals("2")){

                holder.ticket.setText("SMS FOR TICKET");

            }else if (mTktStatus.equals("3")){

                Log.d("New Date", String.valueOf(new Date()));
                // Status "3" needs the full date and time; a value that does not parse shows "No
                // Ticket".
                if (date != null) {
                    // compareTo is at least 0 once the current time has reached the start. An
                    // event starting at 18:30 therefore reads as past from 18:30:00 on, and shows
                    // "BUY TICKET" only before that.
                    if (new Date().compareTo(date) >= 0) {
                        holder.ticket.setText("This is a past event");
                        Log.d("com greater1", "databse date:-" + date + "Current Date :-" + new Date());
                    } else {
                        holder.ticket.setText("BUY TICKET");
                        Log.d("com lesser1", "databse date:-" + date + "Current Date :-" + new Date());
                    }
                } else {
                    holder.ticket.setText("No Ticket");
                }

            }else if (mTktStatus.equals("4")){

                holder.ticket.setText("BOOKINGS OPEN ONE DAY PRIOR TO EVENT");

            }

            //Favourites
            if (mFav.equals("0")){

                // A check_fav of "0" shows the grey icon; any other value, not only "1", shows the
                // black one.
                holder.favicon.setImageResource(R.drawable.favnewgrey);

            }else{

                holder.favicon.setImageResource(R.drawable.favnewblack);

            }
            // Fires the row's click listener right away, so the per-view listeners it installs
            // exist as soon as the row is shown. Without this, the date, time, favourite, map,
            // share and ticket views do nothing until the row itself is tapped.
            holder.itemView.callOnClick();

        } //endof bindView


        @Override
        public int getItemCount() {
            // Counts the shared list at the moment RecyclerView asks.
            return dataMain.size();
        }

        //extending viewholder class in recycler view adapter without creating an extra class
        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView artname, kdate, ktime, accomp, venue, sabha, type,ticket;
            ImageView artimg, mapicon, favicon, shareicon;
            // This row's own event: the listeners below read these, not the adapter's fields
            String mId, mTitle, mUniqid, mArtist, mAccomp1, mSabha, mVenue, mArea, mStreet, mLatit, mLongit, mDate, mTime, mFav, mTktStatus, newdf;


            public ViewHolder(View itemView) {

                super(itemView);

                artname = (TextView) itemView.findViewById(R.id.artname);
                kdate = (TextView) itemView.findViewById(R.id.kdate);
                ktime = (TextView) itemView.findViewById(R.id.ktime);
                accomp = (TextView) itemView.findViewById(R.id.accomp);
                venue = (TextView) itemView.findViewById(R.id.venue);
                sabha = (TextView) itemView.findViewById(R.id.sabha);
                type = (TextView) itemView.findViewById(R.id.type);
                mapicon = (ImageView) itemView.findViewById(R.id.map_icon);
                favicon = (ImageView) itemView.findViewById(R.id.fav_icon);
                shareicon = (ImageView) itemView.findViewById(R.id.share_icon);
                ticket = (TextView) itemView.findViewById(R.id.ticket_txt);


                //setting click listener to the entire item row of recyclerview when row is clicked
                itemView.setOnClickListener(new View.OnClickListener() {
                    // This listener does no visible work on its own. Each run reloads the row's
                    // event into the ViewHolder fields and replaces the listeners on the row's
                    // child views, so those listeners see the event the row currently shows.
                    @Override
                    public void onClick(View view) {

                        // A UTC calendar that receives the event time read as if it were UTC; its
                        // millisecond value is printed below.
                        final Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

                        // getPosition gives the adapter position the holder was bound to, so a
                        // recycled holder reads its new event when bind fires this handler again.
                        MainData data = dataMain.get(getPosition());
                        mId = data.mid;
                        mTitle = data.mtitle;
                        mUniqid = data.muniq_id;
                        mArtist = data.martist;
                        mAccomp1 = data.maccomp1;
                        mSabha = data.msabha;
                        mVenue = data.mvenue;
                        mArea = data.marea;
                        mStreet = data.mstreet;
                        mLatit = data.mlatit;
                        mLongit = data.mlongit;
                        mDate = data.mdate;
                        mTime = data.mtime;
                        mFav = data.mfav;
                        mTktStatus = data.mticketstatus;


                        //TIME AND DATE FORMATING TO ADD TO CALENDAR
                        String mainDateNtime = null;
                            String dateAndTime = mDate+" "+mTime;
                            // Two formats: the server's "yyyy-MM-dd hh:mm a" text goes in, and a
                            // compact 24-hour "yyyyMMddHHmmss" text comes out.
                            DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH);
                            try {
                                System.out.println(df.format(simpleDateFormat.parse(dateAndTime)));
                                Log.d("GET_DATE1",""+mainDateNtime);
                                // For a time of "06:30 PM" the result is the eight date digits
                                // followed by 183000. If the text does not parse, it stays null
                                // and both calendar actions below return without doing anything.
                                mainDateNtime = df.format(simpleDateFormat.parse(dateAndTime));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }


                            //Reading the date as UTC to get the milli seconds
                            SimpleDateFormat utcformat = new SimpleDateFormat("yyyyMMddHHmmss", java.util.Locale.ENGLISH);
                            // Reading the same digits as UTC gives a different instant from the
                            // local reading whenever the device zone is not UTC.
                            utcformat.setTimeZone(TimeZone.getTimeZone("UTC"));

                            try {
                                // If the earlier parse failed, mainDateNtime is null: nothing to read.
                                if (mainDateNtime != null) {
                                    cal.setTime(utcformat.parse(mainDateNtime));
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        System.out.println(cal.getTimeInMillis());

                        Date eventDate = null;
                        SimpleDateFormat eventDateSDF = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
                        try {
                            if (mainDateNtime != null) {
                                // Parsing the compact text back in the default zone yields the
                                // same instant as the first local parse; both calendar intents use
                                // this value.
                                eventDate = eventDateSDF.parse(mainDateNtime);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Log.d("GET_DATE",""+eventDate);

                        //Formatting Date
                        newdf = mDate;
                        // This newdf is the ViewHolder's own copy, used by the share text and the
                        // SMS body; it falls back to the raw server date if that date does not
                        // parse.
                        if (mDate != null) {
                            try {
                                Date dateMain = new SimpleDateFormat("yyyy-MM-dd").parse(mDate);
                                DateFormat mainDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                                newdf = mainDateFormat.format(dateMain);
                                System.out.println(newdf);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        //CALENDAR STARTS HERE!
                        {
                            // The event time is captured in a final local, so the listener keeps
                            // the value computed for this run even after a later bind replaces it.
                            final Date finalDate = eventDate;
                            kdate.setOnClickListener(new View.OnClickListener() { //Calendar

                                @Override
                                public void onClick(View v) {
                                    // No time to add when the event's date or time does not read
                                    if (finalDate == null) return;

                                    {

                                        Snackbar snackbar = Snackbar
                                                .make(relfull, "You Clicked Add to Calendar!...", Snackbar.LENGTH_LONG)
                                                .setAction("Please Wait...", new View.OnClickListener() {
                                                    // The action handler is empty, so tapping "Please
                                                    // Wait..." only dismisses the snackbar.
                                                    @Override
                                                    public void onClick(View view) {

                                                    }
                                                });

                                        snackbar.setActionTextColor(Color.WHITE);

                                        // Changing message text color
                                        View sView = snackbar.getView();
                                        TextView tv = (TextView) sView.findViewById(android.support.design.R.id.snackbar_text);
                                        tv.setTextColor(Color.YELLOW);
                                        snackbar.show();


                                        // Devices below API 14 get the generic calendar edit
                                        // intent; all others take the CalendarContract branch with
                                        // ACTION_INSERT.
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                            // old API

                                            Calendar cal = Calendar.getInstance();

                                            Intent intent = new Intent(Intent.ACTION_EDIT);
                                            intent.setType("vnd.android.cursor.item/event");
                                            intent.putExtra("beginTime", finalDate.getTime());
                                            intent.putExtra("allDay", true);
                                            intent.putExtra("rrule","FREQ=YEARLY;UNTIL=" + finalDate.getTime()+"3600000");
                                            // 60 * 60 * 1000 ms, so the entry lasts one hour from
                                            // the event start.
                                            intent.putExtra("endTime", finalDate.getTime() + 60 * 60 * 1000);
                                            //now sending title to your event
                                            intent.putExtra("title", mTitle);

                                            startActivity(intent);


                                        } else {
                                            // API 14+

                                            Calendar cal = Calendar.getInstance();

                                            if (Build.VERSION.SDK_INT >= 14) {
                                                // The insert screen is prefilled with a one-hour
                                                // slot from the event time (3600000 ms), the event
                                                // title, the artist as description and the venue as
                                                // location, marked busy. The user still confirms the
                                                // entry in the calendar app.
                                                Intent intent = new Intent(Intent.ACTION_INSERT)
                                                        .setData(CalendarContract.Events.CONTENT_URI)
                                                        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, finalDate.getTime())
                                                        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, finalDate.getTime()+3600000)
                                                        .putExtra(CalendarContract.Events.TITLE, mTitle)
                                                        .putExtra(CalendarContract.Events.DESCRIPTION, mArtist)
                                                        .putExtra(CalendarContract.Events.EVENT_LOCATION, mVenue)
                                                        .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY)

                                                        .putExtra(Intent.EXTRA_EMAIL, "contact@example.com");

                                                startActivity(intent);

                                            }

                                        }
                                    }
                                }
                            });
                        }



                            //SEPERATE CALENDAR FOR TIME
                        {
                            final Date finalDate = eventDate;
                            // Works like the date listener, except that the entry uses the artist
                            // as the title and the sabha as the description.
                            ktime.setOnClickListener(new View.OnClickListener() { //Calendar

                                @Override
                                public void onClick(View v) {
                                    // No time to add when the event's date or time does not read
                                    if (finalDate == null) return;

                                    {

                                        Snackbar snackbar = Snackbar
                                                .make(relfull, "You Clicked Add to Calendar!...", Snackbar.LENGTH_LONG)
                                                .setAction("Please Wait...", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {

                                                    }
                                                });

                                        snackbar.setActionTextColor(Color.WHITE);

                                        // Changing message text color
                                        View sView = snackbar.getView();
                                        TextView tv = (TextView) sView.findViewById(android.support.design.R.id.snackbar_text);
                                        tv.setTextColor(Color.YELLOW);
                                        snackbar.show();


                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                            // old API

                                            Calendar cal = Calendar.getInstance();

                                            Intent intent = new Intent(Intent.ACTION_EDIT);
                                            intent.setType("vnd.android.cursor.item/event");
                                            intent.putExtra("beginTime", finalDate.getTime());
                                            intent.putExtra("allDay", true);
                                            intent.putExtra("rrule","FREQ=YEARLY;UNTIL=" + finalDate.getTime()+"3600000");
                                            intent.putExtra("endTime", finalDate.getTime() + 60 * 60 * 1000);
                                            //now sending title to your event
                                            intent.putExtra("title", mArtist);

                                            startActivity(intent);


                                        } else {
                                            // API 14+

                                            Calendar cal = Calendar.getInstance();

                                            if (Build.VERSION.SDK_INT >= 14) {
                                                Intent intent = new Intent(Intent.ACTION_INSERT)
                                                        .setData(CalendarContract.Events.CONTENT_URI)
                                                        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, finalDate.getTime())
                                                        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, finalDate.getTime()+3600000)
                                                        .putExtra(CalendarContract.Events.TITLE, mArtist)
                                                        .putExtra(CalendarContract.Events.DESCRIPTION, mSabha)
                                                        .putExtra(CalendarContract.Events.EVENT_LOCATION, mVenue)
                                                        .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY)

                                                        .putExtra(Intent.EXTRA_EMAIL, "contact@example.com");

                                                startActivity(intent);

                                            }

                                        }
                                    }
                                }
                            });
                        }






                        // Only events dated today or later can be added. The check compares
                        // calendar days, not times, so an event earlier today still counts.
                        favicon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {


                                //Date formatting
                                java.util.Date utilDate = new java.util.Date();
                                System.out.println(utilDate);

                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                System.out.println(sdf.format(utilDate));

                                //Parsing all date to date datatype
                                Date date1 = null;
                                try {
                                    // Formatting and reparsing with the date-only pattern sets
                                    // today's time to midnight, so it can equal an event date
                                    // parsed the same way.
                                    date1 = sdf.parse(sdf.format(utilDate));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                Date date2 = null;

                                System.out.println("today date:"+date1+"clicl date:"+mDate);

                                try {
                                    // An unreadable date ends the click with no icon change,
                                    // request or snackbar.
                                    date2 = sdf.parse(mDate);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                if (date2 == null) return;


                                //DATE CHECKING IF PAST EVENT OR NOT
                                if (date1.equals(date2) || date2.after(date1)) {

                                    // The icon turns black before the server answers, and a failed
                                    // or duplicate add does not turn it grey again.
                                    Picasso.with(FullActivity.this)
                                            .load(R.drawable.favnewblack) //This is optional the default color is grey
                                            .placeholder(R.drawable.favnewgrey)
                                            .error(R.drawable.favnewgrey)
                                            .into(favicon);

                                    ADDFAV = new AddFavourites();
                                    ADDFAV.execute(android_id, mId, mDate, mTime);


                                    System.out.println("date ok");

                                } else {

                                    System.out.println("date not ok");
                                    Toast.makeText(getApplicationContext(), "This is a past event", Toast.LENGTH_LONG).show();
                                }

                                // This snackbar shows whether or not the date check passed.
                                Snackbar snackbar = Snackbar
                                        .make(relfull, "You Clicked Favourites!...", Snackbar.LENGTH_LONG)
                                        .setAction("Please Wait...", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {



                                            }
                                        });

                                snackbar.setActionTextColor(Color.WHITE);
                                View sView = snackbar.getView();
                                TextView tv = (TextView) sView.findViewById(android.support.design.R.id.snackbar_text);
                                tv.setTextColor(Color.YELLOW);
                                snackbar.show();

                            }
                        });



                        // The snackbar appears before the location test, so it shows even when no
                        // map opens.
                        mapicon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {


                                Snackbar snackbar = Snackbar
                                        .make(relfull, "You Clicked Map!...", Snackbar.LENGTH_LONG)
                                        .setAction("Please Wait...", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                            }
                                        });

                                snackbar.setActionTextColor(Color.WHITE);
                                View sView = snackbar.getView();
                                TextView tv = (TextView) sView.findViewById(android.support.design.R.id.snackbar_text);
                                tv.setTextColor(Color.YELLOW);
                                snackbar.show();

                                // A latitude that is null, "0" or empty counts as no location; the
                                // longitude is not checked.
                                if (mLatit != null && !mLatit.equalsIgnoreCase("0") && !mLatit.equalsIgnoreCase("")) {

                                    Intent  map_intent = new Intent(FullActivity.this, MapsActivity.class);

                                    // Coordinates go to MapsActivity as the strings received from
                                    // the server.
                                    map_intent.putExtra("latitude", mLatit);
                                    map_intent.putExtra("longitude", mLongit);
                                    map_intent.putExtra("venueFull", mVenue);

                                    startActivity(map_intent);

                                }else{

                                    Toast.makeText(getApplicationContext(), "Sorry !..Not Identified venue Location", Toast.LENGTH_SHORT).show();
                                }

                            }
                        });

                        // The image file is written first; the permission check and the chooser
                        // come after it.
                        shareicon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {


                                Snackbar snackbar = Snackbar
                                        .make(relfull, "You Clicked Share icon!...", Snackbar.LENGTH_LONG)
                                        .setAction("Please Wait...", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                            }
                                        });

                                snackbar.setActionTextColor(Color.WHITE);
                                View sView = snackbar.getView();
                                TextView tv = (TextView) sView.findViewById(android.support.design.R.id.snackbar_text);
                                tv.setTextColor(Color.YELLOW);
                                snackbar.show();

                                // The shared image is the bundled drmenu drawable, not anything
                                // taken from the event.
                                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.drmenu);

                                // The file goes to the public Pictures directory under a fixed
                                // name, so each share overwrites the previous LatestShare.jpg.
                                String extStorageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
                                OutputStream outStream = null;

                                File file = new File(extStorageDirectory, "LatestShare.jpg");
                                try {
                                    outStream = new FileOutputStream(file);
                                    // The image is written as JPEG at quality 100. A failure is
                                    // only printed, and the share continues with the same URI.
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                                    outStream.flush();
                                    outStream.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                                Uri uri = Uri.parse("file://"+file.getPath());

                                // From Android M, storage access needs a runtime grant; without it
                                // the chooser is not shown, and the permission request starts
                                // instead.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (checkPermission()) {


                                        final List<Intent> targetShareIntents = new ArrayList<Intent>();
                                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                                        // The text/plain type is used to find handlers, and this
                                        // intent is also the fallback target when none of them
                                        // match.
                                        shareIntent.setType("text/plain");
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                        // The share text lists artist, accompanist, formatted
                                        // date, time and venue, followed by a store link made from
                                        // PACKAGE_NAME.
                                        String strURL = "Artist Name: " + mArtist +" Accompanist Name: "+ mAccomp1
                                                + " Date:" + newdf +" Time:" +mTime+" Venue:"+ mVenue + " App Url: https://play.google.com/store/apps/details?id="+PACKAGE_NAME;

                                        final PackageManager pm = getApplicationContext().getPackageManager();
                                        // Lists the apps that accept a plain-text ACTION_SEND;
                                        // only those whose package matches one of the three names
                                        // below get a targeted intent.
                                        final List resInfo = pm.queryIntentActivities(shareIntent, 0);
                                        for (final Object aResInfo : resInfo) {
                                            final ResolveInfo ri = (ResolveInfo) aResInfo;
                                            final String packageName = ri.activityInfo.packageName;
                                            final Intent intent = new Intent(android.content.Intent.ACTION_SEND);


                                            // The first name is matched with contains, the other
                                            // two exactly.
                                            if ( packageName.contains("com.facebook.katana") | TextUtils.equals(packageName, "com.whatsapp") | TextUtils.equals(packageName, "com.google.android.gm") ) {

                                                if (TextUtils.equals(packageName, "com.facebook.katana")) {

                                                    // That app gets a text-only intent aimed at the
                                                    // exact activity found, carrying just the store
                                                    // link.
                                                    intent.setPackage(packageName);
                                                    intent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
                                                    targetShareIntents.add(intent);
                                                    intent.setType("text/plain");
                                                    intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id="+PACKAGE_NAME);

                                                }else{

                                                    // The other two apps get the image plus the full
                                                    // share text, aimed by package only.
                                                    intent.setType("image/jpeg");
                                                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                                                    intent.putExtra(Intent.EXTRA_TEXT, strURL);
                                                    intent.setPackage(packageName);
                                                    targetShareIntents.add(intent);

                                                }

                                            }


                                        }

                                        pm.queryIntentActivities(shareIntent, 0);

                                        // The last collected intent becomes the chooser's main
                                        // target, and the rest become initial intents. If none of
                                        // the three apps is installed, the plain share is offered.
                                        Intent chooser = Intent.createChooser(
                                                targetShareIntents.isEmpty() ? shareIntent : targetShareIntents.remove(targetShareIntents.size() - 1),
                                                "Select app to share");

                                        // The remaining targeted intents appear beside the main
                                        // target in the chooser; if only one app matched, the list
                                        // is now empty and only that app is offered.
                                        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                                                targetShareIntents.toArray(new Parcelable[]{}));
                                        startActivity(chooser);

                                    }else {
                                        // After a grant the share does not resume by itself; the
                                        // user taps the icon again.
                                        requestPermission();
                                    }
                                } else {

                                    // Before Android M no runtime check is made. The chooser is
                                    // built the same way, but this share text has no store link.
                                    final List<Intent> targetShareIntents = new ArrayList<Intent>();
                                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                                    shareIntent.setType("text/plain");
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                    String strURL = "Artist Name: " + mArtist +" Accompanist Name: "+ mAccomp1
                                            + " Date:" + newdf +" Time:" +mTime+" Venue:"+ mVenue;

                                    final PackageManager pm = getApplicationContext().getPackageManager();
                                    final List resInfo = pm.queryIntentActivities(shareIntent, 0);
                                    for (final Object aResInfo : resInfo) {
                                        final ResolveInfo ri = (ResolveInfo) aResInfo;
                                        final String packageName = ri.activityInfo.packageName;
                                        final Intent intent = new Intent(android.content.Intent.ACTION_SEND);


                                        if ( packageName.contains("com.facebook.katana") | TextUtils.equals(packageName, "com.whatsapp") | TextUtils.equals(packageName, "com.google.android.gm") ) {

                                            if (TextUtils.equals(packageName, "com.facebook.katana")) {

                                                intent.setPackage(packageName);
                                                intent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
                                                targetShareIntents.add(intent);
                                                intent.setType("text/plain");
                                                intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.lokas.idonor&hl=en");

                                            }else{

                                                intent.setType("image/jpeg");
                                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                                                intent.putExtra(Intent.EXTRA_TEXT, strURL);
                                                intent.setPackage(packageName);
                                                targetShareIntents.add(intent);

                                            }

                                        }


                                    }

                                    pm.queryIntentActivities(shareIntent, 0);

                                    Intent chooser = Intent.createChooser(
                                            targetShareIntents.isEmpty() ? shareIntent : targetShareIntents.remove(targetShareIntents.size() - 1),
                                            "Select app to share");

                                    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                                            targetShareIntents.toArray(new Parcelable[]{}));
                                    startActivity(chooser);

                                }



                            }
                        });

                        // Only statuses "3" and "2" react to a tap; taps on the other labels do
                        // nothing.
                        ticket.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //Date formatting
                                Date date2 = null;

                                //HANDLING CLICK EVENTS FOR BUY TICKET (STATUS 3)

                                if (mTktStatus.equals("3")){

                                    // Status "3" compares the full start time, as the label set in
                                    // bind does, so the label and this click agree on which events
                                    // are past.
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH);
                                    String dateTime = mDate+" "+mTime;
                                    try {
                                        date2 = simpleDateFormat.parse(mDate+" "+mTime);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    Log.d("GET_FULL1",mDate+" "+mTime);
                                    Log.d("GET_FULL2", String.valueOf(date2));
                                    // The label says "No Ticket" when the date or time does not read
                                    if (date2 == null) return;

                                    // At or after the start time counts as past, and only a toast
                                    // appears.
                                    if(new Date().compareTo(date2) >= 0) {
                                        Toast.makeText(getApplicationContext(), "This is a past event", Toast.LENGTH_LONG).show();
                                        Log.d("com greater1", "databse date:-" + date2 + "Current Date :-" + new Date());
                                    } else {
                                        // Ticket receives the event id, artist, street and area,
                                        // sabha, and the raw date and time.
                                        Intent intent = new Intent(FullActivity.this, Ticket.class);
                                        intent.putExtra("evIds", mId);
                                        intent.putExtra("evArt", mArtist);

                                        intent.putExtra("evVen", mStreet+" - "+ mArea);

                                        intent.putExtra("evOrg", mSabha);
                                        intent.putExtra("evDate", mDate);
                                        intent.putExtra("evTime", mTime);
                                        // Location extras are added only when the latitude is
                                        // usable, matching the map button's test.
                                        if ((mLatit != null) && !mLatit.equalsIgnoreCase("0")  && !mLatit.equalsIgnoreCase("")){
                                            intent.putExtra("latitude", mLatit);
                                            intent.putExtra("longitude", mLongit);
                                            intent.putExtra("venueFull", mVenue);
                                        }
                                        startActivity(intent);
                                        System.out.println("date ok");
                                        Log.d("com lesser1", "databse date:-" + date2 + "Current Date :-" + new Date());
                                    }
                                    //HANDLING CLICK EVENTS FOR SMS FOR TICKET (STATUS 2)

                                }else if (mTktStatus.equals("2")){


                                    // Status "2" compares days only, as the favourite button does,
                                    // so the SMS stays available until the end of the event's
                                    // date.
                                    java.util.Date utilDate = new java.util.Date();
                                    System.out.println(utilDate);

                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    System.out.println(sdf.format(utilDate));

                                    //Parsing all date to date datatype
                                    Date date1 = null;
                                    try {
                                        date1 = sdf.parse(sdf.format(utilDate));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                    System.out.println("today date:"+date1+"clicl date:"+mDate);

                                    try {
                                        // An unreadable date ends the click with nothing shown.
                                        date2 = sdf.parse(mDate);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    if (date2 == null) return;


                                    //DATE CHECKING IF PAST EVENT OR NOT
                                    if (date1.equals(date2) || date2.after(date1)) {

                                        // Opens the messaging app with a prefilled message to a
                                        // fixed number; the user still has to send it.
                                        Uri uri = Uri.parse("smsto:5550100100");
                                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                                        // The body is the formatted date, artist, sabha, venue and
                                        // time separated by commas, followed by a request for the
                                        // sender's name and the number of tickets.
                                        intent.putExtra("sms_body",""+newdf+","+mArtist+","+mSabha+","+mVenue+","+mTime+" " + "(Please specify your name and the number of tickets you require)");
                                        startActivity(intent);

                                    } else {

                                        System.out.println("date not ok");
                                        Toast.makeText(getApplicationContext(), "This is a past event", Toast.LENGTH_LONG).show();
                                    }



                                }

                            }
                        });



                    }
                });

            }

        }


    }

    /*
   * Async task class to get json by making HTTP call
   * */


    private class GetDataFull extends AsyncTask<Void, Void, Void> {
        /**
         * Raw reply text, kept as a field so that onPostExecute can log it after the background
         * step.
         */
        String jsonStr;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

        }

        /**
         * Runs on a worker thread: fetches url through HttpHandler and appends the parsed events
         * to dataMain without clearing it first. Toasts go through runOnUiThread because this
         * method runs off the main thread.
         */
        @Override
        protected Void doInBackground(Void... arg0) {

            // Creating service handler class instance
            HttpHandler sh = new HttpHandler();


            // Making a request to url and getting response
            jsonStr = sh.makeServiceCall(url);

            Log.e(TAG, "Response from url Full: " + jsonStr);


            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    JSONArray array = jsonObj.getJSONArray("android");

                    // looping through all events

                    for (int i = 0; i < array.length(); i++) {
                        {
                            MainData data = new MainData();

                            JSONObject c = array.getJSONObject(i);

                            // Thirteen keys are read here. Street, area, ticketStatus and
                            // check_fav are not, so those MainData fields keep whatever MainData
                            // starts them with.
                            data.mid = c.getString(KEY_ID);
                            data.mtitle = c.getString(KEY_TITLE);
                            data.muniq_id = c.getString(KEY_UNIQID);
                            data.martist = c.getString(KEY_ARTIST);
                            data.maccomp1 = c.getString(KEY_ACCOMP1);
                            data.mtype = c.getString(KEY_TYPE);
                            data.msabha = c.getString(KEY_SABHA);
                            data.mvenue = c.getString(KEY_VENUE);
                            data.mlatit = c.getString(KEY_LATIT);
                            data.mlongit = c.getString(KEY_LONGIT);
                            data.mdate = c.getString(KEY_DATE);
                            data.mtime = c.getString(KEY_TIME);
                            data.mstatus = c.getString(KEY_STATUS);

                            //adding the event details to a generic array list
                            dataMain.add(data);

                        }


                    }
                    //end of for loop
                } catch (final JSONException e) {

                    // A JSON error on an empty reply is reported as no events for the date; any
                    // other parse failure shows the exception message.
                    if(jsonStr.isEmpty()) {

                        Log.e(TAG, "Response from Emppty url: " + jsonStr);
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "No Events in this Date" , Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        Log.e(TAG, "Json parsing error: " + e.getMessage());
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(),
                                        "Json parsing error: " + e.getMessage(),
                                        Toast.LENGTH_LONG)
                                        .show();
                            }
                        });
                    }
                }
            } else {
                // A null reply from HttpHandler is reported as a server failure.
                Log.e(TAG, "Couldn't get json from server.");
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "Couldn't get json from server. Check LogCat for possible errors!",
                                Toast.LENGTH_LONG)
                                .show();
                    }
                });

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after doInBackground and sets a fresh vertical layout and
            // adapter over dataMain, whatever the outcome of the fetch.
            super.onPostExecute(result);

            Log.d("result", String.valueOf(jsonStr));


            //Setting up the layout manager
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            //adding the layout manager to recyclerview
            full_act.setLayoutManager(linearLayoutManager);
            //Constant size
            full_act.setHasFixedSize(true);


            // Same adapter set-up as the Volley loader, sharing the same dataMain list.
            MyadapterFullData myadapterFullData = new MyadapterFullData(FullActivity.this,dataMain);
            full_act.setAdapter(myadapterFullData);

        }

    }
}
/*<-------------------------------- End of file(Full Activity) -------------------------->*/
