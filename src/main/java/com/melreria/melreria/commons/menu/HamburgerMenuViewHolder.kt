/*
 * A custom layout holding the whole hamburger menu: the header, a RecyclerView of items and a
 * separate settings entry. Views are bound at construction, but the adapter is created only in
 * addListener. So addListener must run before setItems, which otherwise reads an unset lateinit
 * adapter.
 */
package com.melreria.melreria.commons.menu

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melreria.melreria.R

class HamburgerMenuViewHolder @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var adapter: HamburgerMenuAdapter
    private lateinit var hamburgerMenuHeader: HamburgerMenuHeader

    private lateinit var items: RecyclerView
    private var menuItemClicked: HamburgerMenuItemClicked? = null

    init {
        inflate(context, R.layout.view_hamburger_menu, this)
        bindViews()
    }

    /**
     * Each call builds a fresh adapter and attaches it, so any items set through an earlier
     * adapter are discarded.
     */
    fun addListener(menuItemClicked: HamburgerMenuItemClicked) {
        this.menuItemClicked = menuItemClicked
        this.adapter = HamburgerMenuAdapter(menuItemClicked)
        this.items.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        this.items.adapter = this.adapter
    }

    private fun bindViews() {
        hamburgerMenuHeader = findViewById(R.id.header)
        items = findViewById(R.id.menuItems)
        // The settings entry reports SETTINGS to the same listener as the list rows. Taps before
        // addListener are ignored because the listener is still null.
        findViewById<TextView>(R.id.settings).setOnClickListener {
            menuItemClicked?.onMenuItemClicked(HamburgerMenuItem.SETTINGS)
        }
    }

    fun setItems(items: List<HamburgerMenuItem>) {
        adapter.setItems(items)
    }

    /**
     * Copies the view state's three names into the header's labels.
     */
    fun fillHeader(viewState: HamburgerMenuViewState) {
        hamburgerMenuHeader.apply {
            setCashierName(viewState.cashierName)
            setStoreName(viewState.storeName)
            setCashRegisterName(viewState.registerName)
        }
    }
}
