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
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * Static facade over one shared TransactionCalculationImpl. Every method passes its arguments
 * unchanged to that instance, so the actual rules live there.
 */
public class TransactionCalcUtils {

    /**
     * Created once when the class loads and shared by all callers.
     */
    private static TransactionCalculations transactionCalculations = new TransactionCalculationImpl();

    /**
     * Holds exactly SELL and RETURN once the static block below has run.
     */
    private static EnumSet<TransactionType> REVENUE_RELEVANT_TRANSACTION_TYPE =
            EnumSet.noneOf(TransactionType.class);

    static {
        REVENUE_RELEVANT_TRANSACTION_TYPE.add(TransactionType.SELL);
        REVENUE_RELEVANT_TRANSACTION_TYPE.add(TransactionType.RETURN);
    }

    /**
     * Calculates the total gross revenue of the given transactions.
     */
    public static BigDecimal calcTotalGrossRevenue(Collection<Transaction> transactions,
                                                   Map<String, Collection<Transaction>> transactionsById) {
        // transactionsById maps a transaction id to its related transactions and is passed through
        // as given.
        return transactionCalculations.calcTotalGrossRevenue(transactions, transactionsById);
    }

    /**
     * Calculates the gross revenue of the sales transactions.
     *
     * @param transactions     The transactions in question
     * @param transactionsById related transactions keyed by transaction id
     * @return BigDecimal containing value of revenue
     */
    public static BigDecimal calcSalesGrossRevenue(Collection<Transaction> transactions,
                                                   Map<String, Collection<Transaction>> transactionsById) {
        return transactionCalculations.calcSalesGrossRevenue(transactions, transactionsById);
    }

    public static BigDecimal calcTotalGrossVouchers(Collection<Transaction> transactions,
                                                    Map<String, Collection<VoucherChange>> vouchersById) {
        // Voucher changes are looked up by transaction id in vouchersById.
        return transactionCalculations.calcTotalGrossVouchers(transactions, vouchersById);
    }

    /**
     * Calculates the total amount of value that has been removed from 3rd party vouchers.
     *
     * @param transactions A list of transactions of which we want to compute the sum.
     */
    public static BigDecimal calcTotalNett3rdPartyVoucherRedemptions(Collection<Transaction> transactions) {
        // None of the redemption totals receives a related-transaction map; each sums only the
        // given transactions.
        return transactionCalculations.calcTotalNett3rdPartyVoucherRedemptions(transactions);
    }

    /**
     * Calculates the total amount of value that has been removed from Rennetro gift cards.
     *
     * @param transactions A list of transactions of which we want to compute the sum.
     */
    public static BigDecimal calcTotalNettRennetroVoucherRedemptions(Collection<Transaction> transactions) {
        return transactionCalculations.calcTotalNettRennetroVoucherRedemptions(transactions);
    }

    /**
     * Calculates the total amount of value that has been removed from vouchers.
     *
     * @param transactions A list of transactions of which we want to compute the sum.
     */
    public static BigDecimal calcTotalNettVoucherRedemptions(Collection<Transaction> transactions) {
        return transactionCalculations.calcTotalNettVoucherRedemptions(transactions);
    }

    /*
     * Calculates the total amount of value that has been removed from credits.
     *
     * @param transactions A list of transactions of which we want to compute the sum.
     */
    public static BigDecimal calcTotalNettCreditRedemptions(Collection<Transaction> transactions) {
        return transactionCalculations.calcTotalNettCreditRedemptions(transactions);
    }

    public static boolean isRevenueRelevant(Transaction savedTransaction, Map<String, Collection<Transaction>> transactionsById) {
        // Only this transaction's related transactions are passed on, and null when its id has no
        // entry. A null savedTransaction or map throws NullPointerException.
        return transactionCalculations.isRevenueRelevant(savedTransaction, transactionsById.get(savedTransaction.getId()));
    }

    /**
     * Returns counts per payment type; calcPaymentReport returns amounts for the same inputs.
     */
    public static Map<PaymentType, Integer> getPaymentReportCountsByPaymentType(Collection<Transaction> transactions,
                                                                                Map<String, Collection<Transaction>> transactionsById,
                                                                                Map<String, Collection<VoucherChange>> vouchersById) {
        return transactionCalculations.getPaymentReportCountsByPaymentType(transactions, transactionsById, vouchersById);
    }

    /**
     * This function calculates the PaymentReport for a set of transactions.
     */
    public static Map<PaymentType, BigDecimal> calcPaymentReport(Collection<Transaction> transactions,
                                                                 Map<String, Collection<Transaction>> transactionsById,
                                                                 Map<String, Collection<VoucherChange>> vouchersById) {
        return transactionCalculations.calcPaymentReport(transactions, transactionsById, vouchersById);
    }

