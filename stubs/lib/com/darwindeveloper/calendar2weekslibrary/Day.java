/*
 * Stand-in for com.darwindeveloper.calendar2weekslibrary.Day, a day of the two-week calendar
 * library that no registry serves. Written from its callers, who read getDate() with Date's own
 * getters and take getYear() as the full year: so the date is made as new Date(fullYear, month,
 * dayOfMonth), the same form the callers hand to DSMRCalendarView.dayPosition.
 */
package com.darwindeveloper.calendar2weekslibrary;

import java.util.Date;

public class Day {

    private final Date date;

    @SuppressWarnings("deprecation")
    Day(int year, int month, int dayOfMonth) {
        date = new Date(year, month, dayOfMonth);
    }

    public Date getDate() {
        return date;
    }

    @Override
    @SuppressWarnings("deprecation")
    public String toString() {
        return "Day " + date.getYear() + "-" + (date.getMonth() + 1) + "-" + date.getDate();
    }
}
