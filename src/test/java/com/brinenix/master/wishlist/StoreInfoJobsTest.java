/*
 * Robolectric tests for three drawer screens. Before each test, setUp starts TestServer and writes
 * a chosen store into shared preferences. Each test then builds MainActivity and fires one drawer
 * item. fromDrawer checks that the started intent names GeneralActivity and builds that activity
 * from the intent. The test then checks which fragment fills general_fragment_container, the
 * action bar title, and the views that show the store.
 */
package com.brinenix.master.wishlist;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinenix.master.R;
import com.brinenix.master.TestServer;
import com.brinenix.master.activities.GeneralActivity;
import com.brinenix.master.activities.MainActivity;
import com.brinenix.master.fragments.ContactUsFragment;
import com.brinenix.master.fragments.PrivacyPolicyFragment;
import com.brinenix.master.utils.SharedPreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Contact us, Privacy policy and About us, each opened from MainActivity's drawer. */
@RunWith(RobolectricTestRunner.class)
public class StoreInfoJobsTest {

    @Before
    public void setUp() {
        // The storeLogo value is built from the shop.baseUrl system property, so the logo is an
        // image URL under that base.
        TestServer.start();
        // What picking Bandra West keeps.
        String[][] prefs = {{"storeId", "302"}, {"areaId", "202"}, {"selectedLocationArea", "Bandra West"},
                {"storeName", "Taj Resto Bandra"}, {"storeArea", "Bandra West"}, {"storeCity", "Mumbai"},
                {"storeMobileNo", "9820000302"}, {"storeLogo", System.getProperty("shop.baseUrl") + "images/logo-bandra.png"}};
        // Each pair is a key and a value written to the application's preferences before any
        // activity is built, so the screens read them when they are created.
        for (String[] p : prefs) SharedPreferenceUtils.setString(RuntimeEnvironment.getApplication(), p[0], p[1]);
        SharedPreferenceUtils.setBoolean(RuntimeEnvironment.getApplication(), "is_location_fetched", true);
    }

    @Test
    public void contactUsShowsTheChosenStore() {
        // The fragment found in general_fragment_container shows which screen the drawer item led
        // to.
        GeneralActivity screen = fromDrawer(R.id.nav_slider_menu_item12);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.general_fragment_container)
                instanceof ContactUsFragment);
        assertEquals("Contact Us", screen.getSupportActionBar().getTitle().toString());
        assertEquals("Taj Resto Bandra", text(screen, R.id.et_store_name));
        assertEquals("9820000302", text(screen, R.id.et_phone_no));
        // The address is storeArea and storeCity from setUp, joined by a comma with no space:
        // "Bandra West" + "," + "Mumbai".
        assertEquals("Bandra West,Mumbai", text(screen, R.id.et_address));
        assertNotNull(((ImageView) screen.findViewById(R.id.iv_store_logo)).getDrawable());
        // The store name field must not be focusable, so it shows the store but cannot be typed
        // into.
        assertFalse(screen.findViewById(R.id.et_store_name).isFocusable());
    }

    @Test
    public void privacyPolicyAndAboutUsShowTheAssetPageWithTheAppsNameUnderTheirOwnTitles() {
        // titles[i] goes with items[i]. Both drawer items open the same fragment and differ only
        // in title.
        String[] titles = {"Privacy Policy", "About Us"};
        int[] items = {R.id.nav_slider_menu_item9, R.id.nav_slider_menu_item10};
        for (int i = 0; i < items.length; i++) {
            GeneralActivity screen = fromDrawer(items[i]);
            assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.general_fragment_container)
                    instanceof PrivacyPolicyFragment);
            assertEquals(titles[i], screen.getSupportActionBar().getTitle().toString());
            ShadowWebView.LoadDataWithBaseURL page =
                    shadowOf((WebView) screen.findViewById(R.id.simpleWebView)).getLastLoadDataWithBaseURL();
            assertEquals("file:///android_asset/privacy_policy.html", page.baseUrl);
            // The loaded data must carry the heading with "Taj Resto" and no "%APP_NAME%" left
            // over, so the placeholder was replaced before loading.
            assertTrue(page.data.contains("<h1>Privacy Policy of Taj Resto</h1>"));
            assertFalse(page.data.contains("%APP_NAME%"));
        }
    }

    private static GeneralActivity fromDrawer(int item) {
        // Each call builds a new MainActivity, and setup() runs it through create, start and
        // resume.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        // getNextStartedActivity returns the intent the drawer action started without running it.
        // GeneralActivity is then built from that intent so its extras reach the new screen.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GeneralActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(GeneralActivity.class, next).setup().get();
    }

    private static String text(GeneralActivity activity, int id) {
        // This cast fails if the id names a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
