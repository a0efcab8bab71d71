/*
 * Shows a contact form with name, email, phone and comment fields, pre-filled from stored user
 * values and headed by an item name taken from the arguments. Submit validates the fields in
 * order, builds a ContactUsParamModel that also carries the stored user id, store id and the item
 * id, and hands it to the registered ContactUsClickListener. The listener must be set before
 * Submit is pressed.
 */
package com.brinenix.master.dialogfragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brinenix.master.R;
import com.brinenix.master.interfaces.ContactUsClickListener;
import com.brinenix.master.model.param.ContactUsParamModel;
import com.brinenix.master.utils.CommonFuctions;
import com.brinenix.master.utils.SharedPreferenceUtils;

public class DialogContactUsFragment extends DialogFragment implements View.OnClickListener {


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private Button mbtnSubmit;

    private String itemName;
    private String itemId;
    private TextView tvItemName;
    private EditText metName;
    private EditText metEmailId;
    private EditText metPhoneNo;
    private String mParam2;
    private ContactUsParamModel contactUsParamModel;
    ContactUsClickListener mContactUsClickListener;
    private EditText metComments;

    /**
     * Stores the two strings under "param1" and "param2", which only onCreate reads. The item name
     * and id come from the "itemName" and "itemId" keys, so a caller using this factory must add
     * those keys to the arguments as well.
     */
    public static DialogContactUsFragment newInstance(String param1, String param2) {
        DialogContactUsFragment fragment = new DialogContactUsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public void setContactUsClickListener(ContactUsClickListener contactUsClickListener) {
        mContactUsClickListener = contactUsClickListener;
    }


    private String mParam1;

    public DialogContactUsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_contact_us, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must come first because checkBundle writes the item name into tvItemName.
        initView(view);
        checkBundle();
        initListeners();
        initObjects();
        setValues();
    }

    private void initView(View view) {
        tvItemName = (TextView) view.findViewById(R.id.tv_item_name);
        metName = (EditText) view.findViewById(R.id.et_name);
        metEmailId = (EditText) view.findViewById(R.id.et_email_id);
        metPhoneNo = (EditText) view.findViewById(R.id.et_phone_no);
        metComments = (EditText) view.findViewById(R.id.et_comments);
        mbtnSubmit = (Button) view.findViewById(R.id.btn_submit);
    }

    private void checkBundle() {
        Bundle bundle = getArguments();
        // With no arguments, the item name isn't shown and itemId stays null, and null is then
        // what gets sent in the model.
        if (bundle != null) {
            itemName = bundle.getString("itemName");
            itemId = bundle.getString("itemId");
            tvItemName.setText(itemName);
        }
    }

    private void initListeners() {
        mbtnSubmit.setOnClickListener(this);
    }

    private void initObjects() {
        contactUsParamModel = new ContactUsParamModel();
    }

    /**
     * Pre-fills the fields from stored preferences; the user can still change the values before
     * submitting.
     */
    private void setValues() {
        metEmailId.setText(SharedPreferenceUtils.getString(getActivity(), "emailId"));
        metPhoneNo.setText(SharedPreferenceUtils.getString(getActivity(), "phoneNumber"));
        metName.setText(SharedPreferenceUtils.getString(getActivity(), "firstName"));
    }

    @Override
    public void onStart() {
        super.onStart();

        int dialogWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        int dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        if (view == mbtnSubmit) {
            // Validation runs on trimmed text, but the model gets the untrimmed text, so leading
            // and trailing spaces reach the listener.
            if (inputValidation(view, metName.getText().toString().trim(), metEmailId.getText().toString().trim(),
                    metPhoneNo.getText().toString().trim(), metComments.getText().toString().trim())) {

                contactUsParamModel.setNameContactUs(metName.getText().toString());
                contactUsParamModel.setEmailContactUs(metEmailId.getText().toString());
                contactUsParamModel.setPhoneNoContactUs(metPhoneNo.getText().toString());
                contactUsParamModel.setCommentsContactUs(metComments.getText().toString());
                contactUsParamModel.setUserId(SharedPreferenceUtils.getString(getActivity(), "userId"));
                contactUsParamModel.setStoreId(SharedPreferenceUtils.getString(getActivity(), "storeId"));
                contactUsParamModel.setItemId(itemId);
                // The dialog is not dismissed here and stays open after a submit.
                mContactUsClickListener.onContactUsClick(contactUsParamModel);
            }
        }
    }

    /**
     * Checks the fields in order: name, email, phone, comments. It stops at the first failure,
     * which shows a short Snackbar and moves focus to the field that failed. The name must be
     * non-empty, pass isAlpha, and make isCharacterLimitationExceded return true. Email and phone
     * must be non-empty and pass their format checks, and comments only need to be non-empty.
     */
    private boolean inputValidation(View view, String strEtName, String strEtEmailId, String strEtPhone, String strEtComments) {

        if (strEtName != null && !strEtName.isEmpty()) {
            if (!CommonFuctions.isAlpha(strEtName)) {
                Snackbar.make(view, getString(R.string.error_alphabets), Snackbar.LENGTH_SHORT).show();
                requestFocus(metName);
                return false;
            }
        } else {
            Snackbar.make(view, getString(R.string.error_empty_string), Snackbar.LENGTH_SHORT).show();
            requestFocus(metName);
            return false;
        }
        // This check reuses the alphabets message, so the user sees the same text as for a name
        // with non-letter characters.
        if (!CommonFuctions.isCharacterLimitationExceded(strEtName)) {
            Snackbar.make(view, getString(R.string.error_alphabets), Snackbar.LENGTH_SHORT).show();
            requestFocus(metName);
            return false;
        }
        if (strEtEmailId != null && !strEtEmailId.isEmpty()) {
            if (!CommonFuctions.isValidEmail(strEtEmailId)) {
                Snackbar.make(view, getString(R.string.invalid_email), Snackbar.LENGTH_SHORT).show();
                requestFocus(metEmailId);
                return false;
            }
        } else {
            Snackbar.make(view, getString(R.string.error_empty_string), Snackbar.LENGTH_SHORT).show();
            requestFocus(metEmailId);
            return false;
        }
        if (strEtPhone != null && !strEtPhone.isEmpty()) {

            if (!CommonFuctions.isValidMobile(strEtPhone)) {
                Snackbar.make(view, getString(R.string.error_valid_mobile), Snackbar.LENGTH_SHORT).show();
                requestFocus(metPhoneNo);
                return false;
            }
        } else {
            Snackbar.make(view, getString(R.string.error_empty_string), Snackbar.LENGTH_SHORT).show();
            requestFocus(metPhoneNo);
            return false;
        }
        // Comments are last, so reaching true here means every earlier check passed.
        if (strEtComments != null && !strEtComments.isEmpty()) {

            return true;
        } else {
            Snackbar.make(view, getString(R.string.error_empty_string), Snackbar.LENGTH_SHORT).show();
            requestFocus(metComments);
            return false;
        }
    }

    private void requestFocus(EditText view) {

        view.requestFocus();

    }
}
