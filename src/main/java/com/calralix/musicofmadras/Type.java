/*
 * Shows a searchable list of event types for one of two servers, chosen by a stored preference,
 * and opens a calendar screen for the type the user taps. onCreateView picks the base address from
 * the "applocType" preference and builds the request URL. It then shows the connection state and
 * starts loadTypeList, which fetches JSON with Volley, refills the shared dataTyp list and
 * installs a fresh adapter. Pull-to-refresh calls loadTypeList again. Search text filters dataTyp
 * into a new list and hands it to the adapter; dataTyp itself is left intact, so later searches
 * still start from every loaded row.
 */
package com.calralix.musicofmadras;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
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
import com.calralix.musicofmadras.model.TypeGet;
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
 * Acts as both the search box listener and the network-change listener; network callbacks only
 * arrive after onResume registers this fragment with MyApp.
 */
public class Type extends Fragment implements android.support.v7.widget.SearchView.OnQueryTextListener,
        ConnectivityReceiver.ConnectivityReceiverListener{
    // One queue serves every load of this screen; it is stopped when the screen is destroyed
    private RequestQueue requestQueue;
    private String TAG = Type.class.getSimpleName();
    RecyclerView typeRecyc;
    ArrayList<HashMap<String, String>> contactList;
    /**
     * Static, so every instance of this class shares one value; it is overwritten in each
     * onCreateView before the first load is started.
     */
    public static String url;
    /**
     * Stays null until a response has been parsed, which is why onQueryTextChange checks it before
     * filtering.
     */
    MyadapterType adapType;
    private ProgressBar progressBarTyp;
    private TextView emptyType;
    private SwipeRefreshLayout swipeTyp;
    private ProgressDialog pDialog;
    /**
     * Master list of loaded rows, handed to each new adapter by reference; loads clear and refill
     * it, and filtering reads it but never changes it.
     */
    List<TypeGet> dataTyp;
    private FrameLayout typeFrame;
    /**
     * Set to "1" when the server returned rows and to "0" when it reported none or sent nothing.
     */
    private String returnJsonValType;
    private SessionManager sessionManager;
    private String applocType;
    private String urlCommmon;
    private Context mcontext;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setHasOptionsMenu is what makes the framework call onCreateOptionsMenu for this
        // fragment, which adds the search action.
        getActivity().supportInvalidateOptionsMenu();
        setHasOptionsMenu(true);
    }
    private static final String KEY_ID = "cid";
    private static final String KEY_NAME = "concert_name";
    private static final String KEY_CURDATE = "curdate";
    private static final String KEY_STATUS = "status";
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Replaces the process-wide default handler for uncaught exceptions each time this view is
        // created.
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(getActivity()));
        final View view = inflater.inflate(R.layout.fragment_type, container, false);
        sessionManager = new SessionManager();
        // A stored value of "1" selects ACTIVE_URL and "2" selects ACTIVE_URL_TIRU as the base
        // address for the request below.
        applocType = sessionManager.getPreferences(getContext(),"applocType");
        Log.d(TAG,"onCreateView: "+applocType);
        if (applocType.equalsIgnoreCase("1")){
            urlCommmon = QuickstartPreferences.ACTIVE_URL;
        }else if (applocType.equalsIgnoreCase("2")){
            urlCommmon = QuickstartPreferences.ACTIVE_URL_TIRU;
        }
        // Casts the host to HomeActivity, so this fragment must be shown inside that activity or
        // these lines throw ClassCastException.
        Toolbar myToolbar = (Toolbar) ((HomeActivity) getActivity()).findViewById(R.id.toolbar);
        myToolbar.setTitle(R.string.nav_even);
        ((HomeActivity) getActivity()).setSupportActionBar(myToolbar);
        ((HomeActivity) getActivity()).homeLogo.setVisibility(View.GONE);
        new Calligrapher(getActivity()).setFont(getActivity(), "fonts/OpenSans-Regular.ttf", true);
        getActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        typeRecyc = (RecyclerView) view.findViewById(R.id.listViewType);
        progressBarTyp = (ProgressBar) view.findViewById(R.id.progressBar_type);
        swipeTyp = (SwipeRefreshLayout) view.findViewById(R.id.swipRefreshed_type);
        typeFrame = (FrameLayout) view.findViewById(R.id.typrame);
        emptyType = (TextView) view.findViewById(R.id.notype);
        // A fresh list on each view creation, so rows from an earlier view are not carried over.
        dataTyp = new ArrayList<>();
        // The path is appended directly, so the chosen base address must already end with a path
        // separator.
        url = urlCommmon+"fileget/type_get.php";
        // Only shows the connection snackbar; the load below starts whatever the result is.
        checkConnection();
        loadTypeList();
        // Each pull starts a new request; the refresh spinner is stopped in the response and error
        // callbacks, not here.
        swipeTyp.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTypeList();
            }
        });
        return view;
    }

    // Method to manually check connection status
    private void checkConnection() {
        boolean isConnected = ConnectivityReceiver.isConnected();
        showSnack(isConnected);
    }

    // Showing the status in Snackbar
    private void showSnack(boolean isConnected) {
        if (isConnected) {
            // Once online, touches are allowed again, should anything have blocked them.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
 final Snackbar snackbar = Snackbar.make(typeFrame, "Connecting.....", Snackbar.LENGTH_SHORT);
            View sbView = snackbar.getView();
            // Looks up the snackbar's text view by the support library's id so its colour can be
            // changed.
            TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();

        } else {
            // LENGTH_INDEFINITE keeps the warning up until another snackbar replaces it, such as
            // the online one shown when connectivity returns.
            final Snackbar snackbar = Snackbar.make(typeFrame, "Sorry! No Internet Connection", Snackbar.LENGTH_INDEFINITE)
            .setAction("RETRY", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity( new Intent(Settings.ACTION_WIFI_SETTINGS));
                                }

                            });
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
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
        // Null if no load was ever started, since the queue is only created in loadTypeList.
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Callback will be called when there is change
     * in network connectivity
     * */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // May run many times while the screen is open, once for each change the receiver reports.
        showSnack(isConnected);
    }

    /**
     * Sends a GET to url; Volley runs both callbacks on the main thread. The literal body "1" or a
     * null body means there are no events. Any other body must be a JSON object with a "concert"
     * array whose items carry cid, concert_name, curdate and status.
     */
    private void loadTypeList() {
        progressBarTyp.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The fragment may be detached by the time the reply arrives; returning
                        // early avoids touching views that no longer belong to an activity.
                        if (getActivity() == null) return;
                        progressBarTyp.setVisibility(View.INVISIBLE);
                        if (response != null){
                            if (!response.equals("1")){
                                // Cleared before parsing so a refresh replaces the rows instead of
                                // appending duplicates.
                                if (dataTyp != null){
                                    dataTyp.clear();
                                }
                                returnJsonValType = "1";
                                emptyType.setVisibility(View.GONE);
                                typeRecyc.setVisibility(View.VISIBLE);
                                // A missing key makes getString throw; the rows added before that
                                // stay in dataTyp, the adapter setup below is skipped, and the
                                // spinner is still stopped after the catch.
                                try {
                                    JSONObject jObj = new JSONObject(response);
                                    JSONArray feedArray = jObj.getJSONArray("concert");

                                    Log.e(TAG, "Response from url: " + feedArray);
                                    // Items are copied in array order; for example, a "concert"
                                    // array of three objects gives three TypeGet rows at positions
                                    // 0, 1 and 2.
                                    for (int i = 0; i < feedArray.length(); i++) {
                                        TypeGet typeGet = new TypeGet();
                                        JSONObject feedObj = feedArray.getJSONObject(i);
                                        typeGet.tyid = feedObj.getString("cid");
                                        typeGet.tyname = feedObj.getString("concert_name");
                                        typeGet.tydate = feedObj.getString("curdate");
                                        typeGet.tystatus = feedObj.getString("status");
                                        dataTyp.add(typeGet);
                                    }
                                    // A new adapter is built on every successful load; it shows
                                    // the full dataTyp, so any search filter applied before is
                                    // dropped from the display.
                                    LinearLayoutManager llm = new LinearLayoutManager(getActivity());
                                    llm.setOrientation(LinearLayoutManager.VERTICAL);
                                    typeRecyc.setLayoutManager(llm);
                                    typeRecyc.setHasFixedSize(true);
                                    adapType = new MyadapterType(getActivity(), dataTyp);
                                    typeRecyc.setAdapter(adapType);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                swipeTyp.setRefreshing(false);
                            }
                            else {
                                // The server's "1" reply: the list is emptied and the "no type"
                                // text is shown in place of the RecyclerView.
                                returnJsonValType = "0";
                                dataTyp.clear();
                                emptyType.setVisibility(View.VISIBLE);
                                typeRecyc.setVisibility(View.GONE);
                                swipeTyp.setRefreshing(false);
                                // This callback already runs on the main thread, so runOnUiThread
                                // runs the toast at once rather than posting it.
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(getActivity(), "No Events",
                                                Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }
                        else {
                            // A null body is handled exactly like the "1" reply.
                            returnJsonValType = "0";
                            dataTyp.clear();
                            emptyType.setVisibility(View.VISIBLE);
                            typeRecyc.setVisibility(View.GONE);
                            swipeTyp.setRefreshing(false);
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(getActivity(), "No Events",
                                            Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null) return;
                        // On a network or server error the rows already shown are kept; only the
                        // progress bar and refresh spinner are stopped.
                        progressBarTyp.setVisibility(View.INVISIBLE);
                        swipeTyp.setRefreshing(false);
                        Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

        //adding our stringrequest to queue
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu, menu);
        // The search action inflated from R.menu.menu must use a support SearchView as its action
        // view, or this cast fails.
        android.support.v7.widget.SearchView searchView = (android.support.v7.widget.SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setQueryHint("Search for Type");
        searchView.setOnQueryTextListener(this);
        // Shows the search field expanded instead of as an icon.
        searchView.setIconifiedByDefault(false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Query and names are both lowercased, so matching is a case-insensitive substring test;
        // for example "vio" matches "Violin Recital".
        newText = newText.toLowerCase();
        List<TypeGet> filterType = new ArrayList<>();
        // Always filters from the master list, so deleting characters widens the results again
        // instead of narrowing the previous result.
        for(TypeGet gets : dataTyp){
            String getftype = gets.tyname.toLowerCase();
            if (getftype.contains(newText)){
                filterType.add(gets);
            }
        }
        // With no matches the list shows none. An empty query matches everything, because
        // contains("") is true, so clearing the box restores the full list.
        if (adapType != null){
            adapType.setFilter(filterType);
        }
        // Returning false leaves the SearchView's default handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning true marks the submit as handled; filtering has already been done on each
        // keystroke.
        return true;
    }
    /**
     * An inner class, so it uses the enclosing fragment's getActivity and startActivity; its
     * dataty reference is the master list until setFilter swaps in a filtered one.
     */
    public class MyadapterType extends RecyclerView.Adapter<MyadapterType.ViewHolder>
            implements View.OnClickListener {
        private LayoutInflater inflater;
        String concId,namess,concDate;
        Context context;
        List<TypeGet> dataty = Collections.emptyList();
        private ArrayList<TypeGet> androidList;
        public MyadapterType(FragmentActivity activity, List<TypeGet> dataty) {
            // Keeps the caller's list object, not a copy, so clearing or refilling dataTyp changes
            // what this adapter holds.
            this.dataty = dataty;
        }
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.type_list, parent, false);
            return new ViewHolder(item);
        }
        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            namess = dataty.get(position).tyname;
            viewHolder.artname.setText(namess);
            // Hides the name view when the name is empty or only whitespace.
            if (namess.trim().equals(""))
                viewHolder.artname.setVisibility(View.GONE);
            else
                viewHolder.artname.setVisibility(View.VISIBLE);
            // Alternates row colours by position in the list shown now, so after filtering the
            // colours follow the filtered order.
            if(position % 2 == 0) {
                viewHolder.ltype.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));

            } else {
                viewHolder.ltype.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));

            }
        }
        @Override
        public int getItemCount() {
            return dataty.size();
        }
        @Override
        public void onClick(View v) {
            getItemCount();
        }
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView artname;
            ImageView artimg;
            private LinearLayout ltype;
            /**
             * Each row's click handler is set once here and looks up its data at click time, so
             * recycled holders open the row they currently show.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                artname = (TextView) itemView.findViewById(R.id.bidcus_name);
                ltype = (LinearLayout) itemView.findViewById(R.id.ltyp);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getPosition gives the holder's current place in dataty, which is the
                        // filtered list while a search is active.
                        final TypeGet gets = dataty.get(getPosition());
                        concId = gets.tyid;
                        namess = gets.tyname;
                        concDate = gets.tydate;
                        // Opens CommonCalendarView with the type's id, name and date under the
                        // "type_id", "names_title" and "type_date" extras.
                        Intent intentType = new Intent(getActivity(),CommonCalendarView.class);
                        intentType.putExtra("type_id",concId);
                        intentType.putExtra("names_title",namess);
                        intentType.putExtra("type_date",concDate);
                        startActivity(intentType);
                    }
                });

            }
        }
        public void setFilter(List<TypeGet> getsTypeList){
            // Swaps the list reference and rebinds every row; the list passed in becomes the data
            // for later clicks too.
            dataty = getsTypeList;
            notifyDataSetChanged();
        }
    }
    /**
     * Async task class to get json by making HTTP call
     * */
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
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Getting JSON Array node
                    JSONArray contacts = jsonObj.getJSONArray("concert");
                    for (int i = 0; i < contacts.length(); i++) {
                        TypeGet typeGet = new TypeGet();
                        JSONObject c = contacts.getJSONObject(i);
                        typeGet.tyid = c.getString(KEY_ID);
                        typeGet.tyname = c.getString(KEY_NAME);
                        typeGet.tystatus = c.getString(KEY_STATUS);
                        dataTyp.add(typeGet);
                    }
                } catch (final JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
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
            typeRecyc.setLayoutManager(llm);
            typeRecyc.setHasFixedSize(true);
            adapType = new MyadapterType(getActivity(), dataTyp);
            typeRecyc.setAdapter(adapType);
        }
    }
}
