/*
 * Shows one event's details with its ticket rates, lets the user pick a quantity for each rate,
 * and submits a booking. onCreate reads the event from the launching intent, fills the header
 * views, builds the rate URL and calls loadFullLabelList, which fetches the rates with Volley and
 * binds them to the nested MyadapterTKTData. Each row's spinner writes the chosen quantity into
 * the model held in the adapter's static list. submitTktForm reads that same list, checks each row
 * against its available count and totals the price. It then either POSTs the booking through
 * sendTicketConfirm or sends the user to Login. The submit button, the row colours and the last
 * selection are static fields so that the static nested adapter can reach them, and connectivity
 * changes show a snackbar.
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
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.calralix.musicofmadras.network.ConnectivityReceiver;
import com.calralix.musicofmadras.network.MyExceptionHandler;
import com.calralix.musicofmadras.network.SessionManager;
import com.calralix.musicofmadras.ui.Login;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the submit button only, and as the connectivity listener once
 * onResume registers it with MyApp.
 */
public class Ticket extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiver.ConnectivityReceiverListener {
    private TextView artNames,venueNames,orgNames,tktDates,tktTimes;
    private ImageView mapIcons;
    private String teveId,teveArt,teveVen,teveOrg,teveDate,teveTime,tlati,tlongi,tevven;
    private Context mContext;
    private String returnJsonValTKT;
    private RecyclerView tkt_act;
    private TextView emptyTKT;
    private SwipeRefreshLayout swipeTKT;
    private RelativeLayout progRel;
    private ProgressBar progressBarTKT;
    /**
     * Static so the ViewHolder inside the static adapter can enable and disable it; it points at
     * the button from the most recent onCreate.
     */
    private static Button tktSub;
    private RelativeLayout reltkt;
    private SessionManager sessionManager;
    ArrayList<HashMap<String, String>> contactList;
    List<TicketAmtModel> dataTktModel;
    /**
     * Assigned in onCreate just before loadFullLabelList reads it.
     */
    private static String url;
    private String TAG = Ticket.class.getSimpleName();
    private ProgressDialog pDialog;
    private static final int WRITE_PERMISSION_REQUEST = 4;
    private String android_id;
    String usrids,usruniqids;
    FullActivity.AddFavourites ADDFAV=null;
    String newdf;
    /**
     * The colours are filled in onCreate and read by the adapter when it binds rows. tktSelected
     * holds the quantity last picked in any row and is only logged during submit.
     */
    static int bgColor,tktbgColor,tktbgColorWhite,tktSelected;

