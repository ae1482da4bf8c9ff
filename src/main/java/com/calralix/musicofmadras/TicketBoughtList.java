/*
 * Fragment that lists the signed-in user's bought tickets. onCreateView reads the user id, builds
 * the request URL, shows a connectivity snackbar and starts loadFullLabelList. loadFullLabelList
 * sends a Volley GET and parses the "android" JSON array into MainData items. It hands the shared
 * dataMain list to the inner adapter, which shows each row and, on a tap, opens TiktBoughtView
 * with that row's details. Connectivity changes reach showSnack through the listener registered in
 * onResume, and a set of helpers asks for the storage write permission.
 */
package com.calralix.musicofmadras;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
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
import com.calralix.musicofmadras.model.MainData;
import com.calralix.musicofmadras.network.ConnectivityReceiver;
import com.calralix.musicofmadras.network.MyExceptionHandler;
import com.calralix.musicofmadras.network.SessionManager;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Registered with MyApp as the connectivity listener each time the fragment resumes, so network
 * changes call back into onNetworkConnectionChanged.
 */
public class TicketBoughtList extends Fragment implements ConnectivityReceiver.ConnectivityReceiverListener {
    private RecyclerView full_act;
    /**
     * One list object for the fragment's life. The response handler clears and refills it, and the
     * adapter holds this same reference.
     */
    List<MainData> dataMain;
    private ProgressBar progressBarFull;
    private TextView emptyFull;
    private SwipeRefreshLayout swipeFull;
    private String android_id;
    /**
     * returnJsonValFull records the last load's branch. It is "0" for the no-tickets reply and "1"
     * otherwise, and it stays "1" even if the JSON then fails to parse.
     */
    private String returnJsonValFull,artistiD,concertiD,venueiD,sabhaiD;
    private RelativeLayout relfull;
    /**
     * Uses FullActivity's simple name, so log lines from this fragment carry that tag.
     */
    private String TAG = FullActivity.class.getSimpleName();
    ArrayList<HashMap<String, String>> contactList;
    private SessionManager manager;
    private FrameLayout tktBtFrame;
    private String memberid,datecur;
    /**
     * Each key must match a field name in the server's JSON. getString throws JSONException when a
     * key is absent, so every one of these fields is required in every item.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_USRID = "usrid";
    private static final String KEY_TITLE = "title";
    private static final String KEY_UNIQID = "uniq_id";
    private static final String KEY_ARTIST = "artist";
    private static final String KEY_ACCOMP1 = "accomp";
    private static final String KEY_TYPE = "type";
    private static final String KEY_SABHA = "sabha";
    private static final String KEY_VENUE = "venue";
    private static final String KEY_STREETM = "street";
    private static final String KEY_AREAM = "area";
    private static final String KEY_LATIT = "latitude";
    private static final String KEY_LONGIT = "longitude";
    private static final String KEY_DATE = "date";
    private static final String KEY_TIME = "time";
    private static final String KEY_TktStatus = "ticketStatus";
    private static final String KEY_FAV = "check_fav";
    private static final String KEY_TKTNO = "ticket_no";
    private static final String KEY_PAYID = "payid";
    private static final String KEY_STATUS = "status";

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int WRITE_PERMISSION_REQUEST = 4;
    private static String PACKAGE_NAME;
    /**
     * Static, so all instances share it; onCreateView rewrites it before each load.
     */
    private static String url;

    public TicketBoughtList() {
        // Required empty public constructor
    }

