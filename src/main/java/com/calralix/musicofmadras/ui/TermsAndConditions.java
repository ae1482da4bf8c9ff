/*
 * Shows a terms screen of thirteen text blocks in a Verdana font loaded from the app assets, under
 * a toolbar titled "Terms and Conditions". onCreate sets up the toolbar as the action bar and
 * applies the font. onCreateOptionsMenu adds the menu. onOptionsItemSelected closes the screen
 * from either the home button or the closeCancel item.
 */
package com.calralix.musicofmadras.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import com.calralix.musicofmadras.R;
import com.calralix.musicofmadras.network.MyExceptionHandler;

public class TermsAndConditions extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the default handler for uncaught exceptions on every thread of the process, not
        // only this screen, so it stays in effect after this activity finishes until another call
        // replaces it.
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this));
        setContentView(R.layout.activity_terms_and_conditions);
        Toolbar termsToolbar = (Toolbar) findViewById(R.id.toolbarTerms);

        // This must run before getSupportActionBar, or that call may return null and the title
        // calls below would throw.
        setSupportActionBar(termsToolbar);
        ActionBar ab = getSupportActionBar();

        ab.setTitle("Terms and Conditions");

        // The up arrow is hidden, but the home area stays enabled, so taps on it still reach
        // onOptionsItemSelected as android.R.id.home.
        ab.setDisplayHomeAsUpEnabled(false);
        ab.setHomeButtonEnabled(true);
        TextView terms1 = (TextView) findViewById(R.id.terms1);
        TextView terms2 = (TextView) findViewById(R.id.terms2);
        TextView terms3 = (TextView) findViewById(R.id.terms3);
        TextView terms4 = (TextView) findViewById(R.id.terms4);
        TextView terms5 = (TextView) findViewById(R.id.terms5);
        TextView terms6 = (TextView) findViewById(R.id.terms6);
        TextView terms7 = (TextView) findViewById(R.id.terms7);
        TextView terms8 = (TextView) findViewById(R.id.terms8);
        TextView terms9 = (TextView) findViewById(R.id.terms9);
        TextView terms10 = (TextView) findViewById(R.id.terms10);
        TextView terms11 = (TextView) findViewById(R.id.terms11);
        TextView terms12 = (TextView) findViewById(R.id.terms12);
        TextView terms13 = (TextView) findViewById(R.id.terms13);

        // All thirteen views share one Typeface object; if the asset file is missing,
        // createFromAsset throws here.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "Verdana.ttf");
        terms1.setTypeface(typeface);
        terms2.setTypeface(typeface);
        terms3.setTypeface(typeface);
        terms4.setTypeface(typeface);
        terms5.setTypeface(typeface);
        terms6.setTypeface(typeface);
        terms7.setTypeface(typeface);
        terms8.setTypeface(typeface);
        terms9.setTypeface(typeface);
        terms10.setTypeface(typeface);
        terms11.setTypeface(typeface);
        terms12.setTypeface(typeface);
        terms13.setTypeface(typeface);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = this.getMenuInflater();
        menuInflater.inflate(R.menu.pay_menu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.closeCancel:
                finish();
                return true;
        }
        // Items not handled above get the superclass's default handling.
        return super.onOptionsItemSelected(item);
    }


}
