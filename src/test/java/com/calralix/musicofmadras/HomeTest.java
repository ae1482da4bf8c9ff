/*
 * Robolectric tests that drive HomeActivity, HomeCategoryList and CarouselEventView against the
 * server prepared by AppTestSupport.server() before each test, checking the views they fill and
 * the intents their taps start. The helpers home, sections, tapItem and carousel build an
 * activity, wait on a condition that shows its asynchronous content has arrived, and hand it to
 * the tests. The home helper writes applocType into SessionManager preferences before the activity
 * is built, so that value picks which API's content the page shows. Some assertions branch on
 * AppTestSupport.ahead and dayAhead, because the ticket label and the results of the favourite and
 * SMS taps depend on whether the event's date and time have passed.
 */
package com.calralix.musicofmadras;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calralix.musicofmadras.network.SessionManager;
import com.calralix.musicofmadras.ui.Contest;
import com.calralix.musicofmadras.ui.FreeTicketRegister;

import standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.calralix.musicofmadras.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Runs before every test, so each activity built here talks to a freshly prepared server.
     */
    @Before
    public void server() {
        AppTestSupport.server();
    }

    /** HomeActivity on the API of the given applocType, once the home categories have shown. */
    static HomeActivity home(String applocType) {
        // The preference is stored before the activity is built so that setup already sees it.
        // Waiting for at least one child in the categories list means the first answer has been
        // laid out before any test reads it.
        new SessionManager().setPreferences(RuntimeEnvironment.getApplication(), "applocType", applocType);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        waitFor(() -> sections(home).getChildCount() > 0);
        return home;
    }

    /**
     * The list alternates a heading TextView and a RecyclerView of items for each section, so
     * section s has its heading at child 2s and its items at child 2s+1. Two sections therefore
     * give four children.
     */
    static LinearLayout sections(HomeActivity home) {
        return home.findViewById(R.id.homeCategList);
    }

    /** Taps item i of section s of the home page and returns the screen it opens. */
    static Intent tapItem(HomeActivity home, int s, int i) {
        // For example, section 1's items are at child 3 (2*1+1). The wait lets item i be laid out,
        // since RecyclerView children appear only after layout. The result is null when the click
        // starts nothing.
        RecyclerView items = (RecyclerView) sections(home).getChildAt(2 * s + 1);
        waitFor(() -> items.getChildCount() > i);
        items.getChildAt(i).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Reads the title text of one item view in a section's RecyclerView.
     */
    static String title(ViewGroup item) {
        return ((TextView) item.findViewById(R.id.tvTitle)).getText().toString();
    }

    @Test
    public void homePageShowsTheCategoriesAndTheSponsorsBannerOpensTheirEvent() {
        HomeActivity home = home("1");
        assertEquals(4, sections(home).getChildCount());
        assertEquals("Featured Concerts", ((TextView) sections(home).getChildAt(0)).getText().toString());
        assertEquals("Win and Register", ((TextView) sections(home).getChildAt(2)).getText().toString());
        RecyclerView featured = (RecyclerView) sections(home).getChildAt(1);
        assertEquals(3, featured.getAdapter().getItemCount());
        waitFor(() -> featured.getChildCount() == 3);
        assertEquals("Meera Raghavan at Rasika Hall", title((ViewGroup) featured.getChildAt(0)));
        assertEquals("Youth Music Festival", title((ViewGroup) featured.getChildAt(2)));

        // The banner's first child holds the sponsor views. Waiting until it has two children
        // makes sure index 1 exists before it is clicked; that sponsor opens the carousel with
        // eveIds 106.
        ViewGroup banner = home.findViewById(R.id.homeBanner);
        waitFor(() -> ((ViewGroup) banner.getChildAt(0)).getChildCount() == 2);
        ((ViewGroup) banner.getChildAt(0)).getChildAt(1).performClick();
        Intent event = shadowOf(home).getNextStartedActivity();
        assertEquals(CarouselEventView.class.getName(), event.getComponent().getClassName());
        assertEquals("106", event.getStringExtra("eveIds"));
    }

    @Test
    public void aCategoryItemOpensWhatItsTypeSays() {
        HomeActivity home = home("1");
        // Each item type opens a different screen: item (0,0) is an event and sends eveid to
        // EventFullView, while item (0,2) is a category and sends its id and name to
        // HomeCategoryList.
        Intent event = tapItem(home, 0, 0);
        assertEquals(EventFullView.class.getName(), event.getComponent().getClassName());
        assertEquals("103", event.getStringExtra("eveid"));

        Intent list = tapItem(home, 0, 2);
        assertEquals(HomeCategoryList.class.getName(), list.getComponent().getClassName());
        assertEquals("13", list.getStringExtra("hcategid"));
        assertEquals("Youth Music Festival", list.getStringExtra("hcategname"));

        Intent contest = tapItem(home, 1, 0);
        assertEquals(Contest.class.getName(), contest.getComponent().getClassName());
        assertEquals("21", contest.getStringExtra("cont_id"));
        assertEquals("Season Quiz", contest.getStringExtra("cont_name"));
        assertEquals("quizbig.png", contest.getStringExtra("cont_img"));

        Intent free = tapItem(home, 1, 1);
        assertEquals(FreeTicketRegister.class.getName(), free.getComponent().getClassName());
        assertEquals("Free Passes for the Youth Festival", free.getStringExtra("evName"));

        // a web link opens only when some app can show it; the scheme is added when it has none
        assertNull(tapItem(home, 1, 2));
        // One resolvable activity is registered for exactly this view intent, so the second tap on
        // item (1,2) starts it. Equal data then shows that the app built this same http address.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.concerts.example/guide"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser.example";
        browser.activityInfo.name = "Browser";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(view, browser);
        assertEquals(view.getData(), tapItem(home, 1, 2).getData());
    }

    @Test
    public void aCategorysOwnListOpensTheEventOfAnItem() {
        // Reuses the intent that the home page sends for section 0, item 2, so the list gets
        // hcategid 13 and its name just as it would from a real tap.
        Intent intent = tapItem(home("1"), 0, 2);
        HomeCategoryList list = Robolectric.buildActivity(HomeCategoryList.class, intent).setup().visible().get();
        RecyclerView grid = list.findViewById(R.id.listViewHomeCateg);
        waitFor(() -> grid.getChildCount() == 2);
        assertEquals("Youth Music Festival", list.getSupportActionBar().getTitle());
        TextView second = grid.getChildAt(1).findViewById(R.id.home_category_list_name);
        assertEquals("Divya Sundaram, vocal", second.getText().toString());
        grid.getChildAt(1).performClick();
        Intent event = shadowOf(list).getNextStartedActivity();
        assertEquals(EventFullView.class.getName(), event.getComponent().getClassName());
        assertEquals("106", event.getStringExtra("eveid"));
    }

    @Test
    public void theStoredChoicePicksTheApiAndEmptyAnswersShowSo() {
        // With applocType "2" the page has a single section (two children) headed Aradhana, and
        // its banner's first sponsor opens eveIds 901.
        HomeActivity festival = home("2");
        assertEquals(2, sections(festival).getChildCount());
        assertEquals("Aradhana", ((TextView) sections(festival).getChildAt(0)).getText().toString());
        ViewGroup banner = festival.findViewById(R.id.homeBanner);
        waitFor(() -> ((ViewGroup) banner.getChildAt(0)).getChildCount() == 2);
        ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
        assertEquals("901", shadowOf(festival).getNextStartedActivity().getStringExtra("eveIds"));

        // no sponsors: no banner
        AppTestSupport.whileServerAnswers("momnewapi/fileget/sponsor_get.php", StandInServer.Reply.text("1"), () -> {
            // The page is rebuilt while the sponsor endpoint answers the plain text "1". The wait
            // passes only once the banner is set GONE.
            HomeActivity season = home("1");
            waitFor(() -> season.findViewById(R.id.homeBanner).getVisibility() == View.GONE);
        });

        // Category 99 has no items, so the list shows its noHomeCateg view and a toast. The
        // activity is not made visible, because only those two results are checked.
        Intent intent = new Intent().putExtra("hcategid", "99").putExtra("hcategname", "Nothing here");
        HomeCategoryList list = Robolectric.buildActivity(HomeCategoryList.class, intent).setup().get();
        waitFor(() -> list.findViewById(R.id.noHomeCateg).getVisibility() == View.VISIBLE);
        assertEquals("No Category", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineWithAFailingServerACategorysListStaysTouchableAndStopsItsProgressBar() {
        // The preference is set directly because this list is built on its own, without going
        // through home().
        new SessionManager().setPreferences(RuntimeEnvironment.getApplication(), "applocType", "1");
        // Clearing the active network info makes the app see no connection.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppTestSupport.whileServerAnswers("momnewapi/fileget/home_category_detail_list_getbyid.php",
                StandInServer.Reply.DROPPED, () -> {
            // While the detail request is dropped, the window must not carry FLAG_NOT_TOUCHABLE,
            // and the progress bar must end up hidden.
            HomeCategoryList list = Robolectric.buildActivity(HomeCategoryList.class, new Intent().putExtra("hcategid", "13")).setup().get();
            assertEquals(0, list.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            waitFor(() -> list.findViewById(R.id.progressBar_homeCateg).getVisibility() != View.VISIBLE);
        });
    }

    static CarouselEventView carousel(String eveIds) {
        Intent intent = new Intent().putExtra("eveIds", eveIds);
        // Toasts are reset first so that a toast from an earlier screen cannot end the wait. The
        // wait ends when the ticket label is filled or any toast appears, which covers both a
        // loaded event and a failed load.
        ShadowToast.reset();
        CarouselEventView event = Robolectric.buildActivity(CarouselEventView.class, intent).setup().get();
        waitFor(() -> ((TextView) event.findViewById(R.id.ticket_txt)).length() > 0 || ShadowToast.shownToastCount() > 0);
        return event;
    }

    static String text(CarouselEventView event, int id) {
        return ((TextView) event.findViewById(id)).getText().toString();
    }

    /**
     * The label and the toast text used for an event whose time has passed.
     */
    private static final String PAST = "This is a past event";

    @Test
    public void theCarouselEventShowsTheEventAndItsActions() {
        new SessionManager().setPreferences(RuntimeEnvironment.getApplication(), "usrId", "carousel-test");
        CarouselEventView event = carousel("108");
        assertEquals("4 Pantheon Road - Egmore", text(event, R.id.venue));
        assertEquals("R. Kumar (Violin)", text(event, R.id.accomp));
        assertEquals("2027-01-03", text(event, R.id.kdate));
        // The expected label follows AppTestSupport.ahead for the event's date and time, so the
        // assertion holds both before and after the concert.
        boolean ticketsOn = AppTestSupport.ahead("2027-01-03", "06:30 PM");
        assertEquals(ticketsOn ? "BUY TICKET" : PAST, text(event, R.id.ticket_txt));

        // A tap on the date starts a calendar ACTION_INSERT titled with the event, and a tap on
        // the map icon passes the venue's latitude.
        event.findViewById(R.id.kdate).performClick();
        Intent calendar = shadowOf(event).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals("December Season Concerts", calendar.getStringExtra(CalendarContract.Events.TITLE));
        event.findViewById(R.id.map_icon).performClick();
        assertEquals("13.0732", shadowOf(event).getNextStartedActivity().getStringExtra("latitude"));
        // Toasts are reset so that the past-event branch checks only the toast from this tap.
        ShadowToast.reset();
        event.findViewById(R.id.ticket_txt).performClick();
        Intent ticket = shadowOf(event).getNextStartedActivity();
        if (ticketsOn) {
            assertEquals(Ticket.class.getName(), ticket.getComponent().getClassName());
            assertEquals("108", ticket.getStringExtra("evIds"));
        } else {
            // Comparing both values as one list checks in a single assertion that no activity
            // started and that the past toast was shown.
            assertEquals(Arrays.asList(null, PAST), Arrays.asList(ticket, ShadowToast.getTextOfLatestToast()));
        }

        // Before the event day, the first favourite tap adds the event and the second reports it
        // as already added, so the order of the two toasts matters. Once the day has passed, only
        // the past toast is expected.
        boolean dayAhead = AppTestSupport.dayAhead("2027-01-03");
        for (String expected : dayAhead ? new String[]{"Event added to favorites!", "It's been already added"} : new String[]{PAST}) {
            ShadowToast.reset();
            event.findViewById(R.id.fav_icon).performClick();
            waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        }

        // share: the storage permission is asked for first, then the chooser offers the sharing apps
        event.findViewById(R.id.share_icon).performClick();
        // The first share tap only requests WRITE_EXTERNAL_STORAGE. Once that is granted and a
        // text/plain ACTION_SEND handler is registered for package com.whatsapp, the second tap
        // goes on to share.
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(event).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(event.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        ResolveInfo whatsapp = new ResolveInfo();
        whatsapp.activityInfo = new ActivityInfo();
        whatsapp.activityInfo.packageName = "com.whatsapp";
        whatsapp.activityInfo.name = "Share";
        shadowOf(event.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), whatsapp);
        event.findViewById(R.id.share_icon).performClick();
        // The started activity is a chooser whose EXTRA_INTENT carries the send intent. Its text
        // lists the artist, accompanist, date as day/month/year (2027-01-03 becomes 03/01/2027),
        // time, venue and app link.
        Intent share = shadowOf(event).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("Artist Name: Meera Raghavan [Vocal] Accompanist Name: R. Kumar (Violin) Date:03/01/2027 Time:06:30 PM"
                + " Venue:Circle Auditorium App Url: https://play.google.com/store/apps/details?id=com.calralix.musicofmadras",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aCarouselEventWhoseTimeDoesNotReadOrWhoseFavouriteFailsBreaksNothing() throws Exception {
        // The real answer for event 108 is fetched and its time is rewritten to the 24-hour form
        // 18:30. The test expects the label to become No Ticket and neither the date tap nor the
        // ticket tap to start anything.
        String odd = CalendarsTest.read(QuickstartPreferences.ACTIVE_URL + "fileget/event_carousel_view.php?id=108").replace("06:30 PM", "18:30");
        // A one-element array lets the lambda hand the built activity out of the block.
        CarouselEventView[] event = new CarouselEventView[1];
        AppTestSupport.whileServerAnswers("momnewapi/fileget/event_carousel_view.php", StandInServer.Reply.json(odd), () -> event[0] = carousel("108"));
        assertEquals("No Ticket", text(event[0], R.id.ticket_txt));
        event[0].findViewById(R.id.kdate).performClick();
        event[0].findViewById(R.id.ticket_txt).performClick();
        assertNull(shadowOf(event[0]).getNextStartedActivity());
        shadowOf(event[0].getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        event[0].findViewById(R.id.share_icon).performClick(); // none of the three apps: the plain share
        assertEquals(Intent.ACTION_SEND, shadowOf(event[0]).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        for (String reply : new String[]{null, "{}"}) { // a network failure, a reply without its answer
            ShadowToast.reset();
            // onPostExecute is called directly with null and with "{}", and each must give the
            // retry toast.
            event[0].new AddFavouritesCarousel().onPostExecute(reply);
            assertEquals("Could not add this event, please try again", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void theTicketStatusDecidesTheLabelAndWhatATapOpens() {
        // Event 101's status gives the past label; tapping it starts nothing and shows the same
        // text as a toast.
        CarouselEventView past = carousel("101");
        assertEquals("This is a past event", text(past, R.id.ticket_txt));
        past.findViewById(R.id.ticket_txt).performClick();
        assertNull(shadowOf(past).getNextStartedActivity());
        assertEquals("This is a past event", ShadowToast.getTextOfLatestToast());

        assertEquals("FREE", text(carousel("102"), R.id.ticket_txt));

        // SMS for a ticket, while the event's day has not passed
        CarouselEventView sms = carousel("105");
        // The SMS label is fixed, but the tap's result depends on dayAhead.
        assertEquals("SMS FOR TICKET", text(sms, R.id.ticket_txt));
        ShadowToast.reset();
        sms.findViewById(R.id.ticket_txt).performClick();
        // Once the event's day has passed, the tap only shows the past toast. Before that day, it
        // starts an smsto: intent whose body lists the date, artist, organiser, venue and time,
        // followed by a request note.
        if (!AppTestSupport.dayAhead("2026-12-20")) {
            assertNull(shadowOf(sms).getNextStartedActivity());
            assertEquals(PAST, ShadowToast.getTextOfLatestToast());
        } else {
            Intent text = shadowOf(sms).getNextStartedActivity();
            assertEquals("smsto:5550100199", text.getDataString());
            assertEquals("20/12/2026,Arun Venkatesh [Flute],Egmore Fine Arts Circle,Circle Auditorium,10:00 AM"
                    + " (Please specify your name and the number of tickets you require)", text.getStringExtra("sms_body"));
        }

        // an event the server does not know, and a load that fails: the progress bar ends
        assertEquals(View.INVISIBLE, carousel("999").findViewById(R.id.progressBar_eventCarousel).getVisibility());
        // For the unknown event 999, the progress bar ends INVISIBLE and the toast reads No Label.
        assertEquals("No Label", ShadowToast.getTextOfLatestToast());
        // A 500 reply with an empty body must also end with the progress bar INVISIBLE.
        AppTestSupport.whileServerAnswers("momnewapi/fileget/event_carousel_view.php", new StandInServer.Reply(500, "text/html", new byte[0]),
                () -> assertEquals(View.INVISIBLE, carousel("108").findViewById(R.id.progressBar_eventCarousel).getVisibility()));
    }
}
