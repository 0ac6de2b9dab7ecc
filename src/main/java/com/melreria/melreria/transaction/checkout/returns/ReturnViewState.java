/*
 * Snapshot of a return's outcome, built only through static factories: in progress, failed with a
 * ReturnError and an optional cause, or successful with a transaction id and an optional invoice
 * status. It has no setters, so a value never changes after construction. The activity checks
 * isInProgress first, then error, then success.
 */
package com.melreria.melreria.transaction.checkout.returns;

import com.melreria.melreria.invoice.model.data.InvoiceStatus;

public class ReturnViewState {

    private ReturnError error;

    private boolean inProgress;

    private String transactionId;

    private boolean success;

    private Throwable throwable;

    private InvoiceStatus invoiceStatus;

    /**
     * Private, so the factories fix the combinations: at most one of inProgress and success is
     * true, error is set only by withError, and transactionId is "" rather than null outside
     * success.
     */
    private ReturnViewState(ReturnError error, String transactionId, Throwable throwable, InvoiceStatus invoiceStatus, boolean inProgress, boolean success) {

        this.error = error;
        this.transactionId = transactionId;
        this.throwable = throwable;
        this.invoiceStatus = invoiceStatus;
        this.inProgress = inProgress;
        this.success = success;
    }

    public static ReturnViewState inProgress() {
        return new ReturnViewState(null, "", null, null, true, false);
    }

    public static ReturnViewState withError(ReturnError error) {
        return new ReturnViewState(error, "", null, null, false, false);
    }

    /**
     * The activity passes throwable.getMessage() as the format argument of error.message.
     */
    public static ReturnViewState withError(ReturnError error, Throwable throwable) {
        return new ReturnViewState(error, "", throwable, null, false, false);
    }

    public static ReturnViewState successful(String transactionId) {
        return new ReturnViewState(null, transactionId, null, null, false, true);
    }

    /**
     * invoiceStatus stays null when the one-argument overload is used.
     */
    public static ReturnViewState successful(String transactionId, InvoiceStatus invoiceStatus) {
        return new ReturnViewState(null, transactionId, null, invoiceStatus, false, true);
    }

    public ReturnError getError() {
        return error;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public InvoiceStatus getInvoiceStatus() {
        return invoiceStatus;
    }

}
