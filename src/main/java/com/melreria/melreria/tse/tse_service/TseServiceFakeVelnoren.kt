/*
 * Implements TseServiceProvider around a single locally built Velnoren-type device.
 * setupForRegistration builds the device, hands it to the listener and only then stores it. That
 * stored device is the only state, so tseRegisteredToCashRegister reports false until setup has
 * run. Starting a transaction simply echoes the transaction's own id back as started.
 */
package com.melreria.melreria.tse.tse_service

import com.melreria.epsonprinter.tse.api.listener.ExportListener
import com.melreria.melreria.transaction.model.data.transaction.Transaction
import com.melreria.melreria.tse.listener.TseServiceCancelInvalidOpenTransactionListener
import com.melreria.melreria.tse.listener.TseServiceListener
import com.melreria.melreria.tse.listener.TseServiceSetupListener
import com.melreria.melreria.tse.listener.TseServiceSetupStatusListener
import com.melreria.melreria.tse.model.data.TseDeviceInformation
import com.melreria.melreria.tse.model.data.TssDevice
import com.melreria.melreria.tse.model.data.TssDeviceType

/**
 * Serves a placeholder Velnoren device without any backend or hardware.
 */
class TseServiceFakeVelnoren : TseServiceProvider {

    /**
     * Stays null until setupForRegistration runs, and nothing in the class clears it again.
     */
    private var tseDevice: TssDevice? = null

    /**
     * Each call builds a new TssDevice with id 1, the same text in each string field it sets,
     * fixed small numbers for expiry, remaining signatures and sync time, and type VELNOREN.
     */
    private fun fakeDevice(): TssDevice {
        return TssDevice(1).apply {
            this.adminPin = "fake"
            this.cashRegisterId = "fake"
            this.certificate = "fake"
            this.clientPin = "fake"
            this.certificateExpiryDate = 1L
            this.externalApiKey = "fake"
            this.externalApiSecret = "fake"
            this.externalClientId = "fake"
            this.logTimeFormat = "fake"
            this.processDataEncoding = "fake"
            this.publicKey = "fake"
            this.puk = "fake"
            this.remainingSignatures = 2L
            this.secret = "fake"
            this.signatureAlgorithm = "fake"
            this.serialNumber = "fake"
            this.syncTime = 2L
            this.tssDeviceType = TssDeviceType.VELNOREN
        }
    }

    override fun setupForRegistration(listener: TseServiceSetupListener) {
        val tseDevice = fakeDevice()
        // The listener is called before the field is assigned, so code inside success still sees
        // tseRegisteredToCashRegister as false on a first setup.
        listener.success(TseDeviceInformation(tseDevice, null, true))
        this.tseDevice = tseDevice
    }

    override fun setUpStatus(listener: TseServiceSetupStatusListener) {
        // Always reports VELNOREN_INCOMPLETE with no device, whether or not setupForRegistration
        // ran.
        listener.finished(null, TseSetupStatus.VELNOREN_INCOMPLETE)
    }

    override fun tseRegisteredToCashRegister(): Boolean {
        return tseDevice != null
    }

    override fun startTransaction(transaction: Transaction, listener: TseStartTransactionListener) {
        val transactionId = transaction.transactionId
        // Reports success at once with the transaction's own id. It does not check that setup ran
        // and never calls failedToStartTransaction.
        listener.startedTransaction(transactionId)
    }

    override fun finishTransaction(transactionNumberOrId: String, transaction: Transaction, listener: TseCompleteTransactionListener) {
        TODO("Not yet implemented")
    }

    override fun cancelTransaction(transactionNumberOrId: String, transaction: Transaction, listener: TseCompleteTransactionListener) {
        TODO("Not yet implemented")
    }

    override fun cancelInvalidOpenTransactions(cashPeriodId: String, validTseTransactionIds: List<String>, listener: TseServiceCancelInvalidOpenTransactionListener) {
        TODO("Not yet implemented")
    }

    override fun logInClient() {
        TODO("Not yet implemented")
    }

    override fun logOutClient(listener: TseServiceListener) {
        TODO("Not yet implemented")
    }

    override fun export(listener: ExportListener) {
        TODO("Not yet implemented")
    }

}
