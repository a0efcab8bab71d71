/*
 * Shows one product addon in a dialog, either as radio buttons (single choice) or as checkboxes
 * (several choices), and reports the user's pick to whichever listener matches that mode.
 * onViewCreated runs setup in a fixed order: it creates the lists, reads the addon list and
 * position from the arguments, binds the views, and then builds the buttons for the addon at that
 * position. Radio clicks keep the price, id, name and a JSONObject of the current choice in
 * fields. Checkboxes write into each Option's selected flag. On Add, onClick reads this shared
 * state and sends it out.
 */
package com.brinenix.master.dialogfragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.brinenix.master.R;
import com.brinenix.master.adapter.AddonAdapter;
import com.brinenix.master.interfaces.MultiSelectAddonsPopupListener;
import com.brinenix.master.interfaces.SingleSelectAddonsPopupListener;
import com.brinenix.master.model.addons_popup.AddonPopupModel;
import com.brinenix.master.model.addons_popup.AddonPopupOptionsModel;
import com.brinenix.master.model.addons_popup.MultiSelectAddonSelectedItemsModel;
import com.brinenix.master.model.payment_param.OptionsModel;
import com.brinenix.master.model.response.Addon;
import com.brinenix.master.model.response.Option;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogAddonAlertFragment extends DialogFragment implements View.OnClickListener {

    public static final String TAG = DialogAddonAlertFragment.class.getSimpleName();
    /**
     * All addons passed in under "productAddon"; only the one at index position is shown.
     */
    private ArrayList<Addon> mArraylistAddon;
    /**
     * mArraylistMultiSelect holds the shown multi-select options, and each option's selected flag
     * follows its checkbox; mArraylistSelectedMulti is rebuilt from those flags when Add is
     * pressed.
     */
    private ArrayList<Option> mArraylistMultiSelect, mArraylistSelectedMulti;

    private LinearLayout linearLayoutSingleSelect;
    private LinearLayout linearLayoutAddon;
    private LinearLayout linearLayoutMultiSelect;
    private int addonSize;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * mStrPriceName stays null until a radio option is recorded, and onClick uses that to tell the
     * single-select mode from the multi-select mode.
     */
    private String mStrAddonTitle, mStrPriceId, mStrPriceName, mStrPrice;
    private TextView mTextViewAddonTitle, mTextViewAddonTitleSelect;


    private AddonAdapter mAddonAdapter;
    private Button btnAddon, btnCancel;
    private Bundle bundle;
    private MultiSelectAddonSelectedItemsModel multiSelectAddonSelectedItemsModel;
    private RadioGroup mRadioGroupAddons;
    private RadioGroup.LayoutParams radioGroupLayoutParams;
    List<RadioButton> listRadioButton;
    ArrayList<String> selectedItems = null;
    private ProgressDialog mProgressDialog;
    int position;
    private RecyclerView mRecyclerViewCartAddon;
    private SingleSelectAddonsPopupListener mSingleSelectAddonsPopupListener;
    private MultiSelectAddonsPopupListener mMultiSelectAddonsPopupListener;
    private ScrollView scrollViewMultiSelect;
    private OptionsModel optionSelected;
    /**
     * Options selected on an earlier visit, matched by id to pre-check checkboxes.
     */
    private ArrayList<Option> mArrayListSelectedAddonsListBundle;
    private ViewGroup viewGroup;
    private AddonPopupModel addonPopupModel;
    private ArrayList<Addon> mArraylistAddonPos;
    private String mStrAddonId;
    /**
     * JSON form of the current single choice, rebuilt on every radio pick.
     */
    private JSONObject jsObjectAddons;

    private AddonPopupOptionsModel optionSelectedSingleChoice;
    /**
     * Gains one entry for the default pick and one more on every radio click; nothing in this
     * class reads it back.
     */
    private ArrayList<AddonPopupOptionsModel> mArraylistSelectedSingleOptions;

    public DialogAddonAlertFragment() {
        listRadioButton = new ArrayList<>();

    }

    /**
     * The caller must set this even for multi-select addons, because Cancel always reports through
     * it and onClick does not check it for null.
     */
    public void setAddonsPopupListener(SingleSelectAddonsPopupListener listener) {
        mSingleSelectAddonsPopupListener = listener;
    }

    /**
     * Needed whenever Add is pressed with no radio option recorded; onClick calls it without a
     * null check.
     */
    public void setMultiSelectAddonListener(MultiSelectAddonsPopupListener listener) {
        mMultiSelectAddonsPopupListener = listener;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_addon_popup, viewGroup, false);
        // Touches outside the dialog don't close it, so the user must choose Add or Cancel.
        getDialog().setCanceledOnTouchOutside(false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // initObjects must run first because checkBundle clears and fills the lists it creates;
        // initView must run before populateButtons, which writes into the bound views.
        initObjects();
        checkBundle();
        initView(view);
        populateButtons();
        initListener();
    }

    private void checkPacksizeAddons() {
        if (mArraylistAddon.get(position) != null) {
            if (mArraylistAddon.get(position).getType().equals("singleSelect")) {
                addRadioButtons(mArraylistAddon.get(position).getOptions(), position);
            } else if (mArraylistAddon.get(position).getType().equals("multiSelect")) {
                mArraylistMultiSelect.addAll(mArraylistAddon.get(position).getOptions());
            }
        }
    }

    private void initObjects() {
        mArraylistAddon = new ArrayList<>();
        mArrayListSelectedAddonsListBundle = new ArrayList<>();
        mArraylistMultiSelect = new ArrayList<>();
        mArraylistSelectedMulti = new ArrayList<>();
        listRadioButton = new ArrayList<>();
        mArraylistSelectedSingleOptions = new ArrayList<>();
        optionSelected = new OptionsModel();
        addonPopupModel = new AddonPopupModel();
        mArraylistMultiSelect.clear();

    }

    /**
     * Picks the widget type from the addon's type string. "singleSelect" builds radio buttons at
     * once. "multiSelect" copies the options, clears every selected flag, and builds checkboxes,
     * which then re-mark the options found in the earlier selection. Any other type shows nothing.
     * Exceptions are printed and swallowed, so a failure leaves the dialog partly built.
     */
    private void populateButtons() {
        try {
            if (mArraylistAddon.get(position) != null) {
                if (mArraylistAddon.get(position).getType().equals("singleSelect")) {
                    addRadioButtons(mArraylistAddon.get(position).getOptions(), position);
                } else if (mArraylistAddon.get(position).getType().equals("multiSelect")) {
                    mArraylistMultiSelect.addAll(mArraylistAddon.get(position).getOptions());
                }
            }
            if (mArraylistMultiSelect.size() != 0) {
                try {
                    for (int i = 0; i < mArraylistMultiSelect.size(); i++) {
                        if (mArraylistMultiSelect.get(i) != null)
                            mArraylistMultiSelect.get(i).setSelected(false);
                    }
                    addCheckBoxes(mArraylistMultiSelect);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds one TableRow per option, each holding a CheckBox whose id is the option's index, and
     * hides the radio layout. An option is pre-checked when its id equals the id of any option in
     * mArrayListSelectedAddonsListBundle, which costs one pass over that list per option. The flag
     * is set by hand at that point because the change listener is attached only afterwards.
     */
    private void addCheckBoxes(final ArrayList<Option> mArraylistMultiSelect) {
        mTextViewAddonTitle.setText(mStrAddonTitle);
        mTextViewAddonTitleSelect.setText("Please Select Options");
        scrollViewMultiSelect.setVisibility(View.VISIBLE);
        linearLayoutMultiSelect.setVisibility(View.VISIBLE);
        linearLayoutAddon.setVisibility(View.GONE);
        for (int i = 0; i < mArraylistMultiSelect.size(); i++) {
            final TableRow rows = new TableRow(getActivity());
            rows.setId(i);
            TableRow.LayoutParams trParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
            rows.setLayoutParams(trParams);
            final int buttonPos = i;
            final CheckBox cb = new CheckBox(getActivity());

            cb.setId(i);
            // Pre-check options that were already selected earlier
            String strOptionsId = mArraylistMultiSelect.get(i).getId();
            if (mArrayListSelectedAddonsListBundle.size() > 0) {
                for (int j = 0; j < mArrayListSelectedAddonsListBundle.size(); j++) {

                    if (mArrayListSelectedAddonsListBundle.get(j).getId().equals(strOptionsId)) {
                        cb.setChecked(true);
                        mArraylistMultiSelect.get(i).setSelected(true);
                    }
                }
            }
            String strTabSpace = "\t\t\t\t\t\t\t";
            String strTabSpace1 = "\t\t\t";
            // Label is tabs, the rupee symbol resource, the price, more tabs, then the name.
            cb.setText(strTabSpace1 + getString(R.string.rupees_symbol) + mArraylistMultiSelect.get(i).getPrice() + strTabSpace + mArraylistMultiSelect.get(i).getName());

            // Mirrors the check state into the option's selected flag, which
            // performMultiSelectAddon reads when Add is pressed.
            cb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (isChecked) {
                        mArraylistMultiSelect.get(buttonPos).setSelected(true);
                    } else {
                        mArraylistMultiSelect.get(buttonPos).setSelected(false);
                    }
                }
            });
            rows.addView(cb);

            linearLayoutMultiSelect.addView(rows);
        }
    }

    /**
     * Adds every option to one new RadioGroup, so checking one button unchecks the others. The
     * group is appended to linearLayoutSingleSelect, and the checkbox area is hidden.
     */
    public void addRadioButtons(List<Option> mArraylistSingleSelect, int pos) {
        mTextViewAddonTitle.setText(mStrAddonTitle);
        linearLayoutMultiSelect.setVisibility(View.GONE);
        scrollViewMultiSelect.setVisibility(View.GONE);
        linearLayoutAddon.setVisibility(View.VISIBLE);
        RadioGroup mRadioGroup = new RadioGroup(getActivity());
        for (int i = 0; i < mArraylistSingleSelect.size(); i++) {
            RadioButton radioButton = new RadioButton(getActivity());
            String strTabSpace = "\t\t\t\t\t\t\t";

            radioButton.setText(getString(R.string.rupees_symbol) + " " + mArraylistSingleSelect.get(i).getPrice() + strTabSpace + mArraylistSingleSelect.get(i).getName());
            // Id is pos*200+i, e.g. position 2 and option 3 give 403, so ids from different addon
            // positions don't collide unless an addon has 200 or more options.
            radioButton.setId(pos * 100 * 2 + i);
            // The first option is selected by default
            if (i == 0) {
                radioButton.setChecked(true);
                mStrPrice = mArraylistSingleSelect.get(0).getPrice();
                mStrPriceId = mArraylistSingleSelect.get(0).getId();
                mStrPriceName = mArraylistSingleSelect.get(0).getName();
                optionSelectedSingleChoice = new AddonPopupOptionsModel(mStrPriceId, mStrPrice, mStrPriceName);
                mArraylistSelectedSingleOptions.add(optionSelectedSingleChoice);
                try {
                    jsObjectAddons=setValuesForJsonAddon();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            final int buttonPos = i;
            // A click listener, not a group check listener, so only the user's taps update the
            // fields and the JSON.
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mStrPrice = mArraylistSingleSelect.get(buttonPos).getPrice();
                    mStrPriceId = mArraylistSingleSelect.get(buttonPos).getId();
                    mStrPriceName = mArraylistSingleSelect.get(buttonPos).getName();
                    optionSelectedSingleChoice = new AddonPopupOptionsModel(mStrPriceId, mStrPrice, mStrPriceName);
                    mArraylistSelectedSingleOptions.add(optionSelectedSingleChoice);
                    try {
                        jsObjectAddons=setValuesForJsonAddon();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            mRadioGroup.addView(radioButton);
        }
        linearLayoutSingleSelect.addView(mRadioGroup);

    }

    /**
     * Builds a new object from the three current fields, with "isSelected" set to the string
     * "true". It both stores the object in jsObjectAddons and returns it.
     */
    private JSONObject  setValuesForJsonAddon() throws JSONException {
        jsObjectAddons = new JSONObject();
        jsObjectAddons.put("id", mStrPriceId);
        jsObjectAddons.put("name", mStrPriceName);
        jsObjectAddons.put("isSelected", "true");
        jsObjectAddons.put("price", mStrPrice);
        return jsObjectAddons;
    }

    private void initView(View view) {
        btnAddon = (Button) view.findViewById(R.id.btnAdd);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        mRadioGroupAddons = (RadioGroup) view.findViewById(R.id.radioGroupAddon);
        linearLayoutSingleSelect = (LinearLayout) view.findViewById(R.id.linearLayoutRadioButton);
        linearLayoutAddon = (LinearLayout) view.findViewById(R.id.linearLayoutAddonType);
        linearLayoutMultiSelect = (LinearLayout) view.findViewById(R.id.linearLayoutMultiSelect);
        scrollViewMultiSelect = (ScrollView) view.findViewById(R.id.scrillViewMultiSelect);
        mTextViewAddonTitle = (TextView) view.findViewById(R.id.txtViewAddonTitle);
        mTextViewAddonTitleSelect = (TextView) view.findViewById(R.id.txtViewTitleSelect);
    }

    /**
     * Without arguments the lists stay empty, and populateButtons' get(position) throws into its
     * catch. "position" is unboxed by the cast, so it must be present; the addon at that index
     * supplies the title and id.
     */
    private void checkBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mArraylistAddon.clear();
            mArrayListSelectedAddonsListBundle.clear();
            mArraylistAddon.addAll((ArrayList<Addon>) bundle.getSerializable("productAddon"));
            position = (int) bundle.get("position");
            mStrAddonTitle = mArraylistAddon.get(position).getName();
            mStrAddonId = mArraylistAddon.get(position).getId();
            addonSize = mArraylistAddon.size();
            // The earlier selection is optional; when it is absent, no checkbox starts checked.
            if (bundle.getSerializable("selectedMultiSelectedAddons") != null)
                mArrayListSelectedAddonsListBundle.addAll((ArrayList<Option>) bundle.getSerializable("selectedMultiSelectedAddons"));

        }
    }

    private void initListener() {
        btnAddon.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The home button closes the whole host activity, not just the dialog.
            case android.R.id.home:
                getActivity().finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAdd:
                // A non-null name means a radio option was recorded, so the single-select listener
                // gets that option and its JSON. Otherwise the checkbox path runs; there
                // jsObjectAddons has never been assigned, so it is null.
                if (mStrPriceName != null)
                    mSingleSelectAddonsPopupListener.onSingleOptionSelected(optionSelectedSingleChoice, jsObjectAddons);
                else {
                    performMultiSelectAddon();
                }
                dismiss();
                break;
            case R.id.btnCancel:
                mSingleSelectAddonsPopupListener.onCancelClick();
                dismiss();
        }

    }

    /**
     * Collects the options whose selected flag is set, in display order. If nothing is checked,
     * the listener receives an empty list.
     */
    private void performMultiSelectAddon() {
        mArraylistSelectedMulti.clear();
        for (int i = 0; i < mArraylistMultiSelect.size(); i++) {
            if (mArraylistMultiSelect.get(i).isSelected()) {
                mArraylistSelectedMulti.add(mArraylistMultiSelect.get(i));
            }
        }
        mMultiSelectAddonsPopupListener.onMultiOptionSelected(mArraylistSelectedMulti, jsObjectAddons);

    }

}
