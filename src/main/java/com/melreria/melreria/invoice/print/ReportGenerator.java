/*
 * Base for report output: subclasses receive the transaction through this constructor and
 * implement print to emit the report.
 */
package com.melreria.melreria.invoice.print;

import com.melreria.melreria.transaction.model.data.transaction.Transaction;

public abstract class ReportGenerator {

    private final Transaction transaction;

    public ReportGenerator(Transaction transaction) {
        this.transaction = transaction;
    }

    public abstract void print();
}
