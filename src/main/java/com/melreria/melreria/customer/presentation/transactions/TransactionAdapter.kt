/*
 * Shows a list of transactions in a RecyclerView, one row per transaction, and passes a tapped
 * row's transaction to the given Observable. onCreateViewHolder inflates the row layout, and the
 * ViewHolder's init binds its fields through ButterKnife. onBindViewHolder then fills those fields
 * from the transaction at that position. setData replaces the whole list and redraws every row.
 */
package com.melreria.melreria.customer.presentation.transactions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.melreria.melreria.R
import com.melreria.melreria.commons.Observable
import com.melreria.melreria.commons.utils.DateUtils
import com.melreria.melreria.commons.utils.LocaLocale
import com.melreria.melreria.transaction.model.data.transaction.Transaction

class TransactionAdapter(
  private var transactions: List<Transaction>,
  private val onItemClickListener: Observable<Transaction>
): RecyclerView.Adapter<TransactionAdapter.ViewHolder>() {

  /**
   * Day.month.year, then 24-hour hours and minutes.
   */
  private val dateFormat = "dd.MM.yyyy, HH:mm"

  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int
  ): ViewHolder {

    // attachToRoot is false because RecyclerView attaches rows itself; parent is still passed so
    // the row gets its layout params.
    val view: View = LayoutInflater.from(parent.context).inflate(R.layout.customer_transaction_item, parent, false)!!
    return ViewHolder(view)
  }

  override fun onBindViewHolder(
    holder: ViewHolder,
    position: Int
  ) {

    val transaction = transactions[position]

    // The receipt number gets a leading '#', so 42 shows as "#42".
    holder.textViewId.text = "#${transaction.receiptNumber}"
    // Throws NullPointerException if the transaction has no timestamp.
    holder.textViewTransactionDate.text = DateUtils.getInstance().formatMillis(dateFormat, transaction.transactionTimestamp!!)
    holder.textViewTransactionPrice.text = LocaLocale.moneyAsString(transaction.totalGrossPrice)
    holder.textViewTransactionType.text = transaction.transactionType.displayName
    // The listener is reset on every bind, so a recycled row reports the transaction it now shows.
    holder.customerSearchItemClick.setOnClickListener { onItemClickListener.success(transaction) }
  }

  override fun getItemCount(): Int {

    return transactions.size
  }

  fun setData(transactions: List<Transaction>) {

    this.transactions = transactions
    // No diff is computed, so every visible row is rebound.
    notifyDataSetChanged()
  }

  class ViewHolder(view: View): RecyclerView.ViewHolder(view) {

    @BindView(R.id.TextViewTransactionId) lateinit var textViewId: TextView
    @BindView(R.id.TextViewTransactionDate) lateinit var textViewTransactionDate: TextView
    @BindView(R.id.TextViewTransactionPrice) lateinit var textViewTransactionPrice: TextView
    @BindView(R.id.TextViewTransactionType) lateinit var textViewTransactionType: TextView
    @BindView(R.id.viewShadowBottom) lateinit var viewShadowBottom: View
    @BindView(R.id.viewShadowTop) lateinit var viewShadowTop: View
    @BindView(R.id.customerSearchItemClick) lateinit var customerSearchItemClick: View
    init {
      // Binding here sets the lateinit fields before onBindViewHolder reads them.
      ButterKnife.bind(this, view)
    }
  }
}
