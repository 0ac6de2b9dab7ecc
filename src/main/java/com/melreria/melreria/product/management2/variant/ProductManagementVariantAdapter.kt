/*
 * Fills a spinner with one row per Vat, showing the rate that applies now under the given tax
 * schema, formatted by VatHelper with " %" appended. Closed and drop-down rows inflate the same
 * TextView layout, but drop-down rows also get padding.
 */
package com.melreria.melreria.product.management2.variant

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.melreria.melreria.R
import com.melreria.melreria.vat.ReducedVatRateUtils
import com.melreria.melreria.vat.Vat
import com.melreria.melreria.vat.VatHelper

class ProductManagementVariantAdapter(private val items: List<Vat>, private val taxSchema: Int) : BaseAdapter() {

    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        val cv: View? = view ?: LayoutInflater.from(parent.context).inflate(R.layout.view_product_management_selected_vat, parent, false)
        // The rate is looked up from the item's vatRate, the current time and taxSchema on every
        // bind, so a recycled row is recomputed and not cached.
        val taxRate = VatHelper().getTaxRateText(ReducedVatRateUtils.getTaxRate(items[position].vatRate,System.currentTimeMillis(),taxSchema))+" %"
        (cv as TextView).text = taxRate
        return cv
    }

    override fun getDropDownView(position: Int, view: View?, parent: ViewGroup): View {
        var cv: View? = view ?: LayoutInflater.from(parent.context).inflate(R.layout.view_product_management_selected_vat, parent, false)
        val taxRate = VatHelper().getTaxRateText(ReducedVatRateUtils.getTaxRate(items[position].vatRate,System.currentTimeMillis(),taxSchema))+" %"
        val padding = parent.resources.getDimensionPixelSize(R.dimen._8)
        // Padding is set only on a freshly inflated row, because a recycled view already carries
        // it.
        if (view == null) {
            cv?.setPadding(padding, padding, padding, padding)
        }
        (cv as TextView).text = taxRate
        return cv
    }

    override fun getItem(position: Int) = items[position]

    /**
     * Every row reports the same id of -1, so ids cannot tell rows apart.
     */
    override fun getItemId(position: Int): Long = -1

    override fun getCount() = items.size
}
