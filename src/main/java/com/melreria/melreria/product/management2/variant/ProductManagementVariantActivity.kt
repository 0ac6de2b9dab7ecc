/*
 * Lets the user edit one variant's inventory change and its prices, with the variant id taken from
 * the intent extras. onCreate binds the views and sends tab, focus, numpad, clear and tax-rate
 * events to the injected view model. onResume subscribes to the view model's view states, which
 * drive the variant view, the quantity field and numpad visibility, and also to save and cancel
 * clicks and two permission checks. The permission flags those checks set decide whether the
 * numpad and clear button show. Subscriptions are cleared on pause so the next resume can add them
 * again, and disposed for good on finish or destroy.
 */
package com.melreria.melreria.product.management2.variant

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import butterknife.BindDimen
import butterknife.BindView
import butterknife.ButterKnife
import com.google.android.material.tabs.TabLayout
import com.jakewharton.rxbinding2.view.RxView
import com.melreria.melreria.R
import com.melreria.melreria.extensions.restoreApplicationStateData
import com.melreria.melreria.extensions.saveApplicationStateData
import com.melreria.melreria.numpad.NumPadComponentComma
import com.melreria.melreria.product.model.repository.ProductRepository
import com.melreria.melreria.product.model.repository.VariantRepository
import com.melreria.melreria.security.SecurityService
import com.melreria.melreria.security.model.SecurityRoleName
import com.melreria.melreria.vat.TaxSchema
import com.melreria.melreria.view_components.RennetroActionBar
import dagger.android.AndroidInjection
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Locale
import javax.inject.Inject

class ProductManagementVariantActivity: AppCompatActivity(){
    @Inject
    lateinit var viewModel: ProductManagementVariantViewModel

    /**
     * One container for every subscription. clear() in onPause still allows later adds, but
     * dispose() in sanitize makes any later add dispose at once.
     */
    private val disposables = CompositeDisposable()

    @BindView(R.id.PMTabGuideLine)
    protected lateinit var tabGuideLine: View

    @BindView(R.id.PMVariantTabs)
    protected lateinit var tabs: TabLayout

    @BindView(R.id.PMVariantNumpad)
    protected lateinit var numpad: NumPadComponentComma

    @BindView(R.id.PMVariantSave)
    lateinit var save: Button

    @BindView(R.id.PMVariantCancel)
    protected lateinit var cancel: TextView

    @BindView(R.id.PMVariantQuantityAmount)
    protected lateinit var quantityAmount: TextView

    @BindView(R.id.PMVariantQuantityUnderline)
    protected lateinit var quantityUnderline: View

    @BindView(R.id.PMVariantQuantityCaption)
    protected lateinit var quantityCaption: TextView

    /**
     * Underline height used only while the quantity field is focused and stock changes are
     * allowed; the minimum height is used otherwise.
     */
    @BindDimen(R.dimen.MaximumUnderlineViewHeight)
    @JvmField protected var maxUnderlineViewHeight: Int = 0

    @BindDimen(R.dimen.MinimumUnderlineViewHeight)
    @JvmField protected var minUnderlineViewHeight: Int = 0

    @BindView(R.id.PMVariantDetails)
    protected lateinit var variantView: ProductManagementVariantView

    @BindView(R.id.PMVariantQuantityClear)
    protected lateinit var clear: View

    @BindView(R.id.ProductManagementVariantActionBar)
    protected lateinit var actionBar: RennetroActionBar

