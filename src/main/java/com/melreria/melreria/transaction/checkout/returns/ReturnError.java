/*
 * Maps each kind of return failure to the string resource shown to the user. ENTITY_NOT_FOUND and
 * INVOICE_STATUS_DIFFERENT_ON_SERVER share one message.
 */
package com.melreria.melreria.transaction.checkout.returns;

import com.melreria.melreria.R;

public enum ReturnError {
    ENTITY_NOT_FOUND(R.string.InvoiceStatusDifferentOnServer),
    RETURN_FAILED(R.string.TransactionDetailsTransactionReturnFailed),
    RETURN_SERVER_ERROR(R.string.InvoiceDownPaymentServerError),
    INVOICE_STATUS_DIFFERENT_ON_SERVER(R.string.InvoiceStatusDifferentOnServer),
    NO_INTERNET_CONNECTION(R.string.InvoiceDownPaymentNoInternetConnection);

    /**
     * A string resource id. The activity formats it with getString, passing the cause's message or
     * an empty string as the argument.
     */
    public int message;

    ReturnError(int message) {
        this.message = message;
    }
}
