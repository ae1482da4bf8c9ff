/*
 * Robolectric tests of the ticket flow against the test server. They cover Ticket's rate list and
 * quantity spinners, the order posted on the button, TicketConfirmation's Pay, and TicketPayWeb's
 * exits through Back or the close menu. Each test builds the next screen itself from the intent
 * the previous one recorded, and waitForStarted polls until such an intent appears. @Before logs a
 * user in by preference, which shows up as pusrid=1 in the payment URL; one test clears usrId to
 * go through Login instead.
 */
package com.calralix.musicofmadras;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calralix.musicofmadras.network.SessionManager;
import com.calralix.musicofmadras.ui.Login;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buying tickets: rates, quantities, the order, the payment page, and leaving it. */
@RunWith(RobolectricTestRunner.class)
public class BuyTicketsTest {

    @Before
    public void logIn() {
        AppTestSupport.server();
        new SessionManager().setPreferences(RuntimeEnvironment.getApplication(), "usrId", "1");
        new SessionManager().setPreferences(RuntimeEnvironment.getApplication(), "usrUniqId", "MOM0001");
    }

    @Test
    public void choosesRatesOrdersAndLeavesThePaymentPageUnpaid() {
        Ticket ticket = open("103");
        assertEquals("500", rowText(ticket, 0, R.id.tamt_name));
        assertEquals("A-5", rowText(ticket, 0, R.id.tamt_rows));
        assertEquals("250", rowText(ticket, 1, R.id.tamt_name));
        assertEquals("F-10", rowText(ticket, 1, R.id.tamt_rows));

        // With every quantity still at 0, the button only shows a toast and starts nothing.
        ticket.findViewById(R.id.tktBtn).performClick();
        assertEquals("Kindly Choose any one ticket", ShadowToast.getTextOfLatestToast());

        // Two of the first rate and one of the second make one order covering both rates.
        choose(ticket, 0, 2);
        choose(ticket, 1, 1);
        ticket.findViewById(R.id.tktBtn).performClick();
        // The order is posted to the server first, so the confirmation intent appears only after
        // the reply.
        Intent confirm = waitForStarted(ticket);
        assertEquals(TicketConfirmation.class.getName(), confirm.getComponent().getClassName());
        assertEquals("103", confirm.getStringExtra("eveids"));
        String order = confirm.getStringExtra("orderId");
        assertTrue(order, order.startsWith("ORD"));

        TicketPayWeb pay = payFor(confirm);
        String page = shadowOf((WebView) pay.findViewById(R.id.webView)).getLastLoadedUrl();
        // The URL is CHECKOUT_URL plus returnposturl, followed by the event id, the pay id from
        // amtDataid, usrId "1" from @Before, and the order id as lookup.
        assertTrue(page, page.startsWith(QuickstartPreferences.CHECKOUT_URL + "&returnposturl="));
        assertTrue(page, page.endsWith("&peveid=103&pamtid=" + confirm.getStringExtra("amtDataid") + "&pusrid=1&lookup=" + order));

        // Back asks first; Yes leaves for HomeActivity, and the toast reports that the order is
        // still unpaid.
        pay.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonYes).performClick();
        assertEquals(HomeActivity.class.getName(), waitForStarted(pay).getComponent().getClassName());
        assertEquals("Payment not completed: Payment not received for order " + order, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSoldOutRateCantBeChosenAndTooManyAreRefused() {
        // Event 106 has a sold-out second rate, whose spinner is disabled while the first rate's
        // stays usable.
        Ticket soldOut = open("106");
        assertEquals("Sold Out", rowText(soldOut, 1, R.id.tamt_rows));
        assertFalse(row(soldOut, 1).findViewById(R.id.tamt_users_spin).isEnabled());
        assertTrue(row(soldOut, 0).findViewById(R.id.tamt_users_spin).isEnabled());

        Ticket ticket = open("103");
        int left = Integer.parseInt(rowText(ticket, 1, R.id.tamt_cnt));
        // One more than the remaining count, for example 4 when 3 are left, brings up the alert
        // and disables the button.
        choose(ticket, 1, left + 1);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Sorry, there are only " + left + " tickets available", ((TextView) alert.findViewById(R.id.tkt_msg)).getText().toString());
        assertFalse(ticket.findViewById(R.id.tktBtn).isEnabled());

        // another rate's quantity enables the button again; the order is refused before it is sent
        choose(ticket, 0, 1);
        assertTrue(ticket.findViewById(R.id.tktBtn).isEnabled());
        ticket.findViewById(R.id.tktBtn).performClick();
        assertEquals("Greater Quantity ticket rate 250", ShadowToast.getTextOfLatestToast());
        // isFinishing being false shows that the refusal kept the user on the ticket page.
        assertFalse(ticket.isFinishing());
    }

    @Test
    public void anUnreadableConfirmationIsAFailureNotAnOrder() {
        Ticket ticket = open("103");
        choose(ticket, 0, 1);
        // Only during this click does the confirm path return HTML, and that unreadable reply ends
        // in the error toast.
        AppTestSupport.whileServerAnswers("api/fileget/ticket_confirm_new.php", StandInServer.Reply.text("<html>busy</html>"), () -> {
            ticket.findViewById(R.id.tktBtn).performClick();
            AppTestSupport.waitFor(() -> "That didn't work!".equals(ShadowToast.getTextOfLatestToast()));
        });
        // Null means no confirmation screen was started for the unreadable reply.
        assertNull(shadowOf(ticket).getNextStartedActivity());
    }

    @Test
    public void loggedOutGoesToLoginAndBackToTheEventsTickets() {
        // With usrId cleared, the button sends the user to Login instead of posting an order.
        new SessionManager().setPreferences(RuntimeEnvironment.getApplication(), "usrId", null);
        Ticket ticket = open("103");
        choose(ticket, 0, 1);
        ticket.findViewById(R.id.tktBtn).performClick();
        // Read without waiting, because the move to Login happens on the click itself.
        Intent toLogin = shadowOf(ticket).getNextStartedActivity();
        assertEquals(Login.class.getName(), toLogin.getComponent().getClassName());

        Login login = Robolectric.buildActivity(Login.class, toLogin).setup().get();
        ((TextView) login.findViewById(R.id.log_usr)).setText("rasika@example.com");
        ((TextView) login.findViewById(R.id.log_pwd)).setText("music123");
        login.findViewById(R.id.log_btn_subm).performClick();
        // After a successful login, Login reopens Ticket with the same evIds.
        Intent back = waitForStarted(login);
        assertEquals(Ticket.class.getName(), back.getComponent().getClassName());
        assertEquals("103", back.getStringExtra("evIds"));
        // Login also stored the user id, which is read back from the same preferences.
        assertEquals("1", new SessionManager().getPreferences(login, "usrId"));
    }

    @Test
    public void leavingThePaymentPageCancelsAnUnpaidOrderAndReportsAPaidOne() throws Exception {
        // MyTicketsTest.order gives the order id and the pay id in slots 0 and 1, the order in
        // which confirmation reads them.
        String[] cancelled = MyTicketsTest.order("108", "5", 1);
        TicketPayWeb pay = payFor(confirmation("108", cancelled));
        // The close menu item raises the dialog too; No here cancels the unpaid order.
        shadowOf(pay).clickMenuItem(R.id.closeCancel);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonNo).performClick();
        assertEquals(HomeActivity.class.getName(), waitForStarted(pay).getComponent().getClassName());
        assertEquals("Your payment is cancelled", ShadowToast.getTextOfLatestToast());

        String[] paid = MyTicketsTest.order("108", "5", 1);
        // Marked paid on the server before the payment page opens, so leaving by Yes reports the
        // order as booked.
        AppTestSupport.server().markPaid(paid[0]);
        pay = payFor(confirmation("108", paid));
        pay.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonYes).performClick();
        assertEquals(HomeActivity.class.getName(), waitForStarted(pay).getComponent().getClassName());
        assertEquals("Payment received. Your tickets are booked.", ShadowToast.getTextOfLatestToast());

