/*
 * Loads the list of sabhas with a Volley GET and shows it in a RecyclerView through the inner
 * adapter, with a toolbar search that filters rows by name. The reply's "sabha" JSON array is
 * parsed into SabhaGet objects held in dataSab, and each load replaces that list and installs a
 * fresh adapter over it. Typing in the search builds a filtered copy of dataSab and hands it to
 * the adapter, so dataSab always keeps the full result. Tapping a row opens CommonCalendarView
 * with that row's id, name and date. onCreateView must set the static url before loadSabaList
 * runs, and connectivity callbacks from the app's receiver drive the snackbar on sabFrame.
 */
package com.calralix.musicofmadras;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calralix.musicofmadras.model.SabhaGet;
import com.calralix.musicofmadras.network.ConnectivityReceiver;
import com.calralix.musicofmadras.network.HttpHandler;
import com.calralix.musicofmadras.network.MyExceptionHandler;
import com.calralix.musicofmadras.network.SessionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment listing sabhas from the server, with live name filtering from the toolbar search and a
 * connectivity snackbar while offline.
 */
public class Sabha extends Fragment implements android.support.v7.widget.SearchView.OnQueryTextListener,
        ConnectivityReceiver.ConnectivityReceiverListener {
    // One queue serves every load of this screen; it is stopped when the screen is destroyed
    private RequestQueue requestQueue;

    RecyclerView sabRecyc;
    MyadapterSabha adapSab;
    /**
     * Full, unfiltered result of the last load; cleared before each parse and read by every filter
     * pass.
     */
    List<SabhaGet> dataSab;
    private TextView emptySabha;
    private ProgressBar progressBarSaba;
    private FrameLayout sabFrame;
    /**
     * Names of the JSON fields read for each sabha; the parsers below spell these same strings
     * directly.
     */
    private static final String KEY_NAME = "sabha_name";
    private static final String KEY_ID = "said";
    private static final String KEY_STATUS = "status";
    private static final String KEY_CURDATE = "curdate";
    private String TAG = Sabha.class.getSimpleName();
    private ProgressDialog pDialog;
    ArrayList<HashMap<String, String>> contactList;
    /**
     * Static, so it is shared across instances and holds the value written by the most recent
     * onCreateView; read by loadSabaList and GetType.
     */
    public static String url;
    /**
     * Set to "1" after a list reply and to "0" after the "1" reply.
     */
    private String returnJsonValSabha;
    private Context mcontext;
    private SwipeRefreshLayout swipeSaba;
    private SessionManager sessionManager;
    private String applocType, urlCommmon;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        getActivity().supportInvalidateOptionsMenu();
        setHasOptionsMenu(true);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Replaces the process-wide default handler each time the view is created.
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(getActivity()));
        View view = inflater.inflate(R.layout.fragment_sabha, container, false);

        Calligrapher calligrapher = new Calligrapher(getActivity());
        calligrapher.setFont(getActivity(), "fonts/OpenSans-Regular.ttf", true);
        sessionManager = new SessionManager();
        applocType = sessionManager.getPreferences(getContext(), "applocType");
        Log.d(TAG, "onCreateView: " + applocType);
        // "1" selects ACTIVE_URL and "2" selects ACTIVE_URL_TIRU; any other value keeps whatever
        // urlCommmon already held.
        if (applocType.equalsIgnoreCase("1")) {
            urlCommmon = QuickstartPreferences.ACTIVE_URL;
        } else if (applocType.equalsIgnoreCase("2")) {
            urlCommmon = QuickstartPreferences.ACTIVE_URL_TIRU;
        }

        // The casts require the host activity to be HomeActivity, whose shared toolbar and
        // homeLogo this screen changes.
        Toolbar toolbar = (Toolbar) ((HomeActivity)getActivity()).findViewById(R.id.toolbar);
        //Set the  title to tolbar
        toolbar.setTitle(R.string.nav_sabha);
        ((HomeActivity) getActivity()).setSupportActionBar(toolbar);

        ((HomeActivity)getActivity()).homeLogo.setVisibility(View.GONE);

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        sabRecyc = (RecyclerView) view.findViewById(R.id.listViewSab);
        sabFrame = (FrameLayout) view.findViewById(R.id.sabframe);
        progressBarSaba = (ProgressBar) view.findViewById(R.id.progressBar_saba);
        swipeSaba = (SwipeRefreshLayout) view.findViewById(R.id.swipRefreshed_saba);
        emptySabha = (TextView) view.findViewById(R.id.nosaba);
        dataSab = new ArrayList<>();
        // Joined with no separator, so the chosen base must already end with a slash.
        url = urlCommmon + "fileget/sabha_get.php";

