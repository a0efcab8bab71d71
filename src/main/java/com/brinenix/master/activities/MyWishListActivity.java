package com.brinenix.master.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinenix.master.R;
import com.brinenix.master.fragments.MyWishListFragment;
import com.brinenix.master.interfaces.FragmentInterface;
import com.brinenix.master.utils.Constants;
import com.brinenix.master.utils.SharedPreferenceUtils;

/**
 * Hosts the wish list screen and shows a cart badge in the action bar. MenuLoadingAdapter rebuilds
 * the badge through invalidateOptionsMenu when an item is added to the cart from the list.
 */
public class MyWishListActivity extends AppCompatActivity implements FragmentInterface {
    private Toolbar mToolBar;
    private String TAG = MyWishListActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same toolbar and container as the order screens, so the layout is shared.
        setContentView(R.layout.activity_my_orders);
        setUpToolBar();
        // A recreated activity gets its screens back from the saved state.
        if (savedInstanceState == null) {
            checkBundle();
        }
    }

    private void setUpToolBar() {
        mToolBar = (Toolbar) findViewById(R.id.toolbarGeneral);
        setSupportActionBar(mToolBar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Constants.ActionbarTitle.MY_WISH_LIST);
    }

    /**
     * Only fragmentName "fragmentMyWishList" opens the wish list. Any other value is logged, and
     * the container stays empty.
     */
    private void checkBundle() {
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            if (Constants.FragmentKeyNames.FRAGMENT_MY_WISH_LIST.equals(bundle.getString("fragmentName"))) {
                action(Constants.FragmentInterfaceConstants.ACTION_MY_WISH_LIST, bundle);
            } else {
                Log.e(TAG, "Bundle Error");
            }
        }
    }

    @Override
    public void action(int act, Bundle bundle) {
        // Code 23 opens the wish list. Any other code is ignored.
        switch (act) {
            case Constants.FragmentInterfaceConstants.ACTION_MY_WISH_LIST:
                showMyWishListScreen(bundle);
                break;
        }
    }

    private void showMyWishListScreen(Bundle bundle) {
        MyWishListFragment myWishListFragment = new MyWishListFragment();
        myWishListFragment.setArguments(bundle);
        addFragment(myWishListFragment, MyWishListFragment.TAG);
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

    @Override
    public void showHomeButton(boolean flag) {
        if (getSupportActionBar() != null) {
            if (flag) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            } else {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }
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
     * The first screen is also pushed on the back stack, which is why backButtonPressed finishes
     * when one entry remains.
     */
    private void addFragment(Fragment fragment, String tag) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.general_fragment_container, fragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        backButtonPressed();
    }

    private void backButtonPressed() {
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
        getMenuInflater().inflate(R.menu.list_screen_action_bar_icons, menu);
        // The wish list has nothing to filter or search, so only the cart stays in the bar.
        hideMenuItem(menu, R.id.menu_filter);
        hideMenuItem(menu, R.id.menu_search);

        // The cart item uses a custom action view, so its clicks do not reach
        // onOptionsItemSelected. The image and the count each need their own listener.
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
            imgBtnCartLogo.setVisibility(View.VISIBLE);
            txtCartItemCount.setText(String.valueOf(SharedPreferenceUtils.getInt(this, "cartItemsCount")));
        }
        return true;
    }

    private void hideMenuItem(Menu menu, int itemId) {
        MenuItem menuItem = menu.findItem(itemId);
        if (menuItem != null) {
            menuItem.setVisible(false);
        }
    }

    private void gotoCartScreen() {
        Intent intent = new Intent(this, ShoppingCartActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("fragmentName", "fragmentMyCart");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow goes through the same handler as the system back button.
            case android.R.id.home:
                backButtonPressed();
                return true;
            case R.id.menu_cart:
                gotoCartScreen();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart may have changed in ShoppingCartActivity, so the badge re-reads the stored
        // count whenever the activity comes to the front.
        invalidateOptionsMenu();
    }
}
