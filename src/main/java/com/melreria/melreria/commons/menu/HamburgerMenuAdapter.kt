/*
 * Shows hamburger menu items as RecyclerView rows of text and reports taps to the listener given
 * at construction. setItems replaces the whole list and redraws every row. Each view holder keeps
 * the item it was last bound to, so a tap reports the item the row currently shows, even after
 * recycling.
 */
package com.melreria.melreria.commons.menu

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.melreria.melreria.R

class HamburgerMenuAdapter(val itemClickedListener: HamburgerMenuItemClicked) : RecyclerView.Adapter<HamburgerMenuAdapter.ViewHolder>() {

    val items: MutableList<HamburgerMenuItem> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The cast requires the layout's root view to be a TextView, or inflation fails with a
        // ClassCastException.
        val textView = inflater.inflate(R.layout.view_hamburger_menu_item, parent, false) as TextView
        return ViewHolder(textView)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.fill(items[position])
    }

    inner class ViewHolder(private val textView: TextView) : RecyclerView.ViewHolder(textView) {

        /**
         * This is overwritten by fill on every bind, which keeps the click listener in step with
         * recycled rows.
         */
        lateinit var item: HamburgerMenuItem

        init {
            ButterKnife.bind(this, textView)
            textView.setOnClickListener {
                itemClickedListener.onMenuItemClicked(item)
            }
        }

        fun fill(item: HamburgerMenuItem) {
            this.item = item
            textView.setText(item.getDisplayNameId())
        }
    }

    fun setItems(items: List<HamburgerMenuItem>) {
        // The entries are copied into this adapter's own list, so later changes to the caller's
        // list are not seen until setItems runs again.
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

}
