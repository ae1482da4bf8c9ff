/*
 * Fragment that shows the season-pass page inside HomeActivity. It retitles and reinstalls the
 * shared toolbar, hides the home logo, sets the font and locks portrait orientation. It then turns
 * a fixed slice of one text resource into a blue link that opens a web page.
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
import android.widget.Toast;

import com.calralix.musicofmadras.HomeActivity;
import com.calralix.musicofmadras.R;
import com.calralix.musicofmadras.network.MyExceptionHandler;

import me.anwarshahriar.calligrapher.Calligrapher;

public class SeasonPass extends Fragment {
    /**
     * Holds the text view that carries the link; only onCreateView uses it.
     */
    private TextView spLinkd;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(getActivity()));
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_season_pass, container, false);

        // Casts the host to HomeActivity, so this fragment works only when that activity hosts it;
        // homeLogo is a field of that activity.
        Toolbar toolbar = (Toolbar)((HomeActivity)getActivity()).findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.nav_sp);
        ((HomeActivity)getActivity()).setSupportActionBar(toolbar);
        ((HomeActivity)getActivity()).homeLogo.setVisibility(View.GONE);

        Calligrapher calligrapher = new Calligrapher(getActivity());
        calligrapher.setFont(getActivity(), "fonts/OpenSans-Regular.ttf",true);

        // Locks the host activity, not just this fragment, and nothing here unlocks it on leaving.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        spLinkd = (TextView)view.findViewById(R.id.sp10);

        String spText = getResources().getString(R.string.sp10);
        SpannableString spString = new SpannableString(spText);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getActivity(), "This" ,Toast.LENGTH_SHORT ).show();
                // ACTION_VIEW hands the address to whatever app handles web links; startActivity
                // throws if no such app is installed.
                Intent sp_intent = new Intent(Intent.ACTION_VIEW);
                sp_intent.setData(Uri.parse("https://www.tickets.example/"));
                startActivity(sp_intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super applies the standard link style, including the underline; only the colour
                // is then forced to blue.
                super.updateDrawState(ds);

                ds.setColor(Color.BLUE);
            }
        };
        // Offsets 47 to 67 mark 20 characters of the sp10 string. The resource must be at least 67
        // characters long or setSpan throws, and rewording the text means moving these offsets.
        spString.setSpan(clickableSpan, 47, 67, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spLinkd.setText(spString);
        // Without LinkMovementMethod the span is drawn but taps on it do nothing.
        spLinkd.setMovementMethod(LinkMovementMethod.getInstance());



        return view;
    }


}
