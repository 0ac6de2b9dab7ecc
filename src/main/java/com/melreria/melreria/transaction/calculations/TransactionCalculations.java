/*
 * Declares the report calculations run over saved transactions: revenue and turnover, voucher and
 * credit redemptions, payment-type totals and counts, deposits, tax groups, returns, cancellations
 * and discounts. Most methods take the transactions together with a map from a transaction id to
 * its related transactions, and the voucher methods take a similar map to voucher changes. Three
 * methods return nothing and instead write their results into caller-supplied maps or into the
 * transaction they are given.
 */
package com.melreria.melreria.transaction.calculations;

import androidx.core.util.Pair;

import com.melreria.melreria.cashperiod.db.CashPeriodData;
import com.melreria.melreria.cashperiod.report.CancellationReport;
import com.melreria.melreria.cashperiod.report.DiscountReport;
import com.melreria.melreria.payment.PaymentType;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.transaction.model.data.type.TransactionType;
import com.melreria.melreria.vat.Vat;
import com.melreria.melreria.voucher.VoucherChange;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface TransactionCalculations {
    BigDecimal calcTotalGrossRevenue(Collection<Transaction> transactions, Map<String, Collection<Transaction>> transactionsById);

    BigDecimal calcTotalTurnover(Collection<Transaction> transactions, Map<String, Collection<Transaction>> transactionsById);

    BigDecimal calcSalesGrossRevenue(Collection<Transaction> transactions, Map<String, Collection<Transaction>> transactionsById);

    BigDecimal calcTotalGrossVouchers(Collection<Transaction> transactions, Map<String, Collection<VoucherChange>> vouchersById);

    BigDecimal calcTotalNettVoucherRedemptions(Collection<Transaction> transactions);

    BigDecimal calcTotalNett3rdPartyVoucherRedemptions(Collection<Transaction> transactions);

    BigDecimal calcTotalNettRennetroVoucherRedemptions(Collection<Transaction> transactions);

    BigDecimal calcTotalNettCreditRedemptions(Collection<Transaction> transactions);

    /**
     * subTransactions is the collection stored for this transaction's id; TransactionCalcUtils
     * passes transactionsById.get(id), which is null when the map has no such key.
     */
    boolean isRevenueRelevant(Transaction savedTransaction, Collection<Transaction> subTransactions);

    /**
     * Counts per payment type, alongside calcPaymentReport, which returns amounts for the same
     * inputs.
     */
    Map<PaymentType, Integer> getPaymentReportCountsByPaymentType(Collection<Transaction> transactions, Map<String, Collection<Transaction>> transactionsById, Map<String, Collection<VoucherChange>> vouchersById);

    Map<PaymentType, BigDecimal> calcPaymentReport(Collection<Transaction> transactions, Map<String, Collection<Transaction>> transactionsById, Map<String, Collection<VoucherChange>> vouchersById);

    Map<PaymentType, BigDecimal> calcTransactionSumGrossByPaymentType(Collection<Transaction> transactions);

    Map<BigDecimal, BigDecimal> calcTransactionSumGrossDepositByTax(Collection<Transaction> transactions, Map<String, Collection<Transaction>> transactionsById);

    BigDecimal calcTotalGrossDeposit(Collection<Transaction> transactions, Map<String, Collection<Transaction>> transactionsById);

    Map<BigDecimal, TaxReport> calcTaxableGrossValuesByTaxId(Collection<Transaction> transactions, Map<String, Collection<Transaction>> transactionsById);

    /**
     * Works on a single transaction and keys the result by tax percent.
     */
    Map<BigDecimal, TaxReport> calculateTaxPerTaxGroup(Transaction transaction);

    /**
     * Same kind of per-group TaxReport but keyed by a String instead of a BigDecimal tax percent.
     */
    Map<String, TaxReport> calculateTaxReportForTransactionItemsPerTaxGroup(Transaction transaction);

    CashPeriodData calcReturnData(Collection<Transaction> transactions, Map<String, Collection<Transaction>> transactionsById);

    CancellationReport calcCancellationData(Collection<Transaction> transactions);

    /**
     * Writes its output into the two maps passed in, keyed by a pair of transaction type and tax
     * value, so callers must supply maps that can be modified.
     */
    void calcManualTransactionAmountAndQuantityByTypeAndTax(List<Vat> vats, Collection<Transaction> transactions, Map<String, Collection<Transaction>> transactionsById, Map<Pair<TransactionType, BigDecimal>, BigDecimal> incomeByTaxAndType, Map<Pair<TransactionType, BigDecimal>, Integer> quantityByTaxAndType);

    /**
     * Fills amountMap and countMap in place, keyed by a String per user, rather than returning a
     * value.
     */
    void calcTurnoverAmountAndTransactionCountByUser(Collection<Transaction> transactions, Map<String, Collection<Transaction>> transactionsById, Map<String, BigDecimal> amountMap, Map<String, Integer> countMap);

    DiscountReport calcDiscountData(Transaction transaction, Map<String, Collection<Transaction>> transactionsById);

    /**
     * Changes the given transaction in place by spreading its cart-level discount over its items.
     */
    void recomputeItemCartDiscountsFromTransactionCartDiscount(Transaction tx);
}
