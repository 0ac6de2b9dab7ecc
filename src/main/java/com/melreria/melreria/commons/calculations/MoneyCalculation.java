/*
 * Static helpers for money arithmetic with BigDecimal, all rounding half up through Rounding.
 * General results have two decimals; percentages have two or four decimals, depending on the
 * variant.
 */
package com.melreria.melreria.commons.calculations;

import java.math.BigDecimal;
import java.math.BigInteger;

public class MoneyCalculation {

    public static final BigDecimal MAX_VALUE = new BigDecimal("9999999999999.9999");
    public static final BigDecimal ONE_HUNDRED = new BigDecimal("100.0000");

    public static BigDecimal divide(BigDecimal amount, BigDecimal amountDivisor) {
        // Throws ArithmeticException when the divisor is zero.
        return amount.divide(amountDivisor, 2, new Rounding().getRoundingMode());
    }

    private static BigDecimal divideScale4DecimalPlaces(BigDecimal amount, BigDecimal divisor) {
        return amount.divide(divisor, 4, new Rounding().getRoundingMode());
    }

    /**
     * Returns zero for empty input.
     */
    public static BigDecimal sum(BigDecimal... values) {
        BigDecimal result = BigDecimal.ZERO;
        for (BigDecimal value : values) {
            result = result.add(value);
        }
        return result;
    }

    /**
     * Extracts the tax contained in a gross amount as amount × rate / (100 + rate). For example,
     * 119 at a rate of 19 gives 2261 / 119 = 19.00.
     */
    public static BigDecimal calculateTax(BigDecimal amount, BigDecimal taxRate) {
        return divide(amount.multiply(taxRate), ONE_HUNDRED.add(taxRate));
    }

    /**
     * Turns a whole percent into a fraction; for example, 15 becomes 0.1500.
     */
    public static BigDecimal percentageAsDecimal(BigInteger  amount) {
        return divideScale4DecimalPlaces(new BigDecimal(amount), ONE_HUNDRED);
    }

    public static BigDecimal percentageAsAbsolute(BigDecimal amount, BigDecimal percentage) {
        return divide(amount.multiply(percentage), ONE_HUNDRED);
    }

    public static BigDecimal percentageAsAbsolute4dp(BigDecimal amount, BigDecimal percentage) {
        return divideScale4DecimalPlaces(amount.multiply(percentage), ONE_HUNDRED);
    }

    /**
     * Computes total × 100 / |amount| through a 16-digit intermediate quotient. For example,
     * amount 200 and total 50 give 0.5 × 50 = 25.00. A zero amount throws.
     */
    public static BigDecimal absoluteAsPercentage(BigDecimal amount, BigDecimal total) {
        return ONE_HUNDRED.divide(amount.abs(), 16, new Rounding().getRoundingMode())
                .multiply(total)
                .setScale(2, new Rounding().getRoundingMode());
    }

    public static BigDecimal absoluteAsPercentage4dp(BigDecimal amount, BigDecimal total) {
        return ONE_HUNDRED.divide(amount.abs(), 16, new Rounding().getRoundingMode())
                .multiply(total)
                .setScale(4, new Rounding().getRoundingMode());
    }

    /**
     * Computes difference × 100 / total at four decimals; for example, 25 of 200 gives 12.5000.
     */
    public static BigDecimal calculateDifferenceAsPercentage(BigDecimal total, BigDecimal difference) {
        return divideScale4DecimalPlaces(difference.multiply(ONE_HUNDRED), total);
    }

    public static BigDecimal calculateDifferenceAsPercentage4dp(BigDecimal total, BigDecimal difference) {
        return divideScale4DecimalPlaces(difference.multiply(ONE_HUNDRED), total);
    }

    /**
     * Gives the price drop as a percentage of discountBase. For example, full price 100, base 100
     * and new price 80 give 20.0000.
     */
    public static BigDecimal calculateDiscount(BigDecimal fullPrice, BigDecimal discountBase, BigDecimal discountedPriceNew) {
        return fullPrice.subtract(discountedPriceNew)
                .divide(discountBase, 16, new Rounding().getRoundingMode())
                .multiply(BigDecimal.valueOf(100))
                .setScale(4, new Rounding().getRoundingMode());
    }

}
