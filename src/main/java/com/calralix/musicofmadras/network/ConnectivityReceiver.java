package com.calralix.musicofmadras.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;

import com.calralix.musicofmadras.MyApp;

/**
 * Tells the listener set through MyApp.setConnectivityListener whenever connectivity changes, while
 * it is still shown: a fragment that was left stays set until another screen takes its place.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * There is one listener for the whole app. Setting a new one drops the previous one.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A fragment that is no longer added is skipped, since it has no activity to update. A
        // listener that is not a fragment is always told.
        if (connectivityReceiverListener != null && !(connectivityReceiverListener instanceof Fragment
                && !((Fragment) connectivityReceiverListener).isAdded())) {
            connectivityReceiverListener.onNetworkConnectionChanged(isConnected());
        }
    }

    public static boolean isConnected() {
        // It goes through the application context so any caller can use it, once MyApp.onCreate
        // has run.
        ConnectivityManager cm = (ConnectivityManager) MyApp.getInstance().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Connecting counts as connected, so a network still coming up reports true.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
