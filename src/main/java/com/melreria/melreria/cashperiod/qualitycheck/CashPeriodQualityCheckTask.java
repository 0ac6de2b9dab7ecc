/*
 * Checks, window by window, that the number of cash periods stored locally for one register
 * matches the backend, and repairs windows that differ. The constructor finds the earliest start
 * time known locally or remotely and sets up an iterator of 28-day windows from there.
 * syncFromBackend advances the iterator, builds the backend count call for each window in
 * currentCall and runs it through startCalls. handleResponse then reads that window back, counts
 * local periods for it and, on a mismatch, runs a CashPeriodReconciliationTask for that window.
 */
package com.melreria.melreria.cashperiod.qualitycheck;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.melreria.melreria.cashperiod.CashPeriodList;
import com.melreria.melreria.cashperiod.db.CashPeriod;
import com.melreria.melreria.cashperiod.db.CashPeriodRepository;
import com.melreria.melreria.commons.LongTimestampIterator;
import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.sync.SynchronizationException;
import com.melreria.melreria.sync.backup.CashPeriodToFile;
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

public class CashPeriodQualityCheckTask extends QualityCheckTask<Long> {
    private static final String TAG = "CashPeriodQualityCheck";
    private final CashPeriodRepository repository;
    private final Context context;
    private final String tenantId;
    private final String cashRegisterId;
    private final Logger logger;
    private final CashPeriodToFile cashPeriodToFile;
    private Call<Long> currentCall;
    private final TransactionManagement management;
    private final LongTimestampIterator iterator;

    public CashPeriodQualityCheckTask(Retrofit retrofit, CashPeriodRepository repository, Context context, String tenantId, String cashRegisterId, Logger logger, CashPeriodToFile cashPeriodToFile) throws IOException {
        super(retrofit, tenantId);
        this.repository = repository;
        this.context = context;
        this.tenantId = tenantId;
        this.cashRegisterId = cashRegisterId;
        this.logger = logger;
        this.cashPeriodToFile = cashPeriodToFile;
        management = retrofit.create(TransactionManagement.class);
        // oldestTimestamp needs repository and management already set, and it runs a blocking
        // request, so building this task does network I/O and can throw IOException. The step is
        // 28 days in milliseconds, 2,419,200,000.
        iterator = new LongTimestampIterator(oldestTimestamp(), TimeUnit.DAYS.toMillis(28));
    }

    @Override
    protected Call<Long> createNextCall(int page, int pageSize) {
        // A Retrofit Call can be executed only once, so each request uses a fresh clone of the
        // window's call; page and pageSize play no part.
        return currentCall.clone();
    }

    @Override
    protected boolean handleResponse(Long remoteCashPeriodCount, int page, int pageSize) throws IOException, ReconciliationException, InterruptedException, TransactionException {
        // Reads the window that syncFromBackend last moved to, which matches the request that
        // produced this count.
        Pair<Long, Long> period = iterator.current();
        Long localCashPeriodCount = repository.totalCashPeriodsForTimePeriod(period.first, period.second);
        // Compared as Long objects; a null local count or a different value, for example remote 5
        // against local 4, triggers reconciliation for the window.
        if (!remoteCashPeriodCount.equals(localCashPeriodCount)) {
            Log.i(TAG, "Found inconsistency for period from: " + period.first + " to: " + period.second);
            Log.i(TAG, "Remote total: " + remoteCashPeriodCount + " local total: " + localCashPeriodCount);
            // Failures while reconciling one window are reported, wrapped unless they are a
            // ReconciliationException, so later windows are still checked.
            try {
                CashPeriodReconciliationTask cashPeriodReconciliationTask = new CashPeriodReconciliationTask(management, repository, context, tenantId, cashRegisterId, String.valueOf(period.first), String.valueOf(period.second), logger, cashPeriodToFile);
                cashPeriodReconciliationTask.syncFromBackend();
            } catch (ReconciliationException e) {
                logger.report(e);
            } catch (Exception e) {
                logger.report(wrapException(e));
            }
        }
        // Always false: a single count response covers the whole window, so no further call is
        // made for it.
        return false;
    }

    @Override
    public void syncFromBackend() throws IOException, TransactionException, ReconciliationException, InterruptedException {
        // Each pass moves to the next window; an error in one window is reported and the loop goes
        // on to the rest.
        while (iterator.hasNext()) {
            try {
                Pair<Long, Long> period = iterator.next();
                currentCall = service.cashPeriods(Long.valueOf(tenantId), cashRegisterId, String.valueOf(period.first), String.valueOf(period.second), null);
                startCalls();
            } catch (ReconciliationException e) {
                logger.report(e);
            } catch (Exception e) {
                logger.report(wrapException(e));
            }
        }
    }

    private Long oldestTimestamp() throws IOException {
        Long localFirst = repository.firstCreatedCashPeriodTimestamp();
        // Defaults to the current time, so when the request fails or returns no periods, Math.min
        // picks the local first timestamp, e.g. local 1000 against now gives 1000.
        Long remoteFirst = System.currentTimeMillis();
        Response<CashPeriodList> response = management.downloadCashPeriods(Long.valueOf(tenantId), cashRegisterId, "1", "0", "periodFromIncl", "asc").execute();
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