//checking connection to show message
        checkConnection();
        loadSabaList();
        // A swipe reloads the whole list; every reply or error stops the spinner.
        swipeSaba.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadSabaList();
            }
        });
        return view;
    }

    private void checkConnection() {
        boolean isConnected = ConnectivityReceiver.isConnected();
        showSnack(isConnected);
    }

    /**
     * Offline the window stays touchable, so the snackbar's RETRY can open the Wi-Fi settings.
     */
    private void showSnack(boolean isConnected) {
        // Clearing FLAG_NOT_TOUCHABLE restores touch input if that flag was set on the window.
        if (isConnected) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Snackbar snackBar = Snackbar.make(sabFrame,"Connecting.....", Snackbar.LENGTH_SHORT);
            TextView textView = (TextView) snackBar.getView().findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackBar.show();

        } else {

// LENGTH_INDEFINITE keeps the warning up until it is dismissed or replaced; a later online
// callback shows the short "Connecting" snackbar on the same frame in its place.
Snackbar snackbar = Snackbar
        .make(sabFrame, "Sorry! No Internet Connection", Snackbar.LENGTH_INDEFINITE)
        .setAction("RETRY", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system Wi-Fi settings screen rather than retrying the load.
                startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));

            }
        });

// Changing the color
View sbView = snackbar.getView();
// Same text view as the online branch, reached through the app's merged R class instead of the
// design library's.
TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
textView.setTextColor(Color.YELLOW);
snackbar.show();


        }
    }
    @Override
    public void onResume() {
        super.onResume();

        // register connection status listener
        MyApp.getInstance().setConnectivityListener(this);
    }

    @Override
    public void onDestroy() {
        // Stopping halts the queue's dispatchers; callbacks that still arrive are caught by the
        // getActivity() null checks in the listeners.
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Callback will be called when there is change
     * in network connectivity
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);
    }

    /**
     * Shows the progress bar, then sends one GET; the listener parses and rebuilds the list, or
     * shows the empty view for the "1" reply, and the error listener only clears spinners and
     * toasts the message.
     */
    private void loadSabaList() {
        progressBarSaba.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Drops the reply when the fragment is no longer attached, since the views
                        // and context below need an activity.
                        if (getActivity() == null) return;
                        progressBarSaba.setVisibility(View.INVISIBLE);
//                                parse the success response json

                        if (response != null) {

                            // A body of exactly "1" is handled as the empty case in the else
                            // branch; any other body is parsed as JSON.
                            if (!response.equals("1")) {

                                if (dataSab != null) {
                                    // Clearing first makes a refresh replace the rows instead of
                                    // appending a second copy.
                                    dataSab.clear();
                                }

                                returnJsonValSabha = "1";
                                emptySabha.setVisibility(View.GONE);
                                sabRecyc.setVisibility(View.VISIBLE);
                                try {

                                    // A missing key or bad JSON throws JSONException, which skips
                                    // the rest of the loop and the adapter setup; rows parsed so
                                    // far stay in dataSab.
                                    JSONObject jObj = new JSONObject(response);
                                    JSONArray jArray = jObj.getJSONArray("sabha");

                                    Log.e(TAG, "Response from url: " + jArray);// Extract data from json and store into ArrayList as class objects
                                    for (int j = 0; j < jArray.length(); j++) {
                                        SabhaGet dataArry = new SabhaGet();
                                        JSONObject json_data = jArray.getJSONObject(j);
                                        dataArry.sabid = json_data.getString("said");
                                        dataArry.sabname = json_data.getString("sabha_name");
                                        dataArry.sabcurdate = json_data.getString("curdate");
                                        dataArry.sabstatus = json_data.getString("status");

                                        dataSab.add(dataArry);

                                    }

                                    // A new adapter over dataSab on each load also drops any
                                    // active search filter, so the full list shows again.
                                    LinearLayoutManager llm = new LinearLayoutManager(getActivity());

                                    llm.setOrientation(LinearLayoutManager.VERTICAL);
//setup RecyclerView and set dataAdapter and layout to it
                                    sabRecyc.setLayoutManager(llm);

                                    sabRecyc.setHasFixedSize(true);
                                    adapSab = new MyadapterSabha(getActivity(), dataSab);
                                    sabRecyc.setAdapter(adapSab);


                                } catch (final JSONException e) {
                                    e.printStackTrace();
                                }
                                // Reached after both a successful parse and a caught
                                // JSONException, so the swipe spinner always stops here.
                                swipeSaba.setRefreshing(false);
                            } else {
                                returnJsonValSabha = "0";
                                // Emptying dataSab means a later filter pass finds nothing to
                                // show.
                                dataSab.clear();
                                emptySabha.setVisibility(View.VISIBLE);
                                sabRecyc.setVisibility(View.GONE);
                                swipeSaba.setRefreshing(false);
                                // Volley delivers listeners on the main thread, so this just posts
                                // the toast to run after the current callback.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity(),
                                                "No Organiser",
                                                Toast.LENGTH_LONG)
                                                .show();

                                    }
                                });

                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same detach guard as the success listener.
                if (getActivity() == null) return;
                progressBarSaba.setVisibility(View.INVISIBLE);
                swipeSaba.setRefreshing(false);
                Toast toast= Toast.makeText(getActivity(),
                        error.getMessage(),
                        Toast.LENGTH_SHORT);
                toast.show();
            }
        });


        // Created lazily on the first load and reused by every swipe refresh.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
