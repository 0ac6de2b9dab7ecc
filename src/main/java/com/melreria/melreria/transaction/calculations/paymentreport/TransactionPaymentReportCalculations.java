/*
 * Builds per-payment-type reports over a batch of transactions: a count of payments, a sum of
 * amounts, and a gross sum that ignores revenue rules. The count and the sum share
 * calculatePaymentReportsWithIncrement, which walks each transaction and keeps only those the
 * injected TransactionCalculations deems revenue relevant. It drops voucher payments on returns,
 * applies the voucher-usage check, and hands each remaining payment to an increment strategy.
 * Every result starts as an EnumMap holding a zero for each PaymentType, so all types appear in
 * the output and the strategies can read existing entries without a null check.
 */
package com.melreria.melreria.transaction.calculations.paymentreport;

import com.melreria.melreria.payment.PaymentType;
import com.melreria.melreria.transaction.calculations.TransactionCalculations;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.transaction.model.data.type.TransactionType;
import com.melreria.melreria.voucher.VoucherChange;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.Objects;

public class TransactionPaymentReportCalculations {

    /**
     * Decides per transaction, given its related transactions, whether it feeds the count and sum
     * reports; calcTransactionSumGrossByPaymentType never consults it.
     */
    private final TransactionCalculations transactionCalculations;

    public TransactionPaymentReportCalculations(TransactionCalculations transactionCalculations) {
        this.transactionCalculations = transactionCalculations;
    }

    /**
     * Calculate payment report based on transaction payments.
     *
     * @return a map containing the count of payments for each payment type
     */
    public Map<PaymentType, Integer> getPaymentReportCountsByPaymentType(Collection<Transaction> transactions,
                                                               Map<String, Collection<Transaction>> relatedTransactionsById,
                                                               Map<String, Collection<VoucherChange>> voucherChangesByTransactionId) {
        // Starting at 0 lets PaymentTypeInteger add one per accepted payment: three accepted
        // payments of one type leave that type at 3 and every other type at 0.
        Map<PaymentType, Integer> localPaymentTypeHashMap = initializePaymentTypeMapWithDefault(0);
        return calculatePaymentReportsWithIncrement(transactions, relatedTransactionsById,voucherChangesByTransactionId, new PaymentTypeInteger(), localPaymentTypeHashMap);
    }

    /**
     * Applies the same filters as the count report, but PaymentTypeBigDecimal adds amounts, so
     * accepted payments of 10.00 and 5.50 on one type give 15.50 for it.
     */
    public Map<PaymentType, BigDecimal> calcPaymentReport(Collection<Transaction> transactions,
                                                          Map<String, Collection<Transaction>> relatedTransactionsById,
                                                          Map<String, Collection<VoucherChange>> voucherChangesByTransactionId) {
        Map<PaymentType, BigDecimal> localPaymentTypeHashMap = initializePaymentTypeMapWithDefault(BigDecimal.ZERO);
        return calculatePaymentReportsWithIncrement(transactions, relatedTransactionsById, voucherChangesByTransactionId, new PaymentTypeBigDecimal(), localPaymentTypeHashMap);
    }

    /**
     * Sums every payment amount by type with no revenue, return or voucher filtering, so it can
     * differ from calcPaymentReport on the same transactions.
     */
    public Map<PaymentType, BigDecimal> calcTransactionSumGrossByPaymentType(Collection<Transaction> transactions) {
        Map<PaymentType, BigDecimal> localPaymentTypeHashMap = initializePaymentTypeMapWithDefault(BigDecimal.ZERO);
        for (Transaction transaction : transactions) {
            calcTransactionSumGrossByPaymentType(transaction, localPaymentTypeHashMap);
        }
        return localPaymentTypeHashMap;
    }

    private void calcTransactionSumGrossByPaymentType(Transaction transaction, Map<PaymentType, BigDecimal> localPaymentTypeHashMap) {
        TransactionType transactionType = transaction.getTransactionType();

        // Transactions with no type or no payments container add nothing.
        if (transactionType != null && transaction.getTransactionPayments() != null) {
            for (TransactionPayment tp : transaction.getTransactionPayments().getAllPayments()) {
                // Null payments, types or amounts are skipped; the map was pre-filled, so get
                // returns a value for every real type.
                if (tp != null && tp.getPaymentType() != null && tp.getAmount() != null) {
                    localPaymentTypeHashMap.put(tp.getPaymentType(), localPaymentTypeHashMap.get(tp.getPaymentType()).add(tp.getAmount()));
                }
            }
        }
    }

