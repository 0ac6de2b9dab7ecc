/*
 * Derives basket-level prices and discounts for the transaction it holds, creating
 * TransactionItemCalculations and TransactionItemDiscountCalculations afresh for each item on
 * every call. Item totals sum each item's discounted gross price, with or without deposits, and
 * either over all items or only those whose isValidDiscountType is true. The basket discount is
 * either computed from the transaction's basket percentage or read back from each item's stored
 * cart discount. Results are rounded with the shared Rounding instance where shown, and
 * setTransactionItemTotalGrossPrice writes discounted totals back onto the items.
 */
package com.melreria.melreria.transaction.calculations.transaction_calculations;

import com.melreria.melreria.commons.calculations.MoneyCalculation;
import com.melreria.melreria.commons.calculations.Rounding;
import com.melreria.melreria.transaction.calculations.transaction_item_calculations.TransactionItemCalculations;
import com.melreria.melreria.transaction.calculations.transaction_item_calculations.TransactionItemDiscountCalculations;
import com.melreria.melreria.transaction.model.data.item.TransactionItem;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.transaction.model.data.type.TransactionType;

import java.math.BigDecimal;
import java.util.Collection;

public class TransactionDiscountCalculations {

    private final Rounding rounding = new Rounding();
    /**
     * Replaceable through setTransaction; every method reads the current transaction, so no result
     * is cached between calls.
     */
    private Transaction transaction;

    public TransactionDiscountCalculations(Transaction transaction) {
        this.transaction = transaction;
    }

    /**
     * Unrounded sum of discounted gross prices over discountable items only, without deposits;
     * calcBasketDiscount rounds it before applying the basket percentage.
     */
    public BigDecimal calcDiscountedItemsTotalForDiscountableItems() {
        BigDecimal calculationValue = BigDecimal.ZERO;
        Collection<TransactionItem> items = transaction.getTransactionItemsById().values();

        for (TransactionItem item : items) {
            if (item.isValidDiscountType()) {
                TransactionItemCalculations itemCalculations = new TransactionItemCalculations(item);
                TransactionItemDiscountCalculations discountCalculations = new TransactionItemDiscountCalculations(itemCalculations);

                calculationValue = MoneyCalculation.sum(calculationValue,
                        discountCalculations.calcDiscountedGrossPrice());
            }
        }
        return calculationValue;
    }

    /**
     * Covers every item, discountable or not, and adds each item's deposit gross price, so 9.99
     * discounted plus a 0.25 deposit contributes 10.24; only the final sum is rounded.
     */
    public BigDecimal calcDiscountedItemsTotal() {
        BigDecimal calculationValue = BigDecimal.ZERO;
        Collection<TransactionItem> items = transaction.getTransactionItemsById().values();

        for (TransactionItem item : items) {
            TransactionItemCalculations itemCalculations = new TransactionItemCalculations(item);
            TransactionItemDiscountCalculations discountCalculations = new TransactionItemDiscountCalculations(itemCalculations);

            calculationValue = MoneyCalculation.sum(calculationValue,
                    discountCalculations.calcDiscountedGrossPrice(),
                    itemCalculations.calcDepositGrossPrice());
        }
        return rounding.round(calculationValue);
    }

    /**
     * Subtracts a basket discount computed fresh from the percentage, whereas
     * getDiscountedGrossPrice subtracts the cart discounts already stored on the items.
     */
    public BigDecimal calcDiscountedGrossPrice() {
        BigDecimal calculationValue = rounding.round(calcDiscountedItemsTotal());
        BigDecimal discountValue = calcBasketDiscount();
        return rounding.round(calculationValue.subtract(discountValue));
    }

    public BigDecimal getDiscountedGrossPrice() {
        BigDecimal calculationValue = rounding.round(calcDiscountedItemsTotal());
        BigDecimal discountValue = getBasketDiscount();
        return rounding.round(calculationValue.subtract(discountValue));
    }

    /**
     * Sums every payment amount, so 20.00 and 5.00 give 25.00; returns zero when shouldCalculate
     * rejects the transaction, which includes invoice down payments.
     */
    public BigDecimal getPreviouslyPaidAmount() {
        BigDecimal alreadyPaidValue = BigDecimal.ZERO;

        if (shouldCalculate(transaction)) {
            for (TransactionPayment transactionPayment : transaction.getTransactionPayments().getAllPayments()) {
                alreadyPaidValue = alreadyPaidValue.add(transactionPayment.getAmount());
            }
        }

        return alreadyPaidValue;
    }

    /**
     * The checks run left to right, so a null transaction or type stops evaluation before the
     * later calls dereference it.
     */
    private boolean shouldCalculate(Transaction transaction) {
        return transaction != null
                && transaction.getTransactionType() != null
                && transaction.getTransactionType() != TransactionType.INVOICE_DOWN_PAYMENT
                && !transaction.getTransactionPayments().isEmpty();
    }

