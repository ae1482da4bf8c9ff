/*
 * Shows a two-column grid of detail entries for one home category. onCreate reads the category id
 * and name from intent extras and picks a base URL from the stored "applocType". It builds
 * homeCategurl, shows the connection status, then calls loadSabaList. That method sends a Volley
 * GET and parses the response into dataHomCateg, which the inner adapter binds to tiles. A
 * response of exactly "1" shows the empty-state text and a toast. Tapping a tile opens
 * EventFullView with that entry's link value. Connectivity changes reported through MyApp show a
 * new status snackbar.
 */
package com.calralix.musicofmadras;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.calralix.musicofmadras.model.HomeCategoryListGet;
import com.calralix.musicofmadras.network.ConnectivityReceiver;
import com.calralix.musicofmadras.network.MyExceptionHandler;
import com.calralix.musicofmadras.network.SessionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeCategoryList extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener
{
    RecyclerView hcategRecyc;
    List<HomeCategoryListGet> dataHomCateg;
    MyadapterHomeCategoryList adapHomeCateg;
    private Context mcontext;
    private String homecategMainId, homecategMainText;
    /**
     * Static, so it is shared by every instance of this activity; each onCreate overwrites it
     * before loading.
     */
    public static String homeCategurl;
    private String TAG = HomeCategoryList.class.getSimpleName();
    /**
     * The KEY_ constants name the fields read from each object of the "sabha" array in the
     * response.
     */
    ArrayList<HashMap<String, String>> contactList;
    private static final String KEY_ID = "categ_id";
    private static final String KEY_NAME = "categ_name";
    private static final String KEY_IMAGENAME = "categ_image";
    private static final String KEY_CATEGLINKIDS = "categ_link";
    private static final String KEY_STATUS = "status";
    private String returnJsonValHomeCateg;
    private TextView emptyHomeCateg;
    private FrameLayout homeCategFrame;
    private ProgressDialog pDialog;
    private String urlCommon, urlSponsor;
    private SessionManager sessionManager;
    private String applocType;
    private SwipeRefreshLayout swipeHomeCateg;
    private ProgressBar progressBarHomeCateg;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(HomeCategoryList.this));
        setContentView(R.layout.activity_home_category_list);
        // Locks this screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Intent intent = getIntent();
        homecategMainId = intent.getStringExtra("hcategid");
        homecategMainText = intent.getStringExtra("hcategname");
        sessionManager = new SessionManager();
        applocType = sessionManager.getPreferences(HomeCategoryList.this, "applocType");
        Log.d(TAG, "onCreateView: " + applocType);
        // Only "1" and "2" select a base URL; any other stored value leaves urlCommon unset.
        if(applocType.equalsIgnoreCase("1"))
        {
            urlCommon = QuickstartPreferences.ACTIVE_URL;
        }
        else if(applocType.equalsIgnoreCase("2"))
        {
            urlCommon = QuickstartPreferences.ACTIVE_URL_TIRU;
        }
        Toolbar toolbar = findViewById(R.id.toolbarHomeCategList);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setTitle(homecategMainText);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        hcategRecyc = findViewById(R.id.listViewHomeCateg);
        homeCategFrame = findViewById(R.id.homeCategFrame);
        progressBarHomeCateg = findViewById(R.id.progressBar_homeCateg);
        emptyHomeCateg = findViewById(R.id.noHomeCateg);
        dataHomCateg = new ArrayList<>();
        // Example: with the extra "hcategid" equal to "5", the request goes to the chosen base URL
        // followed by fileget/home_category_detail_list_getbyid.php?hid=5.
        homeCategurl = urlCommon + "fileget/home_category_detail_list_getbyid.php?hid="+homecategMainId;
        // The connectivity check only shows a snackbar; loadSabaList is called whatever the
        // result.
        checkConnection();
        loadSabaList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.fullviiew_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Method to manually check connection status
    @SuppressLint("WrongConstant")
    private void checkConnection()
    {
        boolean isConnected = ConnectivityReceiver.isConnected();
        showSnack(isConnected);
    }

    // Showing the status in Snackbar
    @SuppressLint("WrongConstant")
    private void showSnack(boolean isConnected)
    {
        if(isConnected)
        {
            // Clears FLAG_NOT_TOUCHABLE so the window accepts touches again if that flag was set.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Snackbar snackbar = Snackbar.make(homeCategFrame, "Connecting.....", Snackbar.LENGTH_SHORT);
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
        else
        {
            // The Retry action only opens Wi-Fi settings.
            Snackbar snackbar = Snackbar.make(homeCategFrame, "Sorry! No Internet Connection", Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
            });
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(Color.YELLOW);
            snackbar.show();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // register connection status listener
        MyApp.getInstance().setConnectivityListener(this);
    }

    // Callback will be called when there is change
    // in network connectivity
    @Override
    public void onNetworkConnectionChanged(boolean isConnected)
    {
        showSnack(isConnected);
    }

    // Loading the category details by url using GET and using volley library
    private void loadSabaList()
    {
        // Shown before the request is queued; both the success and error listeners hide it again.
        progressBarHomeCateg.setVisibility(View.VISIBLE);
        StringRequest loginRequest = new StringRequest(Request.Method.GET, homeCategurl,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        progressBarHomeCateg.setVisibility(View.INVISIBLE);
                        if (response != null)
                        {
                            // The exact body "1" marks an empty category; any other body is parsed
                            // as JSON.
                            if (!response.equals("1"))
                            {
                                if (dataHomCateg != null)
                                {
                                    // Clearing first keeps a repeat load from appending duplicates
                                    // to the previous entries.
                                    dataHomCateg.clear();
                                }
                                // Records which branch ran: "1" for the parsed path, "0" for the
                                // empty marker.
                                returnJsonValHomeCateg = "1";
                                emptyHomeCateg.setVisibility(View.GONE);
                                hcategRecyc.setVisibility(View.VISIBLE);
                                try {
                                    // Expected shape, for example
                                    // {"sabha":[{"categ_id":"7","categ_name":"a","categ_image":"b.jpg","categ_link":"12","status":"1"}]}.
                                    // That yields one tile, and tapping it sends "12" as "eveid".
                                    JSONObject jsonObject = new JSONObject(response);
                                    JSONArray jsonArray = jsonObject.getJSONArray("sabha");
                                    Log.e(TAG, "Response from url: " + jsonArray);
                                    for (int k = 0; k < jsonArray.length(); k++) {
                                        HomeCategoryListGet homCategLin = new HomeCategoryListGet();
                                        JSONObject json_dataInsti = jsonArray.getJSONObject(k);
                                        // getString throws when any of the five keys is missing,
                                        // and the catch below then shows the empty-state text.
                                        homCategLin.hcategoryDetailId = json_dataInsti.getString(KEY_ID);
                                        homCategLin.hcategoryDetailName = json_dataInsti.getString(KEY_NAME);
                                        homCategLin.hcategoryDetailImage = json_dataInsti.getString(KEY_IMAGENAME);
                                        homCategLin.hcategoryDetailLink = json_dataInsti.getString(KEY_CATEGLINKIDS);
                                        homCategLin.hcategoryDetailSts = json_dataInsti.getString(KEY_STATUS);
                                        dataHomCateg.add(homCategLin);
                                    }
                                    // Setting rv_list adapter
                                    GridLayoutManager layoutManag = new GridLayoutManager(HomeCategoryList.this, 2, LinearLayoutManager.VERTICAL, false);
                                    hcategRecyc.setLayoutManager(layoutManag);
                                    // Tells RecyclerView that changes to the items do not change
                                    // the size of the RecyclerView itself.
                                    hcategRecyc.setHasFixedSize(true);
                                    adapHomeCateg = new MyadapterHomeCategoryList(HomeCategoryList.this, dataHomCateg);
                                    hcategRecyc.setAdapter(adapHomeCateg);
                                }
                                catch (JSONException e)
                                {
                                    e.printStackTrace();
                                    emptyHomeCateg.setVisibility(View.VISIBLE);
                                    hcategRecyc.setVisibility(View.GONE);
                                }
                            }
                            else
                            {
                                returnJsonValHomeCateg = "0";
                                dataHomCateg.clear();
                                emptyHomeCateg.setVisibility(View.VISIBLE);
                                hcategRecyc.setVisibility(View.GONE);
                                // Volley delivers responses on the main thread, so runOnUiThread
                                // runs this toast at once.
                                runOnUiThread(new Runnable()
                                {
                                    public void run()
                                    {
                                        Toast.makeText(HomeCategoryList.this, "No Category", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // getMessage can be null.
                        progressBarHomeCateg.setVisibility(View.INVISIBLE);
                        // The list and empty-state views are left as they were, so an earlier grid
                        // stays visible after a failed reload.
                        Toast.makeText(HomeCategoryList.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
        // A new RequestQueue is created for each load.
        RequestQueue requestQueue = Volley.newRequestQueue(HomeCategoryList.this);
        requestQueue.add(loginRequest);
    }

    /**
     * Binds each HomeCategoryListGet to a grid tile of name and image, and starts EventFullView on
     * a tile tap. dataas is the list reference passed in, not a copy.
     */
    public class MyadapterHomeCategoryList extends RecyclerView.Adapter<MyadapterHomeCategoryList.ViewHolder> implements View.OnClickListener
    {
        /**
         * Scratch fields shared by every bind and click; they hold only the values of the last
         * item touched.
         */
        String eveId, namess, imagename;
        List<HomeCategoryListGet> dataas = Collections.emptyList();
        private LayoutInflater inflater;
        private ArrayList<HomeCategoryListGet> dataList;
        Context context;

        public MyadapterHomeCategoryList(FragmentActivity activities, List<HomeCategoryListGet> dataas)
        {
            this.context = activities;
            this.dataas = dataas;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_cartegory_grid_list,parent,false);
            ViewHolder vh = new ViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position)
        {
            // position indexes straight into dataas, so the list must not shrink without a notify
            // call.
            HomeCategoryListGet homecateglinkid = dataas.get(position);
            namess = homecateglinkid.hcategoryDetailName;
            imagename = homecateglinkid.hcategoryDetailImage;
            //setting values over views
            holder.artname.setText(namess);
            // The image URL is NOTIFICATION_PATH followed by the stored file name. The load is
            // requested even for a blank name, which the check below then hides. centerCrop fills
            // the tile.
            Glide.with(context).load(QuickstartPreferences.NOTIFICATION_PATH + imagename).centerCrop().into(holder.artimg);
            // Both branches set visibility because holders are recycled; a view hidden for one
            // item must be shown again when the holder is bound to another.
            if (namess.trim().equals(""))
            {
                holder.artname.setVisibility(View.GONE);
            }
            else
            {
                holder.artname.setVisibility(View.VISIBLE);
            }
            if (imagename.trim().equals(""))
            {
                holder.artimg.setVisibility(View.GONE);
            }
            else
            {
                holder.artimg.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return dataas.size();
        }

        @Override
        public void onClick(View view)
        {
            getItemCount();
        }

        /**
         * Swaps in the given list without copying it and redraws every tile.
         */
        public void setFilter(List<HomeCategoryListGet> artmodels)
        {
            dataas = artmodels;
            notifyDataSetChanged();
        }

        public class ViewHolder extends RecyclerView.ViewHolder
        {
            TextView artname;
            ImageView artimg;

            public ViewHolder(View itemView)
            {
                super(itemView);
                artname = (TextView) itemView.findViewById(R.id.home_category_list_name);
                artimg = (ImageView) itemView.findViewById(R.id.home_category_list_image);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getPosition gives this holder's adapter position, which picks the tapped
                        // entry out of dataas.
                        int pos = getPosition();
                        HomeCategoryListGet home = dataas.get(pos);
                        eveId = home.hcategoryDetailLink;
                        namess = home.hcategoryDetailName;
                        Intent inte = new Intent(HomeCategoryList.this, EventFullView.class);
                        // EventFullView receives the entry's categ_link value under "eveid", not
                        // its categ_id.
                        inte.putExtra("eveid", eveId);
                        startActivity(inte);
                    }
                });
            }

        }
    }
}
