/*
 * Exercises EventFullView against the local test server: the fields and image it fills from the
 * event reply, and its like, map, share and ticket actions. It also covers unknown ids, failed
 * loads and values the page cannot read. Pages open with an "eveid" extra, and loaded() waits for
 * the ticket label so that every later tap runs after the reply has been applied. The ticket
 * button's behaviour follows the ticket status in the event or, in some tests, private fields set
 * through ReflectionHelpers. Clock-dependent outcomes are decided with AppTestSupport.ahead and
 * dayAhead.
 */
package com.calralix.musicofmadras;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.calralix.musicofmadras.network.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import standin.StandInServer;

import static com.calralix.musicofmadras.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The event page: every field, the image, and its actions; then the ticket button's and the like's rules. */
@RunWith(RobolectricTestRunner.class)
public class EventPageTest {

    @Before
    public void season() {
        // Runs before each test so the server answers the page's first request.
        AppTestSupport.server();
        SessionManager prefs = new SessionManager();
        prefs.setPreferences(RuntimeEnvironment.getApplication(), "applocType", "1");
        // Sets a location preference and a new user id from nanoTime before every test. Likes the
        // server recorded under one test's user then cannot come back as already added in another.
        prefs.setPreferences(RuntimeEnvironment.getApplication(), "usrId", "browse-" + System.nanoTime());
    }

    @Test
    public void theEventPageShowsTheEventAndItsActionsWork() {
        SearchView search = BrowseTest.searchScreen();
        BrowseTest.submit(search, "meera");
        RecyclerView results = search.findViewById(R.id.customRecyclerView);
        // The query must return three results; the second one is opened by building EventFullView
        // from the intent its tap started.
        waitFor(() -> results.getChildCount() == 3);
        results.getChildAt(1).performClick();
        EventFullView page = Robolectric.buildActivity(EventFullView.class, shadowOf(search).getNextStartedActivity()).setup().get();
        ImageView image = page.findViewById(R.id.eveMainImage);
        // ticketsOn is true while the event's date and 07:00 PM start are still ahead, and it
        // chooses between the buy label and the past-event label.
        boolean ticketsOn = AppTestSupport.ahead("2026-12-15", "07:00 PM");
        waitFor(() -> text(page, R.id.evefull_tkt_txt).equals(ticketsOn ? "BUY TICKET" : PAST));
        // the served image is square, the layout's placeholder is not
        waitFor(() -> image.getDrawable() instanceof GlideBitmapDrawable
                && ((GlideBitmapDrawable) image.getDrawable()).getBitmap().getWidth() == ((GlideBitmapDrawable) image.getDrawable()).getBitmap().getHeight());
        // The page shows the artist name with a trailing space and joins street and area with a
        // space, while the ticket extras further down join them with " - ".
        assertEquals(Arrays.asList("December Season Concerts", "Meera Raghavan ", "Vocal", "Vocal presented by Mylapore Rasika Sabha.",
                "Tue, 15 Dec 2026", "07:00 PM", "12 Kutchery Road Mylapore", "Mylapore Rasika Sabha", "R. Kumar (Violin), S. Iyer (Mridangam)"),
                Arrays.asList(text(page, R.id.eveTitle), text(page, R.id.eveArtistName), text(page, R.id.eveTypes), text(page, R.id.eveDesc),
                        text(page, R.id.eveDates), text(page, R.id.eveTime), text(page, R.id.eveVenue), text(page, R.id.eveOrganiser),
                        text(page, R.id.accompNmae)));

        page.findViewById(R.id.eveFav).performClick();
        // The like is refused once the event's day has passed, which can be later than the moment
        // tickets stop.
        String liked = AppTestSupport.dayAhead("2026-12-15") ? "You liked this Event!" : PAST;
        waitFor(() -> liked.equals(ShadowToast.getTextOfLatestToast()));

        page.findViewById(R.id.eveMapIcon).performClick();
        Intent map = shadowOf(page).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(Arrays.asList("13.0339", "80.2680", "Rasika Hall"),
                Arrays.asList(map.getStringExtra("latitude"), map.getStringExtra("longitude"), map.getStringExtra("venueFull")));

        // Shares first with none of the listed apps installed, expecting a plain ACTION_SEND in
        // the chooser. It then registers one plain-text app and expects the share to target that
        // package.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page.findViewById(R.id.eveShares).performClick(); // none of the three apps: the plain share
        assertEquals(Intent.ACTION_SEND, shadowOf(page).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        ResolveInfo whatsapp = new ResolveInfo();
        whatsapp.activityInfo = new ActivityInfo();
        whatsapp.activityInfo.packageName = "com.whatsapp";
        whatsapp.activityInfo.name = "com.whatsapp.Share";
        shadowOf(page.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), whatsapp);
        page.findViewById(R.id.eveShares).performClick();
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Artist Name: Meera Raghavan [Vocal] Accompanist Name: R. Kumar"));

        // Clears earlier toasts so that the past-event toast checked below can only come from the
        // ticket tap.
        ShadowToast.reset();
        page.findViewById(R.id.evFullbtnTkt).performClick();
        Intent ticket = shadowOf(page).getNextStartedActivity();
        // Before the start time the ticket tap opens Ticket with id, organiser, venue, date and
        // time extras. After it, only a toast appears, nothing starts, and the test ends there.
        if (!ticketsOn) {
            assertEquals(PAST, ShadowToast.getTextOfLatestToast());
            assertEquals(null, ticket);
            return;
        }
        assertEquals(Ticket.class.getName(), ticket.getComponent().getClassName());
        assertEquals(Arrays.asList("103", "Mylapore Rasika Sabha", "12 Kutchery Road - Mylapore", "2026-12-15", "07:00 PM"),
                Arrays.asList(ticket.getStringExtra("evIds"), ticket.getStringExtra("evOrg"), ticket.getStringExtra("evVen"),
                        ticket.getStringExtra("evDate"), ticket.getStringExtra("evTime")));
    }

