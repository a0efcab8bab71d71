/*
 * Checks the form field map that PostParams.getMap builds from a service name and its parameter
 * model. It covers the keys each service uses and shows that a guest's home request leaves out
 * userId until one is set. An unknown service name, a model of another type and a null model each
 * give an empty map.
 */
package com.brinenix.master.core;

import com.brinenix.master.model.param.HomeParamModel;
import com.brinenix.master.model.param.LoginParamModel;
import com.brinenix.master.model.param.PostParams;
import com.brinenix.master.model.param.SaveAddressParamModel;
import com.brinenix.master.model.payment_param.CartSaleParams;

import org.junit.Test;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The form fields each service sends. */
public class PostParamsTest {

    @Test
    public void eachServiceSendsItsOwnFieldNames() {
        HomeParamModel home = new HomeParamModel();
        home.setStoreId("301");
        // A second getMap after setUserId is needed to see the userId; the first map was built
        // without it.
        HashMap<String, String> map = PostParams.getMap("getHomedata", home);
        assertEquals("301", map.get("storeId"));
        assertFalse("a guest sends no userId", map.containsKey("userId"));
        home.setUserId("101");
        assertEquals("101", PostParams.getMap("getHomedata", home).get("userId"));

        LoginParamModel login = new LoginParamModel();
        login.setmUserName("asha@example.com");
        login.setmPassword("secret");
        map = PostParams.getMap("login", login);
        assertEquals("asha@example.com", map.get("username"));
        assertEquals("secret", map.get("password"));

        SaveAddressParamModel address = new SaveAddressParamModel();
        // An empty address id is still sent, as an id field holding an empty string.
        address.setmAddressId("");
        address.setmAddressTitle("Home");
        address.setmLocationId("201");
        address.setmZipCode("400053");
        map = PostParams.getMap("saveDeliveryAddress", address);
        assertEquals("", map.get("id"));
        assertEquals("Home", map.get("title"));
        assertEquals("201", map.get("locationId"));
        assertEquals("400053", map.get("zip"));

        CartSaleParams sale = new CartSaleParams();
        sale.setCartData("{\"userId\":\"101\"}");
        map = PostParams.getMap("saleConfirmation", sale);
        // saleConfirmation sends the whole cart as JSON in its single cartData field.
        assertEquals(1, map.size());
        assertEquals("{\"userId\":\"101\"}", map.get("cartData"));
    }

    @Test
    public void unknownServiceOrWrongModelSendsNothing() {
        HomeParamModel home = new HomeParamModel();
        home.setStoreId("301");
        // homedata is not getHomedata, so only the exact service name produces fields.
        assertTrue(PostParams.getMap("homedata", home).isEmpty());
        assertTrue(PostParams.getMap("login", home).isEmpty());
        assertTrue(PostParams.getMap("login", null).isEmpty());
    }
}
