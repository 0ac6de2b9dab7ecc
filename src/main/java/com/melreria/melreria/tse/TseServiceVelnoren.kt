/*
 * Signs transactions through the Velnoren cloud TSE and writes either the signing result or the
 * failure details onto the transaction. Signing is allowed only when the tenant holds Velnoren
 * rights, the current register's fiscal system is VELNOREN and a locally stored TSS device exists.
 * `performTransaction` checks, in order, that the TSE is in use, that the device is registered to
 * this register and that the app service is reachable. Only then does it hand the encoded
 * transaction to `QueryServer`, whose callbacks finish the listener. `setupForRegistration` fills
 * the local device store from the server when it is empty.
 */
package com.melreria.melreria.tse

import android.content.Context
import android.util.Log

import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.epsonprinter.tse.api.input_data.TseTransaction
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.MelreRiaConnectivity
import com.melreria.melreria.cashregister.model.data.CashRegisterFiscalSystem
import com.melreria.melreria.cashregister.model.repository.CashRegisterRepository
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.Logger
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.login.AuthorizationException
import com.melreria.melreria.transaction.model.data.transaction.Transaction
import com.melreria.melreria.tse.velnoren.server.VelnorenTssSignException
import com.melreria.melreria.tse.velnoren.server.QueryServer
import com.melreria.melreria.tse.listener.TseServiceListener
import com.melreria.melreria.tse.listener.TseServiceListenerData
import com.melreria.melreria.tse.listener.TseServiceTransactionListener
import com.melreria.melreria.tse.model.data.TssDevice
import com.melreria.melreria.tse.model.data.TssTransactionProcessType
import com.melreria.melreria.tse.model.data.velnoren.VelnorenDeviceOfflineException
import com.melreria.melreria.tse.model.data.velnoren.VelnorenSignProcessData
import com.melreria.melreria.tse.model.data.velnoren.VelnorenSignProcessDataType
import com.melreria.melreria.tse.model.data.velnoren.VelnorenSignResponse
import com.melreria.melreria.tse.model.repository.TssDeviceRepository
import com.melreria.melreria.tse.status.TseTransactionStatus
import com.melreria.melreria.tse.util.TransactionToTseTransaction
import com.melreria.melreria.user.RightsRepository
import com.melreria.melreria.util.BuildVariable

import java.net.UnknownHostException

/**
 * Signs transactions through the Velnoren cloud TSE for the current cash register and writes the
 * signing result, or the failure details, back onto the transaction.
 */
class TseServiceVelnoren(private val logger: Logger, private val appState: ApplicationState, private val logglyLogger: LogglyLogger, private val tssDeviceRepository: TssDeviceRepository, private val queryServer: QueryServer) {

    /**
     * `initialize` must run before `instance` is read, because reading an unassigned `lateinit`
     * property throws `UninitializedPropertyAccessException`.
     */
    companion object {

        @JvmStatic
        lateinit var instance: TseServiceVelnoren
            private set

        @JvmStatic
        fun initialize(logger: Logger, context: ApplicationState, logglyLogger: LogglyLogger, tssDeviceRepository: TssDeviceRepository, queryServer: QueryServer) {
            // Each call builds a new service and replaces any earlier instance.
            instance = TseServiceVelnoren(logger, context, logglyLogger, tssDeviceRepository, queryServer)
        }
    }

    /**
     * Fails at once when Velnoren is not enabled. Otherwise it reports plain success once a device
     * exists, either already stored or freshly fetched and inserted; the device itself is not
     * passed on.
     */
    fun setupForRegistration(listener: TseServiceListener) {
        if (!isVelnorenEnabled()) {
            val exception = TseException("This tenant is not allowed access to the Velnoren service")
            logMessage("This tenant is not allowed access to the Velnoren service - cannot perform setup", exception)
            listener.failure(exception)
            return
        }

        getOrCreateTssDevice(object : TseServiceListenerData<TssDevice> {
            override fun success(response: TssDevice) {
                listener.success()
            }

            override fun failure(exception: TseException) {
                logMessage("An error occurred while getting/creating Velnoren TSS device", exception)
                listener.failure(exception)
            }
        })
    }

    fun tseInUse(): Boolean {
        // Both conditions read repositories on every call, so the result reflects the current
        // rights, register and stored device.
        return isVelnorenEnabled() && getTssDevice() != null
    }

