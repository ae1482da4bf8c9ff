/*
 * Runs only until a choice is made: either button writes applocType, then HomeActivity starts and
 * this screen finishes.
 */
package com.calralix.musicofmadras;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.calralix.musicofmadras.network.SessionManager;

/**
 * The launcher: the user picks the listings to browse, stored as "applocType" ("1" the season's,
 * "2" the Thiruvaiyaru festival's), and the home screen opens.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private Button mainSeason, mainThiru;
    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sessionManager = new SessionManager();
        mainSeason = (Button) findViewById(R.id.mainSeason);
        mainThiru = (Button) findViewById(R.id.mainThiru);
        mainSeason.setOnClickListener(this);
        mainThiru.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click other than mainSeason stores "2", and only the two buttons have this listener.
        // ApiClient and Homepage read this key to pick their server.
        sessionManager.setPreferences(this, "applocType", v == mainSeason ? "1" : "2");
        startActivity(new Intent(this, HomeActivity.class));
        // Finishing removes the chooser from the back stack, so back from home doesn't return
        // here.
        finish();
    }
}
