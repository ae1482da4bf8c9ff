/*
 * Lists the server's notifications in a RecyclerView hosted by HomeActivity. onCreateView sets up
 * the shared toolbar, the font and a portrait lock, shows a connectivity snackbar, then calls
 * loadNotificationList, which pull-to-refresh also calls. loadNotificationList sends a Volley GET
 * to ACTIVE_URL plus fileget/notificationslist.php through one RequestQueue that lives as long as
 * the fragment and is stopped in onDestroy. The reply is either "1" for no notifications or JSON
 * whose notifis array is parsed into NotificationModel objects in dataNoti, which a new
 * MyadapterNotification then binds. Tapping a row opens NotificationImage with that row's image
 * name.
 */
package com.calralix.musicofmadras;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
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
import com.squareup.picasso.Picasso;
import com.calralix.musicofmadras.model.NotificationModel;
import com.calralix.musicofmadras.network.ConnectivityReceiver;
import com.calralix.musicofmadras.network.MyExceptionHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the notification list from the server with Volley and shows it in a RecyclerView.
 * Notification images are loaded with Picasso.
 */
public class NotificationsList extends Fragment implements ConnectivityReceiver.ConnectivityReceiverListener {

    RecyclerView notiRecyc;
    private ProgressBar progressBarNoti;
    MyadapterNotification myadapterNotification;
    private Context mcontext;
    private SwipeRefreshLayout swipeNoti;
    private FrameLayout notiFrame;
    // One queue serves every load of this screen; it is stopped when the screen is destroyed
    private RequestQueue requestQueue;

    /**
     * Set to "1" when a reply carries notifications and to "0" when the reply is "1" or null.
     */
    private String returnJsonValNoti;
    /**
     * Static and public, so every instance shares it; onCreateView assigns it again each time a
     * view is created.
     */
    public static String url;

    /**
     * JSON keys read from each element of the notifis array; a missing key makes getString throw,
     * which ends parsing for the whole reply.
     */
    private static final String KEY_NID = "noti_id";
    private static final String KEY_NTITLE = "noti_title";
    private static final String KEY_NMSG = "noti_msg";
    private static final String KEY_NIMG = "noti_img";
    private static final String KEY_NDATE = "noti_dt";
    private static final String KEY_NSTATUS = "status";
    private TextView emptyNoti;
    /**
     * Created in onCreateView and passed to the adapter by reference, so clearing and refilling it
     * changes what the current adapter reads.
     */
    List<NotificationModel> dataNoti;

    private ProgressDialog pDialog;
    ArrayList<HashMap<String, String>> contactList;

    private String TAG = NotificationsList.class.getSimpleName();

    public NotificationsList() {
        // Required empty public constructor
    }

