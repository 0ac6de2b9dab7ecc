/*
 * Enumerates the kinds of transaction, each carrying a display-name resource, a sign multiplier of
 * plus or minus one and an icon resource. Fixed EnumSets group the constants into categories such
 * as manual, taxable, cash-ledger relevant, cancelable, printable and returnable, and static
 * getters hand out those sets. A cache keyed by upper-cased name, filled once in the static
 * initializer, turns stored type names back into constants without regard to case. Table and
 * column name constants and a settable display-name string sit beside these.
 */
package com.melreria.melreria.transaction.model.data.type;

import androidx.annotation.NonNull;

import com.melreria.melreria.R;

import java.math.BigDecimal;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public enum TransactionType {

    /**
     * Each constant passes a display-name string id, a multiplier and an icon drawable id; the
     * multiplier is ONE or ONE.negate(), giving the sign its amounts take.
     */
    SELL(R.string.TransactionTypeDisplayNameSell, BigDecimal.ONE, R.drawable.ic_transaction_type_sell),
    RETURN(R.string.TransactionTypeDisplayNameReturn, BigDecimal.ONE.negate(), R.drawable.ic_transaction_type_return),
    CANCEL(R.string.TransactionTypeDisplayNameCancel, BigDecimal.ONE.negate(), R.drawable.ic_transaction_type_cancel),
    CHANGE_EXPENSE(R.string.TransactionTypeDisplayNameChangeExpense, BigDecimal.ONE.negate(), R.drawable.ic_transaction_type_change_expense),
    CHANGE_DEPOSIT(R.string.TransactionTypeDisplayNameChangeDeposit, BigDecimal.ONE, R.drawable.ic_transaction_type_change_deposit),
    PRIVATE_EXPENSE(R.string.TransactionTypeDisplayNamePrivateExpense, BigDecimal.ONE.negate(), R.drawable.ic_transaction_type_private_expense),
    PRIVATE_DEPOSIT(R.string.TransactionTypeDisplayNamePrivateDeposit, BigDecimal.ONE, R.drawable.ic_transaction_type_private_deposit),
    CASH_EXPENSE(R.string.TransactionTypeDisplayNameChashExpense, BigDecimal.ONE.negate(), R.drawable.ic_transaction_type_cash_expense),
    BANK_DEPOSIT(R.string.TransactionTypeDisplayNameBankDeposit, BigDecimal.ONE.negate(), R.drawable.ic_transaction_type_bank_deposit),
    BANK_EXPENSE(R.string.TransactionTypeDisplayNameBankExpense, BigDecimal.ONE, R.drawable.ic_transaction_type_bank_expense),
    CASH_DIFFERENCE(R.string.TransactionTypeDisplayNameChashDifference, BigDecimal.ONE, R.drawable.ic_transaction_type_cash_difference),
    INVOICE_DOWN_PAYMENT(R.string.InvoiceDownPayment, BigDecimal.ONE, R.drawable.ic_invoice_down_payment);


    /**
     * CASH_DIFFERENCE belongs to none of the category sets below, so every membership test on it
     * yields false.
     */
    private static final Set<TransactionType> MANUAL_TRANSACTION_TYPES = EnumSet.of(TransactionType.CHANGE_EXPENSE,
            TransactionType.CHANGE_DEPOSIT,
            TransactionType.PRIVATE_EXPENSE,
            TransactionType.PRIVATE_DEPOSIT,
            TransactionType.CASH_EXPENSE,
            TransactionType.BANK_DEPOSIT,
            TransactionType.BANK_EXPENSE,
            TransactionType.INVOICE_DOWN_PAYMENT);

    /**
     * Only SELL, RETURN, CANCEL and CASH_EXPENSE count as taxable.
     */
    private static final Set<TransactionType> TAXABLE_TRANSACTION_TYPES = EnumSet.of(SELL, RETURN, CANCEL, CASH_EXPENSE);
    private static final Set<TransactionType> CASH_LEDGER_RELEVANT_TRANSACTION_TYPES = EnumSet.of(SELL, RETURN, CANCEL, PRIVATE_DEPOSIT, PRIVATE_EXPENSE, CHANGE_DEPOSIT, CHANGE_EXPENSE, CASH_EXPENSE, BANK_DEPOSIT, BANK_EXPENSE, INVOICE_DOWN_PAYMENT);
    private static final Set<TransactionType> CASH_LEDGER_SPECIAL_TRANSACTION_EXPENSE_TYPES = EnumSet.of(BANK_DEPOSIT, CHANGE_EXPENSE, PRIVATE_EXPENSE, CASH_EXPENSE);
    /**
     * CANCEL and INVOICE_DOWN_PAYMENT are left out, so neither counts as cancelable, while both
     * are printable.
     */
    private static final Set<TransactionType> CANCELABLE_TRANSACTION_TYPES = EnumSet.of(SELL, RETURN, PRIVATE_DEPOSIT, PRIVATE_EXPENSE, CHANGE_DEPOSIT, CHANGE_EXPENSE, CASH_EXPENSE, BANK_DEPOSIT, BANK_EXPENSE);
    private static final Set<TransactionType> PRINTABLE_TRANSACTION_TYPES = EnumSet.of(SELL, RETURN, PRIVATE_DEPOSIT, PRIVATE_EXPENSE, CHANGE_DEPOSIT, CHANGE_EXPENSE, CASH_EXPENSE, BANK_DEPOSIT, BANK_EXPENSE, CANCEL, INVOICE_DOWN_PAYMENT);
    private static final Set<TransactionType> RETURNABLE_TRANSACTION_TYPES = EnumSet.of(SELL);
    /**
     * Same members as the manual set plus RETURN.
     */
    private static final Set<TransactionType> NON_SIDECART_TYPES = EnumSet.of(TransactionType.CHANGE_EXPENSE,
            TransactionType.CHANGE_DEPOSIT,
            TransactionType.PRIVATE_EXPENSE,
            TransactionType.PRIVATE_DEPOSIT,
            TransactionType.CASH_EXPENSE,
            TransactionType.BANK_DEPOSIT,
            TransactionType.BANK_EXPENSE,
            TransactionType.INVOICE_DOWN_PAYMENT,
            TransactionType.RETURN);
    /**
     * The withdrawal and deposit sets split the manual types, except INVOICE_DOWN_PAYMENT, which
     * is in neither.
     */
    private static final Set<TransactionType> MANUAL_TRANSACTION_FLOAT_DISCREPANCY_WITHDRAWAL_TYPES = EnumSet.of(CHANGE_EXPENSE, PRIVATE_EXPENSE, CASH_EXPENSE, BANK_DEPOSIT);
    private static final Set<TransactionType> MANUAL_TRANSACTION_FLOAT_DISCREPANCY_DEPOSIT_TYPES = EnumSet.of(CHANGE_DEPOSIT, PRIVATE_DEPOSIT, BANK_EXPENSE);

    /**
     * Names of the table and columns where transaction types are stored by name.
     */
    public static final String TABLE_NAME = "transaction_types";
    public static final String COLUMN_NAME = "tt_name";
    public static final String COLUMN_DISPLAY_NAME = "tt_display_name";

    /**
     * Filled only in the static initializer below and read only by getByNameOrNull.
     */
    private static final Map<String, TransactionType> CACHE = new HashMap<>();

    static {
        for (TransactionType value : TransactionType.values()) {
            // Locale.US keeps upper-casing independent of the device locale, whose case rules for
            // some letters differ.
            CACHE.put(value.name().toUpperCase(Locale.US), value);
        }
    }

    private final BigDecimal multiplicator;
    private final int displayNameId;
    private final int iconId;
    /**
     * Not final and null until setDisplayName is called; because each constant is a single shared
     * instance, setting it changes the value seen everywhere.
     */
    private String displayName;

    TransactionType(int displayNameId, BigDecimal multiplicator, int iconId) {
        this.displayNameId = displayNameId;
        this.iconId = iconId;
        this.multiplicator = multiplicator;
    }

    /**
     * These getters return the shared set itself rather than a copy, so all callers see the same
     * instance.
     */
    public static Set<TransactionType> getNonSideCartTransactionTypes() {
        return NON_SIDECART_TYPES;
    }

    public static Set<TransactionType> getManualTransactionTypes() {
        return MANUAL_TRANSACTION_TYPES;
    }

    public static Set<TransactionType> getCashLedgerSpecialTransactionExpenseTypes() {
        return CASH_LEDGER_SPECIAL_TRANSACTION_EXPENSE_TYPES;
    }

    public static Set<TransactionType> getTaxableTransactionTypes() {
        return TAXABLE_TRANSACTION_TYPES;
    }

    public static Set<TransactionType> getCashLedgerRelevantTransactionTypes() {
        return CASH_LEDGER_RELEVANT_TRANSACTION_TYPES;
    }

    public static Set<TransactionType> getCancelableTransactionTypes() {
        return CANCELABLE_TRANSACTION_TYPES;
    }

    public static Set<TransactionType> getPrintableTransactionTypes() {
        return PRINTABLE_TRANSACTION_TYPES;
    }

    public static Set<TransactionType> getReturnableTransactionTypes() {
        return RETURNABLE_TRANSACTION_TYPES;
    }

    public static Set<TransactionType> getManualTransactionFloatDiscrepancyWithdrawalTypes() {
        return MANUAL_TRANSACTION_FLOAT_DISCREPANCY_WITHDRAWAL_TYPES;
    }

    public static Set<TransactionType> getManualTransactionFloatDiscrepancyDepositTypes() {
        return MANUAL_TRANSACTION_FLOAT_DISCREPANCY_DEPOSIT_TYPES;
    }

    @NonNull
    @Override
    public String toString() {
        // Returns the constant name, which is the key form used by the cache, so
        // getByNameOrNull(type.toString()) gives back the same constant.
        return name();
    }

    /**
     * Multiply an amount by this to sign it, e.g. 10 for a RETURN becomes -10 and for a SELL stays
     * 10.
     */
    public BigDecimal getMultiplicator() {
        return multiplicator;
    }

    /**
     * Matching ignores case because the query is upper-cased like the keys, so "sell" gives SELL;
     * a null name is looked up as an empty key instead of throwing, and unknown names give null.
     */
    public static TransactionType getByNameOrNull(String type) {
        return CACHE.get(type == null ? "" : type.toUpperCase(Locale.US));
    }

    public int getDisplayNameId() {
        return displayNameId;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Stores a resolved text for the name; getDisplayNameId only supplies the resource id.
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
