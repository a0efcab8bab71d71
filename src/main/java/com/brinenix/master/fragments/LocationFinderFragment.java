/*
 * Lets the user choose a city and an area from lists fetched from a server, optionally prefilling
 * the city from the device's current location, and saves the chosen store's details in shared
 * preferences before opening MainActivity. onViewCreated reads the "locationDetection" preference
 * and the "backButtonFlag" argument and binds the views. In auto mode it then asks for location
 * permissions and connects a GoogleApiClient; otherwise it requests the supported locations right
 * away. The loader callback fills the city and area lists and their dropdowns, and in auto mode
 * matches the locality found in onConnected/getCityNames against city aliases and names. Picking
 * an area stores its store fields and delivery slot, and the show-menu button checks both fields
 * before starting MainActivity.
 */
package com.brinenix.master.fragments;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.brinenix.master.R;
import com.brinenix.master.activities.MainActivity;
import com.brinenix.master.interfaces.FragmentInterface;
import com.brinenix.master.loader.CustomLoader;
import com.brinenix.master.model.param.GetLocationParamModel;
import com.brinenix.master.model.response.Area;
import com.brinenix.master.model.response.City;
import com.brinenix.master.model.response.Deliveryslot;
import com.brinenix.master.model.response.ResponseModel;
import com.brinenix.master.model.response.Store;
import com.brinenix.master.utils.CommonFuctions;
import com.brinenix.master.utils.Constants;
import com.brinenix.master.utils.SharedPreferenceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Handling of the Location Finder Fragment
 */