    /**
     * CREATE THE CONTENT VIEW AND SETTING THE TOOLBAR FOR THE FRAGMENT
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Replaces the process-wide default handler with one bound to the host activity each time
        // the view is created.
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(getActivity()));
        // Inflate the layout for this fragment
        View Rootview= inflater.inflate(R.layout.fragment_notifications_list, container, false);
        // These casts make HomeActivity a precondition: inside any other host activity they throw
        // ClassCastException.
        Toolbar tool = (Toolbar) ((HomeActivity)getActivity()).findViewById(R.id.toolbar);
        tool.setTitle("Notifications");
        ((HomeActivity)getActivity()).setSupportActionBar(tool);
        ((HomeActivity)getActivity()).homeLogo.setVisibility(View.GONE);

        Calligrapher callo = new Calligrapher(getActivity());
        callo.setFont(getActivity(), "fonts/OpenSans-Regular.ttf", true);

        // Fixes the host activity to portrait while this list is built.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        notiRecyc = (RecyclerView)Rootview. findViewById(R.id.listViewNotis);
        progressBarNoti = (ProgressBar)Rootview. findViewById(R.id.progressBar_noti);
        swipeNoti=(SwipeRefreshLayout)Rootview.findViewById(R.id.swipRefreshed_noti);
        notiFrame=(FrameLayout)Rootview.findViewById(R.id.notiframe);
        emptyNoti=(TextView)Rootview.findViewById(R.id.noNoti);
        // A fresh list for each view; it must exist before loadNotificationList runs, because the
        // callbacks clear and fill it.
        dataNoti = new ArrayList<>();

        url = QuickstartPreferences.ACTIVE_URL + "fileget/notificationslist.php";

        //CHECK INTERNET CONNECTION
        checkConnection();

        // FETCH THE NOTIFICATION LIST
        loadNotificationList();

        //SWIP REFRESH LISTENER TO GET REFRESH THE VIEWS
        swipeNoti.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh repeats the same full fetch; every reply or error stops the spinner.
                loadNotificationList();
            }
        });


        return Rootview;
    }




    // CHECKING THE INTERNET CONNECTION
    private void checkConnection() {
        boolean isConnected = ConnectivityReceiver.isConnected();
        showSnack(isConnected);
    }

    // SHOW SNACKBAR MESSAGE
    private void showSnack(boolean isConnected) {
        String message;
        int color;
        if (isConnected) {
            // Clears any no-touch flag on the host window once the network is reported up, so
            // input works again.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            message = "Connecting.....";
            color = Color.WHITE;

            // The snackbar is anchored to the fragment's FrameLayout; online it is short, offline
            // it stays with a RETRY action until dismissed or replaced.
            Snackbar snackbar = Snackbar
                    .make(notiFrame, message, Snackbar.LENGTH_SHORT);

            // Changing message text color
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(color);

            snackbar.show();

        } else {
            message = "Sorry! No Internet Connection";
            color = Color.YELLOW;

            Snackbar snackbar = Snackbar
                    .make(notiFrame, message, Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            // call Settings panel here
                            startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                        }
                    });

            // Changing message text color
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(color);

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
        // Stops the shared queue, so requests still waiting in it are not sent after the fragment
        // is destroyed.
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
    }


    private void loadNotificationList() {
        // Shown on every call, pull-to-refresh included; each reply and each error sets it to
        // INVISIBLE, which keeps its layout space.
        progressBarNoti.setVisibility(View.VISIBLE);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A reply can arrive after the fragment has been detached; returning early
                        // keeps the view code below from running then.
                        if (getActivity() == null) return;
                        progressBarNoti.setVisibility(View.INVISIBLE);
                        if (!(response == null)) {

                            // "1" means there are no notifications
                            if (!response.equals("1")) {
                                // Old rows are dropped before parsing, so a refresh replaces the
                                // list instead of appending to it.
                                if (dataNoti != null) {
                                    dataNoti.clear();

                                }
                                returnJsonValNoti = "1";
                                 emptyNoti.setVisibility(View.GONE);
                                notiRecyc.setVisibility(View.VISIBLE);

                                try {
                                    // Expects an object whose notifis array holds one object per
                                    // notification; any other shape throws JSONException, which is
                                    // only printed, and the spinner below still stops.
                                    JSONObject jsonObject = new JSONObject(response);

                                    final JSONArray events = jsonObject.getJSONArray("notifis");
                                    // looping through all notifications
                                    Log.e(TAG, "Response from url Notification: " + events);
                                    // For a reply like {"notifis":[{...},{...}]} the loop runs
                                    // twice and dataNoti ends with two models in server order.
                                    for (int i = 0; i < events.length(); i++) {

                                        NotificationModel events_set = new NotificationModel();

                                        JSONObject c = events.getJSONObject(i);
                                        events_set.notiid = c.getString(KEY_NID);
                                        events_set.notititle = c.getString(KEY_NTITLE);
                                        events_set.notimsg = c.getString(KEY_NMSG);
                                        events_set.notiimg = c.getString(KEY_NIMG);
                                        events_set.notidt = c.getString(KEY_NDATE);
                                        events_set.notistatus = c.getString(KEY_NSTATUS);

                                        dataNoti.add(events_set);

                                    }
                                    // A new layout manager and a new adapter are set on each
                                    // successful reply, so the RecyclerView rebuilds from scratch
                                    // instead of being notified of changes.
                                    LinearLayoutManager llm=new LinearLayoutManager(getActivity());
                                    llm.setOrientation(LinearLayoutManager.VERTICAL);
                                    notiRecyc.setLayoutManager(llm);
                                    // Declares that the RecyclerView's size does not depend on its
                                    // contents, so item changes do not trigger a relayout of the
                                    // view itself.
                                    notiRecyc.setHasFixedSize(true);
                                    // PASS ALL NOTIFICATIONS TO THE ADAPTER CLASS
                                    myadapterNotification = new MyadapterNotification(getActivity(), dataNoti);
                                    notiRecyc.setAdapter(myadapterNotification);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Placed after the try block so that a parse failure still stops
                                // the refresh spinner.
                                swipeNoti.setRefreshing(false);

                            }
                            else {
                                returnJsonValNoti = "0";
                                // The "1" reply clears the rows, shows the empty-state text and
                                // hides the list.
                                dataNoti.clear();
                                emptyNoti.setVisibility(View.VISIBLE);
                                notiRecyc.setVisibility(View.GONE);
                                swipeNoti.setRefreshing(false);
                                // Volley delivers replies on the main thread by default, so
                                // runOnUiThread shows the toast at once.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        Toast.makeText(getActivity(), "No Notification", Toast.LENGTH_LONG).show();

                                    }
                                });
                               }
                        }
                        else {
                            // A null reply is treated the same as "1": no rows, the empty-state
                            // text shown, the list hidden.
                            returnJsonValNoti = "0";
                           dataNoti.clear();
                            emptyNoti.setVisibility(View.VISIBLE);
                            notiRecyc.setVisibility(View.GONE);
                            swipeNoti.setRefreshing(false);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    Toast.makeText(getActivity(), "No Notification", Toast.LENGTH_LONG).show();

                                }
                            });
                          }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                // getMessage may be null for some Volley errors.
                progressBarNoti.setVisibility(View.INVISIBLE);
                // Each error stops both the progress bar and the refresh spinner but leaves any
                // rows from the previous load on screen.
                swipeNoti.setRefreshing(false);
                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        // Created on the first load and reused by every refresh, so all requests go through the
        // one queue that onDestroy stops.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(stringRequest);


    }


    public class MyadapterNotification extends RecyclerView.Adapter<MyadapterNotification.ViewHolder> implements View.OnClickListener {
        /**
         * The constructor replaces this with the list it is given, which is the fragment's
         * dataNoti object itself, not a copy.
         */
        List<NotificationModel> datanoti = Collections.emptyList();
        String notitit,notiMsg;
        String notiImg;
        Context context;
        private ArrayList<NotificationModel> androidList;
        private LayoutInflater inflater;

