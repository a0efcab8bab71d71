/*
 * Shows the shopping cart stored in the local database, lets the user remove rows by swiping left,
 * and allows checkout only when the total meets a minimum order value or dine-in or store pickup
 * is chosen. onViewCreated sets things up in a fixed order: the list is filled from DatabaseHelper
 * before the adapter is built from it, and views are looked up before the total, the checkbox
 * visibility from preferences and the empty-cart check touch them. The flags mIsDIneIn and
 * mIsPickUp are shared by the checkbox handlers, the dine-in dialog, the proceed button and
 * goToCartSummary. goToCartSummary writes those flags to SharedPreferences, then moves on to the
 * summary or to login.
 */
package com.brinenix.master.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.brinenix.master.R;
import com.brinenix.master.activities.GeneralActivity;
import com.brinenix.master.adapter.MyCartAdapter;
import com.brinenix.master.database.DatabaseHelper;
import com.brinenix.master.dialogfragments.DialogDineInFragment;
import com.brinenix.master.interfaces.DineInNumberClickListener;
import com.brinenix.master.interfaces.FragmentInterface;
import com.brinenix.master.model.sqlite_db.CartItemsDatabaseModel;
import com.brinenix.master.utils.Constants;
import com.brinenix.master.utils.SharedPreferenceUtils;
import com.brinenix.master.views.ErrorProgressView;

import java.util.ArrayList;

