/*
 * Computes cash-period report figures from collections of transactions: revenue, turnover,
 * deposits, voucher and credit redemptions, tax breakdowns, returns, cancellations, discounts and
 * per-cashier totals. Most aggregations first pass each transaction through isRevenueRelevant,
 * which takes that transaction's derived transactions from a map keyed by transaction id, and then
 * sum values from its items. Per-item tax reports are built first, then grouped by tax percent per
 * transaction, and those groups are merged across transactions. Manual-transaction totals are
 * written into caller-supplied maps that are seeded with zeros per VAT rate and pruned afterwards.
 * Payment-report work is handed to a helper that receives this instance.
 */
package com.melreria.melreria.transaction.calculations;

import androidx.core.util.Pair;

import com.melreria.melreria.cashperiod.db.CashPeriodData;
import com.melreria.melreria.cashperiod.report.CancellationReport;
import com.melreria.melreria.cashperiod.report.DiscountReport;
import com.melreria.melreria.commons.calculations.MoneyCalculation;
import com.melreria.melreria.commons.calculations.Rounding;
import com.melreria.melreria.extensions.BigDecimalExtensionsKt;
import com.melreria.melreria.payment.PaymentType;
import com.melreria.melreria.transaction.calculations.paymentreport.TransactionPaymentReportCalculations;
import com.melreria.melreria.transaction.calculations.transaction_item_calculations.TransactionItemCalculations;
import com.melreria.melreria.transaction.calculations.transaction_item_calculations.TransactionItemDiscountCalculations;
import com.melreria.melreria.transaction.model.data.item.TransactionItem;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.transaction.model.data.type.TransactionItemType;
import com.melreria.melreria.transaction.model.data.type.TransactionType;
import com.melreria.melreria.util.IllicitProductPermission;
import com.melreria.melreria.vat.ReducedVatRateUtils;
import com.melreria.melreria.vat.TaxSchema;
import com.melreria.melreria.vat.Vat;
import com.melreria.melreria.voucher.VoucherChange;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stateless apart from the shared Rounding instance and the static type set, so one instance can
 * serve repeated report calls.
 */
public class TransactionCalculationImpl implements TransactionCalculations {

    /**
     * Only transactions whose type is in this set (SELL and RETURN, added in the static block) can
     * count toward revenue, turnover, deposit, tax, return, discount and per-cashier figures.
     */
    private static final EnumSet<TransactionType> REVENUE_RELEVANT_TRANSACTION_TYPE = EnumSet.noneOf(TransactionType.class);

    static {
        REVENUE_RELEVANT_TRANSACTION_TYPE.add(TransactionType.SELL);
        REVENUE_RELEVANT_TRANSACTION_TYPE.add(TransactionType.RETURN);
    }

    /**
     * Used to round tax percents before they become map keys, so items whose percents differ only
     * in precision land under the same key.
     */
    private final Rounding rounding = new Rounding();

    /**
     * Sums the per-transaction gross revenue; each transaction's derived transactions are looked
     * up by getId(), and a missing entry is treated as "not canceled".
     */
    @Override
    public BigDecimal calcTotalGrossRevenue(Collection<Transaction> transactions, Map<String, Collection<Transaction>> derivedTransactionsById) {
        BigDecimal totalGrossRevenue = BigDecimal.ZERO;

        for (Transaction transaction : transactions) {
            totalGrossRevenue = totalGrossRevenue.add(calcTotalGrossRevenue(transaction, derivedTransactionsById.get(transaction.getId())));
        }

        return totalGrossRevenue;
    }

    /**
     * Returns zero for a transaction that is not revenue relevant; otherwise adds every item's
     * gross price plus its gross deposit via getTotalRevenue.
     */
    private BigDecimal calcTotalGrossRevenue(final Transaction transaction, final Collection<Transaction> derivedTransactions) {
        BigDecimal totalGrossRevenue = BigDecimal.ZERO;

        if (!isRevenueRelevant(transaction, derivedTransactions)) {
            return totalGrossRevenue;
        }

        for (TransactionItem transactionItem : transaction.getTransactionItemsById().values()) {
            totalGrossRevenue = totalGrossRevenue.add(getTotalRevenue(transactionItem));
        }

        return totalGrossRevenue;
    }

    /**
     * Same traversal as calcTotalGrossRevenue, but sums each item's turnover value instead of
     * gross price plus deposit.
     */
    @Override
    public BigDecimal calcTotalTurnover(Collection<Transaction> transactions, Map<String, Collection<Transaction>> derivedTransactionsById) {
        BigDecimal totalTurnover = BigDecimal.ZERO;

        for (Transaction transaction : transactions) {
            totalTurnover = totalTurnover.add(calcTotalTurnover(transaction, derivedTransactionsById.get(transaction.getId())));
        }

        return totalTurnover;
    }

