/*
 * Shows the details of one bought ticket, taken from the fragment's arguments, and lets the user
 * open the venue on a map. In onCreateView it reads the signed-in user's ids from saved
 * preferences and logs them, resolves theme colours into static fields, and copies the event
 * fields out of the argument bundle. It then reformats the event date for display and fills the
 * text views. A tap on the map icon starts MapsActivity with the venue coordinates, or shows a
 * toast when no usable latitude was passed.
 */
package com.calralix.musicofmadras;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calralix.musicofmadras.network.MyExceptionHandler;
import com.calralix.musicofmadras.network.SessionManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TicketBoughtView extends Fragment{

    private String TAG = TicketBoughtView.class.getSimpleName();
    private Context mtctx;
    private SessionManager sessionManager;
    String usrids,usruniqids;
    private RelativeLayout relbouttkt;
    /**
     * These colour fields are static, so every instance shares them and each call to onCreateView
     * overwrites them with freshly resolved values.
     */
    static int bgColor ;
    static int tktbgColor ;
    static int tktbgColorWhite ;
    private TextView artbNames,venuebNames,orgbNames,tktbDates,tktbTimes,emptyTKTbt;
    private ImageView mapbIcons;
    String newdfbt;
    private String tbeveId, tbeveArt, tbeveVen, tbeveOrg, tbeveDate, tbeveTime,tblati,tblongi,tbevven;
    private RecyclerView tkt_actBt;
    private ProgressDialog pDialogbt;
    private ProgressBar progressBarTKTbt;
    static int tktSelected;
    private static String burl ;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Replaces the default uncaught-exception handler for every thread in the process, not
        // only for this fragment, and does so again each time the view is created.
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(getActivity()));


        View v = inflater.inflate(R.layout.fragment_ticket_bought_view, container, false);

        mtctx = getActivity();
        sessionManager = new SessionManager();
        usrids = sessionManager.getPreferences(mtctx,"usrId");
        usruniqids = sessionManager.getPreferences(mtctx,"usrUniqId");
        Log.d("UserId",usrids);
        Log.d("UserUniqId",usruniqids);



        bgColor = ContextCompat.getColor(mtctx, R.color.colorPrimaryLight);
        tktbgColor =ContextCompat.getColor(mtctx, R.color.colorPrimary);
        tktbgColorWhite =ContextCompat.getColor(mtctx, R.color.colorWhite);

        // getArguments() returns null when no bundle was set, so the fragment must be created with
        // an argument bundle or this line throws; keys missing from the bundle simply give null
        // strings.
        tbeveId = getArguments().getString("evIds");
        tbeveArt = getArguments().getString("evArt");
        tbeveVen = getArguments().getString("evVen");
        tbeveOrg = getArguments().getString("evOrg");
        tbeveDate = getArguments().getString("evDate");
        tbeveTime = getArguments().getString("evTime");
        tblati = getArguments().getString("latitude");
        tblongi = getArguments().getString("longitude");
        tbevven = getArguments().getString("venueFull");



        relbouttkt =(RelativeLayout) v.findViewById(R.id.reltktb);
        artbNames = (TextView)v.findViewById(R.id.artBTktname);
        venuebNames = (TextView)v.findViewById(R.id.tktBVenNmae);
        orgbNames = (TextView)v.findViewById(R.id.orgBTktname);
        tktbDates = (TextView)v.findViewById(R.id.tktBDateName);
        tktbTimes = (TextView)v.findViewById(R.id.tktBTimeName);
        mapbIcons = (ImageView)v.findViewById(R.id.tktBVenImg);

        // Turns the stored year-month-day text into day without a leading zero, abbreviated month
        // name (default locale) and four-digit year, for example day "07" becomes "7"; a null date
        // or a parse failure leaves newdfbt unset, so the date view shows nothing.
        if(tbeveDate!=null) {
            try {
                SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
                Date dateObj = curFormater.parse(tbeveDate);
                SimpleDateFormat postFormater = new SimpleDateFormat("d MMM yyyy");
                newdfbt = postFormater.format(dateObj);
                System.out.println(newdfbt);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        artbNames.setText(tbeveArt);
        venuebNames.setText(tbeveVen);
        orgbNames.setText(tbeveOrg);
        tktbDates.setText(newdfbt);
        tktbTimes.setText(tbeveTime);

        mapbIcons.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A null, empty or "0" latitude counts as an unknown location; the longitude is
                // passed on without any check.
                if (tblati != null && !(tblati.equalsIgnoreCase("0")) && !(tblati.equalsIgnoreCase(""))) {

                    Intent intenbt = new Intent(mtctx,MapsActivity.class);

                    intenbt.putExtra("latitude",tblati);
                    intenbt.putExtra("longitude",tblongi);
                    intenbt.putExtra("venueFull",tbevven);

                    startActivity(intenbt);

                }
                else {

                    Toast.makeText(mtctx, "Sorry !..Not Identified venue Location", Toast.LENGTH_SHORT).show();
                }

            }
        });


        tkt_actBt = (RecyclerView) v.findViewById(R.id.act_tkt_bought);
        relbouttkt = (RelativeLayout) v.findViewById(R.id.progrelb);
        progressBarTKTbt = (ProgressBar) v.findViewById(R.id.progressBar_tktb);
        emptyTKTbt = (TextView) v.findViewById(R.id.notktb);
        // Shows the raw event id in a short toast each time the view is built.
        Toast.makeText(getContext(),tbeveId,Toast.LENGTH_SHORT).show();

        return v;
    }

}
