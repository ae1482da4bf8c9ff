/*
 * Shows the user's favourite events in a swipe-to-refresh list, and each row can add its event to
 * a calendar, open a map, share it, ask for tickets by SMS or remove it from the favourites.
 * onCreateView picks a favourites URL from the stored user id or, when none is stored, from the
 * device's ANDROID_ID. loadFavouritesList then fetches that URL through Volley, parses the
 * "android" array into MainData objects in dataMainFav, and installs a MyadapterFullFavData over
 * that same list. Each bound row fires its own click handler, which copies the row's event into
 * the ViewHolder and attaches the per-row action listeners. A confirmed removal is posted by the
 * RemoveFavourites AsyncTask and, when it succeeds, reloads the list through the same Volley path,
 * while connectivity changes only show a snackbar.
 */
package com.calralix.musicofmadras;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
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
import com.calralix.musicofmadras.model.MainData;
import com.calralix.musicofmadras.network.ConnectivityReceiver;
import com.calralix.musicofmadras.network.HttpHandler;
import com.calralix.musicofmadras.network.MyExceptionHandler;
import com.calralix.musicofmadras.network.SessionManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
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
 * Fragment that owns the list state, the request queue and the dialogs. As a
 * ConnectivityReceiverListener it receives onNetworkConnectionChanged calls once onResume has
 * passed it to the application object.
 */
public class FavouritesFullAct extends Fragment implements ConnectivityReceiver.ConnectivityReceiverListener {
    // One queue serves every load of this screen; it is stopped when the screen is destroyed
    private RequestQueue requestQueue;
    /**
     * Logs go out under FullActivity's simple class name, so this screen's messages share that
     * tag.
     */
    private String TAG = FullActivity.class.getSimpleName();

    /**
     * The list view whose layout manager and adapter are replaced after every successful load.
     */
    private RecyclerView full_actf;
    ArrayList<HashMap<String, String>> contactList;

    private RelativeLayout full1;
    /**
     * Static, so every instance of this fragment shares it. onCreateView sets it before the first
     * load, and each swipe refresh and GetFavourutes reuse it unchanged.
     */
    private static String url = null;

    //JSON Node Names
    private static final String KEY_TITLE = "title";
    /**
     * Each key is read with getString from every object of the "android" array. A key missing from
     * any one object throws JSONException, which stops that parse.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_UNIQID = "uniq_id";
    private static final String KEY_ARTIST = "artist";
    private static final String KEY_ACCOMP1 = "accomp";
    private static final String KEY_ACCOMP2 = "accomp2";
    private static final String KEY_ACCOMP3 = "accomp3";
    private static final String KEY_ACCOMP4 = "accomp4";
    private static final String KEY_TYPE = "type";
    private static final String KEY_SABHA = "sabha";
    private static final String KEY_VENUE = "venue";
    private static final String KEY_LATIT = "latitude";
    private static final String KEY_LONGIT = "longitude";
    private static final String KEY_STREETM = "street";
    private static final String KEY_AREAM = "area";
    private static final String KEY_DATE = "date";
    private static final String KEY_TIME = "time";
    private static final String KEY_TktStatus = "ticketStatus";
    private static final String KEY_STATUS = "status";

    /**
     * Shared list of parsed events. loadFavouritesList and GetFavourutes clear and refill it, and
     * the adapter keeps this same list object rather than a copy, so its row count follows
     * whatever the list holds.
     */
    List<MainData> dataMainFav;

    /**
     * Package name of the host app, set in onCreateView and appended to the store page address in
     * the share text.
     */
    private static String PACKAGE_NAME;
    private FrameLayout fav_full;

    /**
     * Settings.Secure.ANDROID_ID for this device. It becomes the favourites query id when no user
     * id is stored, and it is the cdevId sent with every removal.
     */
    private String android_idFav;

    private String returnJsonValFav;
    private SessionManager sessionManager;
    /**
     * Created lazily by showProgressDialog and reused on later calls. dismissProgressDialog closes
     * it, including when onDestroy calls that method.
     */
    private ProgressDialog pDialog;

    /**
     * Shown at the start of each load and hidden by either Volley callback; the swipe layout's own
     * spinner is stopped separately in those callbacks.
     */
    private ProgressBar progressBarFav;
    private SwipeRefreshLayout swipeFav;

    /**
     * Text shown in place of the list when the server answers "1".
     */
    private TextView emptyFav;

    private String datecur, concertiD, artistiD, sabhaiD, venueiD;
    private String usrids, usruniqids;

    private RelativeLayout fullDetailRelative;

    /**
     * Holds the latest RemoveFavourites task. A new one is created for every confirmed removal
     * because an AsyncTask instance can be executed only once.
     */
    RemoveFavourites REMFAV = null;


