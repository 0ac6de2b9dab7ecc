/*
 * Turns a 12- or 13-digit measured barcode into a sale line: the companion parse splits the digits
 * into a flag, an identifier and one five-digit field read both as a measurement and as a price,
 * and transactionItem later resolves that data into a TransactionItem. Resolution runs in order:
 * the flag must be known, then a variant is found by SKU or GTIN, then its product is loaded,
 * checked for permission and for adaptive or manual pricing. Only then is the item built and its
 * total overwritten with the barcode-derived price.
 */
package com.melreria.melreria.util

import android.content.Context

import com.melreria.melreria.barcode.repository.BarcodeFlagRepository
import com.melreria.melreria.product.IllicitProductException
import com.melreria.melreria.product.IllicitProductPermissionType
import com.melreria.melreria.product.barcodeFlag.ProductToBarcodeFlagRepository
import com.melreria.melreria.product.model.data.Variant
import com.melreria.melreria.product.model.repository.ProductRepository
import com.melreria.melreria.product.model.repository.VariantRepository
import com.melreria.melreria.transaction.TransactionUtils
import com.melreria.melreria.transaction.model.data.item.TransactionItem

import io.reactivex.Single

import java.math.BigDecimal

class MeasuredBarcode(val flag: String, val identifier: String, val measurement: BigDecimal, val price: BigDecimal) {
  /**
   * When several variants share the identifier, the first one whose product carries this barcode's
   * flag wins; with no such link the first match is used.
   */
  private fun findRelevantVariant(identifier: String): Variant? {
    val all = VariantRepository.getAllBySku(identifier) + VariantRepository.getAllByGtin(identifier)

    if (all.isEmpty()) {
      return null
    } else if (all.size == 1) {
      return all.first()
    }

    // Distinct ids keep each product from being sent to the flag lookup more than once.
    val productIds = all.map { it.productId }.distinct()
    val flags = ProductToBarcodeFlagRepository().getFlagsForProducts(productIds)

    all.forEach { variant ->
      flags.forEach { flag ->
        if (flag.productId == variant.productId && flag.flag == this.flag) {
          // forEach is inline, so this return leaves findRelevantVariant directly and stops both
          // loops.
          return variant
        }
      }
    }

    return all.first()
  }

  /**
   * Nothing runs until subscription; each failed check calls onError and returns, so the emitter
   * is signalled exactly once.
   */
  fun transactionItem(context:Context, barcodeFlagRepository: BarcodeFlagRepository, isReturn: Boolean): Single<TransactionItem> {
    return Single.create<TransactionItem> { emitter ->
      if (!barcodeFlagRepository.isAFlag(flag)) {
        emitter.onError(Exception("No flag found"))
        return@create
      }

      val variant = findRelevantVariant(identifier)

      if (variant == null) {
        emitter.onError(Exception("No variant found"))
        return@create
      }

      val product = ProductRepository.getById(variant.productId)

      if (product == null) {
        emitter.onError(Exception("No product found"))
        return@create
      }

      val permission = IllicitProductPermission.get().accessToProduct(product)
      if (permission != IllicitProductPermissionType.ALLOWED) {
        emitter.onError(IllicitProductException(product.illicitType, permission))
        return@create
      }

      // Products with neither pricing mode cannot be sold from a measured barcode.
      if (!product.isAdaptivePrice && !product.isManualPrice) {
        emitter.onError(Exception("Product is not weighted/dynamic"))
        return@create
      }

      val grossPrice: BigDecimal
      val orderQuantity: BigDecimal
      // Manual price takes the barcode's xxx.xx value and the product's own quantity; adaptive
      // price multiplies the unit amount by the weight, e.g. 2.50 × 1.234 = 3.08500 with quantity
      // 1.234.
      if (product.isManualPrice) {
        grossPrice = price
        orderQuantity = product.orderQuantity
      } else {
        grossPrice = variant.grossAmount.multiply(measurement)
        orderQuantity = measurement
      }

      val transactionItem = TransactionUtils.convertToTransactionItem(context, product, variant, orderQuantity, isReturn)

      // Set after conversion so the item carries the barcode-derived total.
      transactionItem.totalGrossPrice = grossPrice

      emitter.onSuccess(transactionItem)
    }
  }

  companion object {
    /**
     * Parses a 13-digit measured barcode: 2-digit flag, 5-digit identifier and
     * 5 digits read both as measurement (xx.xxx) and as price (xxx.xx).
     */
    @JvmStatic
    fun parse(barcode: String): MeasuredBarcode? {
      // prepend a zero to 12-digit barcodes so they are handled like 13-digit ones
      if (barcode.length == 12) {
        // The padded string has 13 characters, so the recursion ends after one step.
        return parse("0$barcode")
      }

      if (barcode.length != 13) {
        return null
      }

      // For "2112345012345": flag "21", identifier "12345", lastFive "01234", giving measurement
      // 1.234 and price 12.34; the 13th character is not read.
      val flag = barcode.substring(0, 2)
      val identifier = barcode.substring(2, 7)
      val lastFive = barcode.substring(7, 12)

      val measurement = lastFive.substring(0, 2) + "." + lastFive.substring(2, 5)
      val price = lastFive.substring(0, 3) + "." + lastFive.substring(3, 5)

      // Non-digit characters make BigDecimal throw, which yields null; flag and identifier are not
      // checked as digits.
      return try {
        MeasuredBarcode(flag, identifier, BigDecimal(measurement), BigDecimal(price))
      } catch (e: Exception) {
        null
      }
    }
  }
}
