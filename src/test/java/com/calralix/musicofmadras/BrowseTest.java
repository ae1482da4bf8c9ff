/*
 * Robolectric tests that drive the home page's lists and the search screen against the test server
 * that AppTestSupport starts. They follow a row into the calendar or event page and check the
 * texts shown. Data arrives asynchronously, so every check on rows first runs the main looper
 * through waitFor until the expected count appears. The tall screen qualifier matters because
 * texts and getChildCount see only rows the RecyclerView has laid out. The held helper points one
 * list's path at a handler that blocks until the test lets it answer, so tests can act while a
 * request is still out.
 */
package com.calralix.musicofmadras;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.calralix.musicofmadras.network.SessionManager;
import com.google.common.util.concurrent.Uninterruptibles;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import standin.StandInServer;

import static com.calralix.musicofmadras.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing from the home page: by type, sabha, venue and event title, each into its calendar; search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class BrowseTest {

    /**
     * Runs before each test, so the festival test's "2" for applocType does not carry over to the
     * next one.
     */
    @Before
    public void season() {
        AppTestSupport.server();
        new SessionManager().setPreferences(RuntimeEnvironment.getApplication(), "applocType", "1");
    }

    @Test
    public void byTypeTheCalendarShowsTheMonthADayAndTheNextMonth() {
        HomeActivity home = openFromHome(R.id.homeType);
        RecyclerView list = home.findViewById(R.id.listViewType);
        // Waits for the load: the count changes only once the reply has been bound to the list.
        waitFor(() -> list.getChildCount() == 3);
        assertEquals(Arrays.asList("Vocal", "Instrumental", "Dance"), texts(list, R.id.bidcus_name));
        android.support.v7.widget.SearchView box = searchBox(home);
        // Filtering is checked both ways: "zzz" leaves no rows, and upper-case "VOC" still keeps
        // "Vocal", so matching ignores case.
        box.setQuery("zzz", false);
        waitFor(() -> list.getChildCount() == 0);
        box.setQuery("VOC", false);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals(Arrays.asList("Vocal"), texts(list, R.id.bidcus_name));

        CommonCalendarView calendar = calendarFromRow(home, list, 0);
        assertEquals("Vocal", calendar.getSupportActionBar().getTitle());
        assertEquals("Event Type", ((TextView) calendar.findViewById(R.id.calcomtitle)).getText().toString());
        RecyclerView events = calendar.findViewById(R.id.cale_recycler_view);
        // Both the event rows and the enabled dates fill from replies, so one wait covers both.
        waitFor(() -> events.getChildCount() == 3 && calendar.enabledDates.size() == 5);
        // Artist names end with a space as displayed, so the expected strings keep that space.
        assertEquals(Arrays.asList("Meera Raghavan ", "Meera Raghavan ", "Divya Sundaram "), texts(events, R.id.event_cale_artist_name));
        // CalendarDay months count from zero here: month 11 is December and month 0 is January,
        // which matches the "Sun, 10 Jan 2027" row below.
        assertTrue(calendar.enabledDates.containsAll(Arrays.asList(CalendarDay.from(2026, 11, 5), CalendarDay.from(2027, 0, 10))));

        // Called directly, with selected set to true, rather than by tapping a day cell.
        calendar.onDateSelected(calendar.materialCalendarView, CalendarDay.from(2026, 11, 20), true);
        waitFor(() -> events.getChildCount() == 1);
        assertEquals(Arrays.asList("Divya Sundaram "), texts(events, R.id.event_cale_artist_name));
        // a day without events
        calendar.onDateSelected(calendar.materialCalendarView, CalendarDay.from(2026, 11, 10), true);
        TextView none = calendar.findViewById(R.id.event_common_cale_no);
        // A day with no events hides the list and shows the empty notice instead of leaving the
        // old rows.
        waitFor(() -> none.getVisibility() == View.VISIBLE && events.getVisibility() == View.GONE);

        // Moving to the next month makes the list visible again with that month's events, even
        // after the empty day.
        calendar.materialCalendarView.goToNext();
        waitFor(() -> events.getVisibility() == View.VISIBLE && events.getChildCount() == 2);
        assertEquals(Arrays.asList("Sun, 03 Jan 2027", "Sun, 10 Jan 2027"), texts(events, R.id.event_cale_date));
        // The second January row, 10 Jan, opens EventFullView with that event's id in the "eveid"
        // extra.
        events.getChildAt(1).performClick();
        Intent page = shadowOf(calendar).getNextStartedActivity();
        assertEquals(EventFullView.class.getName(), page.getComponent().getClassName());
        assertEquals("110", page.getStringExtra("eveid"));
    }

    @Test
    public void bySabhaTheCalendarShowsThatSabhasEvents() {
        HomeActivity home = openFromHome(R.id.homeSabha);
        RecyclerView list = home.findViewById(R.id.listViewSab);
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("Egmore Fine Arts Circle", texts(list, R.id.bidcus_name).get(1));
        // Row 1 is "Egmore Fine Arts Circle"; the calendar must list only that sabha's events.
        CommonCalendarView calendar = calendarFromRow(home, list, 1);
        assertEquals("Sabha", ((TextView) calendar.findViewById(R.id.calcomtitle)).getText().toString());
        RecyclerView events = calendar.findViewById(R.id.cale_recycler_view);
        waitFor(() -> events.getChildCount() == 2);
        assertEquals(Arrays.asList("Karthik Subramanian ", "Arun Venkatesh "), texts(events, R.id.event_cale_artist_name));
        searchBox(home).setQuery("zzz", false);
        waitFor(() -> list.getChildCount() == 0);
    }

    @Test
    public void byVenueTheCalendarShowsThatVenuesEvents() {
        HomeActivity home = openFromHome(R.id.homeVenue);
        RecyclerView list = home.findViewById(R.id.listView1);
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("7 Beach Road", texts(list, R.id.bidcus_name).get(2));
        CommonCalendarView calendar = calendarFromRow(home, list, 2);
        assertEquals("7 Beach Road", calendar.getSupportActionBar().getTitle());
        RecyclerView events = calendar.findViewById(R.id.cale_recycler_view);
        waitFor(() -> events.getChildCount() == 2);
        assertEquals(Arrays.asList("Fri, 18 Dec 2026", "Sat, 26 Dec 2026"), texts(events, R.id.event_cale_date));
    }

    @Test
    public void byEventTitleTheCalendarShowsThatTitlesEvents() {
        HomeActivity home = openFromHome(R.id.homeEventTitle);
        RecyclerView list = home.findViewById(R.id.listViewEveTitle);
        waitFor(() -> list.getChildCount() == 3);
        assertEquals(Arrays.asList("December Season Concerts", "Youth Music Festival", "Natya Utsav"), texts(list, R.id.eveent_full_names));
        // Lower-case "youth" narrows the titles to one row, so row 0 below is "Youth Music
        // Festival".
        searchBox(home).setQuery("youth", false);
        waitFor(() -> list.getChildCount() == 1);
        CommonCalendarView calendar = calendarFromRow(home, list, 0);
        assertEquals("Youth Music Festival", calendar.getSupportActionBar().getTitle());
        assertEquals("Event Title", ((TextView) calendar.findViewById(R.id.calcomtitle)).getText().toString());
        RecyclerView events = calendar.findViewById(R.id.cale_recycler_view);
        waitFor(() -> events.getChildCount() == 2);
        assertEquals(Arrays.asList("Arun Venkatesh ", "Divya Sundaram "), texts(events, R.id.event_cale_artist_name));
    }

    @Test
    public void searchListsTheMatchingEventsAndARowOpensTheEventPage() {
        SearchView search = searchScreen();
        RecyclerView results = search.findViewById(R.id.customRecyclerView);
        TextView none = search.findViewById(R.id.searchResult);
        // A query with no match shows the searchResult notice; the next query then brings the list
        // back.
        submit(search, "nobody plays here");
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        submit(search, "meera");
        waitFor(() -> results.getVisibility() == View.VISIBLE && results.getChildCount() == 3);
        assertEquals(Arrays.asList("Sat, 05 Dec 2026", "Tue, 15 Dec 2026", "Sun, 03 Jan 2027"), texts(results, R.id.search_event_cale_date));
        assertEquals("12 Kutchery Road - Mylapore", texts(results, R.id.search_event_sabha_name).get(0));
        // Row 1 is the 15 Dec event, whose id is "103".
        results.getChildAt(1).performClick();
        Intent page = shadowOf(search).getNextStartedActivity();
        assertEquals(EventFullView.class.getName(), page.getComponent().getClassName());
        assertEquals("103", page.getStringExtra("eveid"));
    }

    @Test
    public void aFestivalSearchListsTheFestivalsEventAndOpensItsPage() {
        // Switched before the search screen is built, so the search uses the new value from the
        // start.
        new SessionManager().setPreferences(RuntimeEnvironment.getApplication(), "applocType", "2");
        SearchView search = searchScreen();
        RecyclerView results = search.findViewById(R.id.customRecyclerView);
        submit(search, "nadaswaram");
        waitFor(() -> results.getVisibility() == View.VISIBLE && results.getChildCount() == 1);
        results.getChildAt(0).performClick();
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals("902", intent.getStringExtra("eveid"));
        // The started intent is built into EventFullView, and the wait checks that the page loads
        // that event's title.
        EventFullView page = Robolectric.buildActivity(EventFullView.class, intent).setup().get();
        waitFor(() -> "Nadaswaram Night".equals(((TextView) page.findViewById(R.id.eveTitle)).getText().toString()));
    }

    /**
     * LISTS, FILES and SWIPES run in parallel. Index i names a home button, the php file its list
     * loads, and that list's pull-to-refresh layout, so the order of the three arrays must match.
     */
    private static final int[] LISTS = {R.id.homeType, R.id.homeSabha, R.id.homeVenue, R.id.homeEventTitle, R.id.homeNotifications};
    private static final String[] FILES = {"type_get", "sabha_get", "venue_get", "event_title_get", "notificationslist"};
    private static final int[] SWIPES = {R.id.swipRefreshed_type, R.id.swipRefreshed_saba, R.id.swipRefreshed_venue, R.id.swipRefreshed_evTitle, R.id.swipRefreshed_noti};
    /**
     * Two endings for a held request: a plain "1" text reply and Reply.DROPPED.
     */
    private static final StandInServer.Reply[] NONE_OR_ERROR = {StandInServer.Reply.text("1"), StandInServer.Reply.DROPPED};

    @Test
    public void offlineEachListOffersWifiSettingsOnATouchableWindow() {
        // Removing the active network makes the app see the phone as offline before any list
        // opens.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Only the first four lists, type through event title; the notifications list is not
        // checked here.
        for (int i = 0; i < 4; i++) {
            HomeActivity home = openFromHome(LISTS[i]);
            waitFor(() -> home.findViewById(R.id.snackbar_action) != null);
            // A zero result means FLAG_NOT_TOUCHABLE is clear, so the window still accepts touches
            // while the notice shows.
            assertEquals(0, home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // RETRY also ends the notice, so the next list's notice does not wait behind this one
            home.findViewById(R.id.snackbar_action).performClick();
            assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
            // Runs the notice's dismissal before the next list opens.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aListLeftBeforeItsReplyOrErrorCameIsNotToldOfIt() {
        // Each list runs with both endings, ten runs in all. Back is pressed while the reply is
        // held, then settle runs the looper for two seconds so the late reply or error reaches the
        // list that was left; only a crash fails the test.
        for (int i = 0; i < LISTS.length; i++) {
            for (StandInServer.Reply reply : NONE_OR_ERROR) {
                held(i, reply, HomeActivity::onBackPressed, home -> AppTestSupport.settle());
            }
        }
    }

    @Test
    public void pullsToRefreshLoadThroughTheListsOneRequestQueue() {
        for (int i = 0; i < LISTS.length; i++) {
            HomeActivity home = openFromHome(LISTS[i]);
            // Each request queue starts its own NetworkDispatcher threads, so an unchanged count
            // after two pulls shows that both pulls reused the list's queue.
            long dispatchers = AppTestSupport.volleyDispatchers();
            FavouritesTest.swipe((SwipeRefreshLayout) home.findViewById(SWIPES[i]));
            FavouritesTest.swipe((SwipeRefreshLayout) home.findViewById(SWIPES[i]));
            assertEquals(dispatchers, AppTestSupport.volleyDispatchers());
        }
    }

    @Test
    public void noneOrAnErrorStopsTheListsSpinners() {
        // Indexed like LISTS: each list's progress bar.
        int[] bars = {R.id.progressBar_type, R.id.progressBar_saba, R.id.progressBar_venue, R.id.progressBar_evTitle, R.id.progressBar_noti};
        for (int i = 0; i < LISTS.length; i++) {
            // The lambdas below need an effectively final index, so i is copied.
            int s = i;
            for (StandInServer.Reply reply : NONE_OR_ERROR) {
                // pulled to refresh while the list's request is out
                held(i, reply, home -> ((SwipeRefreshLayout) home.findViewById(SWIPES[s])).setRefreshing(true),
                        home -> waitFor(() -> !((SwipeRefreshLayout) home.findViewById(SWIPES[s])).isRefreshing()
                                && home.findViewById(bars[s]).getVisibility() != View.VISIBLE));
            }
        }
    }

    @Test
    public void typingBeforeTheSabhasOrVenuesCameIsNoCrash() {
        // Indices 1 and 2 are the sabha and venue lists. Typing "a" reaches the fragment's
        // listener while their data is still held back, and the checks are empty, so only a crash
        // fails.
        for (int i = 1; i <= 2; i++) {
            held(i, NONE_OR_ERROR[0], home -> ((android.support.v7.widget.SearchView.OnQueryTextListener) home
                    .getSupportFragmentManager().findFragmentById(R.id.frame_container)).onQueryTextChange("a"), home -> { });
        }
    }

    /** Opens list i of the home page while the stand-in holds back its reply until the steps have run; then the checks. */
    private static void held(int i, StandInServer.Reply reply, Consumer<HomeActivity> steps, Consumer<HomeActivity> checks) {
        String path = "momnewapi/fileget/" + FILES[i] + ".php";
        // The handler blocks the server's thread on this latch for up to twenty seconds, so the
        // list sees no reply until countDown.
        CountDownLatch go = new CountDownLatch(1);
        // route returns the handler it replaces, which is put back in the finally block so later
        // tests get normal replies.
        StandInServer.Handler own = AppTestSupport.server().route(path, r -> {
            Uninterruptibles.awaitUninterruptibly(go, 20, TimeUnit.SECONDS);
            return reply;
        });
        try {
            HomeActivity home = openFromHome(LISTS[i]);
            steps.accept(home);
            // Released after the steps and before the checks, so the checks see the reply or error
            // arrive.
            go.countDown();
            checks.accept(home);
        } finally {
            // Released again in case the open or the steps threw; countDown on a zero count does
            // nothing.
            go.countDown();
            AppTestSupport.server().route(path, own);
        }
    }

    static HomeActivity openFromHome(int button) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The button may not be in the page right after setup, so this waits for it before
        // clicking.
        waitFor(() -> home.findViewById(button) != null);
        home.findViewById(button).performClick();
        // Idling runs the work the click posted, such as showing the list, before the caller looks
        // for it.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static android.support.v7.widget.SearchView searchBox(HomeActivity home) {
        // The toolbar's own search widget, not the app's SearchView screen, hence the full class
        // name.
        return (android.support.v7.widget.SearchView) ((Toolbar) home.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
    }

    static SearchView searchScreen() {
        HomeActivity home = openFromHome(R.id.homeSearch);
        // Clicking the search button only records an intent, so the screen is built from that
        // intent here.
        SearchView search = Robolectric.buildActivity(SearchView.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> ((Toolbar) search.findViewById(R.id.toolbarSearch)).getMenu().findItem(R.id.search) != null);
        return search;
    }

    /**
     * setQuery with submit set to true sends the query as if the keyboard's search key were
     * pressed.
     */
    static void submit(SearchView search, String query) {
        ((android.support.v7.widget.SearchView) ((Toolbar) search.findViewById(R.id.toolbarSearch))
                .getMenu().findItem(R.id.search).getActionView()).setQuery(query, true);
    }

    private static CommonCalendarView calendarFromRow(Activity from, RecyclerView list, int row) {
        // Asserts that the row opened CommonCalendarView and builds that screen from the intent,
        // since Robolectric only records the start.
        list.getChildAt(row).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(CommonCalendarView.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CommonCalendarView.class, intent).setup().get();
    }

    static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        // Only laid-out children are read, top to bottom on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }
}
