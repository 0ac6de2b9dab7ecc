/*
 * Adds a payment's amount to the BigDecimal total already stored for its payment type, so the map
 * sums money per type; the map must hold a value for that type beforehand, as the report's
 * pre-filled map does.
 */
package com.melreria.melreria.transaction.calculations.paymentreport;

import com.melreria.melreria.payment.PaymentType;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;

import java.math.BigDecimal;
import java.util.Map;

public class PaymentTypeBigDecimal implements ReportPaymentTypeHashMapIncrement<BigDecimal> {
    @Override
    public void incrementValueInHashMap(Map<PaymentType, BigDecimal> localPaymentTypeHashMap, TransactionPayment transactionPayment) {
        localPaymentTypeHashMap.put(transactionPayment.getPaymentType(), localPaymentTypeHashMap.get(transactionPayment.getPaymentType()).add(transactionPayment.getAmount()));
    }
}
