/*
 * Shows the cart on a secondary display as an Android Presentation. onCreate inflates the layout
 * and binds the lateinit views, and when the receipt-logo setting is on it loads the store
 * receipt's local image into the logo view with Glide. Once the window is attached,
 * CartPresentationModel is started with a listener and drives the screen through it, switching
 * between the logo alone and the cart layout with the first entry's details. The model is
 * destroyed on detach, and because the listener writes to the lateinit views it must only be
 * called after onCreate has bound them.
 */
package com.melreria.melreria.second_display.cart_presentation

import android.app.Presentation
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Display
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.Key
import com.bumptech.glide.signature.ObjectKey
import com.melreria.melreria.R
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.db.entity.Receipt
import com.melreria.melreria.second_display.CartInformation
import com.melreria.melreria.second_display.CartOverview
import com.melreria.melreria.store.model.repository.StoreRepository
import com.fenvevo.designlib.circuitui.extensions.getDimensionAsInt
import java.io.File

class CartPresentation(context: Context, display: Display) : Presentation(context, display) {

    private lateinit var logoImageView: ImageView
    private lateinit var cartLayout: ConstraintLayout
    private lateinit var cartOverview: CartOverview
    private lateinit var lineOne: TextView
    private lateinit var lineTwo: TextView
    private lateinit var lineThree: TextView
    private lateinit var depositPrice: TextView

    private val model = CartPresentationModel()

    // Uses the context passed to the constructor, not the presentation's own context
    private val listener: CartPresentationModelListener  = object : CartPresentationModelListener {
        override fun showRennetroLogo() {
            logoImageView.visibility = View.VISIBLE
            cartLayout.visibility = View.GONE
        }

        override fun showCart(
            cartInformation: CartInformation,
            firstEntryCartItemInformation: CartItemInformation
        ) {
            logoImageView.visibility = View.GONE
            cartLayout.visibility = View.VISIBLE
            // The deposit line is hidden on every call and shown again below only when the first
            // entry has a deposit, so a previous item's deposit never stays visible.
            depositPrice.visibility = View.GONE

            cartOverview.displayCartInformation(cartInformation)
            lineOne.text = firstEntryCartItemInformation.itemName()
            // The discount font size comes from a dimension resource for the secondary display.
            lineTwo.text = firstEntryCartItemInformation.itemPrice(context, context.getDimensionAsInt(R.dimen.small_secondary_display_item_discount_font_size))
            // This local val shadows the depositPrice view, which is why the view is reached
            // through the this@CartPresentation qualifier below.
            val depositPrice = firstEntryCartItemInformation.depositPrice(context)
            if (depositPrice != null) {
                this@CartPresentation.depositPrice.visibility = View.VISIBLE
                this@CartPresentation.depositPrice.text = depositPrice
            }
            lineThree.text = firstEntryCartItemInformation.itemQuantity(context)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.second_display_cart_presentation)
        logoImageView = findViewById(R.id.logo)
        cartLayout = findViewById(R.id.cartLayout)
        cartOverview = findViewById(R.id.cartView)
        lineOne = findViewById(R.id.lineOne)
        lineTwo = findViewById(R.id.lineTwo)
        lineThree = findViewById(R.id.lineThree)
        depositPrice = findViewById(R.id.depositPrice)
        val configRepository: ConfigRepository = ConfigRepository.getInstance()
        // The logo is only replaced when the setting is on, a store receipt exists and its local
        // image path is non-empty; in every other case logoImageView keeps what the layout gives
        // it.
        if (configRepository.getBoolean("Settings.UseReceiptLogoOnSecondDisplayEnabled")) {
            val storeReceipt: Receipt? = StoreRepository.getReceipt()
            if (storeReceipt != null) {
                val localImagePath = storeReceipt.receiptLocalImage
                if (localImagePath!= null && localImagePath.length > 0) {
                    val imageFile = File(localImagePath!!)

                    //We sign the url with the lastModified date to make sure we get the current image
                    val signature: Key = ObjectKey(imageFile.lastModified())
                    // For a file that does not exist, lastModified() is 0, so the signature is
                    // then a constant.
                    val requestManager: RequestBuilder<Drawable> = Glide.with(context).load(localImagePath).signature(signature)
                    requestManager.into(logoImageView)
                }
            }

        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The model is started only once the window is attached, after onCreate has bound the
        // views the listener writes to.
        model.initialize(context, listener)

    }

    override fun onDetachedFromWindow() {
        // The model is torn down before super.onDetachedFromWindow runs, mirroring its initialize
        // call in onAttachedToWindow.
        model.destroy()
        super.onDetachedFromWindow()
    }
}
