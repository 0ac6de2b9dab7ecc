/*
 * Adapter for a dropdown of card payment types, with an extra first row that shows a default
 * label. Position 0 maps to no item and displays defaultName, and every later position maps to
 * items[position - 1]. getView and getDropDownView fill rows through the same ViewHolder but
 * inflate different row layouts. setItems replaces the list and notifies observers.
 */
package com.melreria.melreria.settings.payment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.melreria.melreria.R
import com.melreria.melreria.payment.card.data.CardPaymentType

class PaymentTypeAdapter(private val defaultName: String) : BaseAdapter() {
    private val items = mutableListOf<CardPaymentType>()

    /**
     * With items [A, B], position 0 gives null and position 2 gives B.
     */
    override fun getItem(position: Int): CardPaymentType? {
        if (position == 0) {
            return null
        }
        return items[position - 1]
    }

    /**
     * Every row reports the same id, -1.
     */
    override fun getItemId(position: Int): Long {
        return -1
    }

    override fun getCount(): Int {
        // One more than the item count, to make room for the default row.
        return items.size + 1
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val res: View
        val holder: ViewHolder
        if (convertView != null) {
            res = convertView
            // Recycled rows already carry their ViewHolder in the tag set below.
            holder = convertView.tag as ViewHolder
        } else {
            res = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_settings_chosen_bluetooth_device_item, parent, false)
            holder = ViewHolder(res as TextView, defaultName)
            res.tag = holder
        }
        holder.fill(getItem(position))
        return res
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val res: View
        val holder: ViewHolder
        if (convertView != null) {
            res = convertView
            holder = convertView.tag as ViewHolder
        } else {
            res = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_settings_bluetooth_device_item, parent, false)
            holder = ViewHolder(res as TextView, defaultName)
            res.tag = holder
        }
        holder.fill(getItem(position))
        return res
    }

    fun setItems(items: List<CardPaymentType>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Caches the row's TextView, and a null payment type renders the default string.
     */
    class ViewHolder(val view: TextView, private val defaultString: String) {
        fun fill(paymentType: CardPaymentType?) {
            if (paymentType != null) {
                view.text = paymentType.value
            } else {
                view.text = defaultString
            }
        }

    }

}
