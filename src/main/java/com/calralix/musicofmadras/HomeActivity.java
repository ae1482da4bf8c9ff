/*
 * Main screen with a navigation drawer. On creation it sets up Crashlytics and Firebase Analytics
 * and reads the stored member id, name and email through SessionManager. It reports those values
 * to both services and builds the toolbar with a black-tinted menu icon. Drawer taps go through
 * displayView, which either swaps a fragment into frame_container or starts a separate activity.
 * The header button reads Logout or Login depending on whether a member id is stored. Back
 * handling in onKey needs two presses within two seconds, tracked by a flag that a delayed Handler
 * post clears.
 */
package com.calralix.musicofmadras;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.calralix.musicofmadras.network.MyExceptionHandler;
import com.calralix.musicofmadras.network.SessionManager;
import com.calralix.musicofmadras.ui.AboutUs;
import com.calralix.musicofmadras.ui.Login;
import com.calralix.musicofmadras.ui.PrivacyPolicy;
import com.calralix.musicofmadras.ui.TermsAndConditions;

import io.fabric.sdk.android.Fabric;

public class HomeActivity extends AppCompatActivity implements View.OnKeyListener
{
    private DrawerLayout mDrawerLayout;
    private String memberid, membername, memberemail;
    private TextView memusremail;
    private SessionManager sessionManager;
    private CharSequence mTitle;
    private NavigationView navigationView;
    public ImageView homeLogo;
    private Button memusrlogs;
    /**
     * Set by the first back press and cleared 2000 ms later; a second press while it is true sends
     * the app to the home screen.
     */
    boolean doubleBackToExitPressedOnce = false;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // debuggable(true) builds the Crashlytics kit in debug mode; Fabric.with then registers it
        // for the process.
        final Fabric fabric = new Fabric.Builder(this)
                .kits(new Crashlytics())
                .debuggable(true)
                .build();
        Fabric.with(fabric);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Replaces whatever default uncaught-exception handler was installed earlier in the
        // process, including one set by the Fabric setup above.
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(HomeActivity.this));
        setContentView(R.layout.activity_home);
        homeLogo = findViewById(R.id.home_logo);
        
        sessionManager = new SessionManager();
        // These three values drive both the analytics identity below and whether the drawer header
        // takes the Login or the Logout branch.
        memberid = sessionManager.getPreferences(HomeActivity.this, "usrId");
        membername = sessionManager.getPreferences(HomeActivity.this, "userName");
        memberemail = sessionManager.getPreferences(HomeActivity.this, "userEmail");
        // getPreferences gives an empty string, never null, when no "usrId" is stored, so the
        // message is never null.
        Log.d("memberid", memberid);
        Crashlytics.setUserIdentifier(memberid);
        Crashlytics.setUserName(membername);
        Crashlytics.setUserEmail(memberemail);
        // Logs one SELECT_CONTENT event each time onCreate runs, with the member id and name as
        // the item id and name.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, memberid);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, membername);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "MainActivity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // getSupportActionBar returns the toolbar just passed to setSupportActionBar, so ab refers
        // to that toolbar.
        ActionBar ab = getSupportActionBar();
        ab.setHomeAsUpIndicator(R.drawable.ic_menu);
        ab.setDisplayHomeAsUpEnabled(true);
        //------------------------------------------//
        // creating a custom menu icon
        Drawable icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_menu, null);
        // Wrapping lets setTint apply through the compat library; the tinted copy then replaces
        // the plain indicator set above.
        Drawable wrapped = DrawableCompat.wrap(icon);
        DrawableCompat.setTint(wrapped, Color.BLACK);
        ab.setHomeAsUpIndicator(wrapped);
        //------------------------------------------//
        //for header bar here
        View header = navigationView.getHeaderView(0);
        // Both views come from the first header view of the drawer, so the header layout must
        // contain txtemail and hbtn.
        memusremail = (TextView) header.findViewById(R.id.txtemail);
        memusrlogs = (Button) header.findViewById(R.id.hbtn);
        navigationView.getMenu();
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener()
        {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem)
            {
                // Items are matched by their displayed title text, so a renamed or translated
                // title no longer matches. An unmatched item is still checked and still closes the
                // drawer. The numbers passed are the codes that displayView switches on.
                if(menuItem.getTitle().equals("Home"))
                {
                    displayView(3);
                }
                else if(menuItem.getTitle().equals("About Us"))
                {
                    displayView(8);
                }
                else if(menuItem.getTitle().equals("Terms & Conditions"))
                {
                    displayView(21);
                }
                else if(menuItem.getTitle().equals("Privacy policy"))
                {
                    displayView(22);
                }
                menuItem.setChecked(true);
                mDrawerLayout.closeDrawers();
                // Returning true tells NavigationView to show the item as selected.
                return true;
            }
        });
        // Runs the selection listener for that item as if it were tapped, so the first content
        // comes through the same displayView path. This must come after
        // setNavigationItemSelectedListener, or there is no listener to run.
        navigationView.getMenu().performIdentifierAction(R.id.navigation_item_attachment1, 0);
        // A non-null, non-empty member id counts as signed in.
        if((memberid != null) && (!memberid.isEmpty()))
        {
            Log.d("memberid", "Not Empty"+memberid);
            // The header text field shows membername, not memberemail.
            memusremail.setText(membername);
            memusrlogs.setText("Logout");
            memusrlogs.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Clears the stored member fields.
                    sessionManager.setPreferences(HomeActivity.this, "userName", null);
                    sessionManager.setPreferences(HomeActivity.this, "usrId", null);
                    sessionManager.setPreferences(HomeActivity.this, "usrUniqId", null);
                    sessionManager.setPreferences(HomeActivity.this, "userEmail", null);
                    sessionManager.setPreferences(HomeActivity.this, "userMobile", null);
                    sessionManager.setPreferences(HomeActivity.this, "userPincode", null);
                    Toast.makeText(HomeActivity.this, " Successfully Logged Out !!!", Toast.LENGTH_SHORT).show();
                    //redirect
                    Intent logIntent = new Intent(HomeActivity.this, HomeActivity.class);
                    startActivity(logIntent);
                    finish();
                }
            });
            showItem();
        }
        else
        {
            Log.d("memberid", "Empty"+memberid);
            memusremail.setVisibility(View.GONE);
            memusrlogs.setText("Login");
            memusrlogs.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Login opens on top without finishing this activity, and the header is only
                    // built in onCreate, so it keeps showing Login until HomeActivity is created
                    // again.
                    Intent redInte = new Intent(HomeActivity.this,Login.class);
                    startActivity(redInte);
                }
            });
            hideItem();
        }
    }

    /**
     * Codes 3 and 8 replace the content of frame_container with a new fragment that has an empty
     * argument bundle, and push the change onto the back stack. Codes 21 and 22 start separate
     * activities. Any other code does nothing. For example, "About Us" maps to 8, so AboutUs
     * replaces the current fragment, and pressing back pops to the previous one.
     */
    private void displayView(int positions)
    {
        //Creating Fragment Object
        Fragment fragment = null;
        switch (positions)
        {
            case 3:
                fragment = new Homepage();
                Bundle b1 = new Bundle();
                fragment.setArguments(b1);
                FragmentManager fragmentManager1 = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction1 = fragmentManager1.beginTransaction();
                fragmentTransaction1.replace(R.id.frame_container, fragment);
                fragmentTransaction1.addToBackStack(null);
                fragmentTransaction1.commit();
                break;
            case 8:
                fragment = new AboutUs();
                Bundle b2 = new Bundle();
                fragment.setArguments(b2);
                FragmentManager fragmentManager2 = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction2 = fragmentManager2.beginTransaction();
                fragmentTransaction2.replace(R.id.frame_container, fragment);
                fragmentTransaction2.addToBackStack(null);
                fragmentTransaction2.commit();
                break;
            //terms and conditions
            case 21:
                Intent tacInte = new Intent(getApplicationContext(), TermsAndConditions.class);
                startActivity(tacInte);
                break;
            //privacy policy
            case 22:
                Intent ppInte = new Intent(getApplicationContext(), PrivacyPolicy.class);
                startActivity(ppInte);
                break;
        }
    }

    private void hideItem()
    {
        navigationView.getMenu();
    }

    private void showItem()
    {
        navigationView.getMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        //open drawer on icon click
        switch(item.getItemId()) {
            case android.R.id.home:
                // Because setDisplayHomeAsUpEnabled is on, the toolbar icon arrives as
                // android.R.id.home; here it opens the drawer from the start edge instead of
                // navigating up.
                mDrawerLayout.openDrawer(GravityCompat.START);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acting only on ACTION_UP counts one physical press once, even though both down and up
        // events arrive.
        if(event.getAction() == KeyEvent.ACTION_UP) {
            switch(keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    onBackButtonPressed();
                    // Only the back key is consumed; every other key returns false so normal
                    // handling continues.
                    return true;
            }
        }
        return false;
    }

    /**
     * Example: a press at t=0 sets the flag and shows the toast; a press at t=1500 ms opens the
     * home screen; a press at t=2500 ms finds the flag already reset and starts over as a first
     * press. The activity is not finished, only moved to the background.
     */
    public void onBackButtonPressed() {
        if (doubleBackToExitPressedOnce) {
            // sends the app to the background by opening the home screen
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(getApplicationContext(), "Please Double click BACK again to exit", Toast.LENGTH_SHORT).show();

        // A no-argument Handler uses the looper of the calling thread, here the UI thread, so the
        // reset runs there after 2000 ms.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }
}
