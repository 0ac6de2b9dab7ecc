/*
 * Extends DefaultFabStrategy for transactions tied to an invoice. Returning and cancelling also
 * require the invoice model to find an invoice for the transaction and that invoice to allow the
 * action; all other checks and actions are inherited.
 */
package com.melreria.melreria.transaction.detail.strategy;

import com.melreria.melreria.invoice.model.InvoiceModel;
import com.melreria.melreria.invoice.model.data.Invoice;
import com.melreria.melreria.invoice.print.CustomerInvoicePagesHolder;
import com.melreria.melreria.transaction.detail.TransactionDetailActivity;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;

public class InvoiceFabStrategy extends DefaultFabStrategy {

    private final InvoiceModel invoiceModel;

    public InvoiceFabStrategy(TransactionDetailActivity context, InvoiceModel invoiceModel, Transaction transaction, CustomerInvoicePagesHolder customerInvoicePagesHolder) {
        super(context, transaction, customerInvoicePagesHolder);

        this.invoiceModel = invoiceModel;
    }

    @Override
    public boolean canReturn() {
        // The invoice lookup runs on every check, even when super.canReturn() is false, because it
        // comes before the && chain.
        final Invoice invoice = invoiceModel.getInvoiceFromTransaction(transaction);
        return super.canReturn() && invoice != null && invoice.isInvoicedReturnable();
    }

    @Override
    public boolean canCancel() {
        final Invoice invoice = invoiceModel.getInvoiceFromTransaction(transaction);
        // A null invoice blocks cancellation even when every inherited condition passes.
        return super.canCancel() && invoice != null && invoice.isInvoicedCancellable();
    }


}
