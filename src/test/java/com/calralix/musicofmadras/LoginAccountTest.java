package com.calralix.musicofmadras;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.TextView;

import com.calralix.musicofmadras.network.SessionManager;
import com.calralix.musicofmadras.ui.EditAccount;
import com.calralix.musicofmadras.ui.ForgotPassword;
import com.calralix.musicofmadras.ui.Login;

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

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.StandInServer;

import static com.calralix.musicofmadras.AppTestSupport.waitFor;
import static com.calralix.musicofmadras.AppTestSupport.whileServerAnswers;
import static com.calralix.musicofmadras.RegisterTest.error;
import static com.calralix.musicofmadras.RegisterTest.text;
import static com.calralix.musicofmadras.RegisterTest.type;
import static com.calralix.musicofmadras.StartTest.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, the forgotten password, and My account with its edit and log out. */
@RunWith(RobolectricTestRunner.class)
public class LoginAccountTest {

    /**
     * One SessionManager serves every test; it reads and writes preferences through whatever
     * context is passed, so the same instance works across the activities each test builds.
     */
    private final SessionManager session = new SessionManager();

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Test
    public void aMemberLogsInFromTheDrawerAndTheHeaderShowsTheName() {
        HomeActivity guest = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A guest's header button starts Login, and the test builds that Login from the captured
        // intent.
        header(guest).findViewById(R.id.hbtn).performClick();
        Login login = Robolectric.buildActivity(Login.class, shadowOf(guest).getNextStartedActivity()).setup().get();
        type(login, R.id.log_usr, "rasika@example");
        type(login, R.id.log_pwd, "music123");
        // An email with no top-level part is refused by the form itself before any request, so the
        // error can be read without waiting.
        login.findViewById(R.id.log_btn_subm).performClick();
        assertEquals("Enter a valid email address", error(login, R.id.log_usr));

        // Only the email is corrected; the password typed earlier stays in its field.
        type(login, R.id.log_usr, "rasika@example.com");
        Dialog dialog = submit(login);
        assertEquals("SuccessFully Logged in", ((TextView) dialog.findViewById(R.id.my_reg_dialog)).getText().toString());
        // A successful login clears the email field while the dialog is still showing.
        assertEquals("", text(login, R.id.log_usr));
        assertEquals("1", session.getPreferences(login, "usrId"));
        assertEquals("MOM0001", session.getPreferences(login, "usrUniqId"));
        assertEquals("9800000001", session.getPreferences(login, "userMobile"));

        // Confirming the dialog finishes Login and starts a new HomeActivity whose header reads
        // the stored name and offers Logout.
        dialog.findViewById(R.id.buttonOk).performClick();
        assertTrue(login.isFinishing());
        HomeActivity member = Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        assertEquals("Anand Rao", ((TextView) header(member).findViewById(R.id.txtemail)).getText().toString());
        assertEquals("Logout", ((TextView) header(member).findViewById(R.id.hbtn)).getText().toString());
    }

