/*
 * Checks the favourites screen opened from the home page, for the device's list when no user is
 * stored and for a member's list once one is. Favourites are created through the event page with
 * favour(), which also posts any like the page refuses because the event's day has passed.
 * rowsShown forces measure and layout until the adapter and the laid-out children both reach the
 * expected count, and row() then finds rows by adapter position. Pulls are simulated by calling
 * the SwipeRefreshLayout's private listener, and replies for an endpoint are swapped only for the
 * duration of a lambda.
 */
package com.calralix.musicofmadras;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.calralix.musicofmadras.network.SessionManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.GregorianCalendar;

import standin.StandInServer;

import static com.calralix.musicofmadras.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favourites, from the home page: the device's and the member's lists, each row's buttons. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    @BeforeClass
    public static void startServer() {
        // Starts the server once for the whole class rather than before each test.
        AppTestSupport.server();
    }

    @Test
    public void eventsFavouredOnTheEventPageShowOnTheDevicesListAndARemovedOneGoes() throws Exception {
        // The likes below are made under this device id with no user stored, so they land on the
        // device's list.
        signedOutOn("device-fav-1");
        favour("102");
        favour("104");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        home.findViewById(R.id.homeFavourites).performClick();
        // Both favoured events must show, in the order the assertions below expect.
        RecyclerView list = rowsShown(home, 2);
        assertEquals("Your Favourites", home.getTitle().toString());
        assertEquals("Karthik Subramanian [Veena]", text(list, 0, R.id.artname));
        assertEquals("15/12/2026", text(list, 0, R.id.kdate));
        assertEquals("4 Pantheon Road - Egmore", text(list, 0, R.id.venue));
        assertEquals("FREE", text(list, 0, R.id.ticket_txt));
        assertEquals("Lakshmi Natarajan [Bharatanatyam]", text(list, 1, R.id.artname));
        assertEquals("TICKETED", text(list, 1, R.id.ticket_txt));

        // remove the first, confirmed in the dialog: the list is pulled again without it
        row(list, 0).findViewById(R.id.fav_icon).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // After the positive button the removal goes to the server; once its toast appears, the
        // list is fetched again without that row.
        waitFor(() -> "Event Removed".equals(ShadowToast.getTextOfLatestToast()));
        rowsShown(home, 1);
        assertEquals("Lakshmi Natarajan [Bharatanatyam]", text(list, 0, R.id.artname));

        // one favoured meanwhile shows on a swipe
        favour("105");
        // The new favourite appears only after the pull asks the server again, and it comes in as
        // the second row.
        swipe(home);
        rowsShown(home, 2);
        assertEquals("Arun Venkatesh [Flute]", text(list, 1, R.id.artname));
    }

    @Test
    public void theMembersListHoldsWhatTheyFavouredAndEachRowsButtonsActOnItsOwnEvent() throws Exception {
        signedOutOn("device-fav-2");
        // This like is made before any user id is stored, so it belongs to the device, and the
        // member's list below must not contain it.
        favour("103");
        // Storing a user id and a unique id makes the following likes count for the member.
        new SessionManager().setPreferences(RuntimeEnvironment.getApplication(), "usrId", "1");
        new SessionManager().setPreferences(RuntimeEnvironment.getApplication(), "usrUniqId", "MOM0001");
        favour("104");
        favour("105");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        home.findViewById(R.id.homeFavourites).performClick();
        // Only the member's two likes are listed, in the order asserted below.
        RecyclerView list = rowsShown(home, 2);
        assertEquals("Lakshmi Natarajan [Bharatanatyam]", text(list, 0, R.id.artname));
        assertEquals("Arun Venkatesh [Flute]", text(list, 1, R.id.artname));

        // no row was tapped: each button acts on its own row's event
        row(list, 0).findViewById(R.id.map_icon).performClick();
        // No row has been tapped, so the map intent's venue and coordinates must come from the row
        // whose icon was pressed.
        Intent map = shadowOf(home).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("Mandali Open Stage", map.getStringExtra("venueFull"));
        assertEquals("13.0012", map.getStringExtra("latitude"));
        assertEquals("80.2565", map.getStringExtra("longitude"));
        row(list, 1).findViewById(R.id.map_icon).performClick();
        assertEquals("Circle Auditorium", shadowOf(home).getNextStartedActivity().getStringExtra("venueFull"));

        row(list, 0).findViewById(R.id.kdate).performClick();
        // The date tap starts an insert on the calendar's events URI, with the artist in the
        // description.
        Intent calendar = shadowOf(home).getNextStartedActivity();
        assertEquals(CalendarContract.Events.CONTENT_URI, calendar.getData());
        assertEquals("Lakshmi Natarajan [Bharatanatyam]", calendar.getStringExtra(CalendarContract.Events.DESCRIPTION));

        ShadowToast.reset();
        row(list, 1).findViewById(R.id.ticket_txt).performClick();
        Intent sms = shadowOf(home).getNextStartedActivity();
        // Before the event's day has passed, the SMS row opens an smsto intent whose body is the
        // comma-joined details followed by a request for a name and a ticket count. Afterwards
        // nothing starts and the past-event toast shows.
        if (AppTestSupport.dayAhead("2026-12-20")) {
            assertEquals("smsto:5550100200", sms.getDataString());
            assertEquals("20/12/2026,Arun Venkatesh [Flute],Egmore Fine Arts Circle,Circle Auditorium,10:00 AM"
                    + " (Please specify your name and the number of tickets you require)", sms.getStringExtra("sms_body"));
        } else {
            assertNull(sms);
            assertEquals("This is a past event", ShadowToast.getTextOfLatestToast());
        }
        row(list, 0).findViewById(R.id.ticket_txt).performClick();
        // The other row's ticket tap starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());

        // share, with the storage permission given and one of the apps it offers on the phone
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(list, 1).findViewById(R.id.share_icon).performClick(); // none of the three apps: the plain share
        // None of the listed apps is installed yet, so the chooser wraps a plain ACTION_SEND.
        assertEquals(Intent.ACTION_SEND, shadowOf(home).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.Share");
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(whatsapp);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        send.addCategory(Intent.CATEGORY_DEFAULT);
        // Registers the app as an activity with a default-category ACTION_SEND filter for plain
        // text, so the share finds it and addresses its package.
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(whatsapp, send);
        row(list, 1).findViewById(R.id.share_icon).performClick();
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Artist Name: Arun Venkatesh [Flute]"));
    }

    @Test
    public void nothingFavouredAPastEventAVenueWithoutCoordinatesAndARefusedRemovalAreToldSo() throws Exception {
        signedOutOn("device-fav-3");
        // Liking a past event is refused at once, so nothing reaches the device's list and the
        // screen reports it empty.
        like("101");
        assertEquals("This is a past event", ShadowToast.getTextOfLatestToast());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        home.findViewById(R.id.homeFavourites).performClick();
        waitFor(() -> "You have not Favourited any event yet".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, home.findViewById(R.id.nofav).getVisibility());
        // With nothing favoured, the empty-state view is shown and the list is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.act_full_fav).getVisibility());
        SwipeRefreshLayout spinner = home.findViewById(R.id.swipRefreshed_fav);
        // Equal dispatcher counts before and after the two pulls show that neither pull created
        // another Volley request queue.
        long dispatchers = AppTestSupport.volleyDispatchers(); // each pull goes through the screen's one queue
        for (StandInServer.Reply none : new StandInServer.Reply[]{StandInServer.Reply.text("1"), new StandInServer.Reply(500, "text/html", new byte[0])}) {
            // Starts the spinner as a real pull would, since swipe only calls the listener. The
            // replies are a body of "1", then an empty 500.
            spinner.setRefreshing(true); // a pull that finds nothing, then one that fails: the spinners stop
            AppTestSupport.whileServerAnswers("api/fileget/get_favourites.php", none, () -> {
                swipe(home);
                waitFor(() -> !spinner.isRefreshing() && home.findViewById(R.id.progressBar_fav).getVisibility() != View.VISIBLE);
            });
        }
        assertEquals(dispatchers, AppTestSupport.volleyDispatchers());

        // a past event booked by SMS, at a venue the server has no coordinates for
        JSONObject event = new JSONObject().put("id", "150").put("title", "Youth Music Festival").put("uniq_id", "MOM-EV-150")
                .put("artist", "Arun Venkatesh [Flute]").put("accomp", "").put("type", "Instrumental").put("sabha", "Egmore Fine Arts Circle")
                .put("venue", "Open Lawn").put("latitude", "").put("longitude", "").put("street", "Lawn Road").put("area", "Egmore")
                .put("date", "2026-12-01").put("time", "12:30 PM").put("ticketStatus", "2").put("status", "1");
        // Builds a one-event reply under the "android" key with empty coordinates, which the
        // screen must show as a single row.
        StandInServer.Reply reply = StandInServer.Reply.json(new JSONObject().put("android", new JSONArray().put(event)).toString());
        AppTestSupport.whileServerAnswers("api/fileget/get_favourites.php", reply, () -> {
            swipe(home);
            rowsShown(home, 1);
        });
        RecyclerView list = home.findViewById(R.id.act_full_fav);
        row(list, 0).findViewById(R.id.map_icon).performClick();
        // With empty latitude and longitude, the map tap shows a toast instead of opening the map.
        assertEquals("Sorry !..Not Identified venue Location", ShadowToast.getTextOfLatestToast());
        row(list, 0).findViewById(R.id.ticket_txt).performClick();
        assertEquals("This is a past event", ShadowToast.getTextOfLatestToast());
        // The ticket tap shows the past-event toast and starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
        row(list, 0).findViewById(R.id.kdate).performClick(); // half past noon
        // 12:30 PM on this row is read as 12:30 in 24-hour time on that day, in the default zone.
        assertEquals(new GregorianCalendar(2026, 11, 1, 12, 30).getTimeInMillis(),
                shadowOf(home).getNextStartedActivity().getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        // Mutates the same JSON object, so the next reply differs only in its time.
        event.put("time", "18:00"); // a time that does not read: nothing to add to the calendar
        RecyclerView.Adapter<?> before = list.getAdapter();
        AppTestSupport.whileServerAnswers("api/fileget/get_favourites.php", StandInServer.Reply.json(new JSONObject().put("android", new JSONArray().put(event)).toString()), () -> {
            swipe(home);
            // The row count stays at one, so a new adapter instance is what shows the new reply
            // has been applied.
            waitFor(() -> list.getAdapter() != before);
        });
        rowsShown(home, 1);
        row(list, 0).findViewById(R.id.kdate).performClick();
        // With the unreadable time, the date tap starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
        ((FavouritesFullAct) CalendarsTest.current(home)).new RemoveFavourites().onPostExecute(null); // a network failure
        // onPostExecute with null on RemoveFavourites takes the failure path and shows the removal
        // error toast.
        assertEquals("It's been some error", ShadowToast.getTextOfLatestToast());
        ((FavouritesFullAct) CalendarsTest.current(home)).onNetworkConnectionChanged(false);
        // Going offline must leave the window touchable.
        assertEquals(0, home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        // A reply whose issets is "0" is treated as a refused removal and shown with the same
        // error toast.
        AppTestSupport.whileServerAnswers("api/remove_favourites.php", StandInServer.Reply.json("{\"issets\":\"0\"}"), () -> {
            row(list, 0).findViewById(R.id.fav_icon).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
            waitFor(() -> "It's been some error".equals(ShadowToast.getTextOfLatestToast()));
        });
    }

    /** Signed out on a device of this id, browsing the music season. */
    static void signedOutOn(String deviceId) {
        // Sets the device id and the location preference; any stored user id is left as it is.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        new SessionManager().setPreferences(RuntimeEnvironment.getApplication(), "applocType", "1");
    }

    /** Likes the event on its page, waiting for the server's answer. Once the event's day has passed the page
     *  refuses the like, so the like it would have posted is posted as the page posts it. */
    static EventFullView favour(String eventId) {
        EventFullView page = like(eventId);
        // Reads the page's private date field to decide whether the page itself would post the
        // like.
        String date = ReflectionHelpers.getField(page, "eveFullDate");
        if (!AppTestSupport.dayAhead(date)) {
            assertEquals("This is a past event", ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
            // Posts the like with the page's own device id, date and time fields and the given
            // event id, the same arguments the page's like sends.
            page.new AddFavourites().execute(ReflectionHelpers.getField(page, "android_id"), eventId, date,
                    ReflectionHelpers.getField(page, "eveFullTime"));
        }
        // Waits for any toast, meaning the server has answered the like.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return page;
    }

    /** Opens the event's page and taps its favourite icon. */
    static EventFullView like(String eventId) {
        EventFullView page = Robolectric.buildActivity(EventFullView.class,
                new Intent().putExtra("eveid", eventId)).setup().get();
        // A non-empty artist name means the event reply has been applied, so the like has an event
        // to act on.
        waitFor(() -> ((TextView) page.findViewById(R.id.eveArtistName)).length() > 0);
        // Clears older toasts so that the caller sees only the like's toast.
        ShadowToast.reset();
        page.findViewById(R.id.eveFav).performClick();
        return page;
    }

    /** Waits for the favourites screen to show this many rows, laid out. */
    static RecyclerView rowsShown(HomeActivity home, int count) {
        waitFor(() -> {
            RecyclerView list = home.findViewById(R.id.act_full_fav);
            // The favourites fragment may not be attached yet, so a missing list means keep
            // waiting.
            if (list == null) {
                return false;
            }
            // Measures the list at exactly 1080 by 1920 and lays it out, because RecyclerView
            // creates row views only during layout and the child count would otherwise stay at
            // zero.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            // Requiring both counts means the rows read afterwards exist as views, not only as
            // adapter items.
            return list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() == count;
        });
        return home.findViewById(R.id.act_full_fav);
    }

    static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position that has not been laid out,
        // so call this only after rowsShown.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** What a pull-down does once it is far enough: the layout's refresh listener runs. */
    static void swipe(HomeActivity home) {
        swipe((SwipeRefreshLayout) home.findViewById(R.id.swipRefreshed_fav));
    }

    static void swipe(SwipeRefreshLayout swipe) {
        try {
            // Reads SwipeRefreshLayout's private mListener by reflection and calls onRefresh,
            // which is what a completed pull does; the spinner itself is not started.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            // A missing field or refused access fails the test with the cause attached.
            throw new AssertionError(e);
        }
    }
}