    /**
     * Builds the view and chooses the request URL before the first load, so both
     * loadFavouritesList, called near the end, and the refresh listener have a URL to fetch.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

        // initializing our default crash handler
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(getActivity()));
        View v = inflater.inflate(R.layout.fragment_favourites_full, container, false);
        getActivity().setTitle("Your Favourites");

        Calligrapher calligrapher = new Calligrapher(getActivity());
        calligrapher.setFont(getActivity(), "fonts/OratorStd.otf", true);

        // Getting the device id
        android_idFav = android.provider.Settings.Secure.getString(getActivity().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        // Stored statically for the share text built later in the row listeners.
        PACKAGE_NAME = getActivity().getPackageName();

        // The signed-in user's ids are read from preferences; a null or empty usrId below switches
        // the favourites query to the device id.
        sessionManager = new SessionManager();
        usrids = sessionManager.getPreferences(getContext(), "usrId");
        usruniqids = sessionManager.getPreferences(getContext(), "usrUniqId");
        Log.d("UserId", usrids);
        Log.d("UserUniqId", usruniqids);

        // fav_full is the anchor for every snackbar on this screen, including those shown from the
        // row listeners.
        fav_full = (FrameLayout) v.findViewById(R.id.fav_full);
        full_actf = (RecyclerView) v.findViewById(R.id.act_full_fav);
        progressBarFav = (ProgressBar) v.findViewById(R.id.progressBar_fav);
        swipeFav = (SwipeRefreshLayout) v.findViewById(R.id.swipRefreshed_fav);
        emptyFav = (TextView) v.findViewById(R.id.nofav);

        // Created before the first load so the Volley listener and the adapter have a list to
        // clear and fill.
        dataMainFav = new ArrayList<>();

        // Example: a stored usrId of "42" with usrUniqId "ab" gives
        // get_favourites.php?uid=42&uuid=ab under SERVER_URL. With no stored id, the query is
        // get_favourites.php?id= followed by the ANDROID_ID.
        if (usrids != null && !usrids.isEmpty()) {
            Log.d("memberid", "Not Empty" + usrids);
            Log.d("memberid", "Not Empty" + usrids);
            url = QuickstartPreferences.SERVER_URL + "api/fileget/get_favourites.php?uid=" + usrids + "&uuid=" + usruniqids;
        } else {
            Log.d("memberid", "Empty" + usrids);
            url = QuickstartPreferences.SERVER_URL + "api/fileget/get_favourites.php?id=" + android_idFav;
        }

        // internet connection check
        checkConnection();

        // The first load starts as soon as the view is built. It must run after the findViewById
        // calls above because it shows progressBarFav and later fills full_actf.
        loadFavouritesList();

        // A pull-down reloads the same url. Both Volley listeners stop the spinner with
        // setRefreshing(false) when the reply or the error arrives.
        swipeFav.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFavouritesList();
            }
        });
        return v;
    }

    /**
     * Checks connectivity once, when the view is created. Later changes arrive through
     * onNetworkConnectionChanged, which calls the same showSnack.
     */
    private void checkConnection() {
        // Manually checking internet connection
        boolean isConnected = ConnectivityReceiver.isConnected();

        showSnack(isConnected);
    }

