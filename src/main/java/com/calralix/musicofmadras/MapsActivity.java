package com.calralix.musicofmadras;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Shows the venue on the phone's map app: hands it a geo: view intent with the venue's
 * coordinates and name, then closes.
 */
public class MapsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        String lat = in.getStringExtra("latitude");
        String lng = in.getStringExtra("longitude");
        String venue = in.getStringExtra("venueFull");
        Intent map = new Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + Uri.encode(venue) + ")"));
        // With no activity to take the intent, startActivity would throw, so a toast is shown
        // instead.
        if (map.resolveActivity(getPackageManager()) != null) {
            startActivity(map);
        } else {
            Toast.makeText(this, "No map app to show " + venue, Toast.LENGTH_SHORT).show();
        }
        // The activity closes in both cases. It has no layout of its own.
        finish();
    }
}
