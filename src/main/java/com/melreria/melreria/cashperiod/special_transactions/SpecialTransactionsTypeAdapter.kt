/*
 * Supplies transaction-type choices to a spinner-style widget, with a plain text view for the
 * shown entry and a richer row for each dropdown entry. Both view methods reuse recycled views
 * through a holder kept in the view tag, and both style enabled state through setEnable. The items
 * list backs the count, lookup, ids and enabled flags.
 */
package com.melreria.melreria.cashperiod.special_transactions

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.melreria.melreria.R
import com.melreria.melreria.transaction.model.data.type.TransactionType

class SpecialTransactionsTypeAdapter(transactionTypes: Collection<TransactionTypeSelection>) : BaseAdapter() {

  /**
   * This is a copy of the constructor collection in its iteration order, and every position index
   * points into it.
   */
  val items = mutableListOf<TransactionTypeSelection>()

  init {
    items.addAll(transactionTypes)
  }

  override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
    val holder: ViewHolder
    var view = convertView
    // A new view gets a new holder stored in its tag, and a recycled view is expected to carry the
    // holder this method stored.
    if (view == null) {
      view = View.inflate(parent.context, R.layout.view_special_transaction_selected, null)
      holder = ViewHolder(view)
      view.tag = holder
    } else {
      holder = view.tag as ViewHolder
    }

    holder.fill(getItem(position))
    return view!!
  }

  /**
   * Reports per position whether the widget should treat the entry as enabled, taken from the
   * selection's flag.
   */
  override fun isEnabled(position: Int): Boolean {
    return items[position].isEnabled
  }

  override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
    val holder: DropDownViewHolder
    var view = convertView
    if (view == null) {
      view = View.inflate(parent.context, R.layout.view_special_transaction_spinner_entry, null)
      holder = DropDownViewHolder(view)
      view.tag = holder
    } else {
      holder = view.tag as DropDownViewHolder
    }

    holder.fill(getItem(position))
    return view!!
  }

  override fun getItem(position: Int): TransactionTypeSelection {
    return items[position]
  }

  /**
   * Two entries with the same display name resource produce the same id.
   */
  override fun getItemId(position: Int): Long {
    return items[position].id()
  }

  /**
   * Returns the index of the first item whose type equals the argument, or null if no item
   * matches, so types [A, B, A] looked up with A give 0.
   */
  fun getItemPosition(transactionType: TransactionType): Int? {
    items.forEachIndexed { index, item ->
      if (item.transactionType == transactionType) {
        return index
      }
    }

    // Item not found
    return null
  }

  override fun getCount(): Int {
    return items.size
  }

  /**
   * The enabled state shows both in the view flag and in the text color, blue for enabled and the
   * hint color for disabled.
   */
  private fun setEnable(textView: TextView, enabled: Boolean) {
    textView.isEnabled = enabled
    if (enabled) {
      textView.setTextColor(ContextCompat.getColor(textView.context, R.color.textColorBlue))
    } else {
      textView.setTextColor(ContextCompat.getColor(textView.context, R.color.colorHint))
    }
  }

  inner class ViewHolder(view: View) {
    private var textView: TextView = view as TextView

    fun fill(transactionType: TransactionTypeSelection) {
      textView.setText(transactionType.transactionType.displayNameId)
      setEnable(textView, transactionType.isEnabled)
    }
  }

  inner class DropDownViewHolder(view: View) {
    private val name: TextView = view.findViewById(R.id.SpinnerEntryName)
    private val divider: View = view.findViewById(R.id.SpinnerEntryDivider)
    private val icon: ImageView = view.findViewById(R.id.SpinnerEntryIcon)

    fun fill(transactionTypeSelection: TransactionTypeSelection) {
      name.setText(transactionTypeSelection.transactionType.displayNameId)
      // The divider and icon are hidden for every entry but keep their space, because INVISIBLE
      // does not collapse the layout.
      divider.visibility = View.INVISIBLE
      icon.visibility = View.INVISIBLE
      setEnable(name, transactionTypeSelection.isEnabled)
    }
  }
}
