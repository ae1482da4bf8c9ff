/*
 * Shows the signed-in user's name, email, mobile and pincode, read through SessionManager from the
 * stored preferences when the view is created, and offers two actions. "My account" opens
 * EditAccount; logout nulls the session keys and restarts HomeActivity. The values are read only
 * in onCreateView, so a change made elsewhere shows once the view is created again.
 */
package com.calralix.musicofmadras;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calralix.musicofmadras.network.MyExceptionHandler;
import com.calralix.musicofmadras.network.SessionManager;
import com.calralix.musicofmadras.ui.EditAccount;

import me.anwarshahriar.calligrapher.Calligrapher;

public class Settings extends Fragment {

    private SessionManager mSessionManager;
    private TextView myaccText, myaccLogout;
    private TextView myaccName, myaccEmail, myaccMobile, myaccPincode;
    private String mmname, mmemail, mmpone, mmpwd, mmpincode, memberid;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Replaces the process-wide default handler each time the view is created.
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(getActivity()));
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        Calligrapher calligrapher = new Calligrapher(getActivity());

        // The casts require the host activity to be HomeActivity, whose shared toolbar and
        // homeLogo this screen changes.
        Toolbar toolbar = (Toolbar) ((HomeActivity)getActivity()).findViewById(R.id.toolbar);
        //Set the  title to tolbar
        toolbar.setTitle("My Account");
        ((HomeActivity) getActivity()).setSupportActionBar(toolbar);
        ((HomeActivity)getActivity()).homeLogo.setVisibility(View.GONE);

        calligrapher.setFont(getActivity(), "fonts/OpenSans-Regular.ttf", true);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mSessionManager = new SessionManager();
        // memberid is only used in log lines; the other four values fill the text views below.
        memberid = mSessionManager.getPreferences(getContext(), "usrId");
        mmname = mSessionManager.getPreferences(getContext(), "userName");
        mmemail = mSessionManager.getPreferences(getContext(), "userEmail");
        mmpone = mSessionManager.getPreferences(getContext(), "userMobile");
        mmpincode = mSessionManager.getPreferences(getContext(), "userPincode");
        Log.d("sesion", memberid + "  " + mmname);

        myaccText = (TextView) view.findViewById(R.id.myacc);
        myaccLogout = (TextView) view.findViewById(R.id.mylogout);
        myaccName = (TextView) view.findViewById(R.id.uname);
        myaccEmail = (TextView) view.findViewById(R.id.uemail);
        myaccMobile = (TextView) view.findViewById(R.id.upone);
        myaccPincode = (TextView) view.findViewById(R.id.upincode);

        // A missing preference is passed straight to setText.
        myaccName.setText(mmname);
        myaccEmail.setText(mmemail);
        myaccMobile.setText(mmpone);
        myaccPincode.setText(mmpincode);

        myaccText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On return from EditAccount these fields keep their old text until the view is
                // created again.
                Intent toEditAcc = new Intent(getActivity(), EditAccount.class);
                startActivity(toEditAcc);

            }
        });

        // Logout writes null over each session key, then opens HomeActivity and finishes this
        // fragment's activity, so back does not return to the account.
        myaccLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSessionManager.setPreferences(getContext(), "userName", null);
                mSessionManager.setPreferences(getContext(), "usrId", null);
                // "usrUniqId" is cleared too, though this screen never reads it.
                mSessionManager.setPreferences(getContext(), "usrUniqId", null);
                mSessionManager.setPreferences(getContext(), "userEmail", null);
                mSessionManager.setPreferences(getContext(), "userMobile", null);
                mSessionManager.setPreferences(getContext(), "userPincode", null);
                Toast.makeText(getContext(), " Successfully Logged Out !!!", Toast.LENGTH_SHORT).show();
                Intent toHome = new Intent(getActivity(), HomeActivity.class);
                startActivity(toHome);
                getActivity().finish();
                // Logs the values read when the view was created, not the cleared preferences.
                Log.d("sesion", memberid + "  " + mmname);
            }
        });

        return view;
    }
}
