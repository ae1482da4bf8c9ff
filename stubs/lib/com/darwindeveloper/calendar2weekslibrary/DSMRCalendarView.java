/*
 * Stand-in for com.darwindeveloper.calendar2weekslibrary.DSMRCalendarView, a two-week calendar
 * view from a library that no registry serves. Written from its callers: a header with the month
 * shown at the top, the weekday names, then the days in rows of seven, scrolling, from the Sunday
 * on or before January 1 of last year to the end of next year. A day's position is its index
 * from that start. Months are zero-based, as in java.util.Date. It tells taps on a day or on the
 * header to its listeners, shows a number badge on a day, scrolls to a day, and is ready as soon
 * as it is made. The calls that change the views may come from any thread.
 */
package com.darwindeveloper.calendar2weekslibrary;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DSMRCalendarView extends LinearLayout {

    public interface CalendarOnClickListener {
        void calendarOnClickHeader(int month, int year, String headerString);

        void calendarOnClickDay(Day daySelected);
    }

    public interface CalendarOnScrollListener {
        void calendarOnScrolled(int scrollPosition);
    }

    private final List<Day> days = new ArrayList<>();
    private final List<TextView> cells = new ArrayList<>();
    private final int[] badgeNumbers;
    private final int[] badgeColors;
    private final boolean[] badgeShown;
    private final TextView header;
    private final LinearLayout weekdays;
    private final LinearLayout rows;
    private final DayScroll scroll;
    private Locale locale = Locale.getDefault();
    private int topRow;
    private volatile boolean ready;
    private CalendarOnClickListener clickListener;
    private CalendarOnScrollListener scrollListener;

    @SuppressWarnings("deprecation")
    public DSMRCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, 16, 0, 16);
        header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    Date shown = headerDay();
                    clickListener.calendarOnClickHeader(shown.getMonth(), shown.getYear(),
                            header.getText().toString());
                }
            }
        });
        addView(header);
        weekdays = new LinearLayout(context);
        for (int i = 0; i < 7; i++) {
            weekdays.addView(cell(context), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekdays);
        rows = new LinearLayout(context);
        rows.setOrientation(VERTICAL);
        scroll = new DayScroll(context);
        scroll.addView(rows);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        Calendar c = Calendar.getInstance();
        int lastYear = c.get(Calendar.YEAR) - 1;
        c.clear();
        c.set(lastYear, Calendar.JANUARY, 1);
        c.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK));
        LinearLayout row = null;
        while (c.get(Calendar.YEAR) <= lastYear + 2 || c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                row = new LinearLayout(context);
                rows.addView(row);
            }
            final Day day = new Day(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            TextView cell = cell(context);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.calendarOnClickDay(day);
                    }
                }
            });
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            days.add(day);
            cells.add(cell);
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        badgeNumbers = new int[days.size()];
        badgeColors = new int[days.size()];
        badgeShown = new boolean[days.size()];
        for (int i = 0; i < days.size(); i++) {
            showDay(i);
        }
        showNames();
        ready = true;
    }

    private static TextView cell(Context context) {
        TextView cell = new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 12, 0, 12);
        return cell;
    }

    /** 1 writes the month and weekday names in English; any other value in the device's language. */
    public void setLanguage(int language) {
        locale = language == 1 ? Locale.ENGLISH : Locale.getDefault();
        showNames();
    }

    public void setBackgroundColorCalendar2Weeks(int color) {
        setBackgroundColor(color);
    }

    public void setCalendarOnClickListener(CalendarOnClickListener listener) {
        clickListener = listener;
    }

    public void setCalendarOnScrollListener(CalendarOnScrollListener listener) {
        scrollListener = listener;
    }

    public boolean isCalendarReady() {
        return ready;
    }

    /** The position of the day with the date's getYear() (full year), month and day, or -1. */
    @SuppressWarnings("deprecation")
    public int dayPosition(Date date) {
        for (int i = 0; i < days.size(); i++) {
            Date d = days.get(i).getDate();
            if (d.getYear() == date.getYear() && d.getMonth() == date.getMonth()
                    && d.getDate() == date.getDate()) {
                return i;
            }
        }
        return -1;
    }

    public void setNumberDayBadge(final int position, final int number) {
        if (position < 0 || position >= days.size()) return;
        onUi(new Runnable() {
            @Override
            public void run() {
                badgeNumbers[position] = number;
                showDay(position);
            }
        });
    }

    public void isShowDayBadge(final int position, final boolean show, final int color) {
        if (position < 0 || position >= days.size()) return;
        onUi(new Runnable() {
            @Override
            public void run() {
                badgeShown[position] = show;
                badgeColors[position] = color;
                showDay(position);
            }
        });
    }

    public int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    public int getCurrentDayMonth() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /** Brings the row of that day (zero-based month) to the top, once the view is laid out. */
    @SuppressWarnings("deprecation")
    public void scrollToDay(int year, int month, int dayOfMonth) {
        final int position = dayPosition(new Date(year, month, dayOfMonth));
        if (position < 0) return;
        onUi(new Runnable() {
            @Override
            public void run() {
                scroll.pendingRow = position / 7;
                scroll.requestLayout();
            }
        });
    }

    private void onUi(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            new Handler(Looper.getMainLooper()).post(action);
        }
    }

    @SuppressWarnings("deprecation")
    private void showDay(int position) {
        Date date = days.get(position).getDate();
        String text = String.valueOf(date.getDate());
        if (date.getDate() == 1) {
            text += " " + String.format(locale, "%tb", date);
        }
        if (!badgeShown[position]) {
            cells.get(position).setText(text);
            return;
        }
        String badge = " " + badgeNumbers[position] + " ";
        SpannableString shown = new SpannableString(text + "\n" + badge);
        shown.setSpan(new BackgroundColorSpan(badgeColors[position]), text.length() + 1, shown.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        shown.setSpan(new ForegroundColorSpan(Color.WHITE), text.length() + 1, shown.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        cells.get(position).setText(shown);
    }

    /** The last day of the top row: the header names its month and year. */
    private Date headerDay() {
        return days.get(topRow * 7 + 6).getDate();
    }

    @SuppressWarnings("deprecation")
    private void showNames() {
        Calendar c = Calendar.getInstance();
        c.setTime(headerDay());
        header.setText(String.format(locale, "%tB %d", c, headerDay().getYear()));
        for (int i = 0; i < 7; i++) {
            c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY + i);
            ((TextView) weekdays.getChildAt(i)).setText(String.format(locale, "%ta", c));
        }
    }

    private class DayScroll extends ScrollView {
        int pendingRow = -1;

        DayScroll(Context context) {
            super(context);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            if (pendingRow >= 0) {
                scrollTo(0, rows.getChildAt(pendingRow).getTop());
                pendingRow = -1;
            }
        }

        @Override
        protected void onScrollChanged(int x, int y, int oldX, int oldY) {
            super.onScrollChanged(x, y, oldX, oldY);
            int row = 0;
            while (row < rows.getChildCount() - 1 && rows.getChildAt(row).getBottom() <= y) {
                row++;
            }
            if (row != topRow) {
                topRow = row;
                showNames();
            }
            if (scrollListener != null) {
                scrollListener.calendarOnScrolled(topRow * 7);
            }
        }
    }
}
