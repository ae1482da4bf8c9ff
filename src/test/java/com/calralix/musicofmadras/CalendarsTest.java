/*
 * Tests the calendar screens reached from the home page: the month calendar searched by date, the
 * badged two-week calendar and the web page calendar, plus the venue and artist calendars, all
 * loading from a local HTTP server. Each test opens a screen by clicking a home button through
 * open, then polls with waitFor until the asynchronous loads reach the views. whileServerAnswers
 * swaps one path's reply for the length of a block, and hold keeps a path's reply back until a
 * latch opens, so a test can leave a screen mid-load. Helpers find the library's day cells either
 * by walking the view tree or by turning a day's position into a row and column.
 */
package com.calralix.musicofmadras;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.calralix.musicofmadras.network.SessionManager;
import com.calralix.musicofmadras.ui.AboutUs;
import com.darwindeveloper.calendar2weekslibrary.DSMRCalendarView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

import static com.calralix.musicofmadras.AppTestSupport.waitFor;
import static com.calralix.musicofmadras.AppTestSupport.whileServerAnswers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The calendars: search by date, the two-week calendar and the web calendar, from the home page. */
@RunWith(RobolectricTestRunner.class)
public class CalendarsTest {

    /** Days with events, one of them a date that does not read. */
    private static final String TBA_AND_18TH = "{\"android\":[{\"date\":\"TBA\"},{\"date\":\"2026-12-18\"}]}";

    /**
     * Runs before every test, since every screen here loads its data from this server.
     */
    @Before
    public void serve() {
        AppTestSupport.server();
    }

    @Test
    public void searchByDateShowsTheMonthATappedDayAndAnotherMonth() {
        HomeActivity home = home();
        Fragment screen = open(home, R.id.homeSearchDate, CalendarView.class);
        assertEquals("Search by Date", ((Toolbar) home.findViewById(R.id.toolbar)).getTitle());
        MaterialCalendarView calendar = screen.getView().findViewById(R.id.calendarView);
        RecyclerView list = screen.getView().findViewById(R.id.cale_recycler_view);
        TextView none = screen.getView().findViewById(R.id.event_cale_no);
        // the month shown first answers, then the user goes to the season's December
        waitFor(() -> list.getAdapter() != null || none.getVisibility() == View.VISIBLE);
        // CalendarDay months count from zero, so 11 is December.
        calendar.setCurrentDate(CalendarDay.from(2026, 11, 1));
        // The listing and the dots come from separate requests, so the wait needs both seven rows
        // and the dot on the 15th before it checks either.
        waitFor(() -> artists(list).size() == 7 && dotted(calendar, 15));
        assertEquals(Arrays.asList("Meera Raghavan", "Karthik Subramanian", "Meera Raghavan", "Lakshmi Natarajan",
                "Arun Venkatesh", "Divya Sundaram", "Karthik Subramanian"), artists(list));
        assertFalse(dotted(calendar, 16));
        // Row 1 is the month's second event; its date line is formatted as weekday, day, short
        // month and year.
        assertEquals("Tue, 15 Dec 2026", text(list, 1, R.id.event_cale_date));

        // Tapping a dotted day swaps the month listing for that day's events only.
        day(calendar, 2026, 11, 15).performClick();
        waitFor(() -> artists(list).size() == 2);
        assertEquals(Arrays.asList("Karthik Subramanian", "Meera Raghavan"), artists(list));
        assertEquals("07:00 PM", text(list, 1, R.id.event_cale_time));
        assertEquals("12 Kutchery Road - Mylapore", text(list, 1, R.id.event_sabha_name));

        // The 16th has no dot; the list is made INVISIBLE, not GONE, and the no-events text is
        // shown instead.
        day(calendar, 2026, 11, 16).performClick();
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, list.getVisibility());

