/*
 * Runs a payment checkout page in a WebView and then reports the payment's outcome to the app's
 * server. onCreate builds the page address from intent extras (checkout URL plus event, amount,
 * user and lookup ids) and loads it; pop-up windows the page opens are given child WebViews inside
 * the main one. The back key and the close menu item both open a dialog: "Yes" asks the gateway
 * for the payment status by lookup id and forwards the result to the server, while "No" tells the
 * server the payment was cancelled. Both server replies share one scheme: "0" or "2" show an error
 * and keep the screen, while "3" or anything else returns to HomeActivity. While the screen is
 * resumed, a local "closewindow" broadcast finishes it and connectivity changes show a snackbar.
 */
package com.calralix.musicofmadras;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calralix.musicofmadras.network.ConnectivityReceiver;
import com.calralix.musicofmadras.network.MyExceptionHandler;

import java.util.HashMap;
import java.util.Map;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketPayWeb extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    private WebView mWebView;
    /**
     * Both are filled from intent extras in onCreate; checkOutUrl is the page base and
     * returnPostUrl is passed on inside its query string.
     */
    private String checkOutUrl = "",returnPostUrl = "";
    /**
     * param1 to param4 hold the event id, amount id, user id and lookup id from the intent; the
     * same four values are handed to the dialog and on to both server calls.
     */
    private String param1 ="",param2 ="",param3 = "",param4 = "",postData ="";
    private Bundle receiveBundle;

    /**
     * mCoordinatorLayout is the anchor view for every snackbar shown by this screen.
     */
    private RelativeLayout mCoordinatorLayout, mReltktpay;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replaces the default uncaught-exception handler for the whole process each time this
        // activity is created.
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this));

        setContentView(R.layout.activity_ticket_pay_web);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbartktweb);
        setSupportActionBar(toolbar);


        // Not null here because a toolbar was installed as the support action bar on the line
        // above.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Payments");

        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(true);

        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, "fonts/OratorStd.otf", true);

        // The activity must be started with extras; if getExtras() returns null, the getString
        // calls below throw.
        receiveBundle            = getIntent().getExtras();
        // Keeps the screen awake while the user is on the payment page.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        checkOutUrl = receiveBundle.getString("checkouturl");
        returnPostUrl = receiveBundle.getString("returnposturl");
        param1 = receiveBundle.getString("peveid");
        param2 = receiveBundle.getString("pamtid");
        param3 = receiveBundle.getString("pusrid");
        param4 = receiveBundle.getString("lookup");
        mWebView = (WebView) findViewById(R.id.webView);
        mCoordinatorLayout     = (RelativeLayout) findViewById(R.id.coordinatorLayout);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setSupportMultipleWindows(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
            // Called when the page opens a new window. A fresh WebView is added as a child of the
            // calling view, handed back through the WebViewTransport in resultMsg, and the message
            // is sent so the engine loads the pop-up into it; returning true reports that the
            // window was created.
            @Override
            public boolean onCreateWindow(final WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg)
            {
                // Scrolls the parent to the top and then swallows its drag moves (the listener
                // returns true only for ACTION_MOVE), so the pop-up stays in place while taps
                // still reach it.
                mWebView.scrollTo(0,0);
                mWebView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return (event.getAction() == MotionEvent.ACTION_MOVE);
                    }
                });
                Snackbar.make(mCoordinatorLayout,"After you are done, this screen will close by itself.",Snackbar.LENGTH_INDEFINITE).show();
                WebView newWebView = new WebView(TicketPayWeb.this);
                WebSettings webSettings = newWebView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings.setSupportZoom(true);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setPluginState(WebSettings.PluginState.ON);
                webSettings.setSupportMultipleWindows(true);
                view.addView(newWebView);
                // resultMsg.obj holds a WebViewTransport; setWebView has to be called before
                // sendToTarget, or the pop-up has no view to load into.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                // Keeps each link followed inside the pop-up in that same child WebView rather
                // than passing it to another app.
                newWebView.setWebViewClient(new WebViewClient()
                {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url)
                    {
                        view.loadUrl(url);
                        return true;
                    }
                });

                return true;
            }
        });

        // Starts with "&", so it extends a query string that checkOutUrl already carries; for
        // example, event id 12 and amount id 5 give "...&peveid=12&pamtid=5&..." after the base
        // address.
        postData = "&returnposturl="+returnPostUrl+"&peveid="+param1+"&pamtid="+param2+"&pusrid="+param3+"&lookup="+param4;
        Log.d("Datas1",postData);

        // The values reach the page only as part of a GET address, not as a request body.
        mWebView.loadUrl(checkOutUrl+postData);
        Log.d("Datas",postData);


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.pay_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar home button finishes the screen straight away, without the check/cancel
        // dialog used by back and close.
        if (id == android.R.id.home) {

            finish();
            return true;
        } else {
            switch (item.getItemId()) {
                // The close item opens the same decision dialog as the back key.
                case R.id.closeCancel: {
                    showCustomDialogpay(param1,param2,param3,param4);



                    return true;
                }
            }


        }

        return super.onOptionsItemSelected(item);
    }
    //back key action
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of the back key (repeat count 0) on API levels above 5 is sent to
        // onBackPressed; repeats from a held key fall through to the default handling.
        if (Integer.parseInt(Build.VERSION.SDK) > 5
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            Log.d("CDA", "onKeyDown Called");
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the screen by itself; the user's choice in the
        // dialog decides what happens next.
        Log.d("CDA", "onBackPressed Called");
        showCustomDialogpay(param1,param2,param3,param4);
    }

    /**
     * Posts a cancellation for this event, amount, user and order to the server. A new Volley
     * queue is created on each call, and the reply arrives later on the main thread.
     */
    private void updateCAncelPay(final String cteveId, final String ctamtDid,final String cusrids,final String orderid){
        Log.v("response pays web",cteveId+"   "+ctamtDid);
        RequestQueue orienqueue = Volley.newRequestQueue(this);
        String vsturl = QuickstartPreferences.SERVER_URL + "newapi/fileget/payment_api_cancel.php";
        StringRequest presqueue = new StringRequest(Request.Method.POST, vsturl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {

                        Log.v("response payment web",response);
                        // "0" and "2" only show a toast and keep this screen; "3" returns home and
                        // points the user to My Tickets; any other reply returns home as a
                        // cancelled payment.
                        if(response.equals("0")){
                            Toast.makeText(getApplicationContext()," Error! ",Toast.LENGTH_SHORT).show();

                        }
                        else if(response.equals("2")){

                            Toast.makeText(getApplicationContext()," Some Technical !!!Error please Pay After Some Time",Toast.LENGTH_SHORT).show();

                        }
                        else if(response.equals("3")){
                            // The toast uses the application context, so it still shows after
                            // navigation away from this screen.
                            startActivityAfterCleanup(HomeActivity.class);
                            Toast.makeText(getApplicationContext()," Sorry for the inconveniences !!! Please check ‘My Tickets’ in the menu to view your ticket’",Toast.LENGTH_LONG).show();

                        }
                        else {
                            startActivityAfterCleanup(HomeActivity.class);
                            Toast.makeText(getApplicationContext(),"Your payment is cancelled",Toast.LENGTH_LONG).show();
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP failure only shows a toast, so the user stays on the
                        // payment screen and can try again.
                        Log.v("response err",String.valueOf(error));
                        Toast.makeText(getApplicationContext(),"That didn't work!",Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The form fields map amt_payid to the amount id, eventId to the event id, usrid
                // to the user id and orderid to the lookup id passed in as orderid.
                Map<String, String> params = new HashMap<String, String>();
                params.put("amt_payid",ctamtDid);
                params.put("eventId", cteveId);
                params.put("usrid", cusrids);
                params.put("orderid", orderid);

                return params;
            }
        };
        orienqueue.add(presqueue);

    }


    /**
     * Asks the payment gateway for the status of the order given by orderid and forwards the
     * result to paymentAPiUpdates. The one-element arrays give the anonymous listener slots it can
     * write to, since it may only capture effectively final locals.
     */
    private void payCheckApi(final String ceveid,final String ctamtDid,final String cusrids,final String orderid) {

        String[] responsess = new String[1];
        responsess[0] = null;
        String[] returnPosturl = new String[1];
        returnPosturl[0] = null;
        String[] peveid = new String[1];
        peveid[0] = null;
        String[] pamtid = new String[1];
        pamtid[0] = null;
        String[] pusrid = new String[1];
        pusrid[0] = null;
        String[] lookupOrder = new String[1];
        lookupOrder[0] = null;
        String[] paymentsts = new String[1];
        paymentsts[0] = null;
        String[] paytrnsid = new String[1];
        paytrnsid[0] = null;
        String[] paymstsmsg = new String[1];
        paymstsmsg[0] = null;
        String[] paysts = new String[1];
        paysts[0] = null;
        String[] paymsgs = new String[1];
        paymsgs[0] = null;
        Log.d("param2",orderid);
        Log.e("Your Array Response","ORD31734");
        RequestQueue queue = Volley.newRequestQueue(this);
        final StringRequest stringRequest= new StringRequest(Request.Method.POST, QuickstartPreferences.GATEWAY_URL + "api/dues/paymentstatus",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(!response.equals(null)){
                            Log.e("Your Array Response",response);
                            try {
                                JSONObject jsonObject1 = new JSONObject(response);
                                responsess[0] = jsonObject1.getString("status");
                                // For a "200" status, the ids, payment status, transaction id and
                                // message come from the gateway's JSON rather than from the method
                                // arguments; if any of these keys is missing, getString throws and
                                // the catch below stops the update being sent.
                                if(responsess[0].equalsIgnoreCase("200")){
                                    Log.e("Your Array Response1",response);
                                    returnPosturl[0] = jsonObject1.getString("returnposturl");
                                    peveid[0] = jsonObject1.getString("peveid");
                                    pamtid[0] = jsonObject1.getString("pamtid");
                                    pusrid[0] = jsonObject1.getString("pusrid");
                                    lookupOrder[0] = jsonObject1.getString("lookup");
                                    paymentsts[0] = jsonObject1.getString("paymentstatus");
                                    paytrnsid[0] = jsonObject1.getString("transactionid");
                                    paymstsmsg[0] = jsonObject1.getString("statusmessage");

                                    paymentAPiUpdates(peveid[0],pamtid[0],pusrid[0],lookupOrder[0],paymentsts[0],paytrnsid[0],paymstsmsg[0]);

                                }else{
                                    // A non-200 reply must still carry status and statusmessage.
                                    // "403" is reported as "Failed" and "409" as "Duplicate", both
                                    // with the caller's own ids and with the status code in the
                                    // transaction-id slot; any other status sends nothing.
                                    paysts[0] = jsonObject1.getString("status");
                                    paymsgs[0] = jsonObject1.getString("statusmessage");
                                    if(paysts[0].equalsIgnoreCase("403")){
                                        Log.e("Your Array Response2",response);
                                        paymentAPiUpdates(ceveid,ctamtDid,cusrids,orderid,"Failed",paysts[0],paymsgs[0]);

                                    }else if(paysts[0].equalsIgnoreCase("409")){
                                        Log.e("Your Array Response3",response);
                                        paymentAPiUpdates(ceveid,ctamtDid,cusrids,orderid,"Duplicate",paysts[0],paymsgs[0]);

                                    }

                                }

                                // Fields that were not set on the path taken print as null here.
                                System.out.println("Postvalue1 "+returnPosturl[0]+" Postvalue2 "+peveid[0]+" Postvalue3 "+pamtid[0]+" Postvalue4 "+pusrid[0]+" Postvalue5 "+lookupOrder[0]+" Postvalue6 "+paymentsts[0]+" Postvalue7 "+paytrnsid[0]+" Postvalue8 "+paymstsmsg[0]);
                            } catch (JSONException e){
                                Log.d("Login Exception", String.valueOf(e));
                            }
                        }
                        else{
                            Log.e("Your Array Response", "Data Null");
                        }
                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is only logged, so the user sees no message and stays on the
                // screen.
                Log.e("error is ",""+ error);
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                //Adding parameters to sent http request

                params.put("lookup",String.valueOf(orderid));
                //returning parameters

                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("apiKey", "YOUR_API_KEY");
                return headers;
            }
        };
        //Adding the string request to the queue


        queue.add(stringRequest);

    }

    /**
     * Posts the final payment status, transaction id and status message, together with the event,
     * amount, user and order ids, to the server. Replies are handled as in updateCAncelPay, except
     * that any reply other than "0", "2" or "3" is shown to the user word for word before
     * returning home.
     */
    private void paymentAPiUpdates(final String cteveId, final String ctamtDid,final String cusrids,final String orderid,final String psts,final String ptrnsid,final String pstsmsg){
        Log.v("response pays web",cteveId+"   "+ctamtDid+"   "+cusrids+"   "+orderid+"   "+psts+"   "+ptrnsid+"   "+pstsmsg);
        RequestQueue orienqueue = Volley.newRequestQueue(this);
        String vsturl = QuickstartPreferences.SERVER_URL + "newapi/fileget/payment_api_updates.php";
        StringRequest presqueue = new StringRequest(Request.Method.POST, vsturl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        Log.v("response payment web",response);
                        if(response.equals("0")){
                            Toast.makeText(getApplicationContext()," Error! ",Toast.LENGTH_SHORT).show();

                        }
                        else if(response.equals("2")){

                            Toast.makeText(getApplicationContext()," Some Technical !!!Error please Pay After Some Time",Toast.LENGTH_SHORT).show();

                        }
                        else if(response.equals("3")){
                            startActivityAfterCleanup(HomeActivity.class);
                            Toast.makeText(getApplicationContext()," Sorry for the inconveniences !!! Please check ‘My Tickets’ in the menu to view your ticket’",Toast.LENGTH_LONG).show();

                        }
                        else {
                            // The server's raw reply text is shown as the toast before leaving the
                            // screen.
                            Toast.makeText(getApplicationContext(),response,Toast.LENGTH_LONG).show();
                            startActivityAfterCleanup(HomeActivity.class);
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.v("response err",String.valueOf(error));
                        Toast.makeText(getApplicationContext(),"That didn't work!",Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Seven form fields are sent; paysts, paytrnsid and paystsmsgs carry the gateway's
                // status, transaction id and message, or the fallback values given on the 403/409
                // paths.
                Map<String, String> params = new HashMap<String, String>();
                params.put("amt_payid",ctamtDid);
                params.put("eventId", cteveId);
                params.put("usrid", cusrids);
                params.put("orderid", orderid);
                params.put("paysts", psts);
                params.put("paytrnsid", ptrnsid);
                params.put("paystsmsgs", pstsmsg);

                return params;
            }
        };
        orienqueue.add(presqueue);

    }

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, if a HomeActivity is already in the task, every activity above
     * it, this screen included, is removed; if there is none, a new one is started on top.
     */
    private void startActivityAfterCleanup(Class<?> cls) {

        Intent intent = new Intent(getApplicationContext(), cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Builds and shows a fresh decision dialog on each call: "Yes" checks the payment status with
     * the gateway and "No" reports a cancellation, both using the four ids passed in.
     */
    private void showCustomDialogpay(final String cteveId, final String ctamtDid,final String cusrids,final String orderid) {
        Log.d("param1",cteveId+" "+ctamtDid+" "+cusrids+" "+orderid);
        //before inflating the custom alert dialog layout, we will get the current activity viewgroup
        ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);

        //then we will inflate the custom alert dialog xml that we created
        View dialogView = LayoutInflater.from(this).inflate(R.layout.tkt_pay_check_alert, viewGroup, false);
        TextView tkmsg = (TextView) dialogView.findViewById(R.id.tkt_msg_pay);


        //Now we need an AlertDialog.Builder object
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        //setting the view of the builder to our custom view that we already inflated
        alertDialog.setView(dialogView);

        Button buttonYes = (Button) dialogView.findViewById(R.id.buttonYes);
        Button buttonNo = (Button) dialogView.findViewById(R.id.buttonNo);
        buttonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                payCheckApi(cteveId,ctamtDid,cusrids,orderid);

            }
        });
        buttonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateCAncelPay(cteveId,ctamtDid,cusrids,orderid);



            }
        });

        alertDialog.create().show();
    }

    private void checkConnection() {
        boolean isConnected = ConnectivityReceiver.isConnected();
        showSnack(isConnected);
    }

    // Showing the status in Snackbar
    private void showSnack(boolean isConnected) {
        // When online, clears the not-touchable window flag so the screen accepts touches again
        // and shows the closing notice on a black bar; when offline, shows a yellow warning whose
        // RETRY action opens the Wi-Fi settings.
        if(isConnected){
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Snackbar snackbar = Snackbar.make(mCoordinatorLayout,"After you are done, this screen will close by itself.",Snackbar.LENGTH_INDEFINITE);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
            TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }else{
            Snackbar snackbar = Snackbar.make(mCoordinatorLayout,"Sorry! No Internet Connection", Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {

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

    // Register receiver in onResume()
    @Override
    public void onResume() {
        super.onResume();
        // Registers this activity with the application singleton so that network changes reach
        // onNetworkConnectionChanged while it is in the foreground.
        MyApp.getInstance().setConnectivityListener(this);
        // The "closewindow" receiver is registered only between onResume and onPause, so the close
        // broadcast takes effect only while this screen is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                new IntentFilter("closewindow"));
    }

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any non-null intent delivered for the "closewindow" action closes the screen,
            // whatever extras it carries.
            if(intent!=null){

                finish();
            }

        }
    };

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Each connectivity change replaces the snackbar with the online or offline version.
        showSnack(isConnected);
    }

    // Unregister receiver in onPause()
    @Override
    protected void onPause() {
        super.onPause();
        // Matches the registration in onResume; registering again there without this call would
        // deliver each broadcast more than once.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

}