    // Showing the status in Snackbar
    private void showSnack(boolean isConnected) {
        // When connected, a short "Connecting" notice appears in white text. Clearing
        // FLAG_NOT_TOUCHABLE lets the window take touches again and has no effect if the flag was
        // not set.
        if (isConnected) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Snackbar snackbar = Snackbar.make(fav_full, "Connecting.....", Snackbar.LENGTH_SHORT);
            View sbView = snackbar.getView();
            TextView tvError = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
            tvError.setTextColor(Color.WHITE);
            snackbar.show();
        } else {
            // When disconnected, the snackbar stays until it is dismissed or replaced. Its RETRY
            // action opens the Wi-Fi settings screen; it does not reload the list.
            Snackbar snackbar = Snackbar
                    .make(fav_full, "Sorry! No Internet Connection", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        }
                    });

            // Changing message text color
            View sbView = snackbar.getView();
            TextView tvError = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
            tvError.setTextColor(Color.YELLOW);
            snackbar.show();
        }

    }

    /**
     * Passes this fragment to the application object as the connectivity listener on every resume,
     * so a change after returning to the screen still reaches showSnack.
     */
    @Override
    public void onResume() {
        super.onResume();
        MyApp.getInstance().setConnectivityListener(this);
    }

    /**
     * Reacts to connectivity changes with the same snackbar as the manual check; the list is not
     * reloaded here.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);
    }

    /**
     * Builds the dialog on first use only and shows the same one on later calls. It is not
     * cancelable, so it stays up until dismissProgressDialog runs.
     */
    private void showProgressDialog(){
        if(pDialog==null){
            pDialog=new ProgressDialog(getActivity());
            pDialog.setMessage("Loading. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
        }
        pDialog.show();
    }

    /**
     * Does nothing when no dialog has been made yet or when the dialog is already hidden.
     */
    private void dismissProgressDialog(){
        if(pDialog!=null&&pDialog.isShowing()){
            pDialog.dismiss();
        }
    }

    /**
     * Closes the dialog so it is not left attached to a finishing window, and stops the shared
     * queue's dispatchers so queued requests are not sent after the screen is gone. Any callback
     * that still arrives returns early on the getActivity() check in the listeners.
     */
    @Override
    public void onDestroy() {
        dismissProgressDialog();
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Fetches url with a GET and rebuilds the list from scratch each time. Volley delivers both
     * the response and the error callback on the main thread, so the listeners update views
     * directly.
     */
    private void loadFavouritesList(){
        progressBarFav.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Nothing to show once the screen is left
                        if (getActivity() == null) return;
                        progressBarFav.setVisibility(View.INVISIBLE);
                        // The body "1" marks a user with no favourites. Any other body is parsed
                        // as a JSON object that holds an "android" array of events.
                        if (response!=null) {
                            if (!response.equals("1")){
                                if(dataMainFav!=null){
                                    // Clearing first keeps a refresh from adding the same events a
                                    // second time.
                                    dataMainFav.clear();
                                }
                                returnJsonValFav = "1";
                                emptyFav.setVisibility(View.GONE);
                                full_actf.setVisibility(View.VISIBLE);
                                JSONObject jsonObject = null;
                                // If the body is not JSON, lacks the "android" array, or a row
                                // lacks a key, the exception skips the adapter step below. The
                                // swipe spinner is still stopped after the catch.
                                try {
                                    jsonObject = new JSONObject(response);
                                    JSONArray result1 = jsonObject.getJSONArray("android");

                                    Log.e(TAG, "Response from url fav: " + result1);

                                    // looping through All Events
                                    for (int i = 0; i < result1.length(); i++) {

                                        // One MainData per array element, in server order, and
                                        // that order is the row order on screen.
                                        MainData mainD = new MainData();
                                        JSONObject jb = result1.getJSONObject(i);

                                        // Every getString runs before the add below, so an element
                                        // missing any key is never added, while elements parsed
                                        // before it stay in the list.
                                        mainD.mid = jb.getString(KEY_ID);
                                        mainD.mtitle = jb.getString(KEY_TITLE);
                                        mainD.muniq_id = jb.getString(KEY_UNIQID);
                                        mainD.martist = jb.getString(KEY_ARTIST);
                                        mainD.maccomp1 = jb.getString(KEY_ACCOMP1);
                                        mainD.mtype = jb.getString(KEY_TYPE);
                                        mainD.msabha = jb.getString(KEY_SABHA);
                                        mainD.mvenue = jb.getString(KEY_VENUE);
                                        mainD.mlatit = jb.getString(KEY_LATIT);
                                        mainD.mlongit = jb.getString(KEY_LONGIT);
                                        mainD.mstreet = jb.getString(KEY_STREETM);
                                        mainD.marea = jb.getString(KEY_AREAM);
                                        mainD.mdate = jb.getString(KEY_DATE);
                                        mainD.mtime = jb.getString(KEY_TIME);
                                        mainD.mticketstatus = jb.getString(KEY_TktStatus);
                                        mainD.mstatus = jb.getString(KEY_STATUS);

                                        dataMainFav.add(mainD);

                                    }

                                    // A new layout manager and adapter are installed on every
                                    // successful load rather than notifying the old adapter.
                                    // setHasFixedSize tells the RecyclerView that changes to its
                                    // items do not change its own size.
                                    LinearLayoutManager llm2 = new LinearLayoutManager(getActivity());
                                    llm2.setOrientation(LinearLayoutManager.VERTICAL);
                                    full_actf.setLayoutManager(llm2);
                                    full_actf.setHasFixedSize(true);
                                    MyadapterFullFavData adapter2 = new MyadapterFullFavData(getActivity(), dataMainFav);
                                    full_actf.setAdapter(adapter2);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                                swipeFav.setRefreshing(false);

                            } else {
                                  returnJsonValFav = "0";
                                    swipeFav.setRefreshing(false);
                                    dataMainFav.clear();
                                    // The empty state swaps the list for the "nofav" text and
                                    // tells the user with a long toast.
                                    emptyFav.setVisibility(View.VISIBLE);
                                    full_actf.setVisibility(View.GONE);

                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getActivity(), "You have not Favourited any event yet", Toast.LENGTH_LONG).show();
                                        }
                                    });

                                }

                        }
                    }
                    }
                ,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Nothing to show once the screen is left
                        if (getActivity() == null) return;
                        // A network failure shows the Volley error message and stops the progress
                        // bar and the swipe spinner.
                        progressBarFav.setVisibility(View.INVISIBLE);
                        swipeFav.setRefreshing(false);
                        Toast.makeText(getActivity(),error.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                });
        //adding our stringrequest to queue
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }

    /**
     * True only when WRITE_EXTERNAL_STORAGE is granted. The share icon checks this on API 23 and
     * above before it builds its share intents.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Requests the permission with code WRITE_PERMISSION_REQUEST in both cases. When the system
     * reports that a rationale should be shown, a long toast also explains the request.
     */
    private void requestPermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_PERMISSION_REQUEST);
            Toast.makeText(getActivity(), "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_PERMISSION_REQUEST);
        }

    }

    /**
     * Request code matched by onRequestPermissionsResult below.
     */
    private final static int WRITE_PERMISSION_REQUEST = 4;

    /**
     * Only logs the outcome, and the share that asked for the permission is not repeated. An empty
     * grantResults array, as from a cancelled request, falls into the denied branch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case WRITE_PERMISSION_REQUEST:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("value", "Permission Granted, Now you can use local drive .");
                } else {
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
        }
    }

    private static final int REQUEST_WRITE_PERMISSION = 786;

    // saves the given bitmap to a fixed file on external storage
    public void saveBitmap(Bitmap bitmap) {
        // Writes PNG data, for which the quality value 100 has no effect, into a file named
        // testing.jpg. If the Testing folder is absent, the FileOutputStream constructor throws
        // FileNotFoundException, which is only logged.
        File imagePath = new File("/sdcard/Testing/testing.jpg");
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(imagePath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            Log.e("ImageSave", "Saveimage");
        } catch (FileNotFoundException e) {
            Log.e("GREC", e.getMessage(), e);
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
        }
    }

    // renders a view into a bitmap of the given size
    public static Bitmap loadBitmapFromView(View v, int width, int height) {
        // ARGB_8888 takes 4 bytes per pixel, so a width of 100 and a height of 200 need 80,000
        // bytes. The view draws at its current layout, and anything beyond the given width or
        // height is cut off.
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);

        return b;
    }

    public void fn_share(String sharePath) {

        File imageFileToShare = new File("/mnt/" + sharePath);

        Bitmap bitmap = BitmapFactory.decodeFile(imageFileToShare.getAbsolutePath());

        Uri uri = Uri.fromFile(imageFileToShare);

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("image/*");
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(sendIntent, "Share Image"));
    }

    // Removes an event from the favourites on the server

    class RemoveFavourites extends AsyncTask<String, Void, String> {

        /**
         * Created in the field initializer, so the dialog is made when the task is constructed on
         * the main thread from the confirm button, while getActivity() still returns the activity.
         */
        private ProgressDialog progressDialog = new ProgressDialog(getActivity());
        String result = "";
        String result1 = "";

        /**
         * Shows this task's own "Processing" dialog, separate from pDialog, for the length of the
         * request.
         */
        @Override
        protected void onPreExecute() {

            progressDialog.setMessage("Processing.....");
            progressDialog.show();
        }


        /**
         * Expects four params in this order: device id, event id, event date and event time. Fewer
         * than four throw ArrayIndexOutOfBoundsException. It runs off the main thread.
         */
        protected String doInBackground(String... params) {

            String cdevId = params[0];
            String maId = params[1];
            String maDate = params[2];
            String maTime = params[3];

            System.out.println(cdevId + " " + maId + " " + maDate + " " + maTime);


            // These four form fields, cdevId, maId, maDate and maTime, are URL-encoded into the
            // POST body sent to remove_favourites.php.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("cdevId", cdevId));
            nameValuePairs.add(new BasicNameValuePair("maId", maId));
            nameValuePairs.add(new BasicNameValuePair("maDate", maDate));
            nameValuePairs.add(new BasicNameValuePair("maTime", maTime));

            try {
                // A new client is made for each removal, and execute blocks this worker thread
                // until the reply arrives.
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(QuickstartPreferences.SERVER_URL + "api/remove_favourites.php");
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                InputStream is = httpEntity.getContent();
                // Reads the body line by line with UTF-8 decoding and ends each line with "\n", so
                // a body of {"issets":"1"} comes back as that text plus a newline, which
                // JSONObject still parses.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                return sb.toString();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            // Reached after any protocol, encoding or I/O failure. onPostExecute turns the null
            // into the error toast.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            System.out.println("Postvalue" + result);
            JSONObject jsonObject = null;
            String issets = null;
            try {
                // A null result becomes "", which JSONObject rejects, so issets stays null. The
                // same happens when the body has no "issets" key.
                jsonObject = new JSONObject(result == null ? "" : result);
                issets = jsonObject.getString("issets");
                System.out.println("PostvalueDate " + issets);

            } catch (JSONException e) {

            }

            // Only the string "1" counts as removed, and the list then reloads through
            // loadFavouritesList. That reload needs the fragment's views and queue to still exist.
            if ("1".equals(issets)) {
                Toast.makeText(getActivity(), "Event Removed", Toast.LENGTH_LONG).show();
                loadFavouritesList();


            } else {
                Toast.makeText(getActivity(), "It's been some error", Toast.LENGTH_LONG)
                        .show();
            }

            // The dialog closes after the toast in both outcomes.
            progressDialog.dismiss();


        }
    }


    // adapter for the favourite events

    public class MyadapterFullFavData extends RecyclerView.Adapter<MyadapterFullFavData.ViewHolder> implements View.OnClickListener {
        /**
         * The constructor replaces this empty list with the list it is given, keeping that
         * reference instead of a copy.
         */
        List<MainData> dataMain = Collections.emptyList();
        Context context;

        /**
         * Per-bind scratch values: onBindViewHolder overwrites them for each row it binds, so
         * after binding they hold the last bound row. Inside the ViewHolder's listeners, the
         * holder's own fields of the same names hide these.
         */
        String mId, mTitle, mUniqid, mArtist, mAccomp1, mType, mSabha, mVenue, mLatit, mLongit, mStreet, mArea, mDate, mTime, mTktStatus, mStatus;
        String newdf;

        /**
         * Keeps a reference to dataMain, so later clears and additions to dataMainFav change what
         * getItemCount reports.
         */
        public MyadapterFullFavData(Context context, List<MainData> dataMain) {

            this.dataMain = dataMain;
        }

        @Override
        public int getItemCount() {
            return dataMain.size();
        }

        @Override
        public void onClick(View v) {
            int position = getItemCount();
        }

        /**
         * Each row inflates full_details. The ViewHolder constructor looks up the views and sets
         * the row click listener once per holder, not once per bind.
         */
        @Override
        public MyadapterFullFavData.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.full_details, parent, false);
            MyadapterFullFavData.ViewHolder holder = new MyadapterFullFavData.ViewHolder(v);
            return holder;
        }

        /**
         * Writes this row's values into the shared adapter fields before filling the views, then
         * wires the row's own listeners.
         */
        @Override
        public void onBindViewHolder(MyadapterFullFavData.ViewHolder holder, final int position) {

            MainData postData = dataMain.get(position);

            //=========assigning json values to variables to  textviews in full_details layout============

            mId = postData.mid;
            mTitle = postData.mtitle;
            mUniqid = postData.muniq_id;
            mArtist = postData.martist;
            mAccomp1 = postData.maccomp1;
            mType = postData.mtype;
            mSabha = postData.msabha;
            mVenue = postData.mvenue;
            mLatit = postData.mlatit;
            mLongit = postData.mlongit;
            mStreet = postData.mstreet;
            mArea = postData.marea;
            mDate = postData.mdate;
            mTime = postData.mtime;
            mTktStatus = postData.mticketstatus;
            mStatus = postData.mstatus;

            Log.d("GET_FULL", mArtist + " " + mSabha + " " + mType + " " + mDate + " " + mTime + " " + mAccomp1 + " " + mVenue);
            if (mAccomp1 == "null") {
                mAccomp1 = "";
            }
            Log.d("GET_ACCOMP", mAccomp1);
            // Server dates come as "yyyy-MM-dd" and are shown as "dd/MM/yyyy", so "2018-12-20"
            // becomes "20/12/2018". A date that does not parse shows as it came.
            newdf = mDate;
            if (mDate != null) {
                SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
                Date date = null;
                try {
                    date = dt.parse(mDate);
                    SimpleDateFormat dt1 = new SimpleDateFormat("dd/MM/yyyy");
                    newdf = dt1.format(date);
                    System.out.println(newdf);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // setAllCaps only changes how the artist text is drawn. The stored artist value keeps
            // its case for the share text and the calendar entry.
            holder.artname.setAllCaps(true);
            holder.artname.setText(mArtist);
            holder.sabha.setText(mSabha);
            holder.type.setText(mType);
            holder.kdate.setText(newdf);
            // OR-ing UNDERLINE_TEXT_FLAG into the current flags keeps any paint flags already set.
            // The date and time views get their calendar click listeners from the row handler.
            holder.kdate.setPaintFlags(holder.kdate.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            holder.ktime.setText(mTime);
            holder.ktime.setPaintFlags(holder.ktime.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);


            holder.accomp.setText(mAccomp1);
            // Street and area are joined with " - ". The venue field itself goes to the map,
            // calendar and share actions instead.
            holder.venue.setText(mStreet + " - " + mArea);

            // Ticket codes: "0" shows FREE, "1" shows TICKETED and "2" shows SMS FOR TICKET. Any
            // other code leaves whatever text the recycled view last had, and equals requires the
            // status to be non-null.
            if (mTktStatus.equals("0")) {
                holder.ticket.setText("FREE");
            } else if (mTktStatus.equals("1")) {
                holder.ticket.setText("TICKETED");
            } else if (mTktStatus.equals("2")) {
                holder.ticket.setText("SMS FOR TICKET");
            }
            // Runs the row's click listener now, during binding. That listener copies this row's
            // event into the ViewHolder and attaches the date, time, favourite, map, share and
            // ticket listeners, so these work without first tapping the row. The listener is set
            // in the ViewHolder constructor, so callOnClick finds one.
            holder.itemView.callOnClick();

        }


        // create ViewHolder

        public class ViewHolder extends RecyclerView.ViewHolder {

            //Fulldetails layout designation

            TextView artname, kdate, ktime, accomp, venue, sabha, type;
            ImageView mapicon, favicon, shareicon;
            TextView ticket;
            ImageView artimg;
            // This row's own event: the listeners below read these, not the adapter's fields
            String mId, mTitle, mUniqid, mArtist, mAccomp1, mSabha, mVenue, mLatit, mLongit, mDate, mTime, mTktStatus, newdf;


            /**
             * The constructor runs once per holder: it looks up the row's views and sets the row
             * click listener, which sets the inner listeners again each time it runs.
             */
            public ViewHolder(View itemView) {
                super(itemView);


                // creating views from full_details layout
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
                // fullDetailRelative is a field of the fragment, so each new holder overwrites it,
                // and it ends up holding the layout of the last row created.
                fullDetailRelative = (RelativeLayout) itemView.findViewById(R.id.fulldetailsRelative);

                // itemView  onclick listener

                itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // This UTC calendar is only filled and printed; the calendar actions use
                        // the date parsed further down.
                        final Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                        // getPosition gives this holder's current adapter position, which indexes
                        // the shared list.
                        int position = getPosition();

                        // Copying the row into this holder's fields makes the inner listeners act
                        // on this event.
                        final MainData dataMain1 = dataMain.get(position);
                        mSabha = dataMain1.msabha;
                        mId = dataMain1.mid;
                        mTitle = dataMain1.mtitle;
                        mUniqid = dataMain1.muniq_id;
                        mArtist = dataMain1.martist;
                        mAccomp1 = dataMain1.maccomp1;
                        mVenue = dataMain1.mvenue;
                        mLatit = dataMain1.mlatit;
                        mLongit = dataMain1.mlongit;
                        mDate = dataMain1.mdate;
                        mTime = dataMain1.mtime;
                        mTktStatus = dataMain1.mticketstatus;

                        // Date and time are joined with one space, the form the "yyyy-MM-dd hh:mm
                        // a" pattern expects. A time without an AM/PM marker fails to parse and
                        // leaves timeUni null.
                        final String dateTime = mDate + " " + mTime;
                        String timeUni = null;
                        // "yyyy-MM-dd hh:mm a" uses a 1 to 12 hour plus AM/PM. For example,
                        // "2018-12-20 06:30 PM" is reformatted to "20181220183000". Locale.ENGLISH
                        // keeps the AM/PM marker parsing on any device.
                        DateFormat dff1 = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
                        DateFormat dddf1 = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH);
                        try {
                            System.out.println(dff1.format(dddf1.parse(dateTime)));
                            timeUni = dff1.format(dddf1.parse(dateTime));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        try {
                            // timeUni is null when the date or time does not read
                            if (timeUni != null) {
                                // c parses the local-time digits as UTC, so its millisecond value
                                // is offset by the device's UTC offset. For example, at UTC+05:30
                                // it is 19,800,000 ms later than the date below, and only the
                                // println reads it.
                                c.setTime(simpleDateFormat.parse(timeUni));
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        System.out.println(c.getTimeInMillis());

                        // Parsing timeUni back with dff1, in the device's default zone, returns
                        // the same instant as the first parse. The calendar entry therefore starts
                        // at the listed wall-clock time on this device, so 06:30 PM stays 18:30
                        // local.
                        Date parsedDate = null;
                        try {
                            if (timeUni != null) {
                                parsedDate = dff1.parse(timeUni);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Log.d("GET_DATE", String.valueOf(parsedDate));
                        // A final copy lets the date and time listeners below use the value. It
                        // stays null when parsing failed, and those listeners then return at once.
                        final Date date = parsedDate;

                        // Same dd/MM/yyyy rewrite as onBindViewHolder, stored in the holder's
                        // newdf for the share text and the SMS body. A date that does not parse is
                        // used as it came.
                        newdf = mDate;
                        if (mDate != null) {
                            SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
                            Date date1 = null;
                            try {
                                date1 = dt.parse(mDate);
                                SimpleDateFormat dt1 = new SimpleDateFormat("dd/MM/yyyy");
                                newdf = dt1.format(date1);
                                System.out.println(newdf);

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }


                        // onclick listener of kdate(date) in full details activity

                        kdate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // No time to add when the event's date or time does not read
                                if (date == null) return;

                                // The snackbar's action does nothing when tapped; the calendar
                                // screen opens right after the snackbar is shown.
                                Snackbar snackbar = Snackbar
                                        .make(fav_full, "You Clicked Add to Calendar!...", Snackbar.LENGTH_LONG)
                                        .setAction("Please Wait...", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                            }
                                        });
                                snackbar.setActionTextColor(Color.WHITE);
                                View sbView = snackbar.getView();
                                TextView tvError = (TextView) sbView.findViewById(R.id.snackbar_text);
                                tvError.setTextColor(Color.YELLOW);
                                snackbar.show();

                                // CalendarContract is available from API 14, so this branch
                                // inserts through Events.CONTENT_URI. The end time is the begin
                                // time plus 60 * 60 * 1000 = 3,600,000 ms, one hour later.
                                if (android.os.Build.VERSION.SDK_INT >= 14) {
                                    final Calendar cal = Calendar.getInstance();
                                    Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
                                            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, date.getTime())
                                            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, date.getTime() + 60 * 60 * 1000)
                                            .putExtra(CalendarContract.Events.TITLE, mTitle)
                                            .putExtra(CalendarContract.Events.DESCRIPTION, mArtist)
                                            .putExtra(CalendarContract.Events.EVENT_LOCATION, mVenue)
                                            .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY)
                                            .putExtra(Intent.EXTRA_EMAIL, "info@concert-listings.example");

                                    startActivity(intent);
                                } else {
                                    // Older versions get a generic event ACTION_EDIT with allDay
                                    // set. The rrule's UNTIL value is built by joining strings:
                                    // the begin time's millisecond digits followed by the text
                                    // 3600000.
                                    final Calendar calc = Calendar.getInstance();
                                    Intent intent = new Intent(Intent.ACTION_EDIT);
                                    intent.setType("vnd.android.cursor.item/event");
                                    intent.putExtra("beginTime", date.getTime());
                                    intent.putExtra("allDay", true);
                                    intent.putExtra("rrule", "FREQ=YEARLY;UNTIL=" + date.getTime() + "" + "3600000");
                                    intent.putExtra("endTime", date.getTime() + 60 * 60 * 1000);
                                    intent.putExtra("title", mTitle);
                                    startActivity(intent);
                                }
                            }
                        });


                        // onclick for time in full details activity

                        ktime.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the time runs the same calendar action as tapping the
                                // date, with the same null guard.
                                if (date == null) return;
                                Snackbar snackbar = Snackbar
                                        .make(fav_full, "You Clicked Add to Calendar!...", Snackbar.LENGTH_LONG)
                                        .setAction("Please Wait...", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                            }
                                        });
                                snackbar.setActionTextColor(Color.WHITE);
                                View sbView = snackbar.getView();
                                TextView tvError = (TextView) sbView.findViewById(R.id.snackbar_text);
                                tvError.setTextColor(Color.YELLOW);
                                snackbar.show();

                                if (android.os.Build.VERSION.SDK_INT >= 14) {
                                    final Calendar cal = Calendar.getInstance();
                                    Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
                                            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, date.getTime())
                                            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, date.getTime() + 60 * 60 * 1000)
                                            .putExtra(CalendarContract.Events.TITLE, mTitle)
                                            .putExtra(CalendarContract.Events.DESCRIPTION, mArtist)
                                            .putExtra(CalendarContract.Events.EVENT_LOCATION, mVenue)
                                            .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY)
                                            .putExtra(Intent.EXTRA_EMAIL, "info@concert-listings.example");
                                    startActivity(intent);
                                } else {
                                    final Calendar calc = Calendar.getInstance();
                                    Intent intent = new Intent(Intent.ACTION_EDIT);
                                    intent.setType("vnd.android.cursor.item/event");
                                    intent.putExtra("beginTime", date.getTime());
                                    intent.putExtra("allDay", true);
                                    intent.putExtra("rrule", "FREQ=YEARLY;UNTIL=" + date.getTime() + "" + "3600000");
                                    intent.putExtra("endTime", date.getTime() + 60 * 60 * 1000);
                                    intent.putExtra("title", mTitle);
                                    startActivity(intent);
                                }
                            }
                        });

                        // icons onclick

                        favicon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertDialog.Builder builder;
                                // FAVDialogTheme is applied only from Lollipop up; earlier
                                // versions use the default dialog theme.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    builder = new AlertDialog.Builder(getActivity(), R.style.FAVDialogTheme);
                                } else {
                                    builder = new AlertDialog.Builder(getActivity());
                                }
                                builder.setTitle("Favourites")
                                        .setMessage("Do you want to remove this from your favourite list?")
                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // continue with delete
                                                REMFAV = new RemoveFavourites();
                                                // Passes this row's mId, mDate and mTime.
                                                REMFAV.execute(android_idFav, mId, mDate, mTime);
                                            }
                                        })
                                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .show();
                            }
                        });

                        //  ---------    Maps option-----------

                        mapicon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Snackbar snackbar = Snackbar
                                        .make(fav_full, "You Clicked Map!...", Snackbar.LENGTH_LONG)
                                        .setAction("Please Wait...", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                            }
                                        });
                                snackbar.setActionTextColor(Color.WHITE);
                                View sbView = snackbar.getView();
                                TextView tvError = (TextView) sbView.findViewById(R.id.snackbar_text);
                                tvError.setTextColor(Color.YELLOW);
                                snackbar.show();
                                // Only latitude is tested before MapsActivity opens. Null, "0" or
                                // "" shows the toast, while a value such as "13.08" passes.
                                // Longitude and venue are passed on as the strings read from the
                                // JSON.
                                if (mLatit != null && !mLatit.equalsIgnoreCase("0") && !mLatit.equals("") && !mLatit.equals(null)) {
                                    Intent in = new Intent(getContext(), MapsActivity.class);
                                    in.putExtra("latitude", mLatit);
                                    in.putExtra("longitude", mLongit);
                                    in.putExtra("venueFull", mVenue);
                                    startActivity(in);
                                } else {
                                    Toast.makeText(getContext(), "Sorry !..Not Identified venue Location", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        // ------ Sharing option -----------

                        shareicon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {

                                Snackbar snackbar = Snackbar
                                        .make(fav_full, "You Clicked Share icon!...", Snackbar.LENGTH_LONG)
                                        .setAction("Please Wait...", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                            }
                                        });
                                snackbar.setActionTextColor(Color.WHITE);
                                View sbView = snackbar.getView();
                                TextView tvError = (TextView) sbView.findViewById(R.id.snackbar_text);
                                tvError.setTextColor(Color.YELLOW);
                                snackbar.show();

                                // Writes the drmenu drawable as a full-quality JPEG to
                                // LatestShare.jpg in the public Pictures folder, replacing the
                                // image from the previous share. The write runs before the
                                // permission check below, and any failure is only printed.
                                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                                        R.drawable.drmenu);

                                String PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/LatestShare" + ".jpg";
                                File file_w = new File(PATH);