public class LocationFinderFragment extends Fragment implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Request code for the Play services error dialog opened in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult only acts when it gets
     * this value back.
     */
    private static final int ALL_PERMISSIONS_RESULT = 101;
    public static final String TAG = "LocationFinderFragment";
    private Button mBtnShowMenu;
    ResponseModel responseModel;
    /**
     * Host activity cast in onAttach and cleared in onDetach, which is why setUpActionBackButton
     * checks it for null.
     */
    private FragmentInterface mFragmentInterface;
    /**
     * Stays null until buildGoogleApiClient runs, so onStart and onDestroy only touch it once
     * location detection has started.
     */
    GoogleApiClient mGoogleApiClient;
    private Location mLocation;
    private LocationRequest mLocationRequest;
    // Location updates intervals
    private long UPDATE_INTERVAL = 15000; /* 15 secs */
    /**
     * Passed to setFastestInterval, which caps how often updates are delivered even when another
     * client requests them faster.
     */
    private long FASTEST_INTERVAL = 5000; /* 5 secs */
    /**
     * Replaced with the server's cities on each successful fetch.
     */
    private ArrayList<City> mArrayListCities;
    /**
     * Areas of the city currently chosen; every dropdown rebuild reads from here.
     */
    private ArrayList<Area> mArrayListAreas;
    /**
     * Holds at most one slot, the first one of the selected area (see deliverySlotTime).
     */
    private ArrayList<Deliveryslot> mArrayListDeliverySlots;
    private AutoCompleteTextView mAutoCompleteAreas;
    private AutoCompleteTextView mAutoCompleteCities;
    private ProgressDialog mProgressDialog;
    /**
     * Parallel to mArrayListCities: index i holds the name of city i, which lets the click
     * listener map a chosen name back to its City.
     */
    private String[] mStrArrayCity;
    /**
     * Parallel to mArrayListAreas in the same way, rebuilt by populateAreasDropDown.
     */
    private String[] mStrArrayAreas;
    /**
     * City used for pre-selection: populateCityDropDown sets it to the first city, then auto mode
     * may replace it with the geocoded match.
     */
    private String mStrCityName;
    /**
     * Read from the fragment arguments; only the exact string "true" shows the home button.
     */
    private String backButtonFlag;
    /**
     * Area name to location id, used to read mSelectedAreaId from the area field's text.
     */
    private HashMap<String, String> mHashMapAreas;
    private HashMap<String, String> mHashMapCities;
    private String mSelectedArea;
    private String mSelectedCity;
    private String mSelectedStoreId;
    private String mSelectedAreaId;
    private String mSelectedCityId;
    private String mStrStoreCity;
    private String mStrStoreLogo;
    private String mStrStoreName;
    private String mStrStoreArea;
    private Button mBtnAutoDetectLocation;
    /**
     * Either "detectLocationAuto" or "detectLocationManual"; equals is called on it in
     * onViewCreated, performAutoDetectLocation and the loader callback, so those need it non-null.
     */
    private String mStrDetectLocation;
    /**
     * Locality from the geocoder; the loader callback only uses it if it was set before the server
     * response arrived.
     */
    private String mStrCitynameFromLocation;
    private EditText mEditTextAutoLocation;
    private String mStrMinOrderValue;
    private TextInputLayout mTextInputLayoutCity;
    private TextInputLayout mTextInputLayoutArea;
    private String mStrStoreMobileNo;
    /**
     * JSON array of the selected area's delivery slots, built in deliverySlotTime and saved by
     * validateInputs; null until an area is picked.
     */
    private String mStrJsonDeliverySlot;
    /**
     * Collections for request Permission at the run time
     */
    private ArrayList permissions = new ArrayList();
    /**
     * Subset of permissions not yet granted, also read back in onRequestPermissionsResult.
     */
    private ArrayList permissionsToRequest;
    /**
     * Grows with every rejected permission seen in onRequestPermissionsResult.
     */
    private ArrayList permissionsRejected = new ArrayList();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Portrait lock and setHasOptionsMenu(true); the latter is needed for
        // onOptionsItemSelected to receive the home button.
        super.onCreate(savedInstanceState);
        //LOCK oreintation to PORTRAIT
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_location_chooser, container, false);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Order matters: checkPreferences must set mStrDetectLocation before it is compared,
        // checkBundle must run before setUpActionBackButton, and initView must create the views,
        // lists and progress dialog before anything fetches. setUpActionBackButton may already
        // start a locations request, and the branch below may start another; each response clears
        // and refills the lists.
        super.onViewCreated(view, savedInstanceState);
        checkPreferences();
        checkBundle();
        initView(view);
        setUpActionBackButton();
        performAutoDetectLocation();
        // In auto mode the fetch waits for permissions (or happens at once below Android M); in
        // any other mode it starts immediately.
        if (mStrDetectLocation.equals("detectLocationAuto")) {
            setUpLocationPermissions();
        } else {
            getSupportedLocationsAPI();
        }
        initListener();


    }

    private void checkPreferences() {
        mStrDetectLocation = SharedPreferenceUtils.getString(getActivity(), "locationDetection");
    }

    /**
     * Three cases: argument "true" shows the home button and fetches; otherwise, if the
     * auto-location field exists, it fetches without touching the home button; otherwise it hides
     * the home button. The action bar is hidden and titled in every case, but nothing happens when
     * no FragmentInterface is attached.
     */
    private void setUpActionBackButton() {
        if (mFragmentInterface != null) {
            if ("true".equals(backButtonFlag)) {
                mFragmentInterface.showHomeButton(true);
                getSupportedLocationsAPI();
            } else if (mEditTextAutoLocation != null) {
                getSupportedLocationsAPI();
            } else {
                mFragmentInterface.showHomeButton(false);
            }
            mFragmentInterface.showActionBar(false);
            mFragmentInterface.setActionBarTitle("Choose Location");

        }
    }

    /**
     * On Android M and above it requests only the missing permissions and continues in
     * onRequestPermissionsResult; if both are already granted, this method itself starts no fetch.
     * Below M it fetches directly. The client is built and connected in every case, and
     * onConnected then reads the last location.
     */
    private void setUpLocationPermissions() {
        Log.i("LocationFrag", "LocationPermission");
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissionsToRequest = findUnAskedPermissions(permissions);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissionsToRequest.size() > 0)
                requestPermissions((String[]) permissionsToRequest.toArray(new String[permissionsToRequest.size()]), ALL_PERMISSIONS_RESULT);
        } else {
            getSupportedLocationsAPI();
        }


        buildGoogleApiClient();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        } else
            Toast.makeText(getActivity(), "Not connected...", Toast.LENGTH_SHORT).show();


    }

    /**
     * Returns the entries of wanted that are not held, in their original order, or an empty list
     * when all are held.
     */
    private ArrayList findUnAskedPermissions(ArrayList wanted) {
        ArrayList result = new ArrayList();

        for (Object perm : wanted) {
            if (!hasPermission((String) perm)) {
                result.add(perm);
            }
        }

        return result;
    }

    /**
     * canMakeSmores (SDK above 22) and the M check (SDK 23 or higher) are the same condition.
     * Below API 23 this returns true, because permissions there are granted at install time.
     */
    private boolean hasPermission(String permission) {
        if (canMakeSmores()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return (getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
            }
        }
        return true;
    }

    private boolean canMakeSmores() {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    /**
     * With no arguments backButtonFlag stays null, which setUpActionBackButton treats the same as
     * any value other than "true".
     */
    private void checkBundle() {
        Bundle mBundle = this.getArguments();
        if (mBundle != null) {
            backButtonFlag = mBundle.getString("backButtonFlag");
        }
    }

    /**
     * Opens a non-cancelable dialog that loadListener dismisses. The request name
     * "getSupportedLocations" is echoed back to onSuccess to tell this response apart.
     * mProgressDialog comes from initView, so this must run after it.
     */
    private void getSupportedLocationsAPI() {
        mProgressDialog.setMessage("Fetching Locations. please wait!!!");
        mProgressDialog.show();
        mProgressDialog.setCancelable(false);

        GetLocationParamModel getLocationParamModel = new GetLocationParamModel();
        getLocationParamModel.setSellerId(Constants.ConstantValues.SELLER_ID);
        CustomLoader customLoader = new CustomLoader();
        customLoader.loadTask(getActivity(), loadListener, "getSupportedLocations",getLocationParamModel );
    }

    private CustomLoader.LoadListener loadListener = new CustomLoader.LoadListener() {
        @Override
        public void onSuccess(Object response, String requestName) {
            // The response is cast before requestName is checked; for other request names nothing
            // else happens and the dialog stays open.
            responseModel = (ResponseModel) response;
            if (requestName.equals("getSupportedLocations")) {
                if (CommonFuctions.isSuccess(responseModel)) {
                    Log.d(TAG, "onSuccess: " + responseModel.getSuccess());
                    // Clearing before addAll makes a repeated fetch replace the lists instead of
                    // appending to them.
                    mArrayListCities.clear();
                    mArrayListCities.addAll(responseModel.getResult().getCities());
                    populateCityDropDown(mArrayListCities);
                    mArrayListAreas.clear();
                    // By default the area list shows the first city's areas; get(0) expects at
                    // least one city in the result.
                    mArrayListAreas.addAll(responseModel.getResult().getCities().get(0).getAreas());
                    populateAreasDropDown(mArrayListAreas);
                if(mStrDetectLocation.equals("detectLocationAuto")){

                    // Maps the locality through each city's first alias. For example, a locality
                    // "X" equal to alias "X" of city "Y" sets mStrCityName to "Y". The loop stops
                    // at the first match.
                    if(mStrCitynameFromLocation != null){
                        mStrCityName = mStrCitynameFromLocation;
                        for(int i = 0; i<mArrayListCities.size(); i++){
                            if(mArrayListCities.get(i).getAlias().size() > 0) {
                                if (mStrCityName.equals(mArrayListCities.get(i).getAlias().get(0))) {
                                    mStrCityName = mArrayListCities.get(i).getCityName();
                                    break;
                                }
                            }
                        }
                    }

                    // Exact-name search. A match fills the city field and loads that city's areas.
                    // The toast fires only at the last index without a match, so with one
                    // non-matching city it appears at i = 0.
                    if(mStrCityName != null){
                        for(int i = 0; i<mArrayListCities.size(); i++){
                            if(mStrCityName.equals(mArrayListCities.get(i).getCityName())){
                                mAutoCompleteCities.setText(mStrCityName);
                                mArrayListAreas.clear();
                                mArrayListAreas.addAll(mArrayListCities.get(i).getAreas());
                                populateAreasDropDown(mArrayListAreas);
                                break;
                            }

                            else if(i == mArrayListCities.size() - 1){
                                Toast.makeText(getActivity(), "Not Available in this location, Select from the list", Toast.LENGTH_SHORT).show();

                            }
                        }
                         }

                    else{
                        // Fallback when there is no city name: use the first city and its areas.
                        mStrCityName = mArrayListCities.get(0).getCityName();
                        mArrayListAreas.clear();
                        mArrayListAreas.addAll(mArrayListCities.get(0).getAreas());
                        populateAreasDropDown(mArrayListAreas);

                    }


                }



                    // The dialog is dismissed in both the success and failure branches of this
                    // request.
                    mProgressDialog.dismiss();
                } else {
                    mProgressDialog.dismiss();
                    Toast.makeText(getActivity(), responseModel.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onError(VolleyError error, String requestName) {
            // isAdded guards against a response that arrives after the fragment was detached, when
            // getActivity returns null.
            Log.i("LoginFragment:Error", "" + requestName);
            if (!isAdded()) {
                return;
            }
            mProgressDialog.dismiss();
            Toast.makeText(getActivity(), "Error", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponseError(Exception e) {
            if (!isAdded()) {
                return;
            }
            mProgressDialog.dismiss();
            Toast.makeText(getActivity(), "Error", Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * Creates the collections and the progress dialog that the fetch and the callbacks rely on, so
     * it must run before them.
     */
    private void initView(View view) {
        mBtnShowMenu = (Button) view.findViewById(R.id.btnShowMenu);
        mBtnAutoDetectLocation = (Button) view.findViewById(R.id.btnDetectAutoLocation);
        mAutoCompleteCities = (AutoCompleteTextView) view.findViewById(R.id.autoCompleteCity);
        mAutoCompleteAreas = (AutoCompleteTextView) view.findViewById(R.id.autoTextViewArea);
        mEditTextAutoLocation = (EditText) view.findViewById(R.id.editTextAutoDetectLoc);
        mProgressDialog = new ProgressDialog(getActivity());
        mArrayListCities = new ArrayList<>();
        mArrayListAreas = new ArrayList<>();
        mArrayListDeliverySlots = new ArrayList<>();
        mHashMapAreas = new HashMap<>();
        mHashMapCities = new HashMap<>();
        mTextInputLayoutArea = (TextInputLayout) view.findViewById(R.id.areaWrapper);
        mTextInputLayoutCity = (TextInputLayout) view.findViewById(R.id.cityWrapper);

    }

    /**
     * All three branches make the field visible, so the preference's value does not change
     * visibility here.
     */
    private void performAutoDetectLocation() {
        if (mStrDetectLocation.equals("detectLocationAuto")) {

            mEditTextAutoLocation.setVisibility(View.VISIBLE);

        } else if (mStrDetectLocation.equals("detectLocationManual")) {

            mEditTextAutoLocation.setVisibility(View.VISIBLE);
        } else {
            mEditTextAutoLocation.setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {
        mBtnShowMenu.setOnClickListener(this);
        mBtnAutoDetectLocation.setOnClickListener(this);
        mAutoCompleteCities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked name is mapped back to its list index through mStrArrayCity, which
                // is parallel to mArrayListCities. That city's areas then replace the area list
                // and the area dropdown is rebuilt.
                if (mArrayListCities != null) {
                    mAutoCompleteAreas.clearListSelection();
                    mSelectedCity = parent.getItemAtPosition(position).toString();
                    List<String> etListString = Arrays.asList(mStrArrayCity);
                    int pos = etListString.indexOf(mSelectedCity);
                    mSelectedCityId = mArrayListCities.get(pos).getCityId();
                    mArrayListAreas.clear();
                    mArrayListAreas.addAll(mArrayListCities.get(pos).getAreas());
                    setValuesForArea(mArrayListAreas, mSelectedCity);
                }
            }


        });

        mAutoCompleteAreas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mArrayListAreas != null) {
                    mSelectedArea = parent.getItemAtPosition(position).toString();
                    // The adapter position refers to the filtered dropdown, not the full list. For
                    // example, after typing a filter the second suggestion may be the fifth area,
                    // so the index is recomputed from the full name array.
                    position = Arrays.asList(mStrArrayAreas).indexOf(mSelectedArea);
                    mSelectedAreaId = mArrayListAreas.get(position).getLocationId();
                    // Store fields come from the area's first store, so each area needs at least
                    // one store entry.
                    mSelectedStoreId = mArrayListAreas.get(position).getStore().get(0).getStoreId();
                    mStrMinOrderValue = mArrayListAreas.get(position).getMinimumOrderValue();
                    mStrStoreName = mArrayListAreas.get(position).getStore().get(0).getStoreName();
                    mStrStoreCity = mArrayListAreas.get(position).getStore().get(0).getCity();
                    mStrStoreArea = mArrayListAreas.get(position).getStore().get(0).getLocation();
                    mStrStoreLogo = mArrayListAreas.get(position).getStore().get(0).getLogoPath();
                    mStrStoreMobileNo = mArrayListAreas.get(position).getStore().get(0).getMobileNumber();
                    SharedPreferenceUtils.setString(getActivity(), "areaId",mSelectedAreaId );
                    SharedPreferenceUtils.setString(getActivity(), "storeId",mSelectedStoreId );
                    SharedPreferenceUtils.setString(getActivity(), "minimumOrderValue",mStrMinOrderValue );
                    SharedPreferenceUtils.setString(getActivity(), "storeArea",mStrStoreArea );
                    SharedPreferenceUtils.setString(getActivity(), "storeCity",mStrStoreCity );
                    SharedPreferenceUtils.setString(getActivity(), "storeName",mStrStoreName );
                    SharedPreferenceUtils.setString(getActivity(), "storeLogo",mStrStoreLogo );
                    SharedPreferenceUtils.setString(getActivity(), "storeMobileNo",mStrStoreMobileNo );
                    SharedPreferenceUtils.setString(getActivity(), "storeDineIn",mArrayListAreas.get(position).getDineIn() );
                    SharedPreferenceUtils.setString(getActivity(), "storePickUp",mArrayListAreas.get(position).getPickUp() );
                    // Builds the delivery slot JSON that validateInputs later saves.
                    deliverySlotTime(mArrayListAreas, position);
                }
            }


        });
    }

    /**
     * Keeps only the first slot of the area. Gson turns an empty list into "[]", so an area
     * without slots yields an empty JSON array, not null.
     */
    private void deliverySlotTime(ArrayList<Area> listAreas, int position) {

        mArrayListDeliverySlots.clear();
        if (listAreas.get(position).getDeliveryslot().size() > 0) {
            mArrayListDeliverySlots.add(listAreas.get(position).getDeliveryslot().get(0));
            Log.i(TAG, "" + mArrayListDeliverySlots.size());
        }

        Gson gson = new Gson();
        ArrayList<Deliveryslot> deliveryslots = new ArrayList<>();
        deliveryslots.addAll(mArrayListDeliverySlots);
        mStrJsonDeliverySlot = gson.toJson(deliveryslots);


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement FragmentInterface, otherwise this cast throws
        // ClassCastException.
        mFragmentInterface = (FragmentInterface) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mFragmentInterface = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnShowMenu:
                validateInputs();
                break;

            case R.id.btnDetectAutoLocation:
                // Pressing the button repeats the permission request and rebuilds the client;
                // buildGoogleApiClient first disconnects any previous client.
                setUpLocationPermissions();
                break;
        }
    }

    private void doShowMenuScreen(String area ,String city) {

        // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity in the task forward and clears
        // the activities above it. The host is then finished so Back does not return to it. The
        // area id saved here is the last one set by a click or a dropdown rebuild.
        Intent showMenuIntent = new Intent(getActivity(), MainActivity.class);
        showMenuIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        SharedPreferenceUtils.setString(getActivity(), "selectedLocationArea", area);
        SharedPreferenceUtils.setString(getActivity(), "selectedLocationCity", city);
        SharedPreferenceUtils.setString(getActivity(), "selectedLocationId", mSelectedAreaId);
        startActivity(showMenuIntent);
        getActivity().overridePendingTransition(R.anim.open_next, R.anim.close_main);
        getActivity().finish();
    }


    private void validateInputs() {
        // Reads the text fields, not the click selections, so any non-empty typed text passes
        // validation.
        String mStrCityName = mAutoCompleteCities.getText().toString();
        String mStrAreaName = mAutoCompleteAreas.getText().toString();
        // Because && short-circuits, the area snackbar only appears once the city is non-empty.
        if (validateCity(mStrCityName) && validateArea(mStrAreaName)){

            // Marks the location as chosen, then saves the slot JSON, which is null if no area was
            // clicked.
            SharedPreferenceUtils.setBoolean(getActivity(), "is_location_fetched", true);
            SharedPreferenceUtils.setString(getActivity(), "deliveryTimeSlotList", mStrJsonDeliverySlot);
            doShowMenuScreen( mStrAreaName,mStrCityName);
        }
    }

    private boolean validateArea(String mStrAreaName) {
        // An empty name shows a snackbar anchored to the wrapper and returns false; otherwise the
        // wrapper's error is cleared.
        if (mStrAreaName.isEmpty() || mStrAreaName == null) {
            Snackbar snackbar = Snackbar
                    .make(mTextInputLayoutArea, getString(R.string.error_empty_string), Snackbar.LENGTH_SHORT);
            snackbar.show();
            return false;
        } else {
            mTextInputLayoutArea.setErrorEnabled(false);

        }
        return true;

    }

    private boolean validateCity(String mStrCityName) {
        // Same rule as validateArea; the success branch also clears any error set on the city
        // field itself.
        if (mStrCityName.isEmpty() || mStrCityName == null) {
            Snackbar snackbar = Snackbar
                    .make(mTextInputLayoutCity, getString(R.string.error_empty_string), Snackbar.LENGTH_SHORT);
            snackbar.show();
            return false;
        } else {
            mTextInputLayoutCity.setErrorEnabled(false);
            mAutoCompleteCities.setError(null);
        }
        return true;

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            // The home button closes the host activity rather than popping the fragment.
            case android.R.id.home:
                getActivity().finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each requested permission is checked again instead of reading grantResults. If any were
     * rejected and the system advises a rationale for the first one, a dialog lets OK ask again
     * for the rejected ones, and the method returns. Otherwise it continues only when the first
     * result was granted, which is fine location when both were requested, rebuilding the client
     * and fetching locations.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case ALL_PERMISSIONS_RESULT:
                for (Object perms : permissionsToRequest) {
                    if (!hasPermission((String) perms)) {
                        permissionsRejected.add(perms);
                    }
                }

                if (permissionsRejected.size() > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && shouldShowRequestPermissionRationale(String.valueOf(permissionsRejected.get(0)))) {
                    showMessageOKCancel("These permissions are mandatory for the application. Please allow access.",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        requestPermissions((String[]) permissionsRejected.toArray(new String[permissionsRejected.size()]), ALL_PERMISSIONS_RESULT);
                                    }
                                }
                            });
                    return;
                }

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    buildGoogleApiClient();
                    if (mGoogleApiClient != null) {
                        mGoogleApiClient.connect();
                    } else
                        Toast.makeText(getActivity(), "Not connected...", Toast.LENGTH_SHORT).show();

                    getSupportedLocationsAPI();
                }

                break;
        }

    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        // Cancel has no listener, so it only closes the dialog.
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Connection failures are ignored; the city then stays as the server's default.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Updates are ignored; the city only comes from the last location read in onConnected.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onDestroy() {
        // stopLocationUpdates only acts if the client is connected.
        super.onDestroy();
        if (mGoogleApiClient != null) {
            stopLocationUpdates();
        }
    }

    /**
     * Stopping location updates
     */
    public void stopLocationUpdates() {
        // Updates are removed before disconnecting, because removeLocationUpdates needs a
        // connected client.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(
                    mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Returns true when Play services are available. Otherwise it shows a resolution dialog if the
     * error can be resolved, or finishes the host. onResume ignores the return value.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(getActivity());
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(getActivity(), result,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                getActivity().finish();
            }
            return false;
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reconnects a client built earlier when the fragment starts again; before the first build
        // there is nothing to connect.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        checkPlayServices();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Returns unless at least one of the two location permissions is granted.
        if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // getLastLocation can return null (no fix yet), in which case no geocoding happens but
        // updates still start.
        mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mLocation != null) {
            double latitude = mLocation.getLatitude();
            double longitude = mLocation.getLongitude();
            getCityNames(latitude, longitude);
        }
        startLocationUpdates();
    }

    /**
     * Method to get the cityName from LatLon
     */
    private void getCityNames(double latitude, double longitude) {
        // getFromLocation is synchronous and is asked for one result. getLocality may be null, and
        // IOException is thrown when the geocoder service is unavailable, leaving the city unset.
        Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
        try {
            List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 1);
            if (addressList == null || addressList.isEmpty()) {
                return;
            }
            Address obj = addressList.get(0);
            mStrCitynameFromLocation = obj.getLocality();
            mEditTextAutoLocation.setText(mStrCitynameFromLocation);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starting the location updates
     */
    private void startLocationUpdates() {

        // High accuracy with the intervals above. The permission check only shows a toast; the
        // update request is made either way.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getActivity(), "Enable Permissions", Toast.LENGTH_LONG).show();
        }

        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Creating google api client object
     */
    protected synchronized void buildGoogleApiClient() {
        // Connection and failure callbacks go to this fragment. A client built before (the button
        // pressed again) has its updates removed and is disconnected first.
        if (mGoogleApiClient != null) {
            stopLocationUpdates();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * If the selected city equals some city's first alias, mStrCityName becomes that alias. The
     * loop runs over all cities, so the last match wins, and no match leaves it unchanged. The
     * area dropdown is rebuilt in either case.
     */
    private void setValuesForArea(ArrayList<Area> mArrayListAreas, String mSelectedCity) {
        for (int i = 0; i < mArrayListCities.size(); i++) {
            if (mArrayListCities.get(i).getAlias().size() > 0) {
                if (mSelectedCity.equals(mArrayListCities.get(i).getAlias().get(0))) {
                    mStrCityName = mArrayListCities.get(i).getAlias().get(0);
                }
            }
        }
        populateAreasDropDown(mArrayListAreas);
    }

    //convert arraylist to array
    private void populateAreasDropDown(ArrayList<Area> mArrayListAreas) {
        // Builds the name array parallel to the list and adds name-to-id pairs to mHashMapAreas,
        // which is not cleared, so entries from previously shown cities remain. Threshold 0 plus
        // showDropDown on touch opens the full list without typing. mSelectedAreaId becomes null
        // when the current text names no area.
        if (mArrayListAreas != null) {
            mStrArrayAreas = new String[mArrayListAreas.size()];
            for (int i = 0; i < mArrayListAreas.size(); i++) {
                mStrArrayAreas[i] = mArrayListAreas.get(i).getLocationName();
                mHashMapAreas.put(mArrayListAreas.get(i).getLocationName(), mArrayListAreas.get(i).getLocationId());
            }

            ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, mStrArrayAreas);
            mAutoCompleteAreas.setThreshold(0);
            mAutoCompleteAreas.setAdapter(adapter);
            mSelectedAreaId = mHashMapAreas.get(mAutoCompleteAreas.getText().toString());
            mAutoCompleteAreas.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mAutoCompleteAreas.showDropDown();
                    return false;
                }
            });
        }
    }

    //convert arraylist to array
    private void populateCityDropDown(ArrayList<City> mArrayListCities) {
        // Fills the field with the first city (get(0) needs a non-empty list) and builds the
        // parallel name array. The second put replaces the first, so each city's map value ends up
        // as its index as a string, e.g. "0" for the first city. Touching the field opens the full
        // list.
        if (mArrayListCities != null) {
            mStrCityName = mArrayListCities.get(0).getCityName();
            mAutoCompleteCities.setText(mStrCityName);
            mStrArrayCity = new String[mArrayListCities.size()];
            for (int i = 0; i < mArrayListCities.size(); i++) {
                mStrArrayCity[i] = mArrayListCities.get(i).getCityName();
                mHashMapCities.put(mArrayListCities.get(i).getCityName(), mArrayListCities.get(i).getCityId());
                mHashMapCities.put(mArrayListCities.get(i).getCityName(), String.valueOf(i));
            }

            ArrayAdapter mAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, mStrArrayCity);
            mAutoCompleteCities.setThreshold(0);
            mAutoCompleteCities.setAdapter(mAdapter);

            mAutoCompleteCities.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mAutoCompleteCities.showDropDown();
                    return false;
                }
            });
        }
    }
}
