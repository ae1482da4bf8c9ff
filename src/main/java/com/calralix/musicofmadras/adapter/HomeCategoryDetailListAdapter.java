/*
 * Renders home-screen category cards, each showing a name and image, and routes a tap to a screen
 * chosen by the item's type and link fields. Binding picks an image URL prefix from the stored
 * location type and loads it with Glide, falling back to the app logo. The click listener set in
 * the holder reads the item at the tapped position, so each card's behaviour follows the current
 * list contents rather than anything saved during binding.
 */
package com.calralix.musicofmadras.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calralix.musicofmadras.HomeCategoryList;
import com.calralix.musicofmadras.EventFullView;
import com.calralix.musicofmadras.QuickstartPreferences;
import com.calralix.musicofmadras.R;
import com.calralix.musicofmadras.model.CategoryDetailRetro;
import com.calralix.musicofmadras.network.SessionManager;
import com.calralix.musicofmadras.ui.Contest;
import com.calralix.musicofmadras.ui.FreeTicketRegister;

import java.util.ArrayList;

public class HomeCategoryDetailListAdapter extends RecyclerView.Adapter<HomeCategoryDetailListAdapter.SingleItemRowHolder> {

    private ArrayList<CategoryDetailRetro> itemsList;
    private Context mContext;
    private SessionManager sessionManager;
    private String applocType;
    private String categid,categlink;
    private String imgUrlType;

    public HomeCategoryDetailListAdapter( Context mContext, ArrayList<CategoryDetailRetro> itemsList) {
        this.itemsList = itemsList;
        this.mContext = mContext;
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder( ViewGroup parent, int i) {
        // Inflating with a null parent means the card root's layout_* attributes are not resolved
        // against a parent, unlike the other adapters, which pass the parent with attachToRoot
        // false.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_single_card, null);
        SingleItemRowHolder mh = new SingleItemRowHolder(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(SingleItemRowHolder holder, int i) {

        CategoryDetailRetro singleItem = itemsList.get(i);
        holder.tvTitle.setText(singleItem.getCategName());
        categid = singleItem.getCategId();
        categlink = singleItem.getCategType();
        Log.d("qwe", "onBindViewHolder getCategType: "+singleItem.getCategType());
        Log.d("qwe", "onBindViewHolder: "+singleItem.getCategImage());
        sessionManager = new SessionManager();
        // Location type "1" selects NOTIFICATION_PATH and "2" NOTIFICATION_PATH_THITU as the image
        // prefix; other values leave the previous prefix in the field.
        applocType = sessionManager.getPreferences(mContext, "applocType");
        Log.d("qww", "onCreateView: "+ applocType);
        if (applocType.equalsIgnoreCase("1")){
            imgUrlType = QuickstartPreferences.NOTIFICATION_PATH;
        } else if (applocType.equalsIgnoreCase("2")){
            imgUrlType = QuickstartPreferences.NOTIFICATION_PATH_THITU;
        }
        if ((singleItem.getCategImage()) != null) {
            // centerCrop scales the image to fill the card and trims the overflow.
            Glide.with(mContext).load(imgUrlType+singleItem.getCategImage()).centerCrop().into(holder.itemImage);
        } else {
            Glide.with(mContext).load(R.drawable.momlogomedium).into(holder.itemImage);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no cards instead of failing.
        return (null != itemsList ? itemsList.size() : 0);
    }

    /**
     * Each holder attaches its click listener once, when created; the listener looks up the item's
     * data at click time.
     */
    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView tvTitle;
        protected ImageView itemImage;
        private String cLink;

        public SingleItemRowHolder(View view) {
            super(view);

            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            itemImage = (ImageView) view.findViewById(R.id.itemImage);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View view) {
                    CategoryDetailRetro item = itemsList.get(getPosition());
                    String catNme = item.getCategName();
                    String catID = item.getCategId();
                    String catNType = item.getCategType();
                    String catLink = item.getCategLink();
                    String catContestImg = item.getCategContestImg();
                    Log.d("qwe", "onBindViewHolder getCategType: "+catNType);
                    Log.d("qwe", "onBindViewHolder categConImg: "+catContestImg);
                    // Type "2" is an internal action: link "1" opens FreeTicketRegister with the
                    // name, link "2" opens Contest with id, name and contest image, and other
                    // links do nothing.
                    if (catNType.equalsIgnoreCase("2")){
                        if (catLink.equalsIgnoreCase("1")) {
                            Intent intent = new Intent(mContext, FreeTicketRegister.class);
                            intent.putExtra("evName", catNme);
                            mContext.startActivity(intent);
                        } else if (catLink.equals("2")) {
                            Intent intent = new Intent(mContext, Contest.class);
                            intent.putExtra("cont_id", catID);
                            intent.putExtra("cont_name", catNme);
                            intent.putExtra("cont_img",catContestImg);
                            mContext.startActivity(intent);
                        }
                    } else if (catNType.equalsIgnoreCase("1")){
                        Uri webpage;
                        if (catLink.startsWith("http://") || catLink.startsWith("https://")) {
                            webpage = Uri.parse(catLink);
                        } else {
                            webpage = Uri.parse("http://" + catLink);
                        }
                        Intent intenWeb = new Intent(Intent.ACTION_VIEW, webpage);
                        // The browser intent is started only when some installed app can handle
                        // it, so on a device without one the tap does nothing.
                        if (intenWeb.resolveActivity(mContext.getPackageManager()) != null) {
                            mContext.startActivity(intenWeb);
                        }
                    } else if (catNType.equalsIgnoreCase("3")){
                        // Type "3" reuses the link field as the event id for EventFullView.
                        Intent intent = new Intent(mContext, EventFullView.class);
                        intent.putExtra("eveid", catLink);
                        mContext.startActivity(intent);
                    } else if (catNType.equalsIgnoreCase("4")) {
                        // Type "4" opens a nested category list by id and name; any other type
                        // falls through with no action.
                        Intent intent = new Intent(mContext, HomeCategoryList.class);
                        intent.putExtra("hcategid", catID);
                        intent.putExtra("hcategname", catNme);
                        mContext.startActivity(intent);
                    }
                }
            });
        }

    }

}
