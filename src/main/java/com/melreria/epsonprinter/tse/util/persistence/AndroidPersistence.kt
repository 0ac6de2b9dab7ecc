/*
 * Stores TSE identifying info and a list of started transactions in SecurePreferences as Gson JSON
 * strings under two fixed keys. Every read parses the stored JSON afresh. A change to the
 * transaction list reads the whole list, edits that copy and writes the whole list back with
 * apply().
 */
package com.melreria.epsonprinter.tse.util.persistence

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melreria.epsonprinter.impl.service.fiskal.StartedTransaction
import com.securepreferences.SecurePreferences

class AndroidPersistence(context: Context) : Persistence {
    companion object {
        private const val startedTransactionsKey = "StartedTransactions"

        private const val tseInformationKey = "TseInformation"
    }

    private val sharedPreferences = SecurePreferences(context)

    /**
     * Returns null when nothing has been stored yet. The stored text is the JSON written by
     * setTseInformation.
     */
    override fun getTseInformation(): IdentifyingTseInfo? {
        val infoJson = sharedPreferences.getString(tseInformationKey, null)
        return if (infoJson != null) Gson().fromJson(infoJson, IdentifyingTseInfo::class.java) else null
    }

    override fun setTseInformation(tseInformation: IdentifyingTseInfo) {
        // IdentifyingTseInfo.toString() yields Gson JSON, which is the form getTseInformation
        // parses back.
        sharedPreferences.edit().putString(tseInformationKey, tseInformation.toString()).apply()
    }

    override fun addStartedTransaction(startedTransaction: StartedTransaction) {
        val list = startedTransactionsList
        // Transaction numbers act as unique keys: a transaction whose number is already stored is
        // ignored, and nothing is written.
        val element = list.firstOrNull { item -> item.transactionNumber == startedTransaction.transactionNumber }
        if (element == null) {
            list.add(startedTransaction);
            sharedPreferences.edit().putString(startedTransactionsKey, Gson().toJson(list)).apply()
        }
    }

    /**
     * Rebuilt from storage on every access, so edits to the returned list are lost unless they are
     * written back. A missing or empty string gives an empty list.
     */
    private val startedTransactionsList: MutableList<StartedTransaction>
        get() {
            val listJson = sharedPreferences.getString(startedTransactionsKey, null)
            return if (listJson?.isNotEmpty() == true)
                Gson().fromJson<List<StartedTransaction>>(
                    listJson,
                    object : TypeToken<List<StartedTransaction?>?>() {}.type
                ).toMutableList()
            else mutableListOf()
        }

    override fun getStartedTransaction(transactionNumber: Int): StartedTransaction? {
        return startedTransactionsList.firstOrNull { item -> item.transactionNumber == transactionNumber }
    }

    override fun removeStartedTransaction(transactionNumber: Int) {
        val list = startedTransactionsList
        val element = list.firstOrNull { item -> item.transactionNumber == transactionNumber }
        if (element != null) {
            // Only the first entry with this number is removed. An unknown number leaves storage
            // untouched.
            list.remove(element)
            sharedPreferences.edit().putString(startedTransactionsKey, Gson().toJson(list)).apply()
        }
    }
}