        // Moving to January must make the hidden list visible again and fill it with that month's
        // events.
        calendar.goToNext();
        waitFor(() -> list.getVisibility() == View.VISIBLE && artists(list).size() == 3);
        assertEquals(Arrays.asList("Lakshmi Natarajan", "Meera Raghavan", "Divya Sundaram"), artists(list));
        // The third row opens EventFullView and passes its event id in the "eveid" extra.
        list.getChildAt(2).performClick();
        Intent event = shadowOf(home).getNextStartedActivity();
        assertEquals(EventFullView.class.getName(), event.getComponent().getClassName());
        assertEquals("110", event.getStringExtra("eveid"));
    }

    @Test
    public void searchByDateClosesItsDialogOnAnErrorReplyAndTakesTheNextDay() {
        // An HTTP 500 with a short text body; each screen request that gets it must still close
        // its progress dialog.
        StandInServer.Reply error = new StandInServer.Reply(500, "text/plain; charset=utf-8", "down".getBytes(StandardCharsets.UTF_8));
        HomeActivity home = home();
        // A one-slot array lets the lambda hand the opened screen back out.
        Fragment[] screen = new Fragment[1];
        // The first month load fails; the wait passes only once no dialog is left showing.
        whileServerAnswers("momnewapi/fileget/month_events_get.php", error, () -> {
            screen[0] = open(home, R.id.homeSearchDate, CalendarView.class);
            waitFor(() -> !dialogShown());
        });
        MaterialCalendarView calendar = screen[0].getView().findViewById(R.id.calendarView);
        RecyclerView list = screen[0].getView().findViewById(R.id.cale_recycler_view);
        // With the normal reply back, the December load must run and close its dialog as usual.
        calendar.setCurrentDate(CalendarDay.from(2026, 11, 1));
        waitFor(() -> !dialogShown());
        whileServerAnswers("momnewapi/fileget/date_events_get.php", error, () -> {
            day(calendar, 2026, 11, 15).performClick();
            waitFor(() -> !dialogShown());
        });
        // After the failed day load the screen still answers taps: the 18th lists its one event.
        day(calendar, 2026, 11, 18).performClick();
        waitFor(() -> artists(list).size() == 1);
    }

    @Test
    public void searchByDateAndTheCommonCalendarDotTheDaysThatRead() {
        // The "TBA" entry cannot be read as a date; the 18th must still get its dot, so one bad
        // entry does not stop the others.
        whileServerAnswers("mainapi/fileget/full_events_dots.php", StandInServer.Reply.json(TBA_AND_18TH), () -> {
            MaterialCalendarView calendar = open(home(), R.id.homeSearchDate, CalendarView.class).getView().findViewById(R.id.calendarView);
            calendar.setCurrentDate(CalendarDay.from(2026, 11, 1));
            waitFor(() -> dotted(calendar, 18));
        });
        Intent venue = new Intent(RuntimeEnvironment.getApplication(), CommonCalendarView.class)
                .putExtra("venue_id", "2").putExtra("venue_date", "2026-12-18");
        whileServerAnswers("momnewapi/fileget/calendar_ACS_fullevent_dots.php", StandInServer.Reply.json(TBA_AND_18TH), () -> {
            CommonCalendarView common = Robolectric.buildActivity(CommonCalendarView.class, venue).setup().get();
            // enabledDates fills from the same dots reply, again skipping "TBA".
            waitFor(() -> common.enabledDates.contains(CalendarDay.from(2026, 11, 18)));
        });
    }

    @Test
    public void searchByDateLeftBeforeItsDotsArrive() {
        HomeActivity home = home();
        // Keeps the dots reply back until the screen has already been left.
        CountDownLatch open = new CountDownLatch(1);
        StandInServer.Handler own = hold("mainapi/fileget/full_events_dots.php", open);
        try {
            open(home, R.id.homeSearchDate, CalendarView.class);
            // Leaves the screen while its dots request is still waiting.
            home.onBackPressed();
            open.countDown();
            // Lets the late reply arrive after the screen is gone; it must not crash the activity.
            AppTestSupport.settle();
        } finally {
            // Opens the latch again in case a failure skipped it, and puts the path's earlier
            // handler back.
            open.countDown();
            AppTestSupport.server().route("mainapi/fileget/full_events_dots.php", own);
        }
        assertTrue(current(home) instanceof Homepage);
    }

    @Test
    public void twoWeekCalendarBadgesEventDaysAndOpensADaysListing() {
        HomeActivity home = home();
        DSMRCalendarView calendar = twoWeeks(home);
        // The badge number sits on the cell's second line; 18 Dec reads 1 and 3 Jan 2027 reads 2.
        assertEquals("1", badge(calendar, 2026, 11, 18));
        assertEquals("2", badge(calendar, 2027, 0, 3));
        assertEquals("", badge(calendar, 2026, 11, 16));

        // A day without a badge only shows a toast and starts no activity.
        cell(calendar, 2026, 11, 16).performClick();
        waitFor(() -> "There are no events".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(home).getNextStartedActivity());

        // A day the server confirms opens FullActivity with the date in yyyy-MM-dd form as
        // "dateSet".
        cell(calendar, 2026, 11, 20).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent listing = shadowOf(home).getNextStartedActivity();
        assertEquals(FullActivity.class.getName(), listing.getComponent().getClassName());
        assertEquals("2026-12-20", listing.getStringExtra("dateSet"));
    }

    @Test
    public void twoWeekCalendarOfflineLeavesItsRetryTappable() {
        HomeActivity home = home();
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open(home, R.id.homeTwoWeeks, FullCalendarMono.class);
        waitFor(() -> home.findViewById(R.id.snackbar_text) != null);
        assertEquals("Sorry! No Internet Connection", ((TextView) home.findViewById(R.id.snackbar_text)).getText().toString());
        // FLAG_NOT_TOUCHABLE must be cleared, or the snackbar's retry could not be tapped.
        assertEquals(0, home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Test
    public void twoWeekCalendarTellsOfANetworkFailureOnATappedDay() {
        HomeActivity home = home();
        DSMRCalendarView calendar = twoWeeks(home);
        // no body: the stand-in closes the connection unanswered
        whileServerAnswers("newapi/check_click_date.php", new StandInServer.Reply(200, "text/plain", null), () -> {
            cell(calendar, 2026, 11, 20).performClick();
            waitFor(() -> "Couldn't get json from server. Check LogCat for possible errors!".equals(ShadowToast.getTextOfLatestToast()));
        });
        // Even when the connection fails, the progress dialog closes and nothing is opened.
        assertFalse(dialogShown());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void twoWeekCalendarLoadOutlivesItsViewAndItsScreen() {
        HomeActivity home = home();
        String dates = "newapi/fileget/full_date_get.php";
        // Two latches: one for the first load, one for the load of the later reopening.
        CountDownLatch open = new CountDownLatch(1), again = new CountDownLatch(1);
        StandInServer.Handler own = hold(dates, open);
        try {
            // the view comes back from the back stack while the first load runs; that load badges it
            open(home, R.id.homeTwoWeeks, FullCalendarMono.class);
            // Replacing with AboutUs and popping back tears down and rebuilds the fragment's view
            // while its first load is still held.
            home.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new AboutUs()).addToBackStack(null).commit();
            home.getSupportFragmentManager().executePendingTransactions();
            home.getSupportFragmentManager().popBackStackImmediate();
            // The calendar is looked up after the pop, so the badges must land on the rebuilt
            // view, not the discarded one.
            DSMRCalendarView calendar = current(home).getView().findViewById(R.id.calendar);
            open.countDown();
            waitFor(() -> badge(calendar, 2026, 11, 15).equals("2"));
            home.onBackPressed();
            // the user leaves before the load ends
            hold(dates, again);
            open(home, R.id.homeTwoWeeks, FullCalendarMono.class);
            home.onBackPressed();
            again.countDown();
            // The held reply arrives after the user has left; the home page must survive it.
            AppTestSupport.settle();
        } finally {
            open.countDown();
            again.countDown();
            AppTestSupport.server().route(dates, own);
        }
        assertTrue(current(home) instanceof Homepage);
    }

    @Test
    public void aBadgeGoesOnEveryShownDayIncludingTheSecondAndNoneOnADayNotShown() {
        HomeActivity home = home();
        DSMRCalendarView calendar = twoWeeks(home);
        FullCalendarMono mono = (FullCalendarMono) current(home);
        // the calendar starts on the Sunday on or before January 1 of last year; its second day is position 1
        Calendar second = Calendar.getInstance();
        // Worked case: if January 1 is a Wednesday (DAY_OF_WEEK 4), adding 1 - 4 + 1 = -2 days
        // gives Monday December 30, the day after the Sunday the calendar starts on.
        second.set(second.get(Calendar.YEAR) - 1, Calendar.JANUARY, 1);
        // If January 1 is itself a Sunday, adding 1 - 1 + 1 = 1 gives Monday January 2, again
        // position 1.
        second.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - second.get(Calendar.DAY_OF_WEEK) + 1);
        int y = second.get(Calendar.YEAR), m = second.get(Calendar.MONTH), d = second.get(Calendar.DAY_OF_MONTH);
        assertEquals(1, calendar.dayPosition(new Date(y, m, d)));
        // getDate holds the date strings the badges are built from; this adds the second shown day
        // and a date far outside the calendar.
        mono.getDate.add(new SimpleDateFormat("yyyy-MM-dd").format(second.getTime()));
        mono.getDate.add("1990-01-01");
        // processFinish rebuilds the badges from getDate; the 1990 date has no cell and must be
        // passed over without failing.
        mono.processFinish("");
        // The earlier dates keep their counts, so the 15th still reads 2 next to the new badge.
        assertEquals("1", badge(calendar, y, m, d));
        assertEquals("2", badge(calendar, 2026, 11, 15));
    }

    @Test
    public void webCalendarLoadsThePageAtTheServerSettingAndReloadsOnAPull() throws Exception {
        // The controller is kept so the activity can be taken through a configuration change
        // later.
        ActivityController<HomeActivity> turning = homeScreen();
        HomeActivity home = turning.get();
        Fragment screen = open(home, R.id.homeWebCalendar, FullCalendarWebView.class);
        WebView web = screen.getView().findViewById(R.id.webViewFullC);
        SwipeRefreshLayout swipe = screen.getView().findViewById(R.id.swipeFullC);
        // The page address is the configured server URL plus the calendar page's path.
        String address = QuickstartPreferences.SERVER_URL + "ngoapp/fullcalendar/fullcalendar.php";
        assertEquals(address, shadowOf(web).getLastLoadedUrl());
        // a page over plain HTTP gets no bridge to the app
        assertNull(shadowOf(web).getJavascriptInterface("AndroidApp"));
        // The screen asks for landscape while it is showing.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, home.getRequestedOrientation());
        // The refresh spinner runs from the moment the page starts loading.
        assertTrue(swipe.isRefreshing());
        // Fetches the same address directly to check the server page names the season's artists.
        String page = read(address);
        assertTrue(page.contains("Meera Raghavan") && page.contains("Karthik Subramanian"));
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The page finishing must stop the spinner.
        client.onPageFinished(web, address);
        assertFalse(swipe.isRefreshing());

        // The pull listener is read from SwipeRefreshLayout's private mListener field and called,
        // as a user pull would call it.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(swipe)).onRefresh();
        // A pull reloads the page once rather than loading the address again.
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // a page that fails shows the app's own notice
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", address);
        assertEquals("file:///android_asset/error.html", shadowOf(web).getLastLoadedUrl());
        // open throws if error.html is not among the app's assets, so this checks the notice page
        // exists.
        home.getAssets().open("error.html").close();

        // the landscape it asks for turns the phone; the calendar stays
        Configuration landscape = new Configuration(home.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        turning.configurationChange(landscape);
        // Running the main looper lets the rebuilt activity attach its restored fragment before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(turning.get()) instanceof FullCalendarWebView);
    }

    @Test
    public void webCalendarBridgeShowsThePageMessageFromItsOwnThread() throws Exception {
        FullCalendarWebView screen = (FullCalendarWebView) open(home(), R.id.homeWebCalendar, FullCalendarWebView.class);
        Throwable[] thrown = new Throwable[1];
        // processHTML is called on a thread other than the main one, as a page's JavaScript call
        // would be.
        Thread bridge = new Thread(() -> {
            try {
                screen.new MyJavaScriptInterface().processHTML("Concerts tonight");
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        bridge.start();
        bridge.join();
        // The call itself must not throw on that thread; the dialog shows up afterwards on the
        // main thread.
        assertNull(thrown[0]);
        waitFor(() -> dialogShown());
        assertEquals("Concerts tonight", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void decoratedMarksTheDatesItReadsAndTellsOfAReplyItCannot() {
        // The artist id decides which artist's dates the screen asks for.
        Intent artist = new Intent(RuntimeEnvironment.getApplication(), Decorated.class).putExtra("artist_id", "3");
        Decorated[] screen = new Decorated[1];
        whileServerAnswers("momnewapi/fileget/datewise_ACS_get_id.php",
                StandInServer.Reply.json(TBA_AND_18TH), () -> {
            screen[0] = Robolectric.buildActivity(Decorated.class, artist).setup().get();
            // widget is the screen's MaterialCalendarView; it is moved to December so the 18th's
            // cell is on show.
            screen[0].widget.setCurrentDate(CalendarDay.from(2026, 11, 1));
            waitFor(() -> dotted(screen[0].widget, 18));
        });
        // A plain "busy" body cannot be read as the expected reply, so the tap ends in a toast and
        // nothing opens.
        whileServerAnswers("momnewapi/fileget/check_click_dateACS-old.php", StandInServer.Reply.text("busy"), () -> {
            day(screen[0].widget, 2026, 11, 18).performClick();
            waitFor(() -> "That didn't work!".equals(ShadowToast.getTextOfLatestToast()));
        });
        assertNull(shadowOf(screen[0]).getNextStartedActivity());
    }

    static HomeActivity home() {
        return homeScreen().get();
    }

    private static ActivityController<HomeActivity> homeScreen() {
        // Stores applocType "1" before the activity is built, so every home page here starts from
        // the same setting.
        new SessionManager().setPreferences(RuntimeEnvironment.getApplication(), "applocType", "1");
        // setup takes the activity through create, start and resume; visible attaches its window
        // so clicks and window lookups such as the snackbar work.
        return Robolectric.buildActivity(HomeActivity.class).setup().visible();
    }

    private static boolean dialogShown() {
        // Checks every dialog shown so far, not only the latest, for one still on screen.
        return ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing);
    }

    /** Makes the stand-in hold its answer at the path until the latch opens; gives back the path's own handler. */
    private static StandInServer.Handler hold(String path, CountDownLatch open) {
        // A one-slot array lets the wrapper forward to the handler route gives back, which only
        // exists after route returns.
        StandInServer.Handler[] own = new StandInServer.Handler[1];
        own[0] = AppTestSupport.server().route(path, r -> {
            try {
                // The 30-second cap keeps a forgotten latch from hanging the test; the reply goes
                // on either way.
                open.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching InterruptedException clears.
                Thread.currentThread().interrupt();
            }
            // Forwards to the replaced handler, so the reply is the usual one, only late.
            return own[0].handle(r);
        });
        return own[0];
    }

    /** The server's answer at the address, as the app would get it. */
    static String read(String address) throws Exception {
        // Reads the whole body as UTF-8 and closes the stream even if reading fails.
        try (InputStream in = new URL(address).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static Fragment current(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    static Fragment open(HomeActivity home, int button, Class<? extends Fragment> screen) {
        home.findViewById(button).performClick();
        // Waits for both the right fragment class and its view, since a click only starts the
        // fragment transaction.
        waitFor(() -> screen.isInstance(current(home)) && current(home).getView() != null);
        return current(home);
    }

    /** Opens the two-week calendar and waits for its badges. */
    static DSMRCalendarView twoWeeks(HomeActivity home) {
        DSMRCalendarView calendar = open(home, R.id.homeTwoWeeks, FullCalendarMono.class).getView().findViewById(R.id.calendar);
        // The 15th reading 2 marks the first badge load as finished.
        waitFor(() -> badge(calendar, 2026, 11, 15).equals("2"));
        return calendar;
    }

    /** A day's cell: the calendar's rows of seven, under its header and weekday names. */
    static TextView cell(DSMRCalendarView calendar, int year, int month, int day) {
        int position = calendar.dayPosition(new Date(year, month, day));
        // Child 2 of the calendar holds the day rows below the header and the weekday names.
        ViewGroup rows = (ViewGroup) ((ViewGroup) calendar.getChildAt(2)).getChildAt(0);
        // Seven days per row: position 9 gives row 1 and column 2.
        return (TextView) ((ViewGroup) rows.getChildAt(position / 7)).getChildAt(position % 7);
    }

    /** The number on a day's badge, or "" when it has none. */
    static String badge(DSMRCalendarView calendar, int year, int month, int day) {
        String[] lines = cell(calendar, year, month, day).getText().toString().split("\n");
        // A cell's text is the day number, then the badge on a second line; text such as "15\n2"
        // gives "2", a single line gives "".
        return lines.length > 1 ? lines[1].trim() : "";
    }

    /**
     * Reads only the rows the RecyclerView currently has as child views.
     */
    private static List<String> artists(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list, i, R.id.event_cale_artist_name).trim());
        }
        return names;
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** December 2026's cell for the day, in the month the calendar shows. */
    private static boolean dotted(MaterialCalendarView calendar, int day) {
        CharSequence text = day(calendar, 2026, 11, day).getText();
        // A cell counts as dotted when its text is a Spanned holding at least one DotSpan.
        return text instanceof Spanned && ((Spanned) text).getSpans(0, text.length(), DotSpan.class).length > 0;
    }

    /** The library's cell for the date (its DayView, a package-private class). */
    private static TextView day(ViewGroup group, int year, int month, int day) {
        CalendarDay date = CalendarDay.from(year, month, day);
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            // The class is matched by simple name because DayView is package-private and cannot be
            // referred to here.
            if (v.getClass().getSimpleName().equals("DayView") && date.equals(dateOf(v))) {
                return (TextView) v;
            }
            if (v instanceof ViewGroup) {
                TextView found = day((ViewGroup) v, year, month, day);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Object dateOf(View dayView) {
        try {
            Method getDate = dayView.getClass().getMethod("getDate");
            // setAccessible is needed because invoking even a public method of a package-private
            // class from another package is otherwise refused.
            getDate.setAccessible(true);
            return getDate.invoke(dayView);
        } catch (ReflectiveOperationException e) {
            // Reflection failures are turned into an unchecked exception so the finder needs no
            // throws clause.
            throw new IllegalStateException(e);
        }
    }
}
