/*
 * Hosts the order screens one at a time in the general fragment container, below a toolbar with an
 * Up arrow: the order list, order details, tracking and reorder. The launch extras must carry
 * fragmentName "fragmentMyOrders" to open the list. Fragments then ask for the other screens
 * through action() from FragmentInterface and pass a bundle that becomes the new fragment's
 * arguments. Each screen replaces the previous one and joins the back stack. The back key and the
 * Up arrow share one handler, which pops screens and closes the activity at the last one.
 */
package com.brinenix.master.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.brinenix.master.R;
import com.brinenix.master.fragments.MyOrderDetailsFragment;
import com.brinenix.master.fragments.MyOrderFragment;
import com.brinenix.master.fragments.ReorderFragment;
import com.brinenix.master.fragments.TrackOrderFragment;
import com.brinenix.master.interfaces.FragmentInterface;
import com.brinenix.master.utils.Constants;

public class MyOrdersActivity extends AppCompatActivity implements FragmentInterface {
    private Toolbar mToolBar;
    /**
     * Log tag for the bundle error, taken from the class's simple name.
     */
    private String TAG = MyOrdersActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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

    }

    /**
     * Extras with another fragmentName log an error and open nothing, and no extras open nothing
     * without a log. Either way the container stays empty, and the first back press finishes the
     * activity.
     */
    private void checkBundle() {
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            if ("fragmentMyOrders".equals(bundle.getString("fragmentName"))) {
                action(Constants.FragmentInterfaceConstants.ACTION_MY_ORDERS, bundle);
            } else {
                Log.e(TAG, "Bundle Error");
            }
        }


    }

    @Override
    public void action(int act, Bundle bundle) {
        switch (act) {
            case Constants.FragmentInterfaceConstants.ACTION_MY_ORDERS:
                showMyOrdersScreen(bundle);
                break;
            case Constants.FragmentInterfaceConstants.ACTION_MY_ORDERS_DETAILS:
                showMyOrdersDetailScreen(bundle);
                break;
            case Constants.FragmentInterfaceConstants.ACTION_TRACK_ORDER:
                showTrackOrderScreen(bundle);
                break;
            case Constants.FragmentInterfaceConstants.ACTION_REORDER:
                showReorderScreen(bundle);
                break;

        }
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
     * Each call replaces the visible screen and pushes an entry named by tag. Opening the list,
     * then details, then tracking gives three entries: two back presses return to the list, and a
     * third finishes the activity.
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
        // When only the first screen remains, or none was opened, the activity finishes rather
        // than popping to an empty container.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar Up arrow acts exactly like the back key, and returning true stops the
            // event here.
            case android.R.id.home:
                backButtonPressed();
                return true;


        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each show method builds a new fragment on every call, so reopening a screen adds a fresh
     * copy instead of returning to one already on the stack.
     */
    private void showMyOrdersScreen(Bundle bundle) {
        MyOrderFragment myOrderFragment = new MyOrderFragment();
        myOrderFragment.setArguments(bundle);
        addFragment(myOrderFragment, MyOrderFragment.TAG);
    }

    private void showMyOrdersDetailScreen(Bundle bundle) {
        MyOrderDetailsFragment myOrderDetailsFragment = new MyOrderDetailsFragment();
        myOrderDetailsFragment.setArguments(bundle);
        addFragment(myOrderDetailsFragment, MyOrderDetailsFragment.TAG);
    }

    private void showTrackOrderScreen(Bundle bundle) {
        TrackOrderFragment trackOrderFragment = new TrackOrderFragment();
        trackOrderFragment.setArguments(bundle);
        addFragment(trackOrderFragment, TrackOrderFragment.TAG);
    }

    private void showReorderScreen(Bundle bundle) {
        ReorderFragment reorderFragment = new ReorderFragment();
        reorderFragment.setArguments(bundle);
        addFragment(reorderFragment, ReorderFragment.TAG);
    }

}
