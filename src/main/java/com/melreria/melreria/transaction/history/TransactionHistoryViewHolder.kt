/*
 * Row view for one transaction. It looks up its text views once, and fill writes the receipt
 * number, type label, formatted time, item count and gross total. A click reports the last filled
 * transaction to the action.
 */
package com.melreria.melreria.transaction.history

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melreria.melreria.R
import com.melreria.melreria.commons.utils.LocaLocale
import com.melreria.melreria.transaction.model.data.transaction.Transaction
import java.text.DateFormat
import java.util.Date

class TransactionHistoryViewHolder(
    itemView: View,
    private val onClickListener: TransactionHistoryAction?
) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
    private var receiptNumber: TextView? = null
    private var transactionType: TextView? = null
    private var dateAndTime: TextView? = null
    private var numberOfItems: TextView? = null
    private var sum: TextView? = null
    private var transaction: Transaction? = null

    init {
        bindViews()
        itemView.setOnClickListener(this)
    }

    private fun bindViews() {
        receiptNumber = itemView.findViewById(R.id.TransactionHistoryEntryReceiptNumber)
        transactionType = itemView.findViewById(R.id.TransactionHistoryEntryTransactionType)
        dateAndTime = itemView.findViewById(R.id.TransactionHistoryEntryDateAndTime)
        numberOfItems = itemView.findViewById(R.id.TransactionHistoryEntryNumberOfItems)
        sum = itemView.findViewById(R.id.TransactionHistoryEntrySum)
    }

    fun fill(transaction: Transaction, dateFormat: DateFormat) {
        this.transaction = transaction
        // The !! assumes the inflated layout contains every looked-up id, so a missing view fails
        // here, not in bindViews.
        receiptNumber!!.text = transaction.receiptNumber.toString()
        transactionType!!.setText((transaction.transactionType.displayNameId))
        // Date takes the Long as epoch milliseconds.
        dateAndTime!!.text = dateFormat.format(Date(transaction.transactionTimestamp.toLong()))
        // This counts the entries in transactionItemsById.
        numberOfItems!!.text = transaction.transactionItemsById.size.toString()
        sum!!.text = LocaLocale.moneyAsString(transaction.totalGrossPrice)
    }

    override fun onClick(v: View) {
        // transaction is null until fill has run, and the action receives it as it is.
        onClickListener?.showTransaction(transaction)
    }
}
