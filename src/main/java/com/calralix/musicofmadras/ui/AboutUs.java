/*
 * Fragment for the About screen, which can only be hosted by HomeActivity because it casts its
 * activity to that type. While creating its view it installs the crash handler bound to the host,
 * applies the OpenSans font through Calligrapher, retitles the host's toolbar and hides the host's
 * homeLogo. It then inflates the layout, sets the Verdana face on four text views, and makes the
 * terms and privacy cards open TermsAndConditions and PrivacyPolicy.
 */
package com.calralix.musicofmadras.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calralix.musicofmadras.HomeActivity;
import com.calralix.musicofmadras.R;
import com.calralix.musicofmadras.network.MyExceptionHandler;

import me.anwarshahriar.calligrapher.Calligrapher;

public class AboutUs extends Fragment {
    private TextView terrmB;
    private TextView privacyB;
    private CardView termCards;
    private CardView privacyCards;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Replaces the process-wide default handler each time this view is created, so crashes are
        // tied to the current host activity.
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(getActivity()));
        Calligrapher calligrapher = new Calligrapher(getActivity());
        calligrapher.setFont(getActivity(), "fonts/OpenSans-Regular.ttf", true);
        // The toolbar belongs to the host activity, not to this fragment's layout, which is why it
        // is looked up before inflation.
        Toolbar toolbar = (Toolbar) ((HomeActivity) getActivity()).findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.nav_abt);
        ((HomeActivity) getActivity()).setSupportActionBar(toolbar);
        ((HomeActivity) getActivity()).homeLogo.setVisibility(View.GONE);
        View view = inflater.inflate(R.layout.fragment_about_us, container, false);
        // Typeface is loaded from assets on every view creation; a missing "Verdana.ttf" asset
        // makes createFromAsset throw.
        Typeface myFont = Typeface.createFromAsset(getActivity().getAssets(), "Verdana.ttf");
        TextView tv1 = (TextView)view.findViewById(R.id.textViewAbt1);
        TextView tv2 = (TextView)view.findViewById(R.id.textViewAbt2);
        tv1.setTypeface(myFont);
        tv2.setTypeface(myFont);
        termCards = (CardView)view.findViewById(R.id.termsCard);
        privacyCards =(CardView) view.findViewById(R.id.privacyCard);
        terrmB = (TextView) view.findViewById(R.id.terms);
        privacyB = (TextView) view.findViewById(R.id.privacy);
        terrmB.setTypeface(myFont);
        privacyB.setTypeface(myFont);
        // Taps anywhere on the card open the page, not only on its text.
        termCards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutUs.this.getContext(),TermsAndConditions.class);
                startActivity(intent);
            }
        });
        privacyCards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutUs.this.getContext(),PrivacyPolicy.class);
                startActivity(intent);
            }
        });
        return view;
    }

}
