/*
 * Banner image loader that hands each URL to Picasso, which loads it and places the result into
 * the supplied ImageView.
 */
package com.calralix.musicofmadras.BannerLoader;

import android.content.Context;
import android.widget.ImageView;

import com.jojo.mylibrary.BannerLayout;
import com.squareup.picasso.Picasso;

public class PicassoImageLoader implements BannerLayout.ImageLoader {

    @Override
    public void displayImage(Context context, String url, ImageView imageView) {
        Picasso.with(context)
                .load(url)
                .into(imageView);
    }
}
