/*
 * Robolectric tests for the wish-list hearts on menu rows, the My Wish List screen, the "Ask us"
 * enquiry popup, the logged-out menu, and a recreated wish-list screen. setUp registers a fresh
 * user over HTTP and stores it in preferences as logged in. The tests then drive activities and
 * wait with TestServer.await for replies that arrive asynchronously. wished() reads the server's
 * copy of the list, so each UI step is checked against the server's state. The helpers row, find
 * and heart locate a row by its title text. icon tells the hearts apart by the drawable resource
 * they were made from.
 */
package com.brinenix.master.wishlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinenix.master.R;
import com.brinenix.master.TestServer;
import com.brinenix.master.activities.MainActivity;
import com.brinenix.master.activities.MenuTabActivity;
import com.brinenix.master.activities.MyWishListActivity;
import com.brinenix.master.database.DatabaseHelper;
import com.brinenix.master.utils.Constants;
import com.brinenix.master.utils.SharedPreferenceUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wish list: the heart on the menu's items and the My wish list screen from the drawer.
 * Each test logs in a user of its own, made on the server stand-in, because these jobs change the
 * user's wish list there.
 */
@RunWith(RobolectricTestRunner.class)
public class WishListJobsTest {
    /**
     * This is the id that register returned for this test's user. The seeding posts and wished()
     * send it as userId.
     */
    private String userId;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // System.nanoTime() makes the address differ on every run, so every test gets an account
        // of its own.
        String email = "wish" + System.nanoTime() + "@example.com";
        // post asserts success 1, so a refused registration stops setUp here. The id is read from
        // result.user.userId.
        userId = post("register", "firstName", "Mira", "lastName", "Shah", "mobileNumber", "9000000011",
                "email", email, "password", "mira12345").getAsJsonObject("result").getAsJsonObject("user")
                .get("userId").getAsString();
        // What choosing Andheri West and logging in keep.
        String[][] prefs = {{"storeId", "301"}, {"areaId", "201"}, {"selectedLocationArea", "Andheri West"},
                {"storeName", "Taj Resto Andheri"}, {"storeArea", "Andheri West"}, {"storeCity", "Mumbai"},
                {"userId", userId}, {"emailId", email}, {"firstName", "Mira"}, {"phoneNumber", "9000000011"}};
        // The new user's id and email go into preferences, so the app sends this user's id with
        // its requests.
        for (String[] p : prefs) SharedPreferenceUtils.setString(RuntimeEnvironment.getApplication(), p[0], p[1]);
        SharedPreferenceUtils.setBoolean(RuntimeEnvironment.getApplication(), "is_location_fetched", true);
        // loggedOutTheMenuShowsNoHeartAndNoEnquiryButton turns this flag off again before it
        // builds any activity.
        SharedPreferenceUtils.setBoolean(RuntimeEnvironment.getApplication(), "is_user_logged_in", true);
    }

    @Test
    public void heartOnAMenuItemAddsItToTheWishListAndTakesItOutAgain() throws Exception {
        MenuTabActivity menu = openCategory(home(), 0); // Starters: Veg Starters, Non Veg Starters
        ImageView paneer = heart(row(menu, "Paneer Tikka"));
        ImageView spring = heart(row(menu, "Veg Spring Roll"));
        // When logged in, the heart is shown and starts as icon_love, the drawable for an item not
        // yet wished.
        assertEquals(View.VISIBLE, paneer.getVisibility());
        assertEquals(R.drawable.icon_love, icon(paneer));

        paneer.performClick();
        // Each click answers with one toast. Waiting for the count to reach 1 before the next
        // click makes sure the first reply has arrived.
        TestServer.await(() -> ShadowToast.shownToastCount() == 1);
        spring.performClick();
        TestServer.await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Item added to wish list", ShadowToast.getTextOfLatestToast());
        // The server's list is expected in the order the items were added.
        assertEquals(List.of("1001", "1002"), wished());
        // The row is looked up again instead of reusing paneer, so the check reads whichever view
        // now shows that title.
        assertEquals(R.drawable.icon_love_active, icon(heart(row(menu, "Paneer Tikka"))));

        // Clicking an active heart removes the item, and the reply shows the third toast.
        heart(row(menu, "Paneer Tikka")).performClick();
        TestServer.await(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("Item removed from wish list", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.icon_love, icon(heart(row(menu, "Paneer Tikka"))));
        assertEquals(R.drawable.icon_love_active, icon(heart(row(menu, "Veg Spring Roll"))));
        assertEquals(List.of("1002"), wished());
    }

    @Test
    public void myWishListRemovesTheRowsTappedOneAfterAnotherAndAddsToTheCart() throws Exception {
        // The items are added through the server, not the UI, so the list screen has three rows
        // when it opens.
        for (String item : new String[]{"1002", "1003", "1008"}) {
            post("addItemToWishList", "storeId", "301", "userId", userId, "itemId", item);
        }
        MainActivity main = home();
        android.view.Menu drawer = ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu();
        // The drawer item must be visible to this logged-in user before its action is performed.
        assertTrue(drawer.findItem(R.id.nav_slider_menu_item11).isVisible());
        drawer.performIdentifierAction(R.id.nav_slider_menu_item11, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MyWishListActivity.class.getName(), next.getComponent().getClassName());
        MyWishListActivity list = Robolectric.buildActivity(MyWishListActivity.class, next).setup().get();
        final RecyclerView rows = list.findViewById(R.id.recycler_my_wish_list);
        // The rows arrive after the server answers, so the test waits until three children are
        // laid out.
        TestServer.await(() -> rows.getChildCount() == 3);
        assertEquals("My Wish List", list.getSupportActionBar().getTitle().toString());

        // The middle row, then the last one, which moved up into its place.
        heart(row(list, "Chicken 65")).performClick();
        // The test waits for the row to go before the next tap, so "Dal Makhani" is found in its
        // new place.
        TestServer.await(() -> rows.getChildCount() == 2);
        heart(row(list, "Dal Makhani")).performClick();
        TestServer.await(() -> rows.getChildCount() == 1);
        // Only the seeded id that was never tapped is left on the server, and it is also the one
        // row still shown.
        assertEquals(List.of("1002"), wished());
        assertEquals(List.of("Veg Spring Roll"), titles(rows));

        // The database is read straight after the click, before the looper is idled, so the test
        // expects the item to be stored in DatabaseHelper at once.
        row(list, "Veg Spring Roll").findViewById(R.id.txtAddon).performClick();
        assertEquals(1, new DatabaseHelper(list).getItemTotalQuantityToMain("1002"));
        // Idling the main looper lets queued work run, including the cart badge update, before the
        // badge is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", ((TextView) list.findViewById(R.id.txtCartItemCount)).getText().toString());
    }

    @Test
    public void askingAboutAnItemIsPrefilledFromTheUserAndSentOnceNothingIsEmpty() {
        MenuTabActivity menu = openCategory(home(), 0);
        // txtAddon on this row reads "Ask us", and its click opens the enquiry popup.
        TextView ask = row(menu, "Tandoori Prawns").findViewById(R.id.txtAddon);
        assertEquals("Ask us", ask.getText().toString());
        ask.performClick();
        // Idling lets the dialog's fragment transaction commit, so findFragmentByTag can see the
        // popup.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) menu.getSupportFragmentManager().findFragmentByTag("CustomPopup");
        View form = dialog.getDialog().getWindow().getDecorView();
        assertEquals("Tandoori Prawns", text(form, R.id.tv_item_name));
        assertEquals("Mira", text(form, R.id.et_name));
        assertEquals("9000000011", text(form, R.id.et_phone_no));
        // The email must match the stored preference, which setUp set to the generated address.
        assertEquals(SharedPreferenceUtils.getString(menu, "emailId"), text(form, R.id.et_email_id));

        // No comment: the form says so and sends nothing.
        form.findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The snackbar is found in the dialog's window by its id and the error_empty_string text.
        // The dialog must still be added afterwards.
        assertTrue(find(dialog.getDialog().getWindow().getDecorView(), R.id.snackbar_text,
                menu.getString(R.string.error_empty_string)) != null);
        assertTrue(dialog.isAdded());

        ((TextView) form.findViewById(R.id.et_comments)).setText("Can it be made less spicy?");
        form.findViewById(R.id.btn_submit).performClick();
        // After a valid submit the test waits for the confirmation toast, and the dialog must then
        // be removed.
        TestServer.await(() -> ShadowToast.showedToast("Your Request has been Submitted"));
        assertFalse(dialog.isAdded());
    }

    @Test
    public void loggedOutTheMenuShowsNoHeartAndNoEnquiryButton() {
        // This runs before home() builds any activity, so setUp's logged-in flag never takes
        // effect.
        SharedPreferenceUtils.setBoolean(RuntimeEnvironment.getApplication(), "is_user_logged_in", false);
        MenuTabActivity menu = openCategory(home(), 0);
        assertEquals(View.GONE, heart(row(menu, "Paneer Tikka")).getVisibility());
        // Logged out, the "Ask us" button on Tandoori Prawns becomes INVISIBLE, while the txtAddon
        // on Chicken 65 stays VISIBLE.
        assertEquals(View.INVISIBLE, row(menu, "Tandoori Prawns").findViewById(R.id.txtAddon).getVisibility());
        assertEquals(View.VISIBLE, row(menu, "Chicken 65").findViewById(R.id.txtAddon).getVisibility());
    }

    private static MainActivity home() {
        // The category grid fills only after the server answers, so home() waits until it has at
        // least one child.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView grid = main.findViewById(R.id.recyclerViewCategory);
        TestServer.await(() -> grid.getChildCount() > 0);
        return main;
    }

    private static MenuTabActivity openCategory(MainActivity main, int index) {
        RecyclerView grid = main.findViewById(R.id.recyclerViewCategory);
        // The card inside grid child number index is clicked, and its started intent builds
        // MenuTabActivity.
        grid.getChildAt(index).findViewById(R.id.cardViewHome).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        MenuTabActivity menu = Robolectric.buildActivity(MenuTabActivity.class, next).setup().get();
        // Idling after setup lets the menu's queued loading run before any row is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    /** The list row (a RecyclerView child) that shows the item's title. */
    private static View row(Activity activity, String title) {
        // The whole window is searched, then the loop climbs parents to the view whose parent is a
        // RecyclerView. The title must sit inside a RecyclerView.
        View found = find(activity.getWindow().getDecorView(), R.id.txtItemTitle, title);
        // The message names the missing title, so the test fails on that instead of on a null in
        // the loop.
        assertTrue("no row shows " + title, found != null);
        while (!(found.getParent() instanceof RecyclerView)) found = (View) found.getParent();
        return found;
    }

    private static View find(View view, int id, String text) {
        // The search is depth-first and returns the first match in child order. Any view carrying
        // the id is cast to TextView.
        if (view.getId() == id && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static ImageView heart(View row) {
        return row.findViewById(R.id.iv_add_wishlist);
    }

    private static int icon(ImageView view) {
        // The drawable's shadow reports the resource id it was created from, so hearts are
        // compared by resource, not by pixels.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static List<String> titles(RecyclerView rows) {
        List<String> titles = new ArrayList<>();
        // Only the children currently attached are read, in layout order.
        for (int i = 0; i < rows.getChildCount(); i++) {
            titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.txtItemTitle)).getText().toString());
        }
        return titles;
    }

    /** The user's wish list as the server keeps it. */
    private List<String> wished() throws Exception {
        List<String> ids = new ArrayList<>();
        // The store id "301" matches the store written in setUp. Each element of result
        // contributes its "id".
        for (JsonElement item : post("getWishListItems", "storeId", "301", "userId", userId).getAsJsonArray("result")) {
            ids.add(item.getAsJsonObject().get("id").getAsString());
        }
        return ids;
    }

    private static JsonObject post(String service, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        // form is read as key and value pairs, and only values are URL-encoded. For example,
        // ("storeId","301","itemId","1002") gives "storeId=301&itemId=1002".
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty("shop.baseUrl") + service).openConnection();
        // setDoOutput(true) makes the connection send the body, and HttpURLConnection then uses
        // POST.
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        JsonObject answer = new JsonParser().parse(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject();
        // Every call must answer success 1. A failure message carries the service name and the
        // server's errorMessage.
        assertEquals(service + ": " + answer.get("errorMessage"), 1, answer.get("success").getAsInt());
        return answer;
    }

    @Test
    public void myWishListRemovesTwoRowsTappedBeforeTheFirstReply() throws Exception {
        for (String item : new String[]{"1002", "1003", "1008"}) {
            post("addItemToWishList", "storeId", "301", "userId", userId, "itemId", item);
        }
        MainActivity main = home();
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_slider_menu_item11, 0);
        MyWishListActivity list = Robolectric.buildActivity(MyWishListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        final RecyclerView rows = list.findViewById(R.id.recycler_my_wish_list);
        TestServer.await(() -> rows.getChildCount() == 3);

        // Both taps happen without waiting in between, so the second is made before the first
        // reply arrives. Only "Chicken 65" (1003) should remain.
        heart(row(list, "Veg Spring Roll")).performClick();
        heart(row(list, "Dal Makhani")).performClick();
        TestServer.await(() -> rows.getChildCount() == 1);
        assertEquals(List.of("1003"), wished());
        assertEquals(List.of("Chicken 65"), titles(rows));
    }

    @Test
    public void aTurnedWishListKeepsOneScreenAndBackLeaves() {
        // The intent is built directly with the fragmentName extra, not taken from the drawer.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyWishListActivity.class)
                .putExtra("fragmentName", Constants.FragmentKeyNames.FRAGMENT_MY_WISH_LIST);
        // recreate() destroys and rebuilds the activity. A single back press must then finish it,
        // so no second screen is left behind it.
        MyWishListActivity list = Robolectric.buildActivity(MyWishListActivity.class, intent).setup().recreate().get();
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }
}
