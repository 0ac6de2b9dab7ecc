/*
 * Compares, for one cash register, the per-cash-period transaction totals that the backend reports
 * with the local totals, and reconciles each period where they disagree. syncFromBackend first
 * loads the local totals into cashPeriodsWithTransactions. startCalls then pages through the
 * backend through createNextCall and handleResponse. handleResponse removes every period the
 * backend mentions from that map, so after paging the map holds only periods known locally but
 * absent from the backend, and those with a positive total are reconciled too. Each reconciliation
 * uses a fresh TransactionReconciliationTask, and its failures are reported through the logger
 * without stopping the loop.
 */
package com.melreria.melreria.transaction.qualitycheck;

import android.content.Context;
import android.util.Log;

import com.melreria.melreria.cashperiod.db.CashPeriodRepository;
import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.sync.SynchronizationException;
import com.melreria.melreria.sync.qualitycheck.QualityCheckResponse;
import com.melreria.melreria.sync.qualitycheck.QualityCheckTask;
import com.melreria.melreria.sync.qualitycheck.ReconciliationException;
import com.melreria.melreria.transaction.TransactionException;
import com.melreria.melreria.transaction.model.engine.TransactionManagement;
import com.melreria.melreria.transaction.model.repository.TransactionRepository;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * QualityCheckTask for Transactions of a SINGLE cash register.
 */
public class TransactionQualityCheckTask extends QualityCheckTask<List<QualityCheckResponse>> {

    private static final String TAG = "TransactionQualityCheck";

    private final TransactionRepository transactionRepository;
    private final Context context;
    private final CashPeriodRepository cashPeriodRepository;
    private final String cashRegisterId;
    /**
     * Local transaction count per cash period id. It is filled at the start of syncFromBackend and
     * drained by handleResponse, so its final contents depend on that call order.
     */
    private final Map<String, Long> cashPeriodsWithTransactions;
    private final Logger logger;

    private String tenantId;

    private final TransactionManagement transactionManagement;

    public TransactionQualityCheckTask(Retrofit retrofit, TransactionRepository transactionRepository,
                                       Context context, CashPeriodRepository cashPeriodRepository,
                                       String tenantId, String cashRegisterId, Logger logger) {
        super(retrofit, tenantId);
        this.transactionRepository = transactionRepository;
        this.context = context;
        this.cashPeriodRepository = cashPeriodRepository;
        this.cashRegisterId = cashRegisterId;
        this.logger = logger;
        this.tenantId = tenantId;
        // One API instance, shared by every reconciliation task this check creates.
        transactionManagement = retrofit.create(TransactionManagement.class);
        cashPeriodsWithTransactions = new HashMap<>();
    }

    @Override
    protected Call<List<QualityCheckResponse>> createNextCall(int pageSize, int currentPage) {
        // Page number and page size are sent as strings, and the cash register id limits the
        // results to this register.
        return service.transactions(tenantId,String.valueOf(currentPage), String.valueOf(pageSize), cashRegisterId);
    }

    @Override
    protected boolean handleResponse(List<QualityCheckResponse> cashPeriodsWithTransactionsFromBackend, int pageSize, int currentPage)
            throws IOException, ReconciliationException, InterruptedException, TransactionException {
        for (QualityCheckResponse qualityCheckResponse : cashPeriodsWithTransactionsFromBackend) {
            // Removing the entry, rather than reading it, marks the period as seen by the backend.
            // A period the backend lists twice finds no entry the second time and is reconciled
            // again.
            Long localCashPeriodTransactionCount = cashPeriodsWithTransactions.remove(qualityCheckResponse.entityId);
            // Reconciles when the period is unknown locally or the counts differ, for example
            // local 5 against remote 7. Equal counts such as 7 and 7 are skipped.
            if (localCashPeriodTransactionCount == null || !localCashPeriodTransactionCount.equals(qualityCheckResponse.total)) {
                Log.i(TAG, "Found inconsistency for Cash period: " + qualityCheckResponse.entityId);
                Log.i(TAG, "Remote total: " + qualityCheckResponse.total + " local total: " + localCashPeriodTransactionCount);
                // Reconciliation errors are reported as they are, and any other exception is
                // wrapped first. In both cases the next period is still checked.
                try {
                    new TransactionReconciliationTask(transactionManagement, transactionRepository, context,
                            qualityCheckResponse.entityId, tenantId, logger).syncFromBackend();
                } catch (ReconciliationException e) {
                    logger.report(e);
                } catch (Exception e) {
                    logger.report(wrapException(e));
                }
            }
        }
        // An empty page ends the paging, and any non-empty page asks for the next one.
        return !cashPeriodsWithTransactionsFromBackend.isEmpty();
    }

    @Override
    public void syncFromBackend() throws IOException, TransactionException, SynchronizationException, InterruptedException, ReconciliationException {
        // Must run before startCalls, because handleResponse compares against these entries and
        // removes them.
        cashPeriodsWithTransactions.putAll(cashPeriodRepository.getCashPeriodIdsWithTotalTransactions());
        startCalls();
        // Only periods the backend never listed remain here. A zero total has nothing to upload,
        // so those periods are skipped.
        for (String cashPeriodId : cashPeriodsWithTransactions.keySet()) {
            if (cashPeriodsWithTransactions.get(cashPeriodId) > 0) {
                try {
                    Log.i(TAG, "Uploading everything for Cash period: " + cashPeriodId);
                    new TransactionReconciliationTask(transactionManagement, transactionRepository, context,
                            cashPeriodId, tenantId, logger).syncFromBackend();
                } catch (ReconciliationException e) {
                    logger.report(e);
                } catch (Exception e) {
                    logger.report(wrapException(e));
                }
            }
        }
    }

    @Override
    public void syncToBackend() throws IOException, SynchronizationException {

    }
}
