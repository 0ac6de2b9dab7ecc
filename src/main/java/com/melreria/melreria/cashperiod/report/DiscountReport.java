/*
 * Collects discount figures for a report: transaction and basket counts, a product count, and
 * gross discount totals for products and for baskets. Each BigDecimal field starts at zero, and
 * the constructor and setters replace a null argument with zero, so a null passed in never reaches
 * the fields. round brings the decimal values to the shared Rounding.
 */
package com.melreria.melreria.cashperiod.report;

import com.melreria.melreria.commons.calculations.Rounding;

import java.math.BigDecimal;

public class DiscountReport {
    private int transactionsCount = 0;
    /**
     * Unlike transactionsCount and basketCount, this count is a BigDecimal, so it can hold a
     * non-whole value, and round treats it like the amounts.
     */
    private BigDecimal productCount =  BigDecimal.ZERO;
    private BigDecimal productDiscountGross = BigDecimal.ZERO;
    private int basketCount = 0;
    private BigDecimal basketDiscountGross = BigDecimal.ZERO;

    public DiscountReport() {}

    /**
     * Arguments map one to one onto the fields; the int counts are stored as given, and any null
     * BigDecimal becomes zero.
     */
    public DiscountReport(int transactionCount,
                          BigDecimal productCount,
                          BigDecimal productDiscountGross,
                          int basketCount,
                          BigDecimal basketDiscountGross) {
        this.transactionsCount = transactionCount;
        if (productCount == null) {
            this.productCount = BigDecimal.ZERO;
        } else {
            this.productCount = productCount;
        }

        if (productDiscountGross == null) {
            this.productDiscountGross = BigDecimal.ZERO;
        } else {
            this.productDiscountGross = productDiscountGross;
        }

        this.basketCount = basketCount;

        if (basketDiscountGross == null) {
            this.basketDiscountGross = BigDecimal.ZERO;
        } else {
            this.basketDiscountGross = basketDiscountGross;
        }
    }

    public int getTransactionsCount() {
        return transactionsCount;
    }

    public void setTransactionsCount(int transactionsCount) {
        this.transactionsCount = transactionsCount;
    }

    public BigDecimal getProductCount() {
        return productCount;
    }

    public void setProductCount(BigDecimal productCount) {
        if (productCount == null) {
            this.productCount = BigDecimal.ZERO;
        } else {
            this.productCount = productCount;
        }
    }

    public BigDecimal getProductDiscountGross() {
        return productDiscountGross;
    }

    public void setProductDiscountGross(BigDecimal productDiscountGross) {
        if (productDiscountGross == null) {
            this.productDiscountGross = BigDecimal.ZERO;
        } else {
            this.productDiscountGross = productDiscountGross;
        }
    }

    public int getBasketCount() {
        return basketCount;
    }

    public void setBasketCount(int basketCount) {
        this.basketCount = basketCount;
    }

    public BigDecimal getBasketDiscountGross() {
        return basketDiscountGross;
    }

    public void setBasketDiscountGross(BigDecimal basketDiscountGross) {
        if (basketDiscountGross == null) {
            this.basketDiscountGross = BigDecimal.ZERO;
        } else {
            this.basketDiscountGross = basketDiscountGross;
        }
    }

    /**
     * Replaces the three BigDecimal fields with the output of a new Rounding; the two int counts
     * stay untouched, and a second call rounds values that are already rounded.
     */
    public void round() {

        Rounding rounding = new Rounding();
        productCount = rounding.round(productCount);
        productDiscountGross = rounding.round(productDiscountGross);
        basketDiscountGross = rounding.round(basketDiscountGross);
    }
}
