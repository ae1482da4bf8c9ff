/*
 * Stand-in for me.anwarshahriar.calligrapher.Calligrapher, a font library that no registry serves.
 * Written from its callers: it loads the asset font it is given and sets it on every TextView
 * (buttons and edit texts included) of the activity it is given.
 */
package me.anwarshahriar.calligrapher;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class Calligrapher {

    public Calligrapher(Context context) {
    }

    /**
     * Sets the font at assetPath on the activity's text views: its whole window (action bar
     * included) when wholeWindow is true, else its content view only. A missing asset throws.
     */
    public void setFont(Activity activity, String assetPath, boolean wholeWindow) {
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), assetPath);
        View root = wholeWindow ? activity.getWindow().getDecorView()
                : activity.findViewById(android.R.id.content);
        setTypeface(root, typeface);
    }

    private static void setTypeface(View view, Typeface typeface) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setTypeface(group.getChildAt(i), typeface);
            }
        }
    }
}