    /**
     * This function calculates a gross sum of the sums of transactions by payment type.
     */
    public static Map<PaymentType, BigDecimal>
    calcTransactionSumGrossByPaymentType(Collection<Transaction> transactions) {
        return transactionCalculations.calcTransactionSumGrossByPaymentType(transactions);
    }

    /**
     * This function calculates a gross sum of deposits by tax.
     */
    public static Map<BigDecimal, BigDecimal>
    calcTransactionSumGrossDepositByTax(Collection<Transaction> transactions,
                                        Map<String, Collection<Transaction>> transactionsById) {
        // Keys are tax percentages. BigDecimal keys compare by scale, so 19 and 19.00 are separate
        // entries.
        return transactionCalculations.calcTransactionSumGrossDepositByTax(transactions, transactionsById);
    }

    /**
     * This function calculates the total gross deposit of the transactions.
     */
    public static BigDecimal calcTotalGrossDeposit(Collection<Transaction> transactions,
                                                   Map<String, Collection<Transaction>> transactionsById) {
        return transactionCalculations.calcTotalGrossDeposit(transactions, transactionsById);
    }

    /**
     * @return the map containing the tax percent and amounts calculated.
     */
    public static Map<BigDecimal, TaxReport> calcTaxableGrossValuesByTaxId(Collection<Transaction> transactions,
                                                                           Map<String, Collection<Transaction>> transactionsById) {
        // The keys are BigDecimal tax percentages, not string ids, and are scale-sensitive in the
        // same way.
        return transactionCalculations.calcTaxableGrossValuesByTaxId(transactions, transactionsById);
    }

    /**
     * This method returns a map containing the tax percent as key, and tax amounts as value.
     */
    public static Map<BigDecimal, TaxReport> calculateTaxPerTaxGroup(Transaction transaction) {
        return transactionCalculations.calculateTaxPerTaxGroup(transaction);
    }

    /**
     * Returns the return data packed in a CashPeriodData.
     */
    public static CashPeriodData calcReturnData(Collection<Transaction> transactions, Map<String, Collection<Transaction>> transactionsById) {
        return transactionCalculations.calcReturnData(transactions, transactionsById);
    }

    /**
     * Computes the cancellation data for the given transactions.
     */
    public static CancellationReport calcCancellationData(Collection<Transaction> transactions) {
        return transactionCalculations.calcCancellationData(transactions);
    }

    /**
     * The results are written into the two maps passed in, so callers must supply mutable maps.
     * Keys pair a transaction type with a tax rate.
     */
    public static void calcManualTransactionAmountAndQuantityByTypeAndTax(List<Vat> vats,
                                                                          Collection<Transaction> transactions,
                                                                          Map<String, Collection<Transaction>> transactionsById,
                                                                          Map<Pair<TransactionType, BigDecimal>, BigDecimal> grossAmountsByTypeAndTax,
                                                                          Map<Pair<TransactionType, BigDecimal>, Integer> quantitiesByTypeAndTax) {

        transactionCalculations.calcManualTransactionAmountAndQuantityByTypeAndTax(vats, transactions, transactionsById, grossAmountsByTypeAndTax, quantitiesByTypeAndTax);

    }

    /**
     * @param transactions
     * @param transactionsById
     * @param grossMapSales
     * @param countMapSales
     */
    public static void calcTurnoverAmountAndTransactionCountByUser(Collection<Transaction> transactions,
                                                                   Map<String, Collection<Transaction>> transactionsById,
                                                                   Map<String, BigDecimal> grossMapSales,
                                                                   Map<String, Integer> countMapSales) {
        // The per-user totals are written into grossMapSales and countMapSales, which must be
        // mutable. Both are keyed by the same user string.
        transactionCalculations
                .calcTurnoverAmountAndTransactionCountByUser(transactions,
                transactionsById,
                grossMapSales,
                countMapSales);
    }

    /**
     * @param transaction
     * @param returns
     */
    public static DiscountReport calcDiscountData(Transaction transaction, Map<String, Collection<Transaction>> returns) {
        // The returns map is passed to the implementation as its transactionsById argument.
        return transactionCalculations.calcDiscountData(transaction, returns);
    }

    /**
     *  This disperses any discount on the entire cart over the items.
     */
    public static void recomputeItemCartDiscountsFromTransactionCartDiscount(Transaction tx) {
        // Changes tx in place; nothing is returned.
        transactionCalculations.recomputeItemCartDiscountsFromTransactionCartDiscount(tx);
    }
}
