/*
 * Reconciles the cash periods of one register inside a single time window, from fromIncl to
 * toExcl, between the backend and the local repository. syncFromBackend clears the collected ids
 * and starts paged downloads. handleResponse stores each page's periods that are absent locally
 * and remembers their ids. After the last page it uploads the local periods in the window whose
 * ids the backend never returned, each with a computed gross revenue and, if lacking, a report.
 * Errors on single periods are reported and do not stop the others.
 */
package com.melreria.melreria.cashperiod.qualitycheck;

import android.content.Context;
import android.util.Log;

import com.melreria.melreria.cashperiod.CashPeriodList;
import com.melreria.melreria.cashperiod.db.CashPeriod;
import com.melreria.melreria.cashperiod.db.CashPeriodRepository;
import com.melreria.melreria.cashperiod.util.CashPeriodReportUtils;
import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.sync.PaginatedSyncTask;
import com.melreria.melreria.sync.SynchronizationException;
import com.melreria.melreria.sync.backup.CashPeriodToFile;
import com.melreria.melreria.sync.qualitycheck.ReconciliationException;
import com.melreria.melreria.transaction.TransactionException;
import com.melreria.melreria.transaction.calculations.TransactionCalcUtils;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.transaction.model.engine.TransactionManagement;
import com.melreria.melreria.transaction.model.repository.TransactionRepository;
import com.melreria.melreria.voucher.VoucherChange;
import com.melreria.melreria.voucher.VoucherChangeRepository;
import com.melreria.melreria.voucher.VoucherChangeType;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class CashPeriodReconciliationTask extends PaginatedSyncTask<CashPeriodList> {
    private static final String TAG = "CashPeriodReconTask";
    private final TransactionManagement management;
    private final String tenantId;
    private final String cashRegisterId;
    private final String fromIncl;
    private final String toExcl;
    private final CashPeriodRepository repository;
    private final Logger logger;
    private final Context context;
    private final CashPeriodToFile cashPeriodToFile;
    /**
     * Ids of every cash period returned for the window across all pages so far; read only after
     * the last page.
     */
    private final List<String> remoteCashPeriodIds = new ArrayList<>();

    CashPeriodReconciliationTask(TransactionManagement management, CashPeriodRepository repository, Context context, String tenantId, String cashRegisterId, String fromIncl, String toExcl, Logger logger, CashPeriodToFile cashPeriodToFile) {
        super(tenantId);
        this.management = management;
        this.repository = repository;
        this.context = context;
        this.tenantId = tenantId;
        this.cashRegisterId = cashRegisterId;
        this.fromIncl = fromIncl;
        this.toExcl = toExcl;
        this.logger = logger;
        this.cashPeriodToFile = cashPeriodToFile;
    }

    @Override
    protected Call<CashPeriodList> createNextCall(int limit, int offset) {
        // Parameters arrive as limit then offset and are sent as strings, with null as the last
        // argument.
        return management.downloadCashPeriods(Long.valueOf(tenantId), cashRegisterId, fromIncl, toExcl, String.valueOf(limit), String.valueOf(offset), null);
    }

    @Override
    protected boolean handleResponse(CashPeriodList cashPeriodList, int limit, int offset) throws IOException, ReconciliationException, InterruptedException, TransactionException {
        // These ids from the current response drive the local insert and are added to the
        // exclusion list for the upload query, which runs after the last page.
        String[] cashPeriodIds = cashPeriodIds(cashPeriodList);
        handleLocalMissingCashPeriods(cashPeriodList, cashPeriodIds);
        Collections.addAll(remoteCashPeriodIds, cashPeriodIds);
        // A full page means more may follow, so true asks for the next one: with limit 50, a page
        // of 50 continues while a page of 12 ends the download; if the total is an exact multiple
        // of 50, a following empty page ends it.
        if (cashPeriodList.size() == limit) {
            return true;
        }
        // Ids from all pages of the response are excluded, so only local periods in the window
        // that the backend did not return are selected for upload.
        List<CashPeriod> cashPeriodsToUpload = repository.getAllCashPeriodsExcludingIds(fromIncl, toExcl, remoteCashPeriodIds.toArray(new String[0]));
        Log.i(TAG, "Uploading " + cashPeriodsToUpload.size() + " entries");
        // Each upload runs on its own, so one failing period is reported, wrapped unless it is a
        // ReconciliationException, and the rest are still sent.
        for (CashPeriod cashPeriod : cashPeriodsToUpload) {
            try {
                uploadCashPeriod(cashPeriod);
            } catch (ReconciliationException e) {
                logger.report(e);
            } catch (Exception e) {
                logger.report(wrapException(e));
            }
        }
        return false;
    }

    private void uploadCashPeriod(CashPeriod cashPeriod) throws IOException, ReconciliationException {
        // Gathers the period's transactions, their voucher usage changes and the derived
        // transactions grouped by original, which feed both the revenue and the report.
        Collection<Transaction> transactions = TransactionRepository.getByCashPeriodId(cashPeriod.getId());
        Map<String, Collection<VoucherChange>> voucherChanges = VoucherChangeRepository.getVoucherChangesByTransaction(transactions, EnumSet.of(VoucherChangeType.USAGE));
        Map<String, Collection<Transaction>> cancellations = TransactionRepository.getDerivedTransactionsByOriginals(transactions);
        BigDecimal grossRevenue = TransactionCalcUtils.calcTotalGrossRevenue(transactions, cancellations);

        // An existing report is kept, while gross revenue is always recomputed and overwritten
        // before the period is handed to handleUpload.
        if (cashPeriod.getReport() == null) {
            cashPeriod.setReport(CashPeriodReportUtils.getCashPeriodReport(context, cashPeriod.getId(), transactions, cancellations, voucherChanges));
        }
        cashPeriod.setRevenueGross(grossRevenue);

        handleUpload(management.uploadCashPeriod(Long.valueOf(tenantId), cashPeriod));
    }

    private String[] cashPeriodIds(Collection<CashPeriod> cashPeriods) {
        // Keeps the collection's iteration order; an empty collection gives an empty array.
        String[] ret = new String[cashPeriods.size()];
        int i = 0;
        for (CashPeriod cashPeriod : cashPeriods) {
            ret[i++] = cashPeriod.getId();
        }
        return ret;
    }

    @Override
    public void syncToBackend() throws IOException, SynchronizationException {
        //not needed
    }

    @Override
    public void syncFromBackend() throws IOException, TransactionException, SynchronizationException, InterruptedException, ReconciliationException {
        // Clearing first keeps ids from an earlier run from excluding periods in this run's upload
        // query.
        remoteCashPeriodIds.clear();
        startCalls();
    }

    private void handleLocalMissingCashPeriods(Collection<CashPeriod> cashPeriodList, String[] cashPeriodIds) {
        // First removes the ids the repository reports for this window, then those it reports by
        // id alone with no window, so for ids A, B, C with A found in the window and B found by
        // id, only C is saved.
        Collection<String> localTimePeriodCashPeriodIds = repository.getAllCashPeriodsIncludedInIds(fromIncl, toExcl, cashPeriodIds);
        Collection<CashPeriod> missingLocallyInTimePeriod = removeCashPeriods(cashPeriodList, localTimePeriodCashPeriodIds);
        Collection<CashPeriod> missingLocally = removeCashPeriods(missingLocallyInTimePeriod, repository.getAllCashPeriodIdsIncludedInIds(cashPeriodIds(missingLocallyInTimePeriod)));
        Log.i(TAG, "Saving " + missingLocally.size() + " entries");
        for (CashPeriod cashPeriod : missingLocally) {
            try {
                // Backup comes before the insert and both share one try, so a failing backup skips
                // the insert for that period, and the error is reported while the loop goes on.
                cashPeriodToFile.backup(cashPeriod.getId(), cashPeriod, cashPeriod.getId());
                repository.insertCashPeriodIfMissing(cashPeriod);
            } catch (Exception e) {
                logger.report(wrapException(e));
            }
        }
    }

    private Collection<CashPeriod> removeCashPeriods(Collection<CashPeriod> cashPeriods, Collection<String> cashPeriodIdsToRemove) {
        // Works on a copy, so the caller's collection is unchanged; every entry matching an id is
        // removed, duplicates included.
        List<CashPeriod> ret = new ArrayList<>(cashPeriods);
        for (String idToRemove : cashPeriodIdsToRemove) {
            for (Iterator<CashPeriod> iterator = ret.listIterator(); iterator.hasNext(); ) {
                CashPeriod cashPeriod = iterator.next();
                if (cashPeriod.getId().equals(idToRemove)) {
                    iterator.remove();
                }
            }
        }
        return ret;
    }
}
