/*
 * Shows the tickets bought under one payment. onCreate reads the event details and a payment id
 * from the launching intent, fills the header views, builds the query URL from the payment id and
 * calls loadFullTicketView. That method fetches JSON through one Volley queue and hands the parsed
 * rows to MyadapterTKTView inside a RecyclerView that does not scroll. Connectivity changes reach
 * onNetworkConnectionChanged once onResume has registered the listener; they update a Snackbar and
 * reload the list when the network returns. The adapter reads static colour fields, so onCreate
 * must assign them before any row is bound.
 */
package com.calralix.musicofmadras;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calralix.musicofmadras.model.TicketView;
import com.calralix.musicofmadras.network.ConnectivityReceiver;
import com.calralix.musicofmadras.network.MyExceptionHandler;
import com.calralix.musicofmadras.network.SessionManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TiktBoughtView extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {
    // One queue serves every load of this screen; it is stopped when the screen is destroyed
    private RequestQueue requestQueue;
    private ProgressDialog pDialogbt;
    private SessionManager sessionManager;
    private RelativeLayout relbouttkt;
    private ProgressBar progressBarTKTbt;

    private Context mtctx;
    private ImageView mapbIcons;

    private TextView artbNames;
    private TextView venuebNames;
    private TextView orgbNames;
    private TextView tktbDates;
    private TextView tktbTimes;
    private TextView emptyTKTbt;


    private String tbeveId;
    private String tbusrid;
    private String tbepayid;
    private String tbeveArt;
    private String tbeveVen;
    private String tbeveOrg;
    private String tbeveDate;
    private String tbeveTime;
    private String tblati;
    private String tblongi;
    private String tbevven;

    String newdfbt;
    String usruniqids;
    String usrids;
    private String returnJsonValTKTbt;

    /**
     * Static so it survives across instances; it must be built in onCreate before
     * loadFullTicketView runs, because the request reads it directly.
     */
    private static String burl;

    /**
     * Field names read from each object of the "tkts" array; each object must hold all four, or
     * getString throws and the parse stops.
     */
    private static final String KEY_BTV_TKTNO = "tkt_id";
    private static final String KEY_BTV_TKTAMT = "tkt_amt";
    private static final String KEY_BTV_TKTCNT = "tkt_cnt";
    private static final String KEY_BTV_TKTROWS = "tkt_rows";

    private String TAG = TicketBoughtView.class.getSimpleName();

    private RecyclerView tkt_actBt;

    List<TicketView> dataTktViewModel = new ArrayList<>();

    /**
     * Static so the nested static adapter can read the row colours without a reference to the
     * activity; they are set in onCreate.
     */
    static int bgColor;
    static int tktbgColor;
    static int tktbgColorWhite;
    static int tktSelected;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs a process-wide handler, so it applies to crashes on every thread, not only
        // while this screen is open.
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(
                TiktBoughtView.this));
        setContentView(R.layout.activity_tikt_bought_view);

        sessionManager = new SessionManager();
        usrids = sessionManager.getPreferences(TiktBoughtView.this, "usrId");
        usruniqids = sessionManager.getPreferences(TiktBoughtView.this, "usrUniqId");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbartktbt);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Ticket View");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        Calligrapher calligrapher = new Calligrapher(this);

        // Apply the font to all text views, including subclasses of TextView
        calligrapher.setFont(this, "fonts/OpenSans-Regular.ttf", true);
        Log.d("UserId", usrids);
        Log.d("UserUniqId", usruniqids);

        // Resolved once here; onBindViewHolder later alternates rows between tktbgColorWhite and
        // tktbgColor.
        bgColor = ContextCompat.getColor(this, R.color.colorPrimaryLight);
        tktbgColor = ContextCompat.getColor(this, R.color.colorPrimary);
        tktbgColorWhite = ContextCompat.getColor(this, R.color.colorWhite);

        Intent eveviews = getIntent();
        // Every extra may be null if the caller left it out; setText then shows nothing for that
        // field.
        tbeveId = eveviews.getStringExtra("evIds");
        tbusrid = eveviews.getStringExtra("evUsrid");
        tbepayid = eveviews.getStringExtra("evPayid");
        tbeveArt = eveviews.getStringExtra("evArt");
        tbeveVen = eveviews.getStringExtra("evVen");
        tbeveOrg = eveviews.getStringExtra("evOrg");
        tbeveDate = eveviews.getStringExtra("evDate");
        tbeveTime = eveviews.getStringExtra("evTime");
        tblati = eveviews.getStringExtra("latitude");
        tblongi = eveviews.getStringExtra("longitude");
        tbevven = eveviews.getStringExtra("venueFull");
        relbouttkt = (RelativeLayout) findViewById(R.id.reltktb);
        artbNames = (TextView) findViewById(R.id.artBTktname);
        venuebNames = (TextView) findViewById(R.id.tktBVenNmae);
        orgbNames = (TextView) findViewById(R.id.orgBTktname);
        tktbDates = (TextView) findViewById(R.id.tktBDateName);
        tktbTimes = (TextView) findViewById(R.id.tktBTimeName);
        mapbIcons = (ImageView) findViewById(R.id.tktBVenImg);

        // Turns a "yyyy-MM-dd" date into day, short month name and year; if parsing fails, newdfbt
        // stays null and the date view is left empty.
        if (tbeveDate != null) {
            try {
                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(tbeveDate);
                SimpleDateFormat formatter = new SimpleDateFormat("d MMM yyyy");
                newdfbt = formatter.format(date);
                System.out.println(newdfbt);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }


        artbNames.setText(tbeveArt);
        venuebNames.setText(tbeveVen);
        orgbNames.setText(tbeveOrg);
        tktbDates.setText(newdfbt);
        tktbTimes.setText(tbeveTime);


        mapbIcons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The map opens only when latitude is present, non-empty and not "0"; longitude is
                // passed on without a check.
                if (tblati != null && !tblati.equalsIgnoreCase("0") && !tblati.equalsIgnoreCase("")) {
                    Intent mapsIntents = new Intent(TiktBoughtView.this, MapsActivity.class);
                    mapsIntents.putExtra("latitude", tblati);
                    mapsIntents.putExtra("longitude", tblongi);
                    mapsIntents.putExtra("venueFull", tbevven);
                    startActivity(mapsIntents);
                } else {
                    Toast.makeText(TiktBoughtView.this, "Sorry !..Not Identified venue Location", Toast.LENGTH_SHORT).show();
                }
            }
        });


        tkt_actBt = (RecyclerView) findViewById(R.id.act_tkt_bought);
        // This lookup replaces the one made above, so the Snackbars and the progress visibility
        // below all use the progress container.
        relbouttkt = (RelativeLayout) findViewById(R.id.progrelb);
        progressBarTKTbt = (ProgressBar) findViewById(R.id.progressBar_tktb);
        emptyTKTbt = (TextView) findViewById(R.id.notktb);
        // Runs before the first load, so an offline start shows the indefinite Snackbar while the
        // request is still sent.
        checkConnection();
        burl = QuickstartPreferences.ACTIVE_URL + "fileget/my_ticket_view.php?idpay="+tbepayid;

        loadFullTicketView();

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

        switch (id) {

            // The toolbar's up arrow just closes this screen and returns to whatever started it.
            case android.R.id.home:
                finish();
                return true;
            case R.id.add:
                startActivityAfterCleanup(HomeActivity.class);
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    private void startActivityAfterCleanup(Class<?> cls) {
        Intent intent = new Intent(getApplicationContext(), cls);
        // With CLEAR_TOP, if HomeActivity is already in the task, the activities above it, this
        // one included, are removed instead of a new copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void checkConnection() {
        boolean isConnected = ConnectivityReceiver.isConnected();
        showSnack(isConnected);
    }

    /**
     * While offline the indefinite Snackbar stays visible, and RETRY only opens the Wi-Fi settings.
     */
    private void showSnack(boolean isConnected) {
        // The connected branch shows a short "Connecting" notice; the offline branch keeps its
        // message until it is replaced.
        if (isConnected) {
            // Re-enable touch input on the screen.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Snackbar snackbar = Snackbar
                    .make(relbouttkt, "Connecting.....", Snackbar.LENGTH_SHORT);


            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();

        } else {

            Snackbar snackbar = Snackbar
                    .make(relbouttkt, "Sorry! No Internet Connection", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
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
    public void onResume() {
        super.onResume();

        // register connection status listener
        MyApp.getInstance().setConnectivityListener(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the shared queue so no pending request delivers into a destroyed screen; the queue
        // exists only after at least one load.
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Callback will be triggered when there is change in
     * network connection
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);
        // A reconnect reloads the list, since a load attempted while offline would only have
        // reached the error listener.
        if (isConnected) {
            loadFullTicketView();
        }

    }

    //  LOAD FULL TICKET VIEW USING BOUGHT PAY_ID
    private void loadFullTicketView() {
        // The spinner stays visible until either the response or the error listener hides it.
        relbouttkt.setVisibility(View.VISIBLE);
        progressBarTKTbt.setVisibility(View.VISIBLE);
        StringRequest req = new StringRequest(Request.Method.GET, burl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        relbouttkt.setVisibility(View.INVISIBLE);
                        progressBarTKTbt.setVisibility(View.INVISIBLE);
                        if (s != null) {
                            // A response of "1" means no tickets were found
                            if (!(s.equals("1"))) {
                                if (dataTktViewModel != null) {
                                    dataTktViewModel.clear();

                                }
                                // Records the outcome of the last load: "1" when tickets were
                                // parsed, "0" when the server reported none.
                                returnJsonValTKTbt = "1";
                                emptyTKTbt.setVisibility(View.GONE);

                                tkt_actBt.setVisibility(View.VISIBLE);
                                try {
                                    JSONObject jsonRootObject = new JSONObject(s);
                                    JSONArray jsonArray = jsonRootObject.getJSONArray("tkts");
                                    Log.e(TAG, "Response from url Tkts: " + jsonArray);
                                    // Each array element becomes one TicketView; a JSONException
                                    // at any element skips the remaining elements and the adapter
                                    // step below, leaving the previously set adapter in place.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        TicketView tktload = new TicketView();
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        tktload.ViewtktNo = jsonObject.getString(KEY_BTV_TKTNO);
                                        tktload.ViewtktAmt = jsonObject.getString(KEY_BTV_TKTAMT);
                                        tktload.ViewtktCnt = jsonObject.getString(KEY_BTV_TKTCNT);
                                        tktload.ViewtktRows = jsonObject.getString(KEY_BTV_TKTROWS);

                                        dataTktViewModel.add(tktload);

                                    }
                                    // Vertical scrolling is turned off in the list itself, so the
                                    // rows are laid out without their own scroll.
                                    LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext()) {
                                        @Override
                                        public boolean canScrollVertically() {
                                            return false;
                                        }
                                    };
                                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                    tkt_actBt.setLayoutManager(layoutManager);
                                    tkt_actBt.setHasFixedSize(true);
                                    // A new adapter is made for each successful load and gets the
                                    // same list object the activity keeps filling.
                                    TiktBoughtView.MyadapterTKTView adapters = new TiktBoughtView.MyadapterTKTView(mtctx, dataTktViewModel);
                                    tkt_actBt.setAdapter(adapters);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // The server's "1" swaps the list for the empty-state text and
                                // clears the stored rows.
                                relbouttkt.setVisibility(View.INVISIBLE);
                                progressBarTKTbt.setVisibility(View.INVISIBLE);
                                returnJsonValTKTbt = "0";
                                dataTktViewModel.clear();
                                emptyTKTbt.setVisibility(View.VISIBLE);
                                tkt_actBt.setVisibility(View.GONE);

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                            Toast.makeText(getApplicationContext(),"No Label", Toast.LENGTH_LONG).show();

                                    }
                                });

                            }

                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                relbouttkt.setVisibility(View.INVISIBLE);
                progressBarTKTbt.setVisibility(View.INVISIBLE);
                // The spinner is hidden and the Volley error message is shown; the list keeps
                // whatever it showed before.
                Toast.makeText(getApplicationContext(), volleyError.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });

        // The queue is created lazily on the first load and reused for every reload triggered by
        // reconnection.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(req);
    }


        /**
         * Binds each TicketView to one ticket_bought_view row, showing ticket number, amount, row
         * range and quantity, with alternating background colours.
         */
        public static class MyadapterTKTView extends RecyclerView.Adapter<MyadapterTKTView.ViewHolder> implements View.OnClickListener {
        String tktnView,amtTView,cntTView,amtRowsView;
        ArrayAdapter<String> dataAdapter;
        List<String> list = new ArrayList<>();
        private Context mContexts;
        private ArrayList<TicketAmtModel> androids;
        private LayoutInflater inflater;
        Context context;
        /**
         * Static, so all adapter instances share one list reference; each constructor call or
         * setFilter replaces it for every instance.
         */
        static List<TicketView> dataTktModView = Collections.emptyList();

        public MyadapterTKTView(Context actctx, List<TicketView> testDatactiktnew) {
            mContexts = actctx;
            // Keeps the caller's list itself rather than a copy, so later clear and add calls on
            // that list change what this adapter reports.
            dataTktModView = testDatactiktnew;

        }

        @Override
        public TiktBoughtView.MyadapterTKTView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ticket_bought_view, parent, false);
            TiktBoughtView.MyadapterTKTView.ViewHolder holder = new TiktBoughtView.MyadapterTKTView.ViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(final TiktBoughtView.MyadapterTKTView.ViewHolder holder, final int position) {
            // Copies the row's fields into adapter fields; they are overwritten on every bind, so
            // they only hold the last bound row.
            final TicketView currenttktData = dataTktModView.get(position);

            tktnView=currenttktData.ViewtktNo;
            amtTView=currenttktData.ViewtktAmt;
            cntTView=currenttktData.ViewtktCnt;
            amtRowsView=currenttktData.ViewtktRows;

            holder.tktTokenNO.setText(tktnView);
            holder.tktbtamt.setText(amtTView);
            // An empty value or "0" shows "-"; otherwise underscores become dashes and parentheses
            // are removed, so "(A_C)" shows as "A-C".
            if (!amtRowsView.isEmpty()) {
                if (amtRowsView.equals("0")) {
                    holder.tktbtrows.setText("-");
                } else {
                    String returnRows = amtRowsView.replace('_', '-');
                    String targetRows = returnRows.replace("(", "");
                    String replacedRows = targetRows.replace(")", "");
                    System.out.println(returnRows);
                    System.out.println(targetRows);
                    holder.tktbtrows.setText(replacedRows);

                }
            }else
            {
                holder.tktbtrows.setText("-");
            }
            holder.tktbtqty.setText(cntTView);
            Log.d("print", "yes");

            // Alternate row background colours
            if (position % 2 == 0) {
                holder.ltktbtamt.setBackgroundColor(tktbgColorWhite);
            } else {
                holder.ltktbtamt.setBackgroundColor(tktbgColor);
            }
        }


        @Override
        public int getItemCount() {
            // Reads the shared static list, so the count follows whichever list was set last.
            return dataTktModView.size();
        }

        @Override
        public void onClick(View v) {
            getItemCount();

        }

        /**
         * Replaces the shared list with the given one and redraws all rows; because the field is
         * static, every adapter instance now shows this list.
         */
        public void setFilter(List<TicketView> tktviewnew) {
            dataTktModView = tktviewnew;
            notifyDataSetChanged();
        }

        /**
         * Holds the views of one row, looked up once when the holder is created so that binding
         * only sets text and colours.
         */
        public class ViewHolder extends RecyclerView.ViewHolder  {
            TextView tktTokenNO, tktbtamt,tktbtcnt,tktbtrows,tktbtqty;
            private LinearLayout ltktbtamt;
            private TableLayout tktTblsbt;
            private int tkUserVal;
            private int tkAmt;
            private int tkCount;
            EditText tktenter;


            public ViewHolder(View itemV) {
                super(itemV);
                tktTokenNO = (TextView) itemV.findViewById(R.id.tamtbtids);
                tktbtamt = (TextView) itemV.findViewById(R.id.tktbtAmt);
                tktbtcnt = (TextView) itemV.findViewById(R.id.tktbtCnt);
                tktbtrows = (TextView) itemV.findViewById(R.id.tktbtRows);
                tktbtqty = (TextView) itemV.findViewById(R.id.tktbtQty);
                ltktbtamt = (LinearLayout)itemV.findViewById(R.id.ltktbtamt);
                tktTblsbt = (TableLayout) itemV.findViewById(R.id.tiktTblbt);
                itemV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });

            }

        }

    }



}
