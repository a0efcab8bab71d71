/*
 * Builds a non-cancelable AlertDialog from a title, message and button labels passed to
 * newInstance, and forwards button taps to a DialogSelectionInterface. The labels, the
 * show-negative flag and an action code go through the fragment arguments. The interface is kept
 * in a plain field, so only the instance built by newInstance has it. A positive tap reports the
 * action code and a negative tap reports the button constant. onStart recolours both buttons after
 * the dialog exists.
 */
package com.brinenix.master.dialogfragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.Button;

import com.brinenix.master.R;
import com.brinenix.master.interfaces.DialogSelectionInterface;

public class DialogSelectionFragment extends DialogFragment {

    private DialogSelectionInterface mDialogInterfaceObj;

    public static DialogSelectionFragment newInstance(String title, String message, String positiveButtonTitle, String negativeButtonTitle, Boolean negative,
                                                      DialogSelectionInterface dialogSelectionInterface, int action) {
        DialogSelectionFragment dialogSelection = new DialogSelectionFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("positiveButtonTitle", positiveButtonTitle);
        args.putString("negativeButtonTitle", negativeButtonTitle);
        args.putBoolean("negative", negative);
        args.putInt("action", action);
        args.putString("message", message);
        dialogSelection.setArguments(args);
        // Not put in the arguments, so it is only present on the instance returned here; every
        // click handler checks it for null.
        dialogSelection.mDialogInterfaceObj = dialogSelectionInterface;
        return dialogSelection;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("title");
        SpannableString spannableString = new SpannableString(title);

        String positiveButtonTitle = getArguments().getString("positiveButtonTitle");
        String negativeButtonTitle = getArguments().getString("negativeButtonTitle");
        Boolean negative = getArguments().getBoolean("negative");
        // Final so the anonymous positive-button listeners can read it.
        final int action = getArguments().getInt("action");

        String message = getArguments().getString("message");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setCancelable(false);

        // An empty title builds the dialog without a title; otherwise the two branches set up the
        // same buttons.
        if (TextUtils.isEmpty(spannableString)) {

            builder.setMessage(message).setPositiveButton(positiveButtonTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (mDialogInterfaceObj != null) {
                        // Passes the caller's action code so one interface can tell apart several
                        // dialogs; AlertDialog closes itself after the button tap.
                        mDialogInterfaceObj.onPositiveButtonClick(action);
                    }
                }
            });
            // The negative button is added only when the flag is true.
            if (negative) {
                builder.setNegativeButton(negativeButtonTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (mDialogInterfaceObj != null) {
                            // Receives the button constant from DialogInterface, not the action
                            // code, and dismiss runs only when an interface is present.
                            mDialogInterfaceObj.onNegativeButtonClick(i);
                            dismiss();
                        }
                    }
                });
            }
        } else {
            builder.setTitle(spannableString).setMessage(message)
                    .setPositiveButton(positiveButtonTitle, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (mDialogInterfaceObj != null) {
                                mDialogInterfaceObj.onPositiveButtonClick(action);
                            }
                        }
                    });
            if (negative) {
                builder.setNegativeButton(negativeButtonTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (mDialogInterfaceObj != null) {
                            mDialogInterfaceObj.onNegativeButtonClick(i);
                            dismiss();
                        }
                    }
                });
            }
        }

        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Buttons are looked up here rather than in onCreateDialog because AlertDialog creates its
        // button views only once the dialog is shown, which has happened by onStart.
        AlertDialog dialog = (AlertDialog) getDialog();
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextColor(getResources().getColor(R.color.colorAccent));
        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setTextColor(Color.BLACK);
    }
}