    /**
     * The order matters. The views and url must be set before loadFullLabelList, because its
     * callbacks use progressBarFull, emptyFull, full_act and swipeFull, and the URL needs
     * memberid. The host must be a HomeActivity, or the casts throw ClassCastException.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the process-wide default handler for every thread, replacing any earlier one, and
        // it is set again each time the view is created.
        Thread.setDefaultUncaughtExceptionHandler (new MyExceptionHandler (getActivity ()));
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_ticket_bought_list, container, false);
        Toolbar toolbar = (Toolbar) ((HomeActivity) getActivity()).findViewById(R.id.toolbar);
        toolbar.setTitle("My Tickets");
        ((HomeActivity) getActivity()).setSupportActionBar(toolbar);
        ((HomeActivity) getActivity()).homeLogo.setVisibility(View.GONE);
        Calligrapher calligrapher = new Calligrapher(getActivity());
        calligrapher.setFont(getActivity(),"fonts/OpenSans-Regular.ttf",true);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        manager = new SessionManager();
        // Reads the user id stored under "usrId"; it is only read here, never written.
        memberid = manager.getPreferences(getActivity(), "usrId");
        Log.d("userid", memberid);
        relfull = (RelativeLayout) v.findViewById(R.id.relfull);
        tktBtFrame = (FrameLayout) v.findViewById(R.id.tktbtFrame);
        full_act =(RecyclerView) v.findViewById(R.id.act_full);
        dataMain = new ArrayList<>();
        progressBarFull = (ProgressBar)v.findViewById(R.id.progressBar_full);
        swipeFull = (SwipeRefreshLayout) v.findViewById(R.id.swipRefreshed_full);
        emptyFull = (TextView)v.findViewById(R.id.nofull);
        // Builds a GET URL such as "...bought_tickets.php?logid=42" for memberid "42". If memberid
        // is null, string concatenation yields "logid=null".
        url = QuickstartPreferences.SERVER_URL + "newapi/fileget/bought_tickets.php?logid="+memberid;
        // Shows the current connection state once. The load below starts whatever that state is.
        checkConnection();
        loadFullLabelList();
        return v;
    }

    /**
     * Reads the static connectivity state from ConnectivityReceiver and passes it straight to
     * showSnack.
     */
    private void checkConnection() {
        boolean isConnected = ConnectivityReceiver.isConnected();
        showSnack(isConnected);
    }

    /**
     * Connected gives a short white "Connecting....." snackbar. Disconnected gives a yellow one
     * that stays until dismissed or replaced. It is anchored to tktBtFrame and uses getActivity(),
     * so it needs the view created and the fragment attached.
     */
    private void showSnack(boolean isConnected) {
        String message;
        int color;
        final Snackbar snackbar;
        if (isConnected) {
            // Clears any untouchable flag left on the window, so touches work once a connection
            // returns.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            message = "Connecting.....";
            color = Color.WHITE;
            snackbar = Snackbar.make(tktBtFrame, message, Snackbar.LENGTH_SHORT);
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(color);
            snackbar.show();
        } else {
            message = "Sorry! No Internet Connection";
            color = Color.YELLOW;
            snackbar = Snackbar
                    .make(tktBtFrame, message, Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Open the Wi-Fi settings
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        }
                    });