    @Test
    public void aForgottenPasswordIsSentForAKnownEmailOnly() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // The forgot link finishes Login instead of stacking on it.
        login.findViewById(R.id.forgot_link).performClick();
        assertTrue(login.isFinishing());
        ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class, shadowOf(login).getNextStartedActivity()).setup().get();

        type(forgot, R.id.forgot_email, "nobody@example.com");
        forgot.findViewById(R.id.forgot_btn_send).performClick();
        // The unknown-email reply comes back later as a toast and leaves the screen open for
        // another try.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(" No account with this email ...Kindly check", ShadowToast.getTextOfLatestToast());
        assertFalse(forgot.isFinishing());

        // The email carries a trailing space and the send still succeeds. On success the screen
        // finishes itself, which is what the wait below uses as its signal.
        type(forgot, R.id.forgot_email, "rasika@example.com ");
        forgot.findViewById(R.id.forgot_btn_send).performClick();
        waitFor(forgot::isFinishing);
        assertEquals(" A new password has been sent to your email", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myAccountShowsTheMemberSavesEditsThatLoginReturnsAndLogsOut() throws Exception {
        // Registers a fresh member straight over HTTP, bypassing the Register screen, so this
        // account starts with a known name, mobile and pincode.
        post("momnewapi/fileget/register.php", "regName=Veena Devi&regMobi=9833000001&regEmail=veena@example.com&regPinc=600020&regpwd=tambura");
        // logIn stores the session in preferences, and the HomeActivity built next reads it from
        // there.
        logIn("veena@example.com", "tambura");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View account = openMyAccount(home);
        assertEquals("Veena Devi", shown(account, R.id.uname));
        assertEquals("veena@example.com", shown(account, R.id.uemail));
        assertEquals("9833000001", shown(account, R.id.upone));
        assertEquals("600020", shown(account, R.id.upincode));

        // The edit button starts EditAccount, whose fields are filled from the same stored values.
        account.findViewById(R.id.myacc).performClick();
        EditAccount edit = Robolectric.buildActivity(EditAccount.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("Veena Devi", text(edit, R.id.edit_name));
        type(edit, R.id.edit_name, "Veena Iyer");
        type(edit, R.id.edit_pincode, "600028");
        // A successful save finishes the screen, so the wait on isFinishing marks the server's
        // answer.
        edit.findViewById(R.id.edit_btn_save).performClick();
        waitFor(edit::isFinishing);
        assertEquals(" Account updated", ShadowToast.getTextOfLatestToast());

        // Blanking the stored name proves that the next login writes the edited name from the
        // server's reply, not from whatever the edit left in preferences.
        session.setPreferences(home, "userName", "");
        logIn("veena@example.com", "tambura");
        assertEquals("Veena Iyer", session.getPreferences(home, "userName"));
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        account = openMyAccount(again);
        assertEquals("Veena Iyer", shown(account, R.id.uname));
        assertEquals("600028", shown(account, R.id.upincode));

        // Logout clears the stored ids, starts a fresh HomeActivity and finishes this one within
        // the click, so the checks below need no wait.
        account.findViewById(R.id.mylogout).performClick();
        assertEquals(" Successfully Logged Out !!!", ShadowToast.getTextOfLatestToast());
        assertEquals("", session.getPreferences(again, "usrId"));
        assertEquals("", session.getPreferences(again, "userEmail"));
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void aWrongPasswordOrAServerErrorStoresNothing() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.log_usr, "rasika@example.com");
        // An empty password is refused with a field error before anything is sent.
        type(login, R.id.log_pwd, "");
        login.findViewById(R.id.log_btn_subm).performClick();
        assertEquals("Enter your password", error(login, R.id.log_pwd));

        // A near-miss password reaches the server, which answers with the wrong-credentials toast.
        type(login, R.id.log_pwd, "music12");
        assertEquals(" Wrong Credentials ...Kindly check ", submitForToast(login));
        // While the login path answers with the text 2, the screen shows the technical-error
        // toast.
        whileServerAnswers("momnewapi/fileget/login.php", StandInServer.Reply.text("2"), () ->
                assertEquals(" Some Technical !!!Error please register After Some Time", submitForToast(login)));
        // An HTTP 500 takes the request's error path and the generic failure toast; the typed
        // password is kept afterwards.
        whileServerAnswers("momnewapi/fileget/login.php", new StandInServer.Reply(500, "text/plain", new byte[] {'!'}), () ->
                assertEquals("That didn't work!", submitForToast(login)));
        assertEquals("music12", text(login, R.id.log_pwd));
        // A body that is neither a known code nor JSON ends in the same generic toast as a server
        // error.
        whileServerAnswers("momnewapi/fileget/login.php", StandInServer.Reply.text("<html>busy</html>"), () ->
                assertEquals("That didn't work!", submitForToast(login)));
        // None of the failed attempts stored a user id.
        assertEquals("", session.getPreferences(login, "usrId"));
    }

    @Test
    public void loggingInFromATicketGoesBackToIt() {
        // Extras as a ticket screen passes them when it sends a guest to log in; Login must carry
        // them back.
        Intent fromTicket = new Intent().putExtra("evIds", "103").putExtra("evDate", "2026-12-20");
        Login login = Robolectric.buildActivity(Login.class, fromTicket).setup().get();
        // Clears the push token to mimic a first launch; the login must still go through.
        ReflectionHelpers.setField(login, "fcmTokenId", null); // first launch: no push token yet
        type(login, R.id.log_usr, "rasika@example.com");
        type(login, R.id.log_pwd, "music123");
        login.findViewById(R.id.log_btn_subm).performClick();
        // When ticket extras are present, success starts Ticket directly instead of showing the
        // dialog, so the wait watches for a started activity.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent ticket = shadowOf(login).getNextStartedActivity();
        assertEquals(Ticket.class.getName(), ticket.getComponent().getClassName());
        assertEquals("103", ticket.getStringExtra("evIds"));
        assertEquals("2026-12-20", ticket.getStringExtra("evDate"));
        assertEquals("Anand Rao", session.getPreferences(login, "userName"));
    }

    @Test
    public void anEditOfAnUnknownAccountIsRefused() {
        session.setPreferences(RuntimeEnvironment.getApplication(), "usrId", "999");
        EditAccount edit = Robolectric.buildActivity(EditAccount.class).setup().get();
        // Saving unchanged fields still sends the request, and the refusal keeps the screen open.
        edit.findViewById(R.id.edit_btn_save).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(" Account not found ...Kindly login again", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    /**
     * Clicks submit and returns the latest dialog. ShadowDialog keeps its latest dialog across
     * calls, so callers needing a fresh one reset it first, as logIn does.
     */
    private static Dialog submit(Login login) {
        login.findViewById(R.id.log_btn_subm).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Logs in through a throwaway Login activity; only the preferences it writes matter to the
     * caller.
     */
    private static void logIn(String email, String password) {
        // Without this reset, a dialog left by an earlier login would satisfy the wait at once,
        // before the new reply was stored.
        ShadowDialog.reset();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.log_usr, email);
        type(login, R.id.log_pwd, password);
        submit(login);
    }

    private static String submitForToast(Login login) {
        // Resets the toast record so the wait sees only the toast this submission produces.
        ShadowToast.reset();
        login.findViewById(R.id.log_btn_subm).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The my-account views live in the Settings fragment; the wait covers the fragment change the
     * click starts.
     */
    private static View openMyAccount(HomeActivity home) {
        home.findViewById(R.id.homeSettings).performClick();
        waitFor(() -> current(home) instanceof Settings);
        return current(home).getView();
    }

    /**
     * The drawer's first header view, which holds the member's name and the log in/out button.
     */
    private static View header(HomeActivity home) {
        return ((NavigationView) home.findViewById(R.id.navigation_view)).getHeaderView(0);
    }

    private static String shown(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(QuickstartPreferences.SERVER_URL + path).openConnection();
        // setDoOutput makes the connection send the form as a POST body.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response is what completes the exchange; an HTTP error status throws here
        // instead of returning a body.
        try (InputStream in = c.getInputStream()) {
            assertTrue(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).has("usr_id"));
        }
    }
}
