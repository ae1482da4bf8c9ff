/*
 * Shows the venue list screen. It picks a server base address from the stored location type,
 * fetches the venues as JSON with Volley, and lists them in a RecyclerView whose rows open a
 * calendar screen for the tapped venue. onCreateView sets up the views and the url, then runs a
 * connectivity check and the first load; swipe-to-refresh calls loadVenueList again. Each load
 * clears and refills dataVen and installs a new MyadaterVenue over that list. The toolbar
 * SearchView filters dataVen by venue name into a separate list that is handed to the adapter, so
 * the full list stays available for later searches.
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
import com.calralix.musicofmadras.model.VenueGet;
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

public class Venue extends Fragment implements SearchView.OnQueryTextListener, ConnectivityReceiver.ConnectivityReceiverListener {
    // One queue serves every load of this screen; it is stopped when the screen is destroyed
    private RequestQueue requestQueue;

    /**
     * JSON keys read from each object of the "venue" array; getString throws JSONException when
     * one is absent, which ends parsing of the rest of the response.
     */
    private static final String KEY_VID = "vid",KEY_VNAME = "venue_name",KEY_LATI ="latitude",KEY_LONGI = "longitude",KEY_VSTREET = "street_name",KEY_VAREA ="area",KEY_VPINC="pincode",
    KEY_VCURDATE="curdate",KEY_VSTATUS="status";
    private String TAG = Venue.class.getSimpleName();
    ArrayList<HashMap<String, String>> contactList;
    RecyclerView venRecyc;
    /**
     * Static, so every instance shares it; onCreateView sets it before the first loadVenueList
     * reads it.
     */
    public static String url;
    /**
     * Full list from the last load; searches always filter this list, while the adapter may hold a
     * filtered copy.
     */
    List<VenueGet> dataVen;
    MyadaterVenue adapVenue;
    private Context mcontext;
    private ProgressDialog pDialog;
    private SwipeRefreshLayout swipeVen;
    private FrameLayout venueFrame;
    /**
     * Set to "1" when the last response had venue data and to "0" when the server answered "1".
     */
    private String returnJsonValVenue;
    private ProgressBar progressBarVen;
    private String urlCommmon;
    private String applocType;
    private SessionManager sessionManager;
    private TextView emptyAudit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /** inform the fragment manager that this fragment has menu items to contribute **/
        getActivity().supportInvalidateOptionsMenu();
        setHasOptionsMenu(true);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The handler is set for every thread of the process and is replaced each time this view
        // is created.
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(
                getActivity()));
        View rootView = inflater.inflate(R.layout.fragment_venue, container, false);
        /**Overriding the font**/
        new Calligrapher(getActivity()).setFont(getActivity(), "fonts/OpenSans-Regular.ttf", true);

        /**Session Manager**/
        sessionManager = new SessionManager();

        /**Getting apploc from session**/
        applocType = sessionManager.getPreferences(getContext(), "applocType");
        Log.d(TAG, "onCreateView: "+applocType);
        // Only the values "1" and "2" select a base address for the url built below.
        if(applocType.equalsIgnoreCase("1")){
            urlCommmon = QuickstartPreferences.ACTIVE_URL;
        } else if(applocType.equalsIgnoreCase("2")){
            urlCommmon = QuickstartPreferences.ACTIVE_URL_TIRU;
        }
        /** Set the Toolbar Name **/
        Toolbar toolbar = (Toolbar) ((HomeActivity) getActivity()).findViewById(R.id.toolbar);
        // The toolbar belongs to the host activity, which must be a HomeActivity for these casts
        // to succeed.
        toolbar.setTitle(R.string.nav_venue);
        ((HomeActivity) getActivity()).setSupportActionBar(toolbar);
        ((HomeActivity) getActivity()).homeLogo.setVisibility(View.GONE);

        // Locks the whole host activity to portrait, not just this fragment.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        venRecyc = (RecyclerView) rootView.findViewById(R.id.listView1);
        venueFrame = (FrameLayout) rootView.findViewById(R.id.venframe);
        progressBarVen = (ProgressBar) rootView.findViewById(R.id.progressBar_venue);
        swipeVen = (SwipeRefreshLayout) rootView.findViewById(R.id.swipRefreshed_venue);
        /** no data **/
        emptyAudit = (TextView) rootView.findViewById(R.id.noaudit);

        // A fresh list is made on every view creation, and the adapter that loadVenueList creates
        // shares this same instance.
        dataVen = new ArrayList<VenueGet>();
        // This must be built before loadVenueList, which reads the static url when it creates the
        // request.
        url = urlCommmon + "fileget/venue_get.php";

        /**
         * Checking network is present or not
         * */
        checkConnection();
        // The check only shows a Snackbar; it does not stop this load.
        loadVenueList();

        /**
         * Swipe to refresh layout
         * */
        swipeVen.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Reuses the same request queue; the spinner is stopped in either
                        // listener.
                        loadVenueList();
                    }
                });
        return rootView;
    }

    /**
     * Method checking network connection availability
     */
    private void checkConnection() {
        // Reads the current state once; the result only decides which Snackbar appears.
        boolean isConnected = ConnectivityReceiver.isConnected();
        showSnack(isConnected);
    }

    /**
     * Showing the status in Snackbar
     */
    private void showSnack(boolean isConnected) {
        if (isConnected) {
            // Clears FLAG_NOT_TOUCHABLE from the activity window so the screen accepts touches
            // while connected.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Snackbar snackbar = Snackbar
                    .make(venueFrame, "Connecting.....", Snackbar.LENGTH_SHORT);
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        } else {
            // LENGTH_INDEFINITE keeps this bar until it is dismissed or replaced; RETRY opens the
            // system Wi-Fi settings rather than reloading the list.
            Snackbar snackbar = Snackbar
                    .make(venueFrame, "Sorry! No Internet Connection", Snackbar.LENGTH_INDEFINITE)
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

        // register connection status listener
        MyApp.getInstance().setConnectivityListener(this);
    }

    @Override
    public void onDestroy() {
        // The queue is created lazily in loadVenueList, so it is null if no load ever ran.
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Called through the listener registered in onResume; only the Snackbar reacts, and no
        // reload is started.
        showSnack(isConnected);
    }

    /**
     * ###### Volley String request
     */

    private void loadVenueList() {
        // The progress bar is shown until a response or an error arrives.
        progressBarVen.setVisibility(View.VISIBLE);
        // A GET request despite the variable name; Volley calls both listeners on the main thread.
        StringRequest postrequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The fragment may have been detached while the request was in flight, so the
                // response is ignored rather than touching views.
                if (getActivity() == null) return;

                progressBarVen.setVisibility(View.INVISIBLE);
                if (response != null) {
                    // A body of exactly "1" means no venues; any other body is parsed as JSON
                    // holding a "venue" array.
                    if (!response.equals("1")) {
                        if(dataVen != null) {
                            // The adapter from the previous load shares this list, so it is
                            // emptied and refilled rather than replaced.
                            dataVen.clear();
                        }
                        returnJsonValVenue = "1";
                        emptyAudit.setVisibility(View.GONE);
                        venRecyc.setVisibility(View.VISIBLE);
                        JSONArray jsonArray = null;
                        try {
                            // Example: {"venue":[{...},{...}]} yields two VenueGet items, appended
                            // in array order.
                            JSONObject jarry = new JSONObject(response);
                            jsonArray = jarry.getJSONArray("venue");
                            Log.e(TAG, "Response from url: " + jsonArray);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                VenueGet ei = new VenueGet();
                                JSONObject feedObj = jsonArray.getJSONObject(i);
                                ei.venid = feedObj.getString(KEY_VID);
                                ei.venname = feedObj.getString(KEY_VNAME);
                                ei.venlati = feedObj.getString(KEY_LATI);
                                ei.venlongi = feedObj.getString(KEY_LONGI);
                                ei.venstreet = feedObj.getString(KEY_VSTREET);
                                ei.venarea = feedObj.getString(KEY_VAREA);
                                ei.venpinc = feedObj.getString(KEY_VPINC);
                                ei.venDate = feedObj.getString(KEY_VCURDATE);
                                ei.venstatus = feedObj.getString(KEY_VSTATUS);
                                dataVen.add(ei);
                            }
                            // A new layout manager and adapter are installed on every successful
                            // load, which also drops any search filter the old adapter held.
                            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            venRecyc.setLayoutManager(layoutManager);
                            venRecyc.setHasFixedSize(true);

                            adapVenue = new MyadaterVenue(getActivity(), dataVen);
                            venRecyc.setAdapter(adapVenue);

                        } catch (JSONException e) {
                            // Only logged: items parsed before the bad entry stay in dataVen, and
                            // no new adapter is set.
                            e.printStackTrace();
                        }
                        // Runs after both success and a parse failure, so the swipe spinner stops
                        // in either case.
                        swipeVen.setRefreshing(false);
                    } else {
                        // Records the empty result and swaps the list for the no-data text.
                        returnJsonValVenue = "0";
                        dataVen.clear();
                        emptyAudit.setVisibility(View.VISIBLE);
                        venRecyc.setVisibility(View.GONE);
                        swipeVen.setRefreshing(false);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), "No Venues", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The same detach guard as on the success path.
                if (getActivity() == null) return;
                progressBarVen.setVisibility(View.INVISIBLE);
                swipeVen.setRefreshing(false);
                // Shows Volley's own error message, and the current list is left as it was.
                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
        // Adding request to request queue
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        // The queue is created on the first load only and reused by each refresh; onDestroy stops
        // it.
        requestQueue.add(postrequest);
    }

    /**
     * ###### Searching the title from the list ###
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // R.menu.menu must contain action_search with a SearchView as its action view, or the cast
        // below fails.
        inflater.inflate(R.menu.menu, menu);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint("Search for Venue");

        // Text changes in the field arrive in onQueryTextChange of this fragment.
        searchView.setOnQueryTextListener(this);
        // Keeps the search field expanded instead of collapsed to an icon.
        searchView.setIconifiedByDefault(false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * ### Searching the title from the list ###
     */
    public boolean onQueryTextChange(String newText) {
        // Lowercasing both sides makes the match case-insensitive: with the names "Hall One" and
        // "Park Hall", typing "PARK" becomes "park" and keeps only "Park Hall"; an empty query
        // matches every name.
        newText = newText.toLowerCase();
        List<VenueGet> nList = new ArrayList<VenueGet>();
        Log.d("NewList", String.valueOf(nList));
        // Filters the full dataVen, not the adapter's current list, so deleting characters widens
        // the result again.
        for (VenueGet ven : dataVen) {
            String nName = ven.venname.toLowerCase();
            if (nName.contains(newText)) {
                nList.add(ven);
            }
        }
        // If nothing matches, the list shows none; before the venues have loaded there is no adapter.
        if (adapVenue != null) {
            adapVenue.setFilter(nList);
        }
        // Returning false leaves the SearchView's default handling in place.
        return false;
    }

    public boolean onQueryTextSubmit(String query) {
        // Submitting does nothing further; returning true marks the submit as handled.
        return true;
    }

    /**
     * ###### RecyclerView Adapter
     */
    public class MyadaterVenue extends RecyclerView.Adapter<MyadaterVenue.ViewHolder> implements View.OnClickListener {

        /**
         * Replaced in the constructor: first by the shared dataVen, and later by a filtered list
         * after setFilter.
         */
        List<VenueGet> dataVenue = Collections.emptyList();
        private LayoutInflater inflater;
        private ArrayList<VenueGet> venueItems;
        Context context;
        /**
         * Scratch fields that every bind and click overwrites; they carry no state between rows.
         */
        String ven_id, ven_name, street_name, venDate;


        public MyadaterVenue(FragmentActivity activity, List<VenueGet> dataVenue) {

            // Keeps the caller's list itself rather than a copy, so refilling dataVen shows after
            // a notify; the activity argument is not kept.
            this.dataVenue = dataVenue;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Each row uses the venue_list layout, whose bidcus_name and lven views the ViewHolder
            // looks up.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.venue_list, parent, false);
            ViewHolder vHolder = new ViewHolder(view);
            return vHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // Rows show the street name only, not the venue name that the search matches on.
            street_name = dataVenue.get(position).venstreet;
            holder.artname.setText(street_name);

            // Names made only of whitespace also hide the text view; the else branch restores
            // visibility because a recycled holder may still be GONE from an earlier row.
            if (street_name.trim().equals("")) {
                holder.artname.setVisibility(View.GONE);
            } else {
                holder.artname.setVisibility(View.VISIBLE);
            }
            // Alternating background: positions 0, 2 and 4 are white and 1, 3 and 5 use the
            // primary color, counted in the list currently shown.
            if (position % 2 == 0) {
                holder.lvenu.setBackgroundColor((ContextCompat.getColor(getActivity(), R.color.colorWhite)));
            } else {
                holder.lvenu.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            }
        }

        @Override
        public int getItemCount() {
            // Counts the full or the filtered list, whichever setFilter last installed.
            return dataVenue.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView artname;
            ImageView artimg;
            private LinearLayout lvenu;

            public ViewHolder(View itemView) {
                super(itemView);

                artname = (TextView) itemView.findViewById(R.id.bidcus_name);
                lvenu = (LinearLayout) itemView.findViewById(R.id.lven);
                // Each holder gets one listener when it is created; the row's data is looked up at
                // click time, so it stays correct as holders are recycled.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Get position
                        int itemPosition = getPosition();
                        // The index refers to dataVenue, which after a search is the filtered
                        // list, so the venue of the tapped row is the one opened.
                        VenueGet ci = dataVenue.get(itemPosition);
                        ven_id = ci.venid;
                        street_name = ci.venstreet;
                        venDate = ci.venDate;

                        // Passes the venue id, the street name as the title, and the date to
                        // CommonCalendarView.
                        Intent calint = new Intent(getActivity(), CommonCalendarView.class);
                        calint.putExtra("venue_id", ven_id);
                        calint.putExtra("names_title", street_name);
                        calint.putExtra("venue_date", venDate);
                        startActivity(calint);
                    }
                });
            }
        }

        @Override
        public void onClick(View v) {
            int itemPosition = getItemCount();
        }

        /**
         * Swaps the list reference rather than copying it; dataVen is untouched, so the next
         * search still starts from all venues, and notifyDataSetChanged redraws every row.
         */
        public void setFilter(List<VenueGet> newList) {

            dataVenue = newList;
            notifyDataSetChanged();
        }
    }
}
