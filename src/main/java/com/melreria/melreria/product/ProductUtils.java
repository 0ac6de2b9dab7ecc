/*
 * Sums stock amounts as BigDecimal. The Product overload adds the Variant overload's result for
 * each variant, and both treat a null product, variant list, variant, inventory or amount as zero,
 * so the result is never null and is ZERO for a product without variants.
 */
package com.melreria.melreria.product;

import com.melreria.melreria.product.inventory.data.Inventory;
import com.melreria.melreria.product.model.data.Product;
import com.melreria.melreria.product.model.data.Variant;

import java.math.BigDecimal;

public class ProductUtils {

    public static BigDecimal getInventory(final Product product) {
        BigDecimal result = BigDecimal.ZERO;

        if (product != null && product.getVariants() != null) {
            for (final Variant variant : product.getVariants()) {
                result = result.add(getInventory(variant));
            }
        }

        return result;
    }

    public static BigDecimal getInventory(final Variant variant) {
        BigDecimal result = BigDecimal.ZERO;

        if (variant != null) {
            final Inventory inventory = variant.getInventory();
            if (inventory != null && inventory.getAmount() != null) {
                result = result.add(inventory.getAmount());
            }
        }

        return result;
    }
}
