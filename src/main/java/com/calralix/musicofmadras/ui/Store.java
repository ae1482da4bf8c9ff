/*
 * Fragment for the store page in HomeActivity, built the same way as the season-pass page. It
 * retitles the shared toolbar, hides the home logo, sets the font and locks portrait orientation.
 * It then links a fixed range of the store1 text to a store web page.
 */
package com.calralix.musicofmadras.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calralix.musicofmadras.HomeActivity;
import com.calralix.musicofmadras.R;
import com.calralix.musicofmadras.network.MyExceptionHandler;

import me.anwarshahriar.calligrapher.Calligrapher;

public class Store extends Fragment {
    /**
     * Package-private field, set only in onCreateView.
     */
    TextView storetxt ;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each time this view is built, it installs a new process-wide default exception handler
        // tied to the current activity.
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(getActivity()));
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_store, container, false);

        // These casts need HomeActivity as the host, or they throw.
        Toolbar toolbar = (Toolbar)((HomeActivity)getActivity()).findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.nav_store);
        ((HomeActivity)getActivity()).setSupportActionBar(toolbar);
        ((HomeActivity)getActivity()).homeLogo.setVisibility(View.GONE);

        Calligrapher calligrapher = new Calligrapher(getActivity());
        calligrapher.setFont(getActivity(),"fonts/OpenSans-Regular.ttf",true);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        storetxt = (TextView)view.findViewById(R.id.store1);
        String strText = getResources().getString(R.string.store1);

        SpannableString sText = new SpannableString(strText);
        ClickableSpan cSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // ACTION_VIEW sends the address to the browser or any other web-link handler.
                Intent s_intent = new Intent(Intent.ACTION_VIEW);
                s_intent.setData(Uri.parse("https://www.tickets.example/store.php"));
                startActivity(s_intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the default link look, underline included, and changes only the colour.
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
            }
        };
        // The span covers offsets 48 to 73, that is 26 characters of store1. The string must be at
        // least 74 characters long, and any change to its wording needs new offsets.
        sText.setSpan(cSpan,48,74,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        storetxt.setText(sText);
        // Lets taps on the span reach its onClick.
        storetxt.setMovementMethod(LinkMovementMethod.getInstance());



        return view;
    }


}
