/*
 * Custom view that shows one CartInformation snapshot: the counts, the amount to pay, an optional
 * discount block, and either a sum header or a customer icon. The init block picks a compact or a
 * large layout from the cartOverviewLarge attribute, inflates it into this view and stores its
 * child views. displayCartInformation then only copies texts and toggles visibility, so it can be
 * called again on every change.
 */
package com.melreria.melreria.second_display

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melreria.melreria.R

class CartOverview @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var articleCount: TextView
    private lateinit var cartValue: TextView
    private lateinit var discountLayout: ConstraintLayout
    private lateinit var cartDiscountPercentage: TextView
    private lateinit var cartDiscount: TextView
    private lateinit var cartNoDiscountPercent: AppCompatImageView
    private lateinit var cartSumHeader: TextView
    private lateinit var cartCustomerImage: ImageView

    init {
        context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.CartOverview,
                0, 0).apply {

            val layoutId: Int

            // The typed array is recycled in finally so it is released even if reading the
            // attribute throws. The attribute defaults to false, which gives the compact layout.
            try {
                layoutId = if (getBoolean(R.styleable.CartOverview_cartOverviewLarge, false)) {
                    R.layout.view_second_display_large_cart_overview
                } else {
                    R.layout.view_second_display_cart_overview
                }
            } finally {
                recycle()
            }
            // Passing this view as root attaches the inflated children directly to it, and the
            // findViewById calls below rely on that.
            LayoutInflater.from(context).inflate(layoutId, this@CartOverview)
        }

        articleCount = findViewById(R.id.articleCount)
        cartValue = findViewById(R.id.cartPayAmount)
        discountLayout = findViewById(R.id.cartDiscountLayout)
        cartDiscountPercentage = findViewById(R.id.cartDiscountPercentage)
        cartDiscount = findViewById(R.id.cartDiscountText)
        cartNoDiscountPercent = findViewById(R.id.cartNoDiscountPercent)
        cartSumHeader = findViewById(R.id.cartSumHeader)
        cartCustomerImage = findViewById(R.id.cartCustomerImage)
    }

    fun displayCartInformation(cartInformation: CartInformation) {
        articleCount.text = cartInformation.articleCountText
        cartValue.text = cartInformation.cartValueText
        // GONE removes the whole discount block from the layout. The inner branch chooses between
        // the percent text and the no-percent icon.
        if (cartInformation.showCartDiscount) {
            discountLayout.visibility = View.VISIBLE
            if (cartInformation.showCartDiscountPercentage) {
                cartNoDiscountPercent.visibility = View.GONE
                cartDiscountPercentage.visibility = View.VISIBLE
                cartDiscountPercentage.text = cartInformation.cartDiscountPercentageText
            } else {
                cartNoDiscountPercent.visibility = View.VISIBLE
                cartDiscountPercentage.visibility = View.GONE
            }
            cartDiscount.text = cartInformation.cartDiscountText
        } else {
            discountLayout.visibility = View.GONE
        }
        // INVISIBLE rather than GONE keeps the space of both views reserved, so switching between
        // the header and the customer icon does not shift the layout.
        cartSumHeader.visibility = if (cartInformation.cartHasCustomer) View.INVISIBLE else View.VISIBLE
        cartCustomerImage.visibility = if (cartInformation.cartHasCustomer) View.VISIBLE else View.INVISIBLE
    }

}
