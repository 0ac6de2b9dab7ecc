/*
 * Shows DownPaymentItem entries as rows of four text values: index, name, amount and price.
 * setItems replaces the contents of positions and redraws every row. onBindViewHolder copies each
 * item's values straight into the row's TextViews, so any formatting has to be done in the item
 * already. Rows have no click handling.
 */
package com.melreria.melreria.transaction.manual.invoice

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.melreria.melreria.R

class DownPaymentInvoiceDetailAdapter : RecyclerView.Adapter<DownPaymentInvoiceDetailAdapter.ViewHolder>() {

    /**
     * Read by getItemCount and onBindViewHolder. Changes made directly to this list, rather than
     * through setItems, are not followed by a notify call.
     */
    val positions: MutableList<DownPaymentItem> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.view_down_payment_invoice_position, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return positions.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.fill(positions[position])
    }

    fun setItems(items: List<DownPaymentItem>) {
        positions.clear()
        positions.addAll(items)
        notifyDataSetChanged()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @BindView(R.id.DownPaymentInvoicePositionIndex) protected lateinit var index: TextView
        @BindView(R.id.DownPaymentInvoicePositionAmount) protected lateinit var amount: TextView
        @BindView(R.id.DownPaymentInvoicePositionPrice) protected lateinit var price: TextView
        @BindView(R.id.DownPaymentInvoicePositionName) protected lateinit var name: TextView

        init {
            ButterKnife.bind(this, view)
        }

        fun fill(item: DownPaymentItem) {
            index.text = item.position
            name.text = item.name
            amount.text = item.amount
            price.text = item.price
        }
    }
}
