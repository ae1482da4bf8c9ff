package com.calralix.musicofmadras;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.calralix.musicofmadras.network.ConnectivityReceiver;

/**
 * The application: keeps the one instance the screens reach through getInstance(), and registers
 * the connectivity receiver at run time (a manifest receiver no longer gets that broadcast).
 */
public class MyApp extends Application {

    private static MyApp mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set before the receiver is registered, since isConnected reaches the context
        // through getInstance.
        mInstance = this;
        // The receiver is registered on the application, so it lasts as long as the process and is
        // never unregistered here.
        registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Returns null before onCreate has run.
     */
    public static synchronized MyApp getInstance() {
        return mInstance;
    }

    /** The screen in front hands itself here in onResume; the receiver tells it of each change. */
    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }
}
