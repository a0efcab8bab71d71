/*
 * Home screen of the app: a toolbar and navigation drawer around one frame that holds the home
 * fragment, plus a cart menu item with an item-count badge. Other screens open by starting
 * GeneralActivity or a dedicated activity with a "fragmentName" extra, which the target uses to
 * pick its fragment. Login state lives in shared preferences under "is_user_logged_in".
 * showHideNavItems reads that flag on create and on each resume to switch drawer items, and the
 * logout dialog's positive callback clears the flag together with the cart database and count.
 * onResume and invalidateOptionsMenu keep the drawer name and the cart badge in step with changes
 * made in other activities.
 */
package com.brinenix.master.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.brinenix.master.BuildConfig;
import com.brinenix.master.R;
import com.brinenix.master.database.DatabaseHelper;
import com.brinenix.master.dialogfragments.DialogSelectionFragment;
import com.brinenix.master.fragments.HomeFragment;
import com.brinenix.master.interfaces.DialogSelectionInterface;
import com.brinenix.master.interfaces.FragmentInterface;
import com.brinenix.master.utils.Constants;
import com.brinenix.master.utils.SharedPreferenceUtils;

import java.net.MalformedURLException;

/**
 * this is the one of the core class as the home fragment will load inside this
 * it defines all navigation drawer items and its respective events.
 */

public class MainActivity extends AppCompatActivity implements FragmentInterface, DialogSelectionInterface {
    FragmentInterface mFragmentInterface;
    private NavigationView mNavigationView;
    private DrawerLayout mDrawerLayout;

    private Toolbar mToolBar;
    private ImageButton mImageButtonCart;
    private TextView mNavigationDisplayName;
    private TextView mCounter;
    private AppCompatImageView mProfilePic;

