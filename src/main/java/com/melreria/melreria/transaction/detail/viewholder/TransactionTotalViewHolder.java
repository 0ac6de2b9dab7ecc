/*
 * Fills the totals section of the transaction detail screen: the basket note, the discounted gross
 * price and the basket discount row. bindViews must run before fill. The price comes from
 * TransactionDiscountCalculations, and the discount amount comes from the transaction's absolute
 * basket discount, rounded and shown as a negative value.
 */
package com.melreria.melreria.transaction.detail.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melreria.melreria.R;
import com.melreria.melreria.commons.calculations.Rounding;
import com.melreria.melreria.commons.utils.LocaLocale;
import com.melreria.melreria.extensions.BigDecimalExtensionsKt;
import com.melreria.melreria.transaction.calculations.transaction_calculations.TransactionDiscountCalculations;
import com.melreria.melreria.transaction.detail.TransactionDetailActivity;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;

public class TransactionTotalViewHolder {

    TextView noteTitle;
    TextView noteText;
    TextView price;
    TextView discountLabel;
    TextView discountAmount;

    /**
     * A localized label shown after the percentage value, not a number.
     */
    String discountPercent;

    public void bindViews(TransactionDetailActivity activity) {
        noteTitle = activity.findViewById(R.id.TransactionDetailBasketNoteTitle);
        noteText = activity.findViewById(R.id.TransactionDetailBasketNoteText);
        price = activity.findViewById(R.id.TransactionDetailPrice);
        discountLabel = activity.findViewById(R.id.TransactionDetailBasketDiscountLabel);
        discountAmount = activity.findViewById(R.id.TransactionDetailBasketDiscount);
        discountPercent = activity.getString(R.string.TransactionDetailBasketDiscountPercent);
    }

    /**
     * An empty or null note hides both the note title and the note text. The price is the
     * discounted gross price formatted as money.
     */
    public void fill(Transaction transaction) {
        TransactionDiscountCalculations calculations = new TransactionDiscountCalculations(transaction);
        Rounding rounding = new Rounding();

        if (!TextUtils.isEmpty(transaction.getNote())) {
            noteText.setText(transaction.getNote());
        } else {
            noteTitle.setVisibility(View.GONE);
            noteText.setVisibility(View.GONE);
        }

        price.setText(LocaLocale.moneyAsString(calculations.getDiscountedGrossPrice()));


        // The discount row shows whenever the absolute discount is not zero. Its label is the
        // formatted percent followed by the label text. The amount is rounded, negated and passed
        // as a double, so an absolute discount of 5.00 is shown as the money string for -5.00.
        if (!BigDecimalExtensionsKt.equalToZero(transaction.getBasketDiscountAbsolute())) {
            discountLabel.setText(String.format("%s %s", LocaLocale.percentageAsString(transaction.getBasketDiscountPercent()), discountPercent));
            discountAmount.setText(LocaLocale.moneyAsString(
                    rounding.round(
                            transaction.getBasketDiscountAbsolute()
                    ).negate().doubleValue()
            ));
        } else {
            discountLabel.setVisibility(View.GONE);
            discountAmount.setVisibility(View.GONE);
        }

    }
}
