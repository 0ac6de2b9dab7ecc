package com.melreria.melreria.transaction.history

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.melreria.melreria.transaction.history.filter.ReceiptHistoryTransactionTypeFilterType
import com.melreria.melreria.transaction.history.filter.TransactionHistoryFilter
import com.melreria.melreria.transaction.model.data.transaction.Transaction
import com.melreria.melreria.transaction.model.data.type.TransactionType
import com.melreria.melreria.transaction.model.repository.TransactionRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Pages the local transactions matching the filter, newest first. The key is the row offset of
 * TransactionRepository.find; each new source starts again at offset 0.
 */
class TransactionPagingSource(private val filter: TransactionHistoryFilter) : PagingSource<Int, Transaction>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Transaction> {
        val offset = params.key ?: 0
        return try {
            val transactions = withContext(Dispatchers.IO) {
                TransactionRepository.find(
                    filter.receiptNumber,
                    filter.freeText?.toString(),
                    transactionType(filter.transactionType),
                    filter.dateFromInMs,
                    filter.dateToInMs,
                    null,
                    true,
                    offset,
                    params.loadSize
                )
            }
            // With a free text, find counts joined item rows, so a page may hold fewer
            // transactions than rows read; only an empty page ends the list.
            LoadResult.Page(
                data = transactions,
                prevKey = null,
                nextKey = if (transactions.isEmpty()) null else offset + params.loadSize
            )
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, Transaction>): Int? = null

    private fun transactionType(type: ReceiptHistoryTransactionTypeFilterType): TransactionType? =
        if (type == ReceiptHistoryTransactionTypeFilterType.ALL) null else TransactionType.valueOf(type.name)
}
