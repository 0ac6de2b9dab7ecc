package com.melreria.melreria.commons.calculations;

import com.melreria.melreria.extensions.BigDecimalExtensionsKt;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class DynamicPriceCalculator {

    /** Private constructor. */
    private DynamicPriceCalculator() {
    }

    /**
     * Calculates a proposed total price for a product configuration
     * @param productBasicPrice    the base price specified in the product
     * @param priceBase            the "Preisbasis" specified for the used product
     * @param priceStep            the price step specified for the used product
     * @return                     the calculated price for the configuration
     */
    public static BigDecimal calculateProposedTotalPrice(
            BigDecimal productBasicPrice,
            BigDecimal priceBase,
            BigDecimal priceStep) {
        // A zero price base counts as one, which avoids division by zero. Example: basic 10, base
        // 4, step 2 gives 2.50000000 × 2 = 5.00000000.
        final BigDecimal safePriceBase = BigDecimalExtensionsKt.equalToZero(priceBase) ? BigDecimal.ONE : priceBase;
        final BigDecimal salesunitPrice = productBasicPrice.divide(safePriceBase, 8, RoundingMode.HALF_UP);
        final BigDecimal price = salesunitPrice.multiply(priceStep);

        // The result is not rounded to cents, and its scale is 8 plus the scale of priceStep.
        return price;
    }
}
