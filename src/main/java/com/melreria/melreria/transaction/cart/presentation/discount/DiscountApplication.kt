package com.melreria.melreria.transaction.cart.presentation.discount

import com.melreria.melreria.commons.calculations.MoneyCalculation
import com.melreria.melreria.extensions.equalOrGreaterThan
import com.melreria.melreria.extensions.equalOrLessThan
import com.melreria.melreria.extensions.equalToZero
import com.melreria.melreria.extensions.greaterThan
import java.math.BigDecimal

/**
 * Discount application to a cart entity/product/etc
 */
open class DiscountApplication(discountablePrice : BigDecimal, fullPrice : BigDecimal, percentDiscount : BigDecimal, absoluteDiscount:BigDecimal) {

    private var discountablePriceValue : BigDecimal = BigDecimal.ZERO
    private var fullPrice : BigDecimal = BigDecimal.ZERO

    var percentDiscount : BigDecimal = BigDecimal.ZERO
        private set
    var absoluteDiscount : BigDecimal = BigDecimal.ZERO
        private set
    var priceAfterDiscount : BigDecimal = BigDecimal.ZERO
        private set // the price with the discount taken into account
    var finalDiscountAbsolute : BigDecimal = BigDecimal.ZERO
        private set // the discount that should be taken from here on (discountable price)

    val discountablePrice : BigDecimal
        get(){
            return discountablePriceValue
        }

    private fun setDiscountablePrice(value:BigDecimal){
        discountablePriceValue = value
        priceAfterDiscount = value
    }


    init {
        setDiscountablePrice(discountablePrice)
        this.fullPrice = fullPrice
        // Runs after setDiscountablePrice, so the starting price after discount is the full price,
        // not the discountable price.
        priceAfterDiscount = fullPrice

        this.percentDiscount = percentDiscount
        this.absoluteDiscount = absoluteDiscount
        // The given percent and absolute discount are stored as passed; neither is derived from
        // the other here.
        finalDiscountAbsolute = absoluteDiscount
    }

    /**
     * Set the percent discount and adjust absolute discount to reflect this change.
     *
     * Discounts cannot exceed 100%.
     */
    fun setDiscountPercent(amount: BigDecimal){
        var applicablePercentDiscount : BigDecimal = amount

        // Only values above 100 are capped; any lower value passes through as given.
        if(amount.greaterThan(100L)){
            applicablePercentDiscount = BigDecimal.valueOf(100L)
        }

        absoluteDiscount = MoneyCalculation.percentageAsAbsolute(discountablePrice, applicablePercentDiscount)
        percentDiscount = applicablePercentDiscount
        finalDiscountAbsolute = absoluteDiscount

        // The percentage is taken of the discountable price, but the result is subtracted from the
        // full price.
        priceAfterDiscount = fullPrice.subtract(finalDiscountAbsolute)
    }


    /**
     * Apply a discount at a specific amount
     */
    fun setDiscountAbsolutely(amount: BigDecimal){

        // discount cannot be applied to $0 items
        if(discountablePrice.equalToZero()){
            // A zero discountable price leaves every field unchanged.
            return
        }

        var applicableAmount : BigDecimal = amount
        // An amount above the discountable price is capped, e.g. 12 against 8 applies 8.
        if(amount.greaterThan(discountablePrice)){
            applicableAmount = discountablePrice
        }

        val percent = MoneyCalculation.absoluteAsPercentage4dp(discountablePrice, applicableAmount)
        absoluteDiscount = applicableAmount
        percentDiscount = percent
        // Derived back from the percentage rather than copied from absoluteDiscount.
        finalDiscountAbsolute = MoneyCalculation.percentageAsAbsolute(discountablePrice, percentDiscount)

        priceAfterDiscount = fullPrice.subtract(absoluteDiscount)

    }

    /**
     * Set Price after discount and automatically calculate discount amount and percent
     */
    fun setPriceAndCalculateDiscounts(amount: BigDecimal){

        // if final price is greater than discountable price
        // then set it to discountable price
        var applicablePrice = amount
        // Capping comes before the zero check; on zero the capped value is discarded.
        if(amount.greaterThan(discountablePrice)){
            applicablePrice = discountablePrice
        }
        // Cannot apply discounts to $0 items
        if(discountablePrice.equalToZero()){
            return
        }
        priceAfterDiscount = applicablePrice
        val discountPercent = MoneyCalculation.calculateDiscount(fullPrice, discountablePrice, applicablePrice)
        // Measured from the full price, e.g. full 10 and price 7 give 3.
        absoluteDiscount = fullPrice.subtract(applicablePrice)
        finalDiscountAbsolute = absoluteDiscount
        percentDiscount = discountPercent
    }

    /**
     * Is this acceptable? (i.e. at most 100%)
     */
    fun discountAcceptable() : Boolean = percentDiscount.equalOrLessThan(100L)

    /**
     * Restores the full price and zeroes all three discount values.
     */
    fun clearDiscount() : Unit {
        absoluteDiscount = BigDecimal.ZERO
        percentDiscount = BigDecimal.ZERO
        priceAfterDiscount = fullPrice
        finalDiscountAbsolute = absoluteDiscount
    }

    /**
     * if percent discount is 100% or more, maximum discount reached!
     */
    fun maximumDiscountReached() : Boolean = percentDiscount.equalOrGreaterThan(100L)

}