// Adding request to request queue
        requestQueue.add(stringRequest);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Wires the toolbar search to this fragment's onQueryTextChange;
        // setIconifiedByDefault(false) keeps the field expanded.
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        android.support.v7.widget.SearchView searchView = (android.support.v7.widget.SearchView) searchItem.getActionView();
        searchView.setQueryHint("Search for Sabha");
        searchView.setOnQueryTextListener(this);
//expand the search view and give the focus
        searchView.setIconifiedByDefault(false);

    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }


    @Override
    public boolean onQueryTextChange(String newText) {

        // Here is where we are going to implement the filter logic newText is one by one letter getting from keyword when you type
        String userInput = newText.toLowerCase();

        List<SabhaGet> newList = new ArrayList<>();
        for (SabhaGet name : dataSab) {

            if (name.sabname.toLowerCase().contains(userInput)) {
                newList.add(name);

            }

        }

//update recyclerview
        if(adapSab != null) {
            // Before the first successful load there is no adapter, so typing has no visible
            // effect.
            adapSab.setFilter(newList);
        }
        // Returning false lets the SearchView also run its default handling for text changes.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning true consumes the submit; filtering already happened as the text changed.
        return true;
    }
    /**
     * Second loader through HttpHandler: onPreExecute shows a non-cancelable dialog,
     * doInBackground fills dataSab off the main thread, and onPostExecute dismisses the dialog and
     * installs a new adapter.
     */
    private class GetType extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();
// Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(url);
            Log.e(TAG, "Response from url: " + jsonStr);
            if (jsonStr != null) {
                try {
                    JSONObject jObj = new JSONObject(jsonStr);

// Getting JSON Array node
                    JSONArray jArray = jObj.getJSONArray("sabha");

// looping through all sabhas
                    for (int j = 0; j < jArray.length(); j++) {
                        SabhaGet dataArry = new SabhaGet();
                        JSONObject json_data = jArray.getJSONObject(j);
                        dataArry.sabid= json_data.getString("said");
                        dataArry.sabname = json_data.getString("sabha_name");
                        // curdate is not read on this path, so sabcurdate keeps its default and
                        // the calendar intent gets that value.
                        dataArry.sabstatus = json_data.getString("status");

                        // Appends to dataSab without clearing it first, so running this after
                        // another load adds to the existing rows.
                        dataSab.add(dataArry);
                    }
                } catch (final JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                    // doInBackground runs off the main thread, so the toast is posted to the UI
                    // thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(),
                                    "Json parsing error: " + e.getMessage(),
                                    Toast.LENGTH_LONG)
                                    .show();
                        }
                    });

                }
            } else {
                Log.e(TAG, "Couldn't get json from server.");
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(),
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
            super.onPostExecute(result);
// Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();
            LinearLayoutManager llm = new LinearLayoutManager(getActivity());
            llm.setOrientation(LinearLayoutManager.VERTICAL);
//setup RecyclerView and set dataAdapter and layout to it
            sabRecyc.setLayoutManager(llm);
            sabRecyc.setHasFixedSize(true);
            // Built in onPostExecute because the RecyclerView may only be touched on the main
            // thread.
            adapSab = new MyadapterSabha(getActivity(), dataSab);
            sabRecyc.setAdapter(adapSab);
        }

    }

    /**
     * Inner, non-static adapter: it calls the fragment's getActivity() and startActivity. dataas
     * is dataSab itself until setFilter swaps in a filtered copy; the activity argument is not
     * kept.
     */
    public class MyadapterSabha extends RecyclerView.Adapter<MyadapterSabha.ViewHolder> implements View.OnClickListener {

        List<SabhaGet> dataas = Collections.emptyList();
        private ArrayList<SabhaGet> androidList;
        private LayoutInflater inflater;
        Context context;
        /**
         * Scratch values overwritten on every bind and click, not per-row state.
         */
        String namess;
        String sabId;
        private String sabDate;

        public MyadapterSabha(FragmentActivity activity, List<SabhaGet> data) {
            this.dataas = data;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sabha_list, viewGroup, false);
            return new ViewHolder(v);


        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int i) {
            namess = dataas.get(i).sabname;
            viewHolder.artname.setText(namess);

            // A name that is blank after trimming hides the text view instead of showing an empty
            // row.
            if (namess.trim().equals("")) {
                viewHolder.artname.setVisibility(View.GONE);
            } else {
                viewHolder.artname.setVisibility(View.VISIBLE);
            }

            // Colours follow adapter position: row 0 white, row 1 colorPrimary, row 2 white; after
            // filtering, they follow positions in the filtered list.
            if (i % 2 == 0) {
                viewHolder.lsabh.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));
            } else {
                viewHolder.lsabh.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            }

        }

        @Override
        public int getItemCount() {
            return dataas.size();
        }

        @Override
        public void onClick(View v) {
            getItemCount();


        }


        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView artname;
            ImageView artimg;
            private LinearLayout lsabh;

            public ViewHolder(View itemView) {
                super(itemView);


                artname = (TextView) itemView.findViewById(R.id.bidcus_name);
                lsabh = (LinearLayout) itemView.findViewById(R.id.lsab);


                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is resolved at click time against dataas, so after
                        // filtering it picks the row shown, not the row at that index in dataSab.
                        SabhaGet sng = dataas.get(getPosition());
sabId = sng.sabid;
                        namess = sng.sabname;
sabDate = sng.sabcurdate;

                        // CommonCalendarView receives the row's id, name and date under the keys
                        // "sabha_id", "names_title" and "sabha_date".
                        Intent intent = new Intent(getActivity(), CommonCalendarView.class);
                        intent.putExtra("sabha_id", sabId);
                        intent.putExtra("names_title", namess);
                        intent.putExtra("sabha_date", sabDate);
                        startActivity(intent);
                    }
                });


            }
        }

        /**
         * Replaces only the adapter's reference and redraws everything; dataSab is untouched, so
         * each new query filters the full list again.
         */
        public void setFilter(List<SabhaGet> newList) {
            dataas = newList;
            notifyDataSetChanged();
        }
    }
}
