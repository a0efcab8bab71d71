/*
 * Defines the SQLite file name, schema version and the shopping cart table, along with the SQL
 * strings that DatabaseHelper runs to create, drop and read that table. Only the column constants
 * from the nested ShoppingCart class are used as keys when rows are written and read back.
 */
package com.brinenix.master.database;

import android.provider.BaseColumns;

public class DatabaseContract {


    public static final String DATABASE_NAME = "db_brinenix.db";
    public static final int DATABASE_VERSION = 1;
    public static final String INTEGER_TYPE = " INTEGER";
    private static final String TEXT_TYPE = " TEXT";
    private static final String COMMA_SEP = ",";

    public DatabaseContract() {

    }

    // SQL Query Strings for creating and deleting Shopping cart  table
    public static abstract class ShoppingCart implements BaseColumns {
        public static final String TABLE_SHOPPING_CART = "tbl_shopping_cart";

        //Column names
        public static final String ITEM_ID = "itemId";
        public static final String ITEM_NAME = "itemName";
        public static final String ITEM_ACTUAL_PRICE = "itemActualPrice";
        public static final String ITEM_ADDON = "itemAddon";
        public static final String ITEM_QUANTITY = "itemQuantity";
        public static final String ITEM_THUMBNAIL = "itemThumbNail";
        public static final String ITEM_BASE_PRICE = "itemBasePrice";
        public static final String ITEM_AVAILABLE_PRICES_JSON = "itemAvailablePricesJson";


        /**
         * _ID is the only INTEGER column and the only key. Quantity and both prices are declared
         * TEXT, so the helper stores and reads them as strings and parses them itself.
         */
        public static final String CREATE_TABLE_SHOPPING_CART =
                "CREATE TABLE " + TABLE_SHOPPING_CART + " (" +
                        _ID + INTEGER_TYPE + " PRIMARY KEY" + COMMA_SEP +
                        ITEM_ID + TEXT_TYPE + COMMA_SEP +
                        ITEM_NAME + TEXT_TYPE + COMMA_SEP +
                        ITEM_AVAILABLE_PRICES_JSON + TEXT_TYPE + COMMA_SEP +
                        ITEM_THUMBNAIL + TEXT_TYPE + COMMA_SEP +
                        ITEM_ACTUAL_PRICE + TEXT_TYPE + COMMA_SEP +
                        ITEM_BASE_PRICE + TEXT_TYPE + COMMA_SEP +
                        ITEM_ADDON + TEXT_TYPE + COMMA_SEP +
                        ITEM_QUANTITY + TEXT_TYPE + " )";

        public static final String DELETE_TABLE_SHOPPING_CART =
                "DROP TABLE IF EXISTS " + TABLE_SHOPPING_CART;

        /**
         * Selects every column of every row. Both the row count and the full cart listing run this
         * query.
         */
        public static final String CART_COUNT_QUERY =
                "SELECT  * FROM " + TABLE_SHOPPING_CART;


    }

}