    /**
     * Zero for non-relevant transactions, so a canceled sale contributes nothing rather than a
     * negative amount.
     */
    private BigDecimal calcTotalTurnover(final Transaction transaction, final Collection<Transaction> derivedTransactions) {
        BigDecimal totalTurnover = BigDecimal.ZERO;

        if (!isRevenueRelevant(transaction, derivedTransactions)) {
            return totalTurnover;
        }

        for (TransactionItem transactionItem : transaction.getTransactionItemsById().values()) {
            totalTurnover = totalTurnover.add(transactionItem.getTurnover());
        }

        return totalTurnover;
    }

    /**
     * Sales-only gross revenue: like calcTotalGrossRevenue but without deposits and without
     * voucher items.
     */
    @Override
    public BigDecimal calcSalesGrossRevenue(Collection<Transaction> transactions, Map<String, Collection<Transaction>> derivedTransactionsById) {
        BigDecimal totalSaleGrossRevenue = BigDecimal.ZERO;

        for (Transaction transaction : transactions) {
            totalSaleGrossRevenue = totalSaleGrossRevenue.add(calcSalesGrossRevenue(transaction, derivedTransactionsById.get(transaction.getId())));
        }

        return totalSaleGrossRevenue;
    }

    private BigDecimal calcSalesGrossRevenue(final Transaction transaction, final Collection<Transaction> derivedTransactions) {
        BigDecimal totalSalesGrossRevenue = BigDecimal.ZERO;

        if (!isRevenueRelevant(transaction, derivedTransactions)) {
            return totalSalesGrossRevenue;
        }

        // Voucher sales and voucher redemptions are skipped so that only goods sold count; deposit
        // is not added here, unlike getTotalRevenue.
        for (TransactionItem transactionItem : transaction.getTransactionItemsById().values()) {
            if (transactionItem.isVoucherSaleType() || transactionItem.isVoucherRedemption()) {
                continue;
            }

            totalSalesGrossRevenue = totalSalesGrossRevenue.add(transactionItem.getTotalGrossPrice());
        }

        return totalSalesGrossRevenue;
    }

    /**
     * Looks up voucher changes by getTransactionId(), not getId() as the revenue methods do, and
     * applies no revenue-relevance check, so every listed transaction with changes contributes.
     */
    @Override
    public BigDecimal calcTotalGrossVouchers(Collection<Transaction> transactions, Map<String, Collection<VoucherChange>> vouchersByTransactionId) {
        BigDecimal totalNetRedemptions = BigDecimal.ZERO;

        for (Transaction transaction : transactions) {
            Collection<VoucherChange> voucherChanges = vouchersByTransactionId.get(transaction.getTransactionId());

            // Transactions without voucher activity have no map entry and are skipped.
            if (voucherChanges == null) {
                continue;
            }

            for (VoucherChange voucherChange : voucherChanges) {
                // Every voucher change amount is added with its own sign, so changes of +30.00 and
                // -10.00 give 20.00.
                totalNetRedemptions = totalNetRedemptions.add(voucherChange.getAmount());
            }
        }

        return totalNetRedemptions;
    }

    @Override
    public BigDecimal calcTotalNett3rdPartyVoucherRedemptions(Collection<Transaction> transactions) {
        BigDecimal totalNetRedemptions = BigDecimal.ZERO;

        for (Transaction transaction : transactions) {
            for (TransactionItem transactionItem : transaction.getTransactionItemsById().values()) {
                if (transactionItem.getItemType() != TransactionItemType.MPV_EXTERNAL_REDEMPTION) {
                    continue;
                }

                // The gross price is added with its sign flipped, so an item of -20.00 contributes
                // 20.00.
                totalNetRedemptions = totalNetRedemptions.add(transactionItem.getTotalGrossPrice().negate());
            }
        }

        return totalNetRedemptions;
    }

    @Override
    public BigDecimal calcTotalNettRennetroVoucherRedemptions(Collection<Transaction> transactions) {
        BigDecimal totalNetRedemptions = BigDecimal.ZERO;

        for (Transaction transaction : transactions) {
            for (TransactionItem transactionItem : transaction.getTransactionItemsById().values()) {
                if (transactionItem.getItemType() != TransactionItemType.MPV_REDEMPTION) {
                    continue;
                }

                totalNetRedemptions = totalNetRedemptions.add(transactionItem.getTotalGrossPrice().negate());
            }
        }

        return totalNetRedemptions;
    }

    @Override
    public BigDecimal calcTotalNettVoucherRedemptions(Collection<Transaction> transactions) {
        BigDecimal totalNetRedemptions = BigDecimal.ZERO;

        for (Transaction transaction : transactions) {
            for (TransactionItem transactionItem : transaction.getTransactionItemsById().values()) {
                if (!transactionItem.isVoucherRedemption()) {
                    continue;
                }

                totalNetRedemptions = totalNetRedemptions.add(transactionItem.getTotalGrossPrice().negate());
            }
        }

        return totalNetRedemptions;
    }

