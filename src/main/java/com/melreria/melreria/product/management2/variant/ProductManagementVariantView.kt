/*
 * Shows one product variant as a card with its image, stock, identifiers, four price fields (net
 * price, marge, gross price, deposit) and a tax-rate spinner. The owner registers both listeners
 * and calls updateVats, then pushes each ProductManagementVariantViewState through
 * updateForViewState. That method writes the texts and highlights one price field by selecting its
 * underline and giving it the larger height. A tap on a price field only reports its FocusableView
 * through the focus listener, and the highlight changes when the next view state arrives. Spinner
 * picks are reported as row positions.
 */
package com.melreria.melreria.product.management2.variant

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import butterknife.BindDimen
import butterknife.BindView
import butterknife.ButterKnife

import com.melreria.melreria.R
import com.melreria.melreria.commons.utils.LocaLocale
import com.melreria.melreria.extensions.gone
import com.melreria.melreria.security.SecurityService
import com.melreria.melreria.security.model.SecurityRoleName
import com.melreria.melreria.vat.Vat

import java.io.File
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

class ProductManagementVariantView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attributeSet, defStyle) {

    companion object {
        /**
         * Both formatters live in the companion, so every instance shares them, with the locale
         * fixed when the class loads.
         */
        private val QUANTITY_FORMAT = NumberFormat.getNumberInstance(Locale.getDefault())
        /**
         * A percent formatter multiplies by 100, which is why marge is divided by 100 before
         * formatting. Each new view sets the same two fraction digits on this shared instance
         * again.
         */
        private val COMMA_FORMAT = DecimalFormat.getPercentInstance(Locale.getDefault())
    }

    /**
     * Filled by ButterKnife.bind in init, this is the underline height of the focused field, and
     * the next one is used for all others.
     */
    @BindDimen(R.dimen.MaximumUnderlineViewHeight)
    @JvmField
    protected var maxUnderlineViewHeight: Int = 0

    @BindDimen(R.dimen.MinimumUnderlineViewHeight)
    @JvmField
    protected var minUnderlineViewHeight: Int = 0

    init {
        View.inflate(context, R.layout.view_product_management_variant, this)
        ButterKnife.bind(this)
        setBackgroundColor(Color.WHITE)
        elevation = resources.getDimension(R.dimen.Elevation)
        COMMA_FORMAT.minimumFractionDigits = 2
        COMMA_FORMAT.maximumFractionDigits = 2
        // The tags let the single click handler map a clicked view back to its FocusableView.
        netPriceTv.tag = FocusableView.NET_PRICE
        margeTv.tag = FocusableView.MARGE
        grossPriceTv.tag = FocusableView.GROSS_PRICE
        depositTv.tag = FocusableView.DEPOSIT
        netPriceTv.setOnClickListener(::onFocusableItemClicked)
        margeTv.setOnClickListener(::onFocusableItemClicked)
        grossPriceTv.setOnClickListener(::onFocusableItemClicked)
        depositTv.setOnClickListener(::onFocusableItemClicked)

        // Spanish tenants never see the deposit field or its underline.
        if (LocaLocale.isSpanishTenant()) {
            depositTv.gone()
            depositUnderline.gone()
        }

        // The role is checked once, at construction. Without CHANGE_PRICE_WRITE, the four price
        // fields and the spinner are disabled, so they take no taps or selections.
        val hasRole = SecurityService.getInstance().userHasRole(SecurityRoleName.CHANGE_PRICE_WRITE)
        netPriceTv.isEnabled = hasRole
        margeTv.isEnabled = hasRole
        grossPriceTv.isEnabled = hasRole
        depositTv.isEnabled = hasRole
        taxSpinner.isEnabled = hasRole
    }

    /**
     * setOnFocusableItemChangedListener must be called before any enabled price field is tapped,
     * or this lateinit is read before it is set.
     */
    private lateinit var focusListener: (view: FocusableView) -> Unit

    @BindView(R.id.ProductManagementVariantImage)
    protected lateinit var image: ImageView

    @BindView(R.id.ProductManagementVariantName)
    protected lateinit var name: TextView

    @BindView(R.id.ProductManagementVariantInventory)
    protected lateinit var inventoryTv: TextView

    @BindView(R.id.ProductManagementVariantManualPrice)
    protected lateinit var manualPriceTv: TextView

    @BindView(R.id.ProductManagementSku)
    protected lateinit var skuTv: TextView

    @BindView(R.id.ProductManagementGtin)
    protected lateinit var gtinTv: TextView

    @BindView(R.id.ProductManagementNetPrice)
    protected lateinit var netPriceTv: TextView

    @BindView(R.id.ProductManagementMarge)
    protected lateinit var margeTv: TextView

    @BindView(R.id.ProductManagementGrossPrice)
    protected lateinit var grossPriceTv: TextView

    @BindView(R.id.ProductManagementDeposit)
    protected lateinit var depositTv: TextView

    @BindView(R.id.ProductManagementNetPriceUnderline)
    protected lateinit var netPriceUnderline: View

