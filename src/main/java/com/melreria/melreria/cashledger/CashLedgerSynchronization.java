/*
 * Synchronizes cash ledger entries for one tenant and cash register with the backend in both
 * directions. Download creates one CashLedgerSyncTask for each local cash period and runs them on
 * a ten-thread pool. It waits for all of them and turns a timeout or any task failure into an
 * IOException. Upload goes through the entries due for sync for the register and skips any entry
 * whose transaction has no sync timestamp yet. It sends each remaining entry and, on success,
 * writes the entry to the file log and marks it done. Both directions cast the context's
 * application context to ApplicationState, so that cast must hold.
 */
package com.melreria.melreria.cashledger;

import android.content.Context;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.cashledger.exception.CashLedgerPayload;
import com.melreria.melreria.cashledger.exception.CashLedgerSyncException;
import com.melreria.melreria.cashperiod.db.CashPeriodRepository;
import com.melreria.melreria.db.DbPool;
import com.melreria.melreria.extensions.ApplicationExtension;
import com.melreria.melreria.logging.LocalLogger;
import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.sync.SynchronizationException;
import com.melreria.melreria.sync.SynchronizationTask;
import com.melreria.melreria.transaction.TransactionException;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.transaction.model.engine.TransactionManagement;
import com.melreria.melreria.transaction.model.repository.TransactionRepository;
import com.melreria.melreria.util.BuildVariable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class CashLedgerSynchronization implements SynchronizationTask {

    private final Context context;
    private final Long tenantId;
    private final String cashRegisterId;
    private final Logger logger;
    private final TransactionManagement service;
    private final CashPeriodRepository cashPeriodRepository;
    private final TransactionRepository transactionRepository;

    public CashLedgerSynchronization(
            Context context,
            Long tenantId,
            String cashRegisterId,
            Logger logger,
            TransactionManagement service) {
        this.context = context;
        this.tenantId = tenantId;
        this.cashRegisterId = cashRegisterId;
        this.logger = logger;
        this.service = service;
        // Both repositories are created here rather than passed in: the cash period repository is
        // used only by the download, and the transaction repository only to clear a transaction's
        // sync timestamp.
        this.cashPeriodRepository = new CashPeriodRepository();
        this.transactionRepository = new TransactionRepository();
    }

    @Override
    public void syncFromBackend() throws IOException, TransactionException, SynchronizationException, InterruptedException {
        LocalLogger.developerLog(getClass().getSimpleName() + " syncFromBackend Triggered");
        // When the build disallows backend download, the method returns before any executor is
        // created, so nothing is fetched.
        if (!BuildVariable.allowSyncFromBackend()) {
            return;
        }
        // The ten-thread pool caps concurrency, not the number of tasks: with 25 cash periods, 25
        // tasks are submitted, at most 10 run at once, and the other 15 queue.
        ExecutorService executor = Executors.newFixedThreadPool(10);
        List<Future<?>> futures = new ArrayList<>();
        for (String cashPeriodId : cashPeriodRepository.getAllCashPeriodIds()) {
            // Each Future is read after the wait below, so an exception thrown inside a task
            // reaches this method's caller.
            futures.add(executor.submit(() -> {
                new CashLedgerSyncTask(
                        tenantId,
                        cashPeriodId,
                        service,
                        (ApplicationState) context.getApplicationContext(),
                        logger
                ).syncFromBackend();
            }));
        }
        // shutdown lets the submitted tasks finish but accepts no new ones. The wait below blocks
        // the caller for up to three hours. If that time runs out, an IOException is thrown.
        executor.shutdown();
        if (!executor.awaitTermination(3, TimeUnit.HOURS)) {
            throw new IOException("Cash ledger download did not finish in time");
        }
        // After termination each get returns at once. Futures are checked in submission order, so
        // only the first failed task's cause is wrapped and thrown, and later failures are not
        // reported.
        for (Future<?> future : futures) {
            try {
                future.get();
            } catch (ExecutionException e) {
                throw new IOException("Cash ledger download failed", e.getCause());
            }
        }
    }

    @Override
    public void syncToBackend() throws IOException, SynchronizationException {
        LocalLogger.developerLog(getClass().getSimpleName() + " syncToBackend Triggered");
        if (!ApplicationExtension.isSyncAllowed((ApplicationState) context.getApplicationContext())) {
            return;
        }
        for (CashLedgerEntry entry : CashLedgerRepository.getForSync(cashRegisterId)) {
            // An entry is sent only after its transaction has a sync timestamp; a skipped entry is
            // not marked done here.
            if (!relatedTransactionIsAlreadyUploaded(entry)) {
                continue;
            }
            Call<ResponseBody> response = service.uploadCashLager(
                    tenantId,
                    entry
            );
            try {
                Response<ResponseBody> execute = response.execute();
                    // A null response and any non-2xx code both count as failures. A 400 also
                    // clears the transaction's sync timestamp, so this entry is skipped until that
                    // transaction is uploaded again. The report carries the error body text, or ""
                    // when there is none, and the status code, or -1 when there was no response.
                    if (execute == null || !execute.isSuccessful()) {
                        if (execute != null && execute.code() == 400) {
                            clearRelatedTransactionSyncTimestamp(entry);
                        }
                        String errorBodyString = "";
                        if (execute != null && execute.errorBody() != null) {
                            errorBodyString = execute.errorBody().string();
                        }
                        logger.report(new CashLedgerSyncException(
                                new CashLedgerPayload(entry, errorBodyString, execute != null ? execute.code() : -1)
                        ));
                        continue;
                    }
                // Only reached on success, so the entry is logged and marked done only after the
                // backend has accepted it.
                setCashLedgerSyncDone(entry, getCashPeriodIdFromTransaction(entry.getTransactionId()));
            } catch (Exception e) {
                logger.report(new CashLedgerSyncException(e));
            }

        }
    }

    /**
     * Falls back to "unknown" when the id is null or blank, the transaction is not found, or its
     * cash period id is null or blank. For example, "  " trims to empty and gives "unknown".
     */
    String getCashPeriodIdFromTransaction(final String transactionId) {
        String cashPeriodId = "unknown";
        if (transactionId != null && !transactionId.trim().isEmpty()) {
            Transaction byId = TransactionRepository.getById(transactionId);
            if (byId != null) {
                if (byId.getCashPeriodId() != null && !byId.getCashPeriodId().trim().isEmpty()) {
                    cashPeriodId = byId.getCashPeriodId();
                }
            }
        }
        return cashPeriodId;
    }

    /**
     * True only when the entry is non-null, its transaction exists locally and that transaction
     * has a sync timestamp.
     */
    boolean relatedTransactionIsAlreadyUploaded(CashLedgerEntry entry) {
        if (entry == null) return false;
        Transaction byId = TransactionRepository.getById(entry.getTransactionId());
        return byId != null && byId.getSyncTimestamp() != null;
    }

    /**
     * The file log is written before the entry is marked done. If logging throws, setSyncDone is
     * skipped and the exception reaches the catch in syncToBackend.
     */
    void setCashLedgerSyncDone(CashLedgerEntry entry, final String cashPeriodId) {
        CashLedgerRepository.logCashLedgerToFile(
                entry,
                (ApplicationState) context.getApplicationContext(),
                tenantId,
                cashPeriodId,
                logger
        );
        CashLedgerRepository.setSyncDone(entry.getId());

    }

    /**
     * Marks the entry's transaction as not synced through the writable database connection, which
     * removes the timestamp that relatedTransactionIsAlreadyUploaded checks.
     */
    void clearRelatedTransactionSyncTimestamp(CashLedgerEntry entry) {
        transactionRepository.setTransactionAsNotSynced(
                DbPool.getWritableDatabase(),
                entry.getTransactionId(),
                context
        );
    }
}
