/*
 * Uploads a manual stock change and a price change for one product variant, then saves to the
 * local variant whichever of these the server accepted. doUpdateIfNecessary runs the flow: it
 * builds an InventoryChange or a Price from the edited variant, sends each through
 * InventorySynchronization or PriceSynchronization on the IO scheduler, and zips the two Boolean
 * outcomes into a Result. Upload errors become false instead of errors. Once both outcomes are
 * known, a copy of the original variant gets only the successful parts and goes to
 * VariantRepository.update.
 */
package com.melreria.melreria.product.management2.variant

import android.content.Context

import com.melreria.melreria.db.entity.Currency
import com.melreria.melreria.db.entity.User
import com.melreria.melreria.product.inventory.InventorySynchronization
import com.melreria.melreria.product.inventory.data.Inventory
import com.melreria.melreria.product.inventory.data.InventoryChange
import com.melreria.melreria.product.inventory.data.InventoryChangeType
import com.melreria.melreria.product.model.data.Product
import com.melreria.melreria.product.model.data.Variant
import com.melreria.melreria.product.model.repository.VariantRepository
import com.melreria.melreria.product.price.Price
import com.melreria.melreria.product.price.PriceSynchronization
import com.melreria.melreria.retailer.Retailer
import com.melreria.melreria.store.model.data.Store

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.math.BigDecimal

import javax.inject.Inject

/**
 * Store, user and retailer supply the store id, author name and retailer id stamped onto every
 * upload.
 */
class VariantChangeInteractor @Inject constructor(
        val context: Context,
        val user: User,
        val store: Store,
        val retailer: Retailer) {
    /**
     * The result / the changes that were made
     *
     */
    data class Result(val inventoryChangeSuccessful: Boolean, val priceChangeSuccessful: Boolean, val wasInventoryChanged: Boolean, val wasPriceChanged: Boolean)

    private fun buildInventoryChange(product: Product, variant: Variant, change: BigDecimal, timestamp: Long): InventoryChange =
            InventoryChange().also {
                it.productId = product.productId
                it.variantId = variant.variantId
                /**
                 * The same timestamp is both the reference id and the creation time, so one edit
                 * gives one reference.
                 */
                it.referenceId = timestamp
                it.inventoryChangeType = InventoryChangeType.MANUAL
                it.storeId = store.storeId.toString()
                it.createdBy = user.displayName
                it.createdTimestamp = timestamp
                it.changeAmount = change
            }

    /**
     * The map turns the upload call's Boolean result into the Single's value, and
     * onErrorResumeNext turns any error into false, so the zip in doUpdateIfNecessary always gets
     * a value.
     */
    private fun uploadInventoryChanged(product: Product, variant: Variant, change: BigDecimal, timestamp: Long): Single<Boolean> =
            (Single.just(buildInventoryChange(product, variant, change, timestamp))
                    .map { InventorySynchronization.uploadInventoryChanges(context, retailer.retailerId, it) }
                    .onErrorResumeNext(Single.just(false)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())


    private fun buildPrice(product: Product, variant: Variant, timestamp: Long): Price =
            Price().also {
                it.storeId = store.storeId.toString()
                it.productId = product.productId
                it.variantId = variant.variantId
                // A variant without a currency is priced in EUR.
                it.currency = variant.currency ?: Currency.EUR
                it.taxRate = variant.taxRate
                it.changeDate = timestamp
                it.purchaseNetPrice = variant.purchasePriceNet
                it.grossAmount = variant.grossAmount
                it.deposit = variant.deposit
                it.author = user.displayName
            }

    /**
     * Works like uploadInventoryChanged: any error becomes false, and the result is delivered on
     * the main thread.
     */
    private fun uploadPriceChange(product: Product, variant: Variant, timestamp: Long): Single<Boolean> =
            (Single.just(buildPrice(product, variant, timestamp))
                    .map { PriceSynchronization.uploadPrice(context, retailer.retailerId, it) }
                    .onErrorResumeNext(Single.just(false)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * Applies only the changes the server accepted to a copy of the stored variant, keeping its
     * other fields, while prices are taken from the edited variant.
     */
    private fun makeVariantChanges(inventoryChanged: Boolean, priceChanged: Boolean, variantToChange: Variant, updatedVariant: Variant, inventoryChange: BigDecimal) =
            variantToChange.copy().also {
                if (inventoryChanged) {
                    val inventory = if (it.inventory != null) {
                            val inventory = it.inventory
                            // A null amount counts as zero, so a change of 5 gives 5, and an
                            // amount of 3 with a change of -2 gives 1.
                            if (inventory.amount == null) {
                                inventory.amount = BigDecimal.ZERO
                            }
                        inventory.amount = inventory.amount.add(inventoryChange)
                        inventory
                    } else {
                        // A variant with no inventory yet gets a new record whose amount equals
                        // the change.
                        Inventory().also { inventory ->
                            inventory.variantId = it.variantId
                            inventory.lastChanged = System.currentTimeMillis()
                            inventory.amount = BigDecimal.ZERO.add(inventoryChange)
                        }
                    }
                    it.inventory = inventory
                }
                if (priceChanged) {
                    it.taxRate = updatedVariant.taxRate
                    it.purchasePriceNet = updatedVariant.purchasePriceNet
                    it.grossAmount = updatedVariant.grossAmount
                    it.deposit = updatedVariant.deposit
                }
            }

    /**
     * Do inventory + price update
     * Pass the original variant and the changed variant since these two will differ.
     * Therefore we need both, one for sending the server and on for updating the original value.
     */
    fun doUpdateIfNecessary(product: Product, originalVariant: Variant, newVariant: Variant, inventoryChange: BigDecimal, doInventoryChange: Boolean, doPriceChange: Boolean, timestamp: Long): Single<Result> {
        // A part that is not requested counts as successful, but the later checks also test the
        // request flag, so this never triggers a local update.
        val inventoryChangeSingle = if (doInventoryChange) {
            uploadInventoryChanged(product, newVariant, inventoryChange, timestamp)
        } else {
            Single.just(true)
        }

        val priceChangeSingle = if (doPriceChange) {
            uploadPriceChange(product, newVariant, timestamp)
        } else {
            Single.just(true)
        }
        // Each upload Single observes on the main thread, so when at least one upload was
        // requested, the zip function and doOnSuccess run on the main thread.
        return Single.zip(inventoryChangeSingle, priceChangeSingle, { inventoryChangeSuccessful, priceChangeSuccessful -> Result(inventoryChangeSuccessful, priceChangeSuccessful, doInventoryChange, doPriceChange) })
                .doOnSuccess {
                    // The local variant is saved only if at least one requested upload succeeded.
                    // For example, if the inventory upload succeeds and the price upload fails,
                    // only the inventory is changed.
                    if (doInventoryChange && it.inventoryChangeSuccessful || doPriceChange && it.priceChangeSuccessful) {
                        VariantRepository.update(makeVariantChanges(doInventoryChange && it.inventoryChangeSuccessful, doPriceChange && it.priceChangeSuccessful, originalVariant, newVariant, inventoryChange))
                    }
                }
                .subscribeOn(Schedulers.io())
    }
}
