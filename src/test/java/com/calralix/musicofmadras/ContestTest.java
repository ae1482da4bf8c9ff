/*
 * Tests the contest entry and free-ticket forms, opened with intents taken from home page items,
 * against the local server. The shared helpers fill the four contact fields with fixed values,
 * submit, and then check one of three outcomes: field errors set before anything is sent, a toast
 * carrying the server's answer, or the success dialog whose OK opens HomeActivity and finishes the
 * form. A second entry with the same email gets the already-registered toast, and the form keeps
 * its input for another try.
 */
package com.calralix.musicofmadras;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.calralix.musicofmadras.ui.Contest;
import com.calralix.musicofmadras.ui.FreeTicketRegister;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.calralix.musicofmadras.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContestTest {

    /**
     * Runs before every test, since both forms send their entries to this server.
     */
    @Before
    public void server() {
        AppTestSupport.server();
    }

    static EditText field(Activity screen, int id) {
        return screen.findViewById(id);
    }

    /**
     * Fills name, phone, email and pincode with fixed values; the phone is a valid 10-digit number
     * and only the email varies between callers.
     */
    static void fill(Activity screen, int name, int phone, int email, int pincode, String emailText) {
        field(screen, name).setText("Lakshmi R.");
        field(screen, phone).setText("9876543210");
        field(screen, email).setText(emailText);
        field(screen, pincode).setText("600004");
    }

    /** Waits for the registered dialog, checks its text, taps OK: HomeActivity is opened. */
    static void registered(Activity screen, String text) {
        // The dialog appears only once the server's reply has come back, so the wait must come
        // first.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(text, ((TextView) dialog.findViewById(R.id.my_reg_dialog)).getText().toString());
        dialog.findViewById(R.id.buttonOk).performClick();
        // OK must open HomeActivity and finish the form.
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    static void submitAndWaitFor(Activity screen, int button, String toast) {
        // Clears earlier toasts so an old message cannot satisfy the wait.
        ShadowToast.reset();
        screen.findViewById(button).performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aContestEntryIsCheckedSentAndRegistered() {
        // The intent comes from tapping a home page item, so the form gets the same extras the app
        // passes.
        Intent intent = HomeTest.tapItem(HomeTest.home("1"), 1, 0);
        Contest contest = Robolectric.buildActivity(Contest.class, intent).setup().get();
        assertEquals("Season Quiz", field(contest, R.id.cntst_name).getText().toString());
        // an empty answer and a bad phone number are refused before anything is sent
        fill(contest, R.id.cntst_cus_name, R.id.cntst_cus_pone, R.id.cntst_cus_email, R.id.cntst_cus_pincode, "lakshmi@mail.example");
        field(contest, R.id.cntst_cus_pone).setText("12345");
        contest.findViewById(R.id.btnCntstSubmit).performClick();
        assertEquals("Enter your answer", field(contest, R.id.cntst_answer).getError().toString());
        assertEquals("Enter a valid 10 digit mobile number", field(contest, R.id.cntst_cus_pone).getError().toString());
        // Field errors with no dialog show the entry was refused before any request.
        assertNull(ShadowDialog.getLatestDialog());

        field(contest, R.id.cntst_cus_pone).setText("9876543210");
        field(contest, R.id.cntst_answer).setText("Thyagaraja");
        contest.findViewById(R.id.btnCntstSubmit).performClick();
        registered(contest, "SuccessFully Registered Your Contest");
        // A successful entry clears the answer field.
        assertEquals("", field(contest, R.id.cntst_answer).getText().toString());

        // the same email again: already registered, and the form stays for another try
        contest = Robolectric.buildActivity(Contest.class, intent).setup().get();
        fill(contest, R.id.cntst_cus_name, R.id.cntst_cus_pone, R.id.cntst_cus_email, R.id.cntst_cus_pincode, "lakshmi@mail.example");
        field(contest, R.id.cntst_answer).setText("Dikshitar");
        submitAndWaitFor(contest, R.id.btnCntstSubmit, " You have already registered!. ");
        // After the refusal the answer is still there.
        assertEquals("Dikshitar", field(contest, R.id.cntst_answer).getText().toString());
    }

    @Test
    public void theServerRefusesAnEntryWithoutItsContest() {
        // an empty contest id: the server cannot take the entry
        Contest contest = Robolectric.buildActivity(Contest.class, new Intent().putExtra("cont_id", "")).setup().get();
        fill(contest, R.id.cntst_cus_name, R.id.cntst_cus_pone, R.id.cntst_cus_email, R.id.cntst_cus_pincode, "x@mail.example");
        field(contest, R.id.cntst_name).setText("Quiz");
        field(contest, R.id.cntst_answer).setText("Syama Sastri");
        // The toast text is matched exactly, leading space included.
        submitAndWaitFor(contest, R.id.btnCntstSubmit, " Some Technical !!!Error please register After Some Time");

        // no contest id at all: the request cannot be made
        contest = Robolectric.buildActivity(Contest.class).setup().get();
        fill(contest, R.id.cntst_cus_name, R.id.cntst_cus_pone, R.id.cntst_cus_email, R.id.cntst_cus_pincode, "y@mail.example");
        field(contest, R.id.cntst_name).setText("Quiz");
        field(contest, R.id.cntst_answer).setText("Syama Sastri");
        submitAndWaitFor(contest, R.id.btnCntstSubmit, "That didn't work!");
    }

    @Test
    public void freeTicketsForTheEventOfTheirCategoryItem() {
        Intent intent = HomeTest.tapItem(HomeTest.home("1"), 1, 1);
        FreeTicketRegister free = Robolectric.buildActivity(FreeTicketRegister.class, intent).setup().get();
        assertEquals("Free Passes for the Youth Festival",
                ((TextView) free.findViewById(R.id.frtk_eve_name)).getText().toString());
        // Everything valid except the email, which alone must be refused.
        fill(free, R.id.frtk_cus_name, R.id.frtk_cus_pone, R.id.frtk_cus_email, R.id.frtk_cus_pincode, "not-an-email");
        free.findViewById(R.id.btnFrtkSubmit).performClick();
        assertEquals("Enter a valid email address", field(free, R.id.frtk_cus_email).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());

        field(free, R.id.frtk_cus_email).setText("pass@mail.example");
        free.findViewById(R.id.btnFrtkSubmit).performClick();
        registered(free, "SuccessFully Registered Your Free Ticket");

        // A fresh form with the same email must be told it is already registered.
        free = Robolectric.buildActivity(FreeTicketRegister.class, intent).setup().get();
        fill(free, R.id.frtk_cus_name, R.id.frtk_cus_pone, R.id.frtk_cus_email, R.id.frtk_cus_pincode, "pass@mail.example");
        submitAndWaitFor(free, R.id.btnFrtkSubmit, " You have already registered!. ");
    }
}
