/*
 * Derives discounted gross prices for one transaction item. It starts from the regular totals of
 * the wrapped TransactionItemCalculations and subtracts the item's absolute discount, which counts
 * as zero for voucher sales. The item is read from the calculations object at construction.
 * setTransactionItem replaces only this class's reference, so changing items needs both setters
 * called.
 */
package com.melreria.melreria.transaction.calculations.transaction_item_calculations;

import com.melreria.melreria.commons.calculations.MoneyCalculation;
import com.melreria.melreria.commons.calculations.Rounding;
import com.melreria.melreria.extensions.BigDecimalExtensionsKt;
import com.melreria.melreria.transaction.model.data.item.TransactionItem;

import java.math.BigDecimal;

public class TransactionItemDiscountCalculations {

    private final Rounding rounding = new Rounding();

    private TransactionItem transactionItem;

    private final TransactionItemCalculations transactionItemCalculations;

    /**
     * Taking the item from the calculations object keeps both classes working on the same item
     * from the start.
     */
    public TransactionItemDiscountCalculations(TransactionItemCalculations transactionItemCalculations){
        this.transactionItem = transactionItemCalculations.getTransactionItem();
        this.transactionItemCalculations = transactionItemCalculations;
    }

    /**
     * Does not contain pfand!! Takes the already stored transaction item and calculates the discounted gross price
     *
     * @return the discounted gross product price
     */
    public BigDecimal calcDiscountedGrossPrice() {
        // This is the regular single price times quantity, rounded, and it does not include
        // deposit.
        BigDecimal price = transactionItemCalculations.calcRegularTotalGrossPrice();

        BigDecimal totalDiscount = calcTotalDiscount();
        // The discount is subtracted as stored, so its sign decides the direction. For example,
        // 2.50 × 4 = 10.00 with a discount of 1.50 gives 8.50, which is then rounded again.
        price = price.subtract(totalDiscount);

        BigDecimal roundedPrice = rounding.round(price);
        return roundedPrice;
    }

    public BigDecimal calcDiscountedGrossPriceWithDeposit() {
        // The deposit is included here, and the result is not rounded again after the discount is
        // subtracted.
        return transactionItemCalculations.calcRegularTotalGrossPriceWithDeposit().subtract(calcTotalDiscount());
    }

    public BigDecimal calcSingleBasketDiscountedGrossPriceWithoutDeposit() {
        BigDecimal singlePrice = transactionItem.getGrossSinglePriceRegular();
        if(transactionItem.isVoucherSaleType()) {
            return singlePrice;
        }else if(BigDecimalExtensionsKt.equalToZero(transactionItem.getQuantity())){
            return BigDecimal.ZERO;
        }else {
            // The absolute value of the discount is spread over the quantity. For example, 3.00
            // with a discount of 2.00 over 4 units gives 3.00 − 0.50 = 2.50.
            return singlePrice.subtract(MoneyCalculation.divide(transactionItem.getDiscountAbsolute().abs(), transactionItem.getQuantity()));
        }
    }

    private BigDecimal calcTotalDiscount() {
        BigDecimal noDiscount = BigDecimal.ZERO;
        // Voucher sales keep their discount value, but it is not counted in the calculation
        BigDecimal discount = transactionItem.isVoucherSaleType() ? noDiscount : transactionItem.getDiscountAbsolute();

        return discount;
    }

    public BigDecimal calcSingleItemDiscount() {
        return transactionItem.isVoucherSaleType() ? BigDecimal.ZERO : transactionItem.getDiscountAbsolute();
    }

    public BigDecimal calcGrossPriceRegularAbsoluteDiscount() {
        BigDecimal grossPriceRegular = transactionItemCalculations.getTotalGrossPriceRegular();
        // The percentage is applied to the rounded regular total for the whole quantity.
        BigDecimal priceRegularDiscount = MoneyCalculation.percentageAsAbsolute(grossPriceRegular, transactionItem.getDiscountPercent());
        return priceRegularDiscount;
    }

    public void setTransactionItem(TransactionItem transactionItem) {
        this.transactionItem = transactionItem;
    }
}
