/*
 * Thin wrapper over a single private SharedPreferences file named "MusicOfMadras" for storing and
 * reading string values by key.
 */
package com.calralix.musicofmadras.network;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {

    public SessionManager() { }

    //-----------------------************Shared Preference------------------**************
    ////Setting up Shared Preference
    public void setPreferences(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MusicOfMadras", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key,value);
        // commit() writes to storage before returning, so a later getPreferences call sees the
        // value.
        editor.commit();
    }

    ////Reading from Shared preference
    public String getPreferences(Context context, String key){
        SharedPreferences preferences = context.getSharedPreferences("MusicOfMadras", Context.MODE_PRIVATE);
        // Returns "" rather than null when the key has never been set.
        return preferences.getString(key, "");
    }


}