    /**
     * Returns use the stored cart discounts of their items; other transactions compute the
     * discount from getBasketDiscountPercent.
     */
    public BigDecimal calcBasketDiscount() {
        if (transaction.isTransactionTypeReturn()) {
            return calcReturnBasketDiscount();
        }

        // The largest discountable item is kept out of the per-item loop and receives whatever
        // part of the overall discount the other items' shares do not cover.
        TransactionItem itemWithLargestDiscountedGrossPrice = getItemWithLargestDiscountedGrossPrice();
        Collection<TransactionItem> items = transaction.getTransactionItemsById().values();
        BigDecimal calculationValue = BigDecimal.ZERO;
        for (TransactionItem item : items) {
            // With no largest item, meaning no discountable item has a nonzero discounted price,
            // the loop adds nothing and zero is returned.
            if (item.isValidDiscountType() && itemWithLargestDiscountedGrossPrice != null &&
                    !item.getId().equals(itemWithLargestDiscountedGrossPrice.getId())) {

                TransactionItemCalculations itemCalculations = new TransactionItemCalculations(item);
                TransactionItemDiscountCalculations discountCalculations = new TransactionItemDiscountCalculations(itemCalculations);
                calculationValue = MoneyCalculation.sum(calculationValue, MoneyCalculation.percentageAsAbsolute(
                        discountCalculations.calcDiscountedGrossPrice(), transaction.getBasketDiscountPercent()));
            }
        }
        // If the other items' shares sum to 4.00 and the percentage of the rounded discountable
        // total is 10.00, this returns 4.00 plus the remaining 6.00, which is the largest item's
        // share.
        return itemWithLargestDiscountedGrossPrice != null ? MoneyCalculation.sum(calculationValue,
                MoneyCalculation.percentageAsAbsolute(rounding.round(calcDiscountedItemsTotalForDiscountableItems()),
                        transaction.getBasketDiscountPercent()).subtract(calculationValue)) : calculationValue;
    }

    /**
     * Unlike getBasketDiscount, this sums the stored cart discount of every item, discountable or
     * not.
     */
    private BigDecimal calcReturnBasketDiscount() {
        BigDecimal calculationValue = BigDecimal.ZERO;
        Collection<TransactionItem> items = transaction.getTransactionItemsById().values();

        for (TransactionItem item : items) {
            BigDecimal discountValue = item.getCartDiscountAbsolute();
            calculationValue = MoneyCalculation.sum(calculationValue, discountValue);
        }

        return calculationValue;
    }

    /**
     * Reads each discountable item's stored cart discount absolute instead of recomputing it from
     * the basket percentage.
     */
    BigDecimal getBasketDiscount() {
        BigDecimal basketDiscountAbsolute = BigDecimal.ZERO;
        Collection<TransactionItem> items = transaction.getTransactionItemsById().values();

        for (TransactionItem item : items) {
            if (item.isValidDiscountType()) {
                basketDiscountAbsolute = basketDiscountAbsolute.add(item.getCartDiscountAbsolute());
            }
        }

        return basketDiscountAbsolute;
    }

    /**
     * For each discountable item, stores its discounted gross price minus its cart discount
     * absolute as its total gross price, so 50.00 minus 5.00 stores 45.00; other items keep their
     * current total, and cart discounts must already be set on the items.
     */
    public void setTransactionItemTotalGrossPrice() {
        BigDecimal basketValue = BigDecimal.ZERO;
        Collection<TransactionItem> items = transaction.getTransactionItemsById().values();

        for (TransactionItem item : items) {
            if (item.isValidDiscountType()) {
                TransactionItemCalculations itemCalculations = new TransactionItemCalculations(item);
                TransactionItemDiscountCalculations discountCalculations = new TransactionItemDiscountCalculations(itemCalculations);

                BigDecimal calculationValue = discountCalculations.calcDiscountedGrossPrice();
                BigDecimal discountValue = item.getCartDiscountAbsolute();

                basketValue = MoneyCalculation.sum(basketValue, discountValue);
                calculationValue = calculationValue.subtract(discountValue);
                item.setTotalGrossPrice(calculationValue);
            }
        }

    }

    /**
     * Adds the same per-item values as calcDiscountedItemsTotalForDiscountableItems, but with
     * BigDecimal.add instead of MoneyCalculation.sum, and leaves the result unrounded.
     */
    public BigDecimal calcDiscountedItemsTotalWithoutSpecificType() {
        BigDecimal calculationValue = BigDecimal.ZERO;
        Collection<TransactionItem> items = transaction.getTransactionItemsById().values();

        for (TransactionItem item : items) {
            TransactionItemCalculations itemCalculations = new TransactionItemCalculations(item);
            TransactionItemDiscountCalculations discountCalculations = new TransactionItemDiscountCalculations(itemCalculations);

            if (item.isValidDiscountType()) {
                calculationValue = calculationValue.add(discountCalculations.calcDiscountedGrossPrice());
            }
        }
        return calculationValue;
    }

    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }


    /**
     * Returns null when no discountable item has a nonzero discounted price, because the
     * comparisons start from zero; on a tie the item met first is kept.
     */
    public TransactionItem getItemWithLargestDiscountedGrossPrice() {
        BigDecimal itemWithMaxPrice = BigDecimal.ZERO;
        TransactionItem maxPriceItem = null;

        for (TransactionItem item : transaction.getTransactionItemsById().values()) {
            if (!item.isValidDiscountType()) {
                continue;
            }

            TransactionItemCalculations itemCalculations = new TransactionItemCalculations(item);
            TransactionItemDiscountCalculations discountCalculations = new TransactionItemDiscountCalculations(itemCalculations);
            BigDecimal calculatedPrice = discountCalculations.calcDiscountedGrossPrice();
            // negative prices are compared by magnitude
            if (calculatedPrice.compareTo(BigDecimal.ZERO) < 0 ? calculatedPrice.compareTo(itemWithMaxPrice) < 0 : calculatedPrice.compareTo(itemWithMaxPrice) > 0) {
                itemWithMaxPrice = calculatedPrice;
                maxPriceItem = item;
            }
        }
        return maxPriceItem;
    }
}