    @Override
    public BigDecimal calcTotalNettCreditRedemptions(Collection<Transaction> transactions) {
        BigDecimal totalNetRedemptions = BigDecimal.ZERO;

        for (Transaction transaction : transactions) {
            for (TransactionItem transactionItem : transaction.getTransactionItemsById().values()) {
                if (!transactionItem.isCreditRedemption()) {
                    continue;
                }

                totalNetRedemptions = totalNetRedemptions.add(transactionItem.getTotalGrossPrice().negate());
            }
        }

        // Returns null unless IllicitProductPermission reports canSellCannabis or the total is
        // above zero, so callers must handle null when the total is zero or negative.
        return IllicitProductPermission.get().canSellCannabis() || BigDecimalExtensionsKt.greaterThanZero(totalNetRedemptions) ?
                totalNetRedemptions :
                null;
    }

    /**
     * True only for a SELL or RETURN transaction that none of its derived transactions cancels; a
     * null collection counts as not canceled, so a transaction with no derived entry stays
     * relevant.
     */
    @Override
    public boolean isRevenueRelevant(final Transaction transaction, final Collection<Transaction> derivedTransactions) {
        return isTransactionTypeRevenueRelevant(transaction) && !isTransactionForDerivedTransactionsCanceled(derivedTransactions);
    }

    /**
     * A new helper is built for each call and given this instance, so the report uses the same
     * calculations as the rest of this class.
     */
    @Override
    public Map<PaymentType, Integer> getPaymentReportCountsByPaymentType(Collection<Transaction> transactions, Map<String, Collection<Transaction>> derivedTransactionsById, Map<String, Collection<VoucherChange>> vouchersByTransactionId) {
        return new TransactionPaymentReportCalculations(this).getPaymentReportCountsByPaymentType(transactions, derivedTransactionsById, vouchersByTransactionId);
    }

    @Override
    public Map<PaymentType, BigDecimal> calcPaymentReport(final Collection<Transaction> transactions, final Map<String, Collection<Transaction>> derivedTransactionsById, Map<String, Collection<VoucherChange>> vouchersByTransactionId) {
        return new TransactionPaymentReportCalculations(this).calcPaymentReport(transactions, derivedTransactionsById, vouchersByTransactionId);
    }

    @Override
    public Map<PaymentType, BigDecimal> calcTransactionSumGrossByPaymentType(Collection<Transaction> transactions) {
        return new TransactionPaymentReportCalculations(this).calcTransactionSumGrossByPaymentType(transactions);
    }

    /**
     * Groups gross deposit by rounded tax percent over revenue-relevant transactions; every item
     * creates a key, even when its deposit is zero.
     */
    @Override
    public Map<BigDecimal, BigDecimal> calcTransactionSumGrossDepositByTax(final Collection<Transaction> transactions, final Map<String, Collection<Transaction>> derivedTransactionsById) {
        final Map<BigDecimal, BigDecimal> grossSumOfDepositByTaxPercent = new HashMap<>();
        for (Transaction transaction : transactions) {
            if (!isRevenueRelevant(transaction, derivedTransactionsById.get(transaction.getId()))) {
                continue;
            }

            for (TransactionItem transactionItem : transaction.getTransactionItemsById().values()) {
                BigDecimal taxPercent = calculateTaxPercentForTransactionItem(transactionItem);

                // Seeding with zero lets the next lines always read a value. HashMap keys use
                // BigDecimal.equals, which counts scale, which is why the percent is rounded
                // first.
                if (!grossSumOfDepositByTaxPercent.containsKey(taxPercent)) {
                    grossSumOfDepositByTaxPercent.put(taxPercent, BigDecimal.ZERO);
                }

                BigDecimal absoluteValue = grossSumOfDepositByTaxPercent.get(taxPercent);
                grossSumOfDepositByTaxPercent.put(taxPercent, absoluteValue.add(transactionItem.getTotalGrossDeposit()));
            }
        }

        return grossSumOfDepositByTaxPercent;
    }

    private BigDecimal calculateTaxPercentForTransactionItem(final TransactionItem transactionItem) {
        return rounding.round(transactionItem.getTaxPercent());
    }

    /**
     * Single-total version of calcTransactionSumGrossDepositByTax with the same relevance filter.
     */
    @Override
    public BigDecimal calcTotalGrossDeposit(final Collection<Transaction> transactions, final Map<String, Collection<Transaction>> derivedTransactionsById) {
        BigDecimal grossSumOfDeposit = BigDecimal.ZERO;
        for (Transaction transaction : transactions) {

            if (!isRevenueRelevant(transaction, derivedTransactionsById.get(transaction.getId()))) {
                continue;
            }

            for (TransactionItem transactionItem : transaction.getTransactionItemsById().values()) {
                grossSumOfDeposit = grossSumOfDeposit.add(transactionItem.getTotalGrossDeposit());
            }
        }
        return grossSumOfDeposit;
    }

