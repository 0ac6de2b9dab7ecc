package com.melreria.melreria.transaction.calculations.transaction_item_calculations;

import com.melreria.melreria.commons.calculations.MoneyCalculation;
import com.melreria.melreria.commons.calculations.Rounding;
import com.melreria.melreria.transaction.model.data.item.TransactionItem;

import java.math.BigDecimal;

/**
 * Per-item price, tax and deposit figures, all read from one TransactionItem that
 * setTransactionItem can swap; nothing is cached between calls.
 */
public class TransactionItemCalculations {

    private final Rounding rounding = new Rounding();

    private TransactionItem transactionItem;

    public TransactionItemCalculations(TransactionItem transactionItem){
        this.transactionItem = transactionItem;
    }

    /**
     * For the quantity of the stored item a certain amount of deposit has to be paid. If the article provides this deposit its absolute amount
     * is returned, otherwise zero is returned
     *
     * @return the amount of deposit for the item's quantity
     */
    public BigDecimal calcDepositGrossPrice(){
        return calcDepositGrossPrice(transactionItem.getQuantity());
    }

    /**
     * For a given quantity a certain amount of deposit has to be paid. If the article provides this deposit its absolute amount
     * is returned, otherwise zero is returned
     *
     * @param quantity the quantity to calculate the amount of deposit for
     * @return the amount of deposit for the given quantity
     */
    public BigDecimal calcDepositGrossPrice(BigDecimal quantity){
        BigDecimal singleDeposit = transactionItem.getSingleGrossDeposit();
        // The deposit is not rounded, and its sign follows both the single deposit and the
        // quantity.
        return singleDeposit.multiply(quantity);
    }

    /**
     * The net single price is {@link #getGrossSinglePrice()} without its tax share, i.e.
     * gross * 100 / (100 + tax-%)
     *
     * @return the single-net-price
     * @see #getGrossSinglePrice()
     */
    public BigDecimal getNetSinglePrice() {
        // Scaling by 100 before the single division keeps it to one rounding step: gross 11.90 at
        // 19 % gives 1190 / 119 = 10.00.
        BigDecimal totalGrossPrice = getGrossSinglePrice().multiply(MoneyCalculation.ONE_HUNDRED);
        BigDecimal taxPercent = MoneyCalculation.ONE_HUNDRED.add(transactionItem.getTaxPercent());
        return MoneyCalculation.divide(totalGrossPrice, taxPercent);
    }

    /**
     * Important note: the single tax is #getTotalTax() / quantity. This can be different from tax applied to the
     * singlePrice.
     * It is rather the smallest possible unit for the tax on this quantity
     *
     * @return the single-tax
     * @see #getTotalTax()
     */
    public BigDecimal getSingleTax() {
        // Total tax spread over the quantity, so it may not equal the tax on one single price.
        return MoneyCalculation.divide(getTotalTax(), transactionItem.getQuantity());
    }

    public BigDecimal getTotalGrossPriceRegular(){
        return getTotalGrossPriceRegular(transactionItem.getQuantity());
    }

    public BigDecimal getTotalGrossPriceRegular(BigDecimal quantity) {
        BigDecimal totalPrice = transactionItem.getGrossSinglePriceRegular().multiply(quantity);
        // Only the total is rounded, never the single price, so each unit's fraction adds up
        // first.
        return rounding.round(totalPrice);
    }

    /**
     * The caller's price is multiplied by the item's stored quantity, not by a passed one.
     */
    public BigDecimal getTotalGrossPriceRegularForSinglePrice(BigDecimal actualGrossPrice) {
        BigDecimal totalPrice = actualGrossPrice.multiply(transactionItem.getQuantity());
        return rounding.round(totalPrice);
    }

    public BigDecimal getTotalGrossPriceRegularForSinglePriceAndQuantity(BigDecimal singlePrice, BigDecimal quantity) {
        BigDecimal totalPrice = singlePrice.multiply(quantity);
        return rounding.round(totalPrice);
    }

    public BigDecimal getTotalNetPrice() {
        return transactionItem.getTotalGrossPrice().subtract(getTotalTax());
    }

    /**
     * The total tax of the item's gross price, including the deposit if the item has one.
     * {@link #getSingleTax()} is this value divided by the quantity.
     *
     * @return the total-tax
     *
     * @see #getSingleTax()
     */
    public BigDecimal getTotalTax() {
        // Tax share of a gross amount is gross * tax-% / (100 + tax-%): 11.90 at 19 % gives 11.90
        // * 19 / 119 = 1.90.
        BigDecimal taxPercent = MoneyCalculation.ONE_HUNDRED.add(transactionItem.getTaxPercent());
        BigDecimal totalGrossPrice;
        // The deposit is taxed at the item's own rate and is only added when a single deposit is
        // set.
        if (transactionItem.getSingleGrossDeposit().compareTo(BigDecimal.ZERO) != 0) {
            totalGrossPrice = transactionItem.getTotalGrossPrice().add(transactionItem.getTotalGrossDeposit());
        } else {
            totalGrossPrice = transactionItem.getTotalGrossPrice();
        }
        BigDecimal taxTotal = totalGrossPrice.multiply(transactionItem.getTaxPercent());
        BigDecimal total = MoneyCalculation.divide(taxTotal, taxPercent);
        return total;
    }

    public BigDecimal getGrossSinglePrice() {
        return MoneyCalculation.divide(transactionItem.getTotalGrossPrice(), transactionItem.getQuantity());
    }

    /**
     * Gives the same value as getTotalGrossPriceRegular().
     */
    public BigDecimal calcRegularTotalGrossPrice() {
        BigDecimal regularPrice = transactionItem.getGrossSinglePriceRegular();
        BigDecimal itemPrice = regularPrice.multiply(transactionItem.getQuantity());
        BigDecimal roundedItemPrice = rounding.round(itemPrice);
        return roundedItemPrice;
    }

    /**
     * The rounded regular total plus the unrounded deposit.
     */
    public BigDecimal calcRegularTotalGrossPriceWithDeposit() {
        BigDecimal totalDeposit = calcDepositGrossPrice();
        BigDecimal regularPriceItem = calcRegularTotalGrossPrice();
        return regularPriceItem.add(totalDeposit);
    }

    public void setTransactionItem(TransactionItem transactionItem) {
        this.transactionItem = transactionItem;
    }

    protected TransactionItem getTransactionItem() {
        return transactionItem;
    }
}