    fun performTransaction(transaction: Transaction, listener: TseServiceTransactionListener) {
        if (!tseInUse()) {
            // The negative module ids mark the two pre-signing refusals: -1 means not configured
            // and -2 means not registered to this register.
            transaction.tssModuleId = -1L
            transaction.tssErrorDescription = "TSS Not Configured"
            logMessage("Did not sign transaction ${transaction.id}, as TSE is not configured", null, true)
            listener.finished(transaction, TseTransactionStatus.TSE_NOT_IN_USE)
            return
        }
        // `tseInUse` has just needed a non-null device; this second lookup reads the repository
        // again.
        val tssDevice = getTssDevice()!!

        if (!registeredToThisRegister(tssDevice)) {
            transaction.tssModuleId = -2L
            transaction.tssErrorDescription = "No TSE device"
            logMessage("Connected TSE is not registered to the cash register - transaction ${transaction.id}", null)
            listener.finished(transaction, TseTransactionStatus.TSE_NOT_REGISTERED_TO_REGISTER)
            return
        }

        // Converted before the reachability check so the offline failure can still store encoded
        // process data on the transaction.
        val tseTransaction = TransactionToTseTransaction.toTseTransaction(transaction)

        // `appState` is cast to `Context`, so the `ApplicationState` instance must also be a
        // `Context` or this throws `ClassCastException`.
        if (!MelreRiaConnectivity.isAppServiceReachable(appState as Context)) {
            val exception = VelnorenDeviceOfflineException("Failed to sign transaction ${transaction.id}, not connected to the internet")
            logMessage("Failed to sign transaction ${transaction.id}, not connected to the internet", exception)
            listener.finished(fillFailedTransactionData(transaction, tssDevice, tseTransaction, exception), TseTransactionStatus.CLOUD_TSE_OFFLINE)
            return
        }

        performTransaction(transaction, tseTransaction, tssDevice, listener)
    }

    private fun registeredToThisRegister(device: TssDevice): Boolean {
        // A device with no register id never counts as registered.
        device.cashRegisterId ?: return false

        // A device bound to another register is accepted only when the build allows several
        // registers per TSE. For example, device register 5 against app register 7 passes only if
        // `allowedMultipleCashRegistersPerTse()` is true.
        return if (device.cashRegisterId == appState.cashRegisterId) {
            true
        } else {
            BuildVariable.allowedMultipleCashRegistersPerTse()
        }
    }

    /**
     * Mutates and returns the same transaction object, recording the device id, a shortened error
     * text and the encoded data that was to be signed.
     */
    private fun fillFailedTransactionData(transaction: Transaction, tssDevice: TssDevice, tseTransaction: TseTransaction, cause: Throwable): Transaction {
        transaction.tssModuleId = tssDevice.id
        transaction.tssErrorDescription = getErrorDescription(cause)
        transaction.tssProcessData = tseTransaction.toEncodedData()

        return transaction
    }

    /**
     * Connection-related failures collapse to one fixed text. Any other failure keeps at most 200
     * characters of its message, so a 300-character message keeps its first 200. With no message
     * it falls back to the exception class name, also capped at 200 characters.
     */
    fun getErrorDescription(cause: Throwable) = when {
        // && binds tighter than ||, so an AuthorizationException only counts as offline when it is
        // wrapped in a VelnorenTssSignException.
        cause is VelnorenTssSignException && cause.cause is AuthorizationException ||
                cause is UnknownHostException ||
                cause is VelnorenDeviceOfflineException -> "Device is offline"
        cause.message != null -> (cause.message!!).take(200)
        else -> cause.javaClass.name.take(200)
    }

    /**
     * Copies the server response and device metadata onto the transaction; the process type is
     * always BELEG. A missing signature leaves both signature fields null. A counter that does not
     * parse as a Long, such as "12a", also becomes null.
     */
    fun fillTransactionData(transaction: Transaction, velnorenTssTransaction: VelnorenSignResponse, tssDevice: TssDevice, tseTransaction: TseTransaction): Transaction {
        transaction.tssStartTransactionLogTime = velnorenTssTransaction.timeStart
        transaction.tssFinishTransactionLogTime = velnorenTssTransaction.timeEnd
        transaction.tssTransactionNumber = velnorenTssTransaction.number
        transaction.tssFinishTransactionProcessType = TssTransactionProcessType.BELEG
        transaction.tssQrCode = velnorenTssTransaction.qrCodeData
        transaction.tssModuleId = tssDevice.id
        transaction.tssProcessDataEncoding = "UTF-8"
        transaction.tssProcessData = tseTransaction.toEncodedData()
        transaction.tssLogTimeFormat = tssDevice.logTimeFormat
        transaction.tssSignatureAlgorithm = tssDevice.signatureAlgorithm
        transaction.tssPublicKey = tssDevice.publicKey
        transaction.tssFinishTransactionSignature = velnorenTssTransaction.signature?.value
        transaction.tssFinishTransactionSignatureCounter = velnorenTssTransaction.signature?.counter?.toLongOrNull()

        return transaction
    }


