/*
 * Builds the full address of each server endpoint by appending a fixed path to the base address,
 * and maps a request key from Constants.UrlType to one of those addresses. BASE_URL is read from
 * BaseUrl.getInstance once, when this class is first loaded, and every other field is built from
 * it at that moment, so a later change to the shop.baseUrl system property does not reach these
 * addresses. getUrl is the only way to read the private addresses from outside.
 */
package com.brinenix.master.network_utils;

import com.brinenix.master.utils.Constants;

public class SubUrls {
    /**
     * This is not a compile-time constant, so code that uses it reads the value at run time rather
     * than a copy fixed when that code was compiled.
     */
    public static final String BASE_URL = BaseUrl.getInstance();

    /**
     * Concatenation adds no slash, so the base has to end with one: a base ending in
     * "/restaurant/" gives ".../restaurant/homedata". The path text differs from the key that
     * selects it, since key "getHomedata" picks this address.
     */
    private static final String HOME_URL = BASE_URL+"homedata";
    private static final String REGISTER_URL = BASE_URL+"register";
    private static final String LOGIN_URL = BASE_URL+"login";
    private static final String GET_SUPPORTED_LOCATIONS_URL = BASE_URL+"supportedLocations";
    private static final String TAX_AND_PAYMENT_URL = BASE_URL+"taxAndPayment";
    private static final String GET_DELIVERY_ADDRESS_URL = BASE_URL+"deliveryAddress";
    private static final String GET_PAYMENT_OPTIONS_URL = BASE_URL+"paymentOptions";
    private static final String SALE_CONFIRMATION_URL = BASE_URL+"saleConfirmation";
    private static final String SAVE_DELIVERY_ADDRESS_URL = BASE_URL+"saveDeliveryAddress";
    private static final String SEARCH_URL = BASE_URL+"search";
    private static final String CHECK_PROMO_CODE_URL = BASE_URL+"checkPromoCode";
    private static final String MY_ORDERS_URL = BASE_URL+"myOrders";
    private static final String REORDER_ITEM_DETAIL_URL = BASE_URL + "reOrderItemDetails";
    private static final String USER_PROFILE = BASE_URL + "viewProfile";
    private static final String CHANGE_PASSWORD = BASE_URL + "saveChangePassword";
    private static final String EDIT_PROFILE = BASE_URL + "saveProfile";
    private static final String ADD_TO_WISH_LIST = BASE_URL + "addItemToWishList";
    private static final String REMOVE_FROM_WISH_LIST = BASE_URL + "removeItemFromWishList";
    private static final String FETCH_WISH_LIST_ITEMS = BASE_URL + "getWishListItems";
    private static final String SAVE_CONTACT_US_ITEMS = BASE_URL + "saveContactusItem";
    private static final String FORGOT_PASSWORD_URL = BASE_URL + "forgotPassword";

    /**
     * Switching on a String compares with equals, so the key must match a UrlType value exactly,
     * case included. An unknown key falls through every case and returns the empty string, and a
     * null key throws NullPointerException. Each label must be a distinct compile-time constant,
     * or this does not compile.
     */
    public static String getUrl(String urlType) {
        String url = "";
        switch (urlType) {
            case Constants.UrlType.HOME:
                url = HOME_URL;
                break;
            case Constants.UrlType.LOGIN:
                url = LOGIN_URL;
                break;
            case Constants.UrlType.REGISTER:
                url = REGISTER_URL;
                break;
            case Constants.UrlType.GET_SUPPORTED_LOCATIONS:
                url = GET_SUPPORTED_LOCATIONS_URL;
                break;
            case Constants.UrlType.TAX_AND_PAYMENT:
                url = TAX_AND_PAYMENT_URL;
                break;
            case Constants.UrlType.GET_DELIVERY_ADDRESS:
                url = GET_DELIVERY_ADDRESS_URL;
                break;
            case Constants.UrlType.GET_PAYMENT_OPTIONS:
                url = GET_PAYMENT_OPTIONS_URL;
                break;
            case Constants.UrlType.SALE_CONFIRMATION:
                url = SALE_CONFIRMATION_URL;
                break;
            case Constants.UrlType.SAVE_DELIVERY_ADDRESS:
                url = SAVE_DELIVERY_ADDRESS_URL;
                break;
            case Constants.UrlType.SEARCH:
                url = SEARCH_URL;
                break;
            case Constants.UrlType.CHECK_PROMO_CODE:
                url = CHECK_PROMO_CODE_URL;
                break;
            case Constants.UrlType.MY_ORDERS:
                url = MY_ORDERS_URL;
                break;
            case Constants.UrlType.REORDERS_ITEM_DETAIL:
                url = REORDER_ITEM_DETAIL_URL;
                break;
            case Constants.UrlType.USER_PROFILE:
                url = USER_PROFILE;
                break;
            case Constants.UrlType.CHANGE_PASSWORD:
                url = CHANGE_PASSWORD;
                break;
            case Constants.UrlType.EDIT_PROFILE:
                url = EDIT_PROFILE;
                break;
            case Constants.UrlType.ADD_TO_WISH_LIST:
                url = ADD_TO_WISH_LIST;
                break;
            case  Constants.UrlType.REMOVE_FROM_WISH_LIST:
                url = REMOVE_FROM_WISH_LIST;
                break;
            case Constants.UrlType.FETCH_WISH_LIST:
                url = FETCH_WISH_LIST_ITEMS;
                break;
            case Constants.UrlType.SAVE_CONTACT_US_ITEM:
                url = SAVE_CONTACT_US_ITEMS;
                break;
            case Constants.UrlType.FORGOT_PASSWORD:
                url = FORGOT_PASSWORD_URL;
                break;
            // Social login uses the same address as ordinary login; only the key differs.
            case Constants.UrlType.SOCIAL_LOGIN:
                url = LOGIN_URL;
                break;
        }
        return url;
    }
}
