/*
 * Asks the user to confirm closing the register. On the save button it hands a balance and an
 * optional CashCountReport to the hosting activity. createDialog stores both values in the
 * fragment's arguments, and onCreateDialog reads them back. The host must implement
 * CloseCashPeriodListener, which onAttach checks when the fragment is attached.
 */
package com.melreria.melreria.cashperiod.close_register;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.melreria.melreria.R;
import com.melreria.melreria.cashperiod.report.CashCountReport;

import java.math.BigDecimal;

public class CloseRegisterDialog extends DialogFragment {

    /**
     * Keys are prefixed with the class name so they cannot clash with other keys in the same
     * arguments Bundle.
     */
    private final static String PARAM_BALANCE = CloseRegisterDialog.class.getName() + ".Balance";
    private final static String PARAM_CASH_COUNT_REPORT = CloseRegisterDialog.class.getName() + ".CashCountReport";

    private CloseCashPeriodListener closeCashPeriodListener;

    /**
     * Use this instead of the constructor. The values go into the arguments Bundle, which the
     * framework restores when the fragment is recreated, whereas plain fields would be lost. Both
     * values are stored as Serializable, and a null report is stored as null.
     */
    static CloseRegisterDialog createDialog(BigDecimal balance, @Nullable CashCountReport cashCountReport) {
        CloseRegisterDialog cashCountingDialog = new CloseRegisterDialog();

        Bundle arguments = new Bundle();
        arguments.putSerializable(PARAM_BALANCE, balance);
        arguments.putSerializable(PARAM_CASH_COUNT_REPORT, cashCountReport);

        cashCountingDialog.setArguments(arguments);

        return cashCountingDialog;
    }

    /**
     * Unchecked generic cast. It returns null when there are no arguments or the key holds null,
     * and a mismatched type surfaces as a ClassCastException where the caller assigns the result.
     */
    private <T> T getSerializableOrNull(String key) {
        if(getArguments() != null) {
            return (T) getArguments().getSerializable(key);
        }
        return null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        // Get the layout inflater
        View rootView = requireActivity().getLayoutInflater().inflate(R.layout.dialog_close_register, null);

        // The balance is required: requireArguments throws IllegalStateException when no arguments
        // were set. The report, by contrast, is read leniently and may be null.
        BigDecimal balance = (BigDecimal) requireArguments().getSerializable(PARAM_BALANCE);
        CashCountReport cashCountReport = getSerializableOrNull(PARAM_CASH_COUNT_REPORT);

        TextView messageTextView = rootView.findViewById(R.id.closeRegisterDialogText);
        messageTextView.setText(getString(R.string.closeTheCashRegisterQuestion));
        rootView.findViewById(R.id.dialogCancelButton).setOnClickListener(v -> dismiss());
        rootView.findViewById(R.id.dialogSaveButton).setOnClickListener(v -> {
            // The listener was set in onAttach, which runs before onCreateDialog, so it is
            // non-null when this click fires.
            closeCashPeriodListener.closeCashPeriod(balance, cashCountReport);
            dismiss();
        });
        return builder.setView(rootView)
                .create();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Fails at attach time with a message naming the host, rather than leaving a bare cast
        // error for later.
        try {
            closeCashPeriodListener = (CloseCashPeriodListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " does not implement " + CloseCashPeriodListener.class.getSimpleName());
        }
    }

    public interface CloseCashPeriodListener {
        void closeCashPeriod(BigDecimal balance, @Nullable CashCountReport cashCountReport);
    }
}
