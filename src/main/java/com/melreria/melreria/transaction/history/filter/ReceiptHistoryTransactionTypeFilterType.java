/*
 * Lists the transaction-type choices for the receipt history filter. Each constant is paired with
 * a string resource id that the spinner adapter reads through getDisplayNameId.
 */
package com.melreria.melreria.transaction.history.filter;

import com.melreria.melreria.R;
import com.melreria.melreria.transaction.history.TransactionHistorySpinnerAdapter;

public enum ReceiptHistoryTransactionTypeFilterType implements TransactionHistorySpinnerAdapter.TransactionHistoryItem {
    /**
     * ALL is labelled with the no-selection string rather than the name of a transaction type.
     */
    ALL(R.string.TransactionTypeNoSelection),
    SELL(R.string.TransactionTypeDisplayNameSell),
    RETURN(R.string.TransactionTypeDisplayNameReturn),
    CANCEL(R.string.TransactionTypeDisplayNameCancel),
    CHANGE_EXPENSE(R.string.TransactionTypeDisplayNameChangeExpense),
    CHANGE_DEPOSIT(R.string.TransactionTypeDisplayNameChangeDeposit),
    PRIVATE_EXPENSE(R.string.TransactionTypeDisplayNamePrivateExpense),
    PRIVATE_DEPOSIT(R.string.TransactionTypeDisplayNamePrivateDeposit),
    CASH_EXPENSE(R.string.TransactionTypeDisplayNameChashExpense),
    BANK_DEPOSIT(R.string.TransactionTypeDisplayNameBankDeposit),
    BANK_EXPENSE(R.string.TransactionTypeDisplayNameBankExpense),
    CASH_DIFFERENCE(R.string.TransactionTypeDisplayNameChashDifference),
    INVOICE_DOWN_PAYMENT(R.string.InvoiceDownPayment);


    /**
     * This field is not final, unlike the one in the date filter enum, but only the constructor
     * assigns it, so each constant's label id stays fixed.
     */
    private int displayNameId;


    ReceiptHistoryTransactionTypeFilterType(int displayNameId) {
        this.displayNameId = displayNameId;
    }


    @Override
    public int getDisplayNameId() {
        return displayNameId;
    }
}
