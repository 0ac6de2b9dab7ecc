/*
 * Checks the backend's per-cash-period ledger totals against local counts and runs a
 * CashLedgerReconciliationTask for each cash period that differs. syncFromBackend first loads
 * local totals into a map and then starts the inherited paging, which drives createNextCall and
 * handleResponse. Each reported period is removed from the map and reconciled when its totals
 * disagree. Any period left in the map after paging was never reported by the backend and is
 * reconciled as well. The map is filled before paging and drained during it. This class never
 * uploads directly; uploads happen only inside the reconciliation tasks.
 */
package com.melreria.melreria.cashledger.qualitycheck;

import android.util.Log;

import com.melreria.melreria.cashledger.CashLedgerRepository;
import com.melreria.melreria.cashperiod.db.CashPeriodRepository;
import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.sync.SynchronizationException;
import com.melreria.melreria.sync.backup.CashLedgerToFile;
import com.melreria.melreria.sync.qualitycheck.QualityCheckResponse;
import com.melreria.melreria.sync.qualitycheck.QualityCheckTask;
import com.melreria.melreria.sync.qualitycheck.ReconciliationException;
import com.melreria.melreria.transaction.TransactionException;
import com.melreria.melreria.transaction.model.engine.TransactionManagement;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Retrofit;

public class CashLedgerQualityCheckTask extends QualityCheckTask<List<QualityCheckResponse>> {

    private static final String TAG = "CashLedgerQualityCheck";

    private final CashLedgerRepository cashLedgerRepository;
    private final CashPeriodRepository cashPeriodRepository;
    private final String cashRegisterId;
    private final TransactionManagement transactionManagement;
    private final String tenantId;
    /**
     * Keyed by cash period id, with the local ledger entry total as the value. It is filled at the
     * start of syncFromBackend, and handleResponse removes each period as the backend reports it.
     */
    private final Map<String, Long> cashPeriodsWithCashLedgers;
    private final Logger logger;
    private final CashLedgerToFile cashLedgerToFile;

    public CashLedgerQualityCheckTask(Retrofit retrofit,
                                      CashLedgerRepository cashLedgerRepository,
                                      CashPeriodRepository cashPeriodRepository,
                                      String tenantId,
                                      String cashRegisterId,
                                      Logger logger,
                                      CashLedgerToFile cashLedgerToFile) {
        super(retrofit, tenantId);
        this.cashLedgerRepository = cashLedgerRepository;
        this.cashPeriodRepository = cashPeriodRepository;
        this.cashRegisterId = cashRegisterId;
        // Reconciliation tasks get their own TransactionManagement built from the same Retrofit,
        // while createNextCall uses the inherited service.
        this.transactionManagement = retrofit.create(TransactionManagement.class);
        this.tenantId = tenantId;
        this.logger = logger;
        this.cashLedgerToFile = cashLedgerToFile;
        this.cashPeriodsWithCashLedgers = new HashMap<>();
    }

    @Override
    protected Call<List<QualityCheckResponse>> createNextCall(int startIndex, int count) {
        // The tenant id string is parsed to a Long, so a non-numeric id throws
        // NumberFormatException. The page arguments are passed count first, then start index.
        return service.cashLedger(Long.valueOf(tenantId),
                String.valueOf(count),
                String.valueOf(startIndex),
                cashRegisterId
        );
    }

    @Override
    protected boolean handleResponse(List<QualityCheckResponse> responseList, int startIndex,
                                     int count) throws IOException, ReconciliationException,
            InterruptedException, TransactionException {
        for (QualityCheckResponse qualityCheckResponse : responseList) {
            // remove both reads and drops the local total. If the backend reports a period twice,
            // the second report compares against null and reconciles that period again.
            Long localTotal = cashPeriodsWithCashLedgers.remove(
                    qualityCheckResponse.entityId);
            // A mismatch is a missing local total or unequal values. Local 5 and remote 5 run
            // nothing. Local 5 and remote 7, or no local entry, start a reconciliation. A null
            // remote total against a non-null local one also counts as a mismatch.
            if (localTotal == null || !localTotal.equals(qualityCheckResponse.total)) {
                Log.i(TAG, "Found inconsistency for Cash period: "
                        + qualityCheckResponse.entityId);
                Log.i(TAG, "Remote total: "
                        + qualityCheckResponse.total
                        + " local total: "
                        + localTotal);
                // Failures are reported and not rethrown, so one broken period does not stop the
                // rest of the page.
                try {
                    new CashLedgerReconciliationTask(
                            transactionManagement,
                            cashLedgerRepository,
                            qualityCheckResponse.entityId,
                            tenantId,
                            logger,
                            cashLedgerToFile)
                            .syncFromBackend();
                } catch (ReconciliationException ex) {
                    logger.report(ex);
                } catch (Exception e) {
                    logger.report(wrapException(e));
                }
            }
        }

        // This tells the inherited paging whether the page held any responses; an empty page gives
        // false.
        return !responseList.isEmpty();
    }

    @Override
    public void syncFromBackend() throws IOException, TransactionException,
            SynchronizationException, InterruptedException, ReconciliationException {
        cashPeriodsWithCashLedgers.putAll(cashPeriodRepository.getCashPeriodIdsWhichHaveCashLedgers());
        startCalls();
        // Keys left here are periods the backend never listed. Each is reconciled even when its
        // total is zero or null; only the log line depends on a positive count. Unlike in
        // handleResponse, an exception here leaves syncFromBackend and skips the remaining
        // periods.
        for (String key : cashPeriodsWithCashLedgers.keySet()) {
            Long totalCashLedgerEntries = cashPeriodsWithCashLedgers.get(key);
            if (totalCashLedgerEntries != null && totalCashLedgerEntries > 0) {
                Log.i(TAG, "Uploading Cash Ledger entries for Cash period: " + key);
            }
            new CashLedgerReconciliationTask(
                    transactionManagement,
                    cashLedgerRepository,
                    key,
                    tenantId,
                    logger,
                    cashLedgerToFile
            ).syncFromBackend();
        }
    }

    @Override
    public void syncToBackend() throws IOException, SynchronizationException {
        /* No data will be uploaded in case of the quality check. */
    }
}
