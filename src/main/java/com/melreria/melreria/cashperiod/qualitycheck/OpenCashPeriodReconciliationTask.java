/*
 * Re-uploads local cash periods for one register and time range, driven by the pages of cash
 * periods the server returns. syncFromBackend hands off to the inherited startCalls, and the
 * overrides createNextCall and handleResponse supply the request for each offset and limit and the
 * work done on each page. For every matching local period it loads the transactions, voucher
 * usages and derived transactions, recalculates gross revenue, builds a report if none exists and
 * uploads the period. Upload failures go to the logger instead of being thrown.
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
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class OpenCashPeriodReconciliationTask extends PaginatedSyncTask<CashPeriodList> {

    private static final String TAG = "OpenCashPeriodReconTask";

    private final TransactionManagement management;
    private final CashPeriodRepository repository;
    private final Context context;
    private final String tenantId;
    private final String cashRegisterId;
    private final String fromIncl;
    private final String toExcl;
    private final Logger logger;

    /**
     * Package-private, so only code in this package creates the task; tenantId goes to the
     * superclass and is also kept here, because each request and upload parses it to a Long.
     */
    OpenCashPeriodReconciliationTask(TransactionManagement management,
                                     CashPeriodRepository repository,
                                     Context context,
                                     String tenantId,
                                     String cashRegisterId,
                                     String fromIncl,
                                     String toExcl,
                                     Logger logger) {
        super(tenantId);
        this.management = management;
        this.repository = repository;
        this.context = context;
        this.tenantId = tenantId;
        this.cashRegisterId = cashRegisterId;
        this.fromIncl = fromIncl;
        this.toExcl = toExcl;
        this.logger = logger;
    }

    /**
     * Handles one downloaded page: only local periods whose ids appear in the page, selected by
     * the repository with the same fromIncl/toExcl bounds, are processed.
     */
    @Override
    protected boolean handleResponse(CashPeriodList response, int page, int limit)
            throws IOException, ReconciliationException, InterruptedException, TransactionException {
        List<CashPeriod> localCashPeriods = repository.getAllIncludedInIds(fromIncl, toExcl, cashPeriodIds(response));
        Log.i(TAG, "Uploading " + localCashPeriods.size() + " entries");
        for (CashPeriod cashPeriod : localCashPeriods) {
            // Per period, loads its transactions, their USAGE voucher changes keyed by
            // transaction, and the transactions derived from each original, which the revenue sum
            // receives alongside the originals.
            Collection<Transaction> transactions = TransactionRepository.getByCashPeriodId(cashPeriod.getId());
            Map<String, Collection<VoucherChange>> usedVouchers = VoucherChangeRepository.getVoucherChangesByTransaction(transactions, EnumSet.of(VoucherChangeType.USAGE));
            Map<String, Collection<Transaction>> refundedTransactions = TransactionRepository.getDerivedTransactionsByOriginals(transactions);
            BigDecimal totalGrossRevenue = TransactionCalcUtils.calcTotalGrossRevenue(transactions, refundedTransactions);

            // Generate the cash period report if it doesn't exist
            if (cashPeriod.getReport() == null) {
                // An existing report is kept as it is; only a missing one is built, from the same
                // transactions, derived transactions and voucher usages.
                cashPeriod.setReport(CashPeriodReportUtils
                        .getCashPeriodReport(context, cashPeriod.getId(), transactions, refundedTransactions, usedVouchers));
            }

            // Unlike the report, the gross revenue is overwritten on every run with the freshly
            // calculated total.
            cashPeriod.setRevenueGross(totalGrossRevenue);

            // Catching per period lets the loop move on when one upload fails; a non-numeric
            // tenantId, which makes Long.valueOf throw NumberFormatException, also ends up here.
            try {
                // Upload failures are reported to the logger
                handleUpload(management.uploadCashPeriod(Long.valueOf(tenantId), cashPeriod));
            } catch (Exception e) {
                logger.report(wrapException(e));
            }
        }

        // The result goes back to PaginatedSyncTask and is true only when the page holds exactly
        // page entries.
        return response.size() == page;
    }

    private String[] cashPeriodIds(List<CashPeriod> cashPeriods) {
        String[] ids = new String[cashPeriods.size()];
        for (int i = 0; i < cashPeriods.size(); ++i) {
            ids[i] = cashPeriods.get(i).getId();
        }
        return ids;
    }

    @Override
    protected Call<CashPeriodList> createNextCall(int offset, int limit) {
        // Unlike in handleResponse, a NumberFormatException from parsing tenantId is not caught
        // here; offset and limit are sent as strings.
        Call<CashPeriodList> cashPeriodCall = management.downloadCashPeriods(Long.valueOf(tenantId), cashRegisterId, fromIncl, toExcl, String.valueOf(offset), String.valueOf(limit), false);
        return cashPeriodCall;
    }

    @Override
    public void syncToBackend() throws IOException, SynchronizationException {
        // Not used
    }

    @Override
    public void syncFromBackend() throws IOException, TransactionException, SynchronizationException, InterruptedException, ReconciliationException {
        startCalls();
    }
}
