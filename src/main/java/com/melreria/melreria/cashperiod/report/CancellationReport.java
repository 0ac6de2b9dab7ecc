package com.melreria.melreria.cashperiod.report;

import java.math.BigDecimal;

/**
 * Contains the number of canceled transactions, and the total gross
 * sum of canceled amounts.
 */
public class CancellationReport {
    /**
     * The no-argument constructor leaves these defaults: zero transactions and a zero amount.
     */
    private int transactionsCount = 0;
    private BigDecimal canceledGrossAmount =  BigDecimal.ZERO;

    public CancellationReport() {}

    /**
     * A null amount passed here is stored as null; no zero default is applied.
     */
    public CancellationReport(int transactionsCount, BigDecimal canceledGrossAmount) {
        this.transactionsCount = transactionsCount;
        this.canceledGrossAmount = canceledGrossAmount;
    }

    public int getTransactionsCount() {
        return transactionsCount;
    }

    public BigDecimal getCanceledGrossAmount() {
        return canceledGrossAmount;
    }
}
