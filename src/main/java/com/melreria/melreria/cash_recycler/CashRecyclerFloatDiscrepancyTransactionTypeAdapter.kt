/*
 * Spinner-style adapter over a copied list of transaction types. getView fills the collapsed row
 * from a layout whose root is itself the TextView. getDropDownView fills list entries from a
 * layout that holds a named TextView. Both show the type's display name in blue and reuse recycled
 * rows through a holder kept in the view's tag.
 */
package com.melreria.melreria.cash_recycler

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.melreria.melreria.R
import com.melreria.melreria.transaction.model.data.type.TransactionType

class CashRecyclerFloatDiscrepancyTransactionTypeAdapter(transactionTypes: Collection<TransactionType>):
    BaseAdapter() {

    /**
     * Copied once at construction, so later changes to the passed collection are not seen.
     */
    private val _items = mutableListOf<TransactionType>()
    val items: List<TransactionType> get() = _items

    init {
        _items.addAll(transactionTypes)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val rowView: View
        val viewHolder: ViewHolder

        // A new row is inflated and given a holder; recycled rows reuse the holder in their tag
        // instead of looking up views again.
        if (convertView == null) {
            rowView = View.inflate(parent.context, R.layout.view_special_transaction_selected, null)

            viewHolder = ViewHolder(rowView)

            rowView.tag = viewHolder
        } else {
            rowView = convertView
            viewHolder = rowView.tag as ViewHolder
        }

        viewHolder.fill(getItem(position))

        return rowView
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val rowView: View
        val viewHolder: DropDownViewHolder

        if (convertView == null) {
            rowView = View.inflate(parent.context, R.layout.view_cash_recycler_float_discrepancy_spinner_entry, null)

            viewHolder = DropDownViewHolder(rowView)

            rowView.tag = viewHolder
        } else {
            rowView = convertView
            viewHolder = rowView.tag as DropDownViewHolder
        }

        viewHolder.fill(getItem(position))

        return rowView
    }

    inner class ViewHolder(view: View) {
        /**
         * The cast fails unless the inflated layout's root is a TextView.
         */
        private val textView = view as TextView

        fun fill(transactionType: TransactionType) {
            textView.setText(transactionType.displayNameId)
            textView.setTextColor(ContextCompat.getColor(textView.context, R.color.textColorBlue))
        }
    }

    inner class DropDownViewHolder(view: View) {
        private val name: TextView = view.findViewById(R.id.SpinnerEntryName)

        fun fill(type: TransactionType) {
            name.setText(type.displayNameId)
            name.setTextColor(ContextCompat.getColor(name.context, R.color.textColorBlue))
        }

    }

    override fun getItem(position: Int): TransactionType = _items[position]

    /**
     * Every row reports -1, so item ids cannot tell entries apart; use the position or getItem
     * instead.
     */
    override fun getItemId(position: Int): Long = -1L

    override fun getCount(): Int = _items.size
}