    /**
     * Adds one transaction's accepted payments to the shared map, counting or summing according to
     * incrementImplementation.
     */
    private <T extends Number> void getPaymentReportCountsByPaymentType(Transaction transaction,
                                                                   Collection<Transaction> relatedTransactions,
                                                                   Map<PaymentType, T> localPaymentTypeHashMap,
                                                                   Map<String, Collection<VoucherChange>> voucherChangesByTransactionId,
                                                                   ReportPaymentTypeHashMapIncrement<T> incrementImplementation) {
        TransactionType transactionType = transaction.getTransactionType();

        // relatedTransactions is null when the id has no entry, and it is passed to
        // isRevenueRelevant as is.
        if (transactionCalculations.isRevenueRelevant(transaction, relatedTransactions)) {
            for (TransactionPayment tp : transaction.getTransactionPayments().getAllPayments()) {
                // On a RETURN, voucher-type payments stay out of the report; payments on other
                // transaction types all continue to the voucher-usage check.
                if (!(tp.isVoucherType() && transactionType == TransactionType.RETURN)) {
                    // Voucher changes are keyed by getTransactionId, unlike related transactions,
                    // which are keyed by getId; a missing entry yields null.
                    incrementCountForPaymentType(localPaymentTypeHashMap, tp, voucherChangesByTransactionId.get(transaction.getTransactionId()), incrementImplementation);
                }
            }
        }
    }

    private <T extends Number> void incrementCountForPaymentType(Map<PaymentType, T> localPaymentTypeHashMap,
                                                                 TransactionPayment transactionPayment,
                                                                 Collection<VoucherChange> voucherChanges,
                                                                 ReportPaymentTypeHashMapIncrement<T> incrementImplementation) {
        // A Rennetro voucher payment with recorded changes counts only if one is a usage of the
        // same voucher, and at most once. With no changes recorded it falls through to the plain
        // count.
        if (transactionPayment.isRennetroVoucherType() && voucherChanges != null) {
            for (VoucherChange vc : voucherChanges) {
                if (isVoucherUsedWithTransactionPayment(vc, transactionPayment)) {
                    incrementImplementation.incrementValueInHashMap(localPaymentTypeHashMap, transactionPayment);
                    return;
                }
            }
        } else if (transactionPayment.getPaymentType() != null) {
            // Payments with no type are left out here.
            incrementImplementation.incrementValueInHashMap(localPaymentTypeHashMap, transactionPayment);
        }
    }

    /**
     * True only for a usage change whose voucher id equals the payment's; Objects.equals also
     * treats two null ids as equal.
     */
    private boolean isVoucherUsedWithTransactionPayment(VoucherChange vc, TransactionPayment tp) {
        return vc.isChangeTypeUsage() && Objects.equals(vc.getVoucherId(), tp.getVoucherId());
    }

    /**
     * Every constant gets the same default instance, which is harmless because Integer and
     * BigDecimal are immutable; EnumMap keeps keys in enum declaration order.
     */
    private <T extends Number> Map<PaymentType, T> initializePaymentTypeMapWithDefault(T defaultValue) {
        Map<PaymentType, T> localPaymentTypeHashMap = new EnumMap<>(PaymentType.class);

        for (PaymentType pt : PaymentType.values()) {
            localPaymentTypeHashMap.put(pt, defaultValue);
        }

        return localPaymentTypeHashMap;
    }

    /**
     * Fills and returns the very map it receives, so the caller's pre-filled map becomes the
     * result.
     */
    private <T extends Number> Map<PaymentType, T> calculatePaymentReportsWithIncrement(Collection<Transaction> transactions,
                                                                                        Map<String, Collection<Transaction>> relatedTransactionsById,
                                                                                        Map<String, Collection<VoucherChange>> voucherChangesByTransactionId,
                                                                                        ReportPaymentTypeHashMapIncrement<T> incrementImplementation,
                                                                                        Map<PaymentType, T> localPaymentTypeHashMap) {
        for (Transaction transaction : transactions) {
            getPaymentReportCountsByPaymentType(transaction, relatedTransactionsById.get(transaction.getId()), localPaymentTypeHashMap, voucherChangesByTransactionId, incrementImplementation);
        }
        return localPaymentTypeHashMap;
    }
}
