/*
 * Lists search results as rows of searchview_list, each with artist, event type, venue, thumbnail,
 * reformatted date, time and a striped background. The context passed to the constructor serves
 * Glide, colour lookups and starting activities, so it is available before any view is created.
 * Tapping a row opens EventFullView for that result's id.
 */
package com.calralix.musicofmadras.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.calralix.musicofmadras.model.SearchResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class SearchCustomAdapter extends RecyclerView.Adapter<SearchCustomAdapter.CustomViewHolder> {
    /**
     * Held by reference; its size and contents are read on each count, bind and click.
     */
    private List<SearchResult> dataList;
    private Context context;
    /**
     * Reassigned on every bind before use, so it carries no state between rows.
     */
    private String newdf;

    public SearchCustomAdapter(Context context, List<SearchResult> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.searchview_list, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        String resultArtist = dataList.get(position).getSeeveMonArtist();
        // The quoted "[" makes split treat the bracket literally; only the part before the first
        // "[" is shown, e.g. "Artist [Mridangam]" shows "Artist ".
        String[] arrayodstr = resultArtist.split(Pattern.quote("["));
        String eventArtistName = arrayodstr[0].toString();
        Log.d("arrayodstr", "onBindViewHolder1: "+arrayodstr);
        holder.txtTitle.setText(eventArtistName);
        String evetTyp = dataList.get(position).getSeeveMonType();
        holder.evetType1.setText(evetTyp);
        holder.evetSabha.setText(dataList.get(position).getSeeveMonStreet()+" - "+dataList.get(position).getSeeveMonArea());



        // The thumbnail URL always uses the NOTIFICATION_PATH prefix, with no location-type check,
        // and a null name loads the bundled logo instead.
        if (dataList.get(position).getSeeveMonThumbImage() != null) {
            Glide.with(context).load(QuickstartPreferences.NOTIFICATION_PATH+dataList.get(position).getSeeveMonThumbImage()).into(holder.evetThumbImage);
        } else {
            Glide.with(context).load(R.drawable.momlogomedium).into(holder.evetThumbImage);
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // A date that is missing or fails to parse is shown as it came.
        try {
            // "2017-08-11" becomes "Fri, 11 Aug 2017" in the default locale; a null date makes
            // parse throw NullPointerException, which the catch also takes, leaving newdf null and
            // the date text empty.
            Date date = sdf.parse(dataList.get(position).getSeeveMonData());
            SimpleDateFormat newDf = new SimpleDateFormat("E, dd MMM yyyy"); //ex. Fri, 11 Aug 2017
            newdf = newDf.format(date);
            System.out.println(newdf);
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
            newdf = dataList.get(position).getSeeveMonData();
        }
        holder.eventDate.setText(newdf);
        holder.eventTime.setText(dataList.get(position).getSeeveMontTime());

        // Even positions are white and odd ones grey, giving alternating rows from a white first
        // row.
        if (position % 2 == 0) {
            holder.relSearch.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite));
        } else {
            holder.relSearch.setBackgroundColor(ContextCompat.getColor(context, R.color.bgGrey));
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public final View mView;
        TextView txtTitle;
        private ImageView coverImage;
        public TextView evetArtist;
        public TextView evetType1,evetType2;
        public TextView evetSabha,eventTime,eventDate;
        public ImageView evetThumbImage;
        private RelativeLayout relSearch;

        /**
         * Registers the holder as its own row click listener and caches the row's child views so
         * binding does no lookups.
         */
        CustomViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            mView = view;
            txtTitle = (TextView)mView.findViewById(R.id.search_event_cale_artist_name);
            evetType1 = (TextView)mView.findViewById(R.id.search_event_type_name1);
            evetType2 = (TextView)mView.findViewById(R.id.search_event_type_name2);
            evetSabha = (TextView)mView.findViewById(R.id.search_event_sabha_name);
            evetThumbImage = (ImageView)mView.findViewById(R.id.search_eve_thumb_image);
            eventDate = (TextView)mView.findViewById(R.id.search_event_cale_date);
            eventTime = (TextView)mView.findViewById(R.id.search_event_cale_time);
            relSearch = (RelativeLayout)mView.findViewById(R.id.relSearchList);

        }

        @Override
        public void onClick(View view) {
            SearchResult data = null;
            // Uses the holder's current position to fetch the result and passes its search id as
            // "eveid" to EventFullView, started from the adapter's context.
            data = dataList.get(getPosition());
            String evID = data.getSeid();
            Intent intent = new Intent(context, EventFullView.class);
            intent.putExtra("eveid", evID );
            context.startActivity(intent);
        }
    }
}
