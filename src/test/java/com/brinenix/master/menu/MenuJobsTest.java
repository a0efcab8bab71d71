/*
 * Drives the home screen, a category's tabbed menu, the filter dialog, the item detail page and
 * the list steppers through Robolectric, with data served by TestServer. Each test checks the
 * views and the cart table. setUp writes the location preferences the home screen reads, so every
 * test starts at one chosen store. A test builds MainActivity and waits for its category grid. It
 * then taps a category card and builds MenuTabActivity from the intent that tap recorded. The
 * static helpers read tabs, rows, badges, the drawer and the cart back as strings, and compare
 * them with literals. Views are read only after the main looper has been idled, which is why most
 * helpers call idle first.
 */
package com.brinenix.master.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brinenix.master.R;
import com.brinenix.master.TestServer;
import com.brinenix.master.activities.MainActivity;
import com.brinenix.master.activities.MenuTabActivity;
import com.brinenix.master.database.DatabaseHelper;
import com.brinenix.master.fragments.MenuItemDetailPageFragment;
import com.brinenix.master.model.sqlite_db.CartItemsDatabaseModel;
import com.brinenix.master.utils.SharedPreferenceUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 6: home, a category's menu, filter and sort, item detail, and add / + / - from the lists,
 * for a user whose chosen location is Andheri West (store 301 of the stand-in's seed).
 */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

    @Before
    public void setUp() {
        // Must run before any activity is built, since the home grid is filled from the server's
        // reply.
        TestServer.start();
        // What choosing the area Andheri West and "Show menu" store (LocationFinderFragment).
        Context c = RuntimeEnvironment.getApplication();
        SharedPreferenceUtils.setBoolean(c, "is_location_fetched", true);
        // storeId decides which store the server answers for; the error test overwrites it with
        // 999 to get a refusal.
        SharedPreferenceUtils.setString(c, "storeId", "301");
        SharedPreferenceUtils.setString(c, "selectedLocationArea", "Andheri West");
        SharedPreferenceUtils.setString(c, "storeArea", "Andheri West");
        SharedPreferenceUtils.setString(c, "storeCity", "Mumbai");
        SharedPreferenceUtils.setString(c, "storeName", "Taj Resto Andheri");
    }

    @Test
    public void homeShowsCategoriesBannersDrawerAndCartBadge() {
        // The controller is kept so the same activity can be taken through its lifecycle further
        // down.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        RecyclerView grid = awaitGrid(main);
        // The title joins the area and the city written in setUp.
        assertEquals("Andheri West, Mumbai", main.getSupportActionBar().getTitle());
        List<String> categories = new ArrayList<>();
        // Only the grid's laid-out children are read, so the order is the on-screen order.
        for (int i = 0; i < grid.getChildCount(); i++) categories.add(text(grid.getChildAt(i), R.id.txtCategoryName));
        assertEquals("[Starters, Main Course, Desserts]", categories.toString());
        assertEquals("Taj Resto Andheri", text(main.findViewById(R.id.linearLayoutStoreDetails), R.id.textViewStoreName).trim());
        ViewPager banners = main.findViewById(R.id.carousel_view_pager);
        assertEquals(3, banners.getAdapter().getCount());
        // Five seconds of looper time move the carousel exactly one page, from 0 to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, banners.getCurrentItem());

        // drawer() gives the header name, a semicolon and the visible account items; a guest sees
        // only Login.
        assertEquals("Guest; Login", drawer(main));
        // An empty string means the badge view is hidden, so the cart is empty.
        assertEquals("", badge(main, R.id.toolbar, R.id.menu_cart));

        MenuTabActivity menu = openCategory(main, 0);
        // Adding from the menu list writes the cart row while the home activity sits underneath
        // with its old badge.
        row(menu, "Veg Spring Roll").findViewById(R.id.txtAddon).performClick();
        // Taking home back through stop and restart to resumed makes it show the new count, one
        // line.
        home.pause().stop().restart().start().resume();
        assertEquals("1", badge(main, R.id.toolbar, R.id.menu_cart));
    }

    @Test
    public void homeShowsTheErrorViewWhenTheServerRefusesAndRetries() {
        Context c = RuntimeEnvironment.getApplication();
        // Set before the activity is built, so the first request goes out for a store the server
        // refuses.
        SharedPreferenceUtils.setString(c, "storeId", "999");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View error = main.findViewById(R.id.error_view_home);
        // Polls until the error view appears, since the refusal arrives asynchronously.
        TestServer.await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(c.getString(R.string.error_progress_no_data), text(error, R.id.error_progress_message));

        // Restored before Retry, so the retried request reads store 301 again and gets its three
        // categories.
        SharedPreferenceUtils.setString(c, "storeId", "301");
        error.findViewById(R.id.error_progress_retry).performClick();
        assertEquals(3, awaitGrid(main).getAdapter().getItemCount());
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void drawerShowsTheAccountItemsWhenLoggedIn() {
        Context c = RuntimeEnvironment.getApplication();
        // The login flag and first name are all the drawer needs to show the logged-in items.
        SharedPreferenceUtils.setBoolean(c, "is_user_logged_in", true);
        SharedPreferenceUtils.setString(c, "firstName", "Asha");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Asha!; Logout, My Orders, My Wish List", drawer(main));
    }

    @Test
    public void categoryMenuHasATabPerSubcategoryWithItsItems() throws Exception {
        // Position 1 is Main Course, which has two subcategory tabs.
        MenuTabActivity menu = openCategory(home(), 1);
        assertEquals("Main Course", menu.getSupportActionBar().getTitle());
        // Tabs are keyed by title in fragment order, and each row reads name then price.
        assertEquals("{Biryani=[Chicken Biryani ₹ 260, Veg Biryani ₹ 220], Curries=[Butter Chicken ₹ 240, Dal Makhani ₹ 190]}",
                tabs(menu).toString());
        // marks() reports the food-type and spice icons as words, e.g. non-veg plus medium.
        assertEquals("non-veg medium", marks(row(menu, "Chicken Biryani")));
        assertEquals("veg low", marks(row(menu, "Veg Biryani")));
        assertEquals("non-veg low", marks(row(menu, "Butter Chicken")));
        // Only the customisable item shows the label; the other keeps it INVISIBLE, not GONE.
        assertEquals(View.VISIBLE, row(menu, "Butter Chicken").findViewById(R.id.txtCustomAvailable).getVisibility());
        assertEquals(View.INVISIBLE, row(menu, "Dal Makhani").findViewById(R.id.txtCustomAvailable).getVisibility());
    }

    @Test
    public void filterAndSortRebuildTheTabsAndClearResets() {
        MenuTabActivity menu = openCategory(home(), 1);
        // With no filter applied, the filter badge is hidden.
        assertEquals("", badge(menu, R.id.toolbarMenuTabs, R.id.menu_filter));

        View dialog = openFilter(menu);
        RadioGroup types = filterOptions(dialog);
        // Three food-type options: index 0 is All and index 1 is Veg.
        assertEquals(3, types.getChildCount());
        types.getChildAt(1).performClick(); // Veg
        dialog.findViewById(R.id.button_apply).performClick();
        // Veg drops the non-veg rows from each tab and keeps the server's order in what remains.
        assertEquals("{Biryani=[Veg Biryani ₹ 220], Curries=[Dal Makhani ₹ 190]}", tabs(menu).toString());
        // One active choice, so the badge reads 1.
        assertEquals("1", badge(menu, R.id.toolbarMenuTabs, R.id.menu_filter));

        dialog = openFilter(menu);
        types = filterOptions(dialog);
        // Reopening must show the same three buttons, with the earlier Veg still checked.
        assertEquals("the options are not added again", 3, types.getChildCount());
        assertEquals(types.getChildAt(1).getId(), types.getCheckedRadioButtonId());
        // Going back to All while picking a sort still leaves one active choice, so the badge
        // stays at 1.
        types.getChildAt(0).performClick(); // All
        dialog.findViewById(R.id.radio_low_to_high).performClick();
        dialog.findViewById(R.id.button_apply).performClick();
        // Low to high: 220 before 260 in Biryani, and 190 before 240 in Curries.
        assertEquals("{Biryani=[Veg Biryani ₹ 220, Chicken Biryani ₹ 260], Curries=[Dal Makhani ₹ 190, Butter Chicken ₹ 240]}",
                tabs(menu).toString());
        assertEquals("1", badge(menu, R.id.toolbarMenuTabs, R.id.menu_filter));

        dialog = openFilter(menu);
        // The type is left at All, so only the sort direction changes and Curries turns to 240
        // then 190.
        dialog.findViewById(R.id.radio_high_to_low).performClick();
        dialog.findViewById(R.id.button_apply).performClick();
        assertEquals("[Butter Chicken ₹ 240, Dal Makhani ₹ 190]", tabs(menu).get("Curries").toString());

        // Clear restores the unfiltered server order and hides the badge.
        openFilter(menu).findViewById(R.id.button_clear).performClick();
        assertEquals("{Biryani=[Chicken Biryani ₹ 260, Veg Biryani ₹ 220], Curries=[Butter Chicken ₹ 240, Dal Makhani ₹ 190]}",
                tabs(menu).toString());
        assertEquals("", badge(menu, R.id.toolbarMenuTabs, R.id.menu_filter));
    }

    /** Inventory 5.14: the tab selected before filtering may no longer exist afterwards. */
    @Test
    public void filteringAwayTheSelectedTabSelectsARemainingOne() {
        // Position 2 is Desserts, with a Sweets tab and an empty Ice Creams tab.
        MenuTabActivity menu = openCategory(home(), 2);
        TabLayout tabLayout = menu.findViewById(R.id.homeTabLayout);
        assertEquals(2, tabLayout.getTabCount());
        // Selecting the empty tab is the state in which filtering then removes the selected tab.
        tabLayout.getTabAt(1).select(); // Ice Creams, which has no items
        idle();
        assertEquals("{Sweets=[Gulab Jamun ₹ 80, Celebration Cake ₹ 900], Ice Creams=[]}", tabs(menu).toString());

        View dialog = openFilter(menu);
        filterOptions(dialog).getChildAt(1).performClick(); // Veg
        dialog.findViewById(R.id.button_apply).performClick();
        idle();
        // The empty tab is dropped by the filter, and the selection falls back to position 0.
        assertEquals(1, tabLayout.getTabCount());
        assertEquals(0, tabLayout.getSelectedTabPosition());
        assertEquals("{Sweets=[Gulab Jamun ₹ 80, Celebration Cake ₹ 900]}", tabs(menu).toString());
    }

    @Test
    public void itemDetailAddsAndStepsTheCartAndTheListFollows() throws Exception {
        MenuTabActivity menu = openCategory(home(), 0);
        // Tapping the card opens the detail fragment in the same container that held the tabs.
        row(menu, "Veg Spring Roll").findViewById(R.id.cardViewFood).performClick();
        idle();
        Fragment detail = menu.getSupportFragmentManager().findFragmentById(R.id.my_menu_container);
        assertTrue(detail instanceof MenuItemDetailPageFragment);
        View page = detail.getView();
        assertEquals("Veg Spring Roll", text(page, R.id.txtViewItemName));
        assertEquals("Price: ₹ 150", text(page, R.id.txtViewItemPrice));
        // marks() works here too, because the detail page uses the same image ids as a row.
        assertEquals("veg low", marks(page));

        page.findViewById(R.id.btnAddToCart).performClick();
        // One unit at 150 gives a line total of 150, stored with pack 5003 and no options.
        assertEquals("[Veg Spring Roll x1=150 5003 []]", cart());
        assertEquals("1", badge(menu, R.id.toolbarMenuTabs, R.id.menu_cart));
        // Plus updates the existing line to 2 × 150 = 300 rather than adding a second line.
        page.findViewById(R.id.btnQtyAdd).performClick();
        assertEquals("2", text(page, R.id.txtItemQuantity));
        assertEquals("[Veg Spring Roll x2=300 5003 []]", cart());
        // Two minus taps take the quantity from 2 to 0, which deletes the line and brings Add
        // back.
        page.findViewById(R.id.btnQtySubtract).performClick();
        page.findViewById(R.id.btnQtySubtract).performClick();
        assertEquals("[]", cart());
        assertEquals(View.VISIBLE, page.findViewById(R.id.btnAddToCart).getVisibility());
        assertEquals("", badge(menu, R.id.toolbarMenuTabs, R.id.menu_cart));

        // Added again so that the list, once back, has a quantity of 1 to show.
        page.findViewById(R.id.btnAddToCart).performClick();
        // Back pops the detail fragment and returns to the tabs.
        menu.onBackPressed();
        idle();
        // Back on the list the row shows the stepper in place of Add, and its + adds to the same line.
        View springRoll = row(menu, "Veg Spring Roll");
        assertEquals(View.INVISIBLE, springRoll.findViewById(R.id.txtAddon).getVisibility());
        assertEquals("1", text(springRoll, R.id.txtItemQuantity));
        springRoll.findViewById(R.id.btnQtyAdd).performClick();
        assertEquals("[Veg Spring Roll x2=300 5003 []]", cart());
        springRoll.findViewById(R.id.btnQtySubtract).performClick();
        springRoll.findViewById(R.id.btnQtySubtract).performClick();
        assertEquals("[]", cart());

        // Paneer Tikka is customisable; minus on its page only shows a toast and leaves the cart
        // empty.
        row(menu, "Paneer Tikka").findViewById(R.id.cardViewFood).performClick();
        idle();
        menu.getSupportFragmentManager().findFragmentById(R.id.my_menu_container).getView()
                .findViewById(R.id.btnQtySubtract).performClick();
        assertEquals("Go to Cart Screen", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", cart());
    }

    @Test
    public void addPlusAndMinusFromTheItemList() {
        MenuTabActivity menu = openCategory(home(), 0);
        View springRoll = row(menu, "Veg Spring Roll");
        // Add writes one unit and swaps Add for the stepper.
        springRoll.findViewById(R.id.txtAddon).performClick();
        assertEquals(View.VISIBLE, springRoll.findViewById(R.id.linearLayoutStepperCount).getVisibility());
        assertEquals("1", text(springRoll, R.id.txtItemQuantity));
        // From 1: plus, plus, minus leaves 2.
        springRoll.findViewById(R.id.btnQtyAdd).performClick();
        springRoll.findViewById(R.id.btnQtyAdd).performClick();
        springRoll.findViewById(R.id.btnQtySubtract).performClick();
        assertEquals("2", text(springRoll, R.id.txtItemQuantity));
        row(menu, "Chicken 65").findViewById(R.id.txtAddon).performClick();
        // Lines come back in insertion order, and the cart badge counts lines (2), not units (3).
        assertEquals("[Veg Spring Roll x2=300 5003 [], Chicken 65 x1=220 5004 []]", cart());
        assertEquals("2", badge(menu, R.id.toolbarMenuTabs, R.id.menu_cart));

        // A customisable item is never decremented from the list.
        row(menu, "Paneer Tikka").findViewById(R.id.btnQtySubtract).performClick();
        // The toast is the only effect; both lines are unchanged.
        assertEquals("Go to Cart Screen", ShadowToast.getTextOfLatestToast());
        assertEquals("[Veg Spring Roll x2=300 5003 [], Chicken 65 x1=220 5004 []]", cart());
    }

    // ---- helpers, also used by CustomiseAndSearchJobsTest ----

    static void idle() {
        // Runs every task due on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting here means callers can rely on the grid's view holders being bound.
        awaitGrid(main);
        return main;
    }

    private static RecyclerView awaitGrid(MainActivity main) {
        RecyclerView grid = main.findViewById(R.id.recyclerViewCategory);
        // The adapter is set only after the server replies, and a child count above zero means
        // rows are laid out.
        TestServer.await(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        return grid;
    }

    /** Taps the category's card on home and starts the MenuTabActivity it asks for. */
    static MenuTabActivity openCategory(MainActivity main, int position) {
        RecyclerView grid = main.findViewById(R.id.recyclerViewCategory);
        // The view holder exists only for a laid-out position; otherwise this is null and the call
        // throws.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cardViewHome).performClick();
        // Robolectric records the started intent without launching it, so the activity is built
        // from it here.
        Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MenuTabActivity.class.getName(), next.getComponent().getClassName());
        MenuTabActivity menu = Robolectric.buildActivity(MenuTabActivity.class, next).setup().get();
        idle();
        return menu;
    }

    /** The tabs shown, each with its rows' names and prices. */
    static Map<String, List<String>> tabs(MenuTabActivity menu) {
        idle();
        Map<String, List<String>> tabs = new LinkedHashMap<>();
        Fragment home = menu.getSupportFragmentManager().findFragmentById(R.id.my_menu_container);
        // Each tab is a child fragment of the fragment in my_menu_container.
        for (Fragment tab : home.getChildFragmentManager().getFragments()) {
            // Fragments left over from an earlier adapter have no view, or a view no longer
            // attached to the pager, and are skipped.
            if (tab.getView() == null || tab.getView().getParent() == null) continue; // left by an earlier adapter
            List<String> rows = new ArrayList<>();
            RecyclerView list = tab.getView().findViewById(R.id.recycler_menu_list);
            for (int i = 0; i < list.getChildCount(); i++) {
                // Only laid-out children are read; an empty tab yields an empty list, as Ice
                // Creams does.
                rows.add(text(list.getChildAt(i), R.id.txtItemTitle) + " " + text(list.getChildAt(i), R.id.txtItemPrice));
            }
            // The tab's title argument is the key, and LinkedHashMap keeps fragment order; a
            // repeated title would overwrite.
            tabs.put(tab.getArguments().getString("tabTitle"), rows);
        }
        return tabs;
    }

    /** The item row shown on screen (menu list or search results) for the name. */
    static View row(Activity activity, String name) {
        idle();
        // Searches the whole window, so a row in the search results is found as well as one in a
        // tab.
        View row = find(activity.getWindow().getDecorView(), name);
        assertNotNull("no row " + name, row);
        return row;
    }

    private static View find(View view, String name) {
        // Detached rows are skipped, and the first match in depth-first order wins.
        if (view.getId() == R.id.cardViewFood && view.isAttachedToWindow() && text(view, R.id.txtItemTitle).equals(name)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The content of the dialog fragment shown under the tag. */
    static View dialog(FragmentActivity activity, String tag) {
        idle();
        // Looked up by tag, so the name must match the tag used when the dialog was shown.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue(tag + " is not shown", dialog != null && dialog.isAdded());
        return dialog.getView();
    }

    /** The badge's text on an action-view menu item, "" when hidden. */
    static String badge(Activity activity, int toolbar, int item) {
        idle();
        View actionView = ((Toolbar) activity.findViewById(toolbar)).getMenu().findItem(item).getActionView();
        // The cart and filter badges use different count ids inside their action views.
        TextView count = actionView.findViewById(item == R.id.menu_cart ? R.id.txtCartItemCount : R.id.txtFilterCount);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    /** The cart lines in the database: name, quantity, line total, the stored pack's id and the options. */
    static String cart() {
        List<String> lines = new ArrayList<>();
        // A new helper per call reads the table as it is now, including writes made by the
        // activities.
        for (CartItemsDatabaseModel line : new DatabaseHelper(RuntimeEnvironment.getApplication()).getAllCartItems()) {
            List<String> options = new ArrayList<>();
            // An empty addon string is skipped before parsing, since it is not a JSON array.
            if (!line.getAddonList().isEmpty()) {
                for (JsonElement addon : new JsonParser().parse(line.getAddonList()).getAsJsonArray()) {
                    // Option names from every addon are flattened into one list, in stored order.
                    for (JsonElement o : addon.getAsJsonObject().getAsJsonArray("options")) options.add(o.getAsJsonObject().get("name").getAsString());
                }
            }
            // Only the first stored price entry's priceId is reported, e.g. 5003 for the spring
            // roll's one pack.
            String pack = new JsonParser().parse(line.getAvailablePricesJson()).getAsJsonArray().get(0).getAsJsonObject().get("priceId").getAsString();
            lines.add(line.getItemName() + " x" + line.getItemQuantity() + "=" + line.getItemActualPrice() + " " + pack + " " + options);
        }
        return lines.toString();
    }

    static String text(View parent, int id) {
        // Throws if the id is missing or is not a TextView, which fails the test at that point.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String drawer(MainActivity main) {
        NavigationView nav = main.findViewById(R.id.navigation_view);
        // Header name first, then a semicolon, e.g. "Guest;".
        StringBuilder s = new StringBuilder(text(nav.getHeaderView(0), R.id.nav_display_name)).append(";");
        String sep = " ";
        // Items are tested in this fixed order; the first visible one gets a space and later ones
        // a comma, e.g. "; Logout, My Orders, My Wish List".
        for (int id : new int[]{R.id.nav_slider_menu_item6, R.id.nav_slider_menu_item7, R.id.nav_slider_menu_item8, R.id.nav_slider_menu_item11}) {
            if (nav.getMenu().findItem(id).isVisible()) {
                s.append(sep).append(nav.getMenu().findItem(id).getTitle());
                sep = ", ";
            }
        }
        return s.toString();
    }

    private static View openFilter(MenuTabActivity menu) {
        idle();
        ((Toolbar) menu.findViewById(R.id.toolbarMenuTabs)).getMenu().findItem(R.id.menu_filter).getActionView()
                .findViewById(R.id.imgBtnFilterLogo).performClick();
        // The filter icon sits inside the toolbar item's action view, and the dialog it opens is
        // tagged FilterPopup.
        return dialog(menu, "FilterPopup");
    }

    private static RadioGroup filterOptions(View filterDialog) {
        // The first filter row holds the food-type radio group.
        return ((RecyclerView) filterDialog.findViewById(R.id.recyclerViewFilters)).getChildAt(0).findViewById(R.id.radio_filter);
    }

    /** The food-type and spice-level icons the row asked Glide for (Glide's decoding does not run here). */
    private static String marks(View row) throws Exception {
        // Drawable id to word; an icon not listed comes out as "null".
        Map<Integer, String> names = new LinkedHashMap<>();
        names.put(R.drawable.veg_icon, "veg");
        names.put(R.drawable.non_veg_icon, "non-veg");
        names.put(R.drawable.spice_level_low, "low");
        names.put(R.drawable.spice_level_medium, "medium");
        names.put(R.drawable.spice_level_high, "high");
        return names.get(glideModel(row.findViewById(R.id.imageViewType))) + " " + names.get(glideModel(row.findViewById(R.id.imageViewSpiceLevel)));
    }

    private static Object glideModel(View image) throws Exception {
        // The image view's tag holds the image request, and its private field model is read by
        // reflection to get the requested drawable id; getDeclaredField looks only at that exact
        // class.
        Object request = image.getTag();
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    @Test
    public void afterTurningTheScreenTheOldBannersStopAndTheHomeUnderneathShowsItsCategoriesAgain() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        awaitGrid(home.get());
        // Taken before recreate so the pager of the destroyed activity can still be watched.
        ViewPager oldBanners = home.get().findViewById(R.id.carousel_view_pager);
        home.recreate();
        MainActivity main = home.get();
        awaitGrid(main);
        int shown = oldBanners.getCurrentItem();
        // Eleven seconds would move a running carousel on, so an unchanged page shows the old one
        // stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(shown, oldBanners.getCurrentItem());

        // Back shows the home kept across the turn, with a view of its own.
        main.onBackPressed();
        // Back runs its fragment transaction, after which the grid must be filled again.
        idle();
        assertEquals(3, awaitGrid(main).getAdapter().getItemCount());
        assertEquals("Taj Resto Andheri", text(main.findViewById(R.id.linearLayoutStoreDetails), R.id.textViewStoreName).trim());
    }

    /** A filter row bound again, as when scrolled back into view, lists its options once and checks a tapped one. */
    @Test
    public void aFilterRowBoundAgainKeepsOneSetOfOptions() {
        MenuTabActivity menu = openCategory(home(), 1);
        View dialog = openFilter(menu);
        filterOptions(dialog).getChildAt(1).performClick(); // Veg
        RecyclerView filters = dialog.findViewById(R.id.recyclerViewFilters);
        // Notifying and then laying out rebinds the filter row, as scrolling it back into view
        // would.
        filters.getAdapter().notifyDataSetChanged();
        // An exact 1080 × 2000 size lays out and binds the row so that filterOptions can reach it.
        filters.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        filters.layout(0, 0, 1080, 2000);
        RadioGroup types = filterOptions(dialog);
        // The rebound row still holds three options, not six.
        assertEquals(3, types.getChildCount());
        types.getChildAt(1).performClick(); // Veg again
        assertTrue(((RadioButton) types.getChildAt(1)).isChecked());
        dialog.findViewById(R.id.button_apply).performClick();
        assertEquals("{Biryani=[Veg Biryani ₹ 220], Curries=[Dal Makhani ₹ 190]}", tabs(menu).toString());
    }

    /** An item added and stepped up, then taken out of the cart elsewhere, is added again by Add. */
    @Test
    public void addWritesAgainAfterTheCartWasEmptiedElsewhere() {
        MainActivity main = home();
        ((RecyclerView) main.findViewById(R.id.recyclerViewCategory)).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.cardViewHome).performClick();
        // The controller is kept so the menu can be paused and resumed below.
        ActivityController<MenuTabActivity> controller = Robolectric.buildActivity(MenuTabActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup();
        MenuTabActivity menu = controller.get();
        View springRoll = row(menu, "Veg Spring Roll");
        springRoll.findViewById(R.id.txtAddon).performClick();
        springRoll.findViewById(R.id.btnQtyAdd).performClick();
        // Empties the cart table directly, behind the open menu.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).clearCartData();
        controller.pause().resume(); // back from the cart screen, the list is bound again
        springRoll = row(menu, "Veg Spring Roll");
        // After the rebind the row shows Add again, and tapping it writes a fresh line of 1 × 150.
        assertEquals(View.VISIBLE, springRoll.findViewById(R.id.txtAddon).getVisibility());
        springRoll.findViewById(R.id.txtAddon).performClick();
        assertEquals("[Veg Spring Roll x1=150 5003 []]", cart());
        assertEquals("1", text(springRoll, R.id.txtItemQuantity));
    }

    @Test
    public void backLeavesAMenuOpenedWithoutAScreenAndATurnedMenuKeepsOneScreen() {
        // Only a category id is passed, so the activity opens with no menu screen on its back
        // stack.
        Intent unnamed = new Intent(RuntimeEnvironment.getApplication(), MenuTabActivity.class).putExtra("categoryId", "2");
        MenuTabActivity empty = Robolectric.buildActivity(MenuTabActivity.class, unnamed).setup().get();
        // With nothing to pop, back finishes the activity.
        empty.onBackPressed();
        assertTrue(empty.isFinishing());

        ActivityController<MenuTabActivity> controller = Robolectric.buildActivity(MenuTabActivity.class,
                openCategory(home(), 1).getIntent()).setup();
        idle();
        // Recreating the menu must not stack a second copy of its screen: the back stack stays at
        // one entry, and one back finishes.
        MenuTabActivity menu = controller.recreate().get();
        idle();
        assertEquals(1, menu.getSupportFragmentManager().getBackStackEntryCount());
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
    }
}
