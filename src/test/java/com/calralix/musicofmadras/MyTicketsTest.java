package com.calralix.musicofmadras;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calralix.musicofmadras.network.SessionManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My tickets: the member's paid purchases, and one purchase's tickets. */
@RunWith(RobolectricTestRunner.class)
public class MyTicketsTest {

    @Before
    public void logIn() {
        AppTestSupport.server();
        new SessionManager().setPreferences(RuntimeEnvironment.getApplication(), "usrId", "1");
        new SessionManager().setPreferences(RuntimeEnvironment.getApplication(), "usrUniqId", "MOM0001");
    }

    @Test
    public void listsThePurchasesAndARowShowsItsTickets() throws Exception {
        // order takes rate id and quantity pairs: here rate 1 with quantity 2 and rate 2 with
        // quantity 1 under event 103, which gives two ticket lines.
        String[] two = order("103", "1", 2, "2", 1);
        paid(two[0]);
        String[] one = order("108", "5", 1);
        paid(one[0]);
        // This third order is never paid, so it must not appear in the list.
        String[] unpaid = order("108", "5", 1);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.homeMyTickets).performClick();
        // The row for the last paid order appearing shows that the list has loaded.
        AppTestSupport.waitFor(() -> rowOf(home.findViewById(R.id.act_full), one[0]) != null);
        RecyclerView list = home.findViewById(R.id.act_full);
        // Rows are keyed by the ticket number shown, which matches the order id that order
        // returned.
        View row = rowOf(list, two[0]);
        assertEquals("Meera Raghavan [Vocal]", text(row, R.id.tktbgt_artist));
        assertEquals("15 Dec 2026", text(row, R.id.tktbgt_date));
        assertEquals("07:00 PM", text(row, R.id.tktbgt_time));
        assertEquals("12 Kutchery Road - Mylapore", text(row, R.id.tktbgt_ven));
        assertEquals("3 Jan 2027", text(rowOf(list, one[0]), R.id.tktbgt_date));
        assertNull(rowOf(list, unpaid[0]));

        // Opening a row passes the purchase's pay id on; the detail screen fetches its ticket
        // lines with it.
        row.performClick();
        Intent open = BuyTicketsTest.waitForStarted(home);
        assertEquals(two[1], open.getStringExtra("evPayid"));
        TiktBoughtView view = Robolectric.buildActivity(TiktBoughtView.class, open).setup().get();
        RecyclerView tickets = view.findViewById(R.id.act_tkt_bought);
        // One line per rate; the first line carries quantity 2 from the first pair.
        AppTestSupport.waitFor(() -> tickets.getChildCount() == 2);
        assertEquals("15 Dec 2026", ((TextView) view.findViewById(R.id.tktBDateName)).getText().toString());
        assertEquals("500", text(tickets.getChildAt(0), R.id.tktbtAmt));
        assertEquals("2", text(tickets.getChildAt(0), R.id.tktbtQty));
        assertEquals("A-5", text(tickets.getChildAt(0), R.id.tktbtRows));
        assertEquals("250", text(tickets.getChildAt(1), R.id.tktbtAmt));
        assertEquals("F-10", text(tickets.getChildAt(1), R.id.tktbtRows));
        // the connection comes back: the tickets load again, through the screen's one request queue
        long dispatchers = AppTestSupport.volleyDispatchers();
        // Removing the adapter makes the reload observable, because only a fresh load sets one
        // again.
        tickets.setAdapter(null);
        // Simulates the connection coming back. The Volley dispatcher thread count taken before
        // must not grow, which shows the reload reused the screen's queue.
        view.onNetworkConnectionChanged(true);
        AppTestSupport.waitFor(() -> tickets.getAdapter() != null && tickets.getChildCount() == 2);
        assertEquals(dispatchers, AppTestSupport.volleyDispatchers());