    /**
     * Keys read from every element of the "tkts" array; getString throws JSONException when a key
     * is missing, which ends the whole parse.
     */
    private static final String KEY_TKTID = "tkamt_id";
    private static final String KEY_TKTEVEID= "events_id";
    private static final String KEY_TKTAMT= "amount";
    private static final String KEY_TKTCNT= "count";
    private static final String KEY_TKTROWS= "tkt_rows";
    private static final String KEY_TSTATUS= "status";
    private static final String KEY_TKTIHFEES= "ih_fees";
    private static final String KEY_TKTIHFEESSTRUCT= "ih_fees_struct";
    private static final String KEY_TKTGST= "gst";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //registering handler
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this));
        setContentView(R.layout.activity_ticket);
        sessionManager=new SessionManager();
        // An empty usrId is treated by submitTktForm as "not logged in"; usrUniqId is sent along
        // with the booking.
        usrids=sessionManager.getPreferences(this,"usrId");
        usruniqids=sessionManager.getPreferences(this,"usrUniqId");
        Log.d("UserId", usrids );
        Log.d("UserUniqId", usruniqids );
        // These must be set before any row is bound, because the adapter reads them directly.
        bgColor = ContextCompat.getColor(this, R.color.colorPrimaryLight);
        tktbgColor = ContextCompat.getColor(this, R.color.colorPrimary);
        tktbgColorWhite = ContextCompat.getColor(this, R.color.colorWhite);
        mContext=this;
        Toolbar toolbar = findViewById(R.id.toolbartkt);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setTitle("Ticket Details");
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        Calligrapher  calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, "fonts/OpenSans-Regular.ttf",true);
        // evDate is expected as yyyy-MM-dd; latitude, longitude and venueFull are only passed on
        // to the map screen.
        Intent intent=getIntent();
        teveId=intent.getStringExtra("evIds");
        teveArt=intent.getStringExtra("evArt");
        teveVen=intent.getStringExtra("evVen");
        teveOrg=intent.getStringExtra("evOrg");
        teveDate=intent.getStringExtra("evDate");
        teveTime=intent.getStringExtra("evTime");
        tlati=intent.getStringExtra("latitude");
        tlongi=intent.getStringExtra("longitude");
        tevven=intent.getStringExtra("venueFull");
        reltkt=(RelativeLayout) findViewById(R.id.reltkt);
        artNames=(TextView)findViewById(R.id.artTktname);
        venueNames=(TextView)findViewById(R.id.tktVenNmae);
        orgNames=(TextView)findViewById(R.id.orgTktname);
        tktDates=(TextView)findViewById(R.id.tktDateName);
        tktTimes=(TextView)findViewById(R.id.tktTimeName);
        mapIcons=(ImageView)findViewById(R.id.tktVenImg);
        tktSub=(Button)findViewById(R.id.tktBtn);
        // Reformats yyyy-MM-dd to a day without a leading zero, a short month name and a
        // four-digit year. If the date is null or fails to parse, newdf stays null and the date
        // view shows no text.
        if (teveDate!=null) {
            try {
                Date date=new SimpleDateFormat("yyyy-MM-dd").parse(teveDate);
                SimpleDateFormat newDateFormat = new SimpleDateFormat("d MMM yyyy");
                newdf = newDateFormat.format(date);
                System.out.println(newdf);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Uses reltkt as the snackbar anchor, so this call has to come after reltkt is looked up
        // above.
        checkConnection();
        artNames.setText(teveArt);
        venueNames.setText(teveVen);
        orgNames.setText(teveOrg);
        tktDates.setText(newdf);
        tktTimes.setText(teveTime);
        mapIcons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the map only when a latitude is present and is neither "0" nor empty; the
                // longitude is passed through without any check.
                if (tlati!=null && !tlati.equalsIgnoreCase("0") && !tlati.equalsIgnoreCase(""))
                {
                    Intent venIntent=new Intent(getApplicationContext(),MapsActivity.class);
                    venIntent.putExtra("latitude",tlati);
                    venIntent.putExtra("longitude",tlongi);
                    venIntent.putExtra("venueFull",tevven);
                    startActivity(venIntent);
                }
                else {
                    Toast.makeText(getApplicationContext(), "Sorry !..Not Identified venue Location", Toast.LENGTH_SHORT).show();
                }
            }

        });
        tkt_act=(RecyclerView) findViewById(R.id.act_tkt);
        dataTktModel=new ArrayList<>();
        progRel=(RelativeLayout)findViewById(R.id.progrel);
        progressBarTKT=(ProgressBar)findViewById(R.id.progressBar_tkt);
        emptyTKT=(TextView)findViewById(R.id.notkt);
        tktSub.setOnClickListener(this);
        // The event id is appended as the idt query parameter exactly as received from the intent.
        url = QuickstartPreferences.SERVER_URL + "api/fileget/ticket_amt_get.php?idt=" + teveId;
        // Called last because it needs the recycler, the progress views, the empty-state view and
        // url, all assigned above.
        loadFullLabelList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.fullviiew_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.add:
                // With CLEAR_TOP, if HomeActivity is already in the task, the activities above it
                // are finished instead of a new copy being stacked.
                startActivityAfterCleanup(HomeActivity.class);
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    private void startActivityAfterCleanup(Class<?> cls) {
        Intent intent = new Intent(getApplicationContext(), cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    /**
     * Fetches the rates for teveId. A body of exactly "1" means the event has no rates; any other
     * body is parsed as an object holding a "tkts" array. A new RequestQueue is created on every
     * call.
     */
    private void loadFullLabelList() {
        progRel.setVisibility(View.VISIBLE);
        progressBarTKT.setVisibility(View.VISIBLE);
        StringRequest req = new StringRequest(Request.Method.GET,
                url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley delivers the response on the main thread, so the views are updated
                // directly here.
                progRel.setVisibility(View.INVISIBLE);
                progressBarTKT.setVisibility(View.INVISIBLE);
                if (response != null) {
                    if (!response.equals("1")) {
                        // Clearing before refilling keeps a repeated load from appending duplicate
                        // rows to the shared list.
                        if (dataTktModel != null) {
                            dataTktModel.clear();
                        }
                        // Records "1" when rates were returned and "0" in the "no rates" branch
                        // below.
                        returnJsonValTKT = "1";
                        emptyTKT.setVisibility(View.GONE);
                        tkt_act.setVisibility(View.VISIBLE);
                        // Parsing json
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // Getting JSON Array node
                            JSONArray dataTKT = jsonObj.getJSONArray("tkts");
                            Log.e(TAG, "Response from url Tkts: " + dataTKT);
                            // looping through all ticket rates
                            for (int i = 0; i < dataTKT.length(); i++) {
                                TicketAmtModel te = new TicketAmtModel();
                                JSONObject l = dataTKT.getJSONObject(i);
                                te.tktamtid = l.getString(KEY_TKTID);
                                te.tktamteveid = l.getString(KEY_TKTEVEID);
                                te.tktamts = l.getString(KEY_TKTAMT);
                                te.tktcnt = l.getString(KEY_TKTCNT);
                                te.tktRows=l.getString(KEY_TKTROWS);
                                te.tktsts=l.getString(KEY_TSTATUS);
                                te.tktihfeess=l.getString(KEY_TKTIHFEES);
                                te.tktihfeesStruct=l.getString(KEY_TKTIHFEESSTRUCT);
                                te.tktgst=l.getString(KEY_TKTGST);
                                dataTktModel.add(te);
                            }
                            // Vertical scrolling is switched off for this layout manager, so the
                            // recycler does not scroll its own rows.
                            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext()) {
                                @Override
                                public boolean canScrollVertically() {
                                    return false;
                                }
                            };
                            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            tkt_act.setLayoutManager(layoutManager);
                            tkt_act.setHasFixedSize(true);
                            // The adapter constructor stores this same list object in its static
                            // dataTktMod, so spinner selections and submitTktForm all work on
                            // dataTktModel.
                            MyadapterTKTData rcAdapter = new MyadapterTKTData(mContext, dataTktModel);
                            tkt_act.setAdapter(rcAdapter);

                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        progRel.setVisibility(View.INVISIBLE);
                        progressBarTKT.setVisibility(View.INVISIBLE);
                        returnJsonValTKT = "0";
                        dataTktModel.clear();
                        emptyTKT.setVisibility(View.VISIBLE);
                        tkt_act.setVisibility(View.GONE);
                        // Already on the main thread here, so the Runnable runs right away.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "No Label", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Hides the progress views on failure too, so the spinner never stays up after an
                // error.
                progRel.setVisibility(View.INVISIBLE);
                progressBarTKT.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        );
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        queue.add(req);
    }


    @Override
    public void onClick(View v) {
        // Only tktSub registers this listener, so other views never reach this method.
        if(v==tktSub)
        {
            submitTktForm();
        }
    }
    /**
     * Counter that increaseInteger and decreaseInteger move by one and pass to display; nothing
     * else in the class reads it.
     */
    int minteger = 0;
    public void increaseInteger(View view) {
        minteger = minteger+1;
        display(minteger);
    }
    public void decreaseInteger(View view) {
            minteger = minteger-1;
            display(minteger);
    }
    private void display(int number) {
    }

    /**
     * Walks the adapter's static list, multiplying each rate by its chosen quantity. For example,
     * a rate of 500 with 2 chosen and a rate of 1000 with 1 chosen give sumTotal 2000 and
     * qtyCountval 3. Amount, count and chosen value go through Integer.parseInt, so a non-numeric
     * string throws NumberFormatException.
     */
    private void submitTktForm()
    {
        int tkcnt=0,tkts=0;
        int sumTotal=0,qtyCountval=0;
        for (int i = 0; i < MyadapterTKTData.dataTktMod.size(); i++) {
            int tkamt = Integer.parseInt(MyadapterTKTData.dataTktMod.get(i).getTktamts());
            tkcnt=Integer.parseInt(MyadapterTKTData.dataTktMod.get(i).getTktcnt());
            tkts=Integer.parseInt(MyadapterTKTData.dataTktMod.get(i).getEditTextValue());
            int  mult = tkamt * tkts;
            // Stops at the first row whose chosen quantity exceeds its available count, names that
            // row's rate in a toast, and sends nothing.
            if(tkts > tkcnt){
                Toast.makeText(getApplicationContext(),"Greater Quantity ticket rate "+ MyadapterTKTData.dataTktMod.get(i).getTktamts(),Toast.LENGTH_SHORT).show();
                return;
            }
            Log.d("Tkts val", MyadapterTKTData.dataTktMod.get(i).getTktamtid() + " - " +
                    MyadapterTKTData.dataTktMod.get(i).getTktamts() + " -  " +
                    MyadapterTKTData.dataTktMod.get(i).getTktcnt() + " - " +
                    MyadapterTKTData.dataTktMod.get(i).getEditTextValue() +
                    System.getProperty("line.separator"));
            Log.d("usr Tags", MyadapterTKTData.dataTktMod.get(i).getEditTextValue() + System.getProperty("line.separator"));
            sumTotal = sumTotal + mult;
            qtyCountval = qtyCountval + tkts ;
        }
        // tkcnt and tkts keep only the last row's values at this point; these logs do not reflect
        // the totals.
        Log.d("usr id Counts", String.valueOf(tkcnt));
        Log.d("usr id Counts1", String.valueOf(tktSelected));
        Log.d("usr id Counts2", String.valueOf(tkts));
        Log.d("usr id Counts3", String.valueOf(qtyCountval));
        Gson gson = new Gson();
        // Serialises every row, including rows with quantity 0, so the server receives the whole
        // rate list with the chosen values.
        String myJson = gson.toJson(MyadapterTKTData.dataTktMod);
        // A total quantity of zero means no row has a quantity above 0, so nothing is submitted.
        if (qtyCountval==0){
            Log.d("usr id Counts", String.valueOf(tktSelected));
            Toast.makeText(Ticket.this, "Kindly Choose any one ticket", Toast.LENGTH_SHORT).show();
        }
        else
        {
            // The empty-string test is the logged-in check. Login receives the event extras but
            // not latitude, longitude or venueFull.
            if(!"".equals(usrids)) {
                Log.d("usr id",usrids + " not null");
                sendTicketConfirm(myJson,sumTotal,teveId);
            } else {

                // user is not logged in, redirect him to login activity
                Log.d("usr id",usrids +"null");
                Intent intentLogin = new Intent(Ticket.this, Login.class);
                intentLogin.putExtra("evIds",teveId);
                intentLogin.putExtra("evArt",teveArt);
                intentLogin.putExtra("evVen",teveVen);
                intentLogin.putExtra("evOrg",teveOrg);
                intentLogin.putExtra("evDate",teveDate);
                intentLogin.putExtra("evTime",teveTime);
                startActivity(intentLogin);
            }
        }
    }


/**
 * POSTs the booking as form fields. The reply "0", "2" or "1" is a status; any other body is
 * parsed as JSON with amtId and ordId, which are passed to TicketConfirmation.
 */
private void sendTicketConfirm(final String dataTktMod,final int finalSumTotal,final String teveId)
{

    // One-element arrays let the anonymous listener store values, since captured locals must be
    // final.
    final String[] payid = {null};
    final String[] payorderid = {null};
    pDialog = new ProgressDialog(this);
    pDialog.setMessage("Loading Data.. Please wait...");
    pDialog.setIndeterminate(false);
    // A non-cancelable dialog blocks the screen until the success or the error callback dismisses
    // it.
    pDialog.setCancelable(false);
    pDialog.show();
    RequestQueue requestqueue = Volley.newRequestQueue(this);
    StringRequest strRequest = new StringRequest(Request.Method.POST,QuickstartPreferences.SERVER_URL + "api/fileget/ticket_confirm_new.php",
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    pDialog.dismiss();
                    Log.v("response tiket confirm", response);
                    if (response.equals("0")){
                        Toast.makeText(getApplicationContext()," Error! ",Toast.LENGTH_SHORT).show();
                    }
                    else if(response.equals("2")){
                        Toast.makeText(getApplicationContext()," Some Technical !!!Error please Pay After Some Time",Toast.LENGTH_SHORT).show();
                    }
                    else if(response.equals("1")){
                        // In this case the activity is closed after the toast, so the user has to
                        // reopen the event to reload its counts.
                        Toast.makeText(getApplicationContext()," Ticket Counts Maximise Please try again !!!",Toast.LENGTH_LONG).show();
                        finish();
                    }
                    else {
                        try {
                            JSONObject json = new JSONObject(response);
                            payid[0] = json.getString("amtId");
                            payorderid[0] = json.getString("ordId");
                            System.out.println("Postvalue1 "+payid[0]+" Postvalue2 "+payorderid[0]);
                        } catch (JSONException e) {
                            Log.d("Login Exception", String.valueOf(e));
                            Toast.makeText(getApplicationContext(), "That didn't work!", Toast.LENGTH_SHORT).show();
                            // Returning here keeps TicketConfirmation from starting without the
                            // ids.
                            return;
                        }

                        Intent tktBookIntent = new Intent(Ticket.this, TicketConfirmation.class);
                        tktBookIntent.putExtra("eveids", teveId);
                        tktBookIntent.putExtra("amtDataid", payid[0]);
                        tktBookIntent.putExtra("orderId", payorderid[0]);

                        startActivity(tktBookIntent);
                    }
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError VE) {
                    Log.v("response err", String.valueOf(VE));
                    pDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "That didn't work!", Toast.LENGTH_SHORT).show();
                }
            }

    ) {
        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<String, String>();
            // dataTktMod is already the Gson JSON text, so String.valueOf passes it unchanged.
            params.put("array",String.valueOf(dataTktMod));
            params.put("sumtotal",String.valueOf(finalSumTotal));
            params.put("eventId",teveId);
            params.put("userid", usrids);
            params.put("useruniqid", usruniqids);
            // Every booking is sent with a pay_status of "Pending"; the ids returned feed the
            // confirmation screen.
            params.put("pay_status","Pending");
            return params;
        }
    };
    requestqueue.add(strRequest);
}
    /**
     * A static nested class cannot reach the activity's instance fields, which is why the button,
     * the colours and tktSelected are static on Ticket. Its static dataTktMod is one list shared
     * by all adapter instances and by the activity.
     */
    public static class MyadapterTKTData extends RecyclerView.Adapter<MyadapterTKTData.ViewHolder> implements View.OnClickListener {
        String amtT,cntT,amtId,amtRows;
        Context context;
        private Context mContexts;
        private ArrayList<TicketAmtModel> androids;
        private LayoutInflater inflater;
        ArrayAdapter<String> dataAdapter;
        /**
         * Starts as an immutable empty list until the constructor replaces it, so a submit before
         * any rates load iterates nothing.
         */
        static List<TicketAmtModel> dataTktMod = Collections.emptyList();
        List<String> list = new ArrayList<String>();


        /**
         * Builds the quantity choices "0" to "10" once; the single ArrayAdapter is reused for
         * every row's spinner.
         */
        public MyadapterTKTData(Context mContexts, List<TicketAmtModel> dataTktMod) {
            this.mContexts = mContexts;
            MyadapterTKTData.dataTktMod = dataTktMod;
            list.add("0");
            list.add("1");
            list.add("2");
            list.add("3");
            list.add("4");
            list.add("5");
            list.add("6");
            list.add("7");
            list.add("8");
            list.add("9");
            list.add("10");
            // Sets the selected text to size 16 and centres the dropdown rows; both casts assume
            // the my_spinner layout's root is a TextView.
            dataAdapter = new ArrayAdapter<String>(mContexts,R.layout.my_spinner, list) {

                public View getView(int position, View convertView,
                                    ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    ((TextView) v).setTextSize(16);
                    return v;
                }

                public View getDropDownView(int position, View convertView,
                                            ViewGroup parent) {

                    View v = super.getDropDownView(position, convertView, parent);
                    ((TextView)v).setGravity(Gravity.CENTER);
                    return v;
                }
            };

        }

        @Override
        public Ticket.MyadapterTKTData.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ticket_amt, parent, false);
            return new Ticket.MyadapterTKTData.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // amtId, amtT, cntT and amtRows are adapter fields overwritten on each bind, so they
            // only hold the last bound row.
            TicketAmtModel te = dataTktMod.get(position);
            amtId = te.tktamtid;
            amtT = te.tktamts;
            cntT = te.tktcnt;
            amtRows=te.tktRows;
            holder.tktamtid.setText(amtId);
            holder.tktamt.setText(amtT);
            // An empty value or "0" shows "-". Otherwise underscores become hyphens and
            // parentheses are removed, so "(A_F)" is shown as "A-F".
            if (!"".equals(amtRows)) {
                if (amtRows.equals("0")) {
                    holder.tktrows.setText("-");
                } else {
                    String modyStr = amtRows.replace('_', '-');
                    String modyStrClose = modyStr.replace("(", "");
                    String modyStrOpen = modyStrClose.replace(")", "");
                    System.out.println(modyStr);
                    System.out.println(modyStrClose);
                    holder.tktrows.setText(modyStrOpen);
                }
            }
            else {
                holder.tktrows.setText("-");
            }
            holder.tktcnt.setText(cntT);
            // A count of "0" disables the table and the spinner and replaces the rows text with
            // "Sold Out".
            if (cntT.equals("0")){
                Log.d("print","yes"+cntT);
                 holder.tktTbls.setEnabled(false);
                holder.usrEnter.setEnabled(false);
                holder.tktrows.setText("Sold Out");
            }
            // Reassigns the shared spinner adapter on every bind.
            holder.usrEnter.setAdapter(dataAdapter);
            Log.d("print","yes");
            // Alternates row backgrounds: even positions use the white colour, odd positions the
            // primary colour.
            if(position % 2 == 0){
                holder.lticktamt.setBackgroundColor(tktbgColorWhite);
            } else {
                holder.lticktamt.setBackgroundColor(tktbgColor);
            }


        }


        @Override
        public int getItemCount() {
            return dataTktMod.size();
        }


        @Override
        public void onClick(View view) {
            getItemCount();

        }

        /**
         * Non-static inner class, so it can use the adapter's mContexts and the static list.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            // init the item view's
            private int tkAmt;
            private int tkCount;
            private int tkUserVal;
            TextView tktamtid, tktamt, tktcnt,tktrows;
            EditText tktenter;
            private LinearLayout lticktamt;
            private TableLayout tktTbls;
            Spinner usrEnter;

            public ViewHolder(final View itemView) {
                super(itemView);
                // get the reference of item view's
                tktamtid = (TextView) itemView.findViewById(R.id.tamt_ids);
                tktamt = (TextView) itemView.findViewById(R.id.tamt_name);
                tktcnt = (TextView) itemView.findViewById(R.id.tamt_cnt);
                tktrows = (TextView) itemView.findViewById(R.id.tamt_rows);
                lticktamt=(LinearLayout) itemView.findViewById(R.id.ltktamt);
                tktTbls=(TableLayout) itemView.findViewById(R.id.tiktTbl);
                usrEnter = (Spinner)itemView.findViewById(R.id.tamt_users_spin);
                // Writes the chosen quantity string into the model at this holder's position and
                // re-enables submit. If the choice exceeds the available count, it shows the
                // dialog and disables submit again. For example, with count "3", picking "5" shows
                // "only 3" and leaves submit disabled until a value of 3 or less is picked.
                usrEnter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                        String usrcnt=  parent.getItemAtPosition(pos).toString();
                        String conts = dataTktMod.get(getAdapterPosition()).getTktcnt();
                        dataTktMod.get(getAdapterPosition()).setEditTextValue(usrcnt);
                        tktSelected=Integer.parseInt(usrcnt);
                        // Enabling before the check lets a valid pick undo an earlier over-limit
                        // pick. submitTktForm checks every row again, so an over-limit value left
                        // in another row is still caught there.
                        tktSub.setEnabled(true);
                        if(Integer.valueOf(usrcnt)>Integer.valueOf(conts)){
                        showCustomTicketDialog(conts,usrcnt);
                            tktSub.setEnabled(false);
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });



                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Logs the quantity stored for the tapped row.
                        Log.d("qwwertys",dataTktMod.get(getPosition()).getEditTextValue());

                    }
                });




            }

            /**
             * Builds the dialog with the adapter's context and a custom layout whose message
             * states the available count; its OK button only dismisses the dialog.
             */
            private void showCustomTicketDialog(String conts, String usrcnt) {
                ViewGroup viewGroup = itemView.findViewById(android.R.id.content);
                View dialogViews = LayoutInflater.from(mContexts).inflate(R.layout.ticket_alert_dialog, viewGroup, false);
                TextView txt= (TextView)dialogViews.findViewById(R.id.tkt_msg);
                txt.setText("Sorry, there are only "+ conts + " tickets available");
                AlertDialog.Builder builder = new AlertDialog.Builder(mContexts);
                builder.setView(dialogViews);
                Button closeBtns = (Button)dialogViews.findViewById(R.id.buttonOk);
                final AlertDialog alertDialogs = builder.create();
                alertDialogs.show();
                closeBtns.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialogs.dismiss();
                    }
                });
            }


        }

        // replaces the ticket rate list and refreshes the view

        public void setFilter(List<TicketAmtModel> sources)
        {
            // Replaces the static list, so submitTktForm also reads the new rows after this call.
            dataTktMod= sources;
            notifyDataSetChanged();
        }
    }
    /**
     * Reads the connection state once at startup; later changes arrive through
     * onNetworkConnectionChanged.
     */
    private void checkConnection() {
        boolean isConnected = ConnectivityReceiver.isConnected();
        showSnack(isConnected);
    }

    // Showing the status in Snackbar
    private void showSnack(boolean isConnected) {
        if (!isConnected) {
            // The indefinite snackbar stays until it is replaced. RETRY opens the Wi-Fi settings
            // screen rather than repeating the request.
            final Snackbar snackbar = Snackbar.make(reltkt, "Sorry! No Internet Connection", Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(wifiIntent);
                }
            });

            // Changing message text color
            TextView textViewSnack = (TextView)snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
            textViewSnack.setTextColor(Color.YELLOW);
            snackbar.show();
        }
        else  {
            // Clears the not-touchable window flag so that touches reach the activity when a
            // connection is reported.
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Snackbar snackbar = Snackbar.make(reltkt, "Connecting.....", Snackbar.LENGTH_SHORT);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.transp));
            TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume so that connectivity changes call onNetworkConnectionChanged
        // while this screen is active.
        MyApp.getInstance().setConnectivityListener(this);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only shows the status snackbar; the ticket rates are not reloaded when the connection
        // returns.
        showSnack(isConnected);
    }

}
