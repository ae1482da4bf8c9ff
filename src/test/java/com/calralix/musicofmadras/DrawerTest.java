/*
 * Checks HomeActivity's navigation drawer. Each menu item either swaps the fragment shown inside
 * HomeActivity or starts another activity, and the header button logs in or out depending on the
 * stored session. Items are picked through the menu's own action dispatch, and started activities
 * are read one at a time from the Robolectric shadow queue. The login state is read when
 * HomeActivity is created, which is why the signed-in case builds a second activity after writing
 * the preferences.
 */
package com.calralix.musicofmadras;

import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calralix.musicofmadras.network.SessionManager;
import com.calralix.musicofmadras.ui.AboutUs;
import com.calralix.musicofmadras.ui.Login;
import com.calralix.musicofmadras.ui.PrivacyPolicy;
import com.calralix.musicofmadras.ui.TermsAndConditions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.calralix.musicofmadras.AppTestSupport.waitFor;
import static com.calralix.musicofmadras.StartTest.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Test
    public void eachItemOpensItsScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        NavigationView nav = home.findViewById(R.id.navigation_view);

        pick(nav, R.id.navigation_item_about);
        waitFor(() -> current(home) instanceof AboutUs);
        // Showing the about page hides the home logo, and picking the home item last brings it
        // back, so the order of the picks matters for these two checks.
        assertEquals(View.GONE, home.homeLogo.getVisibility());
        pick(nav, R.id.navigation_item_terms);
        // Terms and privacy open as separate activities rather than fragments, so they are read
        // from the started-activity queue.
        assertEquals(TermsAndConditions.class.getName(), started(home));
        pick(nav, R.id.navigation_item_privacy);
        assertEquals(PrivacyPolicy.class.getName(), started(home));
        pick(nav, R.id.navigation_item_attachment1);
        waitFor(() -> current(home) instanceof Homepage);
        assertEquals(View.VISIBLE, home.homeLogo.getVisibility());
    }

    @Test
    public void headerLogsInAndOut() {
        HomeActivity guest = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View header = ((NavigationView) guest.findViewById(R.id.navigation_view)).getHeaderView(0);
        Button button = header.findViewById(R.id.hbtn);
        // With no stored user, the button offers Login and the email line stays hidden.
        assertEquals("Login", button.getText().toString());
        assertEquals(View.GONE, header.findViewById(R.id.txtemail).getVisibility());
        button.performClick();
        assertEquals(Login.class.getName(), started(guest));

        SessionManager session = new SessionManager();
        // Storing id, name and email signs in any HomeActivity created afterwards; the guest
        // activity built above is not refreshed.
        session.setPreferences(guest, "usrId", "7");
        session.setPreferences(guest, "userName", "Lakshmi");
        session.setPreferences(guest, "userEmail", "lakshmi@example.com");
        HomeActivity member = Robolectric.buildActivity(HomeActivity.class).setup().get();
        header = ((NavigationView) member.findViewById(R.id.navigation_view)).getHeaderView(0);
        assertEquals("Lakshmi", ((TextView) header.findViewById(R.id.txtemail)).getText().toString());
        button = header.findViewById(R.id.hbtn);
        assertEquals("Logout", button.getText().toString());
        button.performClick();
        // After logout each of the three keys reads as the empty string. The activity then
        // restarts HomeActivity and finishes itself.
        assertEquals("", session.getPreferences(member, "usrId"));
        assertEquals("", session.getPreferences(member, "userName"));
        assertEquals("", session.getPreferences(member, "userEmail"));
        assertEquals(" Successfully Logged Out !!!", ShadowToast.getTextOfLatestToast());
        assertEquals(HomeActivity.class.getName(), started(member));
        assertTrue(member.isFinishing());
    }

    private static void pick(NavigationView nav, int id) {
        // performIdentifierAction runs the same selection handling a tap on the item would, here
        // with no extra flags.
        nav.getMenu().performIdentifierAction(id, 0);
    }

    private static String started(HomeActivity home) {
        // Takes the next started intent off the queue; a pick that starts nothing makes this throw
        // NullPointerException.
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }
}
