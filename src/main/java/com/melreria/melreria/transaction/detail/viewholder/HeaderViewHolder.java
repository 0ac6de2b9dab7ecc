/*
 * Fills the header of the transaction detail screen. It shows the receipt number, the cash
 * register name, the date and time, a reference number and a comma-separated summary of payment
 * kinds, and it controls the floating action menu. bindViews must run before fill, because fill
 * writes into the views and prefixes the labels that bindViews caches. The payment summary is
 * built from flags, set first from the transaction's payments and then from its items, and each
 * flag contributes its display name once in a fixed order.
 */
package com.melreria.melreria.transaction.detail.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melreria.melreria.R;
import com.melreria.melreria.cashregister.model.data.CashRegister;
import com.melreria.melreria.cashregister.model.repository.CashRegisterRepository;
import com.melreria.melreria.commons.utils.DateUtils;
import com.melreria.melreria.payment.PaymentType;
import com.melreria.melreria.transaction.detail.TransactionDetailActivity;
import com.melreria.melreria.transaction.detail.strategy.FabStrategy;
import com.melreria.melreria.transaction.model.data.item.TransactionItem;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.transaction.model.data.type.TransactionType;
import com.melreria.melreria.view_components.TransactionDetailFabMenu;

import java.util.Locale;

public class HeaderViewHolder {

    /**
     * Patterns passed to DateUtils.formatMillis together with the transaction timestamp.
     */
    private static final String DATE_FORMAT = "dd.MM.yyy";
    private static final String TIME_FORMAT = "HH:mm";

    TextView bonNumber;
    TextView register;
    TextView date;
    TextView time;
    TextView paymentType;
    TextView referenceNumberTextView;

    TransactionDetailFabMenu fabMenu;

    /**
     * Localized prefixes read once in bindViews and prepended to the values in fill.
     */
    String bonNumberLabel;
    String registerLabel;
    String referenceNumberLabel;
    String paymentTypeLabel;

    public void bindViews(final TransactionDetailActivity activity) {
        bonNumber = activity.findViewById(R.id.TransactionDetailBonNrLabel);
        register = activity.findViewById(R.id.TransactionDetailRegisterLabel);
        fabMenu = activity.findViewById(R.id.TransactionDetailFabMenu);
        date = activity.findViewById(R.id.TransactionDetailDate);
        time = activity.findViewById(R.id.TransactionDetailTime);
        referenceNumberTextView = activity.findViewById(R.id.TransactionDetailReferenceNumber);
        paymentType = activity.findViewById(R.id.TransactionDetailPaymentType);

        bonNumberLabel = activity.getString(R.string.TransactionDetailNr);
        registerLabel = activity.getString(R.string.TransactionDetailRegister);
        referenceNumberLabel = activity.getString(R.string.TransactionDetailReferenceNr);
        paymentTypeLabel = activity.getString(R.string.TransactionDetailPaymentType);
    }

