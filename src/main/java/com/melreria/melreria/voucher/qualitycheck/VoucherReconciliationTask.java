/*
 * Repairs one time window of vouchers in both directions. syncFromBackend clears the collected
 * ids, then startCalls pages through the server's vouchers. For each page, the vouchers missing
 * locally are inserted and the page's ids are added to remoteIds. After the last page, the
 * window's local vouchers whose ids were never seen remotely are uploaded one by one. Upload
 * failures are reported so the rest continue.
 */
package com.melreria.melreria.voucher.qualitycheck;

import android.util.Log;

import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.sync.PaginatedSyncTask;
import com.melreria.melreria.sync.SynchronizationException;
import com.melreria.melreria.sync.qualitycheck.ReconciliationException;
import com.melreria.melreria.transaction.TransactionException;
import com.melreria.melreria.transaction.model.engine.TransactionManagement;
import com.melreria.melreria.voucher.Voucher;
import com.melreria.melreria.voucher.VoucherRepository;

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
 * Reconciles vouchers created in [fromIncl, toExcl) page by page. Remote vouchers missing locally
 * are stored, and local vouchers that are absent from every page are uploaded.
 */
public class VoucherReconciliationTask extends PaginatedSyncTask<List<Voucher>> {

    private static final String TAG = "VoucherReconTask";

    private final VoucherRepository repository;
    private final TransactionManagement service;
    private final String tenantId;
    private final String fromIncl;
    private final String toExcl;
    private final Logger logger;
    /**
     * Ids from every page of the current run; handleResponse fills it and the upload step reads
     * it.
     */
    private final Set<String> remoteIds = new HashSet<>();

    VoucherReconciliationTask(TransactionManagement service,
                              VoucherRepository repository,
                              String tenantId,
                              String fromIncl,
                              String toExcl,
                              Logger logger) {
        super(tenantId);
        this.service = service;
        this.repository = repository;
        this.tenantId = tenantId;
        this.fromIncl = fromIncl;
        this.toExcl = toExcl;
        this.logger = logger;
    }

    @Override
    public void syncToBackend() throws IOException, SynchronizationException {

    }

    @Override
    public void syncFromBackend() throws IOException, TransactionException, SynchronizationException,
            InterruptedException, ReconciliationException {
        // Cleared so ids from an earlier run on this instance do not suppress uploads.
        remoteIds.clear();
        startCalls();
        List<Voucher> vouchers = repository.getAllVouchersExcludingIds(fromIncl, toExcl);
        // Drops every local voucher the server returned on any page, leaving only those the server
        // lacks.
        vouchers.removeIf(voucher -> remoteIds.contains(voucher.getId()));
        Log.i(TAG, "Uploading " + vouchers.size() + " entries");
        for (Voucher voucher : vouchers) {
            try {
                handleUpload(service.uploadVoucher(Long.valueOf(tenantId), voucher.getId(), voucher));
            } catch (ReconciliationException e) {
                logger.report(e);
            } catch (Exception e) {
                logger.report(wrapException(e));
            }
        }
    }

    @Override
    protected Call<List<Voucher>> createNextCall(int limit, int offset) {
        // The from and to bounds and the paging values are all sent as strings.
        return service.getVoucherEntries(Long.valueOf(tenantId), fromIncl, toExcl, String.valueOf(limit), String.valueOf(offset));
    }

    @Override
    protected boolean handleResponse(List<Voucher> responseVouchers, int limit, int offset)
            throws IOException, ReconciliationException, InterruptedException, TransactionException {

        // Missing vouchers are stored before the upload query. Their ids are kept, so they are
        // excluded from the upload after the last page.
        String[] ids = voucherIds(responseVouchers);
        handleLocalMissingVouchers(responseVouchers, ids);
        Collections.addAll(remoteIds, ids);
        // A full page may be followed by more: with limit 100, 100 entries ask for the next page
        // and 37 end paging; an exact multiple costs one empty page.
        return responseVouchers.size() == limit;
    }

    /**
     * Ids in the collection's iteration order; the array has exactly one slot per voucher.
     */
    private String[] voucherIds(Collection<Voucher> vouchers) {
        final String[] ids = new String[vouchers.size()];
        int index = 0;
        for (Voucher voucher : vouchers) {
            ids[index] = voucher.getId();
            index++;
        }
        return ids;
    }

    public void handleLocalMissingVouchers(Collection<Voucher> customersFromServer, String[] ids) {

        // First drops server vouchers whose ids are already stored within this window.
        Collection<Voucher> vouchersToSave = removeCustomers(customersFromServer, repository.getAllVouchersIncludedInIds(fromIncl, toExcl, ids));

        // Then checks the remaining ids without the window bounds, so a voucher stored locally
        // under another date is not inserted again.
        Collection<String> existingVoucherIds = repository.getAllVouchersIdsIncludedInIds(voucherIds(vouchersToSave));
        vouchersToSave = removeCustomers(vouchersToSave, existingVoucherIds);

        Log.i(TAG, "Saving " + vouchersToSave.size() + " entries");
        for (Voucher v : vouchersToSave) {
            try {
                // Each insert failure is reported and skipped, so one bad voucher does not stop
                // the page.
                repository.insertVoucherIfMissing(v);
            } catch (Exception e) {
                logger.report(wrapException(e));
            }
        }
    }

    /**
     * Returns a copy without every voucher whose id is in the given ids, duplicates included; the
     * input stays unchanged, and empty ids give a plain copy.
     */
    private Collection<Voucher> removeCustomers(Collection<Voucher> responseCustomers, Collection<String> remoteIds) {

        List<Voucher> customers = new ArrayList<>(responseCustomers);

        for (String id : remoteIds) {
            Iterator<Voucher> iterator = customers.listIterator();
            while (iterator.hasNext()) {
                Voucher item = iterator.next();
                if (item.getId().equals(id)) {
                    iterator.remove();
                }
            }
        }

        return customers;
    }
}