    /**
     * Merges each relevant transaction's per-tax-group reports into running totals keyed by tax
     * percent; LinkedHashMap keeps the order in which each percent first appears.
     */
    @Override
    public Map<BigDecimal, TaxReport> calcTaxableGrossValuesByTaxId(Collection<Transaction> transactions, Map<String, Collection<Transaction>> derivedTransactionsById) {
        final Map<BigDecimal, TaxReport> reportByTaxId = new LinkedHashMap<>();
        for (Transaction transaction : transactions) {
            if (!isRevenueRelevant(transaction, derivedTransactionsById.get(transaction.getId()))) {
                continue;
            }

            // Percents come unrounded from the items, so two percents that differ only in scale
            // are kept as separate groups.
            final Map<BigDecimal, TaxReport> taxReportPerTaxPercent = calculateTaxPerTaxGroup(transaction);

            for (Map.Entry<BigDecimal, TaxReport> TaxReportEntry : taxReportPerTaxPercent.entrySet()) {
                TaxReport report = reportByTaxId.get(TaxReportEntry.getKey());
                if (report == null) {
                    report = new TaxReport();
                    reportByTaxId.put(TaxReportEntry.getKey(), report);

                    // New totals start at a two-decimal zero so the sums keep at least that scale.
                    report.setNetPrice(new BigDecimal("0.00"));
                    report.setTax(new BigDecimal("0.00"));
                    report.setTotalPrice(new BigDecimal("0.00"));
                }

                // Overwritten on each merge; the value equals the key, because the per-transaction
                // map is keyed by the same percent.
                report.setTaxPercent(TaxReportEntry.getValue().getTaxPercent());
                report.setTotalPrice(MoneyCalculation.sum(report.getTotalPrice(), TaxReportEntry.getValue().getTotalPrice()));
                report.setTax(MoneyCalculation.sum(report.getTax(), TaxReportEntry.getValue().getTax()));
                report.setNetPrice(MoneyCalculation.sum(report.getNetPrice(), TaxReportEntry.getValue().getNetPrice()));
            }
        }

        return reportByTaxId;
    }

    @Override
    public Map<String, TaxReport> calculateTaxReportForTransactionItemsPerTaxGroup(Transaction transaction) {
        final Map<String, TaxReport> taxReportPerItemId = new LinkedHashMap<>();

        for (TransactionItem transactionItem : transaction.getTransactionItemsById().values()) {
            taxReportPerItemId.put(transactionItem.getId(), calculateTaxReportPerTaxGroupForTransactionItem(transactionItem));
        }

        return taxReportPerItemId;
    }

    /**
     * Item gross used for tax is its gross price, plus its gross deposit only when
     * hasSingleDeposit is true; items with other deposit setups are taxed on price alone.
     */
    private TaxReport calculateTaxReportPerTaxGroupForTransactionItem(final TransactionItem transactionItem) {
        BigDecimal totalPriceBrutto = BigDecimal.ZERO;
        if (transactionItem.hasSingleDeposit()) {
            totalPriceBrutto = transactionItem.getTotalGrossDeposit();
        }
        totalPriceBrutto = totalPriceBrutto.add(transactionItem.getTotalGrossPrice());
        final BigDecimal taxPercent = transactionItem.getTaxPercent();
        final BigDecimal tax = MoneyCalculation.calculateTax(totalPriceBrutto, taxPercent);
        // Net is what remains of the gross after the tax, e.g. gross 11.90 with tax 1.90 gives net
        // 10.00.
        final BigDecimal totalPriceNetto = totalPriceBrutto.subtract(tax);

        final TaxReport report = new TaxReport();

        report.setTaxPercent(taxPercent);
        report.setTax(tax);
        report.setNetPrice(totalPriceNetto);
        report.setTotalPrice(totalPriceBrutto);

        return report;
    }

    /**
     * Counts and sums only revenue-relevant RETURN transactions; the gross amount comes from the
     * transaction total, the item count from item quantities.
     */
    @Override
    public CashPeriodData calcReturnData(final Collection<Transaction> transactions, final Map<String, Collection<Transaction>> derivedTransactionsById) {
        BigDecimal sumOfGrossAmountForReturns = BigDecimal.ZERO;
        BigDecimal sumOfArticlesForReturns = BigDecimal.ZERO;
        int transactionsCountForReturns = 0;

        for (Transaction transaction : transactions) {
            Collection<Transaction> derivedTransactions = derivedTransactionsById.get(transaction.getId());

            if (transaction.isTransactionTypeReturn() && isRevenueRelevant(transaction, derivedTransactions)) {
                transactionsCountForReturns++;

                sumOfGrossAmountForReturns = sumOfGrossAmountForReturns.add(transaction.getTotalGrossPrice());

                for (TransactionItem transactionItem : transaction.getTransactionItemsById().values()) {
                    // Adds quantities, not item entries, so a line with quantity 3 and another
                    // with 0.5 give 3.5.
                    sumOfArticlesForReturns = sumOfArticlesForReturns.add(transactionItem.getQuantity());
                }
            }
        }

        CashPeriodData data = new CashPeriodData();
        data.setTransactionsCount(transactionsCountForReturns);
        data.setGrossAmount(sumOfGrossAmountForReturns);
        data.setItemsCount(sumOfArticlesForReturns);
        return data;
    }

