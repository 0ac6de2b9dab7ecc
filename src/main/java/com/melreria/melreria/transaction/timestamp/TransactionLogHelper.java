/*
 * Reports transactions whose timestamps lie far from the batch mean to the remote crash exception
 * handler. Each outlier becomes a TransactionTimestampException whose message holds the
 * transaction as JSON together with the expected timestamp.
 */
package com.melreria.melreria.transaction.timestamp;

import com.google.gson.Gson;
import com.melreria.melreria.RemoteCrashExceptionHandler;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;

import java.util.Collection;
import java.util.concurrent.TimeUnit;

public class TransactionLogHelper {

    private RemoteCrashExceptionHandler remoteExceptionHandler;

    public TransactionLogHelper(RemoteCrashExceptionHandler remoteExceptionHandler) {
        this.remoteExceptionHandler = remoteExceptionHandler;
    }

    public void log(Collection<Transaction> transactions) {
        // Returning early on an empty collection also keeps calculateMean from dividing by zero.
        if (transactions.size() ==0){
            return;
        }
        long averageTimestamp = calculateMean(transactions);
        // The window is three days on each side of the mean. A timestamp exactly on either bound
        // is also reported, because both tests include equality.
        long max = averageTimestamp + TimeUnit.DAYS.toMillis(3);
        long min = averageTimestamp - TimeUnit.DAYS.toMillis(3);

        for (Transaction transaction : transactions) {
            if (transaction.getTransactionTimestamp() >= max || transaction.getTransactionTimestamp() <= min) {
                log(transaction, averageTimestamp);
            }
        }
    }

    /**
     * Can also be called directly to report one transaction against any expected value.
     */
    public void log(Transaction transaction, long expectedTimestamp) {
        Exception e = getTimestampExceptionForTransaction(transaction, expectedTimestamp);
        remoteExceptionHandler.report(e);
    }

    private long calculateMean(Collection<Transaction> transactions) {
        long timestampSum = 0;
        for (Transaction t: transactions) {
            timestampSum += t.getTransactionTimestamp();
        }

        // Integer division drops any fraction, so the mean of 10 and 13 is 11.
        return timestampSum / transactions.size();
    }

    private Exception getTimestampExceptionForTransaction(Transaction transaction, long expectedTimestamp) {
        // Serializing with Gson puts the transaction's fields into the message.
        String transactionString = new Gson().toJson(transaction);
        String message = transactionString + ", Expected timestamp: " + expectedTimestamp;
        return new TransactionTimestampException(message);
    }


}
