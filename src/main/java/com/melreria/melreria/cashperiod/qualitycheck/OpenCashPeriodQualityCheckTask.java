/*
 * Compares, in 28-day windows from the earliest known cash period start, the backend's count of
 * cash periods for one register against the local count of open cash periods. It runs an
 * OpenCashPeriodReconciliationTask for any window where the two differ. syncFromBackend sets
 * currentCall for each window before startCalls, and handleResponse reads the same window back
 * from iterator.current(). It follows CashPeriodQualityCheckTask but adds false to both backend
 * requests and shares that class's log tag.
 */
package com.melreria.melreria.cashperiod.qualitycheck;

import android.content.Context;
import android.database.SQLException;
import android.util.Log;
import android.util.Pair;

import com.melreria.melreria.cashperiod.CashPeriodList;
import com.melreria.melreria.cashperiod.db.CashPeriod;
import com.melreria.melreria.cashperiod.db.CashPeriodRepository;
import com.melreria.melreria.commons.LongTimestampIterator;
import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.sync.SynchronizationException;
import com.melreria.melreria.sync.qualitycheck.QualityCheckTask;
import com.melreria.melreria.sync.qualitycheck.ReconciliationException;
import com.melreria.melreria.transaction.TransactionException;
import com.melreria.melreria.transaction.model.engine.TransactionManagement;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class OpenCashPeriodQualityCheckTask extends QualityCheckTask<Long> {
    private static final String TAG = "CashPeriodQualityCheck";
    private final CashPeriodRepository repository;
    private final Context context;
    private final String tenantId;
    private final String cashRegisterId;
    private final Logger logger;
    private Call<Long> currentCall;
    private final TransactionManagement management;
    private final LongTimestampIterator iterator;

    public OpenCashPeriodQualityCheckTask(Retrofit retrofit, CashPeriodRepository repository, Context context, String tenantId, String cashRegisterId, Logger logger) throws IOException {
        super(retrofit, tenantId);
        this.repository = repository;
        this.context = context;
        this.tenantId = tenantId;
        this.cashRegisterId = cashRegisterId;
        this.logger = logger;
        management = retrofit.create(TransactionManagement.class);
        // oldestTimestamp uses management, so it must be assigned first; the constructor blocks on
        // that request and can throw IOException.
        iterator = new LongTimestampIterator(oldestTimestamp(), TimeUnit.DAYS.toMillis(28));
    }

    @Override
    protected Call<Long> createNextCall(int page, int pageSize) {
        // Each request runs a clone because a Retrofit Call executes only once; currentCall must
        // already be set.
        return currentCall.clone();
    }

    @Override
    protected boolean handleResponse(Long remoteCashPeriodCount, int page, int pageSize) throws IOException, ReconciliationException, InterruptedException, TransactionException {
        Pair<Long, Long> period = iterator.current();
        Long localCashPeriodCount = repository.totalOpenCashPeriodsForTimePeriod(period.first, period.second);
        // A null or different local count, e.g. remote 3 against local 2, starts reconciliation
        // for the window.
        if (!remoteCashPeriodCount.equals(localCashPeriodCount)) {
            Log.i(TAG, "Found inconsistency for period from: " + period.first + " to: " + period.second);
            Log.i(TAG, "Remote total: " + remoteCashPeriodCount + " local total: " + localCashPeriodCount);
            try {
                OpenCashPeriodReconciliationTask cashPeriodReconciliationTask = new OpenCashPeriodReconciliationTask(management, repository, context, tenantId, cashRegisterId, String.valueOf(period.first), String.valueOf(period.second), logger);
                cashPeriodReconciliationTask.syncFromBackend();
            } catch (SynchronizationException | SQLException e) {
                logger.report(e);
            }
        }
        // false ends the calls for this window after its one count response.
        return false;
    }

    @Override
    public void syncFromBackend() throws IOException, TransactionException, SynchronizationException, InterruptedException, ReconciliationException {
        // This loop has no try, so the first exception thrown stops the check of all remaining
        // windows.
        while (iterator.hasNext()) {
            Pair<Long, Long> period = iterator.next();
            currentCall = service.cashPeriods(Long.valueOf(tenantId), cashRegisterId, String.valueOf(period.first), String.valueOf(period.second), false);
            startCalls();
        }
    }

    private Long oldestTimestamp() throws IOException {
        // The local start comes from firstCreatedCashPeriodTimestamp, while the remote one is
        // requested with false; when the backend fails or returns none, the current time makes
        // Math.min choose the local value.
        Long localFirst = repository.firstCreatedCashPeriodTimestamp();
        Long remoteFirst = System.currentTimeMillis();
        Response<CashPeriodList> response = management.downloadCashPeriods(Long.valueOf(tenantId), cashRegisterId, "1", "0", false, "periodFromIncl", "asc").execute();
        if (response.isSuccessful() && (null != response.body())) {
            List<CashPeriod> remoteCashPeriods = response.body();
            if (remoteCashPeriods != null && !remoteCashPeriods.isEmpty()) {
                remoteFirst = remoteCashPeriods.get(0).getPeriodFromIncl();
            }
        }
        return Math.min(localFirst, remoteFirst);
    }

    @Override
    public void syncToBackend() throws IOException, SynchronizationException {
        // not needed
    }
}