    /**
     * Both flags start false and change only when the permission checks in onResume deliver on the
     * main thread. A new flag value does not re-render anything: it is read when the next view
     * state arrives.
     */
    private var stockChangeEnabled = false
    private var changePriceWrite = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Reads back what saveApplicationStateData stored in onSaveInstanceState. It runs before
        // injection and super.onCreate.
        restoreApplicationStateData(savedInstanceState)
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_management_variant)
        ButterKnife.bind(this)

        // Each tab stores its enum value as its tag, and onTabSelected casts the tag back. This
        // subscription sits in the same container that onPause clears, so it ends at the first
        // pause and tabs are added only once.
        disposables.add(viewModel.tabsObservable().subscribe {
            val tab = tabs.newTab()
            tab.text = getString(it.displayNameId)
            tab.tag = it
            tabs.addTab(tab)
        })

        // Every focus change resets the numpad first, then tells the view model which field now
        // gets numpad input.
        quantityAmount.setOnClickListener {
            numpad.clearValueWithoutUpdate()
            viewModel.onFocusedViewChanged(FocusableView.INVENTORY_QUANTITY_AMOUNT)
        }

        variantView.setOnFocusableItemChangedListener {
            numpad.clearValueWithoutUpdate()
            viewModel.onFocusedViewChanged(it)
        }

        tabs.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // The cast needs every tab to come from tabsObservable. Switching tab always moves
            // focus back to the quantity field.
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewModel.onTabChanged(tab.tag as ProductManagementTab)
                viewModel.onFocusedViewChanged(FocusableView.INVENTORY_QUANTITY_AMOUNT)
            }

        })

        numpad.setOnValueChangedListener {
            viewModel.onNumpadValueChanged(it)
        }

        variantView.setOnTaxRateChangedListener {
            viewModel.onTaxRateChanged(it)
        }

        // Clear focuses the quantity field and pushes zero as its value.
        clear.setOnClickListener {
            numpad.clearValueWithoutUpdate()
            viewModel.onFocusedViewChanged(FocusableView.INVENTORY_QUANTITY_AMOUNT)
            viewModel.onNumpadValueChanged(BigDecimal.ZERO)
        }

        // For infinite-inventory products this hides the quantity editing views.
        checkForInfiniteInventory()

        actionBar.setTitle(getString(R.string.product_management_caption))
    }

    private fun checkForInfiniteInventory() {
        // If the variant or the product cannot be found, nothing is hidden.
        val product = VariantRepository.getById(getVariantIdFromExtras())?.let {
            ProductRepository.getById(it.productId)
        }

        product?.let {
            if (it.isInfiniteInventory) {
                quantityCaption.visibility = View.GONE
                clear.visibility = View.GONE
                tabs.visibility = View.GONE
                tabGuideLine.visibility = View.GONE
                quantityAmount.visibility = View.GONE
            }
        }

    }

    /**
     * Any exception during the lookup is logged, and the reduced-rates schema is returned in its
     * place.
     */
    private fun getProductTaxSchemaId(): Int{
        try {
            val product = VariantRepository.getById(getVariantIdFromExtras()).let {
                ProductRepository.getById(it.productId)
            }
            return product.taxSchemaId
        } catch (e: Exception) {
            Log.e("GetTaxSchemaId", e.message, e)
        }

        return TaxSchema.USE_REDUCED_RATES.value
    }

    /**
     * Subscriptions are made here, not in onCreate, because onPause clears them.
     */
    override fun onResume() {
        super.onResume()

        // vat options
        disposables.add(viewModel.vatObservable().subscribe {
            // The product's tax schema is looked up again on every VAT emission.
            variantView.updateVats(it, getProductTaxSchemaId())
        })

        // initial product and variant
        val variantObservable = Observable.fromCallable { VariantRepository.getById(getVariantIdFromExtras()) }
        val productObservable = variantObservable.map { it to ProductRepository.getById(it.productId) }

        // data about variant changed from view model
        disposables.add(productObservable.flatMap { viewModel.viewStateObservable( it.second, it.first) }.subscribe({
            variantView.updateForViewState(it)

            // The quantity never counts as focused for infinite-inventory products.
            val quantityIsFocused = it.focusedView == FocusableView.INVENTORY_QUANTITY_AMOUNT && !it.infiniteInventory
            // Uses the default locale; for example, 1234.5 prints as "1,234.5" in an English
            // locale and "1.234,5" in a German one.
            val formattedAmount = QUANTITY_FORMAT.format(it.inventoryChange)

            updateQuantityViews(formattedAmount, quantityIsFocused)

            // INVISIBLE keeps the layout space. Price focus changes only the numpad, so the clear
            // button keeps its last visibility, and NONE changes nothing.
            when (it.focusedView) {
                FocusableView.INVENTORY_QUANTITY_AMOUNT -> {
                    clear.visibility = if (stockChangeEnabled) View.VISIBLE else View.INVISIBLE
                    clear.isEnabled = stockChangeEnabled
                    numpad.visibility = if (stockChangeEnabled) View.VISIBLE else View.INVISIBLE
                }

                FocusableView.DEPOSIT,
                FocusableView.GROSS_PRICE,
                FocusableView.MARGE,
                FocusableView.NET_PRICE -> {
                    numpad.visibility = if (changePriceWrite) View.VISIBLE  else View.INVISIBLE
                }

                FocusableView.NONE -> {
                }
            }
        }, { sanitizedFinish() }))

        // save clicked
        disposables.add(RxView.clicks(save).flatMapSingle{
                save.isEnabled = false
                viewModel.save()
            }.observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    onViewModelSave(it.wasInventoryChanged, it.inventoryChangeSuccessful, it.wasPriceChanged, it.priceChangeSuccessful)
                })

        // cancel clicked
        disposables.add(RxView.clicks(cancel).subscribe { sanitizedFinish() })

        // user has permission
        disposables.add(Observable.fromCallable {
                SecurityService.getInstance().userHasRole(SecurityRoleName.CHANGE_STOCK_WRITE)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { stockChangeEnabled = it })

        disposables.add(Observable.fromCallable {
                SecurityService.getInstance().userHasRole(SecurityRoleName.CHANGE_PRICE_WRITE)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { changePriceWrite = it })
    }

    /**
     * Re-enables save and shows a toast only when the message is non-empty. The screen finishes
     * only when both success flags are true, whatever the "was changed" flags say.
     */
    fun onViewModelSave(wasInventoryChanged: Boolean, inventoryChangeSuccessful: Boolean, wasPriceChanged: Boolean, priceChangeSuccessful: Boolean){
        save.isEnabled = true

        val message = getMessage(wasInventoryChanged, inventoryChangeSuccessful, wasPriceChanged, priceChangeSuccessful)
        if (message != "")
            showMessage(message)

        if(inventoryChangeSuccessful && priceChangeSuccessful)
            sanitizedFinish()
    }

    /**
     * Joins the results. For example, inventory changed and succeeded plus price changed and
     * failed gives "<inventory done> <price failed>". If only the price changed, the text starts
     * with a space, and if nothing changed it is empty.
     */
    fun getMessage(wasInventoryChanged: Boolean, inventoryChangeSuccessful: Boolean, wasPriceChanged: Boolean, priceChangeSuccessful: Boolean): String {
        var message = ""
        if(wasInventoryChanged)
            message += if(inventoryChangeSuccessful)  getString(R.string.product_management_upload_inventory_done) else getString(R.string.product_management_upload_inventory_failed)

        if(wasPriceChanged)
            message += if(priceChangeSuccessful)  " " + getString(R.string.product_management_upload_price_done) else " " + getString(R.string.product_management_upload_price_failed)

        return message
    }

    private fun updateQuantityViews(formattedAmount: String, quantityIsFocused: Boolean){
        quantityUnderline.isSelected = quantityIsFocused
        setQuantityUnderlineHeight(quantityIsFocused)
        quantityAmount.text = formattedAmount
    }

    /**
     * The maximum height also needs stock-change permission, so a focused field without permission
     * gets the minimum height.
     */
    private fun setQuantityUnderlineHeight(isSelected: Boolean){

        val lp = quantityUnderline.layoutParams

        if(isSelected && stockChangeEnabled)
            lp.height = maxUnderlineViewHeight
        else
            lp.height = minUnderlineViewHeight

        // Reassigning the layout params makes the new height take effect.
        quantityUnderline.layoutParams = lp
        quantityUnderline.invalidate()
    }

    fun showMessage(message: String){
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onPause() {
        super.onPause()
        // clear() rather than dispose(), so onResume can subscribe again.
        disposables.clear()
    }

    /**
     * Disposing before finish stops further emissions from reaching the views.
     */
    private fun sanitizedFinish(){
        sanitize()
        finish()
    }

    private fun sanitize(){
        disposables.dispose()
    }

    override fun onDestroy() {
        sanitize()
        super.onDestroy()
    }

    /**
     * Null when there are no extras or the key is absent.
     */
    private fun getVariantIdFromExtras() = intent.extras?.run{
        getString(VARIANT_ID)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        saveApplicationStateData(outState)
    }

    companion object {
        /**
         * Extra key the launching intent must set to the variant id.
         */
        const val VARIANT_ID = "ProductManagementVariantActivity#VARIANT_ID"

        /**
         * The locale is captured once, when the class is initialised.
         */
        private val QUANTITY_FORMAT = NumberFormat.getNumberInstance(Locale.getDefault())
    }
}
