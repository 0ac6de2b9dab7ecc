/*
 * Backs a RecyclerView of cart rows with its own mutable list of LargeCartItemInformation. Callers
 * change that list through setItems, itemAdded, itemChanged and itemRemoved, and each of these
 * edits the list and then sends the matching RecyclerView notification so the affected rows are
 * rebound. Binding builds the name, price, quantity and deposit texts through the item's own
 * methods, using the constructor's context. Single items are matched by identifier(), so when two
 * entries share an identifier only the first is updated or removed.
 */
package com.melreria.melreria.second_display.large_cart_presentation

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melreria.melreria.R
import com.fenvevo.designlib.circuitui.extensions.getDimensionAsInt

class CartItemsAdapter(
    private val context: Context
) : RecyclerView.Adapter<CartItemsAdapter.ViewHolder>() {

    /**
     * Rows are held in this list only; setItems copies the given elements into it, so later
     * changes to the caller's list do not show here.
     */
    private val items: MutableList<LargeCartItemInformation> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        LayoutInflater.from(parent.context)
            .inflate(R.layout.view_second_display_cart_entry, parent, false)
            .let { ViewHolder(it) }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.name.text = item.itemName()
        // The discount font size is read from resources on every bind and passed to itemPrice as
        // an int.
        holder.price.text = item.itemPrice(context, context.getDimensionAsInt(R.dimen.large_secondary_display_item_discount_font_size))
        holder.quantity.text = item.itemQuantity(context)
        val depositPriceValue = item.depositPrice(context)
        // A null deposit hides the row with GONE so it takes no space; VISIBLE is set again
        // because a recycled holder may come from a row that hid it.
        if (depositPriceValue != null) {
            holder.depositPrice.visibility = View.VISIBLE
            holder.depositPrice.text = depositPriceValue
        } else {
            holder.depositPrice.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int = items.size

    fun itemChanged(item: LargeCartItemInformation) {
        // An unknown identifier gives -1, and then the call changes nothing and sends no
        // notification.
        val index = items.indexOfFirst { it.identifier() == item.identifier() }
        if (index != -1) {
            items[index] = item
            notifyItemChanged(index)
        }
    }

    fun itemRemoved(item: LargeCartItemInformation) {
        // Uses the same lookup as itemChanged; a missing identifier is ignored.
        val index = items.indexOfFirst { it.identifier() == item.identifier() }
        if (index != -1) {
            items.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    fun itemAdded(item: LargeCartItemInformation) {
        items.add(item)
        // New rows always go at the end, so the position is the size after adding minus one;
        // adding to 3 items notifies position 3.
        notifyItemInserted(items.size - 1)
    }

    fun setItems(items: List<LargeCartItemInformation>) {
        this.items.clear()
        this.items.addAll(items)
        // The whole content is replaced, so every row is refreshed at once instead of notifying
        // rows one by one.
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.name)
        val price: TextView = itemView.findViewById(R.id.price)
        val quantity: TextView = itemView.findViewById(R.id.quantity)
        var depositPrice: TextView = itemView.findViewById(R.id.cartEntryDepositPrice)
    }
}
