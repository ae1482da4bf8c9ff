/*
 * Robolectric tests for the notifications list, the notification image screen and the my-products
 * list. Each screen is opened from a home-page button through open(), which builds a visible
 * HomeActivity, clicks the button and waits until the frame no longer holds Homepage. Row images
 * load asynchronously, so waits poll loaded(), which also advances the main looper's clock so that
 * the image library's batched results are delivered. Further tests cover refreshes that find
 * nothing or fail, a screen left before its reply arrives, and offline use, where a null active
 * network must bring up the no-internet snackbar while every window stays touchable.
 */
package com.calralix.musicofmadras;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calralix.musicofmadras.network.SessionManager;
import com.calralix.musicofmadras.ui.MyProduct;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static com.calralix.musicofmadras.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationsAndMyProductsTest {

    @Before
    public void startServer() {
        AppTestSupport.server();
    }

    @Test
    public void notificationsShowTitlesMessagesAndImagesAndARowOpensItsImage() {
        HomeActivity home = open(R.id.homeNotifications);
        RecyclerView list = (RecyclerView) home.findViewById(R.id.listViewNotis);
        // The wait needs both rows and both loaded images before any text is checked.
        waitFor(() -> list.getChildCount() == 2 && loaded(list, 0, R.id.noti_img) && loaded(list, 1, R.id.noti_img));
        assertEquals("Season opens", text(list, 0, R.id.notititle));
        assertEquals("The December season opens on 5 December 2026.", text(list, 0, R.id.notimsg));
        assertEquals("Tickets for 15 December", text(list, 1, R.id.notititle));
        assertEquals("Bookings for the evening concert are open.", text(list, 1, R.id.notimsg));

        // Clicking the second row passes that notification's image name to NotificationImage.
        list.getChildAt(1).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(NotificationImage.class.getName(), next.getComponent().getClassName());
        assertEquals("tickets.png", next.getStringExtra("notiImgs"));
        NotificationImage image = Robolectric.buildActivity(NotificationImage.class, next).setup().get();
        // The progress bar disappearing marks the end of the image load; the bitmap shown is the
        // server's 64-pixel image.
        waitFor(() -> image.findViewById(R.id.progressBar_img).getVisibility() == View.GONE);
        assertEquals(64, ((BitmapDrawable) ((ImageView) image.findViewById(R.id.notiImages)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void myProductsShowTheMembersProductsAndNoneWhenLoggedOut() {
        SessionManager session = new SessionManager();
        session.setPreferences(RuntimeEnvironment.getApplication(), "usrId", "1");
        HomeActivity home = open(R.id.homeMyProducts);
        RecyclerView list = (RecyclerView) home.findViewById(R.id.listViewMyprod);
        waitFor(() -> list.getChildCount() == 2 && loaded(list, 0, R.id.myprod_img) && loaded(list, 1, R.id.myprod_img));
        assertEquals("Season Programme Book", text(list, 0, R.id.myprodTitle));
        // Prices carry the rupee sign, and dates are shown day first.
        assertEquals("₹ 150", text(list, 0, R.id.myprodPrice));
        assertEquals("02/12/2026", text(list, 0, R.id.myprodDate));
        assertEquals("Concert Recording CD", text(list, 1, R.id.myprodTitle));
        assertEquals("₹ 350", text(list, 1, R.id.myprodPrice));
        assertEquals("08/12/2026", text(list, 1, R.id.myprodDate));

        // logged out, as Settings leaves it: the server has none, the screen says so
        session.setPreferences(home, "usrId", null);
        // A fresh HomeActivity reads the cleared id; the empty view replaces the hidden list, and
        // a toast is shown.
        HomeActivity out = open(R.id.homeMyProducts);
        waitFor(() -> out.findViewById(R.id.noMyprod).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, out.findViewById(R.id.listViewMyprod).getVisibility());
        assertEquals("No Notification", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myProductsStopSpinningWhenARefreshFindsNoneOrFailsAndALeftListIgnoresItsReply() {
        HomeActivity home = open(R.id.homeMyProducts);
        // The refresh cases use the swipe layout's refreshing flag as the signal that a request
        // has finished.
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipRefreshed_myprod);
        String path = "momnewapi/fileget/my_product_get.php";
        long dispatchers = AppTestSupport.volleyDispatchers(); // each pull goes through the screen's one queue
        // While the path answers with the text 1, a refresh finds no products but must still stop
        // spinning.
        AppTestSupport.whileServerAnswers(path, StandInServer.Reply.text("1"), () -> refresh(swipe));
        // no server there: the request fails
        MyProduct.url = "http://127.0.0.1:1/";
        // A failed request must also stop the spinner and leave the progress bar hidden.
        refresh(swipe);
        assertEquals(View.INVISIBLE, home.findViewById(R.id.progressBar_myprod).getVisibility());
        // An unchanged dispatcher count shows that both refreshes went through the screen's
        // existing queue.
        assertEquals(dispatchers, AppTestSupport.volleyDispatchers());
        // Runs the shared leave-before-reply check on a new home with the products path.
        MyTicketsTest.leaveBeforeTheReply(Robolectric.buildActivity(HomeActivity.class).setup().get(), R.id.homeMyProducts, path);
    }

    private static void refresh(SwipeRefreshLayout swipe) {
        // Setting the flag first gives the wait below a change to watch for; FavouritesTest.swipe
        // then performs the pull.
        swipe.setRefreshing(true);
        FavouritesTest.swipe(swipe);
        waitFor(() -> !swipe.isRefreshing());
    }

    @Test
    public void offlineTheListAndAnImageOfferWifiSettingsOnATouchableWindow() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the app treats itself as offline from the start.
        shadowOf(cm).setActiveNetworkInfo(null);
        HomeActivity home = open(R.id.homeNotifications);
        waitFor(() -> home.findViewById(R.id.snackbar_text) != null);
        assertEquals("Sorry! No Internet Connection", ((TextView) home.findViewById(R.id.snackbar_text)).getText().toString());
        // The offline notice must not leave the window flagged untouchable, or the snackbar's
        // action could not be pressed.
        assertTrue(!locked(home));
        home.findViewById(R.id.snackbar_action).performClick();
        // The snackbar action opens the system's wifi settings.
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        Intent intent = new Intent(home, NotificationImage.class).putExtra("notiImgs", "season.png");
        // The image screen opened offline must also keep its window touchable.
        assertTrue(!locked(Robolectric.buildActivity(NotificationImage.class, intent).setup().get()));
    }

    @Test
    public void aScreenLeftIsNotToldOfTheNetworkAndTheNextScreenShowsTheNotice() {
        HomeActivity home = open(R.id.homeType);
        // Going back returns to Homepage before connectivity changes, so the left screen is not
        // showing when the broadcast is sent.
        home.onBackPressed();
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof Homepage);
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Sends the connectivity broadcast by hand, then runs the main looper so receivers handle
        // it. The notifications screen opened next must still show the notice.
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.homeNotifications).performClick();
        waitFor(() -> home.findViewById(R.id.snackbar_text) != null);
        assertEquals("Sorry! No Internet Connection", ((TextView) home.findViewById(R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void notificationImageMenuGoesHomeOrBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationImage.class).putExtra("notiImgs", "season.png");
        NotificationImage image = Robolectric.buildActivity(NotificationImage.class, intent).setup().get();
        // The menu item with id add starts HomeActivity with FLAG_ACTIVITY_CLEAR_TOP, which clears
        // activities above an existing home.
        image.onOptionsItemSelected(new RoboMenuItem(R.id.add));
        Intent next = shadowOf(image).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The up button finishes the image screen.
        image.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(image.isFinishing());
    }

    static HomeActivity open(int button) {
        // visible() attaches the activity's window, so the snackbar and the window-flag checks
        // have real views and attributes to read.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        home.findViewById(button).performClick();
        // Waits on the fragment change rather than on a view, because the click swaps the frame's
        // fragment asynchronously.
        waitFor(() -> !(home.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof Homepage));
        return home;
    }

    private static boolean locked(android.app.Activity home) {
        // FLAG_NOT_TOUCHABLE on the window means it takes no touch input.
        return (home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0;
    }

    /**
     * Expects the row to be laid out already; a missing child would throw here.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** The row's image is the server's 64-pixel square, not the 48-pixel placeholder. */
    private static boolean loaded(RecyclerView list, int row, int id) {
        // Picasso gathers its results for 200 ms of the clock before it hands them on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Only a BitmapDrawable that is 64 pixels wide counts as loaded, so a poll that still sees
        // the placeholder returns false and the wait goes on.
        Drawable d = ((ImageView) list.getChildAt(row).findViewById(id)).getDrawable();
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 64;
    }
}