        public MyadapterNotification(FragmentActivity activity, List<NotificationModel> dataSet) {
            datanoti = dataSet;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //inflate the layout
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_list, parent, false);
            ViewHolder holder = new ViewHolder(v);

            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // notitit, notiMsg and notiImg are adapter fields overwritten on each bind and each
            // click, so they hold only the row touched last.
            NotificationModel current = datanoti.get(position);
             notitit=current.notititle;
             notiMsg=current.notimsg;
             notiImg=current.notiimg;
            holder.notititle.setText(notitit);
            holder.notimsgs.setText(notiMsg);

            // A blank title hides its view; the VISIBLE branch is needed because a recycled holder
            // keeps the visibility set for an earlier row.
            if (notitit.trim().equals("")) {
                holder.notititle.setVisibility(View.GONE);
            } else {
                holder.notititle.setVisibility(View.VISIBLE);
            }

            if (notiMsg.trim().equals("")) {
                holder.notimsgs.setVisibility(View.GONE);
            } else {
                holder.notimsgs.setVisibility(View.VISIBLE);
            }


               // The launcher icon shows while the image loads and if it fails; Picasso cancels an
               // earlier request on a recycled ImageView, so fast scrolling does not show another
               // row's image.
               Picasso.with(getActivity())
                    .load(QuickstartPreferences.NOTIFICATION_PATH + notiImg)
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher)
                    .into((holder.notiimg));
            // Rows alternate by position: rows 0 and 2 get colorWhite, row 1 gets colorPrimary.
            if (position % 2 == 0) {
                holder.lnotis.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));

            } else {
                holder.lnotis.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));

            }

        }

        @Override
        public int getItemCount() {
            // Reads the shared list's size, so it follows dataNoti as the fragment clears and
            // fills it.
            return datanoti.size();
        }

        @Override
        public void onClick(View view) {
            getItemCount();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView notititle, notimsgs;
            ImageView notiimg;
            private LinearLayout lnotis;
            public ViewHolder(View itemview) {
                super(itemview);
                notititle = (TextView) itemview.findViewById(R.id.notititle);
                notimsgs = (TextView) itemview.findViewById(R.id.notimsg);
                notiimg = (ImageView) itemview.findViewById(R.id.noti_img);
                lnotis = (LinearLayout) itemview.findViewById(R.id.lnoti);
                // Set once per holder, not on each bind; the row is looked up when the click
                // happens.
                itemview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reading the position at click time matches the click to the row the
                        // holder shows now, after recycling.
                        int pos=getPosition();
                        NotificationModel current = datanoti.get(pos);
                        notitit=current.notititle;
                        notiMsg=current.notimsg;
                        notiImg=current.notiimg;
                        // PASS THE NOTIFICATION IMAGE NAME TO THE NEXT ACTIVITY
                        Intent i = new Intent(getActivity(), NotificationImage.class);
                        // Only the image name is passed; NotificationImage puts NOTIFICATION_PATH
                        // in front of it, as the thumbnails above do.
                        i.putExtra("notiImgs", notiImg);
                        startActivity(i);
                    }
                });
            }
        }

    }

}
