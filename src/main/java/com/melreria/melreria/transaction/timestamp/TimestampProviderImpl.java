/*
 * Picks a transaction's timestamp by comparing the current system time with a timestamp read from
 * the transaction database, and gives the current date from the local clock.
 */
package com.melreria.melreria.transaction.timestamp;

import com.melreria.melreria.cashperiod.db.CashPeriod;
import com.melreria.melreria.cashperiod.db.CashPeriodRepository;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.transaction.model.repository.TransactionRepository;

import org.joda.time.LocalDate;

public class TimestampProviderImpl implements TimestampProvider {
    public TimestampProviderImpl() {
    }

    @Override
    public Long getTimestampForTransaction(Transaction transaction) {
        Long systemCurrentTimeMillis = System.currentTimeMillis();
        Long timestampFromDB = TransactionRepository.getCurrentTimestampFromDB();
        // System time is the fallback. It is returned when the database has no timestamp or when
        // the database value is not closer to the period start.
        if (timestampFromDB != null) {
            CashPeriod cashPeriod = CashPeriodRepository.getById(transaction.getCashPeriodId());
            // Prefer whichever timestamp lies closer to the start of the cash period
            Long dbTransactionDifference = Math.abs(timestampFromDB - cashPeriod.getPeriodFromIncl());
            Long currentTimeTransactionDifference = Math.abs(systemCurrentTimeMillis - cashPeriod.getPeriodFromIncl());
            // The strict comparison sends ties to system time. For example, with a period starting
            // at 1000, a database value of 1200 and a system time of 5000, the differences are 200
            // and 3800, so the database value is chosen.
            if ( dbTransactionDifference < currentTimeTransactionDifference) {
                return timestampFromDB;
            }
        }
        return systemCurrentTimeMillis;
    }

    @Override
    public LocalDate now() {
        return LocalDate.now();
    }
}