        // a paid order is not cancelled
        pay = payFor(confirmation("108", paid));
        pay.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonNo).performClick();
        assertEquals(HomeActivity.class.getName(), waitForStarted(pay).getComponent().getClassName());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Please check ‘My Tickets’"));
    }

    /** The event's ticket page as the event page opens it, its rates shown. */
    private static Ticket open(String eventId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Ticket.class)
                .putExtra("evIds", eventId).putExtra("evArt", "Meera Raghavan [Vocal]")
                .putExtra("evVen", "12 Kutchery Road - Mylapore").putExtra("evOrg", "Rasika Sabha")
                .putExtra("evDate", "2026-12-15").putExtra("evTime", "07:00 PM");
        Ticket ticket = Robolectric.buildActivity(Ticket.class, intent).setup().get();
        // Waits for two rows, since callers read rows 0 and 1.
        AppTestSupport.waitFor(() -> list(ticket).getChildCount() >= 2);
        return ticket;
    }

    private static RecyclerView list(Ticket ticket) {
        return ticket.findViewById(R.id.act_tkt);
    }

    private static View row(Ticket ticket, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so only
        // on-screen positions work.
        return list(ticket).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(Ticket ticket, int position, int id) {
        return ((TextView) row(ticket, position).findViewById(id)).getText().toString();
    }

    private static void choose(Ticket ticket, int position, int quantity) {
        ((Spinner) row(ticket, position).findViewById(R.id.tamt_users_spin)).setSelection(quantity);
        // Spinner position n is taken as n tickets. The wait passes only once the row's model
        // holds the String of n, which happens after the selection listener has run.
        AppTestSupport.waitFor(() -> String.valueOf(quantity).equals(Ticket.MyadapterTKTData.dataTktMod.get(position).getEditTextValue()));
    }

    /** The confirmation screen as Ticket opens it for the order (its order id and pay id). */
    private static Intent confirmation(String eventId, String[] order) {
        return new Intent(RuntimeEnvironment.getApplication(), TicketConfirmation.class)
                .putExtra("eveids", eventId).putExtra("orderId", order[0]).putExtra("amtDataid", order[1]);
    }

    /** The confirmation screen's Pay, and the payment page it opens. */
    private static TicketPayWeb payFor(Intent confirmation) {
        TicketConfirmation confirm = Robolectric.buildActivity(TicketConfirmation.class, confirmation).setup().get();
        // Each payment page starts from a confirmation that shows its order as waiting for
        // payment.
        assertEquals("Order " + confirmation.getStringExtra("orderId") + " is waiting for payment",
                ((TextView) confirm.findViewById(R.id.tktConfOrder)).getText().toString());
        confirm.findViewById(R.id.tktConfPay).performClick();
        Intent toPay = waitForStarted(confirm);
        assertEquals(TicketPayWeb.class.getName(), toPay.getComponent().getClassName());
        return Robolectric.buildActivity(TicketPayWeb.class, toPay).setup().get();
    }

    static Intent waitForStarted(Activity from) {
        // An array lets the lambda keep the intent: getNextStartedActivity removes what it
        // returns, so the first non-null one must be saved.
        Intent[] next = new Intent[1];
        AppTestSupport.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }
}
