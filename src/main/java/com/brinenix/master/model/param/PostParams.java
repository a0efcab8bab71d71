/*
 * Turns a request parameter model into a string key-value map for a named API method. getMap picks
 * a branch by exact, case-sensitive match on the method name. It then casts the model to the
 * subclass that branch expects and copies that subclass's fields under the key constants declared
 * here. The OS and device fields of PostParamModel are never copied. A null model or an unknown
 * name gives an empty map. A thrown exception is printed and swallowed, so callers get back
 * whatever was put before the failure and cannot tell it apart from a method that takes no
 * parameters.
 */
package com.brinenix.master.model.param;

import com.brinenix.master.model.payment_param.CartSaleParams;

import java.util.HashMap;

public class PostParams {

    /**
     * These strings are the keys written into the returned map, so changing one renames that key
     * for every branch that uses it.
     */
    private static final String STORE_ID = "storeId";
    private static final String USERNAME = "username";
    /**
     * Shared by the login and register branches.
     */
    private static final String PASSWORD = "password";
    private static final String MOBILE_NUMBER = "mobileNumber";
    private static final String EMAIL = "email";
    private static final String LOCATION_ID = "locationId";

    private static final String SELLER_ID = "sellerId";
    private static final String TELEPHONE_NUMBER = "telephoneNumber";

    private static final String USER_ID = "userId";
    private static final String PROMO_CODE = "promoCode";
    private static final String AMOUNT = "amount";

    private static final String ORDER_ID = "orderId";
    private static final String CURRENT_PASSWORD = "currentPassword";
    private static final String CONFIRM_PASSWORD = "confirmPassword";

    private static final String FIRST_NAME = "firstName";
    private static final String LAST_NAME = "lastName";
    private static final String DOB = "dateOfBirth";
    private static final String GENDER = "gender";
    private static final String IS_MARRIED = "isMarried";

    private static final String KEYWORD = "keyWord";
    private static final String ITEM_ID = "itemId";

    /**
     * The contact-form keys keep their txt prefix; only saveContactUsItem uses them.
     */
    private static final String NAME_CONTACT_US = "txtNameContactUs";
    private static final String PHONE_NO_CONTACT_US = "txtPhoneNoContactUs";
    private static final String EMAIL_CONTACT_US = "txtEmailContactUs";
    private static final String COMMENTS_CONTACT_US = "txtCommentsContactUs";

    /**
     * The address id goes into the map under the bare key id, used only by saveDeliveryAddress.
     */
    private static final String ADDRESS_ID = "id";
    private static final String ADDRESS_TITLE = "title";
    /**
     * Shared by saveDeliveryAddress, which puts the full name here, and by socialLogin.
     */
    private static final String NAME = "name";
    private static final String ADDRESS1 = "address1";
    private static final String ADDRESS2 = "address2";
    private static final String ZIP_CODE = "zip";

    private static final String LOGIN_TYPE = "loginType";
    private static final String CART_DATA = "cartData";
    /**
     * Used only by forgotPassword; register and editProfile use EMAIL instead.
     */
    private static final String EMAIL_ID = "emailId";

