/*
 * Shows a static privacy-policy screen whose text comes from the layout, since the code sets none
 * itself. onCreate sets up a toolbar, applies one font across the activity through Calligrapher,
 * then underlines the seven section headings. It then gives every fetched body and heading view a
 * Verdana typeface loaded from assets. The close menu item and the home button both just finish
 * the activity. Nothing is loaded from or saved to anywhere.
 */
package com.calralix.musicofmadras.ui;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.calralix.musicofmadras.R;
import com.calralix.musicofmadras.network.MyExceptionHandler;

import me.anwarshahriar.calligrapher.Calligrapher;

public class PrivacyPolicy extends AppCompatActivity {

    /**
     * Section headings are kept as fields, but only onCreate uses them, to underline them and set
     * their font. The numbered body views stay local to onCreate.
     */
    private TextView whatWe, whatWeDo, pSecurity, pCookies, plinks, pControll, pContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the default uncaught-exception handler for every thread of the process, not
        // only this screen. The handler is built around this activity, and each later screen that
        // makes the same call swaps in its own.
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this));
        setContentView(R.layout.activity_privacy_policy);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbarTerms);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setTitle("Privacy Policy");
        // The back arrow is hidden, yet the home button stays enabled, so a tap on it still
        // arrives as android.R.id.home and finishes the activity.
        ab.setDisplayHomeAsUpEnabled(false);
        ab.setHomeButtonEnabled(true);

        Calligrapher calligrapher = new Calligrapher(this);
        // Runs before the explicit setTypeface calls below, which then replace this font on every
        // view they reach.
        calligrapher.setFont(this, "fonts/OratorStd.otf" ,true);

        TextView privacyText1 = (TextView)findViewById(R.id.privacy1);
        TextView privacyText2 = (TextView)findViewById(R.id.privacy2);
        TextView privacyText3 = (TextView)findViewById(R.id.privacy3);
        TextView privacyText4 = (TextView)findViewById(R.id.privacy4);
        TextView privacyText5 = (TextView)findViewById(R.id.privacy5);
        TextView privacyText6 = (TextView)findViewById(R.id.privacy6);
        TextView privacyText7 = (TextView)findViewById(R.id.privacy7);
        TextView privacyText8 = (TextView)findViewById(R.id.privacy8);
        TextView privacyText9 = (TextView)findViewById(R.id.privacy9);
        TextView privacyText10 = (TextView)findViewById(R.id.privacy10);
        TextView privacyText11 = (TextView)findViewById(R.id.privacy11);
        TextView privacyText12 = (TextView)findViewById(R.id.privacy12);
        TextView privacyText13 = (TextView)findViewById(R.id.privacy13);
        // The ids jump from privacy13 to privacy15. A privacy14 view, if the layout has one, is
        // never fetched here and keeps the Calligrapher font.
        TextView privacyText15 = (TextView)findViewById(R.id.privacy15);
        TextView privacyText16 = (TextView)findViewById(R.id.privacy16);
        TextView privacyText17 = (TextView)findViewById(R.id.privacy17);
        TextView privacyText18 = (TextView)findViewById(R.id.privacy18);
        TextView privacyText19 = (TextView)findViewById(R.id.privacy19);
        TextView privacyText20 = (TextView)findViewById(R.id.privacy20);
        TextView privacyText21 = (TextView)findViewById(R.id.privacy21);
        TextView privacyText22 = (TextView)findViewById(R.id.privacy22);
        TextView privacyText23 = (TextView)findViewById(R.id.privacy23);
        TextView privacyText24 = (TextView)findViewById(R.id.privacy24);
        TextView privacyText25 = (TextView)findViewById(R.id.privacy25);
        TextView privacyText26 = (TextView)findViewById(R.id.privacy26);
        TextView privacyText27 = (TextView)findViewById(R.id.privacy27);
        TextView privacyText28 = (TextView)findViewById(R.id.privacy28);
        TextView privacyText29 = (TextView)findViewById(R.id.privacy29);
        TextView privacyText30 = (TextView)findViewById(R.id.privacy30);
        TextView privacyText31 = (TextView)findViewById(R.id.privacy31);
        TextView privacyText32 = (TextView)findViewById(R.id.privacy32);
        whatWe = (TextView)findViewById(R.id.what_we);
        whatWeDo = (TextView)findViewById(R.id.what_we_do);
        pSecurity = (TextView)findViewById(R.id.p_security);
        pCookies = (TextView)findViewById(R.id.pcookies);
        plinks = (TextView)findViewById(R.id.plinks);
        pControll = (TextView)findViewById(R.id.p_controll);
        pContact = (TextView)findViewById(R.id.pContact);



        // OR-ing in UNDERLINE_TEXT_FLAG adds the underline while keeping the view's existing paint
        // flags, such as anti-aliasing. Assigning the flag alone would drop them.
        whatWe.setPaintFlags(whatWe.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        whatWeDo.setPaintFlags(whatWeDo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        pSecurity.setPaintFlags(pSecurity.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        pCookies.setPaintFlags(pCookies.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        plinks.setPaintFlags(plinks.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        pControll.setPaintFlags(pControll.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        pContact.setPaintFlags(pContact.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);


        // Loaded once and shared by all 38 views below: 31 body views and 7 headings.
        // createFromAsset throws if the named asset is missing from the app's assets, which would
        // end onCreate there.
        Typeface typeface = Typeface.createFromAsset(getAssets() ,"Verdana.ttf");
        privacyText1.setTypeface(typeface);
        privacyText2.setTypeface(typeface);
        privacyText3.setTypeface(typeface);
        privacyText4.setTypeface(typeface);
        privacyText5.setTypeface(typeface);
        privacyText6.setTypeface(typeface);
        privacyText7.setTypeface(typeface);
        privacyText8.setTypeface(typeface);
        privacyText9.setTypeface(typeface);
        privacyText10.setTypeface(typeface);
        privacyText11.setTypeface(typeface);
        privacyText12.setTypeface(typeface);
        privacyText13.setTypeface(typeface);
        privacyText15.setTypeface(typeface);
        privacyText16.setTypeface(typeface);
        privacyText17.setTypeface(typeface);
        privacyText18.setTypeface(typeface);
        privacyText19.setTypeface(typeface);
        privacyText20.setTypeface(typeface);
        privacyText21.setTypeface(typeface);
        privacyText22.setTypeface(typeface);
        privacyText23.setTypeface(typeface);
        privacyText24.setTypeface(typeface);
        privacyText25.setTypeface(typeface);
        privacyText26.setTypeface(typeface);
        privacyText27.setTypeface(typeface);
        privacyText28.setTypeface(typeface);
        privacyText29.setTypeface(typeface);
        privacyText30.setTypeface(typeface);
        privacyText31.setTypeface(typeface);
        privacyText32.setTypeface(typeface);

        // Headings get the same typeface as the body text. Their underline, set earlier through
        // the paint flags, stays because setTypeface does not change those flags.
        whatWe.setTypeface(typeface);
        whatWeDo.setTypeface(typeface);
        pSecurity.setTypeface(typeface);
        pCookies.setTypeface(typeface);
        plinks.setTypeface(typeface);
        pControll.setTypeface(typeface);
        pContact.setTypeface(typeface);

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.pay_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Both the close item and the home button finish the activity, returning to whichever
        // screen started it. Any other item falls through to the superclass.
        switch (id) {

            case R.id.closeCancel:
                finish();

                return true;
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);

    }
}
