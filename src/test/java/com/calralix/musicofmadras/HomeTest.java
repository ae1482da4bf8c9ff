package com.calralix.musicofmadras;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calralix.musicofmadras.network.SessionManager;
import com.calralix.musicofmadras.ui.Contest;
import com.calralix.musicofmadras.ui.FreeTicketRegister;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.calralix.musicofmadras.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void server() {
        AppTestSupport.server();
    }

    /** HomeActivity on the API of the given applocType, once the home categories have shown. */
    static HomeActivity home(String applocType) {
        new SessionManager().setPreferences(RuntimeEnvironment.getApplication(), "applocType", applocType);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        waitFor(() -> sections(home).getChildCount() > 0);
        return home;
    }

    static LinearLayout sections(HomeActivity home) {
        return home.findViewById(R.id.homeCategList);
    }

    /** Taps item i of section s of the home page and returns the screen it opens. */
    static Intent tapItem(HomeActivity home, int s, int i) {
        RecyclerView items = (RecyclerView) sections(home).getChildAt(2 * s + 1);
        waitFor(() -> items.getChildCount() > i);
        items.getChildAt(i).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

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
}
