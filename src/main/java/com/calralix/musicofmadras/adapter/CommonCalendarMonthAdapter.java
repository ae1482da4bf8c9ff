/*
 * Binds CalendarMonthData rows into the shared calendar_list layout, under its own adapter and
 * holder types. onCreateViewHolder stores the parent context in ctx before any bind uses it to
 * read the location preference, load images and fetch colours. onBindViewHolder sets artist, event
 * type, venue, thumbnail, formatted date and time and a striped background; a tap launches
 * EventFullView with the event id.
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

public class CommonCalendarMonthAdapter extends RecyclerView.Adapter<CommonCalendarMonthAdapter.CommonCalendarMonthViewHolder> {

    /**
     * The list is held as passed in and indexed by both binding and click handling, so it must not
     * shrink without notifying the adapter.
     */
    private ArrayList<CalendarMonthData> eventMonthData;
    private Context ctx;
    private SessionManager sessionManager;
    private String applocType;
    private String imgUrlType;
    /**
     * newdf is overwritten on every bind, with either the formatted date or the raw one, before it
     * is shown.
     */
    String newdf;

    public CommonCalendarMonthAdapter(ArrayList<CalendarMonthData> eventMonthData){
        this.eventMonthData = eventMonthData;
    }

    @NonNull
    @Override
    public CommonCalendarMonthViewHolder onCreateViewHolder( @NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.calendar_list,viewGroup,false);
        ctx =viewGroup.getContext();
        return new CommonCalendarMonthViewHolder(view);
    }

    @Override
    public void onBindViewHolder( @NonNull CommonCalendarMonthAdapter.CommonCalendarMonthViewHolder holder, int i) {
        String resulArtist = eventMonthData.get(i).getEveMonArtist();
        // Splitting on a quoted "[" keeps only the text before any bracket as the artist name,
        // e.g. "Singer [Violin]" gives "Singer "; a name without "[" is shown unchanged.
        String[] arrayodstr = resulArtist.split(Pattern.quote("["));
        String eventArtistName = arrayodstr[0].toString();
        Log.d("arrayodstr", "onBindViewHolder1: "+arrayodstr);
        holder.evetArtist.setText(eventArtistName);
        String evetTyp = eventMonthData.get(i).getEveMonType();
        holder.evetType1.setText(evetTyp);
        holder.evetSabha.setText(eventMonthData.get(i).getEveMonStreet()+" - "+eventMonthData.get(i).getEveMonArea());
        sessionManager = new SessionManager();
        // applocType comes from preferences each time a row is bound: "1" picks NOTIFICATION_PATH,
        // "2" picks NOTIFICATION_PATH_THITU, and other values keep whatever prefix the field
        // already holds.
        applocType = sessionManager.getPreferences(ctx, "applocType");
        Log.d("qww", "onCreateView: "+ applocType);
        if (applocType.equalsIgnoreCase("1")){
            imgUrlType = QuickstartPreferences.NOTIFICATION_PATH;
        } else if (applocType.equalsIgnoreCase("2")){
            imgUrlType = QuickstartPreferences.NOTIFICATION_PATH_THITU;

        }
        // With a thumbnail name the prefix plus name is loaded; when it is null the app logo is
        // loaded instead, replacing any image left in a reused row.
        if ((eventMonthData.get(i).getEveMonThumbImage()) != null) {
            Glide.with(ctx).load(imgUrlType+eventMonthData.get(i).getEveMonThumbImage()).into(holder.evetThumbImage);
        } else {
            Glide.with(ctx).load(R.drawable.momlogomedium).into(holder.evetThumbImage);
        }
        // Input is expected as yyyy-MM-dd; "2017-08-11" becomes "Fri, 11 Aug 2017", using the
        // default locale for names.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // A date that fails to parse is shown as it came.
        try {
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
        // Alternates row colour by position parity: 0, 2, 4 white and 1, 3, 5 grey.
        if (i % 2 == 0) {
            holder.caleRelative.setBackgroundColor(ContextCompat.getColor(ctx, R.color.colorWhite));
        } else {
            holder.caleRelative.setBackgroundColor(ContextCompat.getColor(ctx, R.color.bgGrey));
        }
    }

    @Override
    public int getItemCount() { return eventMonthData.size(); }

    public class CommonCalendarMonthViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private final Context contex;
        public TextView eventArea,evetArtist,evetSabha,eventTime,eventGreater,eventDate;
        public TextView evetType1,evetType2;
        public ImageView evetThumbImage;
        public RelativeLayout caleRelative;

        public CommonCalendarMonthViewHolder( View itemView) {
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
            // The event at the holder's current position supplies the id passed as "eveid";
            // EventFullView is started from the item view's context captured in the constructor.
            data = eventMonthData.get(getPosition());
            String evID = data.getId();
            String evDate = data.getEveMonData();
            Intent intent = new Intent(contex, EventFullView.class);
            intent.putExtra("eveid", evID );
            contex.startActivity(intent);
        }
    }
}
