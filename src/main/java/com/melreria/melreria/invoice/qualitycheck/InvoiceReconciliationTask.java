/*
 * For one window, syncFromBackend clears remoteIds and runs the base class's startCalls, which
 * fetches pages through createNextCall with offset and limit. Each handleResponse inserts the
 * page's invoices that the repository does not return as known and records every ID from the page.
 * After paging, local invoices for the window whose IDs were never seen remotely are uploaded one
 * by one. A failure on a single invoice is reported to the logger and the loop goes on with the
 * next one.
 */
package com.melreria.melreria.invoice.qualitycheck;

import android.util.Log;

import com.melreria.melreria.invoice.model.data.Invoice;
import com.melreria.melreria.invoice.model.engine.InvoiceManagement;
import com.melreria.melreria.invoice.model.repository.InvoiceRepository;
import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.sync.PaginatedSyncTask;
import com.melreria.melreria.sync.SynchronizationException;
import com.melreria.melreria.sync.qualitycheck.ReconciliationException;
import com.melreria.melreria.transaction.TransactionException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import retrofit2.Call;

/**
 * Pages through the remote invoices of one time window. It inserts remote invoices missing locally
 * and uploads local invoices that are absent from every page.
 */
public class InvoiceReconciliationTask extends PaginatedSyncTask<List<Invoice>> {

    private static final String TAG = "InvoiceReconTask";

    private final InvoiceManagement service;

    private final InvoiceRepository repository;

    private final String tenantId;

    /**
     * fromIncl and toExcl are the window bounds, given by InvoiceQualityCheckTask as decimal
     * strings of its timestamp pair.
     */
    private final String fromIncl;

    private final String toExcl;

    private final String cashRegisterId;

    private final Logger logger;

    /**
     * Accumulates the IDs of every remote page in the current run; cleared at the start of each
     * syncFromBackend so a reused task starts empty.
     */
    private final Set<String> remoteIds = new HashSet<>();

    InvoiceReconciliationTask(InvoiceManagement service,
                              InvoiceRepository repository,
                              String tenantId,
                              String fromIncl,
                              String toExcl,
                              String cashRegisterId,
                              Logger logger) {
        super(tenantId);
        this.service = service;
        this.repository = repository;
        this.tenantId = tenantId;
        this.fromIncl = fromIncl;
        this.toExcl = toExcl;
        this.cashRegisterId = cashRegisterId;
        this.logger = logger;
    }

    @Override
    protected Call<List<Invoice>> createNextCall(int offset, int limit) {
        return service.invoices(Long.valueOf(tenantId), cashRegisterId, fromIncl, toExcl,
                String.valueOf(offset), String.valueOf(limit));
    }

    @Override
    protected boolean handleResponse(List<Invoice> response,
                                     int totalPages,
                                     int page) throws IOException,
            ReconciliationException, InterruptedException, TransactionException {
        String[] idsToExclude = invoiceIds(response);
        // Invoices whose IDs the repository returns for this page's IDs are dropped and the rest
        // are inserted; for example, a page of A, B, C with A and C returned leaves only B.
        Collection<Invoice> diff = removeInvoices(response,
                repository.getAllInvoicesIncludedInIds(fromIncl, toExcl, idsToExclude));
        Log.i(TAG, "Saving " + diff.size() + " entries");
        for (Invoice invoice : diff) {
            try {
                repository.insertInvoiceIfMissing(invoice);
            } catch (Exception e) {
                logger.report(wrapException(e));
            }
        }
        // All page IDs are recorded, not just the new ones, so the upload step skips every invoice
        // the backend already listed.
        Collections.addAll(remoteIds, idsToExclude);
        return response.size() == totalPages;
    }

    /**
     * Works on a copy, so the caller's collection is untouched; every invoice matching a removed
     * ID goes, duplicates included.
     */
    private Collection<Invoice> removeInvoices(Collection<Invoice> invoices,
                                               Collection<String> invoiceIds) {
        List<Invoice> remainingInvoices = new ArrayList<>(invoices);
        for (String id : invoiceIds) {
            Iterator<Invoice> iterator = remainingInvoices.listIterator();
            while (iterator.hasNext()) {
                if (iterator.next().getInvoiceId().equals(id)) {
                    iterator.remove();
                }
            }
        }
        return remainingInvoices;
    }

    /**
     * IDs keep the response order, one per invoice.
     */
    private String[] invoiceIds(List<Invoice> response) {
        String[] invoiceIds = new String[response.size()];
        for (int i = 0; i < response.size(); i++) {
            Invoice invoice = response.get(i);
            invoiceIds[i] = invoice.getInvoiceId();
        }
        return invoiceIds;
    }

    @Override
    public void syncFromBackend() throws IOException, TransactionException, SynchronizationException,
            InterruptedException, ReconciliationException {
        remoteIds.clear();
        startCalls();
        // Local invoices in the window whose IDs are not on any remote page are sent to the
        // backend.
        List<Invoice> needsUpload = repository.getAllInvoicesExcludingIds(fromIncl, toExcl);
        needsUpload.removeIf(invoice -> remoteIds.contains(invoice.getInvoiceId()));
        Log.i(TAG, "Uploading " + needsUpload.size() + " entries");
        for (Invoice invoice : needsUpload) {
            try {
                // ReconciliationException is reported as-is and other exceptions are wrapped
                // first; either way the next invoice is still attempted.
                handleUpload(service.uploadInvoice(Long.valueOf(tenantId), invoice));
            } catch (ReconciliationException ex) {
                logger.report(ex);
            } catch (Exception ex) {
                logger.report(wrapException(ex));
            }
        }
    }

    @Override
    public void syncToBackend() throws IOException, SynchronizationException {
        //do nothing
    }
}
