/*
 * Abstracts how a transaction's timestamp and the current date are obtained.
 */
package com.melreria.melreria.transaction.timestamp;

import com.melreria.melreria.transaction.model.data.transaction.Transaction;

import org.joda.time.LocalDate;

public interface TimestampProvider {
    Long getTimestampForTransaction(Transaction transaction);
    LocalDate now();
}
