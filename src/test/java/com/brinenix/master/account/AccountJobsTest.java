/*
 * Drives the app's account screens under Robolectric against the shop server that TestServer
 * starts, and checks what a user would see: the drawer's name and items, toasts, snackbars,
 * alerts, and which activity and fragment come next. Each test builds its activity from an Intent
 * and acts on its views. It then either idles the main looper or polls with TestServer.await until
 * a network answer has been handled. Shared preferences and the cart database carry state from
 * screen to screen, so setUp seeds a chosen store and several tests seed a logged-in user
 * directly. The helpers read the next started activity from a shadow, find fragments in
 * containers, and call the server over plain HTTP to check what it stored.
 */
package com.brinenix.master.account;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.brinenix.master.R;
import com.brinenix.master.TestServer;
import com.brinenix.master.activities.GeneralActivity;
import com.brinenix.master.activities.MainActivity;
import com.brinenix.master.activities.ShoppingCartActivity;
import com.brinenix.master.activities.UserProfileActivity;
import com.brinenix.master.database.DatabaseHelper;
import com.brinenix.master.fragments.CartSummaryFragment;
import com.brinenix.master.fragments.LoginFragment;
import com.brinenix.master.fragments.RegistrationFragment;
import com.brinenix.master.fragments.SelectAddressFragment;
import com.brinenix.master.fragments.UserPersonalDetailsFragment;
import com.brinenix.master.fragments.UserProfileFragment;
import com.brinenix.master.model.sqlite_db.CartItemsDatabaseModel;
import com.brinenix.master.utils.CommonFuctions;
import com.brinenix.master.utils.SharedPreferenceUtils;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: login, forgot password, Facebook login, registration, profile and logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * The Robolectric application context; preference and database calls here use it, so whatever
     * a test writes is what the activities built afterwards read.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test. TestServer.start launches the server only on its first call, so later
     * tests reuse the same server, its base URL and the users it already holds.
     */
    @Before
    public void setUp() {
        TestServer.start();
        // A returning user who chose Andheri West (store 301), as LocationFinderFragment stores it.
        SharedPreferenceUtils.setBoolean(app, "is_location_fetched", true);
        for (String key : new String[]{"selectedLocationArea", "storeArea"}) SharedPreferenceUtils.setString(app, key, "Andheri West");
        SharedPreferenceUtils.setString(app, "storeCity", "Mumbai");
        SharedPreferenceUtils.setString(app, "areaId", "201");
        SharedPreferenceUtils.setString(app, "storeId", "301");
        SharedPreferenceUtils.setString(app, "minimumOrderValue", "200");
    }

    /**
     * The expected drawer strings come from drawer(): the display name, then the numbers of the
     * visible user items. A guest sees only item 6, and a logged-in user sees items 7, 8 and 11.
     */
    @Test
    public void loginFromTheDrawerTellsMistakesThenKeepsTheUserAndShowsTheirItems() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Guest [6]", drawer(main));
        // performIdentifierAction runs the menu item as a tap in the drawer would, and the app
        // answers by starting GeneralActivity.
        nav(main).performIdentifierAction(R.id.nav_slider_menu_item6, 0);
        GeneralActivity general = next(main, GeneralActivity.class);
        assertTrue(shown(general, R.id.general_fragment_container) instanceof LoginFragment);

        // Only the user name is filled, so the first check fails on the empty password: a snackbar
        // shows the empty-field text and focus moves to the password field.
        type(general, R.id.editTextUsername, "asha@example.com");
        general.findViewById(R.id.btnLogin).performClick();
        assertEquals(app.getString(R.string.error_empty_string), snackbar(general));
        assertTrue(general.findViewById(R.id.editTextPassword).isFocused());
        type(general, R.id.editTextPassword, "asha9999");
        // A wrong password reaches the server; its refusal comes back as a toast and no login flag
        // is stored.
        assertEquals("Incorrect password", toast(() -> general.findViewById(R.id.btnLogin).performClick()));
        assertFalse(SharedPreferenceUtils.getBoolean(app, "is_user_logged_in"));

        // login returns only once an activity has been started, so the answer has been handled and
        // the login screen is already finishing.
        login(general, "asha@example.com", "asha1234");
        assertTrue(general.isFinishing());
        assertEquals("101", SharedPreferenceUtils.getString(app, "userId"));
        MainActivity home = next(general, MainActivity.class);
        // The flag is tested with a bit mask because other flags may be set on the same intent.
        assertTrue((home.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("Asha! [7, 8, 11]", drawer(home));
    }

    @Test
    public void loginFromTheCartGoesOnToTheSummaryWithTheCart() {
        // A cart opened by a logged-out user leads to login; after logging in, the app goes
        // straight on to the summary instead of home.
        GeneralActivity general = loginScreenFromTheCart();
        login(general, "ravi@example.com", "ravi1234");
        assertSummaryWithTheCart(next(general, ShoppingCartActivity.class));
    }

    @Test
    public void loginFromTheSummaryGoesOnToTheDeliveryAddresses() {
        // The summary screen is opened directly, with the cart lines read back from the database
        // and passed as the myCartItems extra.
        addToCart("1004", "Tandoori Prawns", "420");
        Intent intent = new Intent(app, ShoppingCartActivity.class).putExtra("fragmentName", "fragmentCartSummary")
                .putExtra("myCartItems", new DatabaseHelper(app).getAllCartItems());
        ShoppingCartActivity summary = Robolectric.buildActivity(ShoppingCartActivity.class, intent).setup().get();
        // "Tomorrow" (the second day), whose slots do not depend on the clock, then its first slot.
        for (int[] choice : new int[][]{{R.id.spinnerDeliveryTime, 2}, {R.id.spinnerDeliverySlot, 1}}) {
            Spinner spinner = (Spinner) summary.findViewById(choice[0]);
            // A spinner is filled only after its data arrives, so the wait holds until its adapter
            // has more entries than the index about to be chosen: more than 2 for the day, more
            // than 1 for the slot.
            TestServer.await(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > choice[1]);
            spinner.setSelection(choice[1]);
            // Idling delivers the selection callback before the next spinner is read.
            shadowOf(Looper.getMainLooper()).idle();
        }
        summary.findViewById(R.id.btnSelectLocation).performClick();
        GeneralActivity general = next(summary, GeneralActivity.class);
        // navigationFrom tells the login screen where it came from; from the summary, a successful
        // login goes on to choosing a delivery address.
        assertEquals("fromPayment", general.getIntent().getStringExtra("navigationFrom"));

        login(general, "asha@example.com", "asha1234");
        ShoppingCartActivity addresses = next(general, ShoppingCartActivity.class);
        assertTrue(shown(addresses, R.id.shopping_cart_container) instanceof SelectAddressFragment);
    }

    @Test
    public void forgotPasswordTellsTheServersAnswer() {
        GeneralActivity general = openLogin();
        general.findViewById(R.id.tv_forgot_password).performClick();
        // The reset form is a PopupWindow, not a dialog, so it is taken from the application's
        // shadow as the latest popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        ((EditText) content.findViewById(R.id.et_email_id)).setText("asha@example"); // not an email: nothing is sent
        content.findViewById(R.id.btn_reset).performClick();
        // A second of idling gives any request time to be made. The popup staying open and no
        // toast appearing show that the malformed address was rejected on the device.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(popup.isShowing());
        assertNull(ShadowToast.getLatestToast());

        ((EditText) content.findViewById(R.id.et_email_id)).setText("asha@example.com");
        // A well-formed address is sent; the server's message is shown as a toast and the popup
        // closes.
        assertEquals("We have sent instructions to reset your password to asha@example.com",
                toast(() -> content.findViewById(R.id.btn_reset).performClick()));
        assertFalse(popup.isShowing());

        // The form is opened again to get a fresh popup, since the last one was dismissed. An
        // address the server doesn't know gets its not-found message.
        general.findViewById(R.id.tv_forgot_password).performClick();
        View again = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) again.findViewById(R.id.et_email_id)).setText("nobody@example.com");
        assertEquals("No account found for nobody@example.com", toast(() -> again.findViewById(R.id.btn_reset).performClick()));
    }

    /**
     * Facebook can't be had: the button starts Facebook's login activity, whose answer is handed back
     * here as Facebook would. The app's callback then asks the Graph API for "me"; that request
     * can't be answered here (it is dropped), so socialLogin is never reached.
     */
    @Test
    public void facebookLoginAsksForTheEmailAndThenTheGraphMeRequest() throws Exception {
        GeneralActivity general = openLogin();
        LoginButton button = (LoginButton) general.findViewById(R.id.fb_login_button);
        // getPermissions is not public, so reflection reads the permissions the button asks for;
        // only email is expected.
        Method permissions = LoginButton.class.getDeclaredMethod("getPermissions");
        permissions.setAccessible(true);
        assertEquals(Arrays.asList("email"), permissions.invoke(button));

        button.performClick();
        // The click starts FacebookActivity for a result. peek leaves that intent queued while the
        // test reads it.
        Intent facebook = shadowOf(general).peekNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());
        // The login request bundled in the intent is needed to build a result that matches it.
        Parcelable request = facebook.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        AccessToken token = new AccessToken("token", FacebookSdk.getApplicationId(), "fb-1", Arrays.asList("email"),
                null, AccessTokenSource.WEB_VIEW, null, null, null);
        // LoginClient.Result.createTokenResult is not public, so it is reached by reflection. Its
        // result is wrapped under the extra key the SDK reads back.
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        Intent answer = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token));

        // The SDK's executor is saved so the finally block can put it back for later tests.
        Executor executor = FacebookSdk.getExecutor();
        FacebookSdk.setIsDebugEnabled(true); // logs each Graph request as it is queued
        FacebookSdk.setExecutor(task -> { }); // the Graph API can't be had: the request is never sent
        try {
            // receiveResult hands the answer to the activity's onActivityResult, as if
            // FacebookActivity had finished with RESULT_OK.
            shadowOf(general).receiveResult(facebook, Activity.RESULT_OK, answer);
            shadowOf(Looper.getMainLooper()).idle();
        } finally { // the SDK's state outlives the test
            FacebookSdk.setExecutor(executor);
            FacebookSdk.setIsDebugEnabled(false);
            LoginManager.getInstance().logOut();
        }
        // With debug logging on, each queued Graph request is logged. The test looks for one to
        // the me path that asks for exactly these fields.
        boolean asked = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            asked |= item.msg.contains("execute async task") && item.msg.contains("graphPath: me")
                    && item.msg.contains("first_name, last_name, email, name");
        }
        assertTrue("no Graph \"me\" request", asked);
        // The request never ran, so no login may have been recorded.
        assertFalse(SharedPreferenceUtils.getBoolean(app, "is_user_logged_in"));
    }

    @Test
    public void registrationTellsEachMistakeOnItsOwnField() {
        GeneralActivity general = openLogin();
        general.findViewById(R.id.txtViewSignup).performClick();
        assertTrue(shown(general, R.id.general_fragment_container) instanceof RegistrationFragment);
        String empty = app.getString(R.string.error_empty_string);
        // fill splits on commas and keeps empty parts, so ",,,," gives five empty fields. Each
        // later row makes one more field valid, so each row shows which check comes next.
        assertMistake(general, ",,,,", empty, R.id.editTextFirstName);
        // A digit in the first name fails the letters-only check.
        assertMistake(general, "Meera2,,,,", app.getString(R.string.error_alphabets), R.id.editTextFirstName);
        assertMistake(general, "Meera,,,,", empty, R.id.editTextLastName);
        assertMistake(general, "Meera,Iyer,meera@example,,", app.getString(R.string.error_view_general_error), R.id.editTextEmailid);
        // Phone and password are both empty here, yet the password is the one reported, so it is
        // checked before the phone.
        assertMistake(general, "Meera,Iyer,meera@example.com,,", empty, R.id.editTextPassword);
        assertMistake(general, "Meera,Iyer,meera@example.com,,meera123", empty, R.id.editTextPhoneNo);
        // A five-digit phone passes the empty check but fails the mobile-number check.
        assertMistake(general, "Meera,Iyer,meera@example.com,98765,meera123", app.getString(R.string.error_valid_mobile), R.id.editTextPhoneNo);
    }

    @Test
    public void registrationFromHomeStoresAndLogsInTheNewUser() throws Exception {
        // System.nanoTime makes the address new on each run. The server keeps its users for the
        // whole run and refuses a repeated address.
        String email = "meera" + System.nanoTime() + "@example.com";
        GeneralActivity general = openLogin();
        general.findViewById(R.id.txtViewSignup).performClick();
        register(general, "Meera,Iyer," + email + ",9812345678,meera123");
        // The server is asked directly to log the new user in. Its answer must carry the same
        // userId the app stored, which shows the stored id came from the registration.
        assertTrue(post("login", "username=" + email + "&password=meera123").contains("\"userId\":\""
                + SharedPreferenceUtils.getString(app, "userId") + "\""));
        assertEquals("Meera! [7, 8, 11]", drawer(next(general, MainActivity.class)));
    }

    @Test
    public void registrationFromTheCartGoesOnToTheSummaryWithTheCart() {
        GeneralActivity general = loginScreenFromTheCart();
        general.findViewById(R.id.txtViewSignup).performClick();
        // Registering an address the server already holds is refused with a toast, and the user
        // stays logged out.
        assertEquals("An account with asha@example.com already exists",
                toast(() -> register(general, "Meera,Iyer,asha@example.com,9812345678,meera123")));
        assertFalse(SharedPreferenceUtils.getBoolean(app, "is_user_logged_in"));

        register(general, "Meera,Iyer,meera" + System.nanoTime() + "@example.com,9812345678,meera123");
        assertTrue(SharedPreferenceUtils.getBoolean(app, "is_user_logged_in"));
        assertSummaryWithTheCart(next(general, ShoppingCartActivity.class));
    }

    @Test
    public void profileFromTheDrawerHeaderIsShownEditedAndSaved() throws Exception {
        // loginNewUser seeds the logged-in state directly; the profile screen then loads this
        // user's details from the server.
        String email = loginNewUser("nila1234");
        UserProfileActivity profile = openProfile();
        assertEquals("Nila Shah", text(profile, R.id.tv_user_name));
        assertEquals(email, text(profile, R.id.et_user_email));

        // The edit form is reached through the popup menu on the edit icon.
        chooseFromEditMenu(profile, R.id.edit_profile);
        assertEquals("Nila", text(profile, R.id.et_first_name));
        // With an empty first name, the save action refuses with an alert; alertMessage reads it
        // and closes it.
        type(profile, R.id.et_first_name, "");
        shadowOf(profile).clickMenuItem(R.id.save);
        assertEquals("Please enter your name", alertMessage());
        type(profile, R.id.et_first_name, "Nilima");
        type(profile, R.id.et_user_mobile, "9000000001");
        ((RadioButton) profile.findViewById(R.id.radio_yes)).setChecked(true);
        profile.findViewById(R.id.et_user_dob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 4 is May, which the profile later shows as
        // 20/5/1994.
        picker.updateDate(1994, 4, 20);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(profile).clickMenuItem(R.id.save);

        // Saving returns to the profile screen, which loads again. The wait holds until that
        // screen is back and shows the new name.
        TestServer.await(() -> shown(profile, R.id.general_fragment_container) instanceof UserProfileFragment
                && text(profile, R.id.tv_user_name).equals("Nilima Shah"));
        assertEquals("9000000001", text(profile, R.id.et_user_mobile));
        assertEquals("20/5/1994", text(profile, R.id.et_user_dob));
        assertEquals("Married", text(profile, R.id.et_user_status));
        assertEquals("Nilima", SharedPreferenceUtils.getString(app, "firstName"));
    }

    @Test
    public void changePasswordSendsTheTypedCurrentPasswordAndARefusedOneIsTold() throws Exception {
        String email = loginNewUser("nila1234");
        UserProfileActivity profile = openProfile();
        chooseFromEditMenu(profile, R.id.change_password);
        // The current-password field starts empty, so the test types the password rather than
        // relying on anything stored.
        assertEquals("", text(profile, R.id.et_current_password));
        type(profile, R.id.et_current_password, "nila1234");
        type(profile, R.id.et_new_password, "nila5678");
        // A confirmation that differs by one character is caught by an alert before anything is
        // sent.
        type(profile, R.id.et_confirm_password, "nila5679");
        shadowOf(profile).clickMenuItem(R.id.save);
        assertEquals("Password doesn't match", alertMessage());
        type(profile, R.id.et_confirm_password, "nila5678");
        shadowOf(profile).clickMenuItem(R.id.save);
        TestServer.await(() -> shown(profile, R.id.general_fragment_container) instanceof UserProfileFragment);
        assertEquals("", SharedPreferenceUtils.getString(app, "password")); // kept nowhere on the device
        // The server is asked directly, so a successful login there shows it stored the new
        // password.
        assertTrue(post("login", "username=" + email + "&password=nila5678").contains("\"success\":1"));

        // The old password, typed again, is wrong now.
        chooseFromEditMenu(profile, R.id.change_password);
        type(profile, R.id.et_current_password, "nila1234");
        type(profile, R.id.et_new_password, "nila9999");
        type(profile, R.id.et_confirm_password, "nila9999");
        shadowOf(profile).clickMenuItem(R.id.save);
        // This refusal comes from the server, so the test waits for the alert to show instead of
        // idling once.
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Current password is incorrect", alertMessage());
        // The password set earlier still works, so the refused change altered nothing.
        assertTrue(post("login", "username=" + email + "&password=nila5678").contains("\"success\":1"));
    }

    @Test
    public void logoutAfterConfirmationClearsTheLoginTheCartAndTheUsersItems() {
        // The logged-in state and two cart lines are seeded directly, so logout has something to
        // clear.
        SharedPreferenceUtils.setBoolean(app, "is_user_logged_in", true);
        SharedPreferenceUtils.setString(app, "userId", "101");
        SharedPreferenceUtils.setString(app, "firstName", "Asha");
        SharedPreferenceUtils.setString(app, "password", "asha1234");
        addToCart("1004", "Tandoori Prawns", "420");
        addToCart("1003", "Chicken 65", "220");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Asha! [7, 8, 11]", drawer(main));

        nav(main).performIdentifierAction(R.id.nav_slider_menu_item7, 0);
        assertEquals("Do you want to Logout?", alert().second);
        alert().first.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // changed their mind
        assertEquals("Asha! [7, 8, 11]", drawer(main));

        nav(main).performIdentifierAction(R.id.nav_slider_menu_item7, 0);
        // Confirming clears the login flag and password, resets userId to "0", empties the cart
        // table and returns the drawer to its guest view.
        alert().first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SharedPreferenceUtils.getBoolean(app, "is_user_logged_in"));
        assertEquals("", SharedPreferenceUtils.getString(app, "password"));
        assertEquals("0", SharedPreferenceUtils.getString(app, "userId"));
        assertEquals(0, new DatabaseHelper(app).getCartItemsCount());
        assertEquals("Guest [6]", drawer(main));
        assertEquals("You have been logged out from Taj Resto", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    private GeneralActivity openLogin() {
        // fromHome is the origin that sends a successful login back to the home screen.
        Intent intent = new Intent(app, GeneralActivity.class).putExtra("fragmentName", "fragmentLogin")
                .putExtra("navigationFrom", "fromHome");
        return Robolectric.buildActivity(GeneralActivity.class, intent).setup().get();
    }

    /** A cart with one line; "Proceed" by a logged-out user opens the login screen. */
    private GeneralActivity loginScreenFromTheCart() {
        addToCart("1004", "Tandoori Prawns", "420");
        // fragmentMyCart selects the cart screen. With no login flag set, Proceed opens the login
        // screen and passes fromMyCart.
        Intent intent = new Intent(app, ShoppingCartActivity.class).putExtra("fragmentName", "fragmentMyCart");
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class, intent).setup().get();
        cart.findViewById(R.id.btnProceedToPay).performClick();
        GeneralActivity general = next(cart, GeneralActivity.class);
        assertEquals("fromMyCart", general.getIntent().getStringExtra("navigationFrom"));
        return general;
    }

    /**
     * Only the first line's name is checked; in every caller the cart holds just the one line
     * added earlier.
     */
    private static void assertSummaryWithTheCart(ShoppingCartActivity summary) {
        assertTrue(shown(summary, R.id.shopping_cart_container) instanceof CartSummaryFragment);
        ArrayList<?> lines = (ArrayList<?>) summary.getIntent().getSerializableExtra("myCartItems");
        assertEquals("Tandoori Prawns", ((CartItemsDatabaseModel) lines.get(0)).getItemName());
    }

    /**
     * Builds a cart line that uses one price for every price field, with a price list JSON holding
     * that single price. The cart count preference is then set from the table so the screens that
     * read it agree.
     */
    private void addToCart(String id, String name, String price) {
        CartItemsDatabaseModel line = new CartItemsDatabaseModel();
        line.setItemId(id);
        line.setItemName(name);
        line.setSelectedPrice(price);
        line.setItemActualPrice(price);
        line.setItemBasePrice(price);
        line.setAvailablePricesJson("[{\"price\":\"" + price + "\"}]");
        line.setAddonList("");
        line.setActionQuantityCounter("quantityIncrement");
        new DatabaseHelper(app).addToCart(line);
        SharedPreferenceUtils.setInt(app, "cartItemsCount", new DatabaseHelper(app).getCartItemsCount());
    }

    /**
     * Waits until the app starts a new activity. A refused login starts none, so this helper suits
     * only logins expected to succeed; any other login makes the wait fail after ten seconds.
     */
    private static void login(Activity general, String email, String password) {
        type(general, R.id.editTextUsername, email);
        type(general, R.id.editTextPassword, password);
        general.findViewById(R.id.btnLogin).performClick();
        TestServer.await(() -> shadowOf(general).peekNextStartedActivity() != null);
    }

    /** Fills the registration form (first,last,email,phone,password) and sends it. */
    private static void register(Activity general, String values) {
        fill(general, values);
        // The toast count is taken before the click, so a refusal shown as a new toast also ends
        // the wait.
        int toasts = ShadowToast.shownToastCount();
        general.findViewById(R.id.btnRegister).performClick();
        TestServer.await(() -> shadowOf(general).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts);
    }

    private static void fill(Activity general, String values) {
        // The -1 limit keeps trailing empty strings, so four commas always give five values, even
        // when the last ones are empty.
        String[] v = values.split(",", -1);
        int[] ids = {R.id.editTextFirstName, R.id.editTextLastName, R.id.editTextEmailid, R.id.editTextPhoneNo, R.id.editTextPassword};
        // Idling first runs any pending fragment transaction, so the form's views can be found.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < ids.length; i++) type(general, ids[i], v[i]);
    }

    /**
     * snackbar waits for the message to go away, so each call starts with no snackbar on screen.
     */
    private static void assertMistake(Activity general, String values, String message, int field) {
        fill(general, values);
        general.findViewById(R.id.btnRegister).performClick();
        assertEquals(message, snackbar(general));
        assertTrue(general.findViewById(field).isFocused());
    }

    /** A new user on the server, logged in on this device as LoginFragment leaves it. */
    private String loginNewUser(String password) throws Exception {
        String email = "nila" + System.nanoTime() + "@example.com";
        String reply = post("register", "firstName=Nila&lastName=Shah&mobileNumber=9000000000&email=" + email + "&password=" + password);
        // The regex keeps only the digits of the userId in the reply; for example, a reply
        // containing "userId":"205" stores 205.
        SharedPreferenceUtils.setString(app, "userId", reply.replaceAll(".*\"userId\":\"(\\d+)\".*", "$1"));
        SharedPreferenceUtils.setString(app, "firstName", "Nila");
        SharedPreferenceUtils.setBoolean(app, "is_user_logged_in", true);
        return email;
    }

    private UserProfileActivity openProfile() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.navigation_view)).getHeaderView(0).performClick();
        UserProfileActivity profile = next(main, UserProfileActivity.class);
        // The wait ends when the details block is visible, which happens after the profile has
        // loaded.
        TestServer.await(() -> profile.findViewById(R.id.ll_user_details).getVisibility() == View.VISIBLE);
        return profile;
    }

    private static void chooseFromEditMenu(UserProfileActivity profile, int item) {
        // Waits until the edit icon is clickable before tapping it.
        TestServer.await(() -> profile.findViewById(R.id.iv_edit_profile).isClickable());
        profile.findViewById(R.id.iv_edit_profile).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The menu's click listener is called directly with the chosen item, as a tap on that item
        // would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        assertTrue(shown(profile, R.id.general_fragment_container) instanceof UserPersonalDetailsFragment);
    }

    /**
     * Idles first so that a dialog raised by a posted task is already showing, then returns the
     * dialog together with its message text.
     */
    private static android.util.Pair<AlertDialog, String> alert() {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        return android.util.Pair.create(alert, ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }

    /** The message of the alert on screen, which is then closed with OK. */
    private static String alertMessage() {
        android.util.Pair<AlertDialog, String> alert = alert();
        alert.first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return alert.second;
    }

    private static Menu nav(MainActivity main) {
        return ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu();
    }

    /** The drawer's name and which of its user items (6 login, 7 logout, 8 orders, 11 wish list) show. */
    private static String drawer(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<Integer> shown = new ArrayList<>();
        int[] ids = {R.id.nav_slider_menu_item6, R.id.nav_slider_menu_item7, R.id.nav_slider_menu_item8, R.id.nav_slider_menu_item11};
        int[] numbers = {6, 7, 8, 11};
        // For a guest whose name view reads Guest, only item 6 is visible, which gives "Guest
        // [6]".
        for (int i = 0; i < ids.length; i++) if (nav(main).findItem(ids[i]).isVisible()) shown.add(numbers[i]);
        return text(main, R.id.nav_display_name) + " " + shown;
    }

    /** Builds the activity the app started last from the given one. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each started activity is
        // built once. The class name check fails the test if the app went anywhere else.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Idles so that a pending fragment commit has run before the container is read. Null means no
     * fragment is in the container.
     */
    private static Fragment shown(AppCompatActivity activity, int container) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the action and returns the text of the toast it leads to. */
    private static String toast(Runnable action) {
        int toasts = ShadowToast.shownToastCount();
        action.run();
        // Counting toasts rather than reading the latest one means an older toast can't be taken
        // for the answer.
        TestServer.await(() -> ShadowToast.shownToastCount() > toasts);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The text of the Snackbar on screen; waits until it is gone again, so the next one is fresh. */
    private static String snackbar(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        TextView view = find(activity.getWindow().getDecorView(), R.id.snackbar_text);
        assertNotNull("no snackbar", view);
        // Three seconds of idling outlasts the snackbar's display, and the next line checks that
        // it has been removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(find(activity.getWindow().getDecorView(), R.id.snackbar_text));
        return view.getText().toString();
    }

    /**
     * A depth-first search from the given view. The first view with the id is cast to TextView,
     * and null comes back if no view has it.
     */
    private static TextView find(View view, int id) {
        if (view.getId() == id) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    /** Calls the shop server directly, as another device would. */
    private static String post(String service, String form) throws Exception {
        // The base URL comes from the system property that TestServer.start set, and the service
        // name, such as login, is appended to it.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("shop.baseUrl") + service).openConnection();
        // setDoOutput turns the request into a POST that carries the form as its body.
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // Reading the input stream sends the request and waits for the reply; try-with-resources
        // closes the stream afterwards.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void loginAndRegistrationOpenedWithoutAnOriginGoHomeAndKeepNoPassword() {
        // Without a navigationFrom extra, both login and registration end on the home screen.
        Intent intent = new Intent(app, GeneralActivity.class).putExtra("fragmentName", "fragmentLogin");
        GeneralActivity general = Robolectric.buildActivity(GeneralActivity.class, intent).setup().get();
        login(general, "ravi@example.com", "ravi1234");
        assertEquals("Ravi! [7, 8, 11]", drawer(next(general, MainActivity.class)));
        // The password preference stays empty after login, so the password is not saved on the
        // device.
        assertEquals("", SharedPreferenceUtils.getString(app, "password"));

        GeneralActivity again = Robolectric.buildActivity(GeneralActivity.class, intent).setup().get();
        again.findViewById(R.id.txtViewSignup).performClick();
        register(again, "Meera,Iyer,meera" + System.nanoTime() + "@example.com,9812345678,meera123");
        assertEquals("Meera! [7, 8, 11]", drawer(next(again, MainActivity.class)));
        assertEquals("", SharedPreferenceUtils.getString(app, "password"));
    }

    @Test
    public void anUnreadableAnswerEndsTheWaitOnRegistrationAndOnTheProfile() throws Exception {
        GeneralActivity general = openLogin();
        general.findViewById(R.id.txtViewSignup).performClick();
        // The filled form passes every check on the device, so the click starts a request and
        // shows a progress dialog.
        fill(general, "Meera,Iyer,meera" + System.nanoTime() + "@example.com,9812345678,meera123");
        Fragment registration = shown(general, R.id.general_fragment_container);
        general.findViewById(R.id.btnRegister).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // unreadableAnswer calls the fragment's load listener with a JSON syntax error, as the
        // loader would for an unreadable reply; the progress dialog must then close.
        TestServer.unreadableAnswer(registration);
        assertFalse(progress.isShowing());
        TestServer.await(() -> shadowOf(general).peekNextStartedActivity() != null); // the server's own answer

        loginNewUser("nila1234");
        UserProfileActivity profile = openProfile();
        Fragment screen = shown(profile, R.id.general_fragment_container);
        // callFetchUserProfileApi is private, so it is invoked by reflection to start a new fetch
        // with the progress bar showing.
        Method fetch = UserProfileFragment.class.getDeclaredMethod("callFetchUserProfileApi");
        fetch.setAccessible(true);
        fetch.invoke(screen);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.progressBar).getVisibility());
        // The error path hides the progress bar, shows the error view and sets its message to the
        // general error text.
        TestServer.unreadableAnswer(screen);
        assertEquals(View.GONE, profile.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.error_view_user_details).getVisibility());
        assertEquals(app.getString(R.string.error_progress_general), text(profile, R.id.error_progress_message));
    }

    @Test
    public void backLeavesAProfileOpenedWithoutAScreenAndARotationKeepsTheEditScreen() throws Exception {
        // fragmentMyOrders is a name for which the profile activity shows no fragment, so back has
        // nothing to pop and the activity finishes.
        Intent other = new Intent(app, UserProfileActivity.class).putExtra("fragmentName", "fragmentMyOrders");
        UserProfileActivity empty = Robolectric.buildActivity(UserProfileActivity.class, other).setup().get();
        assertNull(shown(empty, R.id.general_fragment_container));
        empty.onBackPressed();
        assertTrue(empty.isFinishing());

        loginNewUser("nila1234");
        // A second activity is built from the profile intent through a controller, so that it can
        // be recreated.
        ActivityController<UserProfileActivity> controller = Robolectric.buildActivity(UserProfileActivity.class, openProfile().getIntent()).setup();
        TestServer.await(() -> controller.get().findViewById(R.id.ll_user_details).getVisibility() == View.VISIBLE);
        chooseFromEditMenu(controller.get(), R.id.edit_profile);
        // recreate takes the activity through a configuration change. The edit screen must come
        // back, with the profile screen under it on the back stack.
        UserProfileActivity profile = controller.recreate().get();
        assertTrue(shown(profile, R.id.general_fragment_container) instanceof UserPersonalDetailsFragment);
        profile.onBackPressed();
        assertTrue(shown(profile, R.id.general_fragment_container) instanceof UserProfileFragment);
        profile.onBackPressed();
        assertTrue(profile.isFinishing());
    }

    @Test
    public void theEmailCheckTakesTheFieldsOwnText() {
        GeneralActivity general = openLogin();
        general.findViewById(R.id.txtViewSignup).performClick();
        fill(general, "Meera,Iyer,meera@example.com,9812345678,meera123");
        // isValidEmail is given the EditText's Editable text rather than a String.
        assertTrue(CommonFuctions.isValidEmail(((EditText) general.findViewById(R.id.editTextEmailid)).getText()));
    }

    @Test
    public void aTurnedLoginScreenStaysOneScreen() {
        // Recreating the login screen must not add a second login fragment: a single back press
        // finishes the activity.
        GeneralActivity general = Robolectric.buildActivity(GeneralActivity.class, openLogin().getIntent()).setup().recreate().get();
        assertTrue(shown(general, R.id.general_fragment_container) instanceof LoginFragment);
        general.onBackPressed();
        assertTrue(general.isFinishing());
    }
}
