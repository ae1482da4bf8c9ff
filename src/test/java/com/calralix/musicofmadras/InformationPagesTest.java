/*
 * Robolectric tests that open HomeActivity information pages through
 * NotificationsAndMyProductsTest.open with a menu item id. For each page they check the toolbar
 * title and some static texts, and that each link span starts a view intent for its address.
 */
package com.calralix.musicofmadras;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.calralix.musicofmadras.NotificationsAndMyProductsTest.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InformationPagesTest {

    /**
     * Both Thiruvaiyaru links must open this same address.
     */
    private static final String FESTIVAL = "http://thiruvaiyaruthyagarajaaradhana.org/";

    @Test
    public void pagesShowTheirTextAndTheirLinksOpenTheSites() {
        HomeActivity store = open(R.id.homeStore);
        assertEquals("Store", title(store));
        assertLink(store, R.id.store1, "the Music of Madras e-shop", "https://www.tickets.example/store.php");

        HomeActivity pass = open(R.id.homeSeasonPass);
        assertEquals("Season Pass", title(pass));
        assertLink(pass, R.id.sp10, "the ticketing portal", "https://www.tickets.example/");
        // The Season Pass page's latest toast is checked after its link has been tapped.
        assertEquals("This", ShadowToast.getTextOfLatestToast());

        HomeActivity tiru = open(R.id.homeTiruvayaru);
        assertEquals("Thiruvaiyaru", title(tiru));
        assertLink(tiru, R.id.tir11, "the festival site for the whole programme", FESTIVAL);
        assertLink(tiru, R.id.tir12, "Official website", FESTIVAL);

        HomeActivity contact = open(R.id.homeContactUs);
        assertEquals("Contact Us", title(contact));
        assertEquals("Music of Madras", text(contact, R.id.contus1));
        assertEquals("Email: contact@concerts.example", text(contact, R.id.contus4));
    }

    private static String title(HomeActivity home) {
        return ((Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString();
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** The page's text holds one link over the words, and a tap on it views the address. */
    private static void assertLink(HomeActivity home, int id, String words, String address) {
        // The cast to Spanned needs text that was set with spans. Exactly one ClickableSpan is
        // allowed, its covered words are compared, and its onClick is called directly to act as a
        // tap on the link.
        TextView view = (TextView) home.findViewById(id);
        Spanned text = (Spanned) view.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals(words, text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[0].onClick(view);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(address, next.getDataString());
    }
}
