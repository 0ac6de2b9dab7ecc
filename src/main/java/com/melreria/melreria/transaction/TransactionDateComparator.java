package com.melreria.melreria.transaction;

import com.melreria.melreria.transaction.model.data.transaction.Transaction;

import java.util.Comparator;

/**
 * This is comparator for transaction dates,
 * so that we can sort an array of transactions by reverse date order (newest first).
 */
public class TransactionDateComparator implements Comparator<Transaction> {

    /**
     * Orders newest first. Null transactions and those without a timestamp sort after all
     * timestamped ones, and two such entries compare as equal.
     */
    @Override
    public int compare(final Transaction o1, final Transaction o2) {
        final int result;

        if ((o1 == null
                || o1.getTransactionTimestamp() == null)
                && (o2 == null || o2.getTransactionTimestamp() == null)) {
            // Neither has a timestamp
            result = 0;
        } else if (o1 == null
                || o1.getTransactionTimestamp() == null) {
            // o1 has no timestamp
            result = 1;
        } else if (o2 == null || o2.getTransactionTimestamp() == null) {
            // o2 has no timestamp
            result = -1;
        } else {
            // Both dates are valid,
            // so we compare them.
            // Older dates are smaller,
            // but we need newer elements first,
            // therefore we compare o2 to o1 instead of the other way round
            result = o2.getTransactionTimestamp().compareTo(o1.getTransactionTimestamp());
        }
        return result;
    }
}
