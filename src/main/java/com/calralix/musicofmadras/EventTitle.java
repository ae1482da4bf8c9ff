/*
 * Shows a searchable list of event titles fetched from the server, and opens a calendar screen for
 * the one the user taps. When the view is created, a stored preference picks the server base URL
 * and the connection state is shown in a snackbar. loadSabaList then issues a Volley GET whose
 * response fills dataEvTitle and attaches a new MyadapterEveTitle; pulling to refresh repeats the
 * same request. The search box filters names against the full dataEvTitle and hands the matches to
 * the adapter, and row clicks read from whichever list the adapter currently holds. Connectivity
 * changes arrive through the listener registered in onResume.
 */
package com.calralix.musicofmadras;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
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
import com.calralix.musicofmadras.model.EveTitleGet;
import com.calralix.musicofmadras.network.ConnectivityReceiver;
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

public class EventTitle extends Fragment implements SearchView.OnQueryTextListener,ConnectivityReceiver.ConnectivityReceiverListener {
    // One queue serves every load of this screen; it is stopped when the screen is destroyed
    private RequestQueue requestQueue;
    /**
     * Rebuilt on each successful load and null until the first one, which is why the search
     * handler checks it before filtering.
     */
    MyadapterEveTitle adapEvTitle;
    /**
     * The full, unfiltered result of the last load; it is cleared and refilled on each response,
     * and every search filters from it.
     */
    List<EveTitleGet> dataEvTitle;
    private String TAG = EventTitle.class.getSimpleName();
    private String returnJsonValEveTitle;
    private FrameLayout EvTileFrame;
    private ProgressBar progressBarEveTitle;
    private SwipeRefreshLayout swipeEveTitle;
    private TextView emptyEveTitle;
    /**
     * Static, so it is shared by all instances and holds the URL built by the most recent
     * onCreateView.
     */
    public static String Evurl;
    private static final String KEY_EVTDATE = "curdate";
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "event_name";
    private static final String KEY_STATUS = "status";
    ArrayList<HashMap<String, String>> contactList;
    private ProgressDialog pDialog;
    private Context mcontext;
    RecyclerView evTitleRecyc;
    private String applocType, urlCommmon;
    private SessionManager sessionManager;
    @Override
    public void onCreate(Bundle savedinstnacestate)
    {
        super.onCreate(savedinstnacestate);
        getActivity().supportInvalidateOptionsMenu();
        // Without this call the fragment's onCreateOptionsMenu is never invoked, and the search
        // box does not appear.
        setHasOptionsMenu(true);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Replaces the default handler for every thread in the process, not only for this screen.
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(getActivity()));
        View view = inflater.inflate(R.layout.fragment_event_title, container, false);
        sessionManager = new SessionManager();
        applocType = sessionManager.getPreferences(getContext(),"applocType");
        Log.d(TAG, "onCreateView: " + applocType);
        // A preference of "1" selects ACTIVE_URL and "2" selects ACTIVE_URL_TIRU; any other value
        // leaves urlCommmon unassigned.
        if (applocType.equalsIgnoreCase("1")){
            this.urlCommmon = QuickstartPreferences.ACTIVE_URL;
        }else if (applocType.equalsIgnoreCase("2")){
            this.urlCommmon = QuickstartPreferences.ACTIVE_URL_TIRU;
        }
        // The host activity must be a HomeActivity; any other host makes this cast throw
        // ClassCastException.
        Toolbar toolbar = ((HomeActivity)getActivity()).findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.nav_evtitle);
        ((HomeActivity)getActivity()).setSupportActionBar(toolbar);
        ((HomeActivity)getActivity()).homeLogo.setVisibility(View.GONE);
        Calligrapher calligrapher = new Calligrapher(getActivity());
        calligrapher.setFont(getActivity(), "fonts/OpenSans-Regular.ttf", true);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        evTitleRecyc = (RecyclerView) view.findViewById(R.id.listViewEveTitle);
        EvTileFrame = view.findViewById(R.id.evTitleFrame);
        progressBarEveTitle = view.findViewById(R.id.progressBar_evTitle);
        swipeEveTitle = view.findViewById(R.id.swipRefreshed_evTitle);
        emptyEveTitle = view.findViewById(R.id.noEveTitle);

        dataEvTitle = new ArrayList<>();
        // Evurl must be built before loadSabaList reads it on the next lines.
        Evurl = urlCommmon+"fileget/event_title_get.php";
        // This only reports the connection state; the load below runs either way, and a failed
        // request reaches the error listener.
        checkConnection();
        loadSabaList();
        swipeEveTitle.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull sends the same request again; both response listeners turn the refresh
                // spinner off.
                loadSabaList();
            }
        });

        return view;
    }

    private String getCallerFragment()
    {
        FragmentManager fm = getFragmentManager();
        // The entry just below the top of the back stack: with three entries the index is 1, and
        // with fewer than two entries it is negative.
        int index = fm.getBackStackEntryCount() - 2;
        FragmentManager.BackStackEntry backEntry = fm.getBackStackEntryAt(index);
        String tag = backEntry.getName();
        return tag;
    }

    private void checkConnection() {
        boolean isConnected = ConnectivityReceiver.isConnected();
        showSnack(isConnected);
    }
    private void showSnack(boolean isConnected) {

        if(isConnected)
        {
            // Once connected, this clears FLAG_NOT_TOUCHABLE so the window accepts touches again.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Snackbar snackbar = Snackbar.make( EvTileFrame, "Connecting.....", Snackbar.LENGTH_SHORT);
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();



        }else {
            // This snackbar stays until it is dismissed or replaced; RETRY only opens Wi-Fi
            // settings and does not reload the list.
            Snackbar snackbar = Snackbar.make(EvTileFrame, "Sorry! No Internet Connection", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                        }
                    });
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.YELLOW);
            snackbar.show();

        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment with the application so onNetworkConnectionChanged fires while
        // the screen is shown.
        MyApp.getInstance().setConnectivityListener(this);
    }

    @Override
    public void onDestroy() {
        // Stopping the queue stops further responses from being delivered to this fragment after
        // it is destroyed.
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);
    }


    private void loadSabaList() {
        // The success and error listeners both hide this spinner again.
        progressBarEveTitle.setVisibility(View.VISIBLE);

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                Evurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The response can arrive after the fragment has been detached, so
                        // returning here avoids touching views that have no activity.
                        if (getActivity() == null) return;
                        progressBarEveTitle.setVisibility(View.INVISIBLE);

                        if (response != null) {

                            // The server answers with the bare string "1" when there are no
                            // events; any other body is parsed as JSON.
                            if (!response.equals("1"))
                            {
                                // Clearing first stops a refresh from appending duplicates of the
                                // previous load.
                                if(dataEvTitle != null){dataEvTitle.clear();}
                                // Records which branch ran: "1" when a list was received and "0"
                                // in the no-events branch.
                                returnJsonValEveTitle = "1";
                                emptyEveTitle.setVisibility(View.GONE);
                                evTitleRecyc.setVisibility(View.VISIBLE);

                                try {
                                    JSONObject obj = new JSONObject(response);
                                    // The body must be an object whose "sabha" array holds one
                                    // object per event, each with id, event_name, curdate and
                                    // status strings; a missing key throws JSONException, which
                                    // ends the loop and keeps the entries parsed so far.
                                    JSONArray jArra = obj.getJSONArray("sabha");

                                    Log.e(TAG, "Response from url: " + jArra);

                                    for (int i = 0; i < jArra.length(); i++) {
                                        EveTitleGet webArt = new EveTitleGet();
                                        JSONObject jasonArray = jArra.getJSONObject(i);
                                        webArt.evetitleid = jasonArray.getString("id");
                                        webArt.eveTitlName = jasonArray.getString("event_name");
                                        webArt.eveTitleDate = jasonArray.getString("curdate");
                                        webArt.evTitlestatus = jasonArray.getString("status");
                                        dataEvTitle.add(webArt);
                                    }

                                    // A new layout manager and adapter are attached on every
                                    // successful load, which drops any filter the old adapter
                                    // held.
                                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                    evTitleRecyc.setLayoutManager(layoutManager);
                                    evTitleRecyc.setHasFixedSize(true);

                                    adapEvTitle = new MyadapterEveTitle(getActivity()
                                            , dataEvTitle);
                                    evTitleRecyc.setAdapter(adapEvTitle);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                                // This runs after a parse failure too, so the refresh spinner
                                // stops in every non-empty response.
                                swipeEveTitle.setRefreshing(false);
                            }else {
                                returnJsonValEveTitle = "0";
                                dataEvTitle.clear();
                                emptyEveTitle.setVisibility(View.VISIBLE);
                                evTitleRecyc.setVisibility(View.GONE);
                                swipeEveTitle.setRefreshing(false);
                                // Volley delivers responses on the main thread, so runOnUiThread
                                // runs the toast immediately.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity(), "No Events", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (getActivity() == null) return;
                        progressBarEveTitle.setVisibility(View.INVISIBLE);
                        swipeEveTitle.setRefreshing(false);
                        Toast.makeText(getActivity(), volleyError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
        );

        // The queue is created lazily on the first load and reused by later refreshes.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }


    /**
     * Renders event names and opens the calendar for a tapped row; it shows whatever list
     * reference it holds, which starts as dataEvTitle itself and is later a filtered list from
     * setFilter.
     */
    public class MyadapterEveTitle extends RecyclerView.Adapter<MyadapterEveTitle.ViewHolder> implements View.OnClickListener {

        Context context;
        List<EveTitleGet> dataas = Collections.emptyList();
        /**
         * These fields are shared by all rows and overwritten by each bind and click, so they only
         * hold values from the last row touched.
         */
        String namess, eveId, eveTitleDate;
        private LayoutInflater inflater;
        private ArrayList<EveTitleGet> eventTitles;

        public MyadapterEveTitle(FragmentActivity activity, List<EveTitleGet> dataas) {
            this.dataas = dataas;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.eve_title_list, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {


            namess = dataas.get(position).eveTitlName;
            holder.artname.setText(namess);
            // Names that are blank after trimming hide the TextView instead of showing an empty
            // line.
            if (namess.trim().equals("")) {
                holder.artname.setVisibility(View.GONE);


            } else {
                holder.artname.setVisibility(View.VISIBLE);

            }
            // Alternate row colours
            if(position % 2 == 0) {
                holder.lEve.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));
            }else{
                holder.lEve.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            }
         }

        @Override
        public int getItemCount() {
            return dataas.size();
        }

        @Override
        public void onClick(View view) {
            getItemCount();
        }


        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView artname;
            ImageView artimg;
            private LinearLayout lEve;

            public ViewHolder(View artView) {
                super(artView);

                artname = (TextView) artView.findViewById(R.id.eveent_full_names);
                lEve = (LinearLayout) artView.findViewById(R.id.lEveTile);

                // The listener is set once per holder, but the position is read at click time, so
                // a recycled holder opens the row it currently shows.
                artView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads from dataas, so after a search the position indexes the filtered
                        // list, not dataEvTitle.
                        EveTitleGet modelGet = dataas.get(getPosition());
                        eveId = modelGet.evetitleid;
                        namess = modelGet.eveTitlName;
                        eveTitleDate = modelGet.eveTitleDate;



                        // CommonCalendarView receives the id, name and date under these three
                        // extra keys.
                        Intent intent = new Intent(getActivity(), CommonCalendarView.class);
                        intent.putExtra("evetitle_id", eveId);
                        intent.putExtra("names_title", namess);
                        intent.putExtra("evetitle_date", eveTitleDate);


                        startActivity(intent);

                    }
                });
            }

        }

        /**
         * Replaces the list reference without copying it; notifyDataSetChanged then redraws every
         * row.
         */
        public void setFilter(List<EveTitleGet> models) {
            dataas = models;
            notifyDataSetChanged();
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu, menu);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        // The menu's action_search item must use the support SearchView as its action view, or
        // this cast fails.
        SearchView searchView = (SearchView) menuItem.getActionView();
        searchView.setQueryHint("Search for Sabha");
        searchView.setOnQueryTextListener(this);
        // Keeps the search field expanded instead of collapsed to an icon.
        searchView.setIconifiedByDefault(false);

    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning true consumes the submit, since filtering has already happened as the text
        // changed.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Lowercasing both sides makes the match case-insensitive, so "mad" matches "Madras
        // Sabha"; an empty query is contained in every name and restores the full list.
        newText = newText.toLowerCase();
        List<EveTitleGet> newList = new ArrayList<>();

        // Always filtering the full dataEvTitle means deleting characters widens the results
        // again.
        for (EveTitleGet artSea : dataEvTitle) {
            String name = artSea.eveTitlName.toLowerCase();
            if (name.contains(newText)) {

                newList.add(artSea);
            }
        }
        if (adapEvTitle != null)
        {
            adapEvTitle.setFilter(newList);
        }
        // Returning false lets SearchView also apply its default handling.
        return false;
    }

}
