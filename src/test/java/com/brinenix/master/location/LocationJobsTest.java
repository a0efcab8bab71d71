/*
 * Walks the location screens with Robolectric against TestServer: the splash's first-run choice,
 * LocationFinderFragment inside GeneralActivity, and the MainActivity it opens on the chosen
 * store. Helpers carry the shared steps. firstRunChoice and editLocation reach the finder, settle
 * waits until its city list stops changing, and pick types a prefix and taps the single match.
 * assertStore reads the saved store preferences, and showsMenu follows the start of MainActivity.
 * Most state passes through SharedPreferenceUtils, which the tests both seed and check. The
 * geocoder test swaps in LocalityGeocoder and calls the private getCityNames through reflection.
 */
package com.brinenix.master.location;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.brinenix.master.R;
import com.brinenix.master.TestServer;
import com.brinenix.master.activities.GeneralActivity;
import com.brinenix.master.activities.MainActivity;
import com.brinenix.master.activities.SplashActivity;
import com.brinenix.master.fragments.HomeFragment;
import com.brinenix.master.fragments.LocationFinderFragment;
import com.brinenix.master.utils.SharedPreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Choosing the location: the first-run choice in SplashActivity, the city and area picked by hand
 * in LocationFinderFragment (from the first run and from MainActivity's edit-location item), and
 * the automatic detection as far as it runs without Google Play services.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationJobsTest {
    /**
     * The toast text the finder shows when a detected city is not among the served ones.
     */
    private static final String NOT_AVAILABLE = "Not Available in this location, Select from the list";

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void manualChoiceKeepsTheAreaPickedFromTheTypedListAndShowsItsStoreMenu() {
        GeneralActivity finder = firstRunChoice(R.id.txtViewSetManualLoc, "detectLocationManual");
        assertNull("manual mode asks for no permission", shadowOf(finder).getLastRequestedPermission());
        assertEquals("Mumbai", text(finder, R.id.autoCompleteCity));

        // Show menu without an area: the screen says so and stays.
        finder.findViewById(R.id.btnShowMenu).performClick();
        // Idling the main looper lets work posted by the click, here the snackbar, run before its
        // text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(finder.getString(R.string.error_empty_string), text(finder, R.id.snackbar_text));
        assertNull(shadowOf(finder).getNextStartedActivity());

        // Typing narrows Mumbai's areas to Bandra West, the second one, shown first in the list.
        pick(finder, R.id.autoTextViewArea, "Band", "Bandra West");
        // Bandra West's store: area 202, store 302, minimum order 300, no dine-in but pick-up.
        assertStore(finder, "202", "302", "300", "false", "true", "Taj Resto Bandra");

        finder.findViewById(R.id.btnShowMenu).performClick();
        MainActivity main = showsMenu(finder, "Bandra West", "Mumbai", "202");
        // The action bar title joins the saved area and city with a comma.
        assertEquals("Bandra West, Mumbai", main.getSupportActionBar().getTitle().toString());
        assertEquals("Snacks", firstCategory(main)); // Taj Resto Bandra's first category
    }

    @Test
    public void editLocationFromMainReturnsOnBackOrSwitchesToAnotherCitysStore() {
        // Seeds the preferences as if a location had been chosen before, so MainActivity starts
        // with Andheri West's store 301 already set.
        SharedPreferenceUtils.setBoolean(RuntimeEnvironment.getApplication(), "is_location_fetched", true);
        SharedPreferenceUtils.setString(RuntimeEnvironment.getApplication(), "selectedLocationArea", "Andheri West");
        for (String[] p : new String[][]{{"storeId", "301"}, {"storeName", "Taj Resto Andheri"},
                {"storeArea", "Andheri West"}, {"storeCity", "Mumbai"}}) {
            SharedPreferenceUtils.setString(RuntimeEnvironment.getApplication(), p[0], p[1]);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        GeneralActivity finder = editLocation(main);
        assertTrue("the up button is offered", (finder.getSupportActionBar().getDisplayOptions()
                & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Back from an edit only finishes the finder; nothing is started and the earlier store id
        // stays.
        finder.onBackPressed();
        assertTrue(finder.isFinishing());
        assertNull(shadowOf(finder).getNextStartedActivity());
        assertEquals("301", SharedPreferenceUtils.getString(finder, "storeId"));

        // The second edit picks the city first, so the area list is Bengaluru's before Kor is
        // typed.
        finder = editLocation(main);
        pick(finder, R.id.autoCompleteCity, "Ben", "Bengaluru");
        pick(finder, R.id.autoTextViewArea, "Kor", "Koramangala");
        assertStore(finder, "203", "303", "150", "true", "false", "Taj Resto Koramangala");
        finder.findViewById(R.id.btnShowMenu).performClick();
        MainActivity koramangala = showsMenu(finder, "Koramangala", "Bengaluru", "203");
        assertEquals("South Indian", firstCategory(koramangala));
    }

    @Test
    public void automaticChoiceAsksForLocationAgainAfterADenialAndFetchesTheCitiesOnceGranted() {
        // The rationale flag is switched on so that a denied request leads to the explanation
        // dialog checked below.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        GeneralActivity finder = firstRunChoice(R.id.btnDetectLocation, "detectLocationAuto");
        // Without Play services, checkPlayServices shows Google's error dialog.
        boolean google = false;
        // Every shown dialog is searched, since the Play services error dialog need not be the
        // latest one.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = d.findViewById(android.R.id.message);
            google |= message != null && message.getText().toString().contains("Google Play services");
        }
        assertTrue(google);
        // Fine and coarse location are requested together in one request, fine first.
        ShadowActivity.PermissionsRequest asked = shadowOf(finder).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, asked.requestedPermissions[1]);
        // The first city is preselected without a word of "not available".
        assertEquals("Mumbai", text(finder, R.id.autoCompleteCity));
        assertFalse(ShadowToast.showedToast(NOT_AVAILABLE));

        // Denied: the rationale explains, and its OK asks again.
        finder.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("These permissions are mandatory for the application. Please allow access.",
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest again = shadowOf(finder).getLastRequestedPermission();
        // A different request object shows that OK asked again instead of the first request being
        // reused.
        assertNotSame(asked, again);

        // Granted: the cities are fetched again and an area can be picked as by hand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Both permissions are granted in the shadow application before the result is delivered,
        // so permission checks the fragment makes afterwards also pass.
        finder.onRequestPermissionsResult(again.requestCode, again.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // settle waits out the repeated city fetch that the grant starts.
        settle(finder);
        assertFalse(ShadowToast.showedToast(NOT_AVAILABLE));
        pick(finder, R.id.autoTextViewArea, "And", "Andheri West");
        assertStore(finder, "201", "301", "200", "true", "true", "Taj Resto Andheri");
    }

    /**
     * Play services can't be had, so its onConnected never comes with a last location. The
     * method it hands that location to, getCityNames, is called here in its place, with
     * Robolectric's Geocoder answering a locality.
     */
    @Test
    @Config(shadows = LocalityGeocoder.class)
    public void geocodedLocalityPreselectsItsCityByAliasOrSaysItIsNotServed() throws Exception {
        // The shadow geocoder answers every lookup with this locality, whatever the coordinates.
        LocalityGeocoder.locality = "Bangalore";
        GeneralActivity finder = locatedAt(12.93, 77.62);
        assertEquals("Bangalore", text(finder, R.id.editTextAutoDetectLoc));
        // The detected text keeps the geocoded name Bangalore while the city field is set to the
        // served city Bengaluru.
        assertEquals("Bengaluru", text(finder, R.id.autoCompleteCity));
        assertFalse(ShadowToast.showedToast(NOT_AVAILABLE));
        pick(finder, R.id.autoTextViewArea, "Kor", "Koramangala");
        // Picking Koramangala then saves its store 303, as the manual flow does.
        assertEquals("303", SharedPreferenceUtils.getString(finder, "storeId"));

        LocalityGeocoder.locality = "Pune";
        locatedAt(18.52, 73.85);
        // Toasts were reset inside locatedAt, so this is the only toast of the Pune run.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(NOT_AVAILABLE, ShadowToast.getTextOfLatestToast());
    }

    /** Auto mode, with the location known before the granted permission fetches the cities. */
    private GeneralActivity locatedAt(double latitude, double longitude) throws Exception {
        // With both permissions denied, the finder's start ends in a permission request, the one
        // answered below once getCityNames has run.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        SharedPreferenceUtils.setString(RuntimeEnvironment.getApplication(), "locationDetection", "detectLocationAuto");
        // Starts the finder directly with the extras the splash sends, backButtonFlag false as on
        // a first run.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeneralActivity.class)
                .putExtra("fragmentName", "fragmentLocationFind").putExtra("backButtonFlag", "false");
        GeneralActivity finder = Robolectric.buildActivity(GeneralActivity.class, intent).setup().get();
        settle(finder);
        // Clears the toasts from startup so callers count only those from the lookup and the
        // grant.
        ShadowToast.reset();
        LocationFinderFragment fragment = (LocationFinderFragment) finder.getSupportFragmentManager()
                .findFragmentById(R.id.general_fragment_container);
        // getCityNames is private, so it is reached by reflection and given the coordinates a
        // location fix would carry.
        Method getCityNames = LocationFinderFragment.class.getDeclaredMethod("getCityNames", double.class, double.class);
        getCityNames.setAccessible(true);
        getCityNames.invoke(fragment, latitude, longitude);
        ShadowActivity.PermissionsRequest asked = shadowOf(finder).getLastRequestedPermission();
        // Grants exactly the permissions that were asked for, then reports both as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        finder.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        settle(finder);
        return finder;
    }

    @Implements(Geocoder.class)
    public static class LocalityGeocoder {
        /**
         * Static, so one value serves every lookup; the test sets it before each locatedAt.
         */
        static String locality;

        @Implementation
        protected static boolean isPresent() {
            // Reports a geocoder as present, so a caller that checks isPresent goes on to the
            // lookup.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the coordinates and maxResults and returns a single address that holds only
            // the locality.
            Address address = new Address(Locale.getDefault());
            address.setLocality(locality);
            return Collections.singletonList(address);
        }
    }

    /** From the splash through the first-run choice to the location finder. */
    private static GeneralActivity firstRunChoice(int choice, String mode) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper clock by three seconds so that work the splash posted with a
        // delay of up to that long has run before a choice is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        splash.findViewById(choice).performClick();
        assertEquals(mode, SharedPreferenceUtils.getString(splash, "locationDetection"));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        // backButtonFlag is false on the first run, while the edit path from MainActivity offers
        // the up button.
        assertEquals("false", next.getStringExtra("backButtonFlag"));
        GeneralActivity finder = Robolectric.buildActivity(GeneralActivity.class, next).setup().get();
        assertTrue(finder.getSupportFragmentManager().findFragmentById(R.id.general_fragment_container)
                instanceof LocationFinderFragment);
        settle(finder);
        return finder;
    }

    private static GeneralActivity editLocation(MainActivity main) {
        // The edit-location menu item starts the finder, and the captured intent is replayed into
        // a new GeneralActivity.
        shadowOf(main).clickMenuItem(R.id.menu_edit);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GeneralActivity.class.getName(), next.getComponent().getClassName());
        GeneralActivity finder = Robolectric.buildActivity(GeneralActivity.class, next).setup().get();
        settle(finder);
        return finder;
    }

    /** Waits for the city list and for every repeated fetch of it to be answered. */
    private static void settle(GeneralActivity finder) {
        final AutoCompleteTextView cities = finder.findViewById(R.id.autoCompleteCity);
        // First waits for any city adapter, then waits until the same adapter object has been seen
        // for 25 polls in a row.
        TestServer.await(() -> cities.getAdapter() != null);
        final Object[] last = {null};
        final int[] quiet = {0};
        TestServer.await(() -> {
            // A new adapter object means another answer arrived and restarts the count: one
            // appearing at poll 10 sets quiet back to 0, and 25 unchanged polls must follow it.
            quiet[0] = cities.getAdapter() == last[0] ? quiet[0] + 1 : 0;
            last[0] = cities.getAdapter();
            return quiet[0] >= 25;
        });
    }

    /** Types the start of a name, then taps the one entry left in the drop-down. */
    private static void pick(Activity activity, int field, String typed, String expected) {
        final AutoCompleteTextView view = activity.findViewById(field);
        // The field is focused before its text is set, as it would be while a user types.
        view.requestFocus();
        view.setText(typed);
        // Filtering runs after the text is set, so this waits until the typed prefix leaves
        // exactly one entry; a prefix matching several would not meet the condition.
        TestServer.await(() -> view.getAdapter().getCount() == 1);
        view.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        // Selecting position 0 and completing acts as a tap on that entry; the idle lets the item
        // handling it triggers run.
        view.setListSelection(0);
        view.performCompletion();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(expected, view.getText().toString());
    }

    private static void assertStore(Activity a, String areaId, String storeId, String minimum, String dineIn,
                                    String pickUp, String storeName) {
        // All six store values are kept as strings, the dine-in and pick-up flags included.
        assertEquals(areaId, SharedPreferenceUtils.getString(a, "areaId"));
        assertEquals(storeId, SharedPreferenceUtils.getString(a, "storeId"));
        assertEquals(minimum, SharedPreferenceUtils.getString(a, "minimumOrderValue"));
        assertEquals(dineIn, SharedPreferenceUtils.getString(a, "storeDineIn"));
        assertEquals(pickUp, SharedPreferenceUtils.getString(a, "storePickUp"));
        assertEquals(storeName, SharedPreferenceUtils.getString(a, "storeName"));
    }

    private static MainActivity showsMenu(GeneralActivity finder, String area, String city, String locationId) {
        Intent next = shadowOf(finder).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(finder.isFinishing());
        assertTrue(SharedPreferenceUtils.getBoolean(finder, "is_location_fetched"));
        assertEquals(area, SharedPreferenceUtils.getString(finder, "selectedLocationArea"));
        assertEquals(city, SharedPreferenceUtils.getString(finder, "selectedLocationCity"));
        assertEquals(locationId, SharedPreferenceUtils.getString(finder, "selectedLocationId"));
        // The captured intent is used to build MainActivity, which has to open on HomeFragment.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainFrame) instanceof HomeFragment);
        return main;
    }

    /** The first category of the home the server sent for the chosen store. */
    private static String firstCategory(MainActivity main) {
        final android.support.v7.widget.RecyclerView grid = main.findViewById(R.id.recyclerViewCategory);
        // The category grid fills only after the home answer has arrived, so this waits for a
        // first child.
        TestServer.await(() -> grid.getChildCount() > 0);
        return text(grid.getChildAt(0), R.id.txtCategoryName);
    }

    private static String text(Activity activity, int id) {
        // Searches from the whole decor view, so views outside the content layout are found too.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void anAreaKeptWhileItsCityIsPickedAgainIsSavedWithItsLocationId() {
        GeneralActivity finder = firstRunChoice(R.id.txtViewSetManualLoc, "detectLocationManual");
        pick(finder, R.id.autoTextViewArea, "Band", "Bandra West");
        // Picking again the city that is already set must keep the chosen area and its location id
        // 202.
        pick(finder, R.id.autoCompleteCity, "Mum", "Mumbai");
        assertEquals("Bandra West", text(finder, R.id.autoTextViewArea));
        finder.findViewById(R.id.btnShowMenu).performClick();
        showsMenu(finder, "Bandra West", "Mumbai", "202");
    }

    @Test
    public void anUnreadableCityListEndsTheWaitAndSaysSo() throws Exception {
        GeneralActivity finder = firstRunChoice(R.id.txtViewSetManualLoc, "detectLocationManual");
        LocationFinderFragment fragment = (LocationFinderFragment) finder.getSupportFragmentManager()
                .findFragmentById(R.id.general_fragment_container);
        // Starts one more city fetch by reflection, which shows a progress dialog until its answer
        // comes.
        Method fetch = LocationFinderFragment.class.getDeclaredMethod("getSupportedLocationsAPI");
        fetch.setAccessible(true);
        fetch.invoke(fragment);
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // TestServer.unreadableAnswer gives this fetch an answer it can't read; the dialog must
        // then close and an Error toast appear.
        TestServer.unreadableAnswer(fragment);
        assertFalse(progress.isShowing());
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        settle(finder); // the server's own answer
    }
}
