/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase's install id, which the app
 * hands to its server as the push token); Google's service cannot be had here. Written from its
 * callers: getInstance() takes no Context, so the token is a random UUID made on the first call
 * and kept in the running application's SharedPreferences (found through
 * ActivityThread.currentApplication()), and so stays the same for the install.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Never null here; Firebase's getToken() can return null until its token has been made.
     */
    public synchronized String getToken() {
        SharedPreferences prefs = application().getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }

    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