    /**
     * Counts cancel transactions whose original transaction is also in this collection, has a
     * type, and is not a manual type; the amount is the absolute gross of the cancel transaction
     * itself.
     */
    @Override
    public CancellationReport calcCancellationData(Collection<Transaction> transactions) {
        int totalCount = 0;
        BigDecimal totalOriginalGrossAmount = BigDecimal.ZERO;
        // Originals are matched by getId() against getOriginalTransactionId(), so an original
        // outside the collection is not found and its cancellation is not counted.
        Map<String, Transaction> transactionsById = convertToMapOfTransactionsById(transactions);

        for (Transaction transaction : transactions) {

            //check if transaction is of type cancel
            if (transaction.isTransactionTypeCancel() && transaction.getOriginalTransactionId() != null) {
                Transaction originalTransaction = transactionsById.get(transaction.getOriginalTransactionId());

                if (originalTransaction == null
                        || originalTransaction.getTransactionType() == null
                        || TransactionType.getManualTransactionTypes().contains(originalTransaction.getTransactionType())) {
                    continue;
                }

                totalCount++;
                // abs() makes the summed amount positive whatever sign the cancel transaction
                // carries, e.g. -12.50 adds 12.50.
                totalOriginalGrossAmount = totalOriginalGrossAmount.add(transaction.getTotalGrossPrice().abs());
            }
        }

        return new CancellationReport(totalCount, totalOriginalGrossAmount);
    }

    /**
     * If two transactions share an id, the later one in iteration order replaces the earlier.
     */
    private Map<String, Transaction> convertToMapOfTransactionsById(final Collection<Transaction> transactions) {
        Map<String, Transaction> transactionsById = new HashMap<>();

        for (Transaction transaction : transactions) {
            transactionsById.put(transaction.getId(), transaction);
        }

        return transactionsById;
    }

    @Override
    public void recomputeItemCartDiscountsFromTransactionCartDiscount(final Transaction transaction) {
        if (transaction.getTransactionItemsById().isEmpty()) {
            return;
        }

        BigDecimal sumOfAllItemDiscounts = BigDecimal.ZERO;
        // Despite the name, this ends up as the item with the largest cart discount share, not the
        // highest price; it starts as the first non-voucher item.
        TransactionItem mostExpensiveTransactionItem = null;

        for (TransactionItem transactionItem : transaction.getTransactionItemsById().values()) {
            // Voucher items get no cart discount share and are left out of the sum.
            if (transactionItem.isVoucherSaleType() || transactionItem.isVoucherRedemption()) {
                continue;
            }

            if (mostExpensiveTransactionItem == null) {
                mostExpensiveTransactionItem = transactionItem;
            }
            TransactionItemCalculations transactionItemCalculations = new TransactionItemCalculations(transactionItem);
            TransactionItemDiscountCalculations transactionItemDiscountCalculations = new TransactionItemDiscountCalculations(transactionItemCalculations);
            // The share is taken from the item's already discounted gross price including deposit,
            // so item discounts reduce the base before the basket percent is applied.
            BigDecimal grossPriceWithDeposit = transactionItemDiscountCalculations.calcDiscountedGrossPriceWithDeposit();
            BigDecimal itemSplitDiscount = MoneyCalculation.percentageAsAbsolute(grossPriceWithDeposit, transaction.getBasketDiscountPercent());
            transactionItem.setCartDiscountAbsolute(itemSplitDiscount);
            sumOfAllItemDiscounts = sumOfAllItemDiscounts.add(itemSplitDiscount);
            // Compared after the share is set; the first item compares with itself and stays
            // chosen, and ties keep the earlier item.
            if (BigDecimalExtensionsKt.lessThan(mostExpensiveTransactionItem.getCartDiscountAbsolute(), transactionItem.getCartDiscountAbsolute())) {
                mostExpensiveTransactionItem = transactionItem;
            }
        }

        // Reached when every item is a voucher item; nothing is distributed, so there is nothing
        // to correct.
        if (mostExpensiveTransactionItem == null) {
            return;
        }

        //the item with the largest cart discount takes up any difference to the basket discount
        if (BigDecimalExtensionsKt.greaterThan(sumOfAllItemDiscounts, transaction.getBasketDiscountAbsolute())) {
            BigDecimal difference = sumOfAllItemDiscounts.subtract(transaction.getBasketDiscountAbsolute());
            mostExpensiveTransactionItem.setCartDiscountAbsolute(mostExpensiveTransactionItem.getCartDiscountAbsolute().subtract(difference));
        } else if (BigDecimalExtensionsKt.lessThan(sumOfAllItemDiscounts, transaction.getBasketDiscountAbsolute())) {
            BigDecimal difference = transaction.getBasketDiscountAbsolute().subtract(sumOfAllItemDiscounts);
            mostExpensiveTransactionItem.setCartDiscountAbsolute(mostExpensiveTransactionItem.getCartDiscountAbsolute().add(difference));
        }
    }

