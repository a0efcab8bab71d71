/*
 * Groups the app's shared string and number constants into nested classes by use. These cover
 * request keys for SubUrls.getUrl, the success flag for server replies, key names for stored and
 * passed values, screen and dialog action codes, titles, promo code types, JSON field names for a
 * sale confirmation, and time-out settings. Apart from the two Integer fields, every field is a
 * static final String or int literal. That makes them compile-time constants, which javac copies
 * into the code that reads them, so after a value changes every class that uses it must be rebuilt
 * or it keeps the old value.
 */
package com.brinenix.master.utils;

/**
 * This class contains the application specific global constants
 */

public class Constants {

    /**
     * Keys passed to SubUrls.getUrl. Their text is only a lookup key and not the endpoint path:
     * HOME "getHomedata" selects the path "homedata", and REORDERS_ITEM_DETAIL selects
     * "reOrderItemDetails". Because getUrl uses them as case labels, each must stay a distinct
     * compile-time constant, and two with the same text stop SubUrls from compiling. A new key
     * needs a matching case there, or getUrl returns the empty string for it.
     */
    public static class UrlType {
        public static final String HOME = "getHomedata";
        public static final String REGISTER = "register";
        public static final String LOGIN = "login";
        public static final String GET_SUPPORTED_LOCATIONS = "getSupportedLocations";
        public static final String TAX_AND_PAYMENT = "taxAndPayment";
        public static final String GET_DELIVERY_ADDRESS = "deliveryAddress";
        public static final String GET_PAYMENT_OPTIONS = "paymentOptions";
        public static final String SALE_CONFIRMATION = "saleConfirmation";
        public static final String SAVE_DELIVERY_ADDRESS = "saveDeliveryAddress";
        public static final String SEARCH = "search";
        public static final String CHECK_PROMO_CODE = "checkPromoCode";
        public static final String MY_ORDERS = "myOrders";
        public static final String REORDERS_ITEM_DETAIL = "reordersItemDetail";
        public static final String USER_PROFILE = "userProfile";
        public static final String CHANGE_PASSWORD = "changePassword";
        public static final String EDIT_PROFILE = "editProfile";
        public static final String ADD_TO_WISH_LIST = "addToWishList";
        public static final String REMOVE_FROM_WISH_LIST = "removeFromWishList";
        public static final String FETCH_WISH_LIST = "fetchWishList";
        public static final String SAVE_CONTACT_US_ITEM = "saveContactUsItem";
        public static final String FORGOT_PASSWORD = "forgotPassword";
        public static final String SOCIAL_LOGIN = "socialLogin";
    }
    /**
     * This and the other non-static nested classes here are inner classes. Before Java 16, an
     * inner class may hold static fields only when they are constant variables. These are all
     * final String literals, so Constants.ConstantValues.OK reads without any instance, but adding
     * a static method or a non-final static field here breaks compilation on older language
     * levels.
     */
    public class ConstantValues {
        public static final String ACTION_QUANTITY_INCREMENT = "quantityIncrement";
        public static final String ACTION_QUANTITY_DECREMENT = "quantityDecrement";
        /**
         * String equality is exact, so text such as "non veg" or "NonVeg" is not equal to this
         * value.
         */
        public static final String NON_VEGETARIAN = "Non Veg";
        public static final String VEGETARIAN = "Veg";
        public static final String ANDROID = "Android";
        public static final String SINGLE_SELECT = "singleSelect";
        public static final String MULTI_SELECT = "multiSelect";
        public static final String SPICE_LEVEL_LOW = "Low";
        public static final String SPICE_LEVEL_MEDIUM = "Medium";
        public static final String SPICE_LEVEL_HIGH = "High";
        /**
         * A number kept as a String, so comparing it through equals with an int or Integer gives
         * false; it has to be compared as text.
         */
        public static final String SELLER_ID = "5627";
        public static final String SELECT_DELIVERY_TIME = "Select Delivery Time";
        public static final String SELECT_DELIVERY_TIME_SLOT = "Select Delivery Time Slot";
        public static final String OK = "OK";
        public static final String CANCEL = "CANCEL";
    }
    /**
     * CommonFuctions.isSuccess and isSuccessJson read these boxed Integer fields through equals,
     * which checks type as well as value. An Integer 1 matches SUCCESS, while a Long 1, a Double
     * 1.0 or the String "1" does not. Because they are objects rather than int literals, they are
     * not copied into callers at compile time.
     */
    public static class NetworkConstants {
        public static final Integer SUCCESS = 1;
        public static final Integer FAILURE = 0;
    }
    /**
     * Key names, all distinct within this group, so each value has exactly one name. Some texts,
     * such as "selectedLocationArea" and "userProfile", also appear in other groups here. The same
     * text in two groups names the same entry only if both are used with the same store.
     */
    public static class BundleParameters {
        public static final String SORT_TYPE = "sortType";
        public static final String NAVIGATION_FROM = "navigationFrom";
        public static final String SELECTED_LOCATION_AREA = "selectedLocationArea";
        public static final String SELECTED_CATEGORY_NAME = "selectedCategoryName";
        public static final String DYNAMIC_FILTERS = "dynamicFilters";
        public static final String FILTER_TYPE = "filterOptions";
        public static final String HOME_MENU_TAB_TITLE = "tabTitle";
        public static final String FOOD_MENU_ITEMS = "foodMenuItems";
        public static final String MY_ORDER_ITEMS = "myOrderItems";
        public static final String MY_CART_ITEMS = "myCartItems";
        public static final String PRODUCT_ADDON = "productAddon";
        public static final String PRODUCT_TYPE = "productType";
        public static final String PRODUCT_PRICE = "productPrice";
        public static final String PRODUCT_TITLE = "productTitle";
        public static final String PRODUCT_IMAGE_URL = "productImageUrl";
        public static final String PRODUCT_DESCRIPTION = "productDescription";
        public static final String PRODUCT_SPICY_LEVEL = "productSpiceLevel";
        public static final String PRODUCT_AVAILABLE_PRICE_JSON = "availablePriceJson";
        /**
         * Several key texts differ from their field names, such as PRODUCT_ARRAY_POSITION
         * "position", FILTER_TYPE "filterOptions" and ORDER_ID "orderID" with a capital ID. Keys
         * match by exact text, so going through the constant keeps the writer and the reader on
         * the same spelling.
         */
        public static final String PRODUCT_ARRAY_POSITION = "position";
        public static final String PRODUCT_ID = "productId";
        public static final String ITEM_ID = "itemId";
        public static final String ITEM_NAME = "itemName";
        public static final String FRAGMENT_NAME = "fragmentName";
        public static final String ADDON_LIST_POPUP = "addonListPopup";
        public static final String AVAILABLE_PRICES_LIST_POPUP = "availablePricesListPopup";
        public static final String PACK_SIZE_PRICE = "packSizePrice";
        public static final String SELECTED_MULTI_SELECTED_ADDONS = "selectedMultiSelectedAddons";
        public static final String IS_FRAGMENT_ABOUT_US = "isFragmentAboutUs";
        public static final String TRACK_ORDER_ITEMS = "trackOrderItems";
        public static final String ORDER_ID = "orderID";
        public static final String SUBCATEGORY = "subCategory";
        public static final String USER_PROFILE = "userProfile";
        public static final String FROM_HOME = "fromHome";
        public static final String FROM_MY_CART = "fromMyCart";
        public static final String FROM_PAYMENT = "fromPayment";

    }
    /**
     * TRUE and FALSE are the same text Boolean.toString gives, so Boolean.parseBoolean reads them
     * back as true and false. Any other text, such as "TRUE " with a trailing space, parses as
     * false.
     */
    public static class Keys {
        public static final String DETECT_LOCATION_AUTO = "detectLocationAuto";
        public static final String DETECT_LOCATION_MANUAL ="detectLocationManual";
        public static final String BACK_BUTTON_FLAG = "backButtonFlag";
        public static final String TRUE = "true";
        public static final String FALSE = "false";
    }

