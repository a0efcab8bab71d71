/*
 * Hosts the menu screens one at a time in a single container and shows a cart badge with a count
 * in the toolbar. The launch extras choose the first screen: fragmentName "MenuTabHome" goes
 * through action() to the tabbed menu fragment. Hosted fragments call action() back through
 * FragmentInterface to open an item detail screen. Each screen replaces the last one and is pushed
 * on the back stack. The cart count is read from the database in onCreate and stored in shared
 * preferences under "cartItemsCount", and the options menu reads it back each time it is rebuilt.
 */
package com.brinenix.master.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinenix.master.R;
import com.brinenix.master.database.DatabaseHelper;
import com.brinenix.master.fragments.MenuItemDetailPageFragment;
import com.brinenix.master.fragments.MenuPageTabsHomeFragment;
import com.brinenix.master.interfaces.FragmentInterface;
import com.brinenix.master.utils.Constants;
import com.brinenix.master.utils.SharedPreferenceUtils;

public class MenuTabActivity extends AppCompatActivity implements FragmentInterface {
    public static final String TAG = "MenuTabActivity";
    /**
     * Created in initObjects. It must exist before updateCartCount runs, which is why onCreate
     * calls initObjects first.
     */
    private DatabaseHelper mDatabaseHelper;
    private Toolbar mToolBar;
    /**
     * Holds the launch extras once checkBundle finds them; stays null when the intent had none or
     * the activity was recreated.
     */
    private Bundle bundle = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_tab_page);
        setUpToolBar();
        invalidateOptionsMenu();
        // The first fragment is opened here, before initObjects(). The transaction is only queued,
        // so the fragment starts after onCreate returns. A recreated activity gets its screens
        // back from the saved state.
        if (savedInstanceState == null) {
            checkBundle();
        }
        initObjects();
        initListener();
        updateCartCount();
    }

    /**
     * The badge is drawn from this stored value, not from the database, so the menu only shows
     * what was last written here.
     */
    private void updateCartCount() {
        SharedPreferenceUtils.setInt(this, "cartItemsCount", mDatabaseHelper.getCartItemsCount());
    }

    private void initListener() {
    }

    private void initObjects() {
        mDatabaseHelper = new DatabaseHelper(this);
    }

    /**
     * A missing or different fragmentName opens nothing and leaves the container empty; a back
     * press then finishes the activity because the stack count is 0.
     */
    private void checkBundle() {
        if (getIntent().getExtras() != null) {
            bundle = getIntent().getExtras();
            if ("MenuTabHome".equals(bundle.getString("fragmentName"))) {
                action(Constants.FragmentInterfaceConstants.ACTION_TAB_MENU, bundle);
            }
        }

    }

    private void setUpToolBar() {
        mToolBar = (Toolbar) findViewById(R.id.toolbarMenuTabs);
        setSupportActionBar(mToolBar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public void action(int act, Bundle bundle) {
        switch (act) {
            case Constants.FragmentInterfaceConstants.ACTION_ITEM_DETAIL:
                handleDetailScreen(bundle);
                break;
            case Constants.FragmentInterfaceConstants.ACTION_TAB_MENU:
                handleTabMenuScreen(bundle);
                break;
        }

    }

    private void handleDetailScreen(Bundle bundle) {
        MenuItemDetailPageFragment detailPageFragment = new MenuItemDetailPageFragment();
        detailPageFragment.setArguments(bundle);
        addFragment(detailPageFragment, MenuItemDetailPageFragment.TAG);
    }

    private void handleTabMenuScreen(Bundle bundle) {
        MenuPageTabsHomeFragment tabsHomeFragment = new MenuPageTabsHomeFragment();
        tabsHomeFragment.setArguments(bundle);
        addFragment(tabsHomeFragment, MenuPageTabsHomeFragment.TAG);
    }

    @Override
    public void showHomeButton(boolean flag) {
    }

    @Override
    public void showActionBar(boolean flag) {
        if (getSupportActionBar() != null) {
            if (flag) {
                getSupportActionBar().show();
            } else {
                getSupportActionBar().hide();
            }
        }

    }

    /**
     * Shows the bar first, so setting a title also undoes an earlier showActionBar(false).
     */
    @Override
    public void setActionBarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * replace swaps out whatever fragment is in the container, and addToBackStack records the swap
     * so popBackStack restores the previous screen. commitAllowingStateLoss lets the commit run
     * even after state is saved, but such a change may be lost if the activity is later restored.
     */
    private void addFragment(Fragment fragment, String tag) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.my_menu_container, fragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // With one entry left, popping would leave the container blank, so the activity closes
        // instead, as it does when no screen was opened.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.list_screen_action_bar_icons, menu);

        // The cart item uses its own action view, so the image and the count text each get a click
        // listener below, and both open the cart.
        final RelativeLayout layoutCartBadge = (RelativeLayout) menu.findItem(R.id.menu_cart).getActionView();
        final TextView txtCartItemCount = (TextView) layoutCartBadge.findViewById(R.id.txtCartItemCount);
        final ImageButton imgBtnCartLogo = (ImageButton) layoutCartBadge.findViewById(R.id.imgBtnCartLogo);

        imgBtnCartLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoCartScreen();
            }
        });

        txtCartItemCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gotoCartScreen();
            }
        });

        //Show or hide cart count if cart has cart items.
        if (SharedPreferenceUtils.getInt(this, "cartItemsCount") == 0) {
            txtCartItemCount.setVisibility(View.GONE);
        } else {
            // A stored count of 3, for example, makes the badge read "3".
            imgBtnCartLogo.setVisibility(View.VISIBLE);
            txtCartItemCount.setText(String.valueOf(SharedPreferenceUtils.getInt(this, "cartItemsCount")));
        }
        return true;
    }

    /**
     * Passes fragmentName "fragmentMyCart" in the extras, the same key this activity reads in
     * checkBundle to pick its first screen.
     */
    private void gotoCartScreen() {
        Intent intent = new Intent(this, ShoppingCartActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("fragmentName", "fragmentMyCart");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Opens the general activity with fragmentName "fragmentSearch" in its extras.
     */
    private void performSearch() {
        Intent intent = new Intent(this, GeneralActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("fragmentName", "fragmentSearch");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_filter:
                break;
            case R.id.menu_search:
                performSearch();
                break;
            case R.id.menu_cart:
                gotoCartScreen();
                break;
        }
        // Each handled case still falls through to the superclass, so the return value is whatever
        // it gives.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        invalidateOptionsMenu();//This will force to redraw the menu items in action bar,so that cart size can be updated.
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes onCreateOptionsMenu run again whenever the screen comes to the front, re-reading
        // the stored cart count for the badge.
        invalidateOptionsMenu();

    }

}
