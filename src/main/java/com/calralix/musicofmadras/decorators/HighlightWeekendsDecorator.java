/*
 * Colours every Saturday and Sunday the calendar shows.
 */
package com.calralix.musicofmadras.decorators;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Calendar;

/**
 * Gives Saturdays and Sundays a light background.
 */
public class HighlightWeekendsDecorator implements DayViewDecorator {

    /**
     * One Calendar is reused for every day asked about. copyTo overwrites its date each time, so
     * nothing from the previous day carries over.
     */
    private final Calendar calendar = Calendar.getInstance();

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        day.copyTo(calendar);
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar.getInstance uses the default locale, but SATURDAY and SUNDAY are fixed
        // constants, so the same two weekdays are marked everywhere.
        return weekDay == Calendar.SATURDAY || weekDay == Calendar.SUNDAY;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F3D9D9")));
    }
}
