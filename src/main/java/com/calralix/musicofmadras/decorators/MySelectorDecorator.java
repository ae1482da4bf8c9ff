/*
 * Replaces every day's selection background with one drawable that shows a circle only while the
 * day is checked.
 */
package com.calralix.musicofmadras.decorators;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.content.ContextCompat;

import com.calralix.musicofmadras.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

/**
 * Draws the selected day in a circle of the app's accent colour, on every day.
 */
public class MySelectorDecorator implements DayViewDecorator {

    private final StateListDrawable drawable = new StateListDrawable();

    public MySelectorDecorator(Activity context) {
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(ContextCompat.getColor(context, R.color.colorAccent));
        // A StateListDrawable uses the first entry whose states match. The empty set matches any
        // state, so it has to come after the checked entry, or the circle would never show.
        drawable.addState(new int[]{android.R.attr.state_checked}, circle);
        drawable.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // This returns true for every day, so whichever day the user selects gets the same circle.
        return true;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setSelectionDrawable(drawable);
    }
}
