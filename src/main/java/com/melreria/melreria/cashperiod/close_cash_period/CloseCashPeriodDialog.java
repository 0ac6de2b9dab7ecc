/*
 * Builds the close-cash-period alert dialog from a custom layout and wires its two buttons to
 * optional callbacks. The cancel button calls OnCloseDialogClicked and the save button calls
 * OnDialogSnoozeClicked, and each button then dismisses the dialog. The listeners are read when a
 * button is clicked, not when show runs, so setting them through the package-private setters after
 * show still takes effect.
 */
package com.melreria.melreria.cashperiod.close_cash_period;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.melreria.melreria.R;
import com.melreria.melreria.commons.view.DialogUtils;

public class CloseCashPeriodDialog {

    /**
     * Either listener may stay null. The click handlers check for null before calling, so a button
     * with no listener only dismisses the dialog.
     */
    private  OnCloseDialogClicked onCloseDialogClicked;
    private  OnDialogSnoozeClicked onDialogSnoozeClicked;

    public Dialog show(final Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Get the layout inflater
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.close_cash_period_layout, null);

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout

        builder.setView(view).setTitle(R.string.CloseCashPeriodTitle);

        Button dialogCancelButton = view.findViewById(R.id.dialogCancelButton);
        Button dialogSaveButton = view.findViewById(R.id.dialogSaveButton);

        // The dialog is created before the click listeners are attached so that the lambdas can
        // capture it and dismiss it.
        final AlertDialog dialog = builder.create();

        DialogUtils.setCustomNewDesignForDialog(context, dialog, context.getResources().getString(R.string.CloseCashPeriodTitle));
        dialogCancelButton.setOnClickListener(v -> {
            if(onCloseDialogClicked != null) {
                onCloseDialogClicked.onCloseDialogClicked();
            }
            dialog.dismiss();
        });

        dialogSaveButton.setOnClickListener(v -> {
            if(onDialogSnoozeClicked != null) {
                onDialogSnoozeClicked.onDialogSnoozeClicked();
            }
            dialog.dismiss();
        });

        return dialog;
    }

    void setOnCloseDialogClicked(OnCloseDialogClicked onCloseDialogClicked) {
        this.onCloseDialogClicked = onCloseDialogClicked;
    }

    void setOnDialogSnoozeClicked(OnDialogSnoozeClicked onDialogSnoozeClicked) {
        this.onDialogSnoozeClicked = onDialogSnoozeClicked;
    }
}
