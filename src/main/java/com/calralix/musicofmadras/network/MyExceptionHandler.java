/*
 * Crash handling installed as the thread's default uncaught-exception handler. On a crash it
 * captures the stack trace, the exception message and the saved user id, logs them, and relaunches
 * HomeActivity with a "crash" extra in a cleared task. If the device was online when the handler
 * was built, it also posts a crash report through Volley and waits briefly before killing the
 * process. The connectivity check runs once, in the constructor, and the activity passed in is
 * used for the intent, the preferences read, the request queue and the error toast.
 */
package com.calralix.musicofmadras.network;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calralix.musicofmadras.HomeActivity;
import com.calralix.musicofmadras.QuickstartPreferences;

import java.util.HashMap;
import java.util.Map;

public class MyExceptionHandler implements Thread.UncaughtExceptionHandler,ConnectivityReceiver.ConnectivityReceiverListener {
    private String urls;
    private String stackTrace,usrid;
    private  String message;
    private Activity activity;
    private SessionManager sessionManager;
    /**
     * Set once by checkConnection() in the constructor; onNetworkConnectionChanged leaves it
     * untouched.
     */
    boolean isConnected;
    public MyExceptionHandler(Activity activity) {
        this.activity = activity;
        sessionManager =new SessionManager();
        checkConnection();

    }

    private void checkConnection() {
        isConnected = ConnectivityReceiver.isConnected();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        this.stackTrace = Log.getStackTraceString(exception);
        // Can be null for exceptions built without a message; it is sent as-is in the report.
        this.message =exception.getMessage();
        this.usrid = sessionManager.getPreferences(activity,"usrId");
        // The user id comes from preferences and is an empty string when no "usrId" has been
        // saved.
        Log.d("myApp", thread+" --- "+this.stackTrace+" ---- "+usrid);
        Log.d("MQRTException",this.stackTrace);
        // Both branches relaunch HomeActivity the same way; only the online branch also reports
        // the crash.
        if (isConnected){
            Intent intent = new Intent(activity, HomeActivity.class);
            intent.putExtra("crash", true);
            // NEW_TASK is needed because the handler may run outside the activity's normal start
            // path, and CLEAR_TASK drops the crashed back stack so HomeActivity becomes the only
            // activity in the new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
            // The report goes out on Volley's own thread; the process ends 500 ms later.
            submitCrrashReports(usrid,stackTrace,message);
            try {
                Thread.sleep(500);
            } catch (InterruptedException ignored) {
            }
            // Ends the process so the crashed state is not kept; a report still in flight after
            // the 500 ms sleep is lost with it.
            System.exit(1);
        }
        else
        {
            Intent intent = new Intent(activity, HomeActivity.class);
            intent.putExtra("crash", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
            System.exit(1);
        }


    }

    /**
     * The second and third parameters carry the stack trace and the exception message despite
     * their names, so the server receives the stack trace as "thread" and the message as
     * "thrdDetails".
     */
    private void submitCrrashReports(String usrid,String thread,String threadDetails) {
        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        urls = QuickstartPreferences.ACTIVE_URL + "fileget/crash_insert.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                urls, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // response
                Log.v("response", response);
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        Toast.makeText(activity, "That didn't work!", Toast.LENGTH_SHORT).show();

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("userid",usrid );
                params.put("thread", thread);
                params.put("thrdDetails",threadDetails);
                params.put("device", Build.MODEL);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }
}
