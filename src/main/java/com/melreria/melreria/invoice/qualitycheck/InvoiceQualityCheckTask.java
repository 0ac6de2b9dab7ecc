/*
 * Checks, window by window, that the backend and the local repository hold the same number of
 * invoices, and reconciles any window where they differ. The constructor finds the oldest invoice
 * timestamp and starts a LongTimestampIterator over 28-day windows from it. syncFromBackend sets
 * currentCall to the backend count request for each window and runs the base class's startCalls,
 * which fetches through createNextCall. handleResponse compares the remote count with the local
 * one for the iterator's current window and, on a mismatch, runs an InvoiceReconciliationTask for
 * just that window.
 */
package com.melreria.melreria.invoice.qualitycheck;

import android.util.Log;
import android.util.Pair;

import com.melreria.melreria.commons.LongTimestampIterator;
import com.melreria.melreria.invoice.model.data.Invoice;
import com.melreria.melreria.invoice.model.engine.InvoiceManagement;
import com.melreria.melreria.invoice.model.repository.InvoiceRepository;
import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.sync.SynchronizationException;
import com.melreria.melreria.sync.qualitycheck.QualityCheckTask;
import com.melreria.melreria.sync.qualitycheck.ReconciliationException;
import com.melreria.melreria.transaction.TransactionException;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class InvoiceQualityCheckTask extends QualityCheckTask<Long> {

    private static final String TAG = "InvoiceQualityCheck";

    private final InvoiceRepository invoiceRepository;

    private final InvoiceManagement invoiceManagement;

    private final String tenantId;

    private final String cashRegisterId;

    private final LongTimestampIterator timestampIterator;

    private final Logger logger;

    /**
     * Count request for the window being checked; set in syncFromBackend before startCalls and
     * read only through createNextCall.
     */
    private Call<Long> currentCall;

    public InvoiceQualityCheckTask(Retrofit retrofitBackend,
                                   InvoiceRepository invoiceRepository,
                                   String tenantId,
                                   String cashRegisterId,
                                   Logger logger) throws IOException {
        super(retrofitBackend, tenantId);
        this.invoiceRepository = invoiceRepository;
        this.tenantId = tenantId;
        this.cashRegisterId = cashRegisterId;
        this.invoiceManagement = retrofitBackend.create(InvoiceManagement.class);
        this.logger = logger;
        // oldestTimestamp runs a synchronous network request, so constructing this task blocks on
        // the backend.
        timestampIterator = new LongTimestampIterator(oldestTimestamp(), TimeUnit.DAYS.toMillis(28));
    }

    @Override
    protected Call<Long> createNextCall(int offset, int limit) {
        // A Retrofit call can execute only once, so each fetch clones the stored request; offset
        // and limit are not used.
        return currentCall.clone();
    }

    @Override
    protected boolean handleResponse(Long remoteTotal, int totalPages, int page)
            throws IOException, ReconciliationException, InterruptedException, TransactionException {
        // Relies on current() returning the window last taken by next() in syncFromBackend, so the
        // local count covers the same period as remoteTotal.
        Pair<Long, Long> timestamp = timestampIterator.current();
        Long localTotal = invoiceRepository.totalInvoicesForTimePeriod(
                timestamp.first, timestamp.second);
        // A null local total also counts as a mismatch, since equals on a Long is false for null.
        if (!remoteTotal.equals(localTotal)) {
            Log.i(TAG, "Found inconsistency for period from: " + timestamp.first + " to: "
                    + timestamp.second);
            Log.i(TAG, "Remote total: " + remoteTotal + " local total: " + localTotal);
            try {
                InvoiceReconciliationTask invoiceReconciliationTask =
                        new InvoiceReconciliationTask(invoiceManagement, invoiceRepository, tenantId,
                                String.valueOf(timestamp.first), String.valueOf(timestamp.second),
                                cashRegisterId, logger);
                invoiceReconciliationTask.syncFromBackend();
            } catch (ReconciliationException ex) {
                logger.report(ex);
            } catch (Exception ex) {
                logger.report(wrapException(ex));
            }
        }
        return false;
    }

    @Override
    public void syncFromBackend() throws IOException, TransactionException, SynchronizationException,
            InterruptedException, ReconciliationException {
        while (timestampIterator.hasNext()) {
            Pair<Long, Long> timestamp = timestampIterator.next();
            // currentCall must be assigned before startCalls, because createNextCall clones it.
            currentCall = service.invoices(Long.valueOf(tenantId), cashRegisterId, String.valueOf(timestamp.first),
                    String.valueOf(timestamp.second));
            startCalls();
        }
    }

    @Override
    public void syncToBackend() throws IOException, SynchronizationException {
        //do nothing
    }

    /**
     * Takes the timestamp of the first invoice the backend returns sorted by invoice_number
     * ascending; if the request fails or returns nothing, the remote side defaults to the current
     * time, so local 1000 and no remote invoice give min(1000, now) = 1000.
     */
    private Long oldestTimestamp() throws IOException {
        Long oldestLocalTimestamp = invoiceRepository.firstCreatedInvoiceTimestamp();
        Long oldestRemoteTimestamp = System.currentTimeMillis();

        Response<List<Invoice>> response = invoiceManagement
                .sortedInvoices(Long.valueOf(tenantId), cashRegisterId,"1","0",
                        "invoice_number","asc").execute();

        if (response.isSuccessful() && response.body() != null) {
            List<Invoice> invoices = response.body();
            if (invoices != null && !invoices.isEmpty()) {
                oldestRemoteTimestamp = invoices.get(0).getInvoiceTimestamp();
            }
        }
        return Math.min(oldestLocalTimestamp, oldestRemoteTimestamp);
    }
}
