/*
 * Checked exception carrying a message, used to report a transaction whose timestamp is far from
 * the expected one.
 */
package com.melreria.melreria.transaction.timestamp;

public class TransactionTimestampException extends Exception {

    public TransactionTimestampException(String message) {
        super(message);
    }
}
