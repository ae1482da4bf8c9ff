/*
 * Stand-in for com.jojo.mylibrary.BannerLayout, an image banner library that no registry serves.
 * Only the members the app calls, written from their callers.
 */
package com.jojo.mylibrary;

import android.content.Context;
import android.widget.ImageView;

public class BannerLayout {

    /** Loads one banner image from its URL into the view that shows it. */
    public interface ImageLoader {
        void displayImage(Context context, String url, ImageView imageView);
    }
}
