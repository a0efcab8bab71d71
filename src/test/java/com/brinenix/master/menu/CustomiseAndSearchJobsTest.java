/*
 * Robolectric tests drive the menu list, the item detail, the customisation popup and the search
 * screen through their views, against the local TestServer, and check the stored cart after each
 * step. Each test begins with home() and either opens a category or starts search. It then taps
 * buttons and compares shown texts, the cart string from MenuJobsTest.cart() and the toolbar badge
 * with fixed values. Nested dialogs are found by their fragment tags. The pick helpers confirm
 * each dialog and call idle() before returning, so the popup total read next already includes the
 * choice.
 */
package com.brinenix.master.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.brinenix.master.R;
import com.brinenix.master.TestServer;
import com.brinenix.master.activities.GeneralActivity;
import com.brinenix.master.activities.MainActivity;
import com.brinenix.master.activities.MenuTabActivity;
import com.brinenix.master.adapter.AddonAdapter;
import com.brinenix.master.database.DatabaseHelper;
import com.brinenix.master.dialogfragments.DialogCustomizationPopupFragment;
import com.brinenix.master.fragments.MenuPageTabsHomeFragment;
import com.brinenix.master.fragments.SearchFragment;
import com.brinenix.master.model.payment_param.OptionsModel;
import com.brinenix.master.model.response.Addon;
import com.brinenix.master.model.response.AvailablePrice;
import com.brinenix.master.model.response.Option;
import com.brinenix.master.utils.SharedPreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.brinenix.master.menu.MenuJobsTest.badge;
import static com.brinenix.master.menu.MenuJobsTest.cart;
import static com.brinenix.master.menu.MenuJobsTest.dialog;
import static com.brinenix.master.menu.MenuJobsTest.home;
import static com.brinenix.master.menu.MenuJobsTest.idle;
import static com.brinenix.master.menu.MenuJobsTest.openCategory;
import static com.brinenix.master.menu.MenuJobsTest.row;
import static com.brinenix.master.menu.MenuJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 7: customising an item (pack size, single- and multi-select addons) from the menu list and
 * the item detail, and searching from MainActivity and MenuTabActivity, in store 301.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomiseAndSearchJobsTest {

    /**
     * Runs before each test. It starts the server and writes the location flag and the store 301
     * details into shared preferences, so every test begins from the same settings.
     */
    @Before
    public void setUp() {
        // The server is started before any activity is built, so requests made while screens open
        // have something to answer them.
        TestServer.start();
        Context c = RuntimeEnvironment.getApplication();
        SharedPreferenceUtils.setBoolean(c, "is_location_fetched", true);
        SharedPreferenceUtils.setString(c, "storeId", "301");
        SharedPreferenceUtils.setString(c, "selectedLocationArea", "Andheri West");
        SharedPreferenceUtils.setString(c, "storeArea", "Andheri West");
        SharedPreferenceUtils.setString(c, "storeCity", "Mumbai");
        SharedPreferenceUtils.setString(c, "storeName", "Taj Resto Andheri");
    }

    @Test
    public void customiseFromTheMenuListMakesOneLinePerChoice() {
        // Category index 1 is the one whose rows include Chicken Biryani and Veg Biryani, as the
        // later asserts show.
        MenuTabActivity menu = openCategory(home(), 1);
        View biryani = row(menu, "Chicken Biryani");
        // For this item, tapping txtAddon opens the CustomPopup dialog instead of adding at once.
        // The asserts below check that nothing reaches the cart until Add is pressed.
        biryani.findViewById(R.id.txtAddon).performClick();
        View popup = dialog(menu, "CustomPopup");
        assertEquals("Chicken Biryani", text(popup, R.id.textViewTitle));
        // 260 is the item's own price before any pack size or addon is chosen.
        assertEquals("₹ 260", text(popup, R.id.textViewTotalPrice));
        popup.findViewById(R.id.btnCancel).performClick();
        assertEquals("[]", cart());

        biryani.findViewById(R.id.txtAddon).performClick();
        popup = dialog(menu, "CustomPopup");
        // Pack index 1 is Family Pack. Its 650 replaces the base price in the total rather than
        // adding to it.
        pickPackSize(menu, popup, 1);
        assertEquals("Family Pack ₹ 650", text(popup, R.id.textViewPriceTitle) + " ₹ " + text(popup, R.id.textViewAvailablePrice));
        assertEquals("₹ 650", text(popup, R.id.textViewTotalPrice));
        pickAddon(menu, popup, 0, 1);    // Spice: Hot (0)
        pickAddon(menu, popup, 1, 0, 1); // Extras: Boiled Egg (20) and Raita (40)
        // 650 for the pack + 0 for Hot + 20 + 40 for the extras = 710.
        assertEquals("₹ 710", text(popup, R.id.textViewTotalPrice));
        popup.findViewById(R.id.btnAdd).performClick();
        // The cart line carries the popup total of 710 and the three chosen option names in the
        // order they were picked.
        assertEquals("[Chicken Biryani x1=710 5007 [Hot, Boiled Egg, Raita]]", cart());
        assertEquals("1", text(biryani, R.id.txtItemQuantity));

        // The same choices again add to that line; other choices make a line of their own.
        biryani.findViewById(R.id.btnQtyAdd).performClick();
        // On a customised row, btnQtyAdd opens the popup again instead of stepping the quantity,
        // so the choices have to be made again.
        popup = dialog(menu, "CustomPopup");
        pickPackSize(menu, popup, 1);
        pickAddon(menu, popup, 0, 1);
        pickAddon(menu, popup, 1, 0, 1);
        // The same pack and addons as the first line merge into it, giving x2 and 2 × 710 = 1420.
        popup.findViewById(R.id.btnAdd).performClick();
        biryani.findViewById(R.id.btnQtyAdd).performClick();
        popup = dialog(menu, "CustomPopup");
        pickAddon(menu, popup, 1, 2);    // Extras: Salan (30)
        // The pack is not picked this time, so the base 260 plus Salan 30 gives 290. The different
        // choices make a second line.
        assertEquals("₹ 290", text(popup, R.id.textViewTotalPrice));
        popup.findViewById(R.id.btnAdd).performClick();
        assertEquals("[Chicken Biryani x2=1420 5007 [Hot, Boiled Egg, Raita], Chicken Biryani x1=290 5006 [Salan]]", cart());
        // The row quantity adds up every line of the item (2 + 1 = 3). The badge counts lines, so
        // it shows 2.
        assertEquals("3", text(biryani, R.id.txtItemQuantity));
        assertEquals("2", badge(menu, R.id.toolbarMenuTabs, R.id.menu_cart));
    }

    /** Inventory 5.22: each multi-select addon keeps its own choices when its dialog opens again. */
    @Test
    public void customiseFromTheItemDetailKeepsEachAddonsChoices() {
        MenuTabActivity menu = openCategory(home(), 1);
        row(menu, "Veg Biryani").findViewById(R.id.cardViewFood).performClick();
        // Tapping the card swaps the detail fragment into my_menu_container. idle() lets that
        // transaction run before its view is read.
        idle();
        menu.getSupportFragmentManager().findFragmentById(R.id.my_menu_container).getView()
                .findViewById(R.id.btnAddToCart).performClick();
        View popup = dialog(menu, "CustomPopup");
        assertEquals("₹ 220", text(popup, R.id.textViewTotalPrice));
        pickAddon(menu, popup, 0, 0); // Extras: Raita (40)
        // 220 + Raita 40 + Salad 25 = 285.
        pickAddon(menu, popup, 1, 0); // Sides: Salad (25)
        assertEquals("₹ 285", text(popup, R.id.textViewTotalPrice));
        // With no options given, pickAddon only reads and confirms. Extras reopens with Raita
        // still checked and its second option unchecked, and the total stays at 285.
        assertEquals("[true, false]", pickAddon(menu, popup, 0).toString()); // Extras again, unchanged
        assertEquals("₹ 285", text(popup, R.id.textViewTotalPrice));
        popup.findViewById(R.id.btnAdd).performClick();
        idle();
        assertEquals("[Veg Biryani x1=285 5008 [Raita, Salad]]", cart());
        // After Add, the detail screen closes and the container holds the menu home fragment
        // again.
        assertTrue(menu.getSupportFragmentManager().findFragmentById(R.id.my_menu_container) instanceof MenuPageTabsHomeFragment);
        assertEquals("1", text(row(menu, "Veg Biryani"), R.id.txtItemQuantity));
    }

    @Test
    public void searchFromHomeAddsAndStepsTheSameLineAsTheMenu() {
        com.brinenix.master.activities.MainActivity main = home();
        // The search item starts GeneralActivity, whose intent startSearch takes from the shadow.
        shadowOf(main).clickMenuItem(R.id.menu_search);
        GeneralActivity search = startSearch(main);

        // "xyz" matches no item, so the error view shows the no-data message.
        type(search, "xyz"); // nothing is called that
        View error = search.findViewById(R.id.error_view_search);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(search.getString(R.string.error_progress_no_data), text(error, R.id.error_progress_message));

        ((EditText) search.findViewById(R.id.editTextSearch)).setText("");
        type(search, "s");
        // The keys send "s", "sp" and "spr" in turn. Only the last result list is checked.
        type(search, "pr");
        assertEquals("[Veg Spring Roll ₹ 150]", results(search).toString());
        View springRoll = row(search, "Veg Spring Roll");
        // Veg Spring Roll has no popup: txtAddon adds one at once. Two adds and one subtract leave
        // 2, and 2 × 150 = 300.
        springRoll.findViewById(R.id.txtAddon).performClick();
        springRoll.findViewById(R.id.btnQtyAdd).performClick();
        springRoll.findViewById(R.id.btnQtyAdd).performClick();
        springRoll.findViewById(R.id.btnQtySubtract).performClick();
        assertEquals("2", text(springRoll, R.id.txtItemQuantity));
        assertEquals("[Veg Spring Roll x2=300 5003 []]", cart());

        // The menu list finds that line and adds to it.
        MenuTabActivity menu = openCategory(home(), 0);
        View inMenu = row(menu, "Veg Spring Roll");
        // The menu row reads the quantity from the same cart line the search screen wrote.
        assertEquals("2", text(inMenu, R.id.txtItemQuantity));
        inMenu.findViewById(R.id.btnQtyAdd).performClick();
        // One more on the existing line makes x3 = 3 × 150 = 450, not a second line.
        assertEquals("[Veg Spring Roll x3=450 5003 []]", cart());
    }

    @Test
    public void searchFromTheMenuCustomisesAnItem() {
        MenuTabActivity menu = openCategory(home(), 0);
        shadowOf(menu).clickMenuItem(R.id.menu_search);
        GeneralActivity search = startSearch(menu);
        type(search, "b");
        // "b" then "ir" searches "bir", which matches both biryanis.
        type(search, "ir");
        assertEquals("[Chicken Biryani ₹ 260, Veg Biryani ₹ 220]", results(search).toString());

        View vegBiryani = row(search, "Veg Biryani");
        vegBiryani.findViewById(R.id.txtAddon).performClick();
        View popup = dialog(search, "CustomPopup");
        // In this test Extras option index 1 is Papad: 220 + 15 = 235.
        pickAddon(search, popup, 0, 1); // Extras: Papad (15)
        assertEquals("₹ 235", text(popup, R.id.textViewTotalPrice));
        popup.findViewById(R.id.btnAdd).performClick();
        assertEquals("[Veg Biryani x1=235 5008 [Papad]]", cart());
        assertEquals("1", text(vegBiryani, R.id.txtItemQuantity));

        vegBiryani.findViewById(R.id.btnQtySubtract).performClick();
        // Subtracting a customised item at quantity 1 shows a toast pointing to the cart screen
        // and leaves the cart unchanged.
        assertEquals("Go to Cart Screen", ShadowToast.getTextOfLatestToast());
        assertEquals("[Veg Biryani x1=235 5008 [Papad]]", cart());
    }

    // ---- helpers ----

    private static GeneralActivity startSearch(Activity from) {
        // getNextStartedActivity takes the intent recorded by the last menu click, so it must be
        // called once for each click that starts search.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(GeneralActivity.class.getName(), next.getComponent().getClassName());
        // Building the activity from that intent passes its extras through. setup() runs the
        // lifecycle up to resumed, so the fragment and its views exist.
        GeneralActivity search = Robolectric.buildActivity(GeneralActivity.class, next).setup().get();
        assertTrue(search.getSupportFragmentManager().findFragmentById(R.id.general_fragment_container) instanceof SearchFragment);
        return search;
    }

    /** Types the text a key at a time, each key after the answer to any search the last one sent. */
    private static void type(GeneralActivity search, String keys) {
        // Each key is appended and not set, so the text watcher sees one change per key. After
        // each key it waits until the progress bar is no longer visible.
        EditText box = search.findViewById(R.id.editTextSearch);
        View progress = search.findViewById(R.id.progressBar);
        for (char key : keys.toCharArray()) {
            box.append(String.valueOf(key));
            TestServer.await(() -> progress.getVisibility() != View.VISIBLE);
        }
    }

    private static List<String> results(GeneralActivity search) {
        // idle() runs pending main-thread work so the adapter has bound the latest results before
        // the children are read.
        idle();
        RecyclerView list = search.findViewById(R.id.recyclerViewSearch);
        List<String> rows = new ArrayList<>();
        // Only children laid out in the RecyclerView are read. Each row becomes "title price".
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i), R.id.txtItemTitle) + " " + text(list.getChildAt(i), R.id.txtItemPrice));
        }
        return rows;
    }

    /**
     * btnChange on the popup opens the "alert_dialog_radio" dialog. The radio at the given index
     * is tapped, Add confirms, and idle() lets the popup total update.
     */
    private static void pickPackSize(FragmentActivity activity, View popup, int index) {
        popup.findViewById(R.id.btnChange).performClick();
        View packs = dialog(activity, "alert_dialog_radio");
        ((RadioGroup) packs.findViewById(R.id.radioGroupPrices)).getChildAt(index).performClick();
        packs.findViewById(R.id.btnAdd).performClick();
        idle();
    }

    /**
     * Opens the addon row's dialog, taps the options and adds. Returns which check boxes were
     * already checked when the dialog opened (empty for a single-select addon).
     */
    private static List<Boolean> pickAddon(FragmentActivity activity, View popup, int addon, int... options) {
        // The addon index is the row's adapter position in the popup's list. That row's btnChange
        // opens the AddonPopup dialog.
        RecyclerView rows = popup.findViewById(R.id.recyclerViewCustomizePopup);
        rows.findViewHolderForAdapterPosition(addon).itemView.findViewById(R.id.btnChange).performClick();
        View choices = dialog(activity, "AddonPopup");
        ViewGroup single = choices.findViewById(R.id.linearLayoutRadioButton);
        ViewGroup multi = choices.findViewById(R.id.linearLayoutMultiSelect);
        List<Boolean> checked = new ArrayList<>();
        // The check states are recorded before any tap, so they show what the dialog restored on
        // opening. A single-select addon has no multi-select rows, so its list is empty.
        for (int i = 0; i < multi.getChildCount(); i++) checked.add(((CheckBox) ((ViewGroup) multi.getChildAt(i)).getChildAt(0)).isChecked());
        for (int option : options) {
            // When the radio layout has children, the addon is single-select and each option
            // indexes a radio inside its first child. Otherwise the option picks a multi-select
            // row, and that row's first child, its check box, is tapped.
            ViewGroup group = single.getChildCount() > 0 ? (ViewGroup) single.getChildAt(0) : (ViewGroup) multi.getChildAt(option);
            // Tapping a box that is already checked unchecks it, so an option listed twice ends
            // unchecked.
            group.getChildAt(single.getChildCount() > 0 ? option : 0).performClick();
        }
        choices.findViewById(R.id.btnAdd).performClick();
        idle();
        return checked;
    }

    @Test
    public void clearingTheSearchBoxTakesAwayTheResultsShown() {
        com.brinenix.master.activities.MainActivity main = home();
        shadowOf(main).clickMenuItem(R.id.menu_search);
        GeneralActivity search = startSearch(main);
        type(search, "spr");
        assertEquals("[Veg Spring Roll ₹ 150]", results(search).toString());
        ((EditText) search.findViewById(R.id.editTextSearch)).setText("");
        // Emptying the box clears the list and shows the error view again.
        assertEquals("[]", results(search).toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.error_view_search).getVisibility());
    }

    /** A search result added and stepped up, then taken out of the cart elsewhere, is added again by Add. */
    @Test
    public void searchAddWritesAgainAfterTheCartWasEmptiedElsewhere() {
        MainActivity main = home();
        shadowOf(main).clickMenuItem(R.id.menu_search);
        GeneralActivity search = startSearch(main);
        type(search, "pr");
        View springRoll = row(search, "Veg Spring Roll");
        springRoll.findViewById(R.id.txtAddon).performClick();
        springRoll.findViewById(R.id.btnQtyAdd).performClick();
        // The cart is emptied through DatabaseHelper directly, so the search adapter is not told
        // about it.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).clearCartData();
        RecyclerView list = search.findViewById(R.id.recyclerViewSearch);
        // The row is rebound from the cart. Its add button shows again, and one tap writes a fresh
        // x1 line of 150.
        list.getAdapter().notifyDataSetChanged(); // the row is bound again, as when scrolled back into view
        springRoll = row(search, "Veg Spring Roll");
        assertEquals(View.VISIBLE, springRoll.findViewById(R.id.txtAddon).getVisibility());
        springRoll.findViewById(R.id.txtAddon).performClick();
        assertEquals("[Veg Spring Roll x1=150 5003 []]", cart());
    }

    /** Prices with decimals (the item's, a single- and a multi-select option's) are totalled whole, as on opening. */
    @Test
    public void customisePopupTotalsPricesWithDecimals() {
        MenuTabActivity menu = openCategory(home(), 1);
        // The addons come from JSON parsed with Gson: a single-select Dip and a multi-select
        // Extras, both with decimal prices. With the empty price list passed below, the popup has
        // no pack sizes to offer.
        ArrayList<Addon> addons = new Gson().fromJson("[{\"id\":\"6101\",\"name\":\"Dip\",\"type\":\"singleSelect\",\"options\":["
                + "{\"id\":\"7101\",\"name\":\"Cheese\",\"price\":\"20.50\"}]},"
                + "{\"id\":\"6102\",\"name\":\"Extras\",\"type\":\"multiSelect\",\"options\":["
                + "{\"id\":\"7102\",\"name\":\"Egg\",\"price\":\"12.50\"},{\"id\":\"7103\",\"name\":\"Raita\",\"price\":\"10\"}]}]",
                new TypeToken<ArrayList<Addon>>() {}.getType());
        Bundle args = new Bundle();
        args.putString("productTitle", "Masala Dosa");
        args.putString("productDescription", "");
        args.putSerializable("addonListPopup", addons);
        args.putSerializable("availablePricesListPopup", new ArrayList<AvailablePrice>());
        args.putString("productPrice", "149.50");
        DialogCustomizationPopupFragment popupFragment = new DialogCustomizationPopupFragment();
        popupFragment.setArguments(args);
        // The popup is shown directly with the bundle under the CustomPopup tag, so dialog() can
        // find it as in the other tests.
        popupFragment.show(menu.getSupportFragmentManager(), "CustomPopup");
        View popup = dialog(menu, "CustomPopup");
        // The 149.50 item price is shown as 149.
        assertEquals("₹ 149", text(popup, R.id.textViewTotalPrice));
        pickAddon(menu, popup, 0, 0);    // Cheese (20.50)
        assertEquals("₹ 169", text(popup, R.id.textViewTotalPrice));
        pickAddon(menu, popup, 1, 0, 1); // Egg (12.50) and Raita (10)
        // The totals match each price taken to its whole part before adding: 149 + 20 = 169, then
        // + 12 + 10 = 191. Adding the exact values would give 170 and 192.50.
        assertEquals("₹ 191", text(popup, R.id.textViewTotalPrice));
    }

    /** The addon option list keeps each checked option and drops one checked off again. */
    @Test
    public void addonOptionListKeepsEachCheckedOption() {
        MainActivity main = home();
        ArrayList<Option> options = new Gson().fromJson("[{\"id\":\"7005\",\"name\":\"Boiled Egg\",\"price\":\"20\"},"
                + "{\"id\":\"7006\",\"name\":\"Raita\",\"price\":\"40\"},{\"id\":\"7007\",\"name\":\"Salan\",\"price\":\"30\"}]",
                new TypeToken<ArrayList<Option>>() {}.getType());
        // The adapter is tested on its own, with an empty OptionsModel and a RecyclerView made
        // here.
        AddonAdapter adapter = new AddonAdapter(main, options, new OptionsModel());
        RecyclerView list = new RecyclerView(main);
        list.setLayoutManager(new LinearLayoutManager(main));
        list.setAdapter(adapter);
        // Measuring and laying out at 1080 × 2000 creates the children, so getChildAt can reach
        // all three rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        // The taps check Boiled Egg, Raita and Salan, then uncheck Raita.
        for (int i : new int[]{0, 1, 2, 1}) list.getChildAt(i).findViewById(R.id.checkboxAddon).performClick();
        List<String> checked = new ArrayList<>();
        for (OptionsModel option : adapter.getCheckedAddonItems()) checked.add(option.getName());
        // The checked list keeps the order the options were checked and drops Raita once it is
        // unchecked.
        assertEquals("[Boiled Egg, Salan]", checked.toString());
    }
}
