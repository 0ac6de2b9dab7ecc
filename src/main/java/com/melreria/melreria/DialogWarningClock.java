/*
 * Builds the warning dialog that compares the device's current time with the time of the last cash
 * period. Its content comes from three arguments in the fragment bundle and from the type of the
 * host activity. The past flag picks the message and decides whether an OK button exists. When the
 * host is OpenCashPeriodActivity, OK passes the expected balance to openCashPeriod. Both buttons
 * dismiss the dialog.
 */
package com.melreria.melreria;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.melreria.melreria.cashperiod.OpenCashPeriodActivity;
import com.melreria.melreria.cashperiod.close_register.CloseRegisterDialog;
import com.melreria.melreria.commons.utils.DateUtils;
import com.melreria.melreria.commons.view.DialogUtils;

import java.math.BigDecimal;

public class DialogWarningClock extends DialogFragment {

    /**
     * Argument keys are prefixed with the class name, so callers must put their values under these
     * exact constants.
     */
    public static final String PARAM_EXPECTED_BALANCE = DialogWarningClock.class.getName() + ".expectedBlance";
    public static final String PARAM_LAST_CASH_PERIOD = DialogWarningClock.class.getName() + ".lastCashPeriod";
    public static final String PARAM_PAST = DialogWarningClock.class.getName() + ".Past";
    /**
     * Shared by both timestamps so the current time and the last cash period time read the same
     * way.
     */
    private static final String DATE_TIME_FORMAT = "dd.MM.yyy, HH:mm:ss";

    /**
     * Defaults to zero and is replaced only when a balance string is supplied. OK hands this value
     * to openCashPeriod.
     */
    private BigDecimal expectedBalance = BigDecimal.ZERO;
    /**
     * Captured in onCreateDialog so the OK lambda can test and cast the host after the dialog is
     * built.
     */
    private FragmentActivity activity;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_warning_clock, null);

        TextView currentTimeText = view.findViewById(R.id.DialogWarningClockCurrentTimeText);
        TextView lastCloseCaption =  view.findViewById(R.id.DialogWarningClockLastCloseCaption);
        TextView lastOpenCaption =  view.findViewById(R.id.DialogWarningClockLastOpenCaption);
        TextView lastCashPeriodText =  view.findViewById(R.id.DialogWarningLastCashPeriod);
        TextView messageText =  view.findViewById(R.id.DialogWarningClockMessage);

        // The balance arrives as a string and is parsed into a BigDecimal below.
        String openingBalance = getArguments().getString(PARAM_EXPECTED_BALANCE);
        // Bundle.getLong yields 0 when the key is absent.
        Long lastCashPeriod = getArguments().getLong(PARAM_LAST_CASH_PERIOD);
        // Bundle.getBoolean yields false when the key is absent, so a missing flag takes the
        // future branch.
        Boolean past = getArguments().getBoolean(PARAM_PAST);

        activity = getActivity();

        // A string that is not a decimal number makes the BigDecimal constructor throw
        // NumberFormatException.
        if (openingBalance != null)
            expectedBalance = new BigDecimal(openingBalance);

        // Opening a period shows the last-close caption, and a close listener shows the last-open
        // caption. Any other host keeps the visibilities set in the layout.
        if (activity instanceof OpenCashPeriodActivity) {
            lastCloseCaption.setVisibility(View.VISIBLE);
            lastOpenCaption.setVisibility(View.GONE);
        } else if (activity instanceof CloseRegisterDialog.CloseCashPeriodListener) {
            lastCloseCaption.setVisibility(View.GONE);
            lastOpenCaption.setVisibility(View.VISIBLE);
        }

        // A past time picks a host-specific message. A future time uses the same open-future text
        // for every host.
        if (past) {
            if (activity instanceof OpenCashPeriodActivity) {
                messageText.setText(getString(R.string.DialogWarningClockOpenPast));
            } else if (activity instanceof CloseRegisterDialog.CloseCashPeriodListener) {
                messageText.setText(getString(R.string.DialogWarningClockClosePast));
            }
        } else {
            messageText.setText(getString(R.string.DialogWarningClockOpenFuture));
        }

        currentTimeText.setText(getString(R.string.DialogWarningClockText, DateUtils.getInstance().
                formatMillis(DATE_TIME_FORMAT, System.currentTimeMillis())));

        if (lastCashPeriod != null)
            lastCashPeriodText.setText(getString(R.string.DialogWarningClockText, DateUtils.getInstance().
                    formatMillis(DATE_TIME_FORMAT, lastCashPeriod)));

        builder.setView(view)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    dismiss();
                });

        // Only the future case gets OK, so a past warning can only be cancelled. For hosts other
        // than OpenCashPeriodActivity, OK only dismisses.
        if (!past) {
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                if (activity instanceof OpenCashPeriodActivity) {
                    ((OpenCashPeriodActivity) activity).openCashPeriod(expectedBalance);
                }
                dismiss();
            });
        }

        AlertDialog dialog = builder.create();
        // The custom design and title are applied to the built dialog, so this must come after
        // create.
        DialogUtils.setCustomDesignForDialog(getContext(), dialog, getString(R.string.WarningDialogTitle));

        return dialog;
    }
}
