/*
 * Defines the TSE operations used by the app: setup checks, client registration and login,
 * transaction signing, data export and info retrieval. All operations except the two boolean
 * queries report their outcome through listener callbacks rather than return values.
 */
package com.melreria.melreria.tse

import com.melreria.epsonprinter.tse.api.listener.ExportListener
import com.melreria.epsonprinter.tse.api.output_data.TseInformation
import com.melreria.melreria.transaction.model.data.transaction.Transaction
import com.melreria.melreria.tse.listener.TseServiceListener
import com.melreria.melreria.tse.listener.TseServiceListenerData
import com.melreria.melreria.tse.listener.TseServiceTransactionListener
import com.melreria.melreria.tse.model.data.TssDevice

interface TseServiceEpsonInterface {
    fun verifySetup()
    fun registeredToThisRegister(device: TssDevice) : Boolean
    fun tseInUse() : Boolean
    fun setupForRegistration(listener: TseServiceListener)
    fun registerClient(listener: TseServiceListener)
    fun export(listener: ExportListener)
    /**
     * A null listener lets callers log in without waiting for a callback.
     */
    fun logInClient(listener: TseServiceListener?)
    fun logOutClient(listener: TseServiceListener?)
    fun performTransaction(transaction: Transaction, listener: TseServiceTransactionListener)
    /**
     * Results arrive through the listener's success callback; a null listener discards them.
     */
    fun getInfoAndSaveToDb(listener: TseServiceListenerData<TseInformation>?)
}
