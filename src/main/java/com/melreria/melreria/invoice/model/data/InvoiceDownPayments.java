/*
 * Bundles an invoice with its list of down payments and two totals, from which getAmountLeftToPay
 * and isFullyPaid are computed. The constructor stores all four references as given, without
 * copying the list or checking the totals against each other or the invoice.
 */
package com.melreria.melreria.invoice.model.data;

import java.math.BigDecimal;
import java.util.List;

public class InvoiceDownPayments {

    private BigDecimal payedAmount;
    private BigDecimal originalAmount;
    private List<DownPayment> downPayments;
    private Invoice invoice;

    public InvoiceDownPayments(BigDecimal payedAmount, BigDecimal originalAmount,
                               List<DownPayment> downPayments, Invoice invoice) {

        this.payedAmount = payedAmount;
        this.originalAmount = originalAmount;
        this.downPayments = downPayments;
        this.invoice = invoice;
    }

    public Invoice getInvoice() {
        return invoice;
    }

    public List<DownPayment> getDownPayments() {
        return downPayments;
    }

    public BigDecimal getOriginalAmount() {
        return originalAmount;
    }

    public BigDecimal getPayedAmount() {
        return payedAmount;
    }

    /**
     * Example: 100.00 minus 40.00 gives 60.00. An overpayment gives a negative result, and a null
     * total throws NullPointerException.
     */
    public BigDecimal getAmountLeftToPay() {
        return getOriginalAmount().subtract(getPayedAmount());
    }

    /**
     * compareTo ignores scale, so 100 and 100.00 count as fully paid. Any overpayment returns
     * false.
     */
    public boolean isFullyPaid() {
        return getOriginalAmount().compareTo(getPayedAmount()) == 0;
    }
}
