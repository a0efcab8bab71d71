/*
 * Drives DatabaseHelper's cart through addToCart with increment and decrement actions, then checks
 * the number of lines, each line's quantity and stored price, and the cart total. Each test gets a
 * fresh helper from setUp and builds its rows with line. A repeated row adds to its line's
 * quantity. A row for the same item with other addons becomes a line of its own.
 * getCustomizedItemQuantity and deleteCartItem find a line by item id together with its addon and
 * price lists.
 */
package com.brinenix.master.core;

import com.brinenix.master.database.DatabaseHelper;
import com.brinenix.master.model.sqlite_db.CartItemsDatabaseModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/** The cart rules of DatabaseHelper, fed the way the item lists and the customise dialog feed it. */
@RunWith(RobolectricTestRunner.class)
public class CartDatabaseTest {
    /**
     * Price and addon lists in the JSON form the rows carry; HOT and RAITA are two different
     * choices for one item, so rows carrying them land on separate lines.
     */
    private static final String PRICES = "[{\"priceId\":\"5001\",\"title\":\"Half\",\"price\":\"180\",\"isSelected\":\"1\"}]";
    private static final String HOT = "[{\"id\":\"6002\",\"name\":\"Spice\",\"type\":\"singleSelect\",\"options\":[{\"id\":\"7004\",\"name\":\"Hot\",\"price\":\"0\",\"isSelected\":true}]}]";
    private static final String RAITA = "[{\"id\":\"6003\",\"name\":\"Extras\",\"type\":\"multiSelect\",\"options\":[{\"id\":\"7006\",\"name\":\"Raita\",\"price\":\"40\",\"isSelected\":true}]}]";

    private DatabaseHelper db;

    @Before
    public void setUp() {
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds one cart row the way the callers send it: selected, actual and base price all start
     * at the same value, and action says whether addToCart adds one or takes one away.
     */
    private static CartItemsDatabaseModel line(String id, String price, String prices, String addons, String action) {
        CartItemsDatabaseModel m = new CartItemsDatabaseModel();
        m.setItemId(id);
        m.setItemName("Item " + id);
        m.setItemThumbNail("");
        m.setSelectedPrice(price);
        m.setItemActualPrice(price);
        m.setItemBasePrice(price);
        m.setAvailablePricesJson(prices);
        m.setAddonList(addons);
        m.setActionQuantityCounter(action);
        return m;
    }

    @Test
    public void plainItemIsOneLineWhoseQuantityAndTotalFollowPlusAndMinus() {
        // Two increments of 1001 at 180 and one of 1002 at 90; the test expects the first-added
        // line first, with an actual price of quantity times price, 2 × 180 = 360, and a total of
        // 360 + 90 = 450.
        db.addToCart(line("1001", "180", PRICES, "", "quantityIncrement"));
        db.addToCart(line("1001", "180", PRICES, "", "quantityIncrement"));
        db.addToCart(line("1002", "90", "[]", "", "quantityIncrement"));
        ArrayList<CartItemsDatabaseModel> cart = db.getAllCartItems();
        assertEquals(2, cart.size());
        assertEquals("2", cart.get(0).getItemQuantity());
        assertEquals("360", cart.get(0).getItemActualPrice());
        assertEquals(450.0, db.getTotalPriceCart(), 0.001);

        // The first decrement takes 1001 back to one; the second removes its line, leaving only
        // 1002's 90.
        db.addToCart(line("1001", "180", PRICES, "", "quantityDecrement"));
        assertEquals(1, db.getCustomizedItemQuantity("1001", "", PRICES));
        db.addToCart(line("1001", "180", PRICES, "", "quantityDecrement"));
        assertEquals(1, db.getCartItemsCount());
        assertEquals(90.0, db.getTotalPriceCart(), 0.001);
    }

    @Test
    public void otherChoicesMakeTheirOwnLineAndTheSameChoicesAddToIt() {
        // 260 + 300 + 260 = 820 over two lines, because the second HOT row joins the first instead
        // of opening a third.
        db.addToCart(line("1005", "260", PRICES, HOT, "quantityIncrement"));
        db.addToCart(line("1005", "300", PRICES, RAITA, "quantityIncrement"));
        db.addToCart(line("1005", "260", PRICES, HOT, "quantityIncrement"));
        assertEquals(2, db.getCartItemsCount());
        assertEquals(2, db.getCustomizedItemQuantity("1005", HOT, PRICES));
        assertEquals(1, db.getCustomizedItemQuantity("1005", RAITA, PRICES));
        assertEquals(820.0, db.getTotalPriceCart(), 0.001);

        db.deleteCartItem("1005", HOT, PRICES);
        assertEquals(1, db.getCartItemsCount());
        assertEquals(300.0, db.getTotalPriceCart(), 0.001);
        db.clearCartData();
        assertEquals(0, db.getCartItemsCount());
        assertEquals(0.0, db.getTotalPriceCart(), 0.001);
    }

    @Test
    public void anItemWithPricesButNoAddonListAddsToItsOwnLine() {
        // A null addon list still merges repeated rows: 2 × 220 = 440 on a single line.
        db.addToCart(line("1003", "220", PRICES, null, "quantityIncrement"));
        db.addToCart(line("1003", "220", PRICES, null, "quantityIncrement"));
        ArrayList<CartItemsDatabaseModel> cart = db.getAllCartItems();
        assertEquals(1, cart.size());
        assertEquals("2", cart.get(0).getItemQuantity());
        assertEquals(440.0, db.getTotalPriceCart(), 0.001);
    }
}
