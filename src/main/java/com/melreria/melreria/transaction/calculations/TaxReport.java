/*
 * Mutable holder for one tax group's figures: tax amount, net price, total price and tax percent.
 * Each field starts as null and is set on its own; the class derives none of them from the others.
 */
package com.melreria.melreria.transaction.calculations;

import java.math.BigDecimal;

public class TaxReport {

    private BigDecimal tax;
    private BigDecimal netPrice;
    private BigDecimal totalPrice;
    private BigDecimal taxPercent;

    public BigDecimal getTax() {
        return tax;
    }

    public void setTax(BigDecimal tax) {
        this.tax = tax;
    }

    public BigDecimal getNetPrice() {
        return netPrice;
    }

    public void setNetPrice(BigDecimal netPrice) {
        this.netPrice = netPrice;
    }

    public BigDecimal getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(BigDecimal totalPrice) {
        this.totalPrice = totalPrice;
    }

    public BigDecimal getTaxPercent() {
        return taxPercent;
    }

    public void setTaxPercent(BigDecimal taxPercent) {
        this.taxPercent = taxPercent;
    }
}