        // The venue image opens a map with the venue's coordinates and name from the loaded data.
        view.findViewById(R.id.tktBVenImg).performClick();
        Intent map = shadowOf(view).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("13.0339", map.getStringExtra("latitude"));
        assertEquals("Rasika Hall", map.getStringExtra("venueFull"));
    }

    @Test
    public void nothingBoughtNoTicketLinesAndNoVenueLocationSaySo() {
        // Member 99 has no purchases, so the list shows its empty view and a toast.
        new SessionManager().setPreferences(RuntimeEnvironment.getApplication(), "usrId", "99");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.homeMyTickets).performClick();
        AppTestSupport.waitFor(() -> home.findViewById(R.id.nofull).getVisibility() == View.VISIBLE);
        assertEquals("No tickets yet? Time to book a ticket!", ShadowToast.getTextOfLatestToast());

        // Pay id 0 matches no purchase, so the screen shows its empty view and, having no venue
        // coordinates, refuses to open the map.
        Intent unknown = new Intent(home, TiktBoughtView.class).putExtra("evPayid", "0").putExtra("evDate", "2026-12-15");
        TiktBoughtView view = Robolectric.buildActivity(TiktBoughtView.class, unknown).setup().get();
        AppTestSupport.waitFor(() -> view.findViewById(R.id.notktb).getVisibility() == View.VISIBLE);
        assertEquals("No Label", ShadowToast.getTextOfLatestToast());
        view.findViewById(R.id.tktBVenImg).performClick();
        assertNull(shadowOf(view).getNextStartedActivity());
        assertEquals("Sorry !..Not Identified venue Location", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRowWithAnOddDateOrTimeShowsItAsSentAndStillOpens() {
        // A hand-built reply with one row in the usual date and time formats and one row in other
        // formats.
        String rows = "{\"android\":[" + bought("T-1", "2026-12-15", "07:00 PM") + "," + bought("T-2", "15/12/2026", "7 PM") + "]}";
        AppTestSupport.whileServerAnswers("newapi/fileget/bought_tickets.php", StandInServer.Reply.json(rows), () -> {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            home.findViewById(R.id.homeMyTickets).performClick();
            AppTestSupport.waitFor(() -> rowOf(home.findViewById(R.id.act_full), "T-2") != null);
            View odd = rowOf(home.findViewById(R.id.act_full), "T-2");
            // An unparseable date is shown as the server sent it rather than dropped, and the row
            // still opens with its raw time passed on.
            assertEquals("15/12/2026", text(odd, R.id.tktbgt_date));
            odd.performClick();
            assertEquals("7 PM", BuyTicketsTest.waitForStarted(home).getStringExtra("evTime"));
        });
    }

    @Test
    public void leavingMyTicketsBeforeTheServerSaysNoneIsSafe() {
        // Member 99's reply carries nothing, which is the case where a screen that has been left
        // must not touch its views.
        new SessionManager().setPreferences(RuntimeEnvironment.getApplication(), "usrId", "99");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        leaveBeforeTheReply(home, R.id.homeMyTickets, "newapi/fileget/bought_tickets.php");
    }

    /** Opens the home page's screen by its button and leaves it before the stand-in answers the path, then lets the answer come in. */
    static void leaveBeforeTheReply(HomeActivity home, int button, String path) {
        // route returns the handler it replaces. Holding that handler here lets the wrapper
        // delegate to it and lets the finally block put it back.
        AtomicReference<StandInServer.Handler> own = new AtomicReference<>();
        // Counts down once the original handler has produced a reply, so the test knows the answer
        // went out.
        CountDownLatch answered = new CountDownLatch(1);
        own.set(AppTestSupport.server().route(path, r -> {
            StandInServer.Reply reply = own.get().handle(r);
            answered.countDown();
            return reply;
        }));
        try {
            // executePendingTransactions commits the click's fragment change now, so there is an
            // entry to pop.
            home.findViewById(button).performClick();
            home.getSupportFragmentManager().executePendingTransactions();
            // Leaves the screen at once; assertTrue checks that there was a back-stack entry to
            // pop.
            assertTrue(home.getSupportFragmentManager().popBackStackImmediate());
            // Waits up to 30 seconds for the server side. settle then lets the delivery run, where
            // a left screen touching its views would fail the test.
            assertTrue(answered.await(30, TimeUnit.SECONDS));
            AppTestSupport.settle();
        } catch (InterruptedException e) {
            // Turns an interruption into a test failure, so the helper needs no checked exception.
            throw new AssertionError(e);
        } finally {
            // Restores the original handler even when an assertion fails, so later requests get
            // the normal reply.
            AppTestSupport.server().route(path, own.get());
        }
    }

    private static String bought(String ticketNo, String date, String time) {
        // Builds one JSON row by concatenation without escaping, so the arguments must not contain
        // quotes.
        StringBuilder row = new StringBuilder("{\"ticket_no\":\"" + ticketNo + "\",\"date\":\"" + date + "\",\"time\":\"" + time + "\"");
        // Every key in this list gets the string value 1.
        for (String key : "id title uniq_id artist accomp type sabha venue latitude longitude street area ticketStatus check_fav usrid payid status".split(" ")) {
            row.append(",\"").append(key).append("\":\"1\"");
        }
        return row.append('}').toString();
    }

    private static View rowOf(RecyclerView list, String ticketNo) {
        // The null check covers a list not yet inflated while waitFor polls. Only rows currently
        // laid out as children are searched.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (ticketNo.equals(text(list.getChildAt(i), R.id.tktbgt_tktno))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    /** A pending order of member 1, as Ticket posts it (rate id, quantity, ...): its order id and pay id. */
    static String[] order(String eventId, Object... rateAndQuantity) throws IOException {
        StringBuilder rows = new StringBuilder();
        // Reads the varargs in pairs, even index the rate id and odd index its quantity, so
        // callers pass whole pairs; ("1",2,"2",1) gives two rows with tktamtid 1 and 2.
        for (int i = 0; i < rateAndQuantity.length; i += 2) {
            rows.append(i == 0 ? "[" : ",").append("{\"tktamteveid\":\"").append(eventId).append("\",\"editTextValue\":\"")
                    .append(rateAndQuantity[i + 1]).append("\",\"tktamtid\":\"").append(rateAndQuantity[i]).append("\"}");
        }
        // The rows go URL-encoded in the array field, beside a pending status and a zero total.
        String reply = post("api/fileget/ticket_confirm_new.php", "eventId=" + eventId + "&userid=1&useruniqid=MOM0001"
                + "&pay_status=Pending&sumtotal=0&array=" + URLEncoder.encode(rows + "]", "UTF-8"));
        try {
            JSONObject placed = new JSONObject(reply);
            return new String[]{placed.getString("ordId"), placed.getString("amtId")};
        } catch (org.json.JSONException e) {
            // A reply that is not JSON is rethrown with the raw body as its message, so a failing
            // test shows what the server said.
            throw new IOException(reply, e);
        }
    }

    /** The gateway has the order paid (the test's own call), and the payment is reported as TicketPayWeb does. */
    private static void paid(String order) throws IOException {
        AppTestSupport.server().markPaid(order);
        // The report's fields as the payment web screen sends them, with the transaction id
        // derived from the order id.
        post("newapi/fileget/payment_api_updates.php", "orderid=" + order + "&paysts=Success&paytrnsid=TXN-" + order + "&paystsmsgs=Payment+received");
    }

    private static String post(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(QuickstartPreferences.SERVER_URL + path).openConnection();
        c.setDoOutput(true);
        // Declares the form encoding as UTF-8, matching the bytes written below and the
        // URL-encoded array.
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Returns the raw body and leaves parsing to the caller.
            in.transferTo(body);
            return body.toString("UTF-8");
        }
    }
}
