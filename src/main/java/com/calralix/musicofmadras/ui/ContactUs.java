/*
 * Fragment for the Contact screen, hosted by HomeActivity, which it casts to. It installs the
 * crash handler, applies OpenSans via Calligrapher, sets the host toolbar title, and hides the
 * host's homeLogo. It then inflates its layout and sets the Verdana face on its four text views.
 */
package com.calralix.musicofmadras.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calralix.musicofmadras.HomeActivity;
import com.calralix.musicofmadras.R;
import com.calralix.musicofmadras.network.MyExceptionHandler;

import me.anwarshahriar.calligrapher.Calligrapher;

public class ContactUs extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Same crash handler setup as the other screens, bound to the current host activity.
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(getActivity()));
        Calligrapher calligrapher = new Calligrapher(getActivity());
        calligrapher.setFont(getActivity(), "fonts/OpenSans-Regular.ttf", true);
        // Reaches into the host's view hierarchy; the title and the hidden logo stay that way
        // until another screen changes them.
        Toolbar toolbar = (Toolbar) ((HomeActivity) getActivity()).findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.nav_cont);
        ((HomeActivity) getActivity()).setSupportActionBar(toolbar);
        ((HomeActivity) getActivity()).homeLogo.setVisibility(View.GONE);
        View view = inflater.inflate(R.layout.fragment_contact_us, container, false);
        Typeface myFont = Typeface.createFromAsset(getActivity().getAssets(), "Verdana.ttf");
        TextView tv1 = (TextView)view.findViewById(R.id.contus1);
        TextView tv2 = (TextView)view.findViewById(R.id.contus2);
        TextView tv3 = (TextView)view.findViewById(R.id.contus3);
        TextView tv4 = (TextView)view.findViewById(R.id.contus4);
        tv1.setTypeface(myFont);
        tv2.setTypeface(myFont);
        tv3.setTypeface(myFont);
        tv4.setTypeface(myFont);
        return view;
    }

}
