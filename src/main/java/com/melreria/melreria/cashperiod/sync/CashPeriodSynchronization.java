/*
 * Synchronizes cash periods between the local repository and the backend for one tenant.
 * Downloading requests periods changed since the last sync and inserts periods that are unknown
 * locally and belong to this register. Uploading recomputes gross revenue for each pending period,
 * builds a report if one is missing, and sends the period. Successfully uploaded closed periods
 * are backed up to a file and then marked synced. Upload failures are reported through the Logger,
 * and the loop carries on with the next period.
 */
package com.melreria.melreria.cashperiod.sync;

import android.content.Context;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.cashperiod.CashPeriodList;
import com.melreria.melreria.cashperiod.db.CashPeriod;
import com.melreria.melreria.cashperiod.db.CashPeriodRepository;
import com.melreria.melreria.cashperiod.exception.CashPeriodSyncException;
import com.melreria.melreria.cashperiod.util.CashPeriodReportUtils;
import com.melreria.melreria.extensions.ApplicationExtension;
import com.melreria.melreria.logging.LocalLogger;
import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.sync.BaseSynchronizationTask;
import com.melreria.melreria.sync.SynchronizationException;
import com.melreria.melreria.sync.backup.CashPeriodToFile;
import com.melreria.melreria.transaction.TransactionException;
import com.melreria.melreria.transaction.calculations.TransactionCalcUtils;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.transaction.model.engine.TransactionManagement;
import com.melreria.melreria.transaction.model.repository.TransactionRepository;
import com.melreria.melreria.util.BuildVariable;
import com.melreria.melreria.voucher.VoucherChange;
import com.melreria.melreria.voucher.VoucherChangeRepository;
import com.melreria.melreria.voucher.VoucherChangeType;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Map;
import java.util.UUID;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class CashPeriodSynchronization extends BaseSynchronizationTask<CashPeriodList> {

    private final Context argContext;
    private final ApplicationState applicationState;
    private final Long argTenant;
    private final String argCashRegisterId;
    private final Logger logger;
    private final TransactionManagement service;

    public CashPeriodSynchronization(
            Context context,
            ApplicationState applicationState,
            Long tenant,
            String cashRegisterId,
            TransactionManagement service,
            Logger logger) {
        // The tenant is passed to the base task as text, so tenant 42 becomes "42", and a null
        // tenant becomes "null".
        super(String.valueOf(tenant));
        argContext = context;
        this.applicationState = applicationState;
        argTenant = tenant;
        argCashRegisterId = cashRegisterId;
        this.logger = logger;
        this.service = service;
    }

    @Override
    public void syncFromBackend() throws IOException, TransactionException, SynchronizationException, InterruptedException {
        LocalLogger.developerLog(getClass().getSimpleName() + " syncFromBackend Triggered");
        // Downloading depends on a build flag. When the flag is off, the method returns without
        // any request.
        if(BuildVariable.allowSyncFromBackend()) {
            long lastSync = CashPeriodRepository.getLastSync();
            // A negative last-sync value is clamped so the backend never receives one; -1 becomes
            // 0, which asks for periods from the start.
            if (lastSync < 0) {
                lastSync = 0;
            }

            // Periods are requested in ascending order of periodFromIncl. The base task's
            // handleCall consumes the call and uses the createNextCall and handleResponse
            // overrides below.
            handleCall(service.downloadCashPeriods(argTenant, applicationState.getCashRegisterId(), lastSync,
                    "periodFromIncl", "asc"));
        }
    }

    @Override
    public void syncToBackend() throws IOException, SynchronizationException {
        LocalLogger.developerLog(getClass().getSimpleName() + " syncToBackend Triggered");
        // Uploading can be disabled through ApplicationExtension. In that case no period is read
        // or sent.
        if (ApplicationExtension.isSyncAllowed((ApplicationState) argContext.getApplicationContext())) {
            Collection<CashPeriod> toSync = CashPeriodRepository.getAllToSync(argCashRegisterId);
            for (CashPeriod item : toSync) {
                // Each period's transactions, its voucher usage changes and the transactions
                // derived from them feed both the gross revenue and the report.
                Collection<Transaction> transactions = TransactionRepository.getByCashPeriodId(item.getId());
                Map<String, Collection<VoucherChange>> vouchersTransactions = VoucherChangeRepository.getVoucherChangesByTransaction(transactions, EnumSet.of(VoucherChangeType.USAGE));
                Map<String, Collection<Transaction>> derivedTransactions = TransactionRepository.getDerivedTransactionsByOriginals(transactions);
                BigDecimal gross = TransactionCalcUtils.calcTotalGrossRevenue(transactions, derivedTransactions);

                // An existing report is kept and a report is built only when none is set. Gross
                // revenue, by contrast, is recomputed and overwritten on every upload.
                if (item.getReport() == null) {
                    item.setReport(CashPeriodReportUtils.getCashPeriodReport(argContext, item.getId(),
                            transactions, derivedTransactions, vouchersTransactions));
                }
                item.setRevenueGross(gross);

                Call<ResponseBody> request = service.uploadCashPeriod(argTenant, item);
                try {
                    // The call runs synchronously on the current thread, one request per period.
                    Response<ResponseBody> response = request.execute();
                    if (response != null && response.isSuccessful()) {
                        //back up closed periods to file and mark them as synced
                        if (item.getPeriodToIncl() != null) {
                            // Only closed periods, those with an end set, are backed up and marked
                            // synced. Open periods are uploaded but stay unmarked here.
                            setCashPeriodSyncTimestamp(item);
                        }
                    } else {
                        // The random id goes into the reported payload. The error body, when
                        // present, is read once as the message; without one the message stays
                        // empty.
                        String uniqueId = UUID.randomUUID().toString();
                        String message = "";
                        if (response != null && response.errorBody() != null) {
                            message = response.errorBody().string();
                        }
                        logger.report(new CashPeriodSyncException(new CashPeriodSynchronizationPayload(
                                argTenant,
                                item,
                                message,
                                uniqueId)));
                    }
                } catch (Exception e) {
                    // Any exception, including network errors from execute, is reported with a
                    // fresh id, and the loop moves on to the next period instead of aborting.
                    String uniqueId = UUID.randomUUID().toString();
                    logger.report(new CashPeriodSyncException(e, uniqueId));
                }
            }
        }
    }

    @Override
    protected Call<CashPeriodList> createNextCall(String url) {
        return service.getCashPeriodsNext(url);
    }

    @Override
    protected void handleResponse(CashPeriodList response) {
        // Periods already stored locally are left untouched. Unknown ones are inserted only when
        // they belong to this device's cash register, and periods of other registers are skipped.
        for (CashPeriod item : response) {
            CashPeriod in = CashPeriodRepository.getById(item.getId());
            if (in == null) {
                //Only reimport cash period for the current cash register
                if (item.getCashRegisterId().equals(applicationState.getCashRegisterId())) {
                    CashPeriodRepository.insertReimportedCashPeriod(item);
                }
            }
        }
    }

    void setCashPeriodSyncTimestamp(CashPeriod cashPeriod) {
        // The backup is written before the period is marked synced. If the backup is skipped
        // because no file target exists, the period is still marked synced.
        logCashPeriodToFile(cashPeriod);
        CashPeriodRepository.setSyncDone(cashPeriod.getId());
    }

    void logCashPeriodToFile(CashPeriod cashPeriod) {
        // A null period, a null id or a blank id skips the backup.
        if (cashPeriod != null && cashPeriod.getId() != null && !cashPeriod.getId().trim().isEmpty()) {
            CashPeriodToFile cashPeriodToFile = getCashPeriodToFile(cashPeriod.getId());
            if (cashPeriodToFile != null) {
                cashPeriodToFile.backup(cashPeriod.getId(), cashPeriod, cashPeriod.getId());
            }
        }
    }

    /**
     * Returns null, which makes the caller skip the backup, when the application state, its
     * external cache directory, the tenant or a non-blank id is missing.
     */
    CashPeriodToFile getCashPeriodToFile(String cashPeriodId) {
        if (applicationState != null
                && applicationState.getExternalCacheDir() != null
                && argTenant != null
                && cashPeriodId != null
                && !cashPeriodId.trim().isEmpty()) {
            return new CashPeriodToFile(applicationState.getExternalCacheDir(), argTenant, cashPeriodId, logger);
        } else {
            return null;
        }
    }
}
