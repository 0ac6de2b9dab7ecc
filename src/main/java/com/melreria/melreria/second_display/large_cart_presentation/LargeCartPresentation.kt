/*
 * Shows cart state on a secondary display. onCreate inflates the layout, wires a CartItemsAdapter
 * with a LinearLayoutManager and a divider, and, when a config flag allows it, loads the store
 * receipt logo into both logo views. Attaching to the window starts LargeCartPresentationModel
 * with the listener, and detaching destroys it. Each listener callback switches between the logo
 * view and the cart layout, refreshes the CartOverview, and sends either a full list or a
 * single-item change to the adapter. Most callbacks then scroll toward the end of the list.
 */
package com.melreria.melreria.second_display.large_cart_presentation

import android.app.Presentation
import android.content.Context
import android.os.Bundle
import android.view.Display
import android.view.View
import android.widget.ImageView

import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.melreria.melreria.R
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.db.entity.Receipt
import com.melreria.melreria.second_display.CartInformation
import com.melreria.melreria.second_display.CartOverview
import com.melreria.melreria.store.model.repository.StoreRepository

import java.io.File

/**
 * A second display presentation.
 *
 * Shows a logo when no cart is present and a cart when one is present.
 * It displays a list of the current Cart contents along with a short overview about the cart contents.
 */
class LargeCartPresentation(context: Context, display: Display) : Presentation(context, display) {

    /**
     * Created along with the presentation, but started only in onAttachedToWindow.
     */
    private val model = LargeCartPresentationModel()

    private lateinit var logoImageView: ImageView
    private lateinit var cartLayout: ConstraintLayout
    private lateinit var cartOverview: CartOverview
    private lateinit var listView: RecyclerView
    private lateinit var adapter: CartItemsAdapter
    private lateinit var cartImageLayoutLogo: ImageView

    private lateinit var listLayoutManager: LinearLayoutManager
    /**
     * Every callback uses lateinit views, so it works only after onCreate has assigned them.
     */
    private val listener = object : LargeCartPresentationModelListener {

        // Shown when there is no cart: the logo is made visible and the cart layout is removed
        // from layout.
        override fun showRennetroLogo() {
            logoImageView.visibility = View.VISIBLE
            cartLayout.visibility = View.GONE
        }

        override fun showCart(cartInformation: CartInformation, cartItems: List<LargeCartItemInformation>) {
            logoImageView.visibility = View.GONE
            cartLayout.visibility = View.VISIBLE
            cartOverview.displayCartInformation(cartInformation)
            adapter.setItems(cartItems)
            // Passes adapter.itemCount as the target, which scrolls toward the end of the freshly
            // replaced list.
            listLayoutManager.smoothScrollToPosition(listView, null, adapter.itemCount)
        }

        // Only the overview changes here; the item list is left as it is and no scroll happens.
        override fun showCartInfoUpdated(cartInformation: CartInformation) {
            logoImageView.visibility = View.GONE
            cartLayout.visibility = View.VISIBLE
            cartOverview.displayCartInformation(cartInformation)
        }

        // The adapter appends new rows, so scrolling to the end brings the added item into view.
        override fun showCartWithNewItem(cartInformation: CartInformation, cartItem: LargeCartItemInformation) {
            logoImageView.visibility = View.GONE
            cartLayout.visibility = View.VISIBLE
            cartOverview.displayCartInformation(cartInformation)
            adapter.itemAdded(cartItem)
            listLayoutManager.smoothScrollToPosition(listView, null, adapter.itemCount)
        }

        // If the item's identifier is not in the list, the list stays the same, but the overview
        // and the scroll still run.
        override fun showCartWithUpdatedItem(cartInformation: CartInformation, cartItem: LargeCartItemInformation) {
            logoImageView.visibility = View.GONE
            cartLayout.visibility = View.VISIBLE
            cartOverview.displayCartInformation(cartInformation)
            adapter.itemChanged(cartItem)
            listLayoutManager.smoothScrollToPosition(listView, null, adapter.itemCount)
        }

        // Removal matches by identifier, and the scroll afterwards uses the already reduced item
        // count.
        override fun showCartWithRemovedItem(cartInformation: CartInformation, cartItem: LargeCartItemInformation) {
            logoImageView.visibility = View.GONE
            cartLayout.visibility = View.VISIBLE
            cartOverview.displayCartInformation(cartInformation)
            adapter.itemRemoved(cartItem)
            listLayoutManager.smoothScrollToPosition(listView, null, adapter.itemCount)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.second_display_large_cart_presentation)
        logoImageView = findViewById(R.id.logo)
        cartLayout = findViewById(R.id.cartLayout)
        cartOverview = findViewById(R.id.cartOverview)
        listView = findViewById(R.id.cartEntries)
        cartImageLayoutLogo = findViewById(R.id.cartImageLayoutLogo)

        adapter = CartItemsAdapter(context)
        listView.adapter = adapter
        // Kept in a field because the listener scrolls through it.
        listLayoutManager = LinearLayoutManager(context)
        listView.layoutManager = listLayoutManager
        // The divider follows the manager's orientation, which is vertical for
        // LinearLayoutManager(context).
        val decoration =
            DividerItemDecoration(listView.context, listLayoutManager.orientation)

        // If the drawable cannot be loaded, the decoration keeps its default divider.
        val divider = AppCompatResources.getDrawable(context, R.drawable.divider_small)
        if (divider != null) {
            decoration.setDrawable(divider)
        }

        // The logo is replaced only when this flag is on and the receipt has a non-empty local
        // image path; otherwise both views keep what the layout gives them.
        if (ConfigRepository.getInstance().getBoolean("Settings.UseReceiptLogoOnSecondDisplayEnabled")) {
            val receipt: Receipt? = StoreRepository.getReceipt()
            if (receipt != null) {
                val url: String? = receipt.getReceiptLocalImage()
                if (url != null && url.isNotEmpty()) {
                    // The file's modification time serves as the Glide cache signature, so a
                    // changed image at the same path is loaded again rather than served from
                    // cache; a missing file gives 0.
                    val lastModified = File(url).lastModified()
                    val signature = ObjectKey(lastModified)
                    // The same image and signature go into both the cart header logo and the full
                    // logo view.
                    Glide.with(context)
                        .load(url)
                        .signature(signature)
                        .into(cartImageLayoutLogo)
                    Glide.with(context)
                        .load(url)
                        .signature(signature)
                        .into(logoImageView)
                }
            }
        }

        // Added once here; adding it again would draw a second divider between rows.
        listView.addItemDecoration(decoration)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Starts the model only once the window is attached, after onCreate has assigned the views
        // the listener uses.
        model.initialize(context, listener)
    }

    override fun onDetachedFromWindow() {
        // The model is torn down before the superclass detaches the window.
        model.destroy()
        super.onDetachedFromWindow()
    }
}
