/*
 * Keeps a shopping cart in one SQLite table and merges repeated adds of the same variant into a
 * single row. addToCart decides whether an item is already present by calling an isCartItemExist
 * overload, and for items with addons it first scans every row through getAllCartItems in
 * checkIfSameAddonsExist. It then either inserts a row with quantity 1 or passes the found
 * quantity and running price to an update method, which deletes the row when the quantity reaches
 * zero. Lookups leave their result in the shared dataBaseUpdateCartModel field. Several methods
 * close the database when done, so the next call reopens it through the helper.
 */
package com.brinenix.master.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.brinenix.master.model.sqlite_db.CartItemsDatabaseModel;
import com.brinenix.master.model.sqlite_db.DataBaseUpdateCartModel;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    private Context mContext;
    /**
     * Holds the result of the most recent isCartItemExist call. Each overload replaces it with a
     * new object, and addToCart reads the quantity and running price from it.
     */
    private DataBaseUpdateCartModel dataBaseUpdateCartModel;
    /**
     * Set by checkIfSameAddonsExist to the index of the last row it checked that did not match
     * before the scan stopped.
     */
    private int mPosition;

    public DatabaseHelper(Context context) {
        // No cursor factory is passed. The helper calls onCreate when the file is first opened and
        // onUpgrade when DATABASE_VERSION is higher than the stored version.
        super(context, DatabaseContract.DATABASE_NAME, null, DatabaseContract.DATABASE_VERSION);
        this.mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DatabaseContract.ShoppingCart.CREATE_TABLE_SHOPPING_CART);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the cart table and rebuilds it empty, so cart rows do not survive a
        // version change.
        db.execSQL(DatabaseContract.ShoppingCart.DELETE_TABLE_SHOPPING_CART);
        onCreate(db);
    }

    private void closeCursor(Cursor c) {
        if (c != null)
            c.close();
    }

    private void closeDB(SQLiteDatabase sqLiteDatabase) {
        if (sqLiteDatabase != null)
            sqLiteDatabase.close();
    }

    /**
     * Adds an item to the cart, or updates its quantity and price when a matching entry already exists.
     */
    public long addToCart(CartItemsDatabaseModel dataBaseUpdateCartModels) throws NullPointerException {

        // Holds the row id of an inserted row (or -1 if the insert fails), or the number of rows
        // an update changed. It stays 0 when an update deletes the row or the database is null.
        long id = 0;
        String quantity = null;
        String totatlPrice = null;
        boolean isSameAddonExist = false;
        // A null addon list can't be bound as a query value, so it is stored and matched as "".
        if (dataBaseUpdateCartModels.getAddonList() == null) {
            dataBaseUpdateCartModels.setAddonList("");
        }
        // There are three lookup paths. A non-empty addon string goes through a scan for an
        // identical row. Otherwise a non-empty price JSON is matched on id, price JSON and the
        // empty addon string. Otherwise only the item id is matched. For example, addon "" with a
        // price JSON set takes the second path.
        if ((dataBaseUpdateCartModels.getAddonList() != null && !dataBaseUpdateCartModels.getAddonList().equals("")) && (dataBaseUpdateCartModels.getAddonList() != "'[]'")) {
            // The scan compares against every stored row in memory. Only when it finds a match is
            // the indexed lookup run to fetch that row's quantity and running price.
            isSameAddonExist = checkIfSameAddonsExist(dataBaseUpdateCartModels);
            if (isSameAddonExist) {
                String list = (dataBaseUpdateCartModels.getAddonList() != null && dataBaseUpdateCartModels.getAddonList() != "" && dataBaseUpdateCartModels.getAddonList() != "'[]'") ? dataBaseUpdateCartModels.getAddonList() : null;
                dataBaseUpdateCartModel = isCartItemExist(dataBaseUpdateCartModels.getItemId(), dataBaseUpdateCartModels.getAvailablePricesJson(), list);
                quantity = dataBaseUpdateCartModel.getmQuantity();
                totatlPrice = dataBaseUpdateCartModel.getmTotalPrice();
            } else {
                // No identical row exists, so the null quantity sends control to the insert branch
                // below.
                quantity = null;
                totatlPrice = null;
            }
        } else if (dataBaseUpdateCartModels.getAvailablePricesJson() != null && !dataBaseUpdateCartModels.getAvailablePricesJson().equalsIgnoreCase("")) {
            dataBaseUpdateCartModel = isCartItemExist(dataBaseUpdateCartModels.getItemId(), dataBaseUpdateCartModels.getAvailablePricesJson(), dataBaseUpdateCartModels.getAddonList());
            quantity = dataBaseUpdateCartModel.getmQuantity();
            totatlPrice = dataBaseUpdateCartModel.getmTotalPrice();
        } else {
            dataBaseUpdateCartModel = isCartItemExist(dataBaseUpdateCartModels.getItemId());
            quantity = dataBaseUpdateCartModel.getmQuantity();
            totatlPrice = dataBaseUpdateCartModel.getmTotalPrice();
        }

        // A null quantity means no matching row was found. A row that was found is stepped up or
        // down by an update method instead of getting a duplicate insert.
        if (quantity != null) {
            if (isSameAddonExist) {
                id = updateQuantityCartForAddons(quantity, totatlPrice, dataBaseUpdateCartModels);
            } else {
                id = updateQuantityCart(quantity, totatlPrice, dataBaseUpdateCartModels);
            }
        } else {
            try {
                SQLiteDatabase db = getWritableDatabase();
                if (db == null) {

                    throw new NullPointerException("Database returning null in addToCart");
                }
                ContentValues contentValues = new ContentValues();
                contentValues.put(DatabaseContract.ShoppingCart.ITEM_ID, dataBaseUpdateCartModels.getItemId());
                contentValues.put(DatabaseContract.ShoppingCart.ITEM_NAME, dataBaseUpdateCartModels.getItemName());
                contentValues.put(DatabaseContract.ShoppingCart.ITEM_ACTUAL_PRICE, dataBaseUpdateCartModels.getSelectedPrice());
                contentValues.put(DatabaseContract.ShoppingCart.ITEM_THUMBNAIL, dataBaseUpdateCartModels.getItemThumbNail());
                contentValues.put(DatabaseContract.ShoppingCart.ITEM_BASE_PRICE, dataBaseUpdateCartModels.getItemBasePrice());
                // A new row starts at quantity 1, and its running price column starts at the
                // selected price for one unit.
                contentValues.put(DatabaseContract.ShoppingCart.ITEM_QUANTITY, 1);
                contentValues.put(DatabaseContract.ShoppingCart.ITEM_AVAILABLE_PRICES_JSON, dataBaseUpdateCartModels.getAvailablePricesJson());
                contentValues.put(DatabaseContract.ShoppingCart.ITEM_ADDON, dataBaseUpdateCartModels.getAddonList());
                // The only key is the auto-assigned _ID, which is not supplied here, so the
                // replace policy has nothing to conflict with and a new row is added.
                id = db.insertWithOnConflict(DatabaseContract.ShoppingCart.TABLE_SHOPPING_CART, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                closeDB(db);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return id;
    }


    /**
     * Returns the quantity and stored running price of the first row that matches the item id,
     * price JSON and addon string exactly. If no row matches, the setters are not called and the
     * model keeps its initial values. A null cursor yields empty strings instead. Any exception is
     * printed and the model is returned as filled so far.
     */
    private DataBaseUpdateCartModel isCartItemExist(String itemId, String availablePricesJson, String addonList) {

        dataBaseUpdateCartModel = new DataBaseUpdateCartModel();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query(DatabaseContract.ShoppingCart.TABLE_SHOPPING_CART,
                    new String[]{DatabaseContract.ShoppingCart.ITEM_ID, DatabaseContract.ShoppingCart.ITEM_NAME, DatabaseContract.ShoppingCart.ITEM_ACTUAL_PRICE, DatabaseContract.ShoppingCart.ITEM_QUANTITY, DatabaseContract.ShoppingCart.ITEM_THUMBNAIL, DatabaseContract.ShoppingCart.ITEM_BASE_PRICE, DatabaseContract.ShoppingCart.ITEM_AVAILABLE_PRICES_JSON},
                    DatabaseContract.ShoppingCart.ITEM_ID + "=? AND " + DatabaseContract.ShoppingCart.ITEM_AVAILABLE_PRICES_JSON + "=? AND " + DatabaseContract.ShoppingCart.ITEM_ADDON + "=?",
                    new String[]{String.valueOf(itemId), availablePricesJson, addonList}, null, null, null, null);

            if (cursor == null) {
                dataBaseUpdateCartModel.setmQuantity("");
                dataBaseUpdateCartModel.setmTotalPrice("");
            } else {
                if (cursor.moveToFirst()) {
                    // Both values are read as text because every non-key column is declared TEXT.
                    String qtyValue = cursor.getString(cursor.getColumnIndex("itemQuantity"));
                    String totalPrice = cursor.getString(cursor.getColumnIndex(DatabaseContract.ShoppingCart.ITEM_ACTUAL_PRICE));
                    dataBaseUpdateCartModel.setmQuantity(qtyValue);
                    dataBaseUpdateCartModel.setmTotalPrice(totalPrice);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataBaseUpdateCartModel;
    }

    /**
     * Works like the three-argument lookup without the addon condition, so the first row with this
     * id and price JSON is used whatever its addons are.
     */
    private DataBaseUpdateCartModel isCartItemExist(String id, String availablePricesJson) {
        dataBaseUpdateCartModel = new DataBaseUpdateCartModel();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query(DatabaseContract.ShoppingCart.TABLE_SHOPPING_CART,
                    new String[]{DatabaseContract.ShoppingCart.ITEM_ID, DatabaseContract.ShoppingCart.ITEM_NAME, DatabaseContract.ShoppingCart.ITEM_ACTUAL_PRICE, DatabaseContract.ShoppingCart.ITEM_QUANTITY, DatabaseContract.ShoppingCart.ITEM_THUMBNAIL, DatabaseContract.ShoppingCart.ITEM_BASE_PRICE, DatabaseContract.ShoppingCart.ITEM_AVAILABLE_PRICES_JSON},
                    DatabaseContract.ShoppingCart.ITEM_ID + "=? AND "  + DatabaseContract.ShoppingCart.ITEM_AVAILABLE_PRICES_JSON + "=?", new String[]{String.valueOf(id), availablePricesJson}, null, null, null, null);

            if (cursor == null) {
                dataBaseUpdateCartModel.setmQuantity("");
                dataBaseUpdateCartModel.setmTotalPrice("");
            } else {
                if (cursor.moveToFirst()) {
                    String qtyValue = cursor.getString(cursor.getColumnIndex("itemQuantity"));
                    String totalPrice = cursor.getString(cursor.getColumnIndex(DatabaseContract.ShoppingCart.ITEM_ACTUAL_PRICE));
                    dataBaseUpdateCartModel.setmQuantity(qtyValue);
                    dataBaseUpdateCartModel.setmTotalPrice(totalPrice);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataBaseUpdateCartModel;
    }

    /**
     * Scans every row from getAllCartItems for one with the same item id, name, addon string and
     * price JSON, and whose stored base price equals this item's actual price. The scan stops at
     * the first match.
     */
    private boolean checkIfSameAddonsExist(CartItemsDatabaseModel dataBaseUpdateCartModels) {
        String itemName = dataBaseUpdateCartModels.getItemName();
        String addonList = dataBaseUpdateCartModels.getAddonList();
        String actualPrice = dataBaseUpdateCartModels.getItemActualPrice();
        String availablePricesJson = dataBaseUpdateCartModels.getAvailablePricesJson();
        String itemId = dataBaseUpdateCartModels.getItemId();


        ArrayList<CartItemsDatabaseModel> cartItemsDataBaseModelArrayList = new ArrayList<>();
        cartItemsDataBaseModelArrayList.addAll(getAllCartItems());
        CartItemsDatabaseModel[] cartItemsDatabaseModels = new CartItemsDatabaseModel[cartItemsDataBaseModelArrayList.size()];
        boolean isSameAddonsExist = false;
        for (int i = 0; i < cartItemsDataBaseModelArrayList.size(); i++) {
            cartItemsDatabaseModels[i] = cartItemsDataBaseModelArrayList.get(i);
            // Each comparison calls equals on the incoming value, so a null incoming id, name,
            // actual price or price JSON throws a NullPointerException on the first row checked.
            if (itemId.equals(cartItemsDatabaseModels[i].getItemId()) && itemName.equals(cartItemsDatabaseModels[i].getItemName()) && addonList.equals(cartItemsDatabaseModels[i].getAddonList()) && actualPrice.equals(cartItemsDatabaseModels[i].getItemBasePrice()) && availablePricesJson.equals(cartItemsDatabaseModels[i].getAvailablePricesJson())) {
                isSameAddonsExist = true;
                break;
            } else {
                isSameAddonsExist = false;
                this.mPosition = i;
            }
        }
        return isSameAddonsExist;
    }

    /*
     *
     * GetTotalDatabaseCartPrice : Gives Total Price of Cart Item from database...
     *
     * */
    public double getTotalPriceCart() {

        // Sums the running price column over all rows. Each row's column gains the selected price
        // for every unit added, so the sum is the cart total. For example, rows holding "300" and
        // "120" give 420.0.
        SQLiteDatabase mDatabase = this.getReadableDatabase();
        Cursor cursor = mDatabase.rawQuery("select sum(" + DatabaseContract.ShoppingCart.ITEM_ACTUAL_PRICE + ") from " + DatabaseContract.ShoppingCart.TABLE_SHOPPING_CART, null);
        cursor.moveToFirst();
        double priceData = cursor.getDouble(0);
        closeCursor(cursor);
        return priceData;
    }

    public int getCartItemsCount() {
        // Counts rows, not units. Two variants of one item count as 2, while a single row with
        // quantity 5 counts as 1.
        SQLiteDatabase mDatabase = this.getReadableDatabase();
        Cursor cursor = mDatabase.rawQuery(DatabaseContract.ShoppingCart.CART_COUNT_QUERY, null);
        int count = cursor.getCount();
        return count;
    }


    /**
     * Matches on item id alone, so the first row with that id is used regardless of its price JSON
     * or addons.
     */
    public DataBaseUpdateCartModel isCartItemExist(String itemId) {

        dataBaseUpdateCartModel = new DataBaseUpdateCartModel();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query(DatabaseContract.ShoppingCart.TABLE_SHOPPING_CART, new String[]{DatabaseContract.ShoppingCart.ITEM_ID, DatabaseContract.ShoppingCart.ITEM_NAME, DatabaseContract.ShoppingCart.ITEM_ACTUAL_PRICE, DatabaseContract.ShoppingCart.ITEM_QUANTITY, DatabaseContract.ShoppingCart.ITEM_THUMBNAIL, DatabaseContract.ShoppingCart.ITEM_BASE_PRICE, DatabaseContract.ShoppingCart.ITEM_AVAILABLE_PRICES_JSON}, DatabaseContract.ShoppingCart.ITEM_ID + "=?", new String[]{String.valueOf(itemId)}, null, null, null, null);

            if (cursor == null) {
                dataBaseUpdateCartModel.setmQuantity("");
                dataBaseUpdateCartModel.setmTotalPrice("");
            } else {
                if (cursor.moveToFirst()) {
                    String qtyValue = cursor.getString(cursor.getColumnIndex("itemQuantity"));
                    String totalPrice = cursor.getString(cursor.getColumnIndex(DatabaseContract.ShoppingCart.ITEM_ACTUAL_PRICE));
                    dataBaseUpdateCartModel.setmQuantity(qtyValue);
                    dataBaseUpdateCartModel.setmTotalPrice(totalPrice);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataBaseUpdateCartModel;
    }

    /**
     * this method will handle updating data from ShoppingCart tables.
     */
    public long updateQuantityCart(String quantityVal, String tatalPrice, CartItemsDatabaseModel dataBaseUpdateCartModels) {

        // Applies one increment or decrement step to the row identified by id, price JSON and
        // addon string. For example, quantityVal "2", tatalPrice "300", selected price "150" and
        // quantityIncrement give quantity 3 and price 450. Decrementing from quantity "1" gives 0
        // and deletes the row.
        int quantity = 0;
        int basePrice = 0;
        int totalPrice = 0;
        SQLiteDatabase database = this.getWritableDatabase();
        long flag = 0;
        try {
            ContentValues contentValues = new ContentValues();

            if (dataBaseUpdateCartModels.getActionQuantityCounter().equals("quantityIncrement")) {
                // Prices are parsed as int, so a price with a decimal part throws
                // NumberFormatException. The generic catch below prints it, the row stays
                // unchanged and 0 is returned.
                quantity = Integer.parseInt(quantityVal) + 1;
                basePrice = Integer.parseInt(dataBaseUpdateCartModels.getSelectedPrice());
                totalPrice = Integer.parseInt(tatalPrice) + basePrice;
            } else if (dataBaseUpdateCartModels.getActionQuantityCounter().equals("quantityDecrement")) {
                quantity = Integer.parseInt(quantityVal) - 1;
                basePrice = Integer.parseInt(dataBaseUpdateCartModels.getSelectedPrice());
                totalPrice = Integer.parseInt(tatalPrice) - basePrice;
            } else {
                // Any other action value leaves quantity at 0, which also leads to the delete
                // branch below.
                Log.i("Databse", "no values");
            }
            // A row must not stay at quantity zero, so it is removed through the same three-column
            // match.
            if (quantity == 0) {
                deleteCartItem(dataBaseUpdateCartModels.getItemId(), dataBaseUpdateCartModels.getAddonList(), dataBaseUpdateCartModels.getAvailablePricesJson());
            } else {

                contentValues.put(DatabaseContract.ShoppingCart.ITEM_QUANTITY, quantity);
                contentValues.put(DatabaseContract.ShoppingCart.ITEM_ACTUAL_PRICE, totalPrice);
                // Returns the number of rows updated. The where clause binds the same three values
                // deleteCartItem uses, so both methods address the same row.
                flag = database.update(DatabaseContract.ShoppingCart.TABLE_SHOPPING_CART, contentValues, DatabaseContract.ShoppingCart.ITEM_ID + "=? AND " + DatabaseContract.ShoppingCart.ITEM_AVAILABLE_PRICES_JSON + "=? AND " + DatabaseContract.ShoppingCart.ITEM_ADDON + "=?",
                        new String[]{String.valueOf(dataBaseUpdateCartModels.getItemId()), dataBaseUpdateCartModels.getAvailablePricesJson(), dataBaseUpdateCartModels.getAddonList()});
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The database is closed on every path, including the delete path where deleteCartItem
            // has already closed it.
            closeDB(database);
        }
        return flag;
    }


    /**
     * this method will handle updating data from ShoppingCart tables.
     */
    public long updateQuantityCartForAddons(String quantityVal, String tatalPrice, CartItemsDatabaseModel dataBaseUpdateCartModels) {

        // Uses the same arithmetic and row match as updateQuantityCart. addToCart calls this
        // version only when checkIfSameAddonsExist found an identical row.
        int quantity = 0;
        int basePrice = 0;
        int totalPrice = 0;
        SQLiteDatabase database = this.getWritableDatabase();
        long flag = 0;
        try {
            ContentValues contentValues = new ContentValues();

            if (dataBaseUpdateCartModels.getActionQuantityCounter().equals("quantityIncrement")) {
                quantity = Integer.parseInt(quantityVal) + 1;
                basePrice = Integer.parseInt(dataBaseUpdateCartModels.getSelectedPrice());
                totalPrice = Integer.parseInt(tatalPrice) + basePrice;
            } else if (dataBaseUpdateCartModels.getActionQuantityCounter().equals("quantityDecrement")) {
                quantity = Integer.parseInt(quantityVal) - 1;
                basePrice = Integer.parseInt(dataBaseUpdateCartModels.getSelectedPrice());
                totalPrice = Integer.parseInt(tatalPrice) - basePrice;
            } else {
                Log.i("Databse", "no values");
            }
            // Reaching zero removes the row, and the method then returns 0 because no update ran.
            if (quantity == 0) {
                deleteCartItem(dataBaseUpdateCartModels.getItemId(), dataBaseUpdateCartModels.getAddonList(), dataBaseUpdateCartModels.getAvailablePricesJson());
            } else {

                contentValues.put(DatabaseContract.ShoppingCart.ITEM_QUANTITY, quantity);
                contentValues.put(DatabaseContract.ShoppingCart.ITEM_ACTUAL_PRICE, totalPrice);
                flag = database.update(DatabaseContract.ShoppingCart.TABLE_SHOPPING_CART, contentValues, DatabaseContract.ShoppingCart.ITEM_ID + "=? AND " + DatabaseContract.ShoppingCart.ITEM_AVAILABLE_PRICES_JSON + "=? AND " + DatabaseContract.ShoppingCart.ITEM_ADDON + "=?",
                        new String[]{String.valueOf(dataBaseUpdateCartModels.getItemId()), dataBaseUpdateCartModels.getAvailablePricesJson(), dataBaseUpdateCartModels.getAddonList()});
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(database);
        }
        return flag;
    }


    /**
     * this method will handle getting data of ShoppingCart Items .
     */
    public ArrayList<CartItemsDatabaseModel> getAllCartItems() {
        // Returns one model per stored row, with every value as text. An empty table gives an
        // empty list, and on an error the rows read so far are returned.
        ArrayList<CartItemsDatabaseModel> itemDetailsArrayList = new ArrayList<CartItemsDatabaseModel>();
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try {
            database = this.getReadableDatabase();
            // The query selects all columns, so every column index read below exists.
            cursor = database.rawQuery(DatabaseContract.ShoppingCart.CART_COUNT_QUERY, null);
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    CartItemsDatabaseModel item = new CartItemsDatabaseModel();
                    item.setItemId(cursor.getString(cursor.getColumnIndex(DatabaseContract.ShoppingCart.ITEM_ID)));
                    item.setItemName(cursor.getString(cursor.getColumnIndex(DatabaseContract.ShoppingCart.ITEM_NAME)));
                    item.setItemThumbNail(cursor.getString(cursor.getColumnIndex(DatabaseContract.ShoppingCart.ITEM_THUMBNAIL)));
                    item.setItemQuantity(cursor.getString(cursor.getColumnIndex(DatabaseContract.ShoppingCart.ITEM_QUANTITY)));
                    item.setItemActualPrice(cursor.getString(cursor.getColumnIndex(DatabaseContract.ShoppingCart.ITEM_ACTUAL_PRICE)));
                    item.setItemBasePrice(cursor.getString(cursor.getColumnIndex(DatabaseContract.ShoppingCart.ITEM_BASE_PRICE)));
                    item.setAvailablePricesJson(cursor.getString(cursor.getColumnIndex(DatabaseContract.ShoppingCart.ITEM_AVAILABLE_PRICES_JSON)));
                    item.setAddonList(cursor.getString(cursor.getColumnIndex(DatabaseContract.ShoppingCart.ITEM_ADDON)));
                    itemDetailsArrayList.add(item);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(database);
            closeCursor(cursor);
        }
        return itemDetailsArrayList;
    }

    /**
     * this method will retrieve the quantity of  Item quantity from Cart table.
     */
    public int getCustomizedItemQuantity(String itemId, String addons, String itemAddonsAvailablePricesJson) {
        // Returns the quantity of one exact variant, or 0 when no row matches. addToCart stores a
        // null addon list as "", so callers must pass "" to match such rows.
        Cursor cursor = null;
        int itemQuantity = 0;
        SQLiteDatabase database = null;
        try {
            database = this.getReadableDatabase();

            cursor = database.query(DatabaseContract.ShoppingCart.TABLE_SHOPPING_CART,
                    new String[]{DatabaseContract.ShoppingCart.ITEM_ID, DatabaseContract.ShoppingCart.ITEM_QUANTITY},
                    DatabaseContract.ShoppingCart.ITEM_ID + "=? AND " + DatabaseContract.ShoppingCart.ITEM_AVAILABLE_PRICES_JSON + "=? AND " + DatabaseContract.ShoppingCart.ITEM_ADDON + "=?", new String[]{itemId, itemAddonsAvailablePricesJson, addons}, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
            }
            if (cursor.getCount() != 0) {
                // Index 1 is itemQuantity because only the id and quantity columns are projected.
                String itemQuantityStr = cursor.getString(1);
                itemQuantity = Integer.parseInt(itemQuantityStr);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } finally {
            closeDB(database);
            closeCursor(cursor);
        }
        return itemQuantity;
    }

    /**
     * this method will retrieve the quantity of any Item from Cart table.
     */
    public int getItemTotalQuantityToMain(String itemId) {
        // Adds up the quantities of every row with this item id, across all price and addon
        // variants. For example, rows with quantities 2 and 3 give 5.
        Cursor cursor = null;
        int itemQuantity = 0;
        SQLiteDatabase database = null;
        try {
            database = this.getReadableDatabase();
            cursor = database.rawQuery("SELECT SUM (" + DatabaseContract.ShoppingCart.ITEM_QUANTITY + ")" + " FROM " + DatabaseContract.ShoppingCart.TABLE_SHOPPING_CART + " WHERE " + DatabaseContract.ShoppingCart.ITEM_ID + " =?", new String[]{String.valueOf(itemId)});

            if (cursor != null) {
                cursor.moveToFirst();
            }
            // An aggregate query always returns one row. SUM over no matching rows gives NULL, and
            // this check turns that into 0.
            if (cursor.getCount() != 0 && cursor.getString(0) != null) {
                String itemQuantityStr = cursor.getString(0);
                itemQuantity = Integer.parseInt(itemQuantityStr);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } finally {
            closeDB(database);
            closeCursor(cursor);
        }
        return itemQuantity;
    }


    /**
     * this method will retrieve the quantity of any Item from Cart table.
     */
    public int getItemTotalQuantity(String itemId, String itemAddons) {
        Cursor cursor = null;
        int itemQuantity = 0;
        SQLiteDatabase database = null;
        try {
            database = this.getReadableDatabase();
            // The sum is limited to rows whose addon string also matches. String.valueOf turns a
            // null itemAddons into the text "null", which does not match rows stored with "".
            cursor = database.rawQuery("SELECT SUM (" + DatabaseContract.ShoppingCart.ITEM_QUANTITY + ")" + " FROM " + DatabaseContract.ShoppingCart.TABLE_SHOPPING_CART + " WHERE " + DatabaseContract.ShoppingCart.ITEM_ID + " =? AND " + DatabaseContract.ShoppingCart.ITEM_ADDON + " =?", new String[]{String.valueOf(itemId), String.valueOf(itemAddons)});

            if (cursor != null) {
                cursor.moveToFirst();
            }
            if (cursor.getCount() != 0 && cursor.getString(0) != null) {
                String itemQuantityStr = cursor.getString(0);
                itemQuantity = Integer.parseInt(itemQuantityStr);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } finally {
            closeDB(database);
            closeCursor(cursor);
        }
        return itemQuantity;
    }


    /**
     * delete a cart item matching the given id, addons and available prices.
     */
    public long deleteCartItem(String itemId, String selecteAddonItemList, String itemAddonsAvailablePricesJson) {
        // Returns the number of rows deleted. The addon string is the second parameter but binds
        // to the third placeholder, and the price JSON binds to the second.
        long flag = 0;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // It's a good practice to use parameter ?, instead of concatenate string
            flag = db.delete(DatabaseContract.ShoppingCart.TABLE_SHOPPING_CART, DatabaseContract.ShoppingCart.ITEM_ID + "=? AND " + DatabaseContract.ShoppingCart.ITEM_AVAILABLE_PRICES_JSON + "=? AND " + DatabaseContract.ShoppingCart.ITEM_ADDON + "=?", new String[]{itemId, itemAddonsAvailablePricesJson, selecteAddonItemList});
            closeDB(db);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /*
     * Method to clear all data from Shopping cart tables.
     */
    public long clearCartData() {
        // A null where clause deletes every row, and the return value is the number removed. The
        // database is left open here.
        long flag = 0;
        try {
            SQLiteDatabase getDb = this.getWritableDatabase();
            flag = getDb.delete(DatabaseContract.ShoppingCart.TABLE_SHOPPING_CART, null, null);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return flag;
    }
}
