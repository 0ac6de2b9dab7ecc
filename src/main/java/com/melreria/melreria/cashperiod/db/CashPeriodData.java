/*
 * Carries the computed totals of a cash period as a mutable bag of counters and gross sums. Every
 * field starts at 0 or BigDecimal.ZERO, so reading an unset value gives zero rather than null.
 * Setters exist only for transactionsCount, grossAmount and itemsCount. productCount, basketCount
 * and the two discount sums are read-only here.
 */
package com.melreria.melreria.cashperiod.db;

import java.math.BigDecimal;

/**
 * A class to store and transport the calculated attributes of a {@link CashPeriod}
 */
public class CashPeriodData {

    private int transactionsCount = 0;
    /**
     * BigDecimal keeps money values exact, with no floating-point rounding.
     */
    private BigDecimal grossAmount = BigDecimal.ZERO;
    // transaction items sold
    private BigDecimal itemsCount = BigDecimal.ZERO;
    // product items sold
    private BigDecimal productCount = BigDecimal.ZERO;
    private int basketCount = 0;
    private BigDecimal productDiscountGross = BigDecimal.ZERO;
    private BigDecimal basketDiscountGross = BigDecimal.ZERO;


    public int getTransactionsCount() {
        return transactionsCount;
    }

    public void setTransactionsCount(int transactionsCount) {
        this.transactionsCount = transactionsCount;
    }

    public BigDecimal getGrossAmount() {
        return grossAmount;
    }

    /**
     * Takes whatever is passed, including null, which replaces the zero default.
     */
    public void setGrossAmount(BigDecimal grossAmount) {
        this.grossAmount = grossAmount;
    }

    public BigDecimal getItemsCount() {
        return itemsCount;
    }

    /**
     * Because this is a BigDecimal, fractional quantities such as 1.5 can be stored.
     */
    public void setItemsCount(BigDecimal itemsCount) {
        this.itemsCount = itemsCount;
    }

    public BigDecimal getProductCount() {
        return productCount;
    }

    public int getBasketCount() {
        return basketCount;
    }

    public BigDecimal getProductDiscountGross() {
        return productDiscountGross;
    }

    public BigDecimal getBasketDiscountGross() {
        return basketDiscountGross;
    }
}
