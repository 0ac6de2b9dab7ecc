/*
 * Strategy the payment report uses to fold one payment into a per-type map, so one traversal can
 * produce either counts or sums.
 */
package com.melreria.melreria.transaction.calculations.paymentreport;

import com.melreria.melreria.payment.PaymentType;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;

import java.util.Map;

public interface ReportPaymentTypeHashMapIncrement<T extends Number> {
    void incrementValueInHashMap(Map<PaymentType, T> localPaymentTypeHashMap, TransactionPayment tp);
}