    @Override
    public void calcManualTransactionAmountAndQuantityByTypeAndTax(final List<Vat> vats, Collection<Transaction> transactions, final Map<String, Collection<Transaction>> derivedTransactionsById, final Map<Pair<TransactionType, BigDecimal>, BigDecimal> retValAmountByTypeAndTax, final Map<Pair<TransactionType, BigDecimal>, Integer> retValQuantityByTypeAndTax) {
        // Seeding decides which keys are counted: items whose type and rounded percent do not
        // match a seeded key are dropped. Pair equality compares the BigDecimal parts with equals,
        // so 7.0 and 7.00 are different keys.
        initializeManualTransactionMapsWithZero(vats, retValAmountByTypeAndTax, retValQuantityByTypeAndTax);

        for (Transaction transaction : transactions) {
            // Unlike isRevenueRelevant, this selects manual types only and uses
            // wasTransactionCanceledByDerivedTransaction, which also returns false for an empty
            // collection.
            if (!TransactionType.getManualTransactionTypes().contains(transaction.getTransactionType()) ||
                    wasTransactionCanceledByDerivedTransaction(derivedTransactionsById.get(transaction.getId()))) {
                continue;
            }

            for (TransactionItem transactionItem : transaction.getTransactionItemsById().values()) {
                Pair<TransactionType, BigDecimal> typeAndTaxKey = Pair.create(transaction.getTransactionType(), rounding.round(transactionItem.getTaxPercent()));
                if (retValAmountByTypeAndTax.containsKey(typeAndTaxKey)) {
                    BigDecimal amount = retValAmountByTypeAndTax.get(typeAndTaxKey);
                    retValAmountByTypeAndTax.put(typeAndTaxKey, amount.add(transactionItem.getTotalGrossPrice()));

                    Integer quantity = retValQuantityByTypeAndTax.get(typeAndTaxKey);
                    // Counts item entries, not item quantities: a line with quantity 5 adds 1.
                    retValQuantityByTypeAndTax.put(typeAndTaxKey, quantity + 1);
                }
            }
        }

        // The two maps are pruned separately, so a key whose amounts cancel to zero while its
        // count is 2 stays only in the quantity map.
        removeEmptyNonActiveVatRatesAmounts(retValAmountByTypeAndTax);
        removeEmptyNonActiveVatRatesQuantities(retValQuantityByTypeAndTax);
    }

    /**
     * Removes entries whose amount is null or zero and whose rate is not what getTaxRate returns
     * for that rate at the current time with USE_REDUCED_RATES; zero entries for rates getTaxRate
     * returns unchanged are kept.
     */
    private void removeEmptyNonActiveVatRatesAmounts(Map<Pair<TransactionType, BigDecimal>, BigDecimal> retValByTypeAndTax) {
        Set<Pair<TransactionType, BigDecimal>> keys = retValByTypeAndTax.keySet();
        // Keys are collected first and removed after the loop, because removing while iterating
        // the key set would throw ConcurrentModificationException.
        List<Pair<TransactionType, BigDecimal>> typesAndTaxRatesToRemove = new ArrayList<>();

        for (Pair<TransactionType, BigDecimal> key : keys) {
            BigDecimal value = retValByTypeAndTax.get(key);

            if (value == null || value.compareTo(BigDecimal.ZERO) == 0) {
                BigDecimal vatRate = ReducedVatRateUtils.Companion.getTaxRate(key.second, System.currentTimeMillis(), TaxSchema.USE_REDUCED_RATES.getValue());

                if (vatRate.compareTo(key.second) != 0) {
                    typesAndTaxRatesToRemove.add(key);
                }
            }
        }

        for (Pair<TransactionType, BigDecimal> key : typesAndTaxRatesToRemove) {
            retValByTypeAndTax.remove(key);
        }
    }

    /**
     * Same pruning rule as removeEmptyNonActiveVatRatesAmounts, applied to counts: only null or
     * zero counts are candidates for removal.
     */
    private void removeEmptyNonActiveVatRatesQuantities(Map<Pair<TransactionType, BigDecimal>, Integer> retValByTypeAndTax) {
        Set<Pair<TransactionType, BigDecimal>> keys = retValByTypeAndTax.keySet();
        List<Pair<TransactionType, BigDecimal>> typesAndTaxRatesToRemove = new ArrayList<>();

        for (Pair<TransactionType, BigDecimal> key : keys) {
            Integer value = retValByTypeAndTax.get(key);

            if (value != null && value != 0) {
                continue;
            }

            // Current time is read per key, so keys checked across a rate change boundary could be
            // judged against different moments.
            BigDecimal vatRate = ReducedVatRateUtils.Companion.getTaxRate(key.second, System.currentTimeMillis(), TaxSchema.USE_REDUCED_RATES.getValue());

            if (vatRate.compareTo(key.second) == 0) {
                continue;
            }

            typesAndTaxRatesToRemove.add(key);
        }

        for (Pair<TransactionType, BigDecimal> key : typesAndTaxRatesToRemove) {
            retValByTypeAndTax.remove(key);
        }
    }