// compressing to jpeg with 100% quality
                                OutputStream stream = null;
                                try {
                                    stream = new FileOutputStream(file_w);
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                    stream.flush();
                                    stream.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                Uri uri = Uri.parse("file://" + file_w.getPath());

                                // From API 23 the write permission is checked at run time. Without
                                // it, this tap only asks for permission and shares nothing.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                    if (checkPermission()) {

                                        List<Intent> targetedShareIntents = new ArrayList<Intent>();
                                        // This base intent is used to query apps and, when none of
                                        // the three matched apps is present, becomes the chooser
                                        // target itself.
                                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                                        shareIntent.setType("text/plain");
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                        // The share text uses the holder's values, with the date
                                        // in dd/MM/yyyy form from newdf and the app's store page
                                        // address at the end.
                                        String text = "Artist Name: " + mArtist
                                                + "Accompanist Name: " + mAccomp1 +
                                                " Date:" + newdf +
                                                " Time:" + mTime +
                                                " Venue:" + mVenue + " App Url: https://play.google.com/store/apps/details?id=" + PACKAGE_NAME;

                                        // Lists every app that accepts a text ACTION_SEND with a
                                        // stream, then keeps only three fixed package names. The
                                        // first of these gets a text-only intent with the store
                                        // page address; the other two get the image with the event
                                        // text.
                                        List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(shareIntent, 0);

                                        for (ResolveInfo info : resInfo) {
                                            String pkg = info.activityInfo.packageName;

                                            Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);
                                            if (pkg.contains("com.facebook.katana") | TextUtils.equals(pkg, "com.whatsapp") | TextUtils.equals(pkg, "com.google.android.gm")) {
                                                if (TextUtils.equals(pkg, "com.facebook.katana")) {
                                                    targetedShareIntent.setPackage(pkg);
                                                    targetedShareIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                                                    // The intent is added to the list before its type
                                                    // and text are set. The list holds the same object,
                                                    // so the later setType and putExtra still apply to
                                                    // it.
                                                    targetedShareIntents.add(targetedShareIntent);

                                                    targetedShareIntent.setType("text/plain");
                                                    targetedShareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + PACKAGE_NAME);
                                                    continue;
                                                }
                                                targetedShareIntent.setType("image/jpeg");
                                                targetedShareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                                targetedShareIntent.putExtra(Intent.EXTRA_TEXT, text);
                                                targetedShareIntent.setPackage(pkg);
                                                targetedShareIntents.add(targetedShareIntent);
                                            }
                                        }
                                        List<ResolveInfo> resloveInfos = getActivity().getPackageManager().queryIntentActivities(shareIntent, 0);

                                        // The last targeted intent becomes the chooser's main
                                        // target, and the rest become initial intents. With none
                                        // of the three apps installed, the plain share is offered.
                                        Intent chooserIntent = Intent.createChooser(targetedShareIntents.isEmpty() ? shareIntent : targetedShareIntents.remove(targetedShareIntents.size() - 1), "Select app to share");
                                        // The remaining targeted intents appear as extra entries
                                        // in the chooser, so with two matched apps, one is the
                                        // main target and the other is an initial intent.
                                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));

                                        startActivity(chooserIntent);
                                    } else {
                                        requestPermission();
                                    }
                                } else {
                                    // Before API 23 no run-time check is made. The share is built
                                    // the same way, except that the text lacks the store address
                                    // and the first matched app gets a fixed store address of its
                                    // own.
                                    List<Intent> targetedShareIntents = new ArrayList<Intent>();
                                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                                    shareIntent.setType("text/plain");
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                    String text = "Artist Name: " + mArtist
                                            + "Accompanist Name: " + mAccomp1 +
                                            " Date:" + newdf +
                                            " Time:" + mTime +
                                            " Venue:" + mVenue;
                                    List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(shareIntent, 0);

                                    for (ResolveInfo info : resInfo) {
                                        String pkg = info.activityInfo.packageName;

                                        Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);
                                        if (pkg.contains("com.facebook.katana") | TextUtils.equals(pkg, "com.whatsapp") | TextUtils.equals(pkg, "com.google.android.gm")) {
                                            if (TextUtils.equals(pkg, "com.facebook.katana")) {
                                                targetedShareIntent.setPackage(pkg);
                                                targetedShareIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                                                targetedShareIntents.add(targetedShareIntent);

                                                targetedShareIntent.setType("text/plain");
                                                targetedShareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.sampleapp&hl=en");
                                                continue;
                                            }
                                            targetedShareIntent.setType("image/jpeg");
                                            targetedShareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                            targetedShareIntent.putExtra(Intent.EXTRA_TEXT, text);
                                            targetedShareIntent.setPackage(pkg);
                                            targetedShareIntents.add(targetedShareIntent);
                                        }
                                    }
                                    List<ResolveInfo> resloveInfos = getActivity().getPackageManager().queryIntentActivities(shareIntent, 0);

                                    Intent chooserIntent = Intent.createChooser(targetedShareIntents.isEmpty() ? shareIntent : targetedShareIntents.remove(targetedShareIntents.size() - 1), "Select app to share");
                                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));

                                    startActivity(chooserIntent);
                                }
                            }
                        });

                        // Ticket book click opt

                        ticket.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Only events with ticket code "2" react; a tap with any other
                                // code does nothing.
                                if (mTktStatus.equals("2")) {

                                    Date d = new Date();
                                    System.out.println(d);
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                    //now format the date
                                    System.out.println(dateFormat.format(d));
                                    Date todayDate = null;
                                    try {
                                        // Formatting now as yyyy-MM-dd and parsing it back drops
                                        // the time of day, so at 21:40 the result is today's
                                        // 00:00. An event dated today, parsed the same way,
                                        // compares equal and is still allowed.
                                        todayDate = dateFormat.parse(dateFormat.format(d));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    System.out.println("today date:" + todayDate + "clicl date:" + mDate);
                                    SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");
                                    Date eventDate = null;
                                    try {
                                        eventDate = dfs.parse(mDate);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    // An event date that does not parse ends the tap without a
                                    // message.
                                    if (eventDate == null) return;

                                    // Events dated after today, or on today's date, open the SMS
                                    // composer; earlier dates get the "past event" toast.
                                    if (todayDate.equals(eventDate) || eventDate.after(todayDate)) {

                                        // sms program

                                        Uri uri = Uri.parse("smsto:5550100200");
                                        // ACTION_SENDTO with an smsto: Uri opens a messaging app
                                        // addressed to the fixed number. The sms_body extra
                                        // prefills the message with the date, artist, sabha, venue
                                        // and time joined by commas, followed by a request for a
                                        // name and ticket count.
                                        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                                        it.putExtra("sms_body", newdf + "," + mArtist + ","
                                                + mSabha + "," + mVenue + "," + mTime + " (Please specify your name and the number of tickets you require)");
                                        startActivity(it);

                                        System.out.println("date ok");
                                    } else {
                                        System.out.println("date not ok");
                                        Toast.makeText(getActivity(), "This is a past event", Toast.LENGTH_LONG).show();
                                    }

                                }
                            }
                        });

                        // -----------full details layout end----------
                    }
                });


            }

        }

    }

    // ASYNCTASK
    private class GetFavourutes extends AsyncTask<Void, Void, Void> {

        /**
         * Filled on the worker thread and read in onPostExecute. AsyncTask makes the worker's
         * writes visible when onPostExecute runs on the main thread.
         */
        String jsonStr;

        /**
         * Shows the shared progress dialog before the worker starts. onPostExecute closes it
         * unless the activity is already destroyed.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            showProgressDialog();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // makeServiceCall fetches the same url that loadFavouritesList uses. A null result
            // leads to the "Couldn't get json" toast.
            HttpHandler sh = new HttpHandler();

            // Making a request to url and getting response
            jsonStr = sh.makeServiceCall(url);

            Log.e(TAG, "Response from url Full: " + jsonStr);


            if (jsonStr != null) {
                // The shared list is cleared only when a body arrived, so a failed call leaves the
                // previous events in place.
                if(dataMainFav!=null){
                    dataMainFav.clear();
                }

                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    JSONArray result1 = jsonObj.getJSONArray("android");

                    // looping through All Events
                    for (int i = 0; i < result1.length(); i++) {

                        MainData dataMainD = new MainData();

                        JSONObject c = result1.getJSONObject(i);
                        // Unlike the Volley path, this loop copies no street, area or ticket
                        // status, so those MainData fields keep whatever values MainData starts
                        // with.
                        dataMainD.mid = c.getString(KEY_ID);
                        dataMainD.mtitle = c.getString(KEY_TITLE);
                        dataMainD.muniq_id = c.getString(KEY_UNIQID);
                        dataMainD.martist = c.getString(KEY_ARTIST);
                        dataMainD.maccomp1 = c.getString(KEY_ACCOMP1);
                        dataMainD.mtype = c.getString(KEY_TYPE);
                        dataMainD.msabha = c.getString(KEY_SABHA);
                        dataMainD.mvenue = c.getString(KEY_VENUE);
                        dataMainD.mlatit = c.getString(KEY_LATIT);
                        dataMainD.mlongit = c.getString(KEY_LONGIT);
                        dataMainD.mdate = c.getString(KEY_DATE);
                        dataMainD.mtime = c.getString(KEY_TIME);
                        dataMainD.mstatus = c.getString(KEY_STATUS);

                        dataMainFav.add(dataMainD);
                    }
                } catch (final JSONException e) {
                    if (jsonStr == "") {
                        Log.e(TAG, "Response from Emppty url: " + jsonStr);
                        // Toasts must be shown from the main thread, so errors found in
                        // doInBackground are posted through runOnUiThread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), "No Events", Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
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

            // Nothing is returned; the outcome lives in dataMainFav and jsonStr.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // isDestroyed exists only from API 17, so on older versions the method continues
            // without this check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (getActivity().isDestroyed()) { // or call isFinishing() if min sdk version < 17
                    return;
                }

            }
            // Dismiss the progress dialog
            dismissProgressDialog();

            Log.d("result", String.valueOf(jsonStr));


            // Installs a new adapter over the refilled shared list, as the Volley path does.
            LinearLayoutManager llmr = new LinearLayoutManager(getActivity());
            llmr.setOrientation(LinearLayoutManager.VERTICAL);
            full_actf.setLayoutManager(llmr);
            full_actf.setHasFixedSize(true);
            MyadapterFullFavData adapter2 = new MyadapterFullFavData(getActivity(), dataMainFav);
            full_actf.setAdapter(adapter2);


        }
    }

}