    /**
     * Needs bindViews to have run. The reference number depends on the transaction type and on
     * whether an original transaction was given. Each payment kind appears at most once in the
     * summary, however many payments of that kind exist.
     */
    public void fill(Context context, final Transaction transaction, Transaction originalTransaction) {
        bonNumber.setText(String.format("%s #%s", bonNumberLabel, transaction.getReceiptNumber().toString()));

        CashRegister cashRegister = CashRegisterRepository.getById(transaction.getCashRegisterId());
        register.setText(String.format("%s %s", registerLabel, cashRegister.getCashRegisterName()));
        String dateText = DateUtils.getInstance().formatMillis(DATE_FORMAT, transaction.getTransactionTimestamp());
        String timeText = DateUtils.getInstance().formatMillis(TIME_FORMAT, transaction.getTransactionTimestamp());
        date.setText(dateText);
        time.setText(timeText);

        handleReferenceNumberTextDependOnTransactionType(transaction, originalTransaction);

        boolean hasCashPayment = false;
        boolean hasEcPayment = false;
        boolean hasCreditCardPayment = false;
        boolean hasVoucherPayment = false;
        boolean hasCreditPayment = false;
        boolean hasInvoicePayment = false;

        // Each payment sets at most one flag. Payment types other than the five checked here leave
        // every flag unchanged, and no payment sets the credit flag.
        for (TransactionPayment paymentOption : transaction.getTransactionPayments().getAllPayments()) {
            if (paymentOption.getPaymentType() == PaymentType.CASH) {
                hasCashPayment = true;
            } else if (paymentOption.getPaymentType() == PaymentType.EC_CARD) {
                hasEcPayment = true;
            } else if (paymentOption.getPaymentType() == PaymentType.CREDIT_CARD) {
                hasCreditCardPayment = true;
            } else if (paymentOption.getPaymentType() == PaymentType.VOUCHER) {
                hasVoucherPayment = true;
            } else if (paymentOption.getPaymentType() == PaymentType.INVOICE) {
                hasInvoicePayment = true;
            }
        }

        // Items can add kinds the payment list lacks. Voucher redemptions, and voucher sales in a
        // cancel or return, mark a voucher. Credit redemptions mark credit, the only way that flag
        // becomes true.
        for (TransactionItem item : transaction.getTransactionItemsById().values()) {
            if (item.isVoucherRedemption()) {
                hasVoucherPayment = true;
            } else if (item.isCreditRedemption()) {
                hasCreditPayment = true;
            } else if (item.isVoucherSaleType() && transaction.isTransactionTypeCancelOrReturn()) {
                hasVoucherPayment = true;
            }
        }
        // Names are appended in the order cash, EC card, credit card, voucher, credit. A separator
        // follows a name only when a later kind in that list is present, so with cash and voucher
        // only, the text becomes "<cash>, <voucher>".
        String text = "";
        if (hasCashPayment) {
            text += context.getString(PaymentType.CASH.getDisplayNameId());
            if (hasEcPayment) {
                text += ", ";
            } else if (hasCreditCardPayment) {
                text += ", ";
            } else if (hasVoucherPayment) {
                text += ", ";
            } else if (hasCreditPayment) {
                text += ", ";
            }
        }
        if (hasEcPayment) {
            text += context.getString(PaymentType.EC_CARD.getDisplayNameId());
            if (hasCreditCardPayment) {
                text += ", ";
            } else if (hasVoucherPayment) {
                text += ", ";
            } else if (hasCreditPayment) {
                text += ", ";
            }
        }
        if (hasCreditCardPayment) {
            text += context.getString(PaymentType.CREDIT_CARD.getDisplayNameId());
            if (hasVoucherPayment) {
                text += ", ";
            } else if (hasCreditPayment) {
                text += ", ";
            }
        }
        if (hasVoucherPayment) {
            text += context.getString(PaymentType.VOUCHER.getDisplayNameId());
            if (hasCreditPayment) {
                text += ", ";
            }
        }
        if (hasCreditPayment) {
            text += context.getString(PaymentType.CREDIT.getDisplayNameId());
        }

        // Invoice adds its own leading separator only when text already exists, so an invoice-only
        // transaction shows just the invoice name. Cash plus invoice gives "<cash>, <invoice>".
        if (hasInvoicePayment) {
            if (!text.isEmpty()) {
                text += ", ";
            }
            text += context.getString(PaymentType.INVOICE.getDisplayNameId());
        }

        // With no payment kinds at all, the label is followed by a single space.
        paymentType.setText(String.format("%s %s", paymentTypeLabel, text));
    }

    /**
     * For a cancel or return with a known original, this shows the original's receipt number: a
     * return #57 of receipt #42 shows 42. Every other case shows the transaction's own receipt
     * number.
     */
    private void handleReferenceNumberTextDependOnTransactionType(Transaction transaction, Transaction originalTransaction) {
        Long referenceNumber;
        if ((transaction.getTransactionType() == TransactionType.CANCEL || transaction.getTransactionType() == TransactionType.RETURN)
                && originalTransaction != null) {
            referenceNumber = originalTransaction.getReceiptNumber();
        } else {
            referenceNumber = transaction.getReceiptNumber();
        }
        referenceNumberTextView.setText(String.format(Locale.getDefault(), "%s %d", referenceNumberLabel, referenceNumber));
    }

    /**
     * Shows or removes the floating action menu; GONE also frees its layout space.
     */
    public void showFab(boolean show) {
        fabMenu.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Passes the strategy straight to the menu view.
     */
    public void setFabStrategy(FabStrategy fabStrategy) {
        fabMenu.setFabStrategy(fabStrategy);
    }
}