    /**
     * True if any derived transaction is a cancel; null or empty means the transaction stands.
     * Unlike isTransactionForDerivedTransactionsCanceled, it does not check for null elements.
     */
    private boolean wasTransactionCanceledByDerivedTransaction(Collection<Transaction> derivedTransactions) {
        if (derivedTransactions == null || derivedTransactions.isEmpty()) {
            return false;
        }

        for (Transaction derivedTransaction : derivedTransactions) {
            if (derivedTransaction.isTransactionTypeCancel()) {
                return true;
            }
        }

        return false;
    }

    /**
     * For taxable manual types, seeds a zero entry for each VAT rate and, when getTaxRate gives a
     * different current rate for it, for that rate too; non-taxable manual types get a single
     * entry at rounded zero percent.
     */
    private void initializeManualTransactionMapsWithZero(final List<Vat> vats, Map<Pair<TransactionType, BigDecimal>, BigDecimal> amountByTypeAndTax, Map<Pair<TransactionType, BigDecimal>, Integer> quantityByTypeAndTax) {
        for (TransactionType type : TransactionType.getManualTransactionTypes()) {

            if (TransactionType.getTaxableTransactionTypes().contains(type)) {
                for (Vat vat : vats) {
                    // Seeded keys use getVatRate() as given, not rounded, so they only match item
                    // keys if the rounding in calcManual... yields the same scale.
                    amountByTypeAndTax.put(Pair.create(type, vat.getVatRate()), BigDecimal.ZERO);
                    quantityByTypeAndTax.put(Pair.create(type, vat.getVatRate()), 0);

                    BigDecimal vatRate = ReducedVatRateUtils.Companion.getTaxRate(vat.getVatRate(), System.currentTimeMillis(), TaxSchema.USE_REDUCED_RATES.getValue());

                    if (vatRate.compareTo(vat.getVatRate()) != 0) {
                        amountByTypeAndTax.put(Pair.create(type, vatRate), BigDecimal.ZERO);
                        quantityByTypeAndTax.put(Pair.create(type, vatRate), 0);
                    }
                }
            } else {
                amountByTypeAndTax.put(Pair.create(type, rounding.round(BigDecimal.ZERO)), BigDecimal.ZERO);
                quantityByTypeAndTax.put(Pair.create(type, rounding.round(BigDecimal.ZERO)), 0);
            }
        }
    }

    /**
     * Adds each revenue-relevant transaction's turnover and a count of one to the caller's maps
     * under its cashier name; existing entries are added to, not reset.
     */
    @Override
    public void calcTurnoverAmountAndTransactionCountByUser(Collection<Transaction> transactions,
                                                            Map<String, Collection<Transaction>> derivedTransactionsById,
                                                            Map<String, BigDecimal> amountByCashier,
                                                            Map<String, Integer> countByCashier) {

        for (final Transaction transaction : transactions) {
            Collection<Transaction> derivedTransactions = derivedTransactionsById.get(transaction.getId());

            if (isRevenueRelevant(transaction, derivedTransactions)) {

                // Seeds both maps together, so a cashier present in amountByCashier is assumed to
                // be present in countByCashier as well.
                if (!amountByCashier.containsKey(transaction.getCashierName())) {
                    //first revenue relevant transaction of this cashier
                    amountByCashier.put(transaction.getCashierName(), BigDecimal.ZERO);
                    countByCashier.put(transaction.getCashierName(), 0);
                }

                // Derived transactions are stored under getTransactionId(), while
                // calcTotalTurnover looks them up by getId(); relevance has already been checked
                // above with the getId() lookup.
                Map<String, Collection<Transaction>> transactionDerivedMap = new HashMap<>();
                if (derivedTransactions != null) {
                    transactionDerivedMap.put(transaction.getTransactionId(), derivedTransactions);
                }

                // Reuses the public turnover total on a one-element collection, so per-cashier
                // amounts follow the same item turnover rule as calcTotalTurnover.
                amountByCashier.put(transaction.getCashierName(), amountByCashier.get(transaction.getCashierName()).add(calcTotalTurnover(Collections.singleton(transaction), transactionDerivedMap)));
                countByCashier.put(transaction.getCashierName(), countByCashier.get(transaction.getCashierName()) + 1);
            }
        }

    }