    /**
     * Set to 1 when the user is found logged out at create time or logs out here; nothing shown
     * sets it back to 0.
     */
    private int logoutStatus = 0;
    /**
     * Stored area read at start; whether it is non-null decides if the home fragment is placed.
     */
    private String mStrSelectedArea;
    /**
     * Created in initListener during onCreate, so it exists before any logout dialog can reach
     * deleteCartFromDb or updateCartCount.
     */
    private DatabaseHelper mDatabaseHelper;
    /**
     * Records whether the about item (true) or the privacy item (false) was chosen, and is
     * forwarded as the "isFragmentAboutUs" extra.
     */
    private boolean mAboutUsFragment = false;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_cart:
                gotoCartScreen();
                break;
            case R.id.menu_search:
                performSearch();
                break;
            case R.id.menu_edit:
                locationFindScreen();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * GeneralActivity maps "fragmentSearch" to its search screen.
     */
    private void performSearch() {
        Intent intent = new Intent(MainActivity.this, GeneralActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("fragmentName", "fragmentSearch");
        intent.putExtras(bundle);
        startActivity(intent);

    }

    /**
     * "backButtonFlag" is passed as the string "true", not a boolean. GeneralActivity hands the
     * whole bundle to the location fragment as its arguments.
     */
    private void locationFindScreen() {
        Intent intent = new Intent(MainActivity.this, GeneralActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("fragmentName", "fragmentLocationFind");
        bundle.putString("backButtonFlag", "true");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * The order matters. initView must fill the toolbar, drawer and navigation view before
     * setUpNavigationDrawer uses them, and that method sets mNavigationDisplayName, which
     * displayUserDetailsInDrawer writes to. On a fresh start both checkBundle and checkPreferences
     * can place a home fragment. With a "FragmentHome" extra and a stored area, two entries are
     * pushed: the first back press pops one and the second finishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(this);
        setContentView(R.layout.activity_main);
        initView();
        setUpNavigationDrawer();
        // A recreated activity gets its screens back from the saved state.
        if (savedInstanceState == null) {
            checkBundle();
            checkPreferences();
        }
        initListener();
        showHideNavItems();
        try {
            if (!SharedPreferenceUtils.getBoolean(this, "is_user_logged_in")) {
                logoutStatus = 1;
            }
            displayUserDetailsInDrawer(logoutStatus);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }


    /**
     * The home screen is placed only when the stored "selectedLocationArea" comes back non-null.
     */
    private void checkPreferences() {

        mStrSelectedArea = SharedPreferenceUtils.getString(this, "selectedLocationArea");

        displayHome(mStrSelectedArea);

    }

    /**
     * Only "FragmentHome" is recognised. The null check covers an intent with extras but no
     * "fragmentName", which then just logs.
     */
    private void checkBundle() {

        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            String fragmentName = bundle.getString("fragmentName");
            if (fragmentName != null && fragmentName.equals("FragmentHome")) {
                action(Constants.FragmentInterfaceConstants.ACTION_HOME, bundle);
            } else {
                Log.e("HomeFrag", "Bundle Error");
            }
        }

    }

    private void initListener() {


        mDatabaseHelper = new DatabaseHelper(MainActivity.this);
    }


    /**
     * Runs again on every invalidateOptionsMenu, which is how the badge picks up a new
     * "cartItemsCount". Taps on the custom action view are wired to the cart screen here, on both
     * the logo and the count. A count of 0 hides the badge; a count of 3 shows "3".
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        RelativeLayout view = (RelativeLayout) menu.findItem(R.id.menu_cart).getActionView();
        TextView counter = (TextView) view.findViewById(R.id.txtCartItemCount);
        ImageButton imageButtonCart = (ImageButton) view.findViewById(R.id.imgBtnCartLogo);
        imageButtonCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoCartScreen();
            }
        });
        counter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoCartScreen();
            }
        });
        if (SharedPreferenceUtils.getInt(this, "cartItemsCount") == 0) {
            counter.setVisibility(View.GONE);
        } else {
            imageButtonCart.setVisibility(View.VISIBLE);
            counter.setText(String.valueOf(SharedPreferenceUtils.getInt(this, "cartItemsCount")));
        }
        return true;
    }

    private void gotoCartScreen() {
        Intent intent = new Intent(MainActivity.this, ShoppingCartActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("fragmentName", "fragmentMyCart");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void initView() {
        mNavigationView = (NavigationView) findViewById(R.id.navigation_view);
        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer);

    }

    /**
     * The area value only gates the call. The home fragment is placed without arguments.
     */
    private void displayHome(String strSelectedArea) {
        if (strSelectedArea != null) {
            action(Constants.FragmentInterfaceConstants.ACTION_HOME, null);
        }

    }


    /**
     * The drawer toggle links the toolbar's navigation icon to the drawer, and syncState after
     * registering it draws the icon for the current drawer state. A tap on the header opens the
     * profile only while the user is logged in.
     */
    private void setUpNavigationDrawer() {

        setSupportActionBar(mToolBar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolBar, R.string.openDrawer, R.string.closeDrawer) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

            }
        };
        if (mNavigationView != null) {
            View header = mNavigationView.getHeaderView(0);
            mNavigationDisplayName = (TextView) header.findViewById(R.id.nav_display_name);
            mProfilePic = (AppCompatImageView) header.findViewById(R.id.profile_image);
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SharedPreferenceUtils.getBoolean(MainActivity.this, "is_user_logged_in"))
                        showUserProfileScreen();
                }
            });
        }

        mDrawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                if (menuItem.isChecked())
                    menuItem.setChecked(false);
                else
                    menuItem.setChecked(true);
                mDrawerLayout.closeDrawers();
                switch (menuItem.getItemId()) {
                    case R.id.nav_slider_menu_item1:

                        return false;
                    case R.id.nav_slider_menu_item2:

                        return false;
                    case R.id.nav_slider_menu_item3:

                        return false;
                    case R.id.nav_slider_menu_item4:

                        return false;
                    case R.id.nav_slider_menu_item5:

                        return false;
                    case R.id.nav_slider_menu_item6:
                        showLoginScreen();
                        return false;


                    case R.id.nav_slider_menu_item7:
                        customDialog(Constants.DialogFragmentConstants.ACTION_LOGOUT, "Do you want to Logout?", true);
                        return false;
                    case R.id.nav_slider_menu_item8:
                        showMyOrderScreen();
                        return false;

                    case R.id.nav_slider_menu_item9:
                        mAboutUsFragment = false;
                        showPrivacyPolicyScreen();
                        return false;
                    case R.id.nav_slider_menu_item10:
                        mAboutUsFragment = true;
                        // This build's flavor is "TajResto", so the about item opens the privacy
                        // screen with "isFragmentAboutUs" set to true.
                        if ( BuildConfig.FLAVOR.equals("TakeAwayMumbai"))
                            showAboutus();
                        else
                            showPrivacyPolicyScreen();
                        return false;

                    case R.id.nav_slider_menu_item11:
                        showMyWishListScreen();
                        return false;
                    case R.id.nav_slider_menu_item12:
                        showContactUsScreen();
                        return false;
                }
                return true;
            }
        });


    }
    private void showAboutus() {
        Intent intent = new Intent(MainActivity.this, GeneralActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("fragmentName", "fragment_about_us");
        bundle.putBoolean("isFragmentAboutUs",mAboutUsFragment);
        intent.putExtras(bundle);
        startActivity(intent);

    }


    private void showMyOrderScreen() {

        Intent intent = new Intent(MainActivity.this, MyOrdersActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("fragmentName", "fragmentMyOrders");
        intent.putExtras(bundle);
        startActivity(intent);

    }

    private void showPrivacyPolicyScreen() {
        Intent intent = new Intent(MainActivity.this, GeneralActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("fragmentName", "fragmentPrivacyPolicy");
        bundle.putBoolean("isFragmentAboutUs",mAboutUsFragment);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void showUserProfileScreen() {
        Intent intent = new Intent(MainActivity.this, UserProfileActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("fragmentName", "fragmentUserProfile");
        intent.putExtras(bundle);
        startActivity(intent);

    }

    /**
     * Passes this activity as the DialogSelectionInterface listener along with dialogID. The
     * dialog then reports the id back through onPositiveButtonClick or onNegativeButtonClick, so
     * each caller's id must have a case there.
     */
    private void customDialog(int dialogID, String text, boolean cancelleable) {
        FragmentManager fm = getSupportFragmentManager();
        DialogSelectionFragment alertDialog = DialogSelectionFragment.newInstance("", text, "OK", "CANCEL", cancelleable, this, dialogID);
        alertDialog.show(fm, "Dialog");
    }

    /**
     * "navigationFrom" = "fromHome" reaches the login fragment as an argument, through
     * GeneralActivity's bundle pass-through.
     */
    private void showLoginScreen() {
        Intent intent = new Intent(MainActivity.this, GeneralActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("fragmentName", "fragmentLogin");
        bundle.putString("navigationFrom", "fromHome");
        intent.putExtras(bundle);
        startActivity(intent);

    }

    private void showMyWishListScreen() {
        Intent intent = new Intent(MainActivity.this, MyWishListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("fragmentName", "fragmentMyWishList");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void showContactUsScreen() {
        Intent intent = new Intent(MainActivity.this, GeneralActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("fragmentName", "fragmentContactUs");
        intent.putExtras(bundle);
        startActivity(intent);
    }


    /**
     * Only ACTION_HOME is handled; any other type is ignored.
     */
    @Override
    public void action(int type, Bundle bundle) {

        switch (type) {
            case Constants.FragmentInterfaceConstants.ACTION_HOME:
                handleHomeScreen(bundle);
                break;
        }
    }

    private void handleHomeScreen(Bundle bundle) {
        Fragment homeFragment = new HomeFragment();
        addFragment(homeFragment, HomeFragment.TAG);
    }

    @Override
    public void showActionBar(boolean show) {

        if (getSupportActionBar() != null) {
            if (show)
                getSupportActionBar().show();
            else
                getSupportActionBar().hide();
        }
    }

    @Override
    public void showHomeButton(boolean show) {
        if (getSupportActionBar() != null) {
            if (show)
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            else
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    public void setActionBarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
            getSupportActionBar().setTitle(title);
        }
    }


    /**
     * Every call pushes a back-stack entry, which onBackPressed counts.
     */
    private void addFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.mainFrame, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Each entry's id is logged before the pop.
     */
    @Override
    public void onBackPressed() {
        // Same rule as the back stack in GeneralActivity: finish when at most one entry is left,
        // otherwise pop.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {

            FragmentManager fm = getSupportFragmentManager();
            for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
                Log.i("", "Found fragment: " + fm.getBackStackEntryAt(i).getId());
            }
            getSupportFragmentManager().popBackStack();

        }
    }


    /**
     * Runs after returning from login, profile or cart screens. It refreshes the drawer items, the
     * display name and the cart badge from whatever those screens stored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showHideNavItems();
        try {
            displayUserDetailsInDrawer(logoutStatus);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        invalidateOptionsMenu();

    }



    /**
     * An empty "firstName" shows "Guest"; a stored name N shows as "N!".
     */
    private void displayUserDetailsInDrawer(int logoutStatus) throws MalformedURLException {
        String displayName = "".equals(SharedPreferenceUtils.getString(this, "firstName")) ? "Guest" : SharedPreferenceUtils.getString(this, "firstName") + "!";
        mNavigationDisplayName.setText(displayName);
    }

    /**
     * When logged out, this also resets "firstName" to "" and "userId" to "0", so the next
     * displayUserDetailsInDrawer shows "Guest". Login (item 6) and logout (item 7) are mutually
     * exclusive, and orders (item 8) and wishlist (item 11) appear only while logged in.
     */
    public void showHideNavItems() {
        Menu nav_Menu = mNavigationView.getMenu();
        if (SharedPreferenceUtils.getBoolean(this, "is_user_logged_in")) {
            nav_Menu.findItem(R.id.nav_slider_menu_item6).setVisible(false);
            nav_Menu.findItem(R.id.nav_slider_menu_item7).setVisible(true);
            nav_Menu.findItem(R.id.nav_slider_menu_item8).setVisible(true);
            nav_Menu.findItem(R.id.nav_slider_menu_item11).setVisible(true);
        } else {
            SharedPreferenceUtils.setString(this, "firstName", "");
            SharedPreferenceUtils.setString(this, "userId", "0");

            nav_Menu.findItem(R.id.nav_slider_menu_item7).setVisible(false);
            nav_Menu.findItem(R.id.nav_slider_menu_item6).setVisible(true);
            nav_Menu.findItem(R.id.nav_slider_menu_item8).setVisible(false);
            nav_Menu.findItem(R.id.nav_slider_menu_item11).setVisible(false);

        }
    }


    /**
     * Only the logout dialog id is acted on.
     */
    @Override
    public void onPositiveButtonClick(int DialogID) {
        switch (DialogID) {
            case Constants.DialogFragmentConstants.ACTION_LOGOUT:
                doLogOutFromApp();
                break;
        }
    }

    /**
     * The order matters. The login flag is cleared first, so showHideNavItems then takes its
     * logged-out branch and wipes "firstName", which lets displayUserDetailsInDrawer show "Guest".
     * The cart rows are deleted before updateCartCount reads the count back, so the badge drops to
     * whatever the database now holds.
     */
    private void doLogOutFromApp() {
        SharedPreferenceUtils.clearPreference(this, "is_user_logged_in");

        SharedPreferenceUtils.clearPreference(this, "password");
        SharedPreferenceUtils.clearPreference(this, "paymentId");

        if (!SharedPreferenceUtils.getString(this, "access_token").equals(null)) {
            SharedPreferenceUtils.clearPreference(this, "access_token");
            LoginManager.getInstance().logOut();
        }
        deleteCartFromDb();
        updateCartCount();
        Toast.makeText(this, "You have been logged out from " + getString(R.string.app_name), Toast.LENGTH_LONG).show();
        showHideNavItems();
        try {
            logoutStatus = 1;
            displayUserDetailsInDrawer(logoutStatus);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        invalidateOptionsMenu();
    }

    @Override
    public void onNegativeButtonClick(int DialogID) {

    }

    /**
     * Logs only when clearCartData returns exactly 1; any other result passes silently.
     */
    private void deleteCartFromDb() {
        if (mDatabaseHelper.clearCartData() == 1) {
            Log.i("Cart", "deleted");

        }
    }

    /**
     * Stores the count read back from the database rather than assuming zero, then rebuilds the
     * menu so the badge is redrawn.
     */
    private void updateCartCount() {
        SharedPreferenceUtils.setInt(this, "cartItemsCount", mDatabaseHelper.getCartItemsCount());
        invalidateOptionsMenu();
    }


}