    /**
     * Key texts, all distinct within this group. Changing a key's text means data saved earlier
     * under the old text is no longer found under the new one.
     */
    public static class PreferenceConstants {
        public static final String SHARED_PREFERENCES_ID = "app_preference";
        public static final String SELECTED_LOCATION_CITY = "selectedLocationCity";
        public static final String SELECTED_LOCATION_AREA = "selectedLocationArea";
        public static final String SELECTED_LOCATION_ID = "selectedLocationId";
        public static final String SELECTED_STORE_CITY = "storeCity";
        public static final String SELECTED_STORE_AREA = "storeArea";
        public static final String SELECTED_STORE_ID = "storeId";
        public static final String SELECTED_STORE_LOGO = "storeLogo";
        public static final String SELECTED_STORE_NAME = "storeName";
        public static final String SELECTED_STORE_MOBILE_NO = "storeMobileNo";
        public static final String SELECTED_STORE_PICKUP = "storePickUp";
        public static final String SELECTED_STORE_DINE_IN = "storeDineIn";
        public static final String MINIMUM_ORDER_VALUE = "minimumOrderValue";
        public static final String DELIVERY_TIME_SLOT_LIST = "deliveryTimeSlotList";
        public static final String SELECTED_DELIVERY_SLOT = "selectedDeliverySlot";
        public static final String SELECTED_DINE_IN = "selectedDineIn";
        public static final String SELECTED_PICK_UP = "selectedPickUp";
        public static final String NUMBER_OF_PERSONS = "numOfPersons";
        public static final String SELECTED_DELIVERY_ADDRESS_ID = "deliveryAddressId";
        /**
         * A few keys use underscores ("is_user_logged_in", "app_usage_count", "access_token")
         * while most use camel case. The text must match exactly, so each stays as written.
         */
        public static final String IS_USER_LOGGED_IN = "is_user_logged_in";
        public static final String CART_ITEMS_COUNT = "cartItemsCount";
        public static final String SELECTED_AREA_ID = "areaId";
        public static final String LOCATION_DETECTION = "locationDetection";
        public static final String PHONE_NUMBER = "phoneNumber";
        public static final String APP_USAGE_COUNT = "app_usage_count";
        public static final String IS_LOCATION_FETCHED = "is_location_fetched";
        public static final String PROMO_CODE = "promoCode";
        public static final String DEDUCED_AMOUNT_PROMO = "deducedAmountPromocode";
        public static final String TOTAL_AMOUNT = "totalAmount";
        public static final String CONSUMER_NUMBER = "consumerNumber";
        public static final String SELECTED_PAYMENT_TYPE = "paymentType";
        public static final String PAYMENT_ID = "paymentId";
        public static final String EMAIL_ID = "emailId";
        public static final String USER_ID = "userId";
        public static final String PASSWORD = "password";
        public static final String FIRST_NAME = "firstName";
        public static final String RAZOR_PAY_PUBLIC_KEY = "razorPayPublicKey";
        public static final String ACCESS_TOKEN = "access_token";
    }
    /**
     * An inner class like ConstantValues. "MenuTabHome" and "FragmentHome" start with a capital
     * letter and "fragment_about_us" uses underscores, unlike the rest, so each text must be used
     * exactly as written.
     */
    public class FragmentKeyNames {
        public static final String FRAGMENT_MENU_TAB_HOME = "MenuTabHome";
        public static final String FRAGMENT_HOME = "FragmentHome";
        public static final String FRAGMENT_CART_SUMMARY = "fragmentCartSummary";
        public static final String FRAGMENT_LOCATION_FIND = "fragmentLocationFind";
        public static final String FRAGMENT_DETECT_LOCATION_HOME = "fragmentDetectLocation";
        public static final String FRAGMENT_MY_CART = "fragmentMyCart";
        public static final String FRAGMENT_LOGIN = "fragmentLogin";
        public static final String FRAGMENT_REGISTER = "fragmentRegister";
        public static final String FRAGMENT_ADDON = "fragmentAddon";
        public static final String FRAGMENT_SELECT_ADDRESS = "fragmentSelectAddress";
        public static final String FRAGMENT_PRIVACY_POLICY = "fragmentPrivacyPolicy";
        public static final String FRAGMENT_ABOUT_US = "fragment_about_us";
        public static final String FRAGMENT_CONTACT_US = "fragmentContactUs";
        public static final String FRAGMENT_SEARCH = "fragmentSearch";
        public static final String FRAGMENT_MY_ORDERS = "fragmentMyOrders";
        public static final String FRAGMENT_USER_PROFILE = "fragmentUserProfile";
        public static final String FRAGMENT_MY_WISH_LIST = "fragmentMyWishList";
    }
    /**
     * Action codes run from 1 to 25 with no gaps or repeats, so a new action takes the next free
     * number, 26. A repeated value would make two actions indistinguishable, and as switch labels
     * a repeat does not compile.
     */
    public static class FragmentInterfaceConstants {
        public static final int ACTION_HOME = 1;
        public static final int ACTION_TAB_MENU = 2;
        public static final int ACTION_ITEM_DETAIL = 3;
        public static final int ACTION_REGISTER = 4;
        public static final int ACTION_LOGIN = 5;
        public static final int ACTION_LOCATION_FIND = 6;
        public static final int ACTION_DETECT_LOCATION_HOME = 7;
        public static final int ACTION_MY_CART = 8;
        public static final int ACTION_CART_SUMMARY = 9;
        public static final int ACTION_SELECT_DELIVERY_ADDRESS = 10;
        public static final int ACTION_PAYMENT_OPTIONS = 11;
        public static final int ACTION_ADDON = 12;
        public static final int ACTION_SPLASH = 13;
        public static final int ACTION_SEARCH = 14;
        public static final int ACTION_MY_ORDERS = 15;
        public static final int ACTION_MY_ORDERS_DETAILS = 16;
        public static final int ACTION_TRACK_ORDER = 17;
        public static final int ACTION_REORDER = 18;
        public static final int ACTION_PRIVACY_POLICY = 19;
        public static final int ACTION_USER_PROFILE = 20;
        public static final int ACTION_USER_EDIT_PROFILE = 21;
        public static final int ACTION_FILTER_OPTIONS = 22;
        public static final int ACTION_MY_WISH_LIST = 23;
        public static final int ACTION_CONTACT_US = 24;
        public static final int ACTION_ABOUT_US = 25;
    }
    public class ActionbarTitle {
        public static final String CHOOSE_LOCATION_SCREEN = "Choose Location";
        public static final String ADD_ADDRESS_SCREEN = "Add New Address";
        public static final String LOGIN_SCREEN = "Login";
        public static final String SELECT_ADDRESS_SCREEN = "Select Address";
        public static final String MY_ORDER_SCREEN = "My Orders";
        public static final String MY_ORDER_DETAIL_SCREEN = "Order Details";
        public static final String REGISTRATION_SCREEN = "Registration";
        public static final String SEARCH_SCREEN = "Search";
        public static final String PRIVACY_POLICY_SCREEN = "Privacy Policy";
        public static final String REORDER_SCREEN = "Reorder";
        public static final String ABOUT_US = "About Us";
        public static final String PROFILE = "Profile";
        public static final String FILTERS = "Filters";
        public static final String MY_WISH_LIST = "My Wish List";
    }
    /**
     * Codes 201 to 203 lie outside the 1 to 25 range of FragmentInterfaceConstants, so no value
     * here equals one there.
     */
    public static class DialogFragmentConstants {
        public static final int ACTION_LOGOUT = 201;
        public static final int LOGOUT_SUCCESSFULLY = 202;
        public static final int ACTION_PROMOCODE = 203;
    }
    /**
     * Type names with spaces and capitals; String equality is exact, so "Free delivery" does not
     * equal FREE_DELIVERY.
     */
    public class PromocodeType {
        public static final String FREE_ARTICLE = "Free Article";
        public static final String BILL_BREAKERS = "Bill Breakers";
        public static final String URGENCY_BASED = "Urgency Based";
        public static final String FREE_DELIVERY = "Free Delivery";
        public static final String FIRST_ORDER = "First Order";
        public static final String BY_DATE = "By Date";
        public static final String BY_DAY = "By Day";
        public static final String BY_HOUR = "By Hour";
    }
    /**
     * JSON object field names, which are case-sensitive, so texts such as "promoCode",
     * "deducedAmount" and "availablePriceId" must keep their exact spelling. DELIVERY_ADDRESS_ID,
     * PAYMENT_ID, CONSUMER_NUMBER, USER_ID and STORE_ID have the same text as their
     * PreferenceConstants counterparts.
     */
    public class SaleConfirmationJSON {
        public static final String DELIVERY_ADDRESS_ID = "deliveryAddressId";
        public static final String PAYMENT_ID = "paymentId";
        public static final String CONSUMER_NUMBER = "consumerNumber";
        public static final String USER_ID = "userId";
        public static final String LOCATION_ID = "locationId";
        public static final String STORE_ID = "storeId";
        public static final String NAME = "name";
        public static final String PRICE = "price";
        public static final String QUANTITY = "quantity";
        public static final String OPTIONS = "options";
        public static final String ADDONS = "addons";
        public static final String DEVICE = "device";
        public static final String DELIVERY_SLOT = "deliverySlot";
        public static final String PERSONS = "persons";
        public static final String PROMOCODE = "promoCode";
        public static final String PAYMENT_TYPE_NAME = "paymentTypeName";
        public static final String DEDUCEDAMOUNT = "deducedAmount";
        public static final String ITEMS_PURCHASED = "itemsPurchased";
        public static final String DESCRIPTION = "description";
        public static final String PICK_UP = "pickUp";
        public static final String DINE_IN = "dineIn";
        public static final String TYPE = "type";
        public static final String AVAILABLE_PRICE_ID = "availablePriceId";
        public static final String IS_SELECTED = "isSelected";
        public static final String ID = "id";
        public static final String SPICY_LEVEL = "spicyLevel";
        public static final String RATING = "rating";

    }

    /**
     * Both values are bare ints with no unit stated in this class, so any change must follow the
     * unit of the call that receives them.
     */
    public class TimeOut {
        public static final int RETRY = 10;
        public static final int DEFAULT = 1800000;
    }
}