    @Override
    public DiscountReport calcDiscountData(final Transaction transaction, final Map<String, Collection<Transaction>> derivedTransactionsById) {
        BigDecimal articlesDiscounted = BigDecimal.ZERO;
        BigDecimal articlesSumOfDiscounted = BigDecimal.ZERO;
        BigDecimal totalSaleSumOfDiscounted = BigDecimal.ZERO;

        boolean hasItemWithDiscount = false;
        boolean hasBasketDiscount = false;

        if (!isRevenueRelevant(transaction, derivedTransactionsById.get(transaction.getId()))) {
            return new DiscountReport(0, articlesDiscounted, articlesSumOfDiscounted, 0, totalSaleSumOfDiscounted);
        }

        if (transaction.hasBasketDiscount()) {
            // The basket discount is taken as an absolute amount and kept apart from item
            // discounts.
            totalSaleSumOfDiscounted = totalSaleSumOfDiscounted.add(transaction.getBasketDiscountAbsolute());
            hasBasketDiscount = true;
        }

        for (TransactionItem transactionItem : transaction.getTransactionItemsById().values()) {
            // Items without an absolute discount are ignored for both counts and sums.
            if (BigDecimalExtensionsKt.equalToZero(transactionItem.getDiscountAbsolute())) {
                continue;
            }

            hasItemWithDiscount = true;

            articlesSumOfDiscounted = articlesSumOfDiscounted.add(transactionItem.getDiscountAbsolute());

            // Items in a measurement unit count as one discounted article regardless of amount,
            // e.g. 2.5 kg counts 1; other items count their quantity, e.g. 3 pieces count 3.
            if (transactionItem.getUnit().isMeasurementUnit()) {
                articlesDiscounted = articlesDiscounted.add(BigDecimal.ONE);
            } else {
                articlesDiscounted = articlesDiscounted.add(transactionItem.getQuantity());
            }
        }

        // a transaction with a basket discount also counts as one with a discount
        int itemDiscountCount = hasItemWithDiscount || hasBasketDiscount ? 1 : 0;
        // At most 1 each, so summing reports over many transactions counts discounted
        // transactions, not discounted items.
        int basketDiscountCount = hasBasketDiscount ? 1 : 0;
        return new DiscountReport(itemDiscountCount, articlesDiscounted, articlesSumOfDiscounted, basketDiscountCount, totalSaleSumOfDiscounted);
    }

    @Override
    public Map<BigDecimal, TaxReport> calculateTaxPerTaxGroup(Transaction transaction) {
        final Map<String, TaxReport> taxReportsPerItemId = calculateTaxReportForTransactionItemsPerTaxGroup(transaction);
        final Map<BigDecimal, TaxReport> reportPerTaxId = new LinkedHashMap<>();

        for (TaxReport itemTaxReport : taxReportsPerItemId.values()) {
            if (!reportPerTaxId.containsKey(itemTaxReport.getTaxPercent())) {
                TaxReport shakeTaxReport = new TaxReport();

                shakeTaxReport.setTaxPercent(itemTaxReport.getTaxPercent());
                shakeTaxReport.setTotalPrice(BigDecimal.ZERO);
                shakeTaxReport.setTax(BigDecimal.ZERO);
                shakeTaxReport.setNetPrice(BigDecimal.ZERO);

                reportPerTaxId.put(itemTaxReport.getTaxPercent(), shakeTaxReport);
            }

            TaxReport taxReport = reportPerTaxId.get(itemTaxReport.getTaxPercent());
            BigDecimal totalPrice = MoneyCalculation.sum(taxReport.getTotalPrice(), itemTaxReport.getTotalPrice());
            // Tax for the group is recomputed from each item's gross and percent rather than
            // copied from the item report, so it matches the item's tax only if calculateTax gives
            // the same result again.
            BigDecimal tax = MoneyCalculation.sum(MoneyCalculation.calculateTax(itemTaxReport.getTotalPrice(), itemTaxReport.getTaxPercent()), taxReport.getTax());
            // Net adds each item's gross minus its stored tax, e.g. items 11.90/1.90 and 5.95/0.95
            // give net 15.00.
            BigDecimal netPrice = MoneyCalculation.sum(itemTaxReport.getTotalPrice().subtract(itemTaxReport.getTax()), taxReport.getNetPrice());

            taxReport.setTax(tax);
            taxReport.setNetPrice(netPrice);
            taxReport.setTotalPrice(totalPrice);
        }

        return reportPerTaxId;
    }

    /**
     * A null type is never revenue relevant.
     */
    private boolean isTransactionTypeRevenueRelevant(final Transaction transaction) {
        return (transaction.getTransactionType() != null && REVENUE_RELEVANT_TRANSACTION_TYPE.contains(transaction.getTransactionType()));
    }

    /**
     * Null elements inside the collection are skipped rather than treated as cancellations.
     */
    private boolean isTransactionForDerivedTransactionsCanceled(Collection<Transaction> derivedTransactions) {
        if (derivedTransactions == null) {
            return false;
        }

        for (final Transaction derivedTransaction : derivedTransactions) {
            if (derivedTransaction != null && derivedTransaction.isTransactionTypeCancel()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Gross revenue of an item includes its gross deposit, so gross revenue totals exceed sales
     * gross revenue by the deposits as well as the voucher items.
     */
    private BigDecimal getTotalRevenue(final TransactionItem transactionItem) {
        return transactionItem.getTotalGrossPrice().add(transactionItem.getTotalGrossDeposit());
    }
}
