/*
 * Covers the order history flow: the order list, an order's details, tracking and reorder into the
 * cart. setUp starts TestServer, writes the location, store and minimum order value, and logs in
 * the seeded user through logIn. Tests reach MyOrdersActivity through the home drawer's My Orders
 * item and wait for the server's reply. rows() lays each list out tall enough to bind every
 * position, and the tests compare texts, track-line colours and cart table rows. One test
 * registers a new user and places an order by posting straight to the server, then checks how that
 * order is listed, detailed and tracked.
 */
package com.brinenix.master.orders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brinenix.master.R;
import com.brinenix.master.TestServer;
import com.brinenix.master.activities.MainActivity;
import com.brinenix.master.activities.MyOrdersActivity;
import com.brinenix.master.activities.ShoppingCartActivity;
import com.brinenix.master.adapter.OrderItemsAdapter;
import com.brinenix.master.adapter.ReorderDetailsAdapter;
import com.brinenix.master.database.DatabaseHelper;
import com.brinenix.master.fragments.MyCartFragment;
import com.brinenix.master.fragments.MyOrderDetailsFragment;
import com.brinenix.master.fragments.MyOrderFragment;
import com.brinenix.master.fragments.ReorderFragment;
import com.brinenix.master.fragments.TrackOrderFragment;
import com.brinenix.master.model.response.Item;
import com.brinenix.master.model.sqlite_db.CartItemsDatabaseModel;
import com.brinenix.master.utils.SharedPreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10: my orders, order details, tracking and reorder. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
    /**
     * The rupee sign, joined onto the expected amount strings.
     */
    private static final String RS = "\u20B9";
    /**
     * A new context reference per test instance, shared by the helpers that read preferences and
     * the database.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestServer.start();
        // Asha (seeded with one delivered order at store 301) is logged in at Andheri West.
        SharedPreferenceUtils.setBoolean(app, "is_location_fetched", true);
        SharedPreferenceUtils.setString(app, "selectedLocationArea", "Andheri West");
        SharedPreferenceUtils.setString(app, "storeArea", "Andheri West");
        SharedPreferenceUtils.setString(app, "storeCity", "Mumbai");
        // areaId and minimumOrderValue are read by the cart and order screens, beyond the location
        // keys.
        SharedPreferenceUtils.setString(app, "areaId", "201");
        SharedPreferenceUtils.setString(app, "storeId", "301");
        SharedPreferenceUtils.setString(app, "minimumOrderValue", "200");
        // User 101 holds the seeded delivered order 1001 on the server.
        logIn("101", "Asha");
    }

    @Test
    public void myOrdersFromTheDrawerListsTheSeededOrder() {
        MyOrdersActivity orders = openMyOrders();
        View row = seededOrderRow(orders);
        assertEquals("02/11/2024 08:15 PM", text(row, R.id.textview_ordered_at));
        // 1000 + 50 tax + 40 delivery = 1090.
        assertEquals(RS + "1090.00", text(row, R.id.textview_amount)); // 1000 + 5% tax + 40 delivery
        assertEquals("Delivered", text(row, R.id.textview_order_status));
    }

    @Test
    public void orderDetailsShowTheItemsWithTheirOptionsAndTheTotals() {
        MyOrdersActivity orders = openMyOrders();
        seededOrderRow(orders).performClick();
        // Tapping a row replaces the list with the details fragment in general_fragment_container.
        assertTrue(shown(orders) instanceof MyOrderDetailsFragment);
        // Detail values are shown prefixed with ": ".
        assertEquals(": 1001", text(orders, R.id.textview_order_id));
        assertEquals(": Cash on Delivery", text(orders, R.id.textview_mode_of_payment));
        assertEquals(": Asha Rao, 12 Lokhandwala Complex\n  Near Infiniti Mall, Andheri West, Mumbai, 400053",
                text(orders, R.id.textview_delivery_address));
        List<View> items = rows(orders.findViewById(R.id.recyclerview_order_items));
        assertEquals(2, items.size());
        // One biryani at 260 plus 40 of options gives 300.
        assertItem(items.get(0), "Chicken Biryani", "Qty. 1", "Hot, Raita", RS + " 40", RS + " 300.00");
        // Each unit carries its dip, as the cart and the server price it: 2 x (320 + 30).
        assertItem(items.get(1), "Paneer Tikka", "Qty. 2", "Cheese Dip", RS + " 30", RS + " 700.00");
        // 300 + 700 = 1000, with 5% tax = 50.
        assertEquals(RS + " 1000.00", text(orders, R.id.textview_sub_total));
        assertEquals(RS + " 50.00", text(orders, R.id.textview_tax));
        assertEquals(View.GONE, orders.findViewById(R.id.textview_promotions).getVisibility());
        assertEquals(RS + " 40.00", text(orders, R.id.textview_delivery_charges));
        assertEquals(RS + " 1090.00", text(orders, R.id.textview_total));
        // The saving is shown with a minus sign while the promotions row is hidden.
        assertEquals("-" + RS + " 60.00", text(orders, R.id.textview_saved_amount));
    }

    @Test
    public void trackOrderMarksEveryStepOfTheDeliveredOrder() {
        MyOrdersActivity orders = openMyOrders();
        seededOrderRow(orders).findViewById(R.id.button_track_order).performClick();
        assertTrue(shown(orders) instanceof TrackOrderFragment);
        // A step counts as marked when its line is drawn in button_color; all four are marked for
        // a delivered order.
        assertSteps(orders, "Order Placed+", "Order Confirmed+", "Out for Delivery+", "Delivered+");
    }

    @Test
    public void reorderAddsTheItemsWithTheirChosenSizeAndOptionsThenGoesToTheCart() {
        MyOrdersActivity orders = openMyOrders();
        seededOrderRow(orders).findViewById(R.id.button_reorder).performClick();
        assertTrue(shown(orders) instanceof ReorderFragment);
        RecyclerView list = (RecyclerView) orders.findViewById(R.id.recyclerView_order_items);
        // The reorder list is filled only after the server replies, so the wait is for both rows.
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        View biryani = rows(list).get(0);
        assertEquals("Hot, Raita", text(biryani, R.id.txtViewAddons));
        // The base price carries the chosen size's title in brackets.
        assertEquals("X " + RS + " 260(Regular)", text(biryani, R.id.txtViewBasePrice));
        assertEquals("Cheese Dip", text(rows(list).get(1), R.id.txtViewAddons));

        // Add then plus gives two paneer units: 2 × (320 + 30) = 700.
        rows(list).get(1).findViewById(R.id.txtAddon).performClick();
        rows(list).get(1).findViewById(R.id.btnQtyAdd).performClick();
        assertEquals("2", text(rows(list).get(1), R.id.txtItemQuantity));
        assertEquals(RS + " 700.00", text(rows(list).get(1), R.id.txtPrice));
        rows(list).get(0).findViewById(R.id.txtAddon).performClick();
        // Add then minus takes the biryani line back out, leaving only paneer in the table.
        rows(list).get(0).findViewById(R.id.btnQtySubtract).performClick(); // taken out again
        assertEquals(View.VISIBLE, rows(list).get(0).findViewById(R.id.txtAddon).getVisibility());
        assertEquals(1, new DatabaseHelper(app).getCartItemsCount());
        // Added again, the biryani is one unit at 300, now after paneer in the table.
        rows(list).get(0).findViewById(R.id.txtAddon).performClick();
        assertEquals("1", text(rows(list).get(0), R.id.txtItemQuantity));
        assertEquals(RS + " 300.00", text(rows(list).get(0), R.id.txtPrice));

        // Table order follows insertion, so paneer comes first.
        List<CartItemsDatabaseModel> cart = new DatabaseHelper(app).getAllCartItems();
        assertEquals(2, cart.size());
        CartItemsDatabaseModel paneer = cart.get(0);
        assertEquals("Paneer Tikka", paneer.getItemName());
        assertEquals("2", paneer.getItemQuantity());
        assertEquals("700", paneer.getItemActualPrice());
        // The stored pack and option ids come from the past order's chosen size and options.
        assertTrue(paneer.getAvailablePricesJson().contains("\"priceId\":\"5002\""));
        assertTrue(paneer.getAddonList().contains("\"id\":\"7002\""));
        assertEquals("300", cart.get(1).getItemActualPrice());
        assertTrue(cart.get(1).getAddonList().contains("\"id\":\"7004\"") && cart.get(1).getAddonList().contains("\"id\":\"7006\""));

        orders.findViewById(R.id.button_shopping).performClick();
        // The cart button starts ShoppingCartActivity, naming the cart fragment in an extra.
        Intent intent = shadowOf(orders).getNextStartedActivity();
        assertEquals("fragmentMyCart", intent.getStringExtra("fragmentName"));
        ShoppingCartActivity shoppingCart = Robolectric.buildActivity(ShoppingCartActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shoppingCart.getSupportFragmentManager().findFragmentById(R.id.shopping_cart_container) instanceof MyCartFragment);
        assertEquals(2, ((RecyclerView) shoppingCart.findViewById(R.id.recyclerViewMycart)).getAdapter().getItemCount());
        // 700 + 300 = 1000.
        assertEquals(1000.0, new DatabaseHelper(app).getTotalPriceCart(), 0.001);
    }

    @Test
    public void anOrderPlacedThroughTheServerAppearsWithItsPromoAndOnlyItsFirstStepMarked() throws Exception {
        // nanoTime in the email makes each run register a new account.
        String reply = post("register", "firstName=Kiran&lastName=Das&mobileNumber=9000000002&password=kiran123&email="
                + "kiran" + System.nanoTime() + "@example.com");
        // Captures the digits of userId; if the key is absent, replaceAll leaves the whole reply
        // unchanged.
        String userId = reply.replaceAll(".*\"userId\":\"(\\d+)\".*", "$1");
        logIn(userId, "Kiran");
        MyOrdersActivity none = openMyOrders();
        // A new user has no orders, so the empty view is shown.
        TestServer.await(() -> none.findViewById(R.id.textview_empty_orders).getVisibility() == View.VISIBLE);

        // A pickup order using promo code BILL75, with one item carrying an option and one with no
        // addons.
        String cart = "{\"paymentTypeName\":\"Will Pickup from Store\",\"userId\":\"" + userId + "\",\"locationId\":\"201\","
                + "\"storeId\":\"301\",\"deliverySlot\":\"01/01/2030 07:00 PM\",\"deliveryAddressId\":\"\",\"dineIn\":false,"
                + "\"pickUp\":true,\"promoCode\":\"BILL75\",\"paymentId\":\"\",\"itemsPurchased\":["
                + "{\"id\":\"1001\",\"quantity\":\"3\",\"availablePriceId\":\"5001\",\"addons\":[{\"id\":\"6001\",\"options\":[{\"id\":\"7001\"}]}]},"
                + "{\"id\":\"1002\",\"quantity\":\"1\",\"availablePriceId\":\"5003\",\"addons\":\"\"}]}";
        assertTrue(post("saleConfirmation", "cartData=" + URLEncoder.encode(cart, "UTF-8")).contains("\"success\":1"));

        MyOrdersActivity orders = openMyOrders();
        RecyclerView list = (RecyclerView) orders.findViewById(R.id.recyclerViewMyOrders);
        TestServer.await(() -> list.getAdapter() != null);
        View row = rows(list).get(0);
        // 3 × 180 + 150 = 690 is the subtotal behind this total.
        assertEquals(RS + "689.50", text(row, R.id.textview_amount)); // 690 + 34.50 tax + 40 delivery - 75 promo
        assertEquals("Order Placed", text(row, R.id.textview_order_status));
        row.performClick();
        assertTrue(shown(orders) instanceof MyOrderDetailsFragment);
        assertEquals(RS + " 75.00", text(orders, R.id.textview_promotions));
        // With a promo applied, the saved-amount row is hidden.
        assertEquals(View.GONE, orders.findViewById(R.id.textview_saved_amount).getVisibility());
        assertItem(rows(orders.findViewById(R.id.recyclerview_order_items)).get(0),
                "Paneer Tikka", "Qty. 3", "Mint Chutney", RS + " 0", RS + " 540.00");

        // Back returns to the list, whose RecyclerView is looked up again.
        orders.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView again = (RecyclerView) orders.findViewById(R.id.recyclerViewMyOrders);
        TestServer.await(() -> again.getAdapter() != null);
        rows(again).get(0).findViewById(R.id.button_track_order).performClick();
        assertTrue(shown(orders) instanceof TrackOrderFragment);
        // A pickup order has its own four steps, and only the first is reached.
        assertSteps(orders, "Order Placed+", "Order Confirmed-", "Ready for Pickup-", "Picked Up-");
    }

    // ---- helpers ----

    private void logIn(String userId, String firstName) {
        // The three values the screens read for a logged-in user.
        SharedPreferenceUtils.setString(app, "userId", userId);
        SharedPreferenceUtils.setString(app, "firstName", firstName);
        SharedPreferenceUtils.setBoolean(app, "is_user_logged_in", true);
    }

    /** Opens My Orders from the drawer of the home screen. */
    private MyOrdersActivity openMyOrders() {
        // The drawer's item 8 is My Orders, and its action starts the activity recorded here.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu()
                .performIdentifierAction(R.id.nav_slider_menu_item8, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull(intent);
        return Robolectric.buildActivity(MyOrdersActivity.class, intent).setup().get();
    }

    private static View seededOrderRow(MyOrdersActivity orders) {
        RecyclerView list = (RecyclerView) orders.findViewById(R.id.recyclerViewMyOrders);
        TestServer.await(() -> list.getAdapter() != null);
        for (View row : rows(list)) {
            // The list shows the bare id, unlike the ": "-prefixed detail view.
            if (text(row, R.id.textview_order_id).equals("1001")) return row;
        }
        throw new AssertionError("the seeded order 1001 is not listed");
    }

    /** Lays the list out tall enough to bind every row, and returns the rows in order. */
    private static List<View> rows(View view) {
        RecyclerView list = (RecyclerView) view;
        shadowOf(Looper.getMainLooper()).idle();
        // A height of 20000 px lays out every position, so findViewHolderForAdapterPosition does
        // not return null below.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    private static void assertItem(View row, String name, String quantity, String options, String optionsPrice, String amount) {
        assertEquals(name, text(row, R.id.textview_item_name));
        assertEquals(quantity, text(row, R.id.textview_qty));
        assertEquals(options, text(row, R.id.txtViewAddons));
        assertEquals(optionsPrice, text(row, R.id.txtViewAddonPrice));
        assertEquals(amount, text(row, R.id.textview_amount));
    }

    /** Each step as its name followed by "+" when it is marked as reached, "-" when not. */
    private void assertSteps(MyOrdersActivity orders, String... steps) {
        List<View> rows = rows(orders.findViewById(R.id.recyclerViewTrackOrders));
        assertEquals(steps.length, rows.size());
        int reached = app.getResources().getColor(R.color.button_color);
        for (int i = 0; i < steps.length; i++) {
            // The line background must be a ColorDrawable; its colour decides the + or - mark.
            boolean marked = ((ColorDrawable) rows.get(i).findViewById(R.id.view_line).getBackground()).getColor() == reached;
            assertEquals(steps[i], text(rows.get(i), R.id.textview_track_order_status) + (marked ? "+" : "-"));
        }
    }

    private static Fragment shown(MyOrdersActivity orders) {
        shadowOf(Looper.getMainLooper()).idle();
        // null when no fragment has been put in the container.
        return orders.getSupportFragmentManager().findFragmentById(R.id.general_fragment_container);
    }

    private static String text(Object parent, int id) {
        // Accepts an Activity or a View, and reads the id from whichever is passed.
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static String post(String service, String form) throws Exception {
        // The base URL comes from the shop.baseUrl system property, with the service name
        // appended.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("shop.baseUrl") + service).openConnection();
        c.setDoOutput(true);
        // setDoOutput makes this a POST carrying the UTF-8 form body.
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // getInputStream throws on an error status, which fails the calling test.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Items as a server may send them: a single size not marked selected and no addon list (Veg
     * Spring Roll); an addon with no type whose chosen option has no price (Paneer Tikka).
     */
    @Test
    public void orderDetailsAndReorderTakeItemsWithFieldsLeftOut() {
        String json = "[{\"id\":\"1002\",\"name\":\"Veg Spring Roll\",\"type\":\"Veg\",\"quantity\":\"1\",\"imageURL\":\"\","
                + "\"availablePrices\":[{\"priceId\":\"5003\",\"title\":\"Regular\",\"price\":\"150\",\"isSelected\":\"0\"}]},"
                + "{\"id\":\"1001\",\"name\":\"Paneer Tikka\",\"type\":\"Veg\",\"quantity\":\"2\",\"imageURL\":\"\","
                + "\"availablePrices\":[{\"priceId\":\"5002\",\"title\":\"Full\",\"price\":\"320\",\"isSelected\":\"1\"}],"
                + "\"addons\":[{\"id\":\"6001\",\"name\":\"Dip\",\"options\":[{\"id\":\"7001\",\"name\":\"Mint Chutney\",\"selected\":\"1\"}]}]}]";
        MyOrdersActivity orders = openMyOrders();
        // Gson maps the JSON straight onto Item, leaving the omitted fields unset.
        ArrayList<Item> ordered = new Gson().fromJson(json, new TypeToken<ArrayList<Item>>() {}.getType());
        RecyclerView details = new RecyclerView(orders);
        details.setLayoutManager(new LinearLayoutManager(orders));
        // The details adapter gets only the paneer item, copied into a new list.
        details.setAdapter(new OrderItemsAdapter(new ArrayList<>(ordered.subList(1, 2)), orders));
        // 2 × (320 + 0) = 640, since the chosen option has no price.
        assertItem(rows(details).get(0), "Paneer Tikka", "Qty. 2", "Mint Chutney", RS + " 0", RS + " 640.00");

        RecyclerView reorder = new RecyclerView(orders);
        reorder.setLayoutManager(new LinearLayoutManager(orders));
        // The reorder adapter gets both items and writes into the cart table.
        reorder.setAdapter(new ReorderDetailsAdapter(orders, ordered, new DatabaseHelper(app)));
        View springRoll = rows(reorder).get(0);
        // A single size is used even though it is not marked selected.
        assertEquals("X " + RS + " 150(Regular)", text(springRoll, R.id.txtViewBasePrice));
        springRoll.findViewById(R.id.txtAddon).performClick();
        assertEquals(RS + " 150.00", text(springRoll, R.id.txtPrice));
        View paneer = rows(reorder).get(1);
        paneer.findViewById(R.id.txtAddon).performClick();
        // One paneer unit at 320 with a price-less option stays 320.
        assertEquals(RS + " 320.00", text(paneer, R.id.txtPrice));
        List<CartItemsDatabaseModel> cart = new DatabaseHelper(app).getAllCartItems();
        assertEquals(2, cart.size());
        assertEquals("150", cart.get(0).getItemActualPrice());
        assertEquals("320", cart.get(1).getItemActualPrice());
    }

    @Test
    public void backLeavesMyOrdersOpenedWithoutAScreenAndARotationKeepsTheScreens() {
        // Only navigationFrom is passed, so no screen is put in the container.
        Intent unnamed = new Intent(app, MyOrdersActivity.class).putExtra("navigationFrom", "drawer");
        MyOrdersActivity empty = Robolectric.buildActivity(MyOrdersActivity.class, unnamed).setup().get();
        assertNull(shown(empty));
        empty.onBackPressed();
        assertTrue(empty.isFinishing());

        ActivityController<MyOrdersActivity> controller = Robolectric.buildActivity(MyOrdersActivity.class, openMyOrders().getIntent()).setup();
        seededOrderRow(controller.get()).performClick();
        assertTrue(shown(controller.get()) instanceof MyOrderDetailsFragment);
        // After recreate the details screen is still shown; back goes to the list, then finishes.
        MyOrdersActivity orders = controller.recreate().get();
        assertTrue(shown(orders) instanceof MyOrderDetailsFragment);
        orders.onBackPressed();
        assertTrue(shown(orders) instanceof MyOrderFragment);
        orders.onBackPressed();
        assertTrue(orders.isFinishing());
    }
}
