/*
 * The tests follow the venue from EventFullView's map icon into MapsActivity. MapsActivity acts as
 * soon as it is created, either starting an ACTION_VIEW geo intent or showing a toast, and then
 * finishing. The first test registers an activity that takes geo URIs so the intent resolves; the
 * second registers none. mapFromEventPage is shared by both and checks that the icon opens
 * MapsActivity.
 */
package com.calralix.musicofmadras;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import static com.calralix.musicofmadras.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The venue map: from the event page, the venue goes to the phone's map app at its coordinates. */
@RunWith(RobolectricTestRunner.class)
public class VenueMapTest {

    @BeforeClass
    public static void startServer() {
        // Runs once for the class, so the server exists before either test loads an event page.
        AppTestSupport.server();
    }

    @Test
    public void theEventPagesMapIconHandsTheVenueToTheMapApp() {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName maps = new ComponentName("example.maps", "example.maps.Map");
        // The package manager must offer an activity that handles geo URIs; without one the intent
        // does not resolve, which is what the second test relies on.
        pm.addActivityIfNotPresent(maps);
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        // Implicit intents passed to startActivity only match filters that include
        // CATEGORY_DEFAULT.
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        pm.addIntentFilterForActivity(maps, geo);

        MapsActivity map = Robolectric.buildActivity(MapsActivity.class, mapFromEventPage("103")).setup().get();
        Intent view = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The URI holds the coordinates, then q= with the same coordinates and the venue name in
        // parentheses, its space encoded as %20.
        assertEquals("geo:13.0339,80.2680?q=13.0339,80.2680(Rasika%20Hall)", view.getDataString());
        assertTrue(map.isFinishing());
    }

    @Test
    public void aPhoneWithoutAMapAppIsToldSo() {
        // Robolectric resets the package manager between tests, so the map app registered by the
        // first test is absent here.
        MapsActivity map = Robolectric.buildActivity(MapsActivity.class, mapFromEventPage("104")).setup().get();
        assertNull(shadowOf(map).getNextStartedActivity());
        assertEquals("No map app to show Mandali Open Stage", ShadowToast.getTextOfLatestToast());
        assertTrue(map.isFinishing());
    }

    /** Opens the event's page, taps its map icon and gives back the MapsActivity intent it starts. */
    private static Intent mapFromEventPage(String eventId) {
        FavouritesTest.signedOutOn("device-map");
        EventFullView page = Robolectric.buildActivity(EventFullView.class,
                new Intent().putExtra("eveid", eventId)).setup().get();
        // Waiting until the artist name is filled means the icon is tapped only after the page has
        // loaded the event.
        waitFor(() -> ((TextView) page.findViewById(R.id.eveArtistName)).length() > 0);
        page.findViewById(R.id.eveMapIcon).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