public class MyCartFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = MyCartFragment.class.getSimpleName();
    private FragmentInterface mFragmentInterface;
    private RecyclerView mRecyclerViewMyCart;
    private LinearLayoutManager mLinearLayoutManager;
    private MyCartAdapter mMyCartAdapter;
    private TextView mTextViewTotalPrice, mTextViewMinOrderValue;
    /**
     * Created once in initObjects and handed to MyCartAdapter in initView; later refills go
     * through populateCartItems, so the adapter keeps seeing the same list object.
     */
    private ArrayList<CartItemsDatabaseModel> mArraylistCart;
    private DatabaseHelper mDatabaseHelper;
    private Button mBtnClickToPayment;
    /**
     * Cart total read from the database by performTotalPrice and compared with the minimum order
     * value when the proceed button is tapped.
     */
    private double mTotalPrice;
    /**
     * One Paint is reused by every swipe background draw; onChildDraw sets its colour again on
     * each call.
     */
    private Paint paint = new Paint();
    private ErrorProgressView mErrorProgressView;
    /**
     * The dine-in and pickup strings are overwritten with the stored preference values in
     * checkPreference. mNumOfPersons stays null until the dine-in dialog reports a choice.
     */
    private String mStrMinOrderValue, mStrDineIn = "false", mStrPickUp = "false", mNumOfPersons;
    private CheckBox cbStore, cbDineIn;
    /**
     * The checkbox branches in onClick always set both flags, leaving at most one of them true.
     * The dialog's cancel clears both.
     */
    private boolean mIsDIneIn = false, mIsPickUp = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate, so the host interface is normally set here. The null
        // check skips the action bar setup if it is not.
        if (mFragmentInterface != null) {
            mFragmentInterface.showActionBar(true);
            mFragmentInterface.showHomeButton(true);
            mFragmentInterface.setActionBarTitle("Your Cart");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_cart, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        checkBundle();
        // initObjects must come before populateCartItems, which clears and fills mArraylistCart.
        // That list must be filled before initView hands it to the adapter.
        initObjects();
        populateCartItems();
        initView(view);
        // performTotalPrice and checkPreference write to views, so they run only after initView
        // has looked them up.
        performTotalPrice();
        checkPreference();
        initListener();
        // Runs after checkPreference so that, for an empty cart, it hides the checkboxes that
        // checkPreference may have just made visible.
        errorDisplay(mArraylistCart);
    }

    /**
     * Opens the dine-in dialog. Selecting a value stores the party size for goToCartSummary.
     * Cancelling unchecks both options and clears both flags, so checkout again needs the minimum
     * order value.
     */
    private void goToDineInScreen() {
        final FragmentManager fragmentManager = getFragmentManager();
        final DialogDineInFragment dialogDineInFragment = new DialogDineInFragment();
        dialogDineInFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.ContactUsAlertDialogStyle);
        dialogDineInFragment.setDineInPersonClickListener(new DineInNumberClickListener() {
            @Override
            public void onSelectClick(String numOfPersons) {
                dialogDineInFragment.dismiss();
                // Kept only in memory; goToCartSummary writes it to preferences if dine-in is
                // still selected at checkout.
                mNumOfPersons = numOfPersons;
            }

            @Override
            public void onCancelClick() {
                dialogDineInFragment.dismiss();
                cbDineIn.setChecked(false);
                cbStore.setChecked(false);
                mIsDIneIn = false;
                mIsPickUp = false;
            }
        });
        dialogDineInFragment.show(fragmentManager, "DineInPopup");
    }

    /**
     * Called at setup and after each swipe removal. An empty list shows the empty-cart view, hides
     * both order-type checkboxes and the proceed button, and clears the dine-in flag. A non-empty
     * list only hides the error view.
     */
    public void errorDisplay(ArrayList<CartItemsDatabaseModel> arrayList) {
        if (arrayList.size() < 1) {
            mErrorProgressView.setVisibility(View.VISIBLE);
            mErrorProgressView.setErrorType(ErrorProgressView.TYPE_EMPTY_CART);
            cbDineIn.setVisibility(View.GONE);
            cbStore.setVisibility(View.GONE);
            mIsDIneIn = false;
            mBtnClickToPayment.setVisibility(View.GONE);
        } else {
            mErrorProgressView.setVisibility(View.GONE);
        }
    }

    private void checkPreference() {
        // The stored text is shown here and parsed with Double.parseDouble when proceeding, so it
        // must be a number string; anything else makes that parse throw NumberFormatException.
        mStrMinOrderValue = SharedPreferenceUtils.getString(getActivity(), "minimumOrderValue");
        mTextViewMinOrderValue.setText("Minimum Order Value: " + getString(R.string.rupees_symbol) + " " + mStrMinOrderValue);

        mStrDineIn = SharedPreferenceUtils.getString(getActivity(), "storeDineIn");
        mStrPickUp = SharedPreferenceUtils.getString(getActivity(), "storePickUp");
        // Because of equalsIgnoreCase, "TRUE" or "True" also shows the option; any other value
        // hides it.
        if (mStrDineIn.equalsIgnoreCase("true")) {
            cbDineIn.setVisibility(View.VISIBLE);
        } else {
            cbDineIn.setVisibility(View.GONE);
        }

        if (mStrPickUp.equalsIgnoreCase("true")) {
            cbStore.setVisibility(View.VISIBLE);
        } else {
            cbStore.setVisibility(View.GONE);
        }
    }

    public void performTotalPrice() {
        // The total comes from the database, not from summing mArraylistCart. Double.toString
        // always prints a decimal part, so a total of 150 shows as "150.0", and 10000000 shows in
        // exponent form as "1.0E7".
        mTotalPrice = mDatabaseHelper.getTotalPriceCart();
        mTextViewTotalPrice.setText(getString(R.string.str_total) + "   " + getString(R.string.rupees_symbol) + " " + Double.toString(mTotalPrice));
    }

    private void initObjects() {
        mDatabaseHelper = new DatabaseHelper(getActivity());
        mArraylistCart = new ArrayList<>();
    }

    /**
     * Called at setup and again in goToCartSummary, so the list sent to checkout matches the
     * database at that moment.
     */
    private void populateCartItems() {
        // Refilled in place: the adapter holds this same list.
        mArraylistCart.clear();
        mArraylistCart.addAll(mDatabaseHelper.getAllCartItems());
    }

    private void initListener() {
        mBtnClickToPayment.setOnClickListener(this);
        cbDineIn.setOnClickListener(this);
        cbStore.setOnClickListener(this);
    }

    private void initView(View view) {
        mErrorProgressView = (ErrorProgressView) view.findViewById(R.id.error_view_mycart);
        mTextViewTotalPrice = (TextView) view.findViewById(R.id.textViewTotalPrice);
        mTextViewMinOrderValue = (TextView) view.findViewById(R.id.txtViewMinOrderValue);
        mBtnClickToPayment = (Button) view.findViewById(R.id.btnProceedToPay);
        mRecyclerViewMyCart = (RecyclerView) view.findViewById(R.id.recyclerViewMycart);
        cbStore = (CheckBox) view.findViewById(R.id.cb_store);
        cbDineIn = (CheckBox) view.findViewById(R.id.cb_dine_in);
        // Tells RecyclerView that adapter changes never resize the RecyclerView itself, so it can
        // skip a full relayout on item updates.
        mRecyclerViewMyCart.setHasFixedSize(true);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerViewMyCart.setLayoutManager(mLinearLayoutManager);
        mMyCartAdapter = new MyCartAdapter(getActivity(), mArraylistCart, this);
        mRecyclerViewMyCart.setAdapter(mMyCartAdapter);
        mRecyclerViewMyCart.setItemAnimator(new DefaultItemAnimator());
        initSwipe(view);
    }

    /**
     * Only left swipes are enabled, through the second SimpleCallback argument. Dragging is off,
     * through the zero drag flags and onMove returning false. A left swipe asks for confirmation
     * before deleting, and onChildDraw paints a coloured strip with an icon under the moving row.
     */
    private void initSwipe(final View view) {
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(final RecyclerView.ViewHolder viewHolder, int direction) {
                // Captured when the swipe ends and used later by both dialog buttons, so it is the
                // row's position at swipe time.
                final int position = viewHolder.getAdapterPosition();

                if (direction == ItemTouchHelper.LEFT) {

                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Are you sure to delete?");
                    // Not cancelable, so the dialog closes only through REMOVE or CANCEL;
                    // otherwise the swiped row would stay shifted off screen with no undo.
                    builder.setCancelable(false);

                    builder.setPositiveButton("REMOVE", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The database row is matched on item id together with its add-on list
                            // and available-price JSON. The same item with different add-ons is a
                            // separate cart row and is deleted on its own.
                            String itemId = mArraylistCart.get(position).getItemId();
                            String addonList = mArraylistCart.get(position).getAddonList();
                            String availablePrices = mArraylistCart.get(position).getAvailablePricesJson();
                            mDatabaseHelper.deleteCartItem(itemId, addonList, availablePrices);
                            mMyCartAdapter.removeItem(position);
                            // These run after the delete, so the empty-cart view, options menu,
                            // total and stored item count all reflect the database once the row is
                            // gone.
                            errorDisplay(mArraylistCart);
                            getActivity().invalidateOptionsMenu();
                            performTotalPrice();

                            // update the cart count in sharedPreference
                            int count = mDatabaseHelper.getCartItemsCount();
                            SharedPreferenceUtils.setInt(getActivity(), "cartItemsCount", count);
                        }
                    }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Undo the swipe
                            mRecyclerViewMyCart.getAdapter().notifyItemChanged(position);
                            // Resets the swiped view's translation so the row moves back into
                            // place, alongside the rebind requested above.
                            clearView(mRecyclerViewMyCart, viewHolder);
                        }
                    }).show();
                } else {
                    removeView(view);
                }

            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    View itemView = viewHolder.itemView;
                    // A third of the row height sets both the icon size and its margin. For a 90
                    // px row, height is 30, so the icon is a 30 by 30 square, 30 px from the top,
                    // bottom and outer edge.
                    float height = (float) (itemView.getBottom() - itemView.getTop()) / 3;
                    // Positive dX means the row moves right, so the green strip with the edit icon
                    // grows from the left edge out to dX.
                    if (dX > 0) {
                        paint.setColor(Color.parseColor("#388E3C"));
                        RectF background = new RectF((float) itemView.getLeft(), (float) itemView.getTop(), dX, (float) itemView.getBottom());
                        c.drawRect(background, paint);
                        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_mode_edit_white_18dp);
                        RectF icon_dest = new RectF((float) itemView.getLeft() + height, (float) itemView.getTop() + height, (float) itemView.getLeft() + 2 * height, (float) itemView.getBottom() - height);
                        c.drawBitmap(icon, null, icon_dest, paint);
                    } else {
                        paint.setColor(Color.parseColor("#D32F2F"));
                        // For a left swipe dX is negative, so getRight() + dX is the left edge of
                        // the exposed strip. With right at 1080 and dX at -200, the red area spans
                        // 880 to 1080.
                        RectF background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
                        c.drawRect(background, paint);
                        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete_white_18dp);
                        RectF icon_dest = new RectF((float) itemView.getRight() - 2 * height, (float) itemView.getTop() + height, (float) itemView.getRight() - height, (float) itemView.getBottom() - height);
                        c.drawBitmap(icon, null, icon_dest, paint);
                    }
                }
                // Called after the background is drawn, so the default callback then translates
                // and draws the row on top of it.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
        itemTouchHelper.attachToRecyclerView(mRecyclerViewMyCart);
    }

    private void removeView(View view) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private void checkBundle() {
        getArguments();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement FragmentInterface, or this cast throws
        // ClassCastException.
        mFragmentInterface = (FragmentInterface) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to an activity it is no longer attached to.
        mFragmentInterface = null;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btnProceedToPay:

                double minOrder = Double.parseDouble(mStrMinOrderValue);
                // Checkout goes ahead when the total reaches the minimum or either order type is
                // chosen. With a minimum of 200 and a total of 150, nothing selected shows the
                // toast, but ticking store pickup lets the same cart proceed.
                if (mTotalPrice >= minOrder || mIsDIneIn || mIsPickUp) {
                    goToCartSummary();
                } else {
                    Toast.makeText(getActivity(), "Minimum Order Value: " + mStrMinOrderValue, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.cb_dine_in:
                // The click arrives after the checkbox has toggled, so isChecked() is the new
                // state. Checking dine-in unticks pickup and hides the minimum order text, then
                // the dialog asks for the party size.
                if (cbDineIn.isChecked()) {
                    cbStore.setChecked(false);
                    mTextViewMinOrderValue.setVisibility(View.GONE);
                    mIsDIneIn = true;
                    mIsPickUp = false;
                    goToDineInScreen();
                } else {
                    mTextViewMinOrderValue.setVisibility(View.VISIBLE);
                    mIsDIneIn = false;
                    mIsPickUp = false;
                }

                break;
            case R.id.cb_store:
                // Same pattern as dine-in, without a dialog. Unchecking shows the minimum order
                // text again and clears both flags.
                if (cbStore.isChecked()) {
                    cbDineIn.setChecked(false);
                    mIsPickUp = true;
                    mTextViewMinOrderValue.setVisibility(View.GONE);
                    mIsDIneIn = false;
                } else {
                    mTextViewMinOrderValue.setVisibility(View.VISIBLE);
                    mIsPickUp = false;
                    mIsDIneIn = false;
                }
                break;
        }
    }

    /**
     * Reloads the cart from the database first, so the Serializable list passed on matches what is
     * stored. Then it records the chosen order type for later screens.
     */
    private void goToCartSummary() {
        // send item list to checkout page
        populateCartItems();
        Bundle bundle = new Bundle();
        bundle.putSerializable("myCartItems", mArraylistCart);
        SharedPreferenceUtils.setBoolean(getActivity(), "selectedDineIn", mIsDIneIn);
        SharedPreferenceUtils.setBoolean(getActivity(), "selectedPickUp", mIsPickUp);
        // numOfPersons is written only for dine-in, so other orders leave whatever value was
        // stored before.
        if (mIsDIneIn) {
            SharedPreferenceUtils.setString(getActivity(), "numOfPersons", mNumOfPersons);
        }
        // Logged-in users go through the host's ACTION_CART_SUMMARY action. Others are sent to
        // GeneralActivity with the login fragment name, the cart list and the origin tag.
        if (SharedPreferenceUtils.getBoolean(getActivity(), "is_user_logged_in")) {
            mFragmentInterface.action(Constants.FragmentInterfaceConstants.ACTION_CART_SUMMARY, bundle);
        } else {
            loginScreen("fromMyCart");
        }

    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing GeneralActivity in the task
     * instead of stacking a new copy on top of them.
     */
    private void loginScreen(String navigateFrom) {

        Bundle bundle = new Bundle();
        bundle.putString("fragmentName", "fragmentLogin");
        bundle.putString("navigationFrom", navigateFrom);
        bundle.putSerializable("myCartItems", mArraylistCart);
        Intent intent = new Intent(getActivity(), GeneralActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeated on every resume so the title and home button are set again whenever the
        // fragment returns to the foreground, not only at creation.
        if (mFragmentInterface != null) {
            mFragmentInterface.showActionBar(true);
            mFragmentInterface.showHomeButton(true);
            mFragmentInterface.setActionBarTitle("Your Cart");
        }
    }
}
