/*
 * Asks for a number of persons in a dialog that touching outside cannot close, and passes either
 * the entry or a cancel to a DineInNumberClickListener.
 */
package com.brinenix.master.dialogfragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.brinenix.master.R;
import com.brinenix.master.interfaces.DineInNumberClickListener;

public class DialogDineInFragment extends DialogFragment implements View.OnClickListener{

    private EditText metNumOfPerson;
    private Button btnOk,btnCancel;
    /**
     * Must be set before either button is tapped, because onClick calls it directly.
     */
    private DineInNumberClickListener dineInNumberClickListener;

    public void setDineInPersonClickListener (DineInNumberClickListener dineInNumberClickListener) {
        this.dineInNumberClickListener = dineInNumberClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dialog_dine_in, container, false);
        getDialog().setCanceledOnTouchOutside(false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initListeners();
    }

    private void initView(View view) {

        metNumOfPerson = view.findViewById(R.id.et_num_persons);
        btnOk = view.findViewById(R.id.btn_ok);
        btnCancel = view.findViewById(R.id.btn_cancel);
    }

    private void initListeners() {

        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnOk) {
            // Blank input is ignored. Any other text, including spaces only, is passed on as a
            // string without parsing. Neither branch calls dismiss, so the dialog stays on screen
            // after either button.
            if(!metNumOfPerson.getText().toString().equalsIgnoreCase("")){
                dineInNumberClickListener.onSelectClick(metNumOfPerson.getText().toString());
            }
        } else if (v == btnCancel) {
            dineInNumberClickListener.onCancelClick();
        }
    }
}
