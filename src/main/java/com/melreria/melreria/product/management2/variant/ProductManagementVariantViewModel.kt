/*
 * Holds the editable price and inventory state of one product variant and derives margin and gross
 * price from numpad input. viewStateObservable must be called first: it builds the initial state
 * and stores the original product and variant, which every later handler and save read through
 * lateinit fields. Each handler replaces viewState with a copy, recalculates the dependent fields
 * and pushes the copy through a PublishSubject. save turns the current state into a new variant,
 * signs the inventory change by tab, and passes it to the interactor with change flags gated by
 * the user's roles.
 */
package com.melreria.melreria.product.management2.variant

import com.melreria.melreria.logging.Logger
import com.melreria.melreria.product.model.data.Product
import com.melreria.melreria.product.model.data.Variant
import com.melreria.melreria.security.SecurityService
import com.melreria.melreria.security.model.SecurityRoleName
import com.melreria.melreria.vat.ReducedVatRateUtils
import com.melreria.melreria.vat.Vat
import com.melreria.melreria.vat.VatRepository
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.math.BigDecimal
import java.math.RoundingMode
import javax.inject.Inject
import javax.inject.Named

class ProductManagementVariantViewModel @Inject constructor(
    private val variantChangeInteractor: VariantChangeInteractor,
    @param:Named("tenantId") private val tenantId: Long,
    val logger: Logger) {

    private lateinit var originalVariant: Variant
    private lateinit var originalProduct: Product

    /**
     * taxRateIndex in the view state is a position in this list, so findTaxRate, the tax-rate
     * handler and toVariant all depend on its order staying fixed.
     */
    private val vats: List<Vat> = VatRepository.all()
    /**
     * A PublishSubject does not replay, so a subscriber sees only emissions made after it
     * subscribes; the initial state reaches it through startWith instead.
     */
    private val viewStateObservable: Subject<ProductManagementVariantViewState> = PublishSubject.create()
    private lateinit var viewState: ProductManagementVariantViewState

    internal fun viewStateObservable(product: Product, variant: Variant): Observable<ProductManagementVariantViewState> {
        // The startWith argument is evaluated when this method is called, not on subscription, so
        // state is initialised here even if nothing subscribes.
        return viewStateObservable.startWith(initWithVariantAndProduct(product, variant))
    }

    internal fun vatObservable(): Observable<List<Vat>> {
        return Observable.just(vats)
    }

    internal fun tabsObservable(): Observable<ProductManagementTab> {
        return Observable.fromArray(ProductManagementTab.INCOMING, ProductManagementTab.OUTGOING)
    }

    private fun initWithVariantAndProduct(product: Product, variant: Variant): ProductManagementVariantViewState {
        // The index must be found before the state is built, because the margin below reads the
        // tax rate through it.
        val taxRateIndex = findTaxRate(variant.taxRate)
        this.viewState = ProductManagementVariantViewState(
            productName = variant.name,
            dynamicPrice = product.isManualPrice,
            sku = variant.sku,
            gtin = variant.gtin,
            inventory = variant.inventory?.amount,
            netPrice = variant.purchasePriceNet,
            marge = calcMargePercent(variant.grossAmount, variant.purchasePriceNet, vats[taxRateIndex].vatRate, BigDecimal.ZERO, product.taxSchemaId),
            taxRateIndex = taxRateIndex,
            grossPrice = variant.grossAmount,
            deposit = variant.deposit ?: BigDecimal.ZERO,
            productImage = product.image?.localPath,
            focusedView = FocusableView.INVENTORY_QUANTITY_AMOUNT,
            isManualPrice = product.isManualPrice,
            taxSchemaId = product.taxSchemaId,
            infiniteInventory = product.isInfiniteInventory
        )
        this.originalVariant = variant
        this.originalProduct = product

        // With infinite inventory the initial focus becomes NET_PRICE; the onNext inside runs
        // before any subscriber exists, so only the returned state carries the new focus.
        if (product.isInfiniteInventory) {
            onFocusedViewChanged(FocusableView.NET_PRICE)
        }

        // Returns the field rather than a local value so that the focus change made just above is
        // included.
        return this.viewState
    }

    private fun findTaxRate(taxRate: BigDecimal?): Int {
        // A null tax rate falls back to position 2 of the vat list, while a rate with no match
        // throws.
        taxRate ?: return 2
        for (i in 0 until vats.size) {
            // compareTo ignores scale, so a rate of 19 matches a stored 19.00, which equals would
            // not.
            if (taxRate.compareTo(vats[i].vatRate) == 0) {
                return i
            }
        }
        throw IllegalArgumentException("Unknown taxRate: $taxRate")
    }

    // Margin in percent of the net purchase price, based on the net part of the gross price
    private fun calcMargePercent(grossPrice: BigDecimal,
                                 purchasePriceNet: BigDecimal,
                                 tax: BigDecimal,
                                 defaultMarge: BigDecimal,
                                 taxSchemaId: Int): BigDecimal {
        // A zero price on either side returns the caller's default, which also avoids dividing by
        // a zero purchase price; handlers pass the current margin, so the last value is kept.
        if (grossPrice.compareTo(BigDecimal.ZERO) == 0
            || purchasePriceNet.compareTo(BigDecimal.ZERO) == 0) {
            return defaultMarge
        }

        // The rate is resolved for the current time and tax schema, so it can differ from the rate
        // stored in the vat list.
        val currentVatRate = ReducedVatRateUtils.getTaxRate(tax, System.currentTimeMillis(), taxSchemaId)

        // Example: gross 119 at rate 19 gives 119 / 119 * 100 = 100 net; minus purchase 80 is 20;
        // 100 / 80 * 20 = 25 percent.
        return grossPrice
            .divide(currentVatRate + ONE_HUNDRED, 8, RoundingMode.HALF_UP).multiply(ONE_HUNDRED)
            .subtract(purchasePriceNet)
            .let {
                ONE_HUNDRED.divide(purchasePriceNet, 8, RoundingMode.HALF_UP).multiply(it)
            }
    }

    internal fun onFocusedViewChanged(view: FocusableView) {
        viewState = viewState.copy(focusedView = view)
        viewStateObservable.onNext(viewState)
    }

    internal fun onNumpadValueChanged(value: BigDecimal) {
        // The rate is read from the currently selected index before any branch runs.
        val taxRate = vats[viewState.taxRateIndex].vatRate

        // Net price and gross price edits recompute the margin, a margin edit recomputes the gross
        // price, and NONE changes nothing but still emits.
        when (viewState.focusedView) {
            FocusableView.INVENTORY_QUANTITY_AMOUNT -> {
                viewState = viewState.copy(inventoryChange = value)
            }

            FocusableView.NET_PRICE -> {
                val currentGrossPrice = viewState.grossPrice
                val currentMarge = viewState.marge

                // A zero net price leaves the margin at its previous value through the default
                // argument.
                viewState = viewState.copy(
                    netPrice = value,
                    marge = calcMargePercent(
                        currentGrossPrice, value, taxRate, currentMarge, viewState.taxSchemaId)
                )
            }

            FocusableView.DEPOSIT -> {
                viewState = viewState.copy(deposit = value)
            }

            FocusableView.GROSS_PRICE -> {
                val netPrice = viewState.netPrice
                val marge = viewState.marge

                viewState = viewState.copy(
                    marge = calcMargePercent(value, netPrice, taxRate, marge, viewState.taxSchemaId),
                    grossPrice = value
                )
            }

            FocusableView.MARGE -> {
                val netPrice = viewState.netPrice

                // Gross price is derived from the net price and the new margin, so it mirrors
                // calcMargePercent.
                viewState = viewState.copy(
                    marge = value,
                    grossPrice = calculateGrossPrice(netPrice, value, taxRate, viewState.taxSchemaId)
                )
            }

            FocusableView.NONE -> {
            }
        }

        viewStateObservable.onNext(viewState)
    }

    /**
     * The gross price stays fixed and the margin is recomputed under the new rate; position must
     * be a valid index into vats.
     */
    internal fun onTaxRateChanged(position: Int) {
        viewState = viewState.copy(
            marge = calcMargePercent(
                viewState.grossPrice,
                viewState.netPrice,
                vats[position].vatRate,
                viewState.marge,
                viewState.taxSchemaId
            ),
            taxRateIndex = position
        )

        viewStateObservable.onNext(viewState)
    }

    private fun calculateGrossPrice(oldPrice: BigDecimal,
                                    marge: BigDecimal,
                                    tax: BigDecimal,
                                    taxSchemaId: Int): BigDecimal {
        // Example: net 80 and margin 25 give 0.8 * 25 = 20; (80 + 20) / 100 * (19 + 100) = 119 at
        // rate 19.
        val margeAbsolut = oldPrice.divide(ONE_HUNDRED, 8, RoundingMode.HALF_UP).multiply(marge)
        val currentVatRate = ReducedVatRateUtils.getTaxRate(tax, System.currentTimeMillis(), taxSchemaId)

        return oldPrice
            .add(margeAbsolut)
            .divide(ONE_HUNDRED, 8, RoundingMode.HALF_UP)
            .multiply(currentVatRate + ONE_HUNDRED)
    }

    internal fun onTabChanged(tab: ProductManagementTab) {
        viewState = viewState.copy(selectedTab = tab)
        viewStateObservable.onNext(viewState)
    }

    internal fun save(): Single<VariantChangeInteractor.Result> {
        val newVariant = toVariant(viewState)
        // Only INCOMING keeps the entered amount positive; on OUTGOING an entry of 5 becomes -5.
        val inventoryChange =
            if (viewState.selectedTab == ProductManagementTab.INCOMING)
                viewState.inventoryChange
            else
                viewState.inventoryChange.negate()

        // Both flags are evaluated against originalVariant, which toVariant leaves unchanged.
        return variantChangeInteractor.doUpdateIfNecessary(
            product = originalProduct,
            originalVariant = originalVariant,
            newVariant = newVariant,
            inventoryChange = inventoryChange,
            doInventoryChange = inventoryChangesWereMade(),
            doPriceChange = priceChangesWereMade(newVariant),
            timestamp = System.currentTimeMillis())
    }

    private fun priceChangesWereMade(newVariant: Variant): Boolean {

        // Without the price-write role, no price change is reported whatever was edited.
        if (!SecurityService.getInstance().userHasRole(SecurityRoleName.CHANGE_PRICE_WRITE)) {
            return false
        }
        else if (originalVariant.taxRate == null || originalVariant.taxRate.compareTo(newVariant.taxRate) != 0
            || originalVariant.purchasePriceNet.compareTo(newVariant.purchasePriceNet) != 0
            || originalVariant.grossAmount.compareTo(newVariant.grossAmount) != 0
            || originalVariant.deposit == null || originalVariant.deposit.compareTo(newVariant.deposit) != 0
        ) {
            // Also reached when the original tax rate or deposit is null, so such variants always
            // count as price-changed.
            return true
        }
        return false
    }

    private fun inventoryChangesWereMade(): Boolean {
        if (!SecurityService.getInstance().userHasRole(SecurityRoleName.CHANGE_STOCK_WRITE) ) {
            return false
        }

        // compareTo treats 0 and 0.00 alike, so an untouched or zero entry never triggers an
        // inventory update.
        if (viewState.inventoryChange.compareTo(BigDecimal.ZERO) != 0) {
            return true
        }
        return false
    }

    private fun toVariant(viewState: ProductManagementVariantViewState): Variant {
        // The four fields are set on the copy, so the original stays the baseline that
        // priceChangesWereMade compares against.
        return originalVariant.copy().apply {
            purchasePriceNet = viewState.netPrice
            grossAmount = viewState.grossPrice
            deposit = viewState.deposit
            taxRate = vats[viewState.taxRateIndex].vatRate
        }
    }

    companion object {
        /**
         * Built from a string, so the constant has scale 0; the divisions that use it fix the
         * scale at 8 with HALF_UP rounding.
         */
        private val ONE_HUNDRED = BigDecimal("100")
    }
}
