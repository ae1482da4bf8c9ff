/*
 * Four Robolectric tests cover app-wide behaviour. They check that the launcher choice is saved
 * and opens the home page, and that back on HomeActivity returns to the home page before asking
 * for a second press to exit. They also check that a lost connection shows a notice on the screen
 * in front, and that MyExceptionHandler reports a crash to the server and restarts HomeActivity.
 * current() reads the fragment in frame_container, and back() sends a full back key press; both
 * are used by the back test.
 */
package com.calralix.musicofmadras;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.calralix.musicofmadras.network.MyExceptionHandler;
import com.calralix.musicofmadras.network.SessionManager;
import com.calralix.musicofmadras.ui.AboutUs;
import com.calralix.musicofmadras.ui.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

import static com.calralix.musicofmadras.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherChoiceOpensTheHomePage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The Thiru choice is expected to save "2" under applocType through SessionManager, finish
        // the launcher and start HomeActivity.
        main.findViewById(R.id.mainThiru).performClick();

        assertEquals("2", new SessionManager().getPreferences(main, "applocType"));
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        // HomeActivity is built from the recorded intent, so it sees exactly what the launcher
        // passed.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertTrue(current(home) instanceof Homepage);
        assertEquals(View.VISIBLE, home.homeLogo.getVisibility());
        home.findViewById(R.id.homeSearch).performClick();
        assertEquals(SearchView.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backLeavesAnotherScreenForHomeThenExitsOnTheSecondPress() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        // About Us from the drawer, then back: the home page again, the app stays
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu()
                .performIdentifierAction(R.id.navigation_item_about, 0);
        // The drawer swaps fragments asynchronously, so the test waits for About Us to occupy
        // frame_container before pressing back.
        waitFor(() -> current(home) instanceof AboutUs);
        back(home);
        waitFor(() -> current(home) instanceof Homepage);
        assertEquals(View.VISIBLE, home.homeLogo.getVisibility());

        // On the home page the first press only shows the toast and starts nothing; the second
        // press starts an intent in the HOME category, which sends the user to the device's home
        // screen.
        back(home);
        assertEquals("Please Double click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(current(home) instanceof Homepage);
        back(home);
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void losingTheNetworkShowsTheNoticeOnTheScreenInFront() {
        Login login = Robolectric.buildActivity(Login.class).setup().resume().get();
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, and the broadcast below is what
        // makes the app's receiver notice the change.
        shadowOf(cm).setActiveNetworkInfo(null);
        login.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> {
            TextView text = login.findViewById(android.support.design.R.id.snackbar_text);
            return text != null && text.getText().toString().equals("Sorry! No Internet Connection");
        });
        // The notice must not leave the window untouchable: the FLAG_NOT_TOUCHABLE bit has to be
        // clear.
        assertTrue((login.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0);
    }

    @Test
    public void aCrashSendsItsReportAndOpensTheHomeScreenAgain() {
        // The stored user id "7" is expected to come back as the report's userid, so the first
        // report reads "7 boom".
        new SessionManager().setPreferences(RuntimeEnvironment.getApplication(), "usrId", "7");
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // CopyOnWriteArrayList lets the route add reports from whatever thread serves the request
        // while waitFor reads the list on the test thread.
        List<String> reports = new CopyOnWriteArrayList<>();
        String path = "momnewapi/fileget/crash_insert.php";
        // route() returns the handler it replaces; it is put back in the finally block below so
        // later tests get the server's usual reply for this path.
        StandInServer.Handler own = AppTestSupport.server().route(path, r -> {
            reports.add(r.get("userid") + " " + r.get("thrdDetails"));
            return StandInServer.Reply.text("1");
        });
        // the handler ends the process; here its System.exit is refused instead
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            new MyExceptionHandler(login).uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            // This line runs only if the handler returns without trying to exit.
            fail("the process should end");
        } catch (SecurityException exit) {
            assertEquals("exit 1", exit.getMessage());
        } finally {
            // Removing the manager here means later code in the JVM can exit normally again.
            System.setSecurityManager(null);
        }
        try {
            // The report can arrive after the handler has tried to exit, so the test waits for it.
            waitFor(() -> !reports.isEmpty());
        } finally {
            AppTestSupport.server().route(path, own);
        }
        assertEquals("7 boom", reports.get(0));
        assertTrue(login.isFinishing());
        Intent again = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), again.getComponent().getClassName());
        // The default of false makes the assertion fail when the crash extra is missing.
        assertTrue(again.getBooleanExtra("crash", false));
    }

    /**
     * Returns null when no fragment sits in frame_container.
     */
    static android.support.v4.app.Fragment current(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /**
     * Both halves are needed: Activity only calls onBackPressed on the key up that follows a
     * tracked key down.
     */
    private static void back(HomeActivity home) {
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
