/*
 * Robolectric tests for the registration form reached from Login's link. They check each field's
 * validation error, the session stored after success, the server's refusal messages and the return
 * to a ticket. The package-visible helpers type, text and error set and read fields of any
 * activity and are imported by other test classes, while fill enters all six fields in form order.
 * Field errors appear synchronously on the click. A submission that passes validation is answered
 * asynchronously with a dialog or a toast, so tests wait for one.
 */
package com.calralix.musicofmadras;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.calralix.musicofmadras.network.SessionManager;
import com.calralix.musicofmadras.ui.Login;
import com.calralix.musicofmadras.ui.Register;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static com.calralix.musicofmadras.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register: the form from Login's link, checked field by field, and the server's answers. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * Runs once for the whole class.
     */
    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Test
    public void aNewMemberRegistersFromLoginAndGoesHome() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // The link finishes Login and starts Register, which the test builds from that intent.
        login.findViewById(R.id.register_link).performClick();
        assertTrue(login.isFinishing());
        Register reg = Robolectric.buildActivity(Register.class, shadowOf(login).getNextStartedActivity()).setup().get();

        // The confirmation differs from the password by one letter.
        fill(reg, "Uma Shankar", "uma.s@example.com", "9822000001", "600017", "veena", "veana");
        reg.findViewById(R.id.reg_btn_subm).performClick();
        // Only the confirmation is flagged, and no dialog appears, so nothing was sent.
        assertEquals("Passwords do not match", error(reg, R.id.reg_conf_pwd));
        assertNull(ShadowDialog.getLatestDialog());

        // Fixing the confirmation alone is enough for the form to submit.
        type(reg, R.id.reg_conf_pwd, "veena");
        reg.findViewById(R.id.reg_btn_subm).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("SuccessFully Registered", ((TextView) dialog.findViewById(R.id.my_reg_dialog)).getText().toString());
        // After success the email field is cleared, while the pincode keeps its value.
        assertEquals("", text(reg, R.id.reg_email));
        assertEquals("600017", text(reg, R.id.reg_pincode));
        SessionManager session = new SessionManager();
        assertEquals("Uma Shankar", session.getPreferences(reg, "userName"));
        assertEquals("uma.s@example.com", session.getPreferences(reg, "userEmail"));
        assertEquals("9822000001", session.getPreferences(reg, "userMobile"));
        // The unique id comes from the server, so only its prefix is checked.
        assertTrue(session.getPreferences(reg, "usrUniqId").startsWith("MOM"));

        // Confirming the dialog starts HomeActivity and finishes Register.
        dialog.findViewById(R.id.buttonOk).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
        assertTrue(reg.isFinishing());
    }

    @Test
    public void eachFieldIsCheckedBeforeAnythingIsSent() {
        Register reg = Robolectric.buildActivity(Register.class).setup().get();
        // Each value breaks a rule: a digit in the name, an email with no top-level part, too few
        // mobile digits, a pincode starting with zero, a password of one space and a mismatched
        // confirmation.
        fill(reg, "R2 D2", "uma@example", "98220", "060001", " ", "x");
        // One click sets all six errors, so validation checks every field rather than stopping at
        // the first failure.
        reg.findViewById(R.id.reg_btn_subm).performClick();
        assertEquals("Enter a name of letters only", error(reg, R.id.reg_name));
        assertEquals("Enter a valid email address", error(reg, R.id.reg_email));
        assertEquals("Enter a valid 10 digit mobile number", error(reg, R.id.reg_mob));
        assertEquals("Enter a valid 6 digit pincode", error(reg, R.id.reg_pincode));
        assertEquals("Enter your password", error(reg, R.id.reg_pwd));
        assertEquals("Passwords do not match", error(reg, R.id.reg_conf_pwd));

        // what the rules allow: an initial's dot, a bracketed and dashed mobile; one error stops the rest
        fill(reg, "T. M Krishna", "tmk@example.com", "(044) 123-4567", "600004", "raga", "rag");
        reg.findViewById(R.id.reg_btn_subm).performClick();
        // The errors from the previous click must be cleared now that these values pass.
        for (int id : new int[] {R.id.reg_name, R.id.reg_email, R.id.reg_mob, R.id.reg_pincode, R.id.reg_pwd}) {
            assertNull(error(reg, id));
        }
        assertEquals("Passwords do not match", error(reg, R.id.reg_conf_pwd));
    }

    @Test
    public void theServersRefusalsShowTheirMessagesAndStoreNothing() throws Exception {
        Register reg = Robolectric.buildActivity(Register.class).setup().get();
        fill(reg, "Anand", "rasika@example.com", "9822000009", "600004", "raga", "raga");
        assertEquals(" Email id Already exist!!!", submitForToast(reg));
        // A new email with a mobile that an existing account already holds is refused as already
        // registered.
        fill(reg, "Anand", "anand.new@example.com", "9800000001", "600004", "raga", "raga");
        assertEquals(" You have already registered!. ", submitForToast(reg));
        AppTestSupport.whileServerAnswers("momnewapi/fileget/register.php", standin.StandInServer.Reply.text("2"), () -> {
            fill(reg, "Anand", "anand.new@example.com", "9822000009", "600004", "raga", "raga");
            assertEquals(" Some Technical !!!Error please register After Some Time", submitForToast(reg));
        });
        // A refused submission leaves the typed email in place, unlike a successful one.
        assertEquals("anand.new@example.com", text(reg, R.id.reg_email));
        // An unrecognised body that is not JSON falls into the generic failure toast.
        AppTestSupport.whileServerAnswers("momnewapi/fileget/register.php", standin.StandInServer.Reply.text("<html>busy</html>"), () ->
                assertEquals("That didn't work!", submitForToast(reg)));
        // None of the refusals stored a user id.
        assertEquals("", new SessionManager().getPreferences(reg, "usrId"));
    }

    @Test
    public void registeringFromATicketGoesBackToIt() {
        // Extras as a ticket screen sends them; Login hands them on to Register, which returns to
        // Ticket after success.
        Intent fromTicket = new Intent().putExtra("evIds", "103").putExtra("evArt", "Meera Raghavan").putExtra("evVen", "Rasika Hall");
        Login login = Robolectric.buildActivity(Login.class, fromTicket).setup().get();
        login.findViewById(R.id.register_link).performClick();
        Intent toRegister = shadowOf(login).getNextStartedActivity();
        Register reg = Robolectric.buildActivity(Register.class, toRegister).setup().get();
        // Mimics a first launch with no push token; registration must still complete.
        ReflectionHelpers.setField(reg, "fcmTokenId", null); // first launch: no push token yet

        fill(reg, "Meena", "meena@example.com", "9822000002", "600018", "mridangam", "mridangam");
        reg.findViewById(R.id.reg_btn_subm).performClick();
        // From a ticket, success starts Ticket directly and shows no dialog.
        waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);
        Intent ticket = shadowOf(reg).getNextStartedActivity();
        assertEquals(Ticket.class.getName(), ticket.getComponent().getClassName());
        assertEquals("103", ticket.getStringExtra("evIds"));
        assertEquals("Rasika Hall", ticket.getStringExtra("evVen"));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("meena@example.com", new SessionManager().getPreferences(reg, "userEmail"));
    }

    private static String submitForToast(Register reg) {
        // Resets the toast record so the wait only sees a toast from this submission.
        ShadowToast.reset();
        reg.findViewById(R.id.reg_btn_subm).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void fill(Register reg, String name, String email, String mobile, String pincode, String pwd, String confirm) {
        type(reg, R.id.reg_name, name);
        type(reg, R.id.reg_email, email);
        type(reg, R.id.reg_mob, mobile);
        type(reg, R.id.reg_pincode, pincode);
        type(reg, R.id.reg_pwd, pwd);
        type(reg, R.id.reg_conf_pwd, confirm);
    }

    /**
     * Sets the text directly, without key events.
     */
    static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when the field shows no error.
     */
    static String error(android.app.Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }
}
