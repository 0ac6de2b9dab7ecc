/*
 * Counts payments per type by raising the Integer stored for the payment's type by one, ignoring
 * the amount; the entry for that type must already exist, or unboxing the missing value fails.
 */
package com.melreria.melreria.transaction.calculations.paymentreport;

import com.melreria.melreria.payment.PaymentType;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;

import java.util.Map;

public class PaymentTypeInteger implements ReportPaymentTypeHashMapIncrement<Integer>{
    @Override
    public void incrementValueInHashMap(Map<PaymentType, Integer> localPaymentTypeHashMap, TransactionPayment transactionPayment) {
        localPaymentTypeHashMap.put(transactionPayment.getPaymentType(), localPaymentTypeHashMap.get(transactionPayment.getPaymentType()) + 1);
    }
}
