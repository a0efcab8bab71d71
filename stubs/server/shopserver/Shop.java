// Stands in for the shop's server: the in-memory state (seeded from seed.json) and the 21 services
// the app calls. Every answer is computed from that state; nothing is canned.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

final class Shop {

    /** A refusal: the app gets success 0 with this text as errorMessage. */
    static final class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refused(String message) {
            super(message);
        }
    }

    /**
     * A successful answer: the result (may be null, then left out) and the successMessage. The app
     * parses every result into one class, so a key must keep one JSON type across all services.
     */
    static final class Reply {
        final JsonElement result;
        final String message;

        Reply(JsonElement result, String message) {
            this.result = result;
            this.message = message;
        }
    }

    private static final String[] DELIVERY_STEPS = {"Order Placed", "Order Confirmed", "Out for Delivery", "Delivered"};
    private static final String[] PICKUP_STEPS = {"Order Placed", "Order Confirmed", "Ready for Pickup", "Picked Up"};
    private static final String[] DINE_IN_STEPS = {"Order Placed", "Order Confirmed", "Served"};
    private static final DateTimeFormatter ORDER_DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy hh:mm a", Locale.US);
    private static final DateTimeFormatter DOB = DateTimeFormatter.ofPattern("d/M/uuuu").withResolverStyle(ResolverStyle.STRICT);

    private final String baseUrl;
    private final String sellerId;
    private final JsonObject razorPay;
    private final JsonArray cities;
    private final Map<String, JsonObject> stores = new LinkedHashMap<>();
    private final Map<String, JsonObject> areas = new LinkedHashMap<>();      // locationId -> area
    private final Map<String, JsonObject> items = new LinkedHashMap<>();      // itemId -> item (Item shape)
    private final Map<String, String> itemStore = new HashMap<>();            // itemId -> storeId
    private final Map<String, JsonObject> promos = new LinkedHashMap<>();     // upper-case code -> rule
    private final List<JsonObject> users = new ArrayList<>();
    private final List<JsonObject> addresses = new ArrayList<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final Map<String, Set<String>> wishLists = new HashMap<>();       // userId -> item ids
    private final List<JsonObject> enquiries = new ArrayList<>();
    private final Map<String, Function<Map<String, String>, Reply>> services = new HashMap<>();
    private int nextUserId = 101;
    private int nextAddressId = 401;
    private int nextOrderId = 1001;

    Shop(JsonObject seed, String baseUrl) {
        this.baseUrl = baseUrl;
        sellerId = str(seed, "sellerId");
        razorPay = seed.getAsJsonObject("razorPay");
        cities = seed.getAsJsonArray("cities");
        for (JsonElement c : cities) {
            for (JsonElement a : c.getAsJsonObject().getAsJsonArray("areas")) {
                JsonObject area = a.getAsJsonObject();
                area.addProperty("cityName", str(c.getAsJsonObject(), "cityName"));
                areas.put(str(area, "locationId"), area);
            }
        }
        for (JsonElement s : seed.getAsJsonArray("stores")) {
            JsonObject store = s.getAsJsonObject();
            stores.put(str(store, "storeId"), store);
            store.addProperty("logoPath", url(str(store, "logoPath")));
            JsonArray banners = new JsonArray();
            for (JsonElement b : store.getAsJsonArray("banners")) banners.add(url(b.getAsString()));
            store.add("banners", banners);
            for (JsonElement cat : store.getAsJsonArray("categories")) {
                JsonObject category = cat.getAsJsonObject();
                category.addProperty("image", url(str(category, "image")));
                for (JsonElement sub : category.getAsJsonArray("subcategories")) {
                    JsonObject subcategory = sub.getAsJsonObject();
                    subcategory.addProperty("image", url(str(subcategory, "image")));
                    for (JsonElement it : subcategory.getAsJsonArray("items")) {
                        JsonObject item = normalizeItem(it.getAsJsonObject());
                        items.put(str(item, "id"), item);
                        itemStore.put(str(item, "id"), str(store, "storeId"));
                    }
                }
            }
        }
        for (JsonElement p : seed.getAsJsonArray("promoCodes")) {
            promos.put(str(p.getAsJsonObject(), "code").toUpperCase(Locale.ROOT), p.getAsJsonObject());
        }
        for (JsonElement u : seed.getAsJsonArray("users")) {
            users.add(u.getAsJsonObject());
            nextUserId = Math.max(nextUserId, Integer.parseInt(str(u.getAsJsonObject(), "userId")) + 1);
        }
        for (JsonElement a : seed.getAsJsonArray("addresses")) {
            addresses.add(a.getAsJsonObject());
            nextAddressId = Math.max(nextAddressId, Integer.parseInt(str(a.getAsJsonObject(), "id")) + 1);
        }
        for (Map.Entry<String, JsonElement> w : seed.getAsJsonObject("wishLists").entrySet()) {
            Set<String> ids = new LinkedHashSet<>();
            for (JsonElement id : w.getValue().getAsJsonArray()) ids.add(id.getAsString());
            wishLists.put(w.getKey(), ids);
        }
        // Seeded orders go through the same code as a sale, so their totals are computed too.
        for (JsonElement o : seed.getAsJsonArray("orders")) {
            JsonObject cart = o.getAsJsonObject();
            placeOrder(cart, LocalDateTime.parse(str(cart, "placedAt")), cart.get("status").getAsInt());
        }

        services.put("homedata", this::homedata);
        services.put("register", this::register);
        services.put("login", this::login);
        services.put("supportedLocations", this::supportedLocations);
        services.put("taxAndPayment", this::taxAndPayment);
        services.put("deliveryAddress", this::deliveryAddress);
        services.put("paymentOptions", this::paymentOptions);
        services.put("saleConfirmation", this::saleConfirmation);
        services.put("saveDeliveryAddress", this::saveDeliveryAddress);
        services.put("search", this::search);
        services.put("checkPromoCode", this::checkPromoCode);
        services.put("myOrders", this::myOrders);
        services.put("reOrderItemDetails", this::reOrderItemDetails);
        services.put("viewProfile", this::viewProfile);
        services.put("saveChangePassword", this::saveChangePassword);
        services.put("saveProfile", this::saveProfile);
        services.put("addItemToWishList", this::addItemToWishList);
        services.put("removeItemFromWishList", this::removeItemFromWishList);
        services.put("getWishListItems", this::getWishListItems);
        services.put("saveContactusItem", this::saveContactusItem);
        services.put("forgotPassword", this::forgotPassword);
    }

    /** Runs one service; null when the path names none. Throws Refused for a refusal. */
    synchronized Reply call(String path, Map<String, String> params) {
        Function<Map<String, String>, Reply> service = services.get(path);
        return service == null ? null : service.apply(params);
    }

    // ---- catalogue and location ----

    private Reply supportedLocations(Map<String, String> p) {
        if (!sellerId.equals(p.get("sellerId"))) throw new Refused("Unknown seller");
        JsonArray out = new JsonArray();
        for (JsonElement c : cities) {
            JsonObject city = c.getAsJsonObject();
            JsonObject view = obj("cityId", str(city, "cityId"), "cityName", str(city, "cityName"));
            view.add("alias", city.get("alias").deepCopy());
            JsonArray areaViews = new JsonArray();
            for (JsonElement a : city.getAsJsonArray("areas")) areaViews.add(areaView(a.getAsJsonObject()));
            view.add("areas", areaViews);
            out.add(view);
        }
        return new Reply(with(new JsonObject(), "cities", out), "");
    }

    private Reply homedata(Map<String, String> p) {
        JsonObject store = store(p.get("storeId"));
        String userId = p.getOrDefault("userId", "");
        JsonArray categories = store.getAsJsonArray("categories").deepCopy();
        for (JsonElement cat : categories) {
            for (JsonElement sub : cat.getAsJsonObject().getAsJsonArray("subcategories")) {
                JsonArray shown = new JsonArray();
                for (JsonElement it : sub.getAsJsonObject().getAsJsonArray("items")) {
                    shown.add(itemView(str(it.getAsJsonObject(), "id"), userId));
                }
                sub.getAsJsonObject().add("items", shown);
            }
        }
        JsonObject result = obj("storeId", str(store, "storeId"));
        result.add("categories", categories);
        result.add("dynamicFilters", store.get("dynamicFilters").deepCopy());
        result.add("banners", store.get("banners").deepCopy());
        return new Reply(result, "");
    }

    private Reply search(Map<String, String> p) {
        JsonObject store = store(p.get("storeId"));
        String word = p.getOrDefault("keyWord", "").trim().toLowerCase(Locale.ROOT);
        if (word.isEmpty()) throw new Refused("Type something to search");
        JsonArray found = new JsonArray();
        for (JsonObject item : items.values()) {
            if (itemStore.get(str(item, "id")).equals(str(store, "storeId"))
                    && str(item, "name").toLowerCase(Locale.ROOT).contains(word)) {
                found.add(itemView(str(item, "id"), p.getOrDefault("userId", "")));
            }
        }
        if (found.size() == 0) throw new Refused("No items found for \"" + p.get("keyWord").trim() + "\"");
        return new Reply(with(new JsonObject(), "items", found), found.size() + (found.size() == 1 ? " item" : " items") + " found");
    }

    private Reply taxAndPayment(Map<String, String> p) {
        JsonObject store = store(p.get("storeId"));
        JsonObject area = area(p.get("locationId"), store);
        JsonArray taxes = new JsonArray();
        for (JsonElement t : store.getAsJsonArray("taxes")) {
            JsonObject tax = t.getAsJsonObject();
            taxes.add(obj("taxname", str(tax, "taxname"), "taxpercentage", str(tax, "taxpercentage"),
                    "applytaxon", str(tax, "applytaxon")));
        }
        JsonObject result = new JsonObject();
        result.add("tax", taxes);
        result.add("razorPay", razorPay.deepCopy());
        result.add("area", areaView(area));
        result.add("paymentOptions", store.get("paymentOptions").deepCopy());
        return new Reply(result, "");
    }

    private Reply paymentOptions(Map<String, String> p) {
        JsonObject store = store(p.get("storeId"));
        return new Reply(with(new JsonObject(), "paymentOptions", store.get("paymentOptions").deepCopy()), "");
    }

    // ---- users ----

    private Reply register(Map<String, String> p) {
        String email = required(p, "email", "Email").toLowerCase(Locale.ROOT);
        String firstName = required(p, "firstName", "First name");
        String password = required(p, "password", "Password");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Refused("Enter a valid email address");
        if (userByEmail(email) != null) throw new Refused("An account with " + email + " already exists");
        JsonObject user = obj("userId", String.valueOf(nextUserId++), "firstName", firstName,
                "lastName", p.getOrDefault("lastName", ""), "email", email, "mobile", p.getOrDefault("mobileNumber", ""),
                "password", password, "dateOfBirth", "", "gender", "1", "isMarried", "0");
        users.add(user);
        return new Reply(with(new JsonObject(), "user", userView(user)), "Welcome, " + firstName + "! Your account is ready");
    }

    private Reply login(Map<String, String> p) {
        if ("1".equals(p.get("loginType"))) return socialLogin(p);
        String username = required(p, "username", "Email");
        String password = p.getOrDefault("password", "");
        JsonObject user = userByEmail(username);
        if (user == null) {
            for (JsonObject u : users) if (!str(u, "mobile").isEmpty() && str(u, "mobile").equals(username)) user = u;
        }
        if (user == null) throw new Refused("No account found for " + username);
        if (password.isEmpty() || !password.equals(str(user, "password"))) throw new Refused("Incorrect password");
        return new Reply(with(new JsonObject(), "brineNixUser", userView(user)), "Welcome back, " + str(user, "firstName"));
    }

    /** Facebook login: finds the user by email, or creates one without a password. */
    private Reply socialLogin(Map<String, String> p) {
        String email = required(p, "username", "Email").toLowerCase(Locale.ROOT);
        JsonObject user = userByEmail(email);
        if (user == null) {
            String name = p.getOrDefault("name", "").trim();
            int space = name.indexOf(' ');
            user = obj("userId", String.valueOf(nextUserId++), "firstName", space < 0 ? name : name.substring(0, space),
                    "lastName", space < 0 ? "" : name.substring(space + 1).trim(), "email", email, "mobile", "",
                    "password", "", "dateOfBirth", "", "gender", "1", "isMarried", "0");
            users.add(user);
        }
        return new Reply(with(new JsonObject(), "brineNixUser", userView(user)), "Welcome, " + str(user, "firstName"));
    }

    private Reply forgotPassword(Map<String, String> p) {
        String email = required(p, "emailId", "Email");
        JsonObject user = userByEmail(email);
        if (user == null) throw new Refused("No account found for " + email);
        user.addProperty("passwordResetRequests", user.has("passwordResetRequests")
                ? user.get("passwordResetRequests").getAsInt() + 1 : 1);
        // The app parses this answer as a wish-list model, whose result is a list: leave it out.
        return new Reply(null, "We have sent instructions to reset your password to " + str(user, "email"));
    }

    private Reply viewProfile(Map<String, String> p) {
        return new Reply(with(new JsonObject(), "userProfile", profileView(user(p.get("userId")))), "");
    }

    private Reply saveProfile(Map<String, String> p) {
        JsonObject user = user(p.get("userId"));
        String firstName = required(p, "firstName", "First name");
        String email = required(p, "email", "Email").toLowerCase(Locale.ROOT);
        JsonObject other = userByEmail(email);
        if (other != null && other != user) throw new Refused("Another account already uses " + email);
        String dob = p.getOrDefault("dateOfBirth", str(user, "dateOfBirth")).trim();
        if (!dob.isEmpty()) {
            try {
                if (LocalDate.parse(dob, DOB).isAfter(LocalDate.now())) throw new Refused("Date of birth is in the future");
            } catch (java.time.format.DateTimeParseException e) {
                throw new Refused("Date of birth must be day/month/year");
            }
        }
        user.addProperty("firstName", firstName);
        user.addProperty("lastName", p.getOrDefault("lastName", str(user, "lastName")));
        user.addProperty("email", email);
        user.addProperty("mobile", p.getOrDefault("mobileNumber", str(user, "mobile")));
        user.addProperty("dateOfBirth", dob);
        user.addProperty("gender", "1".equals(p.getOrDefault("gender", str(user, "gender"))) ? "1" : "0");
        user.addProperty("isMarried", "1".equals(p.getOrDefault("isMarried", str(user, "isMarried"))) ? "1" : "0");
        return new Reply(with(new JsonObject(), "userProfile", profileView(user)), "Profile updated");
    }

    private Reply saveChangePassword(Map<String, String> p) {
        JsonObject user = user(p.get("userId"));
        if (!p.getOrDefault("currentPassword", "").equals(str(user, "password"))) {
            throw new Refused("Current password is incorrect");
        }
        String next = required(p, "confirmPassword", "New password");
        user.addProperty("password", next);
        return new Reply(null, "Password changed");
    }

    // ---- addresses ----

    private Reply deliveryAddress(Map<String, String> p) {
        JsonObject user = user(p.get("userId"));
        String locationId = p.getOrDefault("locationId", "");
        JsonArray out = new JsonArray();
        for (JsonObject a : addresses) {
            if (str(a, "userId").equals(str(user, "userId")) && (locationId.isEmpty() || str(a, "locationId").equals(locationId))) {
                out.add(addressView(a));
            }
        }
        return new Reply(with(new JsonObject(), "deliveryAddress", out), "");
    }

    /** An address belongs to the user and keeps the location it was saved with. */
    private Reply saveDeliveryAddress(Map<String, String> p) {
        JsonObject user = user(p.get("userId"));
        String locationId = p.getOrDefault("locationId", "");
        if (!areas.containsKey(locationId)) throw new Refused("Choose your delivery location again");
        String name = required(p, "name", "Name");
        String address1 = required(p, "address1", "Address");
        String phone = required(p, "telephoneNumber", "Phone number");
        String id = p.getOrDefault("id", "");
        JsonObject address = null;
        if (!id.isEmpty()) {
            for (JsonObject a : addresses) if (str(a, "id").equals(id) && str(a, "userId").equals(str(user, "userId"))) address = a;
            if (address == null) throw new Refused("Unknown address");
        } else {
            address = obj("id", String.valueOf(nextAddressId++), "userId", str(user, "userId"));
            addresses.add(address);
        }
        address.addProperty("locationId", locationId);
        address.addProperty("title", p.getOrDefault("title", ""));
        address.addProperty("name", name);
        address.addProperty("address1", address1);
        address.addProperty("address2", p.getOrDefault("address2", ""));
        address.addProperty("zip", p.getOrDefault("zip", ""));
        address.addProperty("telephoneNumber", phone);
        JsonArray saved = new JsonArray(); // a list, as in deliveryAddress: the app parses every result into one class
        saved.add(addressView(address));
        return new Reply(with(new JsonObject(), "deliveryAddress", saved), "Address saved");
    }

    // ---- promo codes and orders ----

    private Reply checkPromoCode(Map<String, String> p) {
        store(p.get("storeId"));
        JsonObject user = user(p.get("userId"));
        String code = required(p, "promoCode", "Promo code");
        double amount;
        try {
            amount = Double.parseDouble(p.getOrDefault("amount", ""));
        } catch (NumberFormatException e) {
            throw new Refused("Invalid amount");
        }
        JsonObject rule = promo(code);
        double discount = discount(rule, user, amount, LocalDateTime.now());
        String type = str(rule, "promocodeType");
        JsonObject promocode = obj("promoCode", str(rule, "code"), "promocodeType", type, "amount", money(discount),
                "article", str(rule, "article"));
        String message = type.equals("Free Delivery") ? "Promo code " + str(rule, "code") + " applied: free delivery"
                : type.equals("Free Article") ? "Promo code " + str(rule, "code") + " applied: you get " + str(rule, "article")
                : "Promo code " + str(rule, "code") + " applied: Rs " + money(discount) + " off";
        return new Reply(with(new JsonObject(), "promocode", promocode), message);
    }

    private Reply saleConfirmation(Map<String, String> p) {
        String data = required(p, "cartData", "cartData");
        JsonObject cart;
        try {
            cart = new JsonParser().parse(data).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Refused("cartData is not valid JSON");
        }
        JsonObject order = placeOrder(cart, LocalDateTime.now(), 0);
        return new Reply(obj("saleId", str(order, "orderId")), "Order " + str(order, "orderId") + " placed, total Rs " + str(order, "amount"));
    }

    /** Checks a cart (the app's cartData shape), prices it from the store's catalogue and records it. */
    private JsonObject placeOrder(JsonObject cart, LocalDateTime when, int status) {
        JsonObject user = user(str(cart, "userId"));
        JsonObject store = store(str(cart, "storeId"));
        JsonObject area = area(str(cart, "locationId"), store);
        boolean dineIn = bool(cart, "dineIn");
        boolean pickUp = bool(cart, "pickUp");
        if (dineIn && !"true".equals(str(area, "dineIn"))) throw new Refused("Dine-in is not offered in " + str(area, "locationName"));
        if (pickUp && !"true".equals(str(area, "pickUp"))) throw new Refused("Pick-up is not offered in " + str(area, "locationName"));
        JsonObject payment = null;
        for (JsonElement o : store.getAsJsonArray("paymentOptions")) {
            if (str(o.getAsJsonObject(), "title").equalsIgnoreCase(str(cart, "paymentTypeName"))) payment = o.getAsJsonObject();
        }
        if (payment == null) throw new Refused("Choose a payment option");
        int payType = payment.get("type").getAsInt();
        if ((payType == 2 || payType == 5) && str(cart, "paymentId").isEmpty()) throw new Refused("The online payment is missing");

        JsonArray bought = cart.has("itemsPurchased") && cart.get("itemsPurchased").isJsonArray()
                ? cart.getAsJsonArray("itemsPurchased") : new JsonArray();
        if (bought.size() == 0) throw new Refused("Your cart is empty");
        JsonArray lines = new JsonArray();
        double subTotal = 0;
        double saved = 0;
        for (JsonElement b : bought) {
            JsonObject line = b.getAsJsonObject();
            String itemId = str(line, "id");
            if (!str(store, "storeId").equals(itemStore.get(itemId))) throw new Refused("Item " + itemId + " is not sold at this store");
            JsonObject item = items.get(itemId);
            int quantity;
            try {
                quantity = Integer.parseInt(str(line, "quantity").trim());
            } catch (NumberFormatException e) {
                quantity = 0;
            }
            if (quantity < 1) throw new Refused("Invalid quantity for " + str(item, "name"));
            // The chosen pack size; when the app sends none, the item's first price is used.
            JsonArray prices = item.getAsJsonArray("availablePrices");
            JsonObject price = prices.get(0).getAsJsonObject();
            String priceId = str(line, "availablePriceId");
            if (!priceId.isEmpty()) {
                price = null;
                for (JsonElement pr : prices) if (str(pr.getAsJsonObject(), "priceId").equals(priceId)) price = pr.getAsJsonObject();
                if (price == null) throw new Refused("Unknown pack size for " + str(item, "name"));
            }
            double unit = num(str(price, "price"));
            JsonArray optionIds = new JsonArray();
            if (line.has("addons") && line.get("addons").isJsonArray()) {
                for (JsonElement a : line.getAsJsonArray("addons")) {
                    JsonArray options = a.getAsJsonObject().has("options") ? a.getAsJsonObject().getAsJsonArray("options") : new JsonArray();
                    for (JsonElement o : options) {
                        JsonObject chosen = o.getAsJsonObject();
                        if (chosen.has("isSelected") && !bool(chosen, "isSelected")) continue;
                        JsonObject option = option(item, str(chosen, "id"));
                        if (option == null) throw new Refused("Unknown option for " + str(item, "name"));
                        optionIds.add(str(option, "id"));
                        unit += num(str(option, "price"));
                    }
                }
            }
            subTotal += unit * quantity;
            saved += Math.max(0, num(str(price, "mrp")) - num(str(price, "price"))) * quantity;
            JsonObject recorded = obj("itemId", itemId, "priceId", str(price, "priceId"), "quantity", String.valueOf(quantity));
            recorded.add("optionIds", optionIds);
            lines.add(recorded);
        }

        JsonObject address = null;
        for (JsonObject a : addresses) {
            if (str(a, "id").equals(str(cart, "deliveryAddressId")) && str(a, "userId").equals(str(user, "userId"))) address = a;
        }
        // The app's order summary adds the area's delivery charge to every order, pick-up and dine-in too.
        double delivery = num(str(area, "deliverycharge"));
        if (!dineIn && !pickUp) {
            if (address == null) throw new Refused("Choose a delivery address");
            if (subTotal < num(str(area, "minimumOrderValue"))) {
                throw new Refused("The minimum order for delivery in " + str(area, "locationName") + " is Rs " + str(area, "minimumOrderValue"));
            }
        }

        String code = str(cart, "promoCode").trim();
        JsonObject rule = null;
        double promoAmount = 0;
        if (!code.isEmpty()) {
            rule = promo(code);
            promoAmount = discount(rule, user, subTotal, when);
            if (str(rule, "promocodeType").equals("Free Delivery")) delivery = 0;
        }

        JsonArray taxDetails = new JsonArray();
        double taxTotal = 0;
        for (JsonElement t : store.getAsJsonArray("taxes")) {
            JsonObject tax = t.getAsJsonObject();
            double amount = round(subTotal * num(str(tax, "taxpercentage")) / 100);
            taxTotal += amount;
            taxDetails.add(obj("taxname", str(tax, "taxname"), "taxpercentage", str(tax, "taxpercentage"),
                    "applytaxon", str(tax, "applytaxon"), "amount", money(amount)));
        }
        double total = Math.max(0, subTotal + taxTotal + delivery - promoAmount);
        if (rule != null && rule.has("usesLeft")) rule.addProperty("usesLeft", rule.get("usesLeft").getAsInt() - 1);

        JsonObject order = obj("orderId", String.valueOf(nextOrderId++), "userId", str(user, "userId"),
                "storeId", str(store, "storeId"), "locationId", str(area, "locationId"), "orderDate", when.format(ORDER_DATE),
                "deliverySlot", str(cart, "deliverySlot"), "paymentType", str(payment, "title"), "paymentId", str(cart, "paymentId"),
                "promoCode", rule == null ? "" : str(rule, "code"), "promoCodeAmount", rule == null ? "" : money(promoAmount),
                "freeArticle", rule == null ? "" : str(rule, "article"), "persons", dineIn ? str(cart, "persons") : "",
                "subTotal", money(subTotal), "deliveryCharge", money(delivery), "savedAmount", money(saved), "amount", money(total),
                "buyerEmail", str(user, "email"));
        order.addProperty("dineIn", dineIn);
        order.addProperty("pickUp", pickUp);
        order.addProperty("status", status);
        if (address != null && !dineIn && !pickUp) {
            order.addProperty("buyerTelephone", str(address, "telephoneNumber"));
            order.addProperty("buyerAddress1", str(address, "name") + ", " + str(address, "address1"));
            order.addProperty("buyerAddress2", String.join(", ", nonEmpty(str(address, "address2"),
                    str(area, "locationName"), str(area, "cityName"), str(address, "zip"))));
        } else {
            order.addProperty("buyerTelephone", str(user, "mobile"));
            order.addProperty("buyerAddress1", (dineIn ? "Dine-in at " : "Pick-up from ") + str(store, "storeName"));
            order.addProperty("buyerAddress2", str(store, "location") + ", " + str(store, "city"));
        }
        order.add("taxDetails", taxDetails);
        order.add("lines", lines);
        orders.add(order);
        return order;
    }

    private Reply myOrders(Map<String, String> p) {
        JsonObject user = user(p.get("userId"));
        String seller = p.getOrDefault("sellerId", "");
        if (!seller.isEmpty() && !seller.equals(sellerId)) throw new Refused("Unknown seller");
        String storeId = p.getOrDefault("storeId", "");
        JsonArray out = new JsonArray();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject order = orders.get(i);
            if (str(order, "userId").equals(str(user, "userId")) && (storeId.isEmpty() || str(order, "storeId").equals(storeId))) {
                out.add(orderView(order));
            }
        }
        return new Reply(with(new JsonObject(), "myOrders", out), "");
    }

    private Reply reOrderItemDetails(Map<String, String> p) {
        String orderId = required(p, "orderId", "Order id");
        for (JsonObject order : orders) {
            if (str(order, "orderId").equals(orderId)) {
                return new Reply(with(new JsonObject(), "reOrderDetails", orderedItems(order)), "");
            }
        }
        throw new Refused("Unknown order " + orderId);
    }

    // ---- wish list and enquiries ----

    private Reply addItemToWishList(Map<String, String> p) {
        JsonObject user = user(p.get("userId"));
        String itemId = storeItem(p);
        wishLists.computeIfAbsent(str(user, "userId"), k -> new LinkedHashSet<>()).add(itemId);
        return new Reply(null, str(items.get(itemId), "name") + " added to your wish list");
    }

    private Reply removeItemFromWishList(Map<String, String> p) {
        JsonObject user = user(p.get("userId"));
        String itemId = storeItem(p);
        Set<String> list = wishLists.get(str(user, "userId"));
        if (list == null || !list.remove(itemId)) throw new Refused(str(items.get(itemId), "name") + " is not in your wish list");
        return new Reply(null, str(items.get(itemId), "name") + " removed from your wish list");
    }

    private Reply getWishListItems(Map<String, String> p) {
        JsonObject user = user(p.get("userId"));
        JsonObject store = store(p.get("storeId"));
        JsonArray out = new JsonArray();
        for (String itemId : wishLists.getOrDefault(str(user, "userId"), new LinkedHashSet<>())) {
            if (itemStore.get(itemId).equals(str(store, "storeId"))) out.add(itemView(itemId, str(user, "userId")));
        }
        return new Reply(out, "");
    }

    private Reply saveContactusItem(Map<String, String> p) {
        String itemId = storeItem(p);
        JsonObject enquiry = obj("enquiryId", String.valueOf(enquiries.size() + 1), "storeId", p.get("storeId"),
                "itemId", itemId, "userId", p.getOrDefault("userId", ""),
                "name", required(p, "txtNameContactUs", "Name"), "phone", required(p, "txtPhoneNoContactUs", "Phone number"),
                "email", required(p, "txtEmailContactUs", "Email"), "comments", required(p, "txtCommentsContactUs", "Comments"));
        enquiries.add(enquiry);
        return new Reply(null, "Thank you, " + str(store(p.get("storeId")), "storeName") + " will contact you about " + str(items.get(itemId), "name"));
    }

    // ---- views ----

    private JsonObject areaView(JsonObject area) {
        JsonObject view = obj("locationId", str(area, "locationId"), "locationName", str(area, "locationName"),
                "minimumOrderValue", str(area, "minimumOrderValue"), "dineIn", str(area, "dineIn"), "pickUp", str(area, "pickUp"),
                "deliverycharge", str(area, "deliverycharge"));
        JsonArray slots = new JsonArray();
        slots.add(with(obj("deliverytime", "Today", "isToday", "true"), "timeslot", area.get("timeslots").deepCopy()));
        slots.add(with(obj("deliverytime", "Tomorrow", "isToday", "false"), "timeslot", area.get("timeslots").deepCopy()));
        view.add("deliveryslot", slots);
        JsonObject store = stores.get(str(area, "storeId"));
        JsonArray storeList = new JsonArray();
        storeList.add(obj("storeId", str(store, "storeId"), "storeName", str(store, "storeName"), "city", str(store, "city"),
                "location", str(store, "location"), "logoPath", str(store, "logoPath"), "mobileNumber", str(store, "mobileNumber")));
        view.add("store", storeList);
        return view;
    }

    private JsonObject itemView(String itemId, String userId) {
        JsonObject view = items.get(itemId).deepCopy();
        boolean wished = wishLists.getOrDefault(userId == null ? "" : userId, Set.of()).contains(itemId);
        view.addProperty("isWishListItem", wished ? "1" : "0");
        return view;
    }

    /** The order's items in Item shape: quantity, the chosen price isSelected "1", chosen options selected "1". */
    private JsonArray orderedItems(JsonObject order) {
        JsonArray out = new JsonArray();
        for (JsonElement l : order.getAsJsonArray("lines")) {
            JsonObject line = l.getAsJsonObject();
            JsonObject view = itemView(str(line, "itemId"), str(order, "userId"));
            view.addProperty("quantity", str(line, "quantity"));
            for (JsonElement pr : view.getAsJsonArray("availablePrices")) {
                JsonObject price = pr.getAsJsonObject();
                price.addProperty("isSelected", str(price, "priceId").equals(str(line, "priceId")) ? "1" : "0");
            }
            for (JsonElement a : view.getAsJsonArray("addons")) {
                for (JsonElement o : a.getAsJsonObject().getAsJsonArray("options")) {
                    JsonObject option = o.getAsJsonObject();
                    option.addProperty("selected", line.getAsJsonArray("optionIds").contains(new JsonPrimitive(str(option, "id"))) ? "1" : "0");
                }
            }
            out.add(view);
        }
        return out;
    }

    private JsonObject orderView(JsonObject order) {
        JsonObject view = order.deepCopy();
        view.remove("lines");
        view.remove("status");
        view.remove("paymentId");
        String[] steps = order.get("dineIn").getAsBoolean() ? DINE_IN_STEPS : order.get("pickUp").getAsBoolean() ? PICKUP_STEPS : DELIVERY_STEPS;
        int status = Math.min(order.get("status").getAsInt(), steps.length - 1);
        JsonArray track = new JsonArray();
        for (int i = 0; i < steps.length; i++) track.add(obj("name", steps[i], "isActive", i <= status ? "1" : "0"));
        view.addProperty("orderStatus", steps[status]);
        view.add("trackOrder", track);
        view.add("orderedItems", orderedItems(order));
        return view;
    }

    private JsonObject addressView(JsonObject address) {
        JsonObject area = areas.get(str(address, "locationId"));
        JsonObject view = address.deepCopy();
        view.remove("userId");
        view.addProperty("location", str(area, "locationName"));
        view.addProperty("city", str(area, "cityName"));
        return view;
    }

    private static JsonObject userView(JsonObject user) {
        return obj("userId", str(user, "userId"), "firstName", str(user, "firstName"), "lastName", str(user, "lastName"),
                "email", str(user, "email"), "mobile", str(user, "mobile"));
    }

    private static JsonObject profileView(JsonObject user) {
        return with(userView(user), "dateOfBirth", new JsonPrimitive(str(user, "dateOfBirth")),
                "gender", new JsonPrimitive(str(user, "gender")), "isMarried", new JsonPrimitive(str(user, "isMarried")));
    }

    // ---- look-ups and rules ----

    private JsonObject store(String storeId) {
        JsonObject store = stores.get(storeId == null ? "" : storeId);
        if (store == null) throw new Refused("Unknown store");
        return store;
    }

    private JsonObject area(String locationId, JsonObject store) {
        JsonObject area = areas.get(locationId == null ? "" : locationId);
        if (area == null) throw new Refused("Unknown location");
        if (!str(area, "storeId").equals(str(store, "storeId"))) {
            throw new Refused(str(store, "storeName") + " does not serve " + str(area, "locationName"));
        }
        return area;
    }

    private JsonObject user(String userId) {
        for (JsonObject u : users) if (str(u, "userId").equals(userId)) return u;
        throw new Refused("Please log in again");
    }

    private JsonObject userByEmail(String email) {
        for (JsonObject u : users) if (str(u, "email").equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    /** The item named by itemId, checked to belong to the store named by storeId. */
    private String storeItem(Map<String, String> p) {
        JsonObject store = store(p.get("storeId"));
        String itemId = p.getOrDefault("itemId", "");
        if (!str(store, "storeId").equals(itemStore.get(itemId))) throw new Refused("Unknown item");
        return itemId;
    }

    private static JsonObject option(JsonObject item, String optionId) {
        for (JsonElement a : item.getAsJsonArray("addons")) {
            for (JsonElement o : a.getAsJsonObject().getAsJsonArray("options")) {
                if (str(o.getAsJsonObject(), "id").equals(optionId)) return o.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject promo(String code) {
        JsonObject rule = promos.get(code.trim().toUpperCase(Locale.ROOT));
        if (rule == null) throw new Refused("Invalid promo code " + code.trim());
        return rule;
    }

    /** Applies a promo code's rule to an amount at a time: the deduction in rupees, or Refused. */
    private double discount(JsonObject rule, JsonObject user, double amount, LocalDateTime when) {
        String code = str(rule, "code");
        if (rule.has("minAmount") && amount < rule.get("minAmount").getAsDouble()) {
            throw new Refused(code + " needs an order of at least Rs " + rule.get("minAmount").getAsString());
        }
        switch (str(rule, "promocodeType")) {
            case "First Order":
                for (JsonObject o : orders) if (str(o, "userId").equals(str(user, "userId"))) throw new Refused(code + " is only for your first order");
                break;
            case "By Date":
                LocalDate day = when.toLocalDate();
                if (day.isBefore(LocalDate.parse(str(rule, "fromDate"))) || day.isAfter(LocalDate.parse(str(rule, "toDate")))) {
                    throw new Refused(code + " is valid from " + str(rule, "fromDate") + " to " + str(rule, "toDate"));
                }
                break;
            case "By Day":
                if (!rule.getAsJsonArray("days").contains(new JsonPrimitive(when.getDayOfWeek().name()))) {
                    throw new Refused(code + " is not valid on " + when.getDayOfWeek().name().toLowerCase(Locale.ROOT));
                }
                break;
            case "By Hour":
                if (when.getHour() < rule.get("fromHour").getAsInt() || when.getHour() >= rule.get("toHour").getAsInt()) {
                    throw new Refused(code + " is valid between " + rule.get("fromHour") + ":00 and " + rule.get("toHour") + ":00");
                }
                break;
            case "Urgency Based":
                if (rule.get("usesLeft").getAsInt() <= 0) throw new Refused(code + " has run out");
                break;
            default: // Bill Breakers (minimum amount), Free Delivery, Free Article
        }
        double off = rule.has("percent") ? amount * rule.get("percent").getAsDouble() / 100
                : rule.has("flat") ? rule.get("flat").getAsDouble() : 0;
        if (rule.has("maxDiscount")) off = Math.min(off, rule.get("maxDiscount").getAsDouble());
        return round(Math.min(off, amount));
    }

    // ---- small helpers ----

    private JsonObject normalizeItem(JsonObject item) {
        item.addProperty("imageURL", url(str(item, "imageURL")));
        for (String key : new String[]{"rating", "quantity", "contactUsButtonName"}) if (!item.has(key)) item.addProperty(key, "");
        item.addProperty("isWishListItem", "0");
        boolean offer = false;
        for (JsonElement pr : item.getAsJsonArray("availablePrices")) {
            JsonObject price = pr.getAsJsonObject();
            if (!price.has("mrp")) price.addProperty("mrp", str(price, "price"));
            if (!price.has("isoffer")) price.addProperty("isoffer", "0");
            if (!price.has("offerText")) price.addProperty("offerText", "");
            price.addProperty("isSelected", "0");
            offer |= str(price, "isoffer").equals("1");
        }
        item.addProperty("hasOffer", offer ? "1" : "0");
        if (!item.has("addons")) item.add("addons", new JsonArray());
        for (JsonElement a : item.getAsJsonArray("addons")) {
            for (JsonElement o : a.getAsJsonObject().getAsJsonArray("options")) o.getAsJsonObject().addProperty("selected", "0");
        }
        return item;
    }

    /** Relative image paths in the seed are served by this stand-in. */
    private String url(String path) {
        return path.isEmpty() || path.startsWith("http") ? path : baseUrl + path;
    }

    private static String required(Map<String, String> p, String key, String label) {
        String value = p.getOrDefault(key, "");
        if (value == null || value.trim().isEmpty()) throw new Refused(label + " is required");
        return value.trim();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static boolean bool(JsonObject o, String key) {
        String v = str(o, key);
        return v.equalsIgnoreCase("true") || v.equals("1");
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double round(double x) {
        return Math.round(x * 100) / 100.0;
    }

    /** Money as the app parses it, e.g. "48.5" or "0.0". */
    private static String money(double x) {
        return String.valueOf(round(x));
    }

    private static List<String> nonEmpty(String... parts) {
        List<String> out = new ArrayList<>();
        for (String s : parts) if (!s.isEmpty()) out.add(s);
        return out;
    }

    private static JsonObject obj(String... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) o.addProperty(keyValues[i], keyValues[i + 1]);
        return o;
    }

    private static JsonObject with(JsonObject o, Object... keyValues) {
        for (int i = 0; i < keyValues.length; i += 2) o.add((String) keyValues[i], (JsonElement) keyValues[i + 1]);
        return o;
    }
}