            // Changing message text color
            View sbRow = snackbar.getView();
            TextView textRow = (TextView) sbRow.findViewById(android.support.design.R.id.snackbar_text);
            textRow.setTextColor(color);
            snackbar.show();
        }
    }

    @Override
    public void onResume() {
        // Registering here rather than in onCreateView renews the listener after every return to
        // the fragment.
        super.onResume();
        // register connection status listener
        MyApp.getInstance().setConnectivityListener(this);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);
    }

    /**
     * Shows the spinner, then queues the request; both callbacks run later on the main thread. The
     * plain string "0" means no tickets. Any other text must be a JSON object holding an "android"
     * array, one object per ticket.
     */
    private void loadFullLabelList() {
        progressBarFull.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The fragment may be detached before the reply arrives. Returning here keeps
                    // the later getActivity() calls from receiving null.
                    if (getActivity() == null) return;
                    progressBarFull.setVisibility(View.INVISIBLE);
                    Log.d(TAG, "onResponse: " + response);
                    if (response!=null) {
                        // A literal "0" reply empties the list, hides the RecyclerView and shows
                        // the empty text plus a toast. The adapter from an earlier load stays
                        // attached, now backed by the emptied list.
                        if (response.equals("0")) {
                            returnJsonValFull ="0";
                            dataMain.clear();
                            emptyFull.setVisibility(View.VISIBLE);
                            full_act.setVisibility(View.GONE);
                            // Volley already delivers responses on the main thread, so this post
                            // only queues the toast.
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(getActivity(),"No tickets yet? Time to book a ticket!", Toast.LENGTH_LONG).show();
                                }
                            });
                        } else {
                            // Clearing first stops a repeated load from appending duplicates of
                            // the same tickets.
                            if (dataMain != null) {
                                dataMain.clear();
                            }
                            returnJsonValFull ="1";
                            emptyFull.setVisibility(View.GONE);
                            full_act.setVisibility(View.VISIBLE);
                            try {
                                //getting the whole json object from the response
                                JSONObject obj = new JSONObject(response);
                                //we have the array named android inside the object
                                //so here we are getting that json array
                                JSONArray FullHead = obj.getJSONArray("android");
                                Log.e(TAG, "Response from url Full: " + FullHead);
                                //now looping through all the elements of the json array
                                for (int i = 0; i < FullHead.length(); i++) {
                                    //getting the json object of the particular index inside the array
                                    MainData full = new MainData();
                                    // One bad item throws out of the whole loop. Items before it
                                    // stay in dataMain, but no adapter is set in this call,
                                    // because setAdapter comes after the loop.
                                    JSONObject FullName = FullHead.getJSONObject(i);
                                    full.mid = FullName.getString(KEY_ID);
                                    full.mtitle = FullName.getString(KEY_TITLE);
                                    full.muniq_id = FullName.getString(KEY_UNIQID);
                                    full.martist = FullName.getString(KEY_ARTIST);
                                    full.maccomp1 = FullName.getString(KEY_ACCOMP1);
                                    full.mtype = FullName.getString(KEY_TYPE);
                                    full.msabha = FullName.getString(KEY_SABHA);
                                    full.mvenue = FullName.getString(KEY_VENUE);
                                    full.mlatit = FullName.getString(KEY_LATIT);
                                    full.mlongit = FullName.getString(KEY_LONGIT);
                                    full.mstreet = FullName.getString(KEY_STREETM);
                                    full.marea = FullName.getString(KEY_AREAM);
                                    full.mdate = FullName.getString(KEY_DATE);
                                    full.mtime = FullName.getString(KEY_TIME);
                                    full.mticketstatus = FullName.getString(KEY_TktStatus);
                                    full.mfav = FullName.getString(KEY_FAV);
                                    full.mtktno = FullName.getString(KEY_TKTNO);
                                    full.musrid = FullName.getString(KEY_USRID);
                                    full.mpayid = FullName.getString(KEY_PAYID);
                                    full.mstatus = FullName.getString(KEY_STATUS);
                                    dataMain.add(full);
                                }
                                //creating recyclerview adapter
                                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                full_act.setLayoutManager(layoutManager);
                                full_act.setHasFixedSize(true);
                                MyAdapterBoughtTkt recycleAdapter = new MyAdapterBoughtTkt(getActivity(), dataMain);
                                //set adapter to recyclerview
                                full_act.setAdapter(recycleAdapter);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Stops the swipe refresh indicator. This runs only in the non-"0"
                            // branch, including after a JSON failure.
                            swipeFull.setRefreshing(false);
                        }
                    }
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Same detach guard as the success path, before the toast needs a context.
                    if (getActivity() == null) return;
                    //displaying the error in toast if occur
                    Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        );
        //creating a request queue
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        //adding the string request to request queue
        requestQueue.add(stringRequest);
    }

    /**
     * True only when WRITE_EXTERNAL_STORAGE is currently granted to the app.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getActivity(), WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Both branches request the permission under WRITE_PERMISSION_REQUEST. When Android reports a
     * rationale should be shown, a toast explaining the reason is added.
     */
    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{WRITE_EXTERNAL_STORAGE}, WRITE_PERMISSION_REQUEST);
            Toast.makeText(getActivity(), "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{WRITE_EXTERNAL_STORAGE}, WRITE_PERMISSION_REQUEST);
        }
    }

    /**
     * Only logs the outcome. An empty grantResults array, as on a cancelled dialog, counts as
     * denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case WRITE_PERMISSION_REQUEST:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("value", "Permission Granted, Now you can use local drive .");
                } else {
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
        }
    }

    /**
     * Inner non-static class. Colours and navigation go through the enclosing fragment's
     * getActivity, getContext and startActivity, not through the context argument.
     */
    public class MyAdapterBoughtTkt extends RecyclerView.Adapter<MyAdapterBoughtTkt.ViewHolder> implements View.OnClickListener {
        Context context;
        /**
         * Shadows the fragment's field. The constructor stores the fragment's own list, so
         * clearing or refilling that list changes what this adapter shows.
         */
        List<MainData> dataMain = Collections.emptyList();
        /**
         * Scratch copies shared across all rows and overwritten by every bind and every click, so
         * after scrolling they hold whichever row was touched last.
         */
        String mId,usrids,payids,mTitle,mUniqid,mArtist,mAccomp1,mType,mSabha,mVenue;
        String mLatit,mLongit,mStreet,mArea,mDate,mTime,mFav,tktnos,mTktStatus,mStatus,newdf;

        public MyAdapterBoughtTkt(Context context, List<MainData> dataMain) {
            this.dataMain = dataMain;
        }

        @Override
        public void onClick(View v) {
            getItemCount();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ticket_bought_list, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Copies the item's fields into the shared scratch fields, then fills the holder's
            // views from them.
            MainData item = dataMain.get(position);
            this.mId = item.mid;
            this.mTitle = item.mtitle;
            this.mUniqid = item.muniq_id;
            this.mArtist = item.martist;
            this.mAccomp1 = item.maccomp1;
            this.mType = item.mtype;
            this.mSabha = item.msabha;
            this.mVenue = item.mvenue;
            this.mLatit = item.mlatit;
            this.mLongit = item.mlongit;
            this.mStreet = item.mstreet;
            this.mArea = item.marea;
            this.mDate = item.mdate;
            this.mTime = item.mtime;
            this.mTktStatus = item.mticketstatus;
            this.mFav = item.mfav;
            this.tktnos = item.mtktno;
            this.usrids = item.musrid;
            this.payids = item.mpayid;
            this.mStatus = item.mstatus;
            Log.d("GET_FULL", mArtist + " "+mSabha + " "+ mType + " "+mDate + " " + mTime + " " + mAccomp1 + " " + mVenue);
            // A missing accompaniment becomes "" rather than null.
            if (mAccomp1==null) {
                mAccomp1 = "";
            }
            // A date that is null or fails to parse is shown as it came.
            newdf = mDate;
            if (mDate!=null) {
                Date date = null;
                try {
                    // Turns the server date into display form, for example "2019-12-05" into "5
                    // Dec 2019". A ParseException keeps the raw text set above.
                    date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(mDate);
                    SimpleDateFormat sp = new SimpleDateFormat("d MMM yyyy",Locale.ENGLISH);
                    newdf = sp.format(date);
                    System.out.println(newdf);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            holder.tktBgtArtist.setAllCaps(true);
            holder.tktBgtArtist.setText(mArtist);
            holder.tktBgtDate.setText(newdf);
            holder.tktBgtTime.setText(mTime);
            holder.tktBgtTktNo.setText(tktnos);
            // Street and area are joined by " - ". A null value prints as "null" through string
            // concatenation.
            holder.tktBgtVenue.setText(mStreet+" - "+mArea);
            // Alternates row backgrounds: even positions white, odd positions the primary colour.
            if ((position % 2) == 0) {
                holder.lTktBgt.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));
            } else {
                holder.lTktBgt.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            }
        }

        @Override
        public int getItemCount() {
            //return The Size Of The List Item
            return dataMain.size();
        }

        //So the the viewholder will have exactly the same views as our listitems
        public class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Views are looked up once per holder and reused on every rebind.
             */
            TextView tktBgtArtist,tktBgtDate,tktBgtTktNo,tktBgtTime,tktBgtVenue;
            private LinearLayout lTktBgt;

            public ViewHolder(View itemView) {
                //then initializing the views
                super(itemView);
                tktBgtArtist = (TextView) itemView.findViewById(R.id.tktbgt_artist);
                tktBgtDate = (TextView) itemView.findViewById(R.id.tktbgt_date);
                tktBgtTime = (TextView) itemView.findViewById(R.id.tktbgt_time);
                tktBgtTktNo = (TextView) itemView.findViewById(R.id.tktbgt_tktno);
                tktBgtVenue = (TextView) itemView.findViewById(R.id.tktbgt_ven);
                lTktBgt = (LinearLayout) itemView.findViewById(R.id.ltktbought);
                // The tapped row's item is looked up in dataMain by the holder's position, and its
                // fields are copied into the adapter's scratch fields before building the intent.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // UTC calendar that receives the parsed date and time below; its
                        // millisecond value is only printed.
                        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                        MainData item = dataMain.get(getPosition());
                        mId = item.mid;
                        usrids = item.musrid;
                        payids = item.mpayid;
                        mTitle = item.mtitle;
                        mUniqid = item.muniq_id;
                        mArtist = item.martist;
                        mAccomp1 = item.maccomp1;
                        mSabha = item.msabha;
                        mStreet = item.mstreet;
                        mArea = item.marea;
                        mVenue = item.mvenue;
                        mLatit = item.mlatit;
                        mLongit = item.mlongit;
                        mDate = item.mdate;
                        mTime = item.mtime;
                        mFav = item.mfav;
                        mTktStatus = item.mticketstatus;
                        // Joins date and time, for example "2019-12-05 06:30 PM", for the 12-hour
                        // pattern below. hh is the 1-12 hour field.
                        String oldstring = mDate + " " + mTime;
                        /**
                         * CONVERT DATE AND TIME
                         */
                        DateFormat mdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
                        // Parses the joined text and reformats it. For "2019-12-05 06:30 PM",
                        // parsedDate becomes "20191205183000", since HH gives 18 for 06 PM.
                        DateFormat mdf1 = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH);
                        Date date1 = null;
                        String parsedDate = null;
                        try {
                            System.out.println(mdf.format(mdf1.parse(oldstring)));
                            Log.d("GET_DATE1", String.valueOf(date1));
                            parsedDate = mdf.format(mdf1.parse(oldstring));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        SimpleDateFormat originalFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
                        // Reads parsedDate as UTC, while mdf uses the device's default zone. So
                        // cal and date can differ by the zone offset; both only reach the log.
                        originalFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        try {
                            // parsedDate is null when the earlier parse failed.
                            if (parsedDate != null) {
                                cal.setTime(originalFormat.parse(parsedDate));
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                            /**
                             * CHECK EPOCH TIME
                             */
                            System.out.println(cal.getTimeInMillis());
                            Date date = null;
                            try {
                                if (parsedDate != null) {
                                    date = mdf.parse(parsedDate);
                                }
                            } catch (ParseException pe) {
                                pe.printStackTrace();
                            }
                            Log.d("GET_DATE",String.valueOf(date));
                            /**
                             * PASS DATA BETWEEN ACTIVITY
                             */
                    Intent mIntentTkt = new Intent(getContext(), TiktBoughtView.class);
                    mIntentTkt.putExtra("evIds",mId);
                    mIntentTkt.putExtra("evUsrid",usrids);
                    mIntentTkt.putExtra("evPayid",payids);
                    mIntentTkt.putExtra("evArt",mArtist);
                    mIntentTkt.putExtra("evVen",mStreet+" - "+mArea);
                    mIntentTkt.putExtra("evOrg",mSabha);
                    mIntentTkt.putExtra("evDate",mDate);
                    mIntentTkt.putExtra("evTime",mTime);
                    // Coordinates and the full venue are sent only for a non-null latitude that is
                    // neither "0" nor empty. A latitude of "0" omits all three extras, including
                    // longitude.
                    if(mLatit!=null && !mLatit.equalsIgnoreCase("0") && !mLatit.equalsIgnoreCase("")) {
                        mIntentTkt.putExtra("latitude", mLatit);
                        mIntentTkt.putExtra("longitude", mLongit);
                        mIntentTkt.putExtra("venueFull", mVenue);
                    }
                    // Started through the fragment, so this runs only while it is attached to an
                    // activity.
                    startActivity(mIntentTkt);
                            System.out.println("date ok");
                        }
                });
            }
        }
    }
}
