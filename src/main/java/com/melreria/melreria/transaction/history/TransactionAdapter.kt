/*
 * Shows paged transactions in a RecyclerView. onCreateViewHolder inflates an entry row wired to
 * the shared TransactionHistoryAction, and onBindViewHolder hands each loaded item, with one
 * shared date format, to the holder's fill.
 */
package com.melreria.melreria.transaction.history

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import com.melreria.melreria.R
import com.melreria.melreria.transaction.model.data.transaction.Transaction
import java.text.SimpleDateFormat
import java.util.Locale

class TransactionAdapter(
    locale: Locale,
    private val action: TransactionHistoryAction
) : PagingDataAdapter<Transaction, TransactionHistoryViewHolder>(DIFF_CALLBACK) {
    /**
     * One formatter is shared by every row and shows the weekday, then day.month.year, then
     * hours:minutes in the given locale.
     */
    private val dateFormat: SimpleDateFormat = SimpleDateFormat(
        "EEE, dd.MM.yyyy | HH:mm",
        locale
    )

    override fun onBindViewHolder(holder: TransactionHistoryViewHolder, position: Int) {
        val transaction = getItem(position)
        // getItem returns null for a placeholder that is not loaded yet, and that holder keeps
        // whatever it was last filled with.
        transaction?.let { holder.fill(it, dateFormat) }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TransactionHistoryViewHolder {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.view_transaction_history_transaction_entry,
            parent,
            false
        )
        return TransactionHistoryViewHolder(view, action)
    }

    companion object {
        /**
         * Items are matched by transactionId. Transaction does not override equals, so a reloaded
         * item with the same id counts as changed and is rebound.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Transaction>() {
            override fun areItemsTheSame(oldItem: Transaction, newItem: Transaction): Boolean {
                return oldItem.transactionId == newItem.transactionId
            }
            override fun areContentsTheSame(oldItem: Transaction, newItem: Transaction): Boolean {
                return oldItem == newItem
            }
        }
    }
}
