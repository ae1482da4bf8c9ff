/*
 * Stand-in for com.jojo.mylibrary.BannerLayout, an image banner library that no registry serves.
 * Only the members the app calls, written from their callers: a row of images, one banner wide
 * each, that scrolls sideways; each image is drawn by the ImageLoader and a tap reports its position.
 */
package com.jojo.mylibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

public class BannerLayout extends HorizontalScrollView {

    /** Loads one banner image from its URL into the view that shows it. */
    public interface ImageLoader {
        void displayImage(Context context, String url, ImageView imageView);
    }

    /** Told which banner was tapped, by its position in the list of URLs. */
    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }

    private final LinearLayout row;
    private ImageLoader imageLoader;
    private OnBannerItemClickListener listener;

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows one image per URL, in order, through the image loader. */
    public void setViewUrls(List<String> urls) {
        row.removeAllViews();
        int width = getResources().getDisplayMetrics().widthPixels;
        for (int i = 0; i < urls.size(); i++) {
            final int position = i;
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(image, new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
            imageLoader.displayImage(getContext(), urls.get(i), image);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        }
    }
}
