/*
 * Finds a variant for a scanned code by GTIN, then, for twelve-digit codes, by GTIN with a leading
 * zero, then by SKU.
 */
package com.melreria.melreria.product.management2.scan

import com.melreria.melreria.product.model.repository.VariantRepository
import io.reactivex.Single
import javax.inject.Inject

class ProductManagementScanViewModel
@Inject constructor() {

    internal fun searchForVariant(barcode: String): Single<ProductManagementScanViewState> {
        var variant = VariantRepository.getByGtin(barcode)

        if (variant == null && ProductManagementScanActivity.UPC_A_PATTERN.matcher(barcode).matches()) {
            // ok lets try again with a preceding zero
            variant = VariantRepository.getByGtin("0$barcode")
        }

        if (variant == null) {
            variant = VariantRepository.getBySku(barcode)
        }

        // The lookups run at call time, before subscription; the Single only wraps the result,
        // which may hold null.
        return Single.just(ProductManagementScanViewState(variant))
    }
}
