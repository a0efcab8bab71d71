/*
 * Robolectric tests that drive the app's start screens against TestServer and print each screen
 * they reach. They cover a first run that picks a manual location and sees the city list, and a
 * returning user sent to MainActivity. They also check how the home screen shows a stored store
 * name and area, and the back stack after the home screen is recreated. Preferences set through
 * SharedPreferenceUtils decide which path the start takes.
 */
package com.brinenix.master;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.AutoCompleteTextView;

import com.brinenix.master.activities.GeneralActivity;
import com.brinenix.master.activities.MainActivity;
import com.brinenix.master.activities.SplashActivity;
import com.brinenix.master.fragments.DetectLocationHomeFragment;
import com.brinenix.master.fragments.LocationFinderFragment;
import com.brinenix.master.utils.SharedPreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Android launches SplashActivity. Prints each screen it reaches, so that it also serves
 * as the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        // Started before each test, ahead of building any activity.
        TestServer.start();
    }

    @Test
    public void firstRunAsksHowToDetectTheLocationThenShowsTheCities() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("Screen: " + visible(splash));
        // Advances the main looper's clock by three seconds, so tasks the splash screen posted
        // with a delay up to that run before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Fragment detect = splash.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(detect instanceof DetectLocationHomeFragment);
        System.out.println("Screen: " + visible(splash) + " with '"
                + text(splash, R.id.btnDetectLocation) + "' and '" + text(splash, R.id.txtViewSetManualLoc) + "'");

        splash.findViewById(R.id.txtViewSetManualLoc).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GeneralActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Robolectric records a started activity instead of launching it, so the next activity is
        // built here from the recorded intent, extras included.
        final GeneralActivity general = Robolectric.buildActivity(GeneralActivity.class, next).setup().get();
        final Fragment finder = general.getSupportFragmentManager().findFragmentById(R.id.general_fragment_container);
        assertTrue(finder instanceof LocationFinderFragment);
        final AutoCompleteTextView cities = (AutoCompleteTextView) general.findViewById(R.id.autoCompleteCity);
        // The city list arrives from the server asynchronously, so the test waits until the
        // adapter exists and holds at least one city.
        TestServer.await(() -> cities.getAdapter() != null && cities.getAdapter().getCount() > 0);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            // Puts no separator before the first name, giving for example "A, B, C".
            names.append(i == 0 ? "" : ", ").append(cities.getAdapter().getItem(i));
        }
        System.out.println("Screen: " + visible(general) + " with the cities " + names);
        assertTrue(names.toString().contains("Mumbai"));
    }

    @Test
    public void returningUserGoesStraightToMain() {
        // Marks the location as already found, which the assertion below shows sends the splash
        // screen to MainActivity instead of the location choice.
        SharedPreferenceUtils.setBoolean(RuntimeEnvironment.getApplication(), "is_location_fetched", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("Screen: " + visible(main));
    }

    private static String visible(android.support.v7.app.AppCompatActivity activity) {
        // Gives the activity's simple class name followed by each attached fragment's, for example
        // "SplashActivity / DetectLocationHomeFragment".
        StringBuilder s = new StringBuilder(activity.getClass().getSimpleName());
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            s.append(" / ").append(f.getClass().getSimpleName());
        }
        return s.toString();
    }

    private static String text(android.app.Activity activity, int id) {
        // Assumes the id names a TextView in the activity; otherwise the cast or the null view
        // throws.
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aStoreNameWithTwoSpacesIsShownOnTheHomeScreen() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Stores a chosen area and store, with the store name in lowercase and two spaces between
        // its words.
        SharedPreferenceUtils.setString(app, "selectedLocationArea", "Andheri West");
        SharedPreferenceUtils.setString(app, "storeId", "301");
        SharedPreferenceUtils.setString(app, "storeCity", "mumbai");
        SharedPreferenceUtils.setString(app, "storeArea", "andheri west");
        SharedPreferenceUtils.setString(app, "storeName", "taj  resto");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.await(() -> !text(main, R.id.textViewStoreName).isEmpty());
        // The expected text has each word capitalized, both spaces kept and one trailing space
        // added, for the name and the area alike.
        assertEquals("Taj  Resto ", text(main, R.id.textViewStoreName));
        assertEquals("Andheri West ", text(main, R.id.textViewStoreArea));
    }

    @Test
    public void aTurnedHomeScreenKeepsOneHomeAndBackLeaves() {
        SharedPreferenceUtils.setBoolean(RuntimeEnvironment.getApplication(), "is_location_fetched", true);
        // recreate destroys and rebuilds the activity as a configuration change would, and the
        // back stack must still hold exactly one entry afterwards.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
        // With that single entry, one back press must finish the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
