package com.melreria.melreria.invoice.model.data;

import java.io.Serializable;

/**
 * this enumerator is used to differentiate between the states of an invoice
 */

public enum InvoiceStatus implements Serializable {
    OPEN, DUE, PARTIALLY_PAID, PAID, CANCELLED, RETURNED, CLOSED;

    /**
     * Returns the constant name, so renaming a constant changes its text everywhere.
     */
    @Override
    public String toString() {
        return this.name();
    }

}
