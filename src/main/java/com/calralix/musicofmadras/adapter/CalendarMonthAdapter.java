/*
 * Shows a list of month calendar events in a RecyclerView, one calendar_list row per
 * CalendarMonthData entry. onCreateViewHolder inflates the row and records the parent's context in
 * ctx, which onBindViewHolder then uses for preferences, Glide and colours, so binding relies on
 * creation having run first. Each bind fills artist, type, venue, thumbnail, a reformatted date
 * and time, and stripes the row background. Tapping a row opens EventFullView for that event's id.
 */
package com.calralix.musicofmadras.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calralix.musicofmadras.EventFullView;
import com.calralix.musicofmadras.QuickstartPreferences;
import com.calralix.musicofmadras.R;
import com.calralix.musicofmadras.model.CalendarMonthData;
import com.calralix.musicofmadras.network.SessionManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

public class CalendarMonthAdapter extends RecyclerView.Adapter<CalendarMonthAdapter.CalendarMonthViewHolder> {

    /**
     * Backing list, kept as passed in; it is read on every count, bind and click, so changes to it
     * show only after the adapter is notified.
     */
    private ArrayList<CalendarMonthData> eventMonthData;
    private Context ctx;
    private SessionManager sessionManager;
    private String applocType;
    private String imgUrlType;
    String newdf;

    public CalendarMonthAdapter(ArrayList<CalendarMonthData> eventMonthData){
        this.eventMonthData = eventMonthData;
    }

    @NonNull
    @Override
    public CalendarMonthViewHolder onCreateViewHolder( @NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.calendar_list,viewGroup,false);
        ctx =viewGroup.getContext();
        return new CalendarMonthViewHolder(view);
    }

    @Override
    public void onBindViewHolder( @NonNull CalendarMonthViewHolder holder, int i) {
        String resulArtist = eventMonthData.get(i).getEveMonArtist();
        // Pattern.quote is needed because split takes a regex and a bare "[" would be an unclosed
        // character class; with it, "Name [Vocal]" yields "Name " as element 0, and text without
        // "[" comes back whole.
        String[] arrayodstr = resulArtist.split(Pattern.quote("["));
        String eventArtistName = arrayodstr[0].toString();
        Log.d("arrayodstr", "onBindViewHolder1: "+arrayodstr);
        holder.evetArtist.setText(eventArtistName);
        String evetTyp = eventMonthData.get(i).getEveMonType();
        holder.evetType1.setText(evetTyp);
        holder.evetSabha.setText(eventMonthData.get(i).getEveMonStreet()+" - "+eventMonthData.get(i).getEveMonArea());
        // The location type is read from preferences on every bind; "1" selects NOTIFICATION_PATH
        // and "2" NOTIFICATION_PATH_THITU as the thumbnail URL prefix, while any other value
        // leaves imgUrlType as set by an earlier bind.
        sessionManager = new SessionManager();
        applocType = sessionManager.getPreferences(ctx, "applocType");
        Log.d("qww", "onCreateView: "+ applocType);
        if (applocType.equalsIgnoreCase("1")){
            imgUrlType = QuickstartPreferences.NOTIFICATION_PATH;
        } else if (applocType.equalsIgnoreCase("2")){
            imgUrlType = QuickstartPreferences.NOTIFICATION_PATH_THITU;

        }
        // A present thumbnail name is appended to the chosen prefix; a null one loads the bundled
        // logo, so a recycled row does not keep an earlier picture.
        if ((eventMonthData.get(i).getEveMonThumbImage()) != null) {
            Glide.with(ctx).load(imgUrlType+eventMonthData.get(i).getEveMonThumbImage()).into(holder.evetThumbImage);
        } else {
            Glide.with(ctx).load(R.drawable.momlogomedium).into(holder.evetThumbImage);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // A date that fails to parse is shown as it came.
        try {
            // Example: "2017-08-11" parses and is rewritten as "Fri, 11 Aug 2017", with day and
            // month names from the default locale.
            Date date = sdf.parse(eventMonthData.get(i).getEveMonData());
            SimpleDateFormat newDf = new SimpleDateFormat("E, dd MMM yyyy"); //ex. Fri, 11 Aug 2017
            newdf = newDf.format(date);
            System.out.println(newdf);
        } catch (ParseException e) {
            e.printStackTrace();
            newdf = eventMonthData.get(i).getEveMonData();
        }
        holder.eventDate.setText(newdf);
        holder.eventTime.setText(eventMonthData.get(i).getEveMontTime());
        // Even positions get white and odd ones grey, so position 0 is white and rows alternate.
        if (i % 2 == 0) {
            holder.caleRelative.setBackgroundColor(ContextCompat.getColor(ctx, R.color.colorWhite));
        } else {
            holder.caleRelative.setBackgroundColor(ContextCompat.getColor(ctx, R.color.bgGrey));
        }
    }

    @Override
    public int getItemCount() { return eventMonthData.size(); }

    public class CalendarMonthViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private final Context contex;
        public TextView eventArea,evetArtist,evetSabha,eventTime,eventGreater,eventDate;
        public TextView evetType1,evetType2;
        public ImageView evetThumbImage;
        public RelativeLayout caleRelative;

        public CalendarMonthViewHolder( View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            contex = itemView.getContext();
            evetArtist = (TextView) itemView.findViewById(R.id.event_cale_artist_name);
            evetType1 = (TextView) itemView.findViewById(R.id.event_type_name1);
            evetType2 = (TextView) itemView.findViewById(R.id.event_type_name2);
            evetSabha = (TextView) itemView.findViewById(R.id.event_sabha_name);
            evetThumbImage = (ImageView)itemView.findViewById(R.id.eve_thumb_image);
            eventDate = (TextView) itemView.findViewById(R.id.event_cale_date);
            eventTime = (TextView) itemView.findViewById(R.id.event_cale_time);
            caleRelative = (RelativeLayout) itemView.findViewById(R.id.relCalendarList);
        }

        @Override
        public void onClick(View view) {
            CalendarMonthData data;
            // Reads the item at the holder's current position and sends its id to EventFullView
            // under the "eveid" extra, using the row view's context to start it.
            data = eventMonthData.get(getPosition());
            String evID = data.getId();
            Intent intent = new Intent(contex, EventFullView.class);
            intent.putExtra("eveid", evID );
            contex.startActivity(intent);
        }
    }
}
