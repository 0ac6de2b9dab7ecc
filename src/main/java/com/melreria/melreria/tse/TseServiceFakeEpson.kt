/*
 * Stands in for the Epson TSE service by answering every call with success and fixed values.
 * Boolean queries return true, and listener-based operations call success at once on the calling
 * thread. Transactions are filled in place with placeholder signature data, and export walks its
 * listener through write, append and delete.
 */
package com.melreria.melreria.tse

import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.epsonprinter.tse.api.listener.ExportListener
import com.melreria.epsonprinter.tse.api.output_data.TseInformation
import com.melreria.melreria.transaction.model.data.transaction.Transaction
import com.melreria.melreria.tse.listener.TseServiceListener
import com.melreria.melreria.tse.listener.TseServiceListenerData
import com.melreria.melreria.tse.listener.TseServiceTransactionListener
import com.melreria.melreria.tse.model.data.TseTransactionProcessType
import com.melreria.melreria.tse.model.data.TssDevice
import com.melreria.melreria.tse.status.TseTransactionStatus

import org.threeten.bp.Instant

class TseServiceFakeEpson : TseServiceEpsonInterface {
    override fun tseInUse(): Boolean {
        return true
    }

    /**
     * Returns without any check, so setup always counts as verified.
     */
    override fun verifySetup() {

    }

    override fun registeredToThisRegister(device: TssDevice): Boolean {
        return true
    }

    override fun setupForRegistration(listener: TseServiceListener) {
        listener.success()
    }

    override fun registerClient(listener: TseServiceListener) {
        listener.success()
    }

    override fun logInClient(listener: TseServiceListener?) {
        listener?.success()
    }

    override fun logOutClient(listener: TseServiceListener?) {
        listener?.success()
    }

    override fun performTransaction(transaction: Transaction, listener: TseServiceTransactionListener) {
        //configuring transaction
        transaction.tssStartTransactionLogTime = Instant.now().toEpochMilli()
        transaction.tssFinishTransactionLogTime = Instant.now().toEpochMilli()
        val fakeTransactionNumber: Long = 999
        transaction.tssTransactionNumber = fakeTransactionNumber
        transaction.tssFinishTransactionSignature = "Fake signature"
        transaction.tssFinishTransactionProcessType = TseTransactionProcessType.KASSENBELEG
        transaction.tssFinishTransactionSignatureCounter = 9999
        // The module id reuses the value 999 set as the transaction number.
        transaction.tssModuleId = fakeTransactionNumber
        transaction.tssProcessDataEncoding = "Fake encoding"
        transaction.tssQrCode = "Fake QR code"
        transaction.tssProcessData = "Fake data"
        transaction.tssLogTimeFormat = "Fake format"
        transaction.tssSignatureAlgorithm = "Fake algorithm"
        transaction.tssPublicKey = "Fake public key"

        // The listener gets the same transaction object that was just changed, not a copy.
        listener.finished(
            transaction, TseTransactionStatus.SUCCESS
        )
    }

    override fun export(listener: ExportListener) {
        //going through whole process
        try {
            // A throw from this first step is reported as success(false), unlike the later steps,
            // which go through the error callback.
            listener.writeData("".toByteArray())
        } catch (e: Exception) {
            listener.success(false)
            return
        }
        try {
            listener.appendData("Hello World".toByteArray())
        } catch (exception: Exception) {
            // The exception is wrapped via TseException.parseException before being handed to the
            // listener.
            listener.error(TseException.parseException(exception))
            return
        }
        try {
            listener.deleteData()
        } catch (exception: Exception) {
            listener.error(TseException.parseException(exception))
            return
        }
        // Reached only when all three steps finish without throwing, since each catch returns
        // early.
        listener.success(true)
    }

    override fun getInfoAndSaveToDb(listener: TseServiceListenerData<TseInformation>?) {
        // Built from fixed literals and passed straight to the listener, so each call yields the
        // same content and nothing is written to a database.
        listener?.success(
            TseInformation(
                "2023-06-17T23:59:59Z",
                22053,
                65540L,
                true,
                true,
                false,
                false,
                true,
                "2023-05-15T16:31:31Z",
                100,
                20000000,
                512,
                45,
                3,
                19977947,
                "Fake Serial", 
                "Fake signature",
                65539,
                0,
                70656,
                75598,
                13631488,
                136,
                "Fake",
                "INITIALIZED",
                "Fake pub key",
                "Fake"
            )
        )
    }
}
