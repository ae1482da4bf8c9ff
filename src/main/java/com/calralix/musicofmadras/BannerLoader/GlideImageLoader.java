/*
 * Supplies the banner widget with an image loader that has Glide fetch the given URL and display
 * it in the given ImageView.
 */
package com.calralix.musicofmadras.BannerLoader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jojo.mylibrary.BannerLayout;

public class GlideImageLoader implements BannerLayout.ImageLoader {

    @Override
    public void displayImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