    /**
     * Builds a new HashMap on every call. Values are whatever the getters return, including null,
     * since HashMap accepts null values. Example: methodName login with user name a and password b
     * yields {username=a, password=b}, with no ordering guarantee.
     */
    public static HashMap<String, String> getMap(String methodName, PostParamModel model) {
        HashMap<String, String> map = new HashMap<>();
        // A null model skips every branch and returns the empty map.
        if (model == null)
            return map;

        // The try also covers the name checks. If methodName is null while the model is not, the
        // first equals throws NullPointerException, which is caught, and the empty map is
        // returned.
        try {
            //home
            if (methodName.equals("getHomedata")) {
                // A model of the wrong subclass throws ClassCastException here, before any put, so
                // the caught exception leaves the map empty.
                HomeParamModel paramModel = (HomeParamModel) model;
                map.put(STORE_ID, paramModel.getStoreId());
                //user id
                if(paramModel.getUserId() != null) {
                    map.put(USER_ID, paramModel.getUserId());
                }
            }

            //login
            else if (methodName.equals("login")) {
                LoginParamModel postParams = (LoginParamModel) model;
                map.put(USERNAME, postParams.getmUserName());
                map.put(PASSWORD, postParams.getmPassword());
            }

            //register
            else if (methodName.equals("register")) {
                // Register sends five keys, including password; editProfile reuses this model type
                // without the password.
                RegistrationParamModel postParams = (RegistrationParamModel) model;
                map.put(FIRST_NAME, postParams.getmFirstName());
                map.put(LAST_NAME, postParams.getmLastName());
                map.put(MOBILE_NUMBER, postParams.getmPhonenumber());
                map.put(EMAIL, postParams.getmEmail());
                map.put(PASSWORD, postParams.getmPassword());
            }

            //get location - areas
            else if (methodName.equals("getSupportedLocations")) {
                GetLocationParamModel paramModel = (GetLocationParamModel) model;
                map.put(SELLER_ID, paramModel.getSellerId());
            }


            //checkout tax and payment value
            else if (methodName.equals("taxAndPayment")) {
                TaxAndPaymentParamModel params = (TaxAndPaymentParamModel) model;
                map.put(STORE_ID, params.getStoreId());
                map.put(LOCATION_ID, params.getLocationId());
            }


            //delivery address
            else if (methodName.equals("deliveryAddress")) {
                GetDeliveryAddressParamModel params = (GetDeliveryAddressParamModel) model;
                map.put(USER_ID, params.getUserId());
                map.put(LOCATION_ID, params.getLocationId());
            }


            //payment options
            else if (methodName.equals("paymentOptions")) {
                GetPaymentOptionParamModel params = (GetPaymentOptionParamModel) model;
                map.put(STORE_ID, params.getStoreId());
            }

            //sale confirmation
            else if (methodName.equals("saleConfirmation")) {
                // The model must be a CartSaleParams; its cart data goes under cartData.
                CartSaleParams params = (CartSaleParams) model;
                map.put(CART_DATA, params.getCartData());
            }

            //save delivery address
            else if (methodName.equals("saveDeliveryAddress")) {
                // Puts nine keys, with the address id sent under id. A null field still puts its
                // key, with a null value.
                SaveAddressParamModel params = (SaveAddressParamModel) model;
                map.put(ADDRESS_TITLE, params.getmAddressTitle());
                map.put(NAME, params.getmFullName());
                map.put(ADDRESS1, params.getmAddress1());
                map.put(ADDRESS2, params.getmAddress2());
                map.put(LOCATION_ID, params.getmLocationId());
                map.put(TELEPHONE_NUMBER, params.getmTelephoneNumber());
                map.put(ZIP_CODE, params.getmZipCode());
                map.put(USER_ID, params.getmUserId());
                map.put(ADDRESS_ID, params.getmAddressId());
            }

            ///search
            else if (methodName.equals("search")) {
                SearchParamModel postParams = (SearchParamModel) model;
                map.put(STORE_ID, postParams.getStoreId());
                map.put(KEYWORD, postParams.getKeyWord());
            }

            //check promo code
            else if (methodName.equals("checkPromoCode")) {
                CheckPromoCodeParamModel postParams = (CheckPromoCodeParamModel) model;
                map.put(STORE_ID, postParams.getStoreId());
                map.put(USER_ID, postParams.getUserId());
                map.put(PROMO_CODE, postParams.getPromoCode());
                map.put(AMOUNT, postParams.getAmount());
            }

            //my orders
            else if (methodName.equals("myOrders")) {
                MyOrdersParamModel postParams = (MyOrdersParamModel) model;
                map.put(STORE_ID, postParams.getStoreId());
                map.put(USER_ID, postParams.getUserId());
                map.put(SELLER_ID, postParams.getSellerId());
            }

            //re order detail
            else if (methodName.equals("reordersItemDetail")) {
                ReorderParamModel postParams = (ReorderParamModel) model;
                map.put(ORDER_ID, postParams.getOrderId());
            }

            //user detail
            else if (methodName.equals("userProfile")) {
                // Only the user id of a MyOrdersParamModel is read here; its store and seller ids
                // are ignored.
                MyOrdersParamModel postParams = (MyOrdersParamModel) model;
                map.put(USER_ID, postParams.getUserId());
            }

            //change password
            else if (methodName.equals("changePassword")) {
                ChangePasswordParamModel postParams = (ChangePasswordParamModel) model;
                map.put(USER_ID, postParams.getUserId());
                map.put(CURRENT_PASSWORD, postParams.getCurrentPassword());
                map.put(CONFIRM_PASSWORD, postParams.getConfirmPassword());
            }

            //edit profile
            else if (methodName.equals("editProfile")) {
                // Same model type as register but sends no password. It adds date of birth,
                // gender, the married flag and user id, making eight keys.
                RegistrationParamModel postParams = (RegistrationParamModel) model;
                map.put(FIRST_NAME, postParams.getmFirstName());
                map.put(LAST_NAME, postParams.getmLastName());
                map.put(MOBILE_NUMBER, postParams.getmPhonenumber());
                map.put(EMAIL, postParams.getmEmail());
                map.put(DOB, postParams.getmDob());
                map.put(GENDER, postParams.getmGender());
                map.put(IS_MARRIED, postParams.getmIsMarried());
                map.put(USER_ID, postParams.getUserId());
            }

            //Add to wish list
            else if (methodName.equals("addToWishList")) {
                WIshListModel postParams = (WIshListModel) model;
                map.put(STORE_ID, postParams.getStoreId());
                map.put(USER_ID, postParams.getUserId());
                map.put(ITEM_ID, postParams.getItemId());
            }

            //Remove from wish list
            else if (methodName.equals("removeFromWishList")) {
                // Identical keys to addToWishList; only the methodName passed in tells the two
                // apart.
                WIshListModel postParams = (WIshListModel) model;
                map.put(STORE_ID, postParams.getStoreId());
                map.put(USER_ID, postParams.getUserId());
                map.put(ITEM_ID, postParams.getItemId());
            }

            //fetch from wish list
            else if (methodName.equals("fetchWishList")) {
                // Unlike getHomedata, the user id key is always added here, with a null value when
                // unset.
                HomeParamModel postParams = (HomeParamModel) model;
                map.put(STORE_ID, postParams.getStoreId());
                map.put(USER_ID, postParams.getUserId());
            }

            //contact us through store item
            else if (methodName.equals("saveContactUsItem")) {
                ContactUsParamModel postParams = (ContactUsParamModel) model;
                map.put(STORE_ID, postParams.getStoreId());
                map.put(USER_ID, postParams.getUserId());
                map.put(ITEM_ID, postParams.getItemId());
                map.put(NAME_CONTACT_US, postParams.getNameContactUs());
                map.put(PHONE_NO_CONTACT_US, postParams.getPhoneNoContactUs());
                map.put(EMAIL_CONTACT_US, postParams.getEmailContactUs());
                map.put(COMMENTS_CONTACT_US, postParams.getCommentsContactUs());
            }

            //forgot password
            else if (methodName.equals("forgotPassword")) {
                // Sends only the email under emailId; any other fields of the model are ignored.
                ForgotPasswordParamModel params = (ForgotPasswordParamModel) model;
                map.put(EMAIL_ID, params.getEmailId());
            }

            //social login
            else if (methodName.equals("socialLogin")) {
                // Three keys; name shares its key with the full name in saveDeliveryAddress.
                SocialLoginParamModel params = (SocialLoginParamModel) model;
                map.put(NAME, params.getName());
                map.put(USERNAME, params.getUsername());
                map.put(LOGIN_TYPE, params.getLoginType());
            }

        } catch (Exception ex) {
            // The exception is only printed, and the map built so far is still returned.
            ex.printStackTrace();
        }
        return map;
    }
}
