/*
 * Fills a fragment hosted by HomeActivity with two text blocks read from string resources, each
 * holding a clickable region that opens the same web page in an external viewer. onCreateView
 * retitles and reattaches the host's shared toolbar, hides the host's logo, applies an app-wide
 * font through Calligrapher and locks the host to portrait before building the spans. The casts
 * assume the host is HomeActivity, so any other host makes them fail.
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

public class Tiruvayaru extends Fragment {
    private TextView tiruTxt, tiruTx1t;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Sets the global default uncaught-exception handler each time the view is created, tied
        // to whichever activity hosts the fragment at that moment.
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(getActivity()));
        View view = inflater.inflate(R.layout.fragment_tiruvayaru, container, false);
        // The toolbar is looked up in the activity's views, not in the inflated fragment view,
        // because it belongs to the host layout.
        Toolbar tiruToolbar = (Toolbar) ((HomeActivity) getActivity()).findViewById(R.id.toolbar);
        tiruToolbar.setTitle(R.string.nav_thiru);
        ((HomeActivity) getActivity()).setSupportActionBar(tiruToolbar);
        ((HomeActivity) getActivity()).homeLogo.setVisibility(View.GONE);

        Calligrapher calligrapher;
        calligrapher = new Calligrapher(getActivity());
        calligrapher.setFont(getActivity(), "fonts/OpenSans-Regular.ttf", true);
        // If the device is in landscape, requesting portrait can recreate the activity, which runs
        // this method again.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        tiruTxt = (TextView) view.findViewById(R.id.tir11);
        tiruTx1t = (TextView) view.findViewById(R.id.tir12);
        String textUrl1 = getResources().getString(R.string.tiru11);
        String textUrl2 = getResources().getString(R.string.tiru12);
        SpannableString spannableString = new SpannableString(textUrl1);
        SpannableString spannableString2 = new SpannableString(textUrl2);


        // super.updateDrawState first applies the default link underline and color, and setColor
        // then overrides the color to blue.
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://thiruvaiyaruthyagarajaaradhana.org/"));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);

            }

        };
        // This link draws in black, so it keeps only the underline from the default link style.
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://thiruvaiyaruthyagarajaaradhana.org/"));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLACK);
            }

        };
        // The offsets are fixed character indexes. They cover characters 50 to 90 of tiru11 and 0
        // to 15 of tiru12. A string shorter than 91 or 16 characters makes setSpan throw, and
        // editing the text shifts which words are clickable.
        spannableString.setSpan(clickableSpan1, 50, 91, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString2.setSpan(clickableSpan2, 0, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tiruTxt.setText(spannableString);
        tiruTx1t.setText(spannableString2);
        // Without LinkMovementMethod, taps would never reach the ClickableSpan onClick methods.
        tiruTxt.setMovementMethod(LinkMovementMethod.getInstance());
        tiruTx1t.setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }


}
