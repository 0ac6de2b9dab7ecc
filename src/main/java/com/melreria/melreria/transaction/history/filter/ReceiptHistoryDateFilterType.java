/*
 * Lists the date-range choices for the receipt history filter. Each constant carries a string
 * resource id, which the spinner adapter interface reads through getDisplayNameId. toString
 * returns the constant name, not the localized label.
 */
package com.melreria.melreria.transaction.history.filter;

import com.melreria.melreria.R;
import com.melreria.melreria.transaction.history.TransactionHistorySpinnerAdapter;

public enum ReceiptHistoryDateFilterType implements TransactionHistorySpinnerAdapter.TransactionHistoryItem {
    FREE_RANGE(R.string.ReceiptHistoryDateFilterFree),
    TODAY(R.string.ReceiptHistoryDateFilterToday),
    YESTERDAY(R.string.ReceiptHistoryDateFilterYesterday),
    LAST_WEEK(R.string.ReceiptHistoryDateFilterLastWeek);


    private final int nameId;


    ReceiptHistoryDateFilterType(int nameId) {
        this.nameId = nameId;
    }


    @Override
    public String toString() {
        return name();
    }

    @Override
    public int getDisplayNameId() {
        return nameId;
    }
}
