/*
 * Synchronises transactions for one tenant and cash register in both directions. Pulling asks the
 * repository for missing receipt number intervals: an empty store whose only gap starts at zero
 * triggers a parallel fetch per cash period, otherwise each interval is requested in turn through
 * the base class's handleCall. Pages reaching handleResponse add only this register's transactions
 * whose ids are not stored yet. Pushing uploads each pending transaction whose cash period
 * qualifies, reports failures to the Logger without stopping, and marks successes as synced.
 */
package com.melreria.melreria.transaction.model.engine.transaction;

import android.content.Context;
import android.util.Pair;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.cashperiod.db.CashPeriod;
import com.melreria.melreria.cashperiod.db.CashPeriodRepository;
import com.melreria.melreria.extensions.ApplicationExtension;
import com.melreria.melreria.logging.LocalLogger;
import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.sync.BaseSynchronizationTask;
import com.melreria.melreria.sync.SynchronizationException;
import com.melreria.melreria.transaction.TransactionException;
import com.melreria.melreria.transaction.TransactionSyncException;
import com.melreria.melreria.transaction.TransactionSyncPayload;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.transaction.model.data.transaction.TransactionList;
import com.melreria.melreria.transaction.model.engine.TransactionManagement;
import com.melreria.melreria.transaction.model.repository.TransactionRepository;
import com.melreria.melreria.util.BuildVariable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class TransactionSynchronization extends BaseSynchronizationTask<TransactionList> {

    private final TransactionManagement service;

    private final Long tenantId;

    private final String cashRegisterId;

    private final Context context;

    private final Logger logger;

    public TransactionSynchronization(Context context, Long tenantId, String cashRegisterId, TransactionManagement service, Logger logger) {
        super(String.valueOf(tenantId));
        this.context = context;
        this.tenantId = tenantId;
        this.cashRegisterId = cashRegisterId;
        this.service = service;
        this.logger = logger;
    }

    private Collection<Pair<Long, Long>> getIntervalsToCheck() {
        // Copying into an ArrayList is what lets syncFromBackend cast the collection to ArrayList
        // and read its first element.
        return new ArrayList<>(TransactionRepository.getMissingReceiptNumberIntervals(cashRegisterId));
    }

    /**
     * Builds the request for a follow-up page from the page id supplied by the base class.
     */
    @Override
    protected Call<TransactionList> createNextCall(String nextPageId) {
        return service.getTransactionsNext(nextPageId);
    }

    @Override
    protected void handleResponse(TransactionList transactions) throws IOException, TransactionException {
        if (!transactions.isEmpty()) {
            // Ids are trimmed and blank or null ones dropped, so one lookup per page runs on
            // usable keys; the insert loop trims the same way so its keys match.
            Set<String> allTransactionIds = new HashSet<>();
            for (Transaction transaction : transactions) {
                if (transaction != null && transaction.getTransactionId() != null && !transaction.getTransactionId().trim().isEmpty()) {
                    allTransactionIds.add(transaction.getTransactionId().trim());
                }
            }

            // One batch lookup replaces a query per transaction; any id present in the returned
            // map counts as already stored.
            Map<String, Transaction> idTransactionMap = TransactionRepository.getById(allTransactionIds);

            for (Transaction transaction : transactions) {
                // Every non-null transaction needs a non-null register id here. Null entries are
                // skipped in both loops.
                if (transaction != null
                        && transaction.getCashRegisterId().equals(cashRegisterId)
                        && transaction.getTransactionId() != null
                        && !transaction.getTransactionId().trim().isEmpty()
                        && !idTransactionMap.containsKey(transaction.getTransactionId().trim())) {
                    // For a page holding T1 and T2 of this register and T3 of another, with T1
                    // already stored, only T2 is inserted.
                    TransactionRepository.insertReimportedTransaction(context, transaction);
                }
            }
        }
    }

    @Override
    public void syncFromBackend() throws IOException, TransactionException, SynchronizationException, InterruptedException {
        LocalLogger.developerLog(TransactionSynchronization.this.getClass().getSimpleName() + " syncFromBackend Triggered");
        // When BuildVariable disallows pulling, the method returns without touching the repository
        // or the network.
        if (BuildVariable.allowSyncFromBackend()) {
            Collection<Pair<Long, Long>> intervalsToCheck = getIntervalsToCheck();

            if (intervalsToCheck.size() > 0) {
                // With intervals [(0, 50)] and no stored transactions the per-cash-period import
                // runs; the same interval with stored transactions, or two intervals, goes to the
                // loop below.
                if (intervalsToCheck.size() == 1 && ((ArrayList<Pair<Long, Long>>) intervalsToCheck).get(0).first == 0L && !TransactionRepository.hasTransactions()) {
                    doInitialSync();
                } else {
                    for (Pair<Long, Long> item : intervalsToCheck) {
                        handleCall(service.getTransactions(tenantId, cashRegisterId, item.first, item.second, 0L, 100L));
                    }
                }
            }
        }
    }

    /**
     * Fetches all cash periods on up to 10 threads. A failing period is reported and does not stop
     * the others. Waits at most 3 hours, then returns while unfinished tasks keep running. An
     * interrupt stops the tasks and is rethrown.
     */
    private void doInitialSync() throws InterruptedException {
        // This local executor named service hides the field of the same name, which is why the
        // task below reaches the Retrofit service as this.service.
        ExecutorService service = Executors.newFixedThreadPool(10);
        CashPeriodRepository cashPeriodRepository = new CashPeriodRepository();

        for (String cashPeriodId : cashPeriodRepository.getAllCashPeriodIds()) {
        service.submit(() -> {
                try {
                    this.handleCall(this.service.getTransactions(this.tenantId, cashPeriodId, 0L, 100L));
                } catch (Exception e) {
                    e.printStackTrace();
                    logger.report(e);
                }
            });
        }

        service.shutdown();

        try {
            service.awaitTermination(3, TimeUnit.HOURS);
        } catch (InterruptedException e) {
            service.shutdownNow();
            logger.report(e);
            throw e;
        }
    }

    @Override
    public void syncToBackend() throws IOException, SynchronizationException {
        LocalLogger.developerLog(TransactionSynchronization.this.getClass().getSimpleName() + " syncToBackend Triggered");
        // Upload is skipped entirely when the application state does not allow sync; the cast
        // requires the application context to be an ApplicationState.
        if (ApplicationExtension.isSyncAllowed((ApplicationState) context.getApplicationContext())) {
            Collection<Transaction> transactions = TransactionRepository.getAllToSync(cashRegisterId, context);
            for (Transaction transaction : transactions) {
                // Transactions whose cash period is missing or does not qualify are skipped in
                // this run without a sync timestamp being set.
                if(relatedCashPeriodIsAlreadyUploaded(transaction.getCashPeriodId())) {
                    Call<ResponseBody> call = service.uploadTransaction(tenantId, transaction);
                    try {
                        Response<ResponseBody> response = call.execute();

                        // A null or non-2xx response is reported with the transaction, error body
                        // and status, and the loop moves on to the next transaction.
                        if (response == null || !response.isSuccessful()) {
                            logger.report(createSyncException(transaction, response));
                        } else {
                            // Signal successful synchronization.
                            setTransactionSyncTimestamp(transaction, context);
                        }
                    } catch (Exception e) {
                        // Also catches an IOException thrown while createSyncException reads the
                        // error body, reporting it wrapped in a TransactionSyncException.
                        logger.report(new TransactionSyncException(e));
                    }
                }
            }
        }
    }

    /**
     * Returns false for an unknown period; otherwise true when the period has a sync-done
     * timestamp or a null getPeriodToIncl value, so a period with neither returns false.
     */
    private boolean relatedCashPeriodIsAlreadyUploaded(String cashPeriodId) {
       CashPeriod cashPeriod = CashPeriodRepository.getById(cashPeriodId);

       if(cashPeriod == null)
           return false;

       final boolean cpAlreadyAsUploaded = cashPeriod.getSyncDoneTimestamp() != null;
       final boolean cashPeriodIsAlreadyClosed = cashPeriod.getPeriodToIncl() == null;

       return cpAlreadyAsUploaded || cashPeriodIsAlreadyClosed;
    }

    private TransactionSyncException createSyncException(Transaction transaction, Response<ResponseBody> response) throws IOException {
        // A null response gives an empty error body and status 0 in the payload; reading the body
        // with string() consumes it and may throw IOException.
        ResponseBody responseBody = response != null ? response.errorBody() : null;
        String errorBody = responseBody != null ? responseBody.string() : "";
        int statusCode = response != null ? response.code() : 0;

        TransactionSyncPayload payload = new TransactionSyncPayload(transaction, errorBody, statusCode);

        return new TransactionSyncException(payload);
    }

    void setTransactionSyncTimestamp(Transaction transaction, Context context) {
        TransactionRepository.setSyncDone(transaction.getTransactionId(), context);
    }
}