    /**
     * Errors thrown synchronously while building or sending the request are caught. Failures
     * delivered through the error callback are also caught. Both paths record the failure and
     * report `UNKNOWN_ERROR`, even when the stored description says the device is offline.
     */
    private fun performTransaction(transaction: Transaction, tseTransaction: TseTransaction, tseDevice: TssDevice, listener: TseServiceTransactionListener) {
        try {
            val signData = getSignData(tseTransaction)
            queryServer.signTransaction(transaction.cashRegisterId, transaction.transactionId, signData, { tssTransaction ->
                val filledTransaction = fillTransactionData(transaction, tssTransaction, tseDevice, tseTransaction)
                listener.finished(filledTransaction, TseTransactionStatus.SUCCESS)
            }, {

                logMessage("Failed to sign transaction ${transaction.id}, error: ${it.message}", it)

                listener.finished(fillFailedTransactionData(transaction, tseDevice, tseTransaction, it), TseTransactionStatus.UNKNOWN_ERROR)
            })
        } catch (exception: Exception) {
            logMessage("Error while signing transaction ${transaction.id}", exception)

            listener.finished(fillFailedTransactionData(transaction, tseDevice, tseTransaction, exception), TseTransactionStatus.UNKNOWN_ERROR)
        }
    }

    /**
     * Encodes the transaction again and always tags it with the `KASSENBELEG_V1` process data
     * type.
     */
    private fun getSignData(tseTransaction: TseTransaction): VelnorenSignProcessData {
        return VelnorenSignProcessData(tseTransaction.toEncodedData(), VelnorenSignProcessDataType.KASSENBELEG_V1)
    }

    fun isVelnorenEnabled(): Boolean {
        // Without Velnoren rights the register lookup is skipped entirely.
        if (!RightsRepository.getInstance().hasVelnorenRights())
            return false

        // Even with rights, the register looked up by the current register id must have VELNOREN
        // as its fiscal system.
        val cashRegister = CashRegisterRepository.getById(appState.cashRegisterId)
        return cashRegister.fiscalSystem == CashRegisterFiscalSystem.VELNOREN
    }

    private fun getOrCreateTssDevice(listener: TseServiceListenerData<TssDevice>) {
        // The locally stored device takes precedence, so the server is queried only when none is
        // stored for this register.
        val tssDevice = getTssDevice()
        if (tssDevice != null) {
            listener.success(tssDevice)
            return
        }

        requestTssDevice(listener)
    }

    fun getTssDevice(): TssDevice? {
        return tssDeviceRepository.getVelnorenTssForCashRegister(appState.cashRegisterId)
    }

    private fun requestTssDevice(listener: TseServiceListenerData<TssDevice>) {
        // The fetched device is inserted before success is reported, so later `getTssDevice` calls
        // find it. If the insert throws, the listener gets a failure even though the server
        // returned a device. A server error is wrapped in a `TseException`.
        queryServer.getTssDevice(appState.cashRegisterId, { tssModule ->
            try {
                tssDeviceRepository.insert(tssModule)
                listener.success(tssModule)
            } catch (exception: Exception) {
                logMessage("Error while inserting tss device ${tssModule.id} after requesting from BE! Error: ${exception.message}", exception)
                listener.failure(TseException("Error while inserting tss device ${tssModule.id} after requesting from BE! Error: ${exception.message}"))
            }
        }, { error ->
            listener.failure(TseException(error))
        })
    }

    /**
     * Always writes to the Android debug log. It then sends the message, prefixed with the
     * register id, to the remote logger either as debug or as a normal entry. Any exception is
     * also passed to `logger.report`.
     */
    private fun logMessage(message: String, exception: Throwable?, debug: Boolean = false) {
        Log.d(TseServiceVelnoren::class.java.simpleName, "${LogTag.VelnorenTss.name} - $message")
        if (debug) {
            logglyLogger.writeDebug(appState as Context, LogTag.VelnorenTss, "[${appState.cashRegisterId}] - $message", exception)
        } else {
            logglyLogger.write(appState as Context, LogTag.VelnorenTss, "[${appState.cashRegisterId}] - $message", exception)
        }
        if (exception != null) {
            logger.report(exception)
        }
    }
}
