/*
 * Keeps local invoices and the server in step for one tenant and cash register. sync first uploads
 * every invoice the repository lists as not synced, blocking on the engine for each one. It then
 * starts an asynchronous download whose result save merges into local storage. Both directions do
 * nothing without invoice management rights, and the download merge runs later in the engine
 * callback, after sync has returned.
 */
package com.melreria.melreria.invoice.model.engine;

import android.content.Context;

import com.melreria.melreria.commons.Observable;
import com.melreria.melreria.invoice.model.InvoiceModel;
import com.melreria.melreria.invoice.model.data.Invoice;
import com.melreria.melreria.invoice.model.repository.InvoiceRepository;
import com.melreria.melreria.sync.Synchroniser;
import com.melreria.melreria.user.RightsRepository;

import java.util.List;

public class InvoiceSynchronization extends Synchroniser<List<Invoice>> {
    private final Context context;
    private final Long tenantId;
    private InvoiceRepository invoiceRepository = new InvoiceRepository();
    private final String cashRegisterId;

    public InvoiceSynchronization(Context context, InvoiceEngine engine, Long tenantId, String cashRegisterId) {
        super(engine);
        this.tenantId = tenantId;
        this.context = context;
        this.cashRegisterId = cashRegisterId;
    }

    @Override
    public void syncUpload(List<Invoice> toSync) {
        if (!RightsRepository.getInstance().hasInvoiceManagementRights()) {
            return;
        }
        // An invoice is marked synced only when its upload returns true; failed ones stay unsynced
        // for the next run.
        for (Invoice invoice : toSync) {
            if(getEngine().uploadInvoiceSync(tenantId, invoice)) {
                invoiceRepository.setSyncDone(invoice);
            }
        }
    }

    @Override
    public void save(List<Invoice> serverObjects) {
        InvoiceModel model = new InvoiceModel(getEngine(), tenantId, invoiceRepository);

        for(Invoice invoice : serverObjects) {
            // Invoices are matched by id. An unknown id is stored as a new invoice with the
            // current time as its sync timestamp; a known one is updated only when
            // shouldInvoiceBeUpdated says so.
            Invoice localInvoice = model.getInvoiceByIdLocal(invoice.getInvoiceId());
            if(localInvoice == null) {
                invoice.setSyncTimestamp(System.currentTimeMillis());
                model.saveInvoice(invoice);
            } else {
                if(shouldInvoiceBeUpdated(localInvoice, invoice)) {
                    model.update(getUpdatedLocalInvoice(localInvoice, invoice));
                }
            }
        }
    }

    /**
     * Copies only the payment amount, status and changed timestamp onto the local object, stamps
     * the sync time, and returns the same mutated instance.
     */
    Invoice getUpdatedLocalInvoice(Invoice localInvoice, Invoice remoteInvoice) {
        localInvoice.setPaymentAmount(remoteInvoice.getPaymentAmount());
        localInvoice.setInvoiceStatus(remoteInvoice.getInvoiceStatus());
        localInvoice.setChangedTimestamp(remoteInvoice.getChangedTimestamp());
        localInvoice.setSyncTimestamp(System.currentTimeMillis());
        return localInvoice;
    }

    /**
     * A change in status or payment amount, as compared by !=, triggers an update; a differing
     * changed timestamp alone does not.
     */
    Boolean shouldInvoiceBeUpdated(Invoice localInvoice, Invoice remoteInvoice) {
        if(localInvoice.getInvoiceStatus() != remoteInvoice.getInvoiceStatus()) {
            return true;
        }
        if(localInvoice.getPaymentAmount() != remoteInvoice.getPaymentAmount()){
            return true;
        }

        return false;
    }

    @Override
    public void syncDownload() {
        if (!RightsRepository.getInstance().hasInvoiceManagementRights()) {
            return;
        }
        getEngine().allInvoices(tenantId, cashRegisterId, new Observable<List<Invoice>>() {
            @Override
            public void success(List<Invoice> object) {
                save(object);
            }

            @Override
            public void fail(String errorMessage) {
                // Download failures are only printed; nothing is saved and no retry is scheduled
                // here.
                System.out.println(errorMessage);
            }
        });
    }

    @Override
    public void sync() {
        syncUpload(invoiceRepository.getNotSynced());
        syncDownload();
    }
    
    @Override
    public InvoiceEngine getEngine() {
        return (InvoiceEngine) super.getEngine();
    }
}
