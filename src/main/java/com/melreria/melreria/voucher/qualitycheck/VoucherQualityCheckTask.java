/*
 * Checks voucher counts against the server window by window and starts a reconciliation for each
 * window whose totals differ. The constructor finds the oldest voucher time, locally and remotely,
 * and builds an iterator of 28-day windows from it. syncFromBackend walks the windows, builds a
 * count call for each and starts it. handleResponse then compares that remote count with the local
 * count for the same window and runs a VoucherReconciliationTask when they differ. Errors are
 * reported per window, so the remaining windows are still checked.
 */
package com.melreria.melreria.voucher.qualitycheck;

import android.util.Log;
import android.util.Pair;

import com.melreria.melreria.commons.LongTimestampIterator;
import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.sync.SynchronizationException;
import com.melreria.melreria.sync.qualitycheck.QualityCheckTask;
import com.melreria.melreria.sync.qualitycheck.ReconciliationException;
import com.melreria.melreria.transaction.TransactionException;
import com.melreria.melreria.transaction.model.engine.TransactionManagement;
import com.melreria.melreria.voucher.Voucher;
import com.melreria.melreria.voucher.VoucherRepository;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class VoucherQualityCheckTask extends QualityCheckTask<Long> {

    private static final String TAG = "VoucherQualityCheck";

    private final String tenantId;
    private final TransactionManagement management;
    private final Logger logger;
    private final VoucherRepository voucherRepository;
    private final LongTimestampIterator timestampIterator;

    /**
     * Count request for the window being checked; it is set in syncFromBackend before startCalls,
     * which reaches it through createNextCall.
     */
    private Call<Long> currentCall;

    public VoucherQualityCheckTask(Retrofit retrofit,
                                   VoucherRepository voucherRepository,
                                   String tenantId,
                                   Logger logger) throws IOException {
        super(retrofit, tenantId);
        this.voucherRepository = voucherRepository;
        this.tenantId = tenantId;
        this.logger = logger;
        management = retrofit.create(TransactionManagement.class);
        // Constructing the task makes a blocking remote request through oldestTimestamp, hence the
        // IOException.
        timestampIterator = new LongTimestampIterator(oldestTimestamp(), TimeUnit.DAYS.toMillis(28L));
    }

    @Override
    protected Call<Long> createNextCall(int limit, int offset) {
        // Cloned because a Retrofit Call can be executed only once, while currentCall stays as the
        // template.
        return currentCall.clone();
    }

    @Override
    public void syncToBackend() throws IOException, SynchronizationException {

    }

    @Override
    protected boolean handleResponse(Long remoteNumber, int limit, int offset)
            throws IOException, ReconciliationException, InterruptedException, TransactionException {

        // The window comes from the iterator, not from the call, so it must still be the one
        // chosen in syncFromBackend.
        Pair<Long, Long> pair = timestampIterator.current();
        Long numberLocal = voucherRepository.totalVouchersForTimePeriod(pair.first, pair.second);

        if (!remoteNumber.equals(numberLocal)) {
            Log.i(TAG, "Found inconsistency for period from: " + pair.first + " to: " + pair.second);
            Log.i(TAG, "Remote total: " + remoteNumber + " local total: " + numberLocal);
            try {
                new VoucherReconciliationTask(management, voucherRepository, tenantId, String.valueOf(pair.first), String.valueOf(pair.second), logger).syncFromBackend();
            } catch (ReconciliationException e) {
                logger.report(e);
            } catch (Exception e) {
                logger.report(wrapException(e));
            }
        }

        // False ends paging, because a window's count comes in a single response.
        return false;
    }

    @Override
    public void syncFromBackend() throws IOException, TransactionException, SynchronizationException,
            InterruptedException, ReconciliationException {

        while (timestampIterator.hasNext()) {
            try {
                Pair<Long, Long> pair = timestampIterator.next();
                currentCall = service.vouchers(Long.valueOf(tenantId), String.valueOf(pair.first), String.valueOf(pair.second));
                startCalls();
            } catch (ReconciliationException e) {
                logger.report(e);
            } catch (Exception e) {
                logger.report(wrapException(e));
            }
        }

    }

    private Long oldestTimestamp() throws IOException {
        Long fromTimestamp = voucherRepository.firstCreatedVoucherTimestamp();
        Long oldestVoucherCreatedAt = System.currentTimeMillis();

        // Requests the server's first voucher sorted by createdAt ascending; a failed or empty
        // response keeps the current time.
        Response<List<Voucher>> response = management.getSortedVoucherEntries(Long.valueOf(tenantId), "1", "0", "createdAt", "asc").execute();
        if (response.isSuccessful() && response.body() != null) {
            List<Voucher> vouchers = response.body();
            if (vouchers != null && !vouchers.isEmpty()) {
                oldestVoucherCreatedAt = vouchers.get(0).getCreatedAt();
            }
        }

        // The earlier of both wins, e.g. local 1000 and remote 500 give 500, so the windows start
        // at the older voucher of either side.
        return Math.min(fromTimestamp, oldestVoucherCreatedAt);
    }

}
