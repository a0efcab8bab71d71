/*
 * Robolectric tests that drive the cart and checkout screens end to end against the HTTP server
 * started by TestServer, whose base URL comes from the shop.baseUrl system property. setUp writes
 * the store and location preferences. Each test then seeds cart lines straight into
 * DatabaseHelper, and may register and log in a user and save an address by posting forms
 * directly. It walks the screens by clicking views and idling the main looper, and waits for
 * asynchronous answers with TestServer.await. Results are checked on views, toasts, the cart
 * database, preferences and the order the server lists back through myOrders.
 */
package com.brinenix.master.checkout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brinenix.master.R;
import com.brinenix.master.TestServer;
import com.brinenix.master.activities.GeneralActivity;
import com.brinenix.master.activities.MainActivity;
import com.brinenix.master.activities.ShoppingCartActivity;
import com.brinenix.master.database.DatabaseHelper;
import com.brinenix.master.fragments.AddDeliveryAddressFragment;
import com.brinenix.master.fragments.CartSummaryFragment;
import com.brinenix.master.fragments.LoginFragment;
import com.brinenix.master.fragments.MyCartFragment;
import com.brinenix.master.fragments.PaymentOptionsFragment;
import com.brinenix.master.fragments.SelectAddressFragment;
import com.brinenix.master.model.addons_options_process.AddOptionsModel;
import com.brinenix.master.model.addons_options_process.AddonsModel;
import com.brinenix.master.model.addons_popup.AddonPackSizePopupModel;
import com.brinenix.master.model.response.AvailablePrice;
import com.brinenix.master.model.sqlite_db.CartItemsDatabaseModel;
import com.brinenix.master.utils.SharedPreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Cart and checkout: my cart, the summary with taxes, slots and promo codes, the delivery address,
 * and the payment that places the order on the shop-server stand-in. The store is Andheri West
 * (area 201, store 301: minimum order 200, delivery 40, CGST and SGST 2.5 % each, dine-in and
 * pick-up offered).
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutJobsTest {
    /**
     * Application context from Robolectric, set in setUp and used for preferences, the cart
     * database and every intent built here.
     */
    private Context app;

    /**
     * TestServer.start runs first so the server is up before any screen built in a test sends a
     * request.
     */
    @Before
    public void setUp() {
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
        // As LocationFinderFragment writes them when Andheri West is picked and "Show menu" tapped.
        String[][] prefs = {{"areaId", "201"}, {"storeId", "301"}, {"minimumOrderValue", "200"},
                {"storeArea", "Andheri West"}, {"storeCity", "Mumbai"}, {"storeName", "Taj Resto Andheri"},
                {"storeDineIn", "true"}, {"storePickUp", "true"}, {"selectedLocationArea", "Andheri West"},
                {"selectedLocationCity", "Mumbai"}, {"selectedLocationId", "201"}};
        // Each pair is key then value, and all are stored as strings, including the numeric ids
        // and the true flags for dine-in and pick-up.
        for (String[] p : prefs) SharedPreferenceUtils.setString(app, p[0], p[1]);
        SharedPreferenceUtils.setBoolean(app, "is_location_fetched", true);
    }

    // ---- the jobs ----

    @Test
    public void myCartFromTheBadgeShowsLinesWithOptionsAndTotalsAndPlusMinusChangeThem() {
        // Two adds of the same item are expected to merge into one line of quantity 2, which is
        // why the badge below reads 2 lines, not 3 units.
        addSpringRoll();
        addSpringRoll();
        addBiryani();
        // setup runs the activity through create, start and resume, and idle then drains queued
        // main-looper work so the toolbar menu and its badge are filled.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The cart menu item's action view holds both the count badge and the cart icon button
        // that opens the cart.
        View badge = toolbar.getMenu().findItem(R.id.menu_cart).getActionView();
        assertEquals("2", text(badge, R.id.txtCartItemCount));
        badge.findViewById(R.id.imgBtnCartLogo).performClick();
        // Robolectric only records the started intent, so next builds the ShoppingCartActivity
        // from it for the test to drive.
        ShoppingCartActivity cart = next(main, ShoppingCartActivity.class);
        assertTrue(fragment(cart) instanceof MyCartFragment);

        // The adapter lists one row per cart line in stored order, so the roll is row 0 and the
        // biryani row 1.
        RecyclerView lines = cart.findViewById(R.id.recyclerViewMycart);
        assertEquals(2, lines.getAdapter().getItemCount());
        View roll = row(lines, 0);
        View biryani = row(lines, 1);
        assertEquals("Veg Spring Roll", text(roll, R.id.txtItemTitle));
        assertEquals("2", text(roll, R.id.txtItemQuantity));
        // Worked prices: roll 2 × 150 = 300; biryani pack 650 plus Raita 40 = 690, with Hot at 0;
        // cart 300 + 690 = 990.0.
        assertTrue(text(roll, R.id.txtPrice).endsWith(" 300"));
        assertTrue(text(biryani, R.id.txtViewBasePrice).endsWith(" 650(Family Pack)"));
        // Addon names are joined with a comma in the order the addons were stored, so the Spice
        // option comes before the Extras option.
        assertEquals("Hot, Raita", text(biryani, R.id.txtViewAddons));
        assertEquals("40", text(biryani, R.id.txtViewAddonPrice));
        assertTrue(text(biryani, R.id.txtPrice).endsWith(" 690"));
        assertTrue(text(cart, R.id.textViewTotalPrice).endsWith(" 990.0"));

        // A second biryani doubles its line to 2 × 690 = 1380, and the total becomes 300 + 1380 =
        // 1680.0.
        biryani.findViewById(R.id.btnQtyAdd).performClick();
        idle();
        assertEquals("2", text(row(lines, 1), R.id.txtItemQuantity));
        assertTrue(text(row(lines, 1), R.id.txtPrice).endsWith(" 1380"));
        assertTrue(text(cart, R.id.textViewTotalPrice).endsWith(" 1680.0"));
        // row is looked up again after each click because the adapter can rebind and hand out new
        // holder views.
        row(lines, 0).findViewById(R.id.btnQtySubtract).performClick();
        idle();
        row(lines, 0).findViewById(R.id.btnQtySubtract).performClick();
        idle();
        // The last spring roll gone, its line goes and the biryani line stays with its options.
        assertEquals(1, lines.getAdapter().getItemCount());
        assertEquals("Chicken Biryani", text(row(lines, 0), R.id.txtItemTitle));
        assertTrue(text(cart, R.id.textViewTotalPrice).endsWith(" 1380.0"));
        // Both the database count and the cartItemsCount preference are checked, since add keeps
        // them equal and removing a line must keep them equal too.
        assertEquals(1, new DatabaseHelper(app).getCartItemsCount());
        assertEquals(1, SharedPreferenceUtils.getInt(app, "cartItemsCount"));
    }

    @Test
    public void swipeDeleteAsksFirstAndOnlyRemoveDeletesTheLine() throws Exception {
        addSpringRoll();
        addBiryani();
        ShoppingCartActivity cart = openCart();
        RecyclerView lines = cart.findViewById(R.id.recyclerViewMycart);
        // swipeLeft calls the touch helper's callback directly instead of simulating a drag, so
        // what opens is the app's own delete prompt.
        swipeLeft(lines, 1);
        android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure to delete?", shadowOf(ask).getMessage().toString());
        // The negative button cancels, so the database must still hold both lines.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(2, new DatabaseHelper(app).getCartItemsCount());

        // Swiped a second time because the cancelled swipe is expected to leave the biryani at row
        // 1.
        swipeLeft(lines, 1);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, lines.getAdapter().getItemCount());
        assertEquals("Veg Spring Roll", text(row(lines, 0), R.id.txtItemTitle));
        assertEquals(1, new DatabaseHelper(app).getCartItemsCount());
        // Only the single 150 spring roll is left once the biryani line is deleted.
        assertTrue(text(cart, R.id.textViewTotalPrice).endsWith(" 150.0"));
    }

    @Test
    public void belowTheMinimumOnlyDineInOrPickUpGoOnAndDineInIsPlacedForItsPersons() {
        // logIn only writes preferences, so the user is first registered on the server, where
        // orders are later looked up by this userId.
        String[] user = logIn(newUser());
        addressFor(user);
        addSpringRoll();
        ShoppingCartActivity cart = openCart();
        // cb_store is the pick-up checkbox; both it and dine-in are visible because setUp marks
        // the store as offering them.
        CheckBox pickUp = cart.findViewById(R.id.cb_store);
        assertEquals(View.VISIBLE, cart.findViewById(R.id.cb_dine_in).getVisibility());
        assertEquals(View.VISIBLE, pickUp.getVisibility());
        // 150 is below the minimum of 200 for delivery.
        cart.findViewById(R.id.btnProceedToPay).performClick();
        // The toast and staying on MyCartFragment show the minimum applies to delivery when
        // neither pick-up nor dine-in is ticked.
        assertEquals("Minimum Order Value: 200", ShadowToast.getTextOfLatestToast());
        assertTrue(fragment(cart) instanceof MyCartFragment);

        // With pick-up ticked the same 150 passes, the summary opens and selectedPickUp is stored
        // as true.
        pickUp.performClick();
        cart.findViewById(R.id.btnProceedToPay).performClick();
        idle();
        assertTrue(fragment(cart) instanceof CartSummaryFragment);
        assertTrue(SharedPreferenceUtils.getBoolean(app, "selectedPickUp"));
        // Back returns from the summary to the cart so dine-in can be tried next.
        cart.onBackPressed();
        idle();

        // Dine-in asks for the persons; cancelling it drops dine-in again.
        Dialog persons = dineIn(cart);
        persons.findViewById(R.id.btn_cancel).performClick();
        idle();
        assertFalse(((CheckBox) cart.findViewById(R.id.cb_dine_in)).isChecked());
        // The test expects the minimum toast again here, so after the cancel neither pick-up nor
        // dine-in counts as ticked.
        cart.findViewById(R.id.btnProceedToPay).performClick();
        assertEquals("Minimum Order Value: 200", ShadowToast.getTextOfLatestToast());
        persons = dineIn(cart);
        ((EditText) persons.findViewById(R.id.et_num_persons)).setText("3");
        // Three persons are entered before OK, and the placed order must carry persons "3".
        persons.findViewById(R.id.btn_ok).performClick();
        idle();
        cart.findViewById(R.id.btnProceedToPay).performClick();
        idle();
        assertTrue(fragment(cart) instanceof CartSummaryFragment);
        awaitTotal(cart);
        // The summary adds the delivery charge to a dine-in order too: 150 + 7.50 tax + 40.
        assertEquals("₹197.5", text(cart, R.id.textViewTotalPrice));
        // Dine-in pays cash: the option is chosen for the user and only confirmed.
        placeOrder(cart, null);
        // The app starts its next activity once the sale is confirmed, which is the signal that
        // the server can be asked for the order.
        TestServer.await(() -> shadowOf(cart).peekNextStartedActivity() != null);
        JsonObject order = lastOrder(user[0]);
        assertTrue(order.get("dineIn").getAsBoolean());
        assertEquals("3", order.get("persons").getAsString());
        assertEquals("Cash on Delivery", order.get("paymentType").getAsString());
        assertEquals("197.5", order.get("amount").getAsString());
    }

    @Test
    public void cartSummaryShowsTaxesDeliveryAndSlotsAfterLoginAndRefusesAnUnknownCode() {
        String[] user = newUser();
        addSpringRoll();
        addSpringRoll();
        addBiryani();
        ShoppingCartActivity cart = openCart();
        // No userId is stored in this test, so Proceed leads to the login screen instead of the
        // summary.
        cart.findViewById(R.id.btnProceedToPay).performClick();
        // Logged out: the cart goes to login, which comes back to the summary.
        GeneralActivity login = next(cart, GeneralActivity.class);
        assertTrue(fragment(login) instanceof LoginFragment);
        ((EditText) login.findViewById(R.id.editTextUsername)).setText(user[1]);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText("secret12");
        login.findViewById(R.id.btnLogin).performClick();
        TestServer.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        // After login the app starts a new ShoppingCartActivity that shows the summary; the first
        // cart instance is not reused.
        ShoppingCartActivity summaryHost = next(login, ShoppingCartActivity.class);
        assertTrue(fragment(summaryHost) instanceof CartSummaryFragment);
        awaitTotal(summaryHost);
        // Worked: subtotal 990; tax 2.5 % CGST plus 2.5 % SGST is 5 % of 990 = 49.50; delivery 40;
        // total 990 + 49.5 + 40 = 1079.5.
        assertEquals("₹ 990.00", text(summaryHost, R.id.textViewSubtotal));
        assertEquals("₹49.50", text(summaryHost, R.id.textViewTotalTax));
        assertEquals("₹40.00", text(summaryHost, R.id.textViewDeliveryFee));
        assertEquals("₹1079.5", text(summaryHost, R.id.textViewTotalPrice));
        // The summary also stores its total as a string, which the payment screen shows later, as
        // the address test relies on.
        assertEquals("1079.5", SharedPreferenceUtils.getString(app, "totalAmount"));

        // An unknown code must leave the total unchanged and the apply button enabled so another
        // code can be tried.
        applyPromo(summaryHost, "NOSUCHCODE");
        TestServer.await(() -> "Invalid promo code NOSUCHCODE".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("₹1079.5", text(summaryHost, R.id.textViewTotalPrice));
        assertTrue(summaryHost.findViewById(R.id.btnApplyPromoCode).isEnabled());

        // Going on without a slot is refused; with tomorrow's 07:00 PM it goes to the addresses.
        summaryHost.findViewById(R.id.btnSelectLocation).performClick();
        assertEquals("Select Delivery Time Slots", ShadowToast.getTextOfLatestToast());
        chooseSlot(summaryHost, "Tomorrow", "07:00 PM");
        summaryHost.findViewById(R.id.btnSelectLocation).performClick();
        idle();
        // The stored slot is tomorrow's date as dd/MM/yyyy followed by the slot label; the regex
        // checks only the shape because the date changes from day to day.
        assertTrue(SharedPreferenceUtils.getString(app, "selectedDeliverySlot").matches("\\d\\d/\\d\\d/\\d{4} 07:00 PM"));
        assertTrue(fragment(summaryHost) instanceof SelectAddressFragment);
    }

    @Test
    public void promoCodesOfEachKindChangeTheTotalAndAreKeptForTheSale() {
        String[] user = logIn(newUser());
        addressFor(user);
        addSpringRoll();
        addSpringRoll();
        addBiryani();
        // A discount (FIRST20: 20 % of 990, at most 150), a free article, then free delivery.
        String[][] codes = {{"FIRST20", "₹929.5"}, {"SWEET", "₹1079.5"}, {"FREEDEL", "₹1039.5"}};
        ShoppingCartActivity summary = null;
        for (String[] c : codes) {
            // Each code gets a freshly opened summary; summary keeps the last one, which has
            // FREEDEL applied and is used to place the sale.
            ShoppingCartActivity shown = summary = openSummary();
            applyPromo(shown, c[0]);
            // The apply button turns disabled once a code is accepted, which marks that the server
            // has answered.
            TestServer.await(() -> !shown.findViewById(R.id.btnApplyPromoCode).isEnabled());
            // The code is passed as the assertion message, so a failure names the code that priced
            // wrong.
            assertEquals(c[0], c[1], text(shown, R.id.textViewTotalPrice));
            assertEquals(c[0], SharedPreferenceUtils.getString(app, "promoCode"));
        }
        // Back from the addresses the same summary still shows the code, and the sale carries it.
        chooseSlot(summary, "Tomorrow", "07:00 PM");
        summary.findViewById(R.id.btnSelectLocation).performClick();
        idle();
        summary.onBackPressed();
        idle();
        awaitTotal(summary);
        assertEquals("₹1039.5", text(summary, R.id.textViewTotalPrice));
        // The sale with free delivery is priced by the server as the app showed it.
        placeOrder(summary, "Cash on Delivery");
        // The lambda needs an effectively final variable, and summary was reassigned in the loop,
        // hence this copy.
        ShoppingCartActivity last = summary;
        TestServer.await(() -> shadowOf(last).peekNextStartedActivity() != null);
        JsonObject order = lastOrder(user[0]);
        assertEquals("FREEDEL", order.get("promoCode").getAsString());
        // Free delivery must reach the stored order as a deliveryCharge of 0.0 and a total 40
        // below the plain 1079.5.
        assertEquals("0.0", order.get("deliveryCharge").getAsString());
        assertEquals("1039.5", order.get("amount").getAsString());
    }

    @Test
    public void aCodeLeftBehindByGoingBackToTheCartIsNotSentWithTheSale() {
        String[] user = logIn(newUser());
        addressFor(user);
        addSpringRoll();
        addSpringRoll();
        ShoppingCartActivity cart = openSummary();
        applyPromo(cart, "FIRST20");
        TestServer.await(() -> !cart.findViewById(R.id.btnApplyPromoCode).isEnabled());
        // Worked: two rolls give 300 + 15 tax + 40 delivery = 355; FIRST20 takes 20 % of 300 = 60,
        // under the 150 cap, leaving 295.
        assertEquals("₹295.0", text(cart, R.id.textViewTotalPrice));
        // Back to the cart and Proceed again rebuild the summary without the code: the full 355
        // and an enabled apply button.
        cart.onBackPressed();
        idle();
        cart.findViewById(R.id.btnProceedToPay).performClick();
        idle();
        awaitTotal(cart);
        assertEquals("₹355.0", text(cart, R.id.textViewTotalPrice));
        assertTrue(cart.findViewById(R.id.btnApplyPromoCode).isEnabled());

        placeOrder(cart, "Cash on Delivery");
        TestServer.await(() -> shadowOf(cart).peekNextStartedActivity() != null);
        JsonObject order = lastOrder(user[0]);
        // The sale must carry an empty promoCode and the full 355, not the FIRST20 applied before
        // going back.
        assertEquals("", order.get("promoCode").getAsString());
        assertEquals("355.0", order.get("amount").getAsString());
    }

    @Test
    public void aNewDeliveryAddressAppearsInTheListAndChoosingOneGoesToPayment() {
        logIn(newUser());
        // totalAmount is set by hand because this test opens the address screen directly, skipping
        // the summary that would store it.
        SharedPreferenceUtils.setString(app, "totalAmount", "355.0");
        // The fragmentName extra chooses which screen ShoppingCartActivity shows first.
        ShoppingCartActivity cart = start(ShoppingCartActivity.class, "fragmentSelectAddress");
        TestServer.await(() -> !isLoading(cart));
        // A new user has no addresses, and the list is expected to have no adapter at all rather
        // than an empty one.
        assertNull(((RecyclerView) cart.findViewById(R.id.recyclerViewSelectAddress)).getAdapter());
        RecyclerView shown = addAddress(cart, "");
        assertTrue(fragment(cart) instanceof AddDeliveryAddressFragment);
        // The form comes prefilled with the area and city that setUp stored.
        assertEquals("Andheri West", text(cart, R.id.editTextLocation));
        assertEquals("Mumbai", text(cart, R.id.editTextCity));
        // Line 2 was left empty: the form says so and nothing is sent.
        assertFalse(isLoading(cart));
        shown = addAddress(cart, "New Link Road");
        assertEquals(1, shown.getAdapter().getItemCount());
        assertEquals("Office", text(row(shown, 0), R.id.textViewAddressTitle));
        assertEquals("4th floor, Link Plaza, New Link Road", text(row(shown, 0), R.id.textViewAddress1));

        row(shown, 0).findViewById(R.id.cardViewAddress).performClick();
        idle();
        assertTrue(fragment(cart) instanceof PaymentOptionsFragment);
        // Tapping the address card stores its id for the order, and the payment options screen
        // opens.
        assertFalse(SharedPreferenceUtils.getString(app, "deliveryAddressId").isEmpty());
        RecyclerView options = cart.findViewById(R.id.recyclerViewPayment);
        TestServer.await(() -> options.getAdapter() != null);
        // Three payment options are expected for this store, and the payable amount is the stored
        // totalAmount.
        assertEquals(3, options.getAdapter().getItemCount());
        assertEquals("₹ 355.0", text(cart, R.id.textViewPayableAmount));
    }

    @Test
    public void anAddressAddedAfterAnotherAreaWasPickedIsListedForThatArea() {
        logIn(newUser());
        // Manual location detection is set before MainActivity starts, and with it the toolbar's
        // location item is expected to open the area finder.
        SharedPreferenceUtils.setString(app, "locationDetection", "detectLocationManual");
        // From the home toolbar's location item Bandra West is picked, then back is pressed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onOptionsItemSelected(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_edit));
        GeneralActivity finder = next(main, GeneralActivity.class);
        AutoCompleteTextView areas = finder.findViewById(R.id.autoTextViewArea);
        // Waits for the server's area list; at least two entries are needed because index 1 is
        // picked.
        TestServer.await(() -> areas.getAdapter() != null && areas.getAdapter().getCount() > 1);
        areas.showDropDown();
        idle();
        // performCompletion applies the highlighted entry the way a tap on the dropdown would.
        areas.setListSelection(1);
        areas.performCompletion();
        assertEquals("Bandra West", areas.getText().toString());
        // Back alone is expected to keep the pick, so areaId becomes 202 without any further tap.
        finder.onBackPressed();
        assertEquals("202", SharedPreferenceUtils.getString(app, "areaId"));

        ShoppingCartActivity cart = start(ShoppingCartActivity.class, "fragmentSelectAddress");
        TestServer.await(() -> !isLoading(cart));
        RecyclerView shown = addAddress(cart, "Hill Road");
        assertEquals(1, shown.getAdapter().getItemCount());
        // The new address's second line must start with the newly picked area rather than the area
        // from setUp.
        assertTrue(text(row(shown, 0), R.id.textViewAddress2).startsWith("Bandra West"));
    }

    @Test
    public void cashOnDeliveryPlacesTheOrderWithItsItemsAddonsAndTotalsThenEmptiesTheCart() {
        String[] user = logIn(newUser());
        addressFor(user);
        addSpringRoll();
        addSpringRoll();
        addBiryani();
        ShoppingCartActivity cart = openSummary();
        placeOrder(cart, "Cash on Delivery");
        TestServer.await(() -> shadowOf(cart).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent, unlike the peek used while waiting above.
        Intent home = shadowOf(cart).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // After starting home the cart finishes, and both the database and the cartItemsCount
        // preference drop to 0.
        assertTrue(cart.isFinishing());
        assertEquals(0, new DatabaseHelper(app).getCartItemsCount());
        assertEquals(0, SharedPreferenceUtils.getInt(app, "cartItemsCount"));

        JsonObject order = lastOrder(user[0]);
        assertEquals("Cash on Delivery", order.get("paymentType").getAsString());
        assertTrue(order.get("deliverySlot").getAsString().endsWith(" 07:00 PM"));
        // The stored order repeats the summary's figures: subtotal 990, delivery 40, total 1079.5.
        assertEquals("990.0", order.get("subTotal").getAsString());
        assertEquals("40.0", order.get("deliveryCharge").getAsString());
        assertEquals("1079.5", order.get("amount").getAsString());
        assertTrue(order.get("buyerAddress1").getAsString().endsWith("7 Juhu Lane"));
        JsonArray items = order.getAsJsonArray("orderedItems");
        assertEquals(2, items.size());
        JsonObject roll = items.get(0).getAsJsonObject();
        // Items are expected in cart order; id and quantity are joined so one assertion shows both
        // on failure.
        assertEquals("1002 x 2", roll.get("id").getAsString() + " x " + roll.get("quantity").getAsString());
        // chosen lists the price id before the option ids, addon by addon, so the expected order
        // is the pack size, then Hot, then Raita.
        JsonObject biryani = items.get(1).getAsJsonObject();
        assertEquals("1005 x 1", biryani.get("id").getAsString() + " x " + biryani.get("quantity").getAsString());
        // The pack size and the chosen options (Hot, Raita), not the others.
        assertEquals("[5007, 7004, 7006]", chosen(biryani).toString());
    }

    @Test
    public void onlinePaymentOpensRazorpayAndOnlyASuccessfulPaymentPlacesTheOrder() {
        String[] user = logIn(newUser());
        addressFor(user);
        addSpringRoll();
        addSpringRoll();
        ShoppingCartActivity cart = openSummary();
        placeOrder(cart, "Pay Online");
        // The real Checkout starts its own screen with the amount in paise, the key and the user's details.
        Intent razorpay = shadowOf(cart).getNextStartedActivity();
        assertEquals("com.razorpay.CheckoutActivity", razorpay.getComponent().getClassName());
        // 355.0 × 100 = 35500.0, and the fraction is kept in the string; the prefill takes the
        // email and mobile that logIn stored.
        assertEquals("{\"name\":\"Taj Resto\",\"description\":\"Taj Resto\",\"currency\":\"INR\",\"amount\":\"35500.0\","
                + "\"prefill\":{\"email\":\"" + user[1] + "\",\"contact\":\"" + user[2] + "\"},\"key\":\"rzp_test_standin_public\"}",
                razorpay.getStringExtra("OPTIONS"));

        // The error callback is called directly; its toast joins the code and the message, and no
        // order or cart change may follow.
        cart.onPaymentError(0, "Payment cancelled by user");
        idle();
        assertEquals("Payment failed0 Payment cancelled by user", ShadowToast.getTextOfLatestToast());
        // lastOrder returns null when the server lists no orders for this user.
        assertNull(lastOrder(user[0]));
        assertEquals(1, new DatabaseHelper(app).getCartItemsCount());

        // Only the success callback leads on to the order, the home screen and an emptied cart.
        cart.onPaymentSuccess("pay_Test0001");
        TestServer.await(() -> shadowOf(cart).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
        JsonObject order = lastOrder(user[0]);
        assertEquals("Pay Online", order.get("paymentType").getAsString());
        assertEquals("355.0", order.get("amount").getAsString());
        assertEquals(0, new DatabaseHelper(app).getCartItemsCount());
    }

    @Test
    public void aSaleTheServerRefusesSaysWhyAndKeepsTheCart() {
        String[] user = logIn(newUser());
        addressFor(user);
        addSpringRoll();
        addSpringRoll();
        ShoppingCartActivity cart = openSummary();
        applyPromo(cart, "FIRST20");
        TestServer.await(() -> !cart.findViewById(R.id.btnApplyPromoCode).isEnabled());
        assertEquals("₹295.0", text(cart, R.id.textViewTotalPrice));
        // Meanwhile the same user's first order is placed elsewhere, so the code no longer holds.
        JsonObject other = post("saleConfirmation", "cartData", "{\"paymentTypeName\":\"Will Pickup from Store\",\"userId\":\""
                + user[0] + "\",\"locationId\":\"201\",\"storeId\":\"301\",\"pickUp\":true,\"promoCode\":\"\","
                + "\"itemsPurchased\":[{\"id\":\"1003\",\"quantity\":\"1\",\"availablePriceId\":\"5004\"}]}");
        // The first order is posted directly for the same user, so the FIRST20 already applied in
        // the app no longer holds when the app's sale arrives; the answer is the assertion message
        // so a refusal is readable.
        assertEquals(other.toString(), 1, other.get("success").getAsInt());

        placeOrder(cart, "Cash on Delivery");
        // The toast carries the server's own reason for refusing the sale.
        TestServer.await(() -> "FIRST20 is only for your first order".equals(ShadowToast.getTextOfLatestToast()));
        // A refused sale must close the progress dialog, start no activity and keep the single
        // two-roll line.
        assertFalse(isLoading(cart));
        assertNull(shadowOf(cart).peekNextStartedActivity());
        assertEquals(1, new DatabaseHelper(app).getCartItemsCount());
    }

    @Test
    public void aChosenSlotOutlivesAPauseButIsAskedAgainAfterComingBackFromTheAddresses() {
        logIn(newUser());
        addSpringRoll();
        addSpringRoll();
        // A controller is kept, unlike start, so the same activity can later be paused and
        // resumed.
        ActivityController<ShoppingCartActivity> controller = Robolectric.buildActivity(ShoppingCartActivity.class,
                intent(ShoppingCartActivity.class, "fragmentMyCart")).setup();
        ShoppingCartActivity cart = controller.get();
        cart.findViewById(R.id.btnProceedToPay).performClick();
        idle();
        awaitTotal(cart);
        chooseSlot(cart, "Tomorrow", "07:00 PM");
        // Pause then resume on the same activity; the chosen slot must still be selected
        // afterwards.
        controller.pause().resume();
        idle();
        assertEquals("07:00 PM", ((Spinner) cart.findViewById(R.id.spinnerDeliverySlot)).getSelectedItem());
        cart.findViewById(R.id.btnSelectLocation).performClick();
        idle();
        assertTrue(fragment(cart) instanceof SelectAddressFragment);

        // Coming back from the addresses, the day spinner is expected at its prompt, so Proceed is
        // refused with the slot toast.
        cart.onBackPressed();
        idle();
        awaitTotal(cart);
        assertEquals("Select Delivery Time Slot", ((Spinner) cart.findViewById(R.id.spinnerDeliveryTime)).getSelectedItem());
        cart.findViewById(R.id.btnSelectLocation).performClick();
        assertEquals("Select Delivery Time Slots", ShadowToast.getTextOfLatestToast());
        assertTrue(fragment(cart) instanceof CartSummaryFragment);
    }

    // ---- helpers ----

    /** Ticks dine-in; the persons dialog it opens. */
    private static Dialog dineIn(ShoppingCartActivity cart) {
        // Idling first lets the persons dialog fragment commit before it is looked up by its
        // DineInPopup tag.
        cart.findViewById(R.id.cb_dine_in).performClick();
        idle();
        // If the tag is not found the cast yields null and getDialog throws, failing the calling
        // test.
        return ((android.support.v4.app.DialogFragment) cart.getSupportFragmentManager().findFragmentByTag("DineInPopup")).getDialog();
    }

    /** The ids of an ordered item's price marked isSelected "1" and of its options marked selected "1". */
    private static java.util.List<String> chosen(JsonObject item) {
        // A price counts when its isSelected is "1", an option when its selected is "1"; each
        // entry must carry that field, or get returns null and the call fails.
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (com.google.gson.JsonElement p : item.getAsJsonArray("availablePrices")) {
            if (p.getAsJsonObject().get("isSelected").getAsString().equals("1")) ids.add(p.getAsJsonObject().get("priceId").getAsString());
        }
        // Options are scanned addon by addon, so their ids follow the addon order of the stored
        // JSON.
        for (com.google.gson.JsonElement a : item.getAsJsonArray("addons")) {
            for (com.google.gson.JsonElement o : a.getAsJsonObject().getAsJsonArray("options")) {
                if (o.getAsJsonObject().get("selected").getAsString().equals("1")) ids.add(o.getAsJsonObject().get("id").getAsString());
            }
        }
        return ids;
    }

    /** One Veg Spring Roll at 150, added with the menu list's Add as MenuLoadingAdapter stores it. */
    private void addSpringRoll() {
        // Parsed with isSelected "0" and then set to "1", so the stored price list marks the
        // Regular price as the chosen one.
        AvailablePrice price = new Gson().fromJson("{\"priceId\":\"5003\",\"title\":\"Regular\",\"price\":\"150\","
                + "\"mrp\":\"150\",\"isoffer\":\"0\",\"isSelected\":\"0\",\"offerText\":\"\"}", AvailablePrice.class);
        price.setIsSelected("1");
        // An empty addon string means the line has no options; another test passes null instead.
        add("1002", "Veg Spring Roll", "150", new Gson().toJson(Collections.singletonList(price)), "");
    }

    /** A Chicken Biryani customised to Family Pack (650), Hot (0) and Raita (40), as the customise popup stores it. */
    private void addBiryani() {
        // Only the price id, title and price of the pack are set, and the stored price list holds
        // just this one entry.
        AddonPackSizePopupModel pack = new AddonPackSizePopupModel();
        pack.setPriceId("5007");
        pack.setTitle("Family Pack");
        pack.setPrice("650");
        // Each addon holds a single option, already marked selected by option().
        String addons = new Gson().toJson(Arrays.asList(
                addon("6002", "Spice", "singleSelect", option("7004", "Hot", "0")),
                addon("6003", "Extras", "multiSelect", option("7006", "Raita", "40"))));
        // The line price 690 is the pack's 650 plus Raita's 40; Hot adds 0.
        add("1005", "Chicken Biryani", "690", new Gson().toJson(Collections.singletonList(pack)), addons);
    }

    /**
     * Writes a cart line straight through DatabaseHelper and copies the line count into
     * cartItemsCount so the badge and the cart agree. The same price goes into the selected,
     * actual and base fields, and prices and addons are JSON strings that other tests pass as "[]"
     * or null.
     */
    private void add(String id, String name, String price, String prices, String addons) {
        CartItemsDatabaseModel line = new CartItemsDatabaseModel();
        line.setItemId(id);
        line.setItemName(name);
        line.setSelectedPrice(price);
        line.setItemActualPrice(price);
        line.setItemBasePrice(price);
        line.setItemThumbNail("");
        line.setAvailablePricesJson(prices);
        line.setAddonList(addons);
        // quantityIncrement is the action given, and the tests expect a repeated add of the same
        // item to raise the existing line's quantity instead of adding a row.
        line.setActionQuantityCounter("quantityIncrement");
        DatabaseHelper db = new DatabaseHelper(app);
        // addToCart must return a positive value, which is taken as success.
        assertTrue(db.addToCart(line) > 0);
        // The count is lines, not units: two rolls and one biryani give 2.
        SharedPreferenceUtils.setInt(app, "cartItemsCount", db.getCartItemsCount());
    }

    /**
     * Builds an addon with exactly one option; type is passed through unchanged, singleSelect or
     * multiSelect in these tests.
     */
    private static AddonsModel addon(String id, String name, String type, AddOptionsModel option) {
        AddonsModel addon = new AddonsModel();
        addon.setId(id);
        addon.setName(name);
        addon.setType(type);
        addon.setOptions(Collections.singletonList(option));
        return addon;
    }

    private static AddOptionsModel option(String id, String name, String price) {
        AddOptionsModel option = new AddOptionsModel();
        option.setId(id);
        option.setName(name);
        option.setPrice(price);
        // Marked selected with a boolean here, whereas the order JSON checked in chosen carries
        // "1".
        option.setIsSelected(true);
        return option;
    }

    /** A new user registered on the server: {userId, email, mobile}. */
    private static String[] newUser() {
        // The nano time makes each email distinct, so every test registers a fresh user with no
        // earlier orders.
        String email = "cart" + System.nanoTime() + "@example.com";
        JsonObject answer = post("register", "firstName", "Meera", "lastName", "Iyer", "mobileNumber", "9811122233",
                "email", email, "password", "secret12");
        // success must be 1, and the whole answer is the message so a refusal shows why.
        assertEquals(answer.toString(), 1, answer.get("success").getAsInt());
        // The array is {userId from result.user, email, mobile}, and the other helpers index it in
        // that order.
        return new String[]{answer.getAsJsonObject("result").getAsJsonObject("user").get("userId").getAsString(), email, "9811122233"};
    }

    /** The prefs LoginFragment writes on a successful login. */
    private String[] logIn(String[] user) {
        // Only preferences change and no request is made, so the user must already exist on the
        // server.
        SharedPreferenceUtils.setString(app, "userId", user[0]);
        SharedPreferenceUtils.setString(app, "emailId", user[1]);
        SharedPreferenceUtils.setString(app, "firstName", "Meera");
        SharedPreferenceUtils.setString(app, "phoneNumber", user[2]);
        SharedPreferenceUtils.setBoolean(app, "is_user_logged_in", true);
        return user;
    }

    private static JsonObject lastOrder(String userId) {
        // The store id matches the one setUp stores; the sellerId is passed as shown.
        JsonObject answer = post("myOrders", "storeId", "301", "userId", userId, "sellerId", "5627");
        JsonArray orders = answer.getAsJsonObject("result").getAsJsonArray("myOrders");
        // Element 0 is taken as the latest order, and an empty list gives null.
        return orders.size() == 0 ? null : orders.get(0).getAsJsonObject();
    }

    /**
     * Sends keyValues as a URL-encoded form body to shop.baseUrl plus path and parses the reply as
     * a JSON object. Keys are sent as given and only values are encoded. An odd number of
     * arguments throws an index error, which, like any I/O or parse failure, becomes an
     * AssertionError.
     */
    private static JsonObject post(String path, String... keyValues) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < keyValues.length; i += 2) {
                // "&" goes before every pair except the first, giving for example a=1&b=2.
                form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("shop.baseUrl") + path).openConnection();
            // With output enabled, HttpURLConnection sends the request as a POST once the body is
            // written.
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                // The whole reply is read before parsing; an error status makes getInputStream
                // throw, which ends in the AssertionError below.
                return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private ShoppingCartActivity openCart() {
        // Opens the cart screen and idles so the list is bound before rows are read.
        ShoppingCartActivity cart = start(ShoppingCartActivity.class, "fragmentMyCart");
        idle();
        return cart;
    }

    /** The cart's Proceed (logged in) to the summary, with taxAndPayment answered. */
    private ShoppingCartActivity openSummary() {
        // Requires a logged-in user; otherwise Proceed starts login and the summary assertion
        // fails.
        ShoppingCartActivity cart = openCart();
        cart.findViewById(R.id.btnProceedToPay).performClick();
        idle();
        assertTrue(fragment(cart) instanceof CartSummaryFragment);
        awaitTotal(cart);
        return cart;
    }

    private void awaitTotal(Activity summary) {
        // Done when the total starts with ₹ and no progress dialog shows, which together mark that
        // the tax answer was applied.
        TestServer.await(() -> text(summary, R.id.textViewTotalPrice).startsWith("₹") && !isLoading(summary));
    }

    private static boolean isLoading(Activity activity) {
        // Only the latest dialog is checked, so a later dialog of another kind reads as not
        // loading.
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof android.app.ProgressDialog && d.isShowing();
    }

    private void applyPromo(Activity summary, String code) {
        // Types the code and clicks apply; callers wait for the server's answer themselves.
        type(summary, R.id.editTextPromoCode, code);
        summary.findViewById(R.id.btnApplyPromoCode).performClick();
    }

    private void chooseSlot(Activity summary, String day, String slot) {
        // Day first, then slot, each followed by idle so the day's choice can fill the slot list
        // before a slot is looked up.
        Spinner days = summary.findViewById(R.id.spinnerDeliveryTime);
        days.setSelection(indexOf(days, day));
        idle();
        Spinner slots = summary.findViewById(R.id.spinnerDeliverySlot);
        slots.setSelection(indexOf(slots, slot));
        idle();
    }

    /** From the summary: tomorrow's slot, the first address, then the payment option (none: chosen for the user), OK. */
    private void placeOrder(ShoppingCartActivity cart, String option) {
        // The slot is always chosen here, so callers need not pick one first; the first listed
        // address is then used.
        chooseSlot(cart, "Tomorrow", "07:00 PM");
        cart.findViewById(R.id.btnSelectLocation).performClick();
        idle();
        RecyclerView addresses = cart.findViewById(R.id.recyclerViewSelectAddress);
        // Waits for the address list; at least one address must exist, as addressFor provides.
        TestServer.await(() -> addresses.getAdapter() != null);
        row(addresses, 0).findViewById(R.id.cardViewAddress).performClick();
        idle();
        RecyclerView options = cart.findViewById(R.id.recyclerViewPayment);
        TestServer.await(() -> options.getAdapter() != null);
        // With null no option is clicked and the latest dialog must already be the confirmation,
        // as for dine-in.
        if (option != null) {
            // Every row whose label equals the option exactly is clicked.
            for (int i = 0; i < options.getAdapter().getItemCount(); i++) {
                if (option.equals(text(row(options, i), R.id.textViewPaymentType))) {
                    row(options, i).findViewById(R.id.cardViewPaymentOptions).performClick();
                }
            }
            idle();
        }
        // The confirmation is a support AlertDialog, unlike the platform AlertDialog of the delete
        // prompt.
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Positive confirms; the sale's result arrives later, so callers wait for it themselves.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The add-address menu item, the form filled with line 2 as given, Save; the address list once shown again. */
    private RecyclerView addAddress(ShoppingCartActivity cart, String line2) {
        // The form is opened from the toolbar only when it is not already showing, so a call after
        // a refused save reuses the same form.
        Toolbar toolbar = cart.findViewById(R.id.toolbarShoppingCart);
        if (!(fragment(cart) instanceof AddDeliveryAddressFragment)) {
            assertTrue(toolbar.getMenu().findItem(R.id.menu_add_new_address).isVisible());
            cart.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.menu_add_new_address));
            idle();
        }
        type(cart, R.id.editTextAddressTitle, "Office");
        type(cart, R.id.editTextAddressLine1, "4th floor, Link Plaza");
        type(cart, R.id.editTextAddressLine2, line2);
        type(cart, R.id.editTextZip, "400058");
        cart.findViewById(R.id.btnSaveAddress).performClick();
        idle();
        if (line2.isEmpty()) return null;
        // Waits for the save to finish and the list screen to return before reading its rows.
        TestServer.await(() -> fragment(cart) instanceof SelectAddressFragment);
        RecyclerView shown = cart.findViewById(R.id.recyclerViewSelectAddress);
        TestServer.await(() -> shown.getAdapter() != null);
        return shown;
    }

    /** A saved delivery address in Andheri West for the user. */
    private static void addressFor(String[] user) {
        // The empty id and locationId 201 tie the saved address to the store area written in
        // setUp.
        JsonObject answer = post("saveDeliveryAddress", "title", "Home", "name", "Meera Iyer", "address1", "7 Juhu Lane",
                "address2", "Andheri West", "locationId", "201", "telephoneNumber", user[2], "zip", "400058",
                "userId", user[0], "id", "");
        assertEquals(answer.toString(), 1, answer.get("success").getAsInt());
    }

    private static int indexOf(Spinner spinner, String label) {
        // Items are compared with equals against the label, so they must be the shown strings; no
        // match fails the test instead of selecting index -1.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) if (label.equals(spinner.getAdapter().getItem(i))) return i;
        throw new AssertionError(label + " not offered");
    }

    /** Swipes a cart line left as ItemTouchHelper reports it to the app's callback. */
    private static void swipeLeft(RecyclerView lines, int position) throws Exception {
        // row forces a layout so the holder at position exists before onSwiped is handed it.
        row(lines, position);
        ItemTouchHelper helper = null;
        // ItemTouchHelper attaches itself as an item decoration, which is how it is found here; if
        // there are several, the last one is used.
        for (int i = 0; i < lines.getItemDecorationCount(); i++) {
            if (lines.getItemDecorationAt(i) instanceof ItemTouchHelper) helper = (ItemTouchHelper) lines.getItemDecorationAt(i);
        }
        // mCallback is private in the support ItemTouchHelper, so reflection reads the app's
        // callback; if no helper was found, f.get throws.
        Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
        f.setAccessible(true);
        ((ItemTouchHelper.Callback) f.get(helper)).onSwiped(lines.findViewHolderForAdapterPosition(position), ItemTouchHelper.LEFT);
    }

    /**
     * Builds and fully sets up the activity with the fragmentName extra; callers idle or wait as
     * they need.
     */
    private <T extends Activity> T start(Class<T> type, String fragmentName) {
        return Robolectric.buildActivity(type, intent(type, fragmentName)).setup().get();
    }

    private Intent intent(Class<? extends Activity> type, String fragmentName) {
        Intent intent = new Intent(app, type);
        Bundle bundle = new Bundle();
        // The extra is put in a Bundle under fragmentName, which ShoppingCartActivity reads to
        // pick its first screen.
        bundle.putString("fragmentName", fragmentName);
        intent.putExtras(bundle);
        return intent;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Consumes the started intent, so each started activity can be taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the same intent so its extras reach the new activity.
        T next = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return next;
    }

    private static Fragment fragment(Activity host) {
        android.support.v4.app.FragmentManager fm = ((android.support.v4.app.FragmentActivity) host).getSupportFragmentManager();
        // GeneralActivity uses general_fragment_container, and every other host is assumed to use
        // shopping_cart_container.
        int id = host instanceof GeneralActivity ? R.id.general_fragment_container : R.id.shopping_cart_container;
        return fm.findFragmentById(id);
    }

    private static View row(RecyclerView list, int position) {
        // Measures and lays out in a fixed 1080 × 5000 area so holders exist for visible rows; a
        // row laid out beyond that height would have no holder and this would throw.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static String text(Activity activity, int id) {
        // Searches the whole window, so the id may sit in whichever fragment is showing.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        // The cast also fits EditText, which extends TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs every task already queued on the main looper; work that arrives later needs
        // TestServer.await.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSlotChosenForOneDayIsAskedAgainOnceAnotherDayIsPicked() {
        logIn(newUser());
        addSpringRoll();
        addSpringRoll();
        ShoppingCartActivity cart = openSummary();
        chooseSlot(cart, "Tomorrow", "07:00 PM");
        Spinner days = cart.findViewById(R.id.spinnerDeliveryTime);
        // Switching the day after a slot was chosen is expected to clear the slot, so Proceed is
        // refused with a toast.
        days.setSelection(indexOf(days, "Today"));
        idle();
        cart.findViewById(R.id.btnSelectLocation).performClick();
        idle();
        assertEquals("Select Delivery Time ", ShadowToast.getTextOfLatestToast());
        assertTrue(fragment(cart) instanceof CartSummaryFragment);
    }

    @Test
    public void theSummaryIsPricedWhereTheDecimalSeparatorIsAComma() {
        // The default locale is saved and restored in finally so later tests keep their own number
        // format.
        java.util.Locale before = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            logIn(newUser());
            addSpringRoll();
            addSpringRoll();
            ShoppingCartActivity cart = openSummary();
            // Under GERMANY the comma is the decimal separator, yet the total must still show and
            // be stored with a dot: 355.0.
            assertEquals("₹355.0", text(cart, R.id.textViewTotalPrice));
            assertEquals("355.0", SharedPreferenceUtils.getString(app, "totalAmount"));
        } finally {
            java.util.Locale.setDefault(before);
        }
    }

    @Test
    public void paymentOptionsTheServerRefusesCloseTheProgressAndSayWhy() {
        String[] user = logIn(newUser());
        addressFor(user);
        SharedPreferenceUtils.setString(app, "totalAmount", "355.0");
        ShoppingCartActivity cart = start(ShoppingCartActivity.class, "fragmentSelectAddress");
        RecyclerView addresses = cart.findViewById(R.id.recyclerViewSelectAddress);
        TestServer.await(() -> addresses.getAdapter() != null);
        // storeId changes only after the address list has loaded, so the only request naming the
        // unknown store is for payment options.
        SharedPreferenceUtils.setString(app, "storeId", "999");
        row(addresses, 0).findViewById(R.id.cardViewAddress).performClick();
        idle();
        assertTrue(fragment(cart) instanceof PaymentOptionsFragment);
        TestServer.await(() -> "Unknown store".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal must close the progress dialog as well as show the server's reason.
        assertFalse(isLoading(cart));
    }

    @Test
    public void backFromLoginSwipeDeletesTakeTheRowsShownAndAnEmptyCartSaysSo() throws Exception {
        addSpringRoll();
        addBiryani();
        ShoppingCartActivity cart = openCart();
        cart.findViewById(R.id.btnProceedToPay).performClick();
        // Logged out, Proceed starts login, while the cart stays open underneath and is still
        // driven.
        assertEquals(GeneralActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
        RecyclerView lines = cart.findViewById(R.id.recyclerViewMycart);
        // Row 0 is swiped twice because the remaining line moves up after each delete.
        for (int i = 0; i < 2; i++) {
            swipeLeft(lines, 0);
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        assertEquals(0, new DatabaseHelper(app).getCartItemsCount());
        // An empty cart shows its error view and hides Proceed.
        assertEquals(View.VISIBLE, cart.findViewById(R.id.error_view_mycart).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.btnProceedToPay).getVisibility());
    }

    @Test
    public void anUnreadableAnswerEndsTheWaitOnTheAddressListAndTheAddressForm() throws Exception {
        logIn(newUser());
        ShoppingCartActivity cart = start(ShoppingCartActivity.class, "fragmentSelectAddress");
        TestServer.await(() -> !isLoading(cart));
        Fragment list = fragment(cart);
        // The fetch is private, so reflection starts it again to have a request pending while the
        // answer is replaced.
        Method fetch = SelectAddressFragment.class.getDeclaredMethod("performGetAddressAPI");
        fetch.setAccessible(true);
        fetch.invoke(list);
        assertTrue(isLoading(cart));
        // unreadableAnswer is given the fragment whose request is pending, and afterwards the
        // progress dialog must be closed.
        TestServer.unreadableAnswer(list);
        assertFalse(isLoading(cart));

        Toolbar toolbar = cart.findViewById(R.id.toolbarShoppingCart);
        cart.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.menu_add_new_address));
        idle();
        Fragment form = fragment(cart);
        type(cart, R.id.editTextAddressTitle, "Office");
        type(cart, R.id.editTextAddressLine1, "4th floor, Link Plaza");
        type(cart, R.id.editTextAddressLine2, "New Link Road");
        type(cart, R.id.editTextZip, "400058");
        cart.findViewById(R.id.btnSaveAddress).performClick();
        assertTrue(isLoading(cart));
        TestServer.unreadableAnswer(form);
        assertFalse(isLoading(cart));
        TestServer.await(() -> fragment(cart) instanceof SelectAddressFragment); // the server's own answer
    }

    @Test
    public void aLineStoredWithoutPriceListOrOptionsShowsItsOwnPrice() {
        // Null price list and addons: the base price shows with empty pack brackets and the addons
        // view is hidden.
        add("1002", "Veg Spring Roll", "150", null, null);
        ShoppingCartActivity cart = openCart();
        View roll = row(cart.findViewById(R.id.recyclerViewMycart), 0);
        assertEquals("Veg Spring Roll", text(roll, R.id.txtItemTitle));
        // The brackets are empty because no pack title is stored.
        assertTrue(text(roll, R.id.txtViewBasePrice).endsWith(" 150()"));
        assertEquals(View.INVISIBLE, roll.findViewById(R.id.txtViewAddons).getVisibility());
    }

    @Test
    public void aCartLineWithNoStoredPriceIsSoldAtTheItemsFirstPrice() {
        String[] user = logIn(newUser());
        addressFor(user);
        // An empty price list; the two adds merge into one line of quantity 2.
        add("1002", "Veg Spring Roll", "150", "[]", "");
        add("1002", "Veg Spring Roll", "150", "[]", "");
        ShoppingCartActivity cart = openSummary();
        placeOrder(cart, "Cash on Delivery");
        TestServer.await(() -> shadowOf(cart).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
        // The order still lists item 1002 at quantity 2 though the line stored no price id.
        JsonObject roll = lastOrder(user[0]).getAsJsonArray("orderedItems").get(0).getAsJsonObject();
        assertEquals("1002 x 2", roll.get("id").getAsString() + " x " + roll.get("quantity").getAsString());
        assertEquals(0, new DatabaseHelper(app).getCartItemsCount());
    }

    @Test
    public void backLeavesACartOpenedWithoutAScreenAndATurnedSummaryStays() {
        // No fragmentName extra, only navigationFrom, so no fragment is shown and back finishes
        // the activity.
        Intent unnamed = new Intent(app, ShoppingCartActivity.class).putExtra("navigationFrom", "fragmentLogin");
        ShoppingCartActivity empty = Robolectric.buildActivity(ShoppingCartActivity.class, unnamed).setup().get();
        assertNull(fragment(empty));
        empty.onBackPressed();
        assertTrue(empty.isFinishing());

        logIn(newUser());
        addSpringRoll();
        addSpringRoll();
        ActivityController<ShoppingCartActivity> controller = Robolectric.buildActivity(ShoppingCartActivity.class,
                intent(ShoppingCartActivity.class, "fragmentMyCart")).setup();
        controller.get().findViewById(R.id.btnProceedToPay).performClick();
        idle();
        awaitTotal(controller.get());
        // recreate destroys and rebuilds the activity as a configuration change does; the summary
        // must return, back then goes to the cart, and a second back finishes.
        ShoppingCartActivity cart = controller.recreate().get();
        idle();
        assertTrue(fragment(cart) instanceof CartSummaryFragment);
        cart.onBackPressed();
        idle();
        assertTrue(fragment(cart) instanceof MyCartFragment);
        cart.onBackPressed();
        assertTrue(cart.isFinishing());
    }
}
