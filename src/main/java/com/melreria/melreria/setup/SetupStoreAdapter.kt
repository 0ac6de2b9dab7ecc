/*
 * Supplies store names to a spinner, using one layout for the closed spinner and another for its
 * drop-down rows. The first entry is null and is shown as the default text given to the
 * constructor. Both view methods reuse convertView and keep a ViewHolder in its tag, so existing
 * views are refilled without being inflated again.
 */
package com.melreria.melreria.setup

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.melreria.melreria.R
import com.melreria.melreria.store.model.data.Store

class SetupStoreAdapter(private val defaultSpinnerName: String) : BaseAdapter() {

    private val stores = mutableListOf<Store?>()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: TextView
        val holder: ViewHolder
        if (convertView == null) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.view_store_picker_selected, parent, false) as TextView
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView as TextView
            // The tag was stored when this view was inflated in the branch above, so no child
            // lookup is needed.
            holder = convertView.tag as ViewHolder
        }
        // A null entry, which is position 0 after setStores, shows the default text instead of a
        // store name.
        val storeName = getItem(position)?.storeName ?: defaultSpinnerName
        holder.fill(storeName)
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: TextView
        val holder: ViewHolder
        if (convertView == null) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.combo_box_entry_login, parent, false) as TextView
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView as TextView
            holder = convertView.tag as ViewHolder
        }
        val storeName = getItem(position)?.storeName ?: defaultSpinnerName
        holder.fill(storeName)
        return view
    }

    override fun getItem(position: Int): Store? {
        return stores[position]
    }

    override fun getItemId(position: Int): Long {
        // Every row reports the same id, so ids cannot tell stores apart.
        return -1L
    }

    override fun getCount(): Int {
        return stores.size
    }

    /**
     * Replaces the whole list. Given two stores, the count becomes 3: position 0 is the
     * placeholder and positions 1 and 2 are the stores. notifyDataSetChanged then redraws the
     * spinner.
     */
    fun setStores(stores: List<Store>) {
        this.stores.clear()
        // The leading null entry shows the default spinner text
        this.stores.add(null)
        this.stores.addAll(stores)
        notifyDataSetChanged()
    }

    class ViewHolder(val itemView: TextView) {

        fun fill(store: String) {
            itemView.text = store
        }
    }
}
