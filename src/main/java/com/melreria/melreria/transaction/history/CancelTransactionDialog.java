/*
 * Asks the user to confirm cancelling one transaction, with an optional note, and forwards the
 * cancel to the hosting activity. When OK is pressed, it reads the transaction id from the
 * fragment arguments and looks up that transaction's first cash payment. If the cash recycler is
 * allowed and enabled and the cash amount is non-zero, it first runs a recycler operation for the
 * absolute amount. Only on that operation's success callback is the cancel forwarded, together
 * with the recycler's operation id. Otherwise the cancel is forwarded straight away with no refund
 * information.
 */
package com.melreria.melreria.transaction.history;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.melreria.melreria.R;
import com.melreria.melreria.cash_recycler.CashRecyclerService;
import com.melreria.melreria.extensions.BigDecimalExtensionsKt;
import com.melreria.melreria.payment.PaymentProvider;
import com.melreria.melreria.payment.PaymentType;
import com.melreria.melreria.transaction.checkout.cash.CashRecyclerDialog;
import com.melreria.melreria.transaction.checkout.cash.CashRecyclerListener;
import com.melreria.melreria.transaction.checkout.cash.CashRecyclerOp;
import com.melreria.melreria.transaction.checkout.cash.CashRecyclerOperationFailedException;
import com.melreria.melreria.transaction.confirmation.ActivityConfirmation;
import com.melreria.melreria.transaction.detail.TransactionDetailActivity;
import com.melreria.melreria.transaction.model.data.payments.RefundTransactionInformation;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;
import com.melreria.melreria.transaction.model.repository.TransactionRepository;

import java.math.BigDecimal;

public class CancelTransactionDialog extends DialogFragment
{
    /**
     * Argument key under which callers supply the id of the transaction to cancel; the class-name
     * prefix keeps it distinct from other argument keys.
     */
    public static final String PARAM_TRANSACTION_ID = CancelTransactionDialog.class.getName() + ".TransactionId";

    private TextView note;
    /**
     * Set only when OK is pressed. It is read later by cancelTransaction, which may run from the
     * recycler callback after the click handler has returned.
     */
    private String transactionId;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        View v = requireActivity().getLayoutInflater().inflate(R.layout.cancel_transaction_dialog,null);
        note = v.findViewById(R.id.CancelDialogNote);
        Button cancelButton = v.findViewById(R.id.CancelDialogCancelButton);
        cancelButton.setOnClickListener(view -> dismiss());
        Button okButton = v.findViewById(R.id.CancelDialogOkButton);
        okButton.setOnClickListener(view -> {
            final FragmentActivity activity = requireActivity();
            final Bundle arguments = getArguments();
            transactionId = arguments.getString(PARAM_TRANSACTION_ID);
            final TransactionPayment payment = TransactionRepository.getById(transactionId).getTransactionPayments().getFirstPayment(PaymentType.CASH);
            // A missing cash payment or a null amount counts as zero, which skips the recycler
            // path.
            final BigDecimal amount = payment != null && payment.getAmount() != null ? payment.getAmount() : BigDecimal.ZERO;

            // The sign of the amount picks the direction. For example, a cash payment of -5.00
            // runs a PAYMENT of 5.00, while 5.00 runs a REFUND of 5.00; the recycler always
            // receives the absolute value.
            if (cashRecyclerEnabled() && !BigDecimalExtensionsKt.equalToZero(amount)) {
                CashRecyclerDialog.operation(activity,
                        BigDecimalExtensionsKt.lessThanZero(amount) ? CashRecyclerOp.PAYMENT : CashRecyclerOp.REFUND,
                        amount.abs(),
                        getCashRecyclerListener()
                ).show();
            } else {
                // No recycler operation took place, so the cancel carries null refund information.
                cancelTransaction(null);
            }
        });
        builder.setView(v).setMessage(R.string.CancelTransactionQuestion);
        return builder.create();
    }

    /**
     * On success, the recycler's operation id is wrapped with PaymentProvider.CASH_RECYCLER as the
     * refund information for the cancel. On failure nothing is forwarded and dismiss() is not
     * called.
     */
    private CashRecyclerListener getCashRecyclerListener() {
        return new CashRecyclerListener() {
            @Override
            public void successfullyFinished(String opId, BigDecimal amount, BigDecimal contributionAmount) {
                cancelTransaction(new RefundTransactionInformation(PaymentProvider.CASH_RECYCLER, opId));
            }

            @Override
            public void errorNotFinished(CashRecyclerOperationFailedException exception) {}
        };
    }

    private void cancelTransaction(RefundTransactionInformation refundTransactionInformation) {
        final FragmentActivity activity = requireActivity();
        // The note is trimmed before forwarding. An activity of any other type receives nothing,
        // and the dialog simply closes.
        if (activity instanceof ActivityConfirmation) {
            ((ActivityConfirmation)activity).cancelTransaction(transactionId, note.getText().toString().trim(), refundTransactionInformation);
        } else if (activity instanceof TransactionDetailActivity) {
            ((TransactionDetailActivity)activity).cancelTransaction(transactionId,note.getText().toString().trim(), refundTransactionInformation);
        }
        // Runs after either branch, so the dialog closes whether or not a host received the
        // cancel.
        dismiss();
    }

    private boolean cashRecyclerEnabled() {
        // Both checks must pass; a recycler that is allowed but not enabled is bypassed, and the
        // cancel goes straight through.
        CashRecyclerService instance = CashRecyclerService.getInstance();
        return instance.isAllowed() && instance.isEnabled();
    }
}