    @BindView(R.id.ProductManagementMargeUnderline)
    protected lateinit var margeUnderline: View

    @BindView(R.id.ProductManagementDepositUnderline)
    protected lateinit var depositUnderline: View

    @BindView(R.id.ProductManagementGrossPriceUnderline)
    protected lateinit var grossPriceUnderline: View

    @BindView(R.id.ProductManagementTax)
    protected lateinit var taxSpinner: Spinner

    internal fun updateForViewState(viewState: ProductManagementVariantViewState) {
        if (viewState.productImage != null) {
            val file = File(viewState.productImage)
            // BitmapFactory.decodeFile returns null for a missing or unreadable file. The
            // ImageView then gets a null bitmap, not the placeholder.
            val bitmap = BitmapFactory.decodeFile(file.absolutePath)
            image.setImageBitmap(bitmap)
        } else {
            image.setImageResource(R.drawable.no_item_image)
        }
        name.text = viewState.productName
        // A null inventory shows as an empty text.
        inventoryTv.text = if (viewState.inventory != null)  QUANTITY_FORMAT.format(viewState.inventory) else ""
        manualPriceTv.setText(if (viewState.dynamicPrice) R.string.yes else R.string.no)
        skuTv.text = viewState.sku
        gtinTv.text = viewState.gtin
        netPriceTv.text = LocaLocale.moneyAsString(viewState.netPrice)
        // Example: a marge of 25 becomes 0.25 and is formatted as 25.00 % (locale-dependent).
        // Dividing by 100 always terminates, so BigDecimal.divide without a scale does not throw
        // here.
        margeTv.text = COMMA_FORMAT.format(viewState.marge.divide(BigDecimal("100")))
        grossPriceTv.text = LocaLocale.moneyAsString(viewState.grossPrice)
        depositTv.text = if (viewState.deposit != null) LocaLocale.moneyAsString(viewState.deposit) else ""

        // With a manual price, only the net price and deposit underlines can be highlighted, and a
        // marge or gross price focus leaves all four thin.
        focusView(viewState.focusedView, viewState.isManualPrice)
        // The selection is posted so it runs after pending layout and applies to the adapter from
        // updateVats. taxRateIndex must be a valid row of that adapter.
        taxSpinner.post {
            taxSpinner.setSelection(viewState.taxRateIndex)
        }
        // Infinite inventory overrides the focus applied just above and always moves it to net
        // price.
        if (viewState.infiniteInventory) {
            netPriceTv.isSelected = true
            focusView(FocusableView.NET_PRICE, viewState.isManualPrice)
        }
    }

    private fun focusView(view: FocusableView, isManualPrice: Boolean) {
        netPriceUnderline.isSelected = view == FocusableView.NET_PRICE
        setUnderlineViewHeight(netPriceUnderline, view == FocusableView.NET_PRICE)
        margeUnderline.isSelected = view == FocusableView.MARGE && !isManualPrice
        setUnderlineViewHeight(margeUnderline, view == FocusableView.MARGE && !isManualPrice)
        grossPriceUnderline.isSelected = view == FocusableView.GROSS_PRICE && !isManualPrice
        setUnderlineViewHeight(grossPriceUnderline, view == FocusableView.GROSS_PRICE  && !isManualPrice)
        depositUnderline.isSelected = view == FocusableView.DEPOSIT
        setUnderlineViewHeight(depositUnderline, view == FocusableView.DEPOSIT)
    }

    /**
     * Each underline gets the max height when focused and the min height otherwise.
     */
    private fun setUnderlineViewHeight(view: View, isFocused: Boolean) {
        if (isFocused) {
            setUnderlineViewHeight(view, maxUnderlineViewHeight)
        } else {
            setUnderlineViewHeight(view, minUnderlineViewHeight)
        }
        view.invalidate()
    }

    private fun setUnderlineViewHeight(view: View, newHeight: Int) {
        val layoutParams = view.layoutParams
        // Reassigning layoutParams makes the view request a new layout. Changing the height alone
        // would not resize it.
        layoutParams.height = newHeight
        view.layoutParams = layoutParams
        view.invalidate()
    }

    private fun onFocusableItemClicked(view: View) {
        // This only works for views tagged in init. Any other view would fail the cast.
        val selectedView = view.tag as FocusableView
        focusListener.invoke(selectedView)
    }

    fun setOnFocusableItemChangedListener(listener: (FocusableView) -> Unit) {
        this.focusListener = listener
    }

    fun updateVats(vats: List<Vat>, taxSchema: Int) {
        // Each call builds a new adapter, so the spinner's items and selection follow the latest
        // list until updateForViewState posts a new index.
        taxSpinner.adapter = ProductManagementVariantAdapter(vats, taxSchema)
    }

    fun setOnTaxRateChangedListener(listener: (Int) -> Unit) {
        // Setting a listener replaces any earlier one. The callback gets the row position, and
        // mapping it back to a Vat is left to the caller's list.
        taxSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) { }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                listener(position)
            }
        }
    }
}
