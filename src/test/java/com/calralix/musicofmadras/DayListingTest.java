/*
 * Drives the day-listing screen under Robolectric against the local test server. The screen is
 * reached either by tapping a cell of the home screen's two-week calendar or by starting it
 * directly with a date extra. Each test waits on the screen's asynchronous load with waitFor, then
 * taps a row's views and reads the intent the activity started or the latest toast. Some outcomes
 * depend on whether an event's day or start time has passed, so they are computed from the real
 * clock with now() and at(), and the assertions hold both before and after the events. Tests that
 * swap a server reply keep the activity in a one-element array because the lambda can only capture
 * effectively final locals.
 */
package com.calralix.musicofmadras;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;
import java.util.GregorianCalendar;

import standin.StandInServer;

import static com.calralix.musicofmadras.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The listing of a day, opened from the two-week calendar, and what each row offers. */
@RunWith(RobolectricTestRunner.class)
public class DayListingTest {

    @Before
    public void serve() {
        // Runs before every test so the server is answering before any screen sends its first
        // request.
        AppTestSupport.server();
    }

    @Test
    public void aDaysListingShowsItsEventsWithTheActionsEachRowOffers() {
        // Writes the device id into secure settings before the home screen is built, so this test
        // runs under an id different from those the favourites tests set.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-day-listing");
        HomeActivity home = CalendarsTest.home();
        CalendarsTest.cell(CalendarsTest.twoWeeks(home), 2026, 11, 20).performClick();
        // Peeks rather than takes, so the intent stays queued for getNextStartedActivity on the
        // next line.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        // The activity is built from the very intent the calendar cell started, so the date it
        // opens with is the one the cell chose.
        FullActivity day = Robolectric.buildActivity(FullActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible().get();
        RecyclerView list = day.findViewById(R.id.act_full);
        // Two rows mean the server's reply has been bound; reading children earlier would find
        // none.
        waitFor(() -> list.getChildCount() == 2);
        View sms = list.getChildAt(0), bought = list.getChildAt(1);
        assertEquals("Arun Venkatesh [Flute]", text(sms, R.id.artname));
        assertEquals("Instrumental", text(sms, R.id.type));
        assertEquals("Egmore Fine Arts Circle", text(sms, R.id.sabha));
        assertEquals("20/12/2026", text(sms, R.id.kdate));
        assertEquals("10:00 AM", text(sms, R.id.ktime));
        assertEquals("V. Mani (Mridangam)", text(sms, R.id.accomp));
        assertEquals("4 Pantheon Road - Egmore", text(sms, R.id.venue));
        assertEquals("SMS FOR TICKET", text(sms, R.id.ticket_txt));
        assertEquals("Divya Sundaram [Vocal]", text(bought, R.id.artname));
        // dayAhead stays true until the midnight that ends the event's day, and ticketsOn until
        // the second row's 6:45 PM start. For example, at 7 PM on the event's day dayAhead holds
        // but ticketsOn does not, so the SMS row still texts while the other row shows the
        // past-event label.
        boolean dayAhead = now().before(at(21, 0, 0)), ticketsOn = now().before(at(20, 18, 45));
        assertEquals(ticketsOn ? "BUY TICKET" : "This is a past event", text(bought, R.id.ticket_txt));

        // a row's icons answer, tapped or not
        sms.performClick();
        // Tapping the date starts a calendar insert at 10:00 on the event's day with the event's
        // title and venue; tapping the time, below, puts the artist into the title instead.
        sms.findViewById(R.id.kdate).performClick();
        Intent calendar = shadowOf(day).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals(at(20, 10, 0).getTime(), calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals("Youth Music Festival", calendar.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("Circle Auditorium", calendar.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        sms.findViewById(R.id.ktime).performClick();
        // getNextStartedActivity removes each intent as it reads it, so this is the time tap's
        // intent and not the date tap's.
        assertEquals("Arun Venkatesh [Flute]", shadowOf(day).getNextStartedActivity().getStringExtra(CalendarContract.Events.TITLE));

        sms.findViewById(R.id.map_icon).performClick();
        Intent map = shadowOf(day).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), map.getComponent().getClassName());
        // The map screen receives coordinates and venue as string extras, so they are compared as
        // strings.
        assertEquals("13.0732", map.getStringExtra("latitude"));
        assertEquals("Circle Auditorium", map.getStringExtra("venueFull"));

        sms.findViewById(R.id.ticket_txt).performClick();
        // The SMS branch depends on the whole day, not the start time. Before that midnight the
        // tap opens an smsto intent whose body begins with date, artist, sabha, venue and time
        // joined by commas; afterwards only the toast appears and nothing is started.
        if (dayAhead) {
            Intent text = shadowOf(day).getNextStartedActivity();
            assertEquals("smsto:5550100100", text.getDataString());
            assertTrue(text.getStringExtra("sms_body").startsWith("20/12/2026,Arun Venkatesh [Flute],Egmore Fine Arts Circle,Circle Auditorium,10:00 AM"));
        } else {
            assertEquals("This is a past event", ShadowToast.getTextOfLatestToast());
        }

        sms.findViewById(R.id.fav_icon).performClick();
        String favourite = dayAhead ? "Event added to favorites!" : "This is a past event";
        // The favourite's answer comes back after a server round trip, so the toast is polled for
        // rather than read at once.
        waitFor(() -> favourite.equals(ShadowToast.getTextOfLatestToast()));

        // the other row: its ticket and its share
        bought.performClick();
        bought.findViewById(R.id.ticket_txt).performClick();
        // ticketsOn follows this row's own start time. Until then the tap opens Ticket with the
        // event id, venue and time as string extras; afterwards only the past-event toast shows.
        if (ticketsOn) {
            Intent ticket = shadowOf(day).getNextStartedActivity();
            assertEquals(Ticket.class.getName(), ticket.getComponent().getClassName());
            assertEquals("106", ticket.getStringExtra("evIds"));
            assertEquals("12 Kutchery Road - Mylapore", ticket.getStringExtra("evVen"));
            assertEquals("06:45 PM", ticket.getStringExtra("evTime"));
        } else {
            assertEquals("This is a past event", ShadowToast.getTextOfLatestToast());
        }
        // The storage permission is granted first, so the share runs the path that holds it.
        shadowOf(day.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo whatsapp = new ResolveInfo();
        whatsapp.activityInfo = new ActivityInfo();
        whatsapp.activityInfo.packageName = "com.whatsapp";
        whatsapp.activityInfo.name = "com.whatsapp.ContactPicker";
        // Registers one app that resolves a plain-text ACTION_SEND, so the share picks it and
        // targets its package.
        shadowOf(day.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), whatsapp);
        bought.findViewById(R.id.share_icon).performClick();
        // The started intent wraps the real share in EXTRA_INTENT, so the package and text are
        // read from the inner intent.
        Intent share = shadowOf(day).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Artist Name: Divya Sundaram [Vocal] Accompanist Name: N. Bala (Violin), K. Hari (Kanjira) Date:20/12/2026 Time:06:45 PM Venue:Rasika Hall"));
    }

    @Test
    public void aDayWithoutEventsSaysSo() {
        FullActivity day = listing("2026-12-16");
        // A date with no events makes the empty-state view visible, and the toast shows the label
        // the screen uses for that case.
        waitFor(() -> day.findViewById(R.id.nofull).getVisibility() == View.VISIBLE);
        assertEquals("No Label", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPullThatFindsNothingOrFailsStopsTheSpinners() {
        FullActivity day = listing("2026-12-20");
        // Waits for the first load to finish so that its request is over before the pulls are
        // counted.
        waitFor(() -> day.findViewById(R.id.progressBar_full).getVisibility() != View.VISIBLE);
        SwipeRefreshLayout spinner = day.findViewById(R.id.swipRefreshed_full);
        // Records the number of Volley dispatcher threads before the pulls. An equal count
        // afterwards shows that neither pull started another request queue.
        long dispatchers = AppTestSupport.volleyDispatchers(); // each pull goes through the screen's one queue
        // Two replies that yield no rows: a body of "1" and an empty 500 response. Each must leave
        // both the swipe spinner and the progress bar stopped.
        for (StandInServer.Reply none : new StandInServer.Reply[]{StandInServer.Reply.text("1"), new StandInServer.Reply(500, "text/html", new byte[0])}) {
            AppTestSupport.whileServerAnswers("momnewapi/fileget/date_get.php", none, () -> {
                // Shows the spinner as a real pull would, since swipe only invokes the refresh
                // listener and never starts the spinner itself.
                spinner.setRefreshing(true);
                FavouritesTest.swipe(spinner);
                waitFor(() -> !spinner.isRefreshing() && day.findViewById(R.id.progressBar_full).getVisibility() != View.VISIBLE);
            });
        }
        assertEquals(dispatchers, AppTestSupport.volleyDispatchers());
    }

    @Test
    public void timesAtTwelveAreReadAsNoonAndMidnight() throws Exception {
        // Takes the served reply for the event day and moves both start times into the twelve
        // o'clock hour, one PM and one AM, so 12-hour reading is tested at both ends.
        String twelve = CalendarsTest.read(QuickstartPreferences.ACTIVE_URL + "fileget/date_get.php?id=2026-12-20&ids=0")
                .replace("10:00 AM", "12:30 PM").replace("06:45 PM", "12:15 AM");
        FullActivity[] day = new FullActivity[1];
        AppTestSupport.whileServerAnswers("momnewapi/fileget/date_get.php", StandInServer.Reply.json(twelve), () -> {
            day[0] = listing("2026-12-20");
            waitFor(() -> ((RecyclerView) day[0].findViewById(R.id.act_full)).getChildCount() == 2);
        });
        RecyclerView list = day[0].findViewById(R.id.act_full);
        assertEquals("12:30 PM", text(list.getChildAt(0), R.id.ktime));
        // 12:30 PM must become 12:30 on the event's day, and 12:15 AM must become 00:15 on that
        // same day, not a quarter past noon.
        assertEquals(at(20, 12, 30).getTime(), addedAt(day[0], list.getChildAt(0)));
        assertEquals(at(20, 0, 15).getTime(), addedAt(day[0], list.getChildAt(1)));
    }

    @Test
    public void eachRowActsOnItsOwnEventUntappedAndATimeThatDoesNotReadOrNoShareAppBreaksNothing() throws Exception {
        // Rewrites the second event's time into a 24-hour form that the list is expected not to
        // read.
        String odd = CalendarsTest.read(QuickstartPreferences.ACTIVE_URL + "fileget/date_get.php?id=2026-12-20&ids=0").replace("06:45 PM", "18:45");
        FullActivity[] day = new FullActivity[1];
        AppTestSupport.whileServerAnswers("momnewapi/fileget/date_get.php", StandInServer.Reply.json(odd), () -> {
            day[0] = listing("2026-12-20");
            waitFor(() -> ((RecyclerView) day[0].findViewById(R.id.act_full)).getChildCount() == 2);
        });
        RecyclerView list = day[0].findViewById(R.id.act_full);
        View first = list.getChildAt(0), second = list.getChildAt(1);
        // No row has been tapped here, so each map tap must take its venue from the row whose icon
        // was pressed.
        first.findViewById(R.id.map_icon).performClick();
        assertEquals("Circle Auditorium", shadowOf(day[0]).getNextStartedActivity().getStringExtra("venueFull"));
        second.findViewById(R.id.map_icon).performClick();
        assertEquals("Rasika Hall", shadowOf(day[0]).getNextStartedActivity().getStringExtra("venueFull"));
        second.performClick();
        // With the unreadable time the second row is labelled "No Ticket". Neither its ticket tap
        // nor its date tap starts anything; a single null proves this, since the queue would
        // return the first started intent.
        assertEquals("No Ticket", text(second, R.id.ticket_txt));
        second.findViewById(R.id.ticket_txt).performClick();
        second.findViewById(R.id.kdate).performClick();
        assertNull(shadowOf(day[0]).getNextStartedActivity());
        // none of the three apps: the plain share, from Android M on and before it
        shadowOf(day[0].getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Shares once at the current SDK level and once at 22, below Android M's runtime
        // permissions, so both permission paths reach a plain ACTION_SEND when none of the listed
        // apps is installed.
        for (int sdk : new int[]{Build.VERSION.SDK_INT, 22}) {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
            first.findViewById(R.id.share_icon).performClick();
            assertEquals(Intent.ACTION_SEND, shadowOf(day[0]).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        }
        // Leaves SDK_INT at 35 rather than 22 for the calls that follow.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        // Calling onPostExecute with null runs the path a failed request takes, without making the
        // server fail.
        day[0].new AddFavourites().onPostExecute(null); // a network failure
        assertEquals("Could not add this event, please try again", ShadowToast.getTextOfLatestToast());
        day[0].onNetworkConnectionChanged(false);
        // After the connection drops, the window must not carry FLAG_NOT_TOUCHABLE, so the offline
        // notice can still be tapped.
        assertEquals(0, day[0].getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private static FullActivity listing(String date) {
        // Opens the listing directly, with the date in the "dateSet" extra in the year-month-day
        // form these tests pass.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FullActivity.class).putExtra("dateSet", date);
        return Robolectric.buildActivity(FullActivity.class, open).setup().visible().get();
    }

    /** The start time a row hands to the phone's calendar. */
    private static long addedAt(FullActivity day, View row) {
        // Taps the row before its date, as the first test does. The result is 0 if the begin-time
        // extra is missing, and the call throws if no intent was started at all.
        row.performClick();
        row.findViewById(R.id.kdate).performClick();
        return shadowOf(day).getNextStartedActivity().getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0);
    }

    private static Date now() {
        return new Date();
    }

    /** December 2026, on this phone's clock. */
    private static Date at(int dayOfMonth, int hour, int minute) {
        // GregorianCalendar counts months from zero, so 11 is the twelfth month, and it uses the
        // default time zone, so expected instants follow the test machine's zone.
        return new GregorianCalendar(2026, 11, dayOfMonth, hour, minute).getTime();
    }

    private static String text(View row, int id) {
        // Throws ClassCastException if the id does not name a TextView inside that row.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
