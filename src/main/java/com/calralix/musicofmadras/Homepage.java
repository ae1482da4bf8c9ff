package com.calralix.musicofmadras;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calralix.musicofmadras.network.MyExceptionHandler;
import com.calralix.musicofmadras.ui.ContactUs;
import com.calralix.musicofmadras.ui.MyProduct;
import com.calralix.musicofmadras.ui.SeasonPass;
import com.calralix.musicofmadras.ui.Store;
import com.calralix.musicofmadras.ui.Tiruvayaru;

/**
 * The home page HomeActivity shows for "Home": the logo in the toolbar and one button for each
 * screen that no other screen opens. A fragment goes into R.id.frame_container with a back-stack
 * entry, as HomeActivity.displayView does; an activity is started.
 */
public class Homepage extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(getActivity()));
        View view = inflater.inflate(R.layout.fragment_homepage, container, false);
        HomeActivity home = (HomeActivity) getActivity();
        Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        home.homeLogo.setVisibility(View.VISIBLE);
        // Back pressed on the home page goes to HomeActivity's double-back exit; on the other
        // fragments it pops the back stack.
        view.requestFocus();
        view.setOnKeyListener(home);

        view.findViewById(R.id.homeType).setOnClickListener(this);
        view.findViewById(R.id.homeSabha).setOnClickListener(this);
        view.findViewById(R.id.homeVenue).setOnClickListener(this);
        view.findViewById(R.id.homeSettings).setOnClickListener(this);
        view.findViewById(R.id.homeSearch).setOnClickListener(this);
        view.findViewById(R.id.homeNotifications).setOnClickListener(this);
        view.findViewById(R.id.homeMyProducts).setOnClickListener(this);
        view.findViewById(R.id.homeSeasonPass).setOnClickListener(this);
        view.findViewById(R.id.homeStore).setOnClickListener(this);
        view.findViewById(R.id.homeTiruvayaru).setOnClickListener(this);
        view.findViewById(R.id.homeContactUs).setOnClickListener(this);
        view.findViewById(R.id.homeMyTickets).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.homeType:
                show(new Type());
                break;
            case R.id.homeSabha:
                show(new Sabha());
                break;
            case R.id.homeVenue:
                show(new Venue());
                break;
            case R.id.homeSettings:
                show(new Settings());
                break;
            case R.id.homeSearch:
                startActivity(new Intent(getActivity(), SearchView.class));
                break;
            case R.id.homeNotifications:
                show(new NotificationsList());
                break;
            case R.id.homeMyProducts:
                show(new MyProduct());
                break;
            case R.id.homeSeasonPass:
                show(new SeasonPass());
                break;
            case R.id.homeStore:
                show(new Store());
                break;
            case R.id.homeTiruvayaru:
                show(new Tiruvayaru());
                break;
            case R.id.homeContactUs:
                show(new ContactUs());
                break;
            case R.id.homeMyTickets:
                show(new TicketBoughtList());
                break;
        }
    }

    private void show(Fragment fragment) {
        fragment.setArguments(new Bundle());
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