    @Test
    public void anUnknownEventLeavesThePageOpenWithAToast() {
        // An id the server does not know produces the "No Label" toast, and the page stays open.
        EventFullView page = open("999");
        waitFor(() -> "No Label".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!page.isFinishing());
        // nothing to like or book, and offline the notice's RETRY can be tapped
        page.findViewById(R.id.eveFav).performClick();
        page.findViewById(R.id.evFullbtnTkt).performClick();
        // With no event loaded, neither the like nor the ticket tap starts an activity; one null
        // read covers both, since the queue would return the first started intent.
        assertEquals(null, shadowOf(page).getNextStartedActivity());
        page.onNetworkConnectionChanged(false);
        // Going offline must leave the window touchable so the notice's retry action still
        // responds.
        assertEquals(0, page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Test
    public void aFailedLoadEndsTheProgressBar() {
        // An empty 500 reply for the event must still hide the progress bar.
        AppTestSupport.whileServerAnswers("momnewapi/fileget/event_full_view.php", new StandInServer.Reply(500, "text/html", new byte[0]), () -> {
            EventFullView page = open("103");
            waitFor(() -> page.findViewById(R.id.progressBar_full_eveview).getVisibility() != View.VISIBLE);
        });
    }

    @Test
    public void aDateOrTimeThatDoesNotReadLeavesTheLikeAndTicketQuiet() throws Exception {
        // Rewrites the event's date into a dotted form and its time into 24-hour form, neither of
        // which the page reads, so its ticket label falls back to "No Ticket".
        String odd = CalendarsTest.read(QuickstartPreferences.ACTIVE_URL + "fileget/event_full_view.php?id=103")
                .replace("2026-12-15", "15.12.2026").replace("07:00 PM", "19:00");
        EventFullView[] page = new EventFullView[1];
        AppTestSupport.whileServerAnswers("momnewapi/fileget/event_full_view.php", StandInServer.Reply.json(odd),
                () -> page[0] = loaded("103", "No Ticket"));
        // Forces each ticket status onto the page in turn and taps the button. With date and time
        // unreadable none may start an activity, which is checked once after the loop.
        for (String status : new String[]{"3", "4", "5", "6", "2"}) {
            ReflectionHelpers.setField(page[0], "eveFullTktSTS", status);
            page[0].findViewById(R.id.evFullbtnTkt).performClick();
        }
        page[0].findViewById(R.id.eveFav).performClick();
        assertEquals(null, shadowOf(page[0]).getNextStartedActivity());
    }

    @Test
    public void aLikeTheServerDoesNotTakeIsToldAsAFailure() {
        EventFullView page = open("999");
        AppTestSupport.whileServerAnswers("momnewapi/add_favourites.php", StandInServer.Reply.text("<html>busy</html>"), () -> {
            // The arguments follow the order the page posts them in: device id, event id, date,
            // time.
            page.new AddFavourites().execute("device-odd", "106", "2026-12-20", "06:45 PM");
            // A reply that is not JSON counts as a failed like; the failure toast appears and the
            // progress dialog is dismissed.
            waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
        });
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        ShadowToast.reset();
        // onPostExecute with null takes the network-failure path and must give the same toast.
        page.new AddFavourites().onPostExecute(null); // a network failure
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
    }

    /**
     * The toast shown for any like that does not succeed.
     */
    private static final String FAILED = "Could not add this event, please try again";

    @Test
    public void theTicketButtonFollowsTheTicketStatus() {
        // Each event id used here carries a different ticket status, and the label loaded() waits
        // for confirms which one applied before the button is tapped.
        EventFullView sms = loaded("105", "SMS FOR TICKET");
        ShadowToast.reset();
        sms.findViewById(R.id.evFullbtnTkt).performClick();
        Intent intent = shadowOf(sms).getNextStartedActivity();
        // While the event's day is ahead, the SMS status opens ACTION_SENDTO with a body starting
        // with date, artist, sabha, venue and time. Afterwards there is no intent, only the
        // past-event toast.
        if (AppTestSupport.dayAhead("2026-12-20")) {
            assertEquals(Intent.ACTION_SENDTO, intent.getAction());
            assertTrue(intent.getStringExtra("sms_body").startsWith("20/12/2026,Arun Venkatesh [Flute],Egmore Fine Arts Circle,Circle Auditorium,10:00 AM"));
        } else {
            assertEquals(Arrays.asList(null, PAST), Arrays.asList(intent, ShadowToast.getTextOfLatestToast()));
        }

        boolean donorOn = AppTestSupport.ahead("2026-12-26", "05:30 PM");
        EventFullView donor = loaded("107", donorOn ? "Get Donor Pass" : PAST);
        // This event has no accompanists, so their whole row is hidden.
        assertEquals(View.GONE, donor.findViewById(R.id.lin_accompNmae).getVisibility());
        ShadowToast.reset();
        donor.findViewById(R.id.evFullbtnTkt).performClick();
        Intent pass = shadowOf(donor).getNextStartedActivity();
        if (donorOn) {
            assertEquals(Ticket.class.getName(), pass.getComponent().getClassName());
        } else {
            assertEquals(Arrays.asList(null, PAST), Arrays.asList(pass, ShadowToast.getTextOfLatestToast()));
        }

        EventFullView invitation = loaded("109", "Get Invitation");
        invitation.findViewById(R.id.evFullbtnTkt).performClick();
        // The invitation status dials the organiser's number through a tel: intent.
        assertEquals("tel:9800000101", shadowOf(invitation).getNextStartedActivity().getDataString());

        EventFullView callOrMail = loaded("110", "Call/Email");
        callOrMail.findViewById(R.id.evFullbtnTkt).performClick();
        // With a mobile number, the call/email status opens the dialler. Blanking the page's
        // eveFullMob field switches the same tap to an email chooser addressed to the organiser.
        assertEquals(Intent.ACTION_DIAL, shadowOf(callOrMail).getNextStartedActivity().getAction());
        ReflectionHelpers.setField(callOrMail, "eveFullMob", "");
        callOrMail.findViewById(R.id.evFullbtnTkt).performClick();
        Intent mail = shadowOf(callOrMail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mandali@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // Ticket statuses 8 and 10 both open the organiser's web address with ACTION_VIEW, passed
        // exactly as served, without a scheme.
        for (String webLink : new String[]{"8", "10"}) {
            ReflectionHelpers.setField(callOrMail, "eveFullTktSTS", webLink);
            callOrMail.findViewById(R.id.evFullbtnTkt).performClick();
            Intent web = shadowOf(callOrMail).getNextStartedActivity();
            assertEquals(Arrays.asList(Intent.ACTION_VIEW, "www.nadha-mandali.example"), Arrays.asList(web.getAction(), web.getDataString()));
        }

        EventFullView past = loaded("101", "This is a past event");
        // A past event's button shows the past-event toast and starts nothing.
        past.findViewById(R.id.evFullbtnTkt).performClick();
        assertEquals("This is a past event", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(past).getNextStartedActivity());
    }

    @Test
    public void aLikeIsRefusedForAPastEventAndCountedOnce() {
        EventFullView past = loaded("101", "This is a past event");
        past.findViewById(R.id.eveFav).performClick();
        assertEquals("This is a past event", ShadowToast.getTextOfLatestToast());

        EventFullView future = loaded("106", AppTestSupport.ahead("2026-12-20", "06:45 PM") ? "BUY TICKET" : PAST);
        boolean dayAhead = AppTestSupport.dayAhead("2026-12-20");
        // While the day is ahead, two likes give two toasts: the first is accepted, and the second
        // reports the event as already added. After the day only the past-event toast is expected,
        // once.
        for (String expected : dayAhead ? new String[]{"You liked this Event!", "It's been already added"} : new String[]{PAST}) {
            // Clears the previous toast so that waitFor cannot match the earlier like's message.
            ShadowToast.reset();
            future.findViewById(R.id.eveFav).performClick();
            waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    private static final String PAST = "This is a past event";

    private static EventFullView open(String id) {
        // The intent names EventFullView and carries only the event id.
        return Robolectric.buildActivity(EventFullView.class, new Intent(RuntimeEnvironment.getApplication(), EventFullView.class)
                .putExtra("eveid", id)).setup().get();
    }

    private static EventFullView loaded(String id, String ticketLabel) {
        EventFullView page = open(id);
        // The ticket label is set only after the event reply is applied, so waiting for it hands
        // callers a loaded page.
        waitFor(() -> text(page, R.id.evefull_tkt_txt).equals(ticketLabel));
        return page;
    }

    private static String text(EventFullView page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
