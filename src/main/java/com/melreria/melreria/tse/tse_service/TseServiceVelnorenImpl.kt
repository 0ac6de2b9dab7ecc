/*
 * Connects the cash register's fiscal signing flow to a remote Velnoren TSS that is reached
 * through QueryServer instead of a local device. Each transaction operation first looks up the TSS
 * stored in TssDeviceRepository for this cash register and the current store. It then checks that
 * the app service is reachable, calls the server, and turns the callback result into a
 * TseTransaction for the caller's listener. Setup fetches and stores a TSS from the server when
 * none is stored yet, so that later lookups find it. Failures are logged through logMessage and
 * passed to the listener with a short text from getErrorDescription, not rethrown.
 */
package com.melreria.melreria.tse.tse_service

import android.util.Base64
import android.util.Log

import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.epsonprinter.tse.api.listener.ExportListener
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.MelreRiaConnectivity
import com.melreria.melreria.cashregister.model.data.CashRegisterFiscalSystem
import com.melreria.melreria.cashregister.model.repository.CashRegisterRepository
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.Logger
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.logging.Severity
import com.melreria.melreria.login.AuthorizationException
import com.melreria.melreria.transaction.model.data.transaction.Transaction
import com.melreria.melreria.tse.exception.TseServiceSetupException
import com.melreria.melreria.tse.velnoren.server.VelnorenHttpLockedException
import com.melreria.melreria.tse.velnoren.server.VelnorenTssSignException
import com.melreria.melreria.tse.velnoren.server.QueryServer
import com.melreria.melreria.tse.listener.TseServiceCancelInvalidOpenTransactionListener
import com.melreria.melreria.tse.listener.TseServiceListener
import com.melreria.melreria.tse.listener.TseServiceListenerData
import com.melreria.melreria.tse.listener.TseServiceSetupListener
import com.melreria.melreria.tse.listener.TseServiceSetupStatusListener
import com.melreria.melreria.tse.model.data.TseDeviceInformation
import com.melreria.melreria.tse.model.data.TssDevice
import com.melreria.melreria.tse.model.data.velnoren.VelnorenDeviceOfflineException
import com.melreria.melreria.tse.model.data.velnoren.VelnorenSignProcessData
import com.melreria.melreria.tse.model.data.velnoren.VelnorenSignProcessDataType
import com.melreria.melreria.tse.model.data.velnoren.VelnorenSignResponse
import com.melreria.melreria.tse.model.registeredToCashRegister
import com.melreria.melreria.tse.model.repository.TssDeviceRepository
import com.melreria.melreria.tse.status.TseTransactionStatus
import com.melreria.melreria.tse.tse_service.epson_service.TseDeviceAvailability
import com.melreria.melreria.tse.util.TransactionToTseTransaction
import com.melreria.melreria.tse_transaction.model.TseTransaction
import com.melreria.melreria.tse_transaction.model.TseTransactionType
import com.melreria.melreria.user.RightsRepository

import java.net.UnknownHostException
import java.nio.charset.StandardCharsets

/**
 * Keeps no state beyond its constructor values. The TSS record is read from the repository again
 * on every call, so a device inserted during setup is used by every later operation.
 * cashRegisterId is both the lookup key and the id written into each TseTransaction this class
 * builds.
 */
class TseServiceVelnorenImpl(private val logger: Logger,
                            private val appState: ApplicationState,
                            private val logglyLogger: LogglyLogger,
                            private val tssDeviceRepository: TssDeviceRepository,
                            private val queryServer: QueryServer,
                            private val cashRegisterId: String) : TseServiceProvider {

    /**
     * The service keeps no session, because each server call goes through queryServer directly.
     */
    override fun logInClient() {
        // No-op
    }

    override fun logOutClient(listener: TseServiceListener) {
        // Nothing to log out, report success
        listener.success()
    }

    /**
     * True only when the repository holds a Velnoren TSS for this cash register and the current
     * store.
     */
    override fun tseRegisteredToCashRegister() = tseDevice() != null

    /**
     * Gets device information from the stored TSS or, when none exists, from the server through
     * requestTseDevice, which inserts the device before it reports success. Any failure on that
     * path reaches the listener as a generic TseServiceSetupException; requestTseDevice has
     * already logged the underlying cause.
     */
    override fun setupForRegistration(listener: TseServiceSetupListener) {
        val tseDevice = tseDevice()
        if (tseDevice == null) {
            requestTseDevice(object : TseServiceListenerData<TssDevice> {
                override fun success(response: TssDevice) {
                    listener.success(createDeviceInfoForDevice(response))
                }

                override fun failure(exception: TseException?) {
                    listener.failure(TseServiceSetupException("An error occurred while getting/creating Velnoren TSS device"))
                }
            })
        } else {
            listener.success(createDeviceInfoForDevice(tseDevice))
        }
    }

    /**
     * Answers from local state only, with no server call. The status depends only on whether a TSS
     * was found, not on the registeredToCurrentCashRegister value inside the info.
     */
    override fun setUpStatus(listener: TseServiceSetupStatusListener) {
        val tseDevice = tseDevice()
        val tseDeviceInfo = tseDevice?.let { createDeviceInfoForDevice(it) }
        // if there's no tse device registered to this cash register, setup is not yet done!
        listener.finished(
                tseDeviceInfo,
                if (tseDeviceInfo == null) TseSetupStatus.VELNOREN_INCOMPLETE else TseSetupStatus.COMPLETE
        )
    }

    override fun startTransaction(transaction: Transaction, listener: TseStartTransactionListener) {
        // Declared outside the try so that the catch block can attach the device to the failed
        // record. It stays null when no TSS is configured.
        var tseDevice: TssDevice? = null
        try {
            tseDevice = this.tseDevice()
            // A missing TSS is turned into an exception so that it follows the same logging and
            // failedToStartTransaction path as the offline case.
            tseDevice ?: throw Exception("TSS Not Configured")
            // Reachability is checked before each server call. When offline,
            // VelnorenDeviceOfflineException is thrown, and getErrorDescription turns it into
            // "Device is offline".
            if (MelreRiaConnectivity.isAppServiceReachable(appState)) {
                queryServer.startTransaction(transaction.transactionId, { response ->
                    if (response.id == null || !response.isSuccess) {
                        throw Exception("Sign response does not contain valid TSS module id")
                    }
                    listener.startedTransaction(transactionNumberOrId = response.id)
                }, { error ->
                    logMessage("Failed to start transaction ${transaction.id}, error: ${error.message}", error)
                    // Failed starts are recorded with type FINISHED, the same type that
                    // finishTransaction uses for a failed signature.
                    listener.failedToStartTransaction(TseTransaction.failedTransaction(cashRegisterId,
                            tseDevice,
                            transaction,
                            TseTransactionType.FINISHED,
                            getErrorDescription(error)))
                })
            } else {
                throw VelnorenDeviceOfflineException("Failed to start transaction ${transaction.id}, not connected to the internet")
            }
        } catch (exception: Exception) {
            // Catches the missing TSS, the offline exception and anything thrown while the server
            // call is started, so that these cases reach the listener through
            // failedToStartTransaction instead of propagating.
            logMessage("Failed to start transaction ${transaction.id}", exception)
            listener.failedToStartTransaction(TseTransaction.failedTransaction(cashRegisterId,
                    tseDevice,
                    transaction,
                    TseTransactionType.FINISHED,
                    getErrorDescription(exception)))
        }
    }

    override fun finishTransaction(transactionNumberOrId: String,
                                   transaction: Transaction,
                                   listener: TseCompleteTransactionListener) {
        // abortTransaction = false builds the receipt data for a completed sale. getSignData
        // encodes that data as the process data sent for signing.
        val tseTransaction = TransactionToTseTransaction.toTseTransaction(transaction, abortTransaction = false)
        val tseDevice = tseDevice()
        if (tseDevice == null) {
            // Without a stored TSS no server call is made. The sale is recorded as CANCELLED with
            // TSE_NOT_IN_USE and status TSE_NOT_FOUND, which lets the caller tell it apart from a
            // signing error.
            listener.completed(TseTransaction.noTseDeviceAvailable(cashRegisterId,
                    null,
                    transaction,
                    TseTransactionType.CANCELLED,
                    TseDeviceAvailability.TSE_NOT_IN_USE),
                    TseTransactionStatus.TSE_NOT_FOUND)
        } else {
            try {
                if (MelreRiaConnectivity.isAppServiceReachable(appState)) {
                    // The server call is keyed by transaction.transactionId. Server times arrive
                    // in seconds and are stored in milliseconds, so a timeStart of 1234 becomes
                    // 1234000. A counter that is not a valid number becomes null through
                    // toLongOrNull.
                    queryServer.finishTransaction(transaction.transactionId, getSignData(tseTransaction), { response ->
                        listener.completed(TseTransaction.finishedTransaction(
                                transactionId = transaction.transactionId,
                                cashRegisterId = cashRegisterId,
                                cashPeriodId = transaction.cashPeriodId,
                                tseDevice = tseDevice,
                                tseTransactionId = response.id,
                                tseTransactionNumber = response.number,
                                tseStartTimeInMs = response.timeStart?.times(1000),
                                tseFinishTimeInMs = response.timeEnd?.times(1000),
                                tseSignatureCounter = response.signature?.counter?.toLongOrNull(),
                                tseSignature = response.signature?.value,
                                processData = getDecodedProcessData(response),
                                tseQrCode = response.qrCodeData
                        ), TseTransactionStatus.SUCCESS)
                    }, { error ->
                        logMessage("Failed to sign transaction ${transaction.id}, error: ${error.message}", error)
                        // Server-side failures keep the TSS on the record and use the generic
                        // UNKNOWN_ERROR status.
                        listener.completed(
                                TseTransaction.failedTransaction(cashRegisterId,
                                        tseDevice,
                                        transaction,
                                        TseTransactionType.FINISHED,
                                        getErrorDescription(error)),
                                TseTransactionStatus.UNKNOWN_ERROR)
                    })
                } else {
                    // Thrown instead of calling the listener directly, so that the single catch
                    // below logs it and reports UNKNOWN_ERROR, the status used for every failure
                    // after the TSS lookup succeeds.
                    throw VelnorenDeviceOfflineException("Failed to sign transaction ${transaction.id}, not connected to the internet")
                }
            } catch (exception: Exception) {
                logMessage("Failed to sign transaction ${transaction.id}", exception)
                listener.completed(TseTransaction.failedTransaction(cashRegisterId,
                        tseDevice,
                        transaction,
                        TseTransactionType.FINISHED,
                        getErrorDescription(exception)),
                        TseTransactionStatus.UNKNOWN_ERROR)
            }
        }
    }

    override fun cancelTransaction(transactionNumberOrId: String,
                                   transaction: Transaction,
                                   listener: TseCompleteTransactionListener) {
        val tseDevice = tseDevice()
        if (tseDevice == null) {
            listener.completed(
                    TseTransaction.noTseDeviceAvailable(cashRegisterId,
                            null,
                            transaction,
                            TseTransactionType.CANCELLED,
                            TseDeviceAvailability.TSE_NOT_IN_USE),
                    TseTransactionStatus.TSE_NOT_FOUND)
        } else {
            try {
                if (MelreRiaConnectivity.isAppServiceReachable(appState)) {
                    // Unlike finishTransaction, this server request uses the transactionNumberOrId
                    // argument. The cancelled record carries no process data and no transactionId.
                    queryServer.cancelTransaction(transactionNumberOrId, { response ->
                        listener.completed(
                                TseTransaction.cancelledTransaction(
                                        cashRegisterId = cashRegisterId,
                                        cashPeriodId = transaction.cashPeriodId,
                                        tseDevice = tseDevice,
                                        tseTransactionId = response.id,
                                        tseTransactionNumber = response.number,
                                        tseStartTimeInMs = response.timeStart?.times(1000),
                                        tseFinishTimeInMs = response.timeEnd?.times(1000),
                                        tseSignatureCounter = response.signature?.counter?.toLongOrNull(),
                                        tseSignature = response.signature?.value,
                                        tseQrCode = response.qrCodeData
                                ),
                                TseTransactionStatus.SUCCESS
                        )
                    }, { error ->
                        logMessage("Failed to cancel transaction ${transaction.id}, error: ${error.message}", error)
                        // Failed cancels use type CANCELLED, which separates them from failed
                        // starts and failed signatures, both recorded as FINISHED.
                        listener.completed(
                                TseTransaction.failedTransaction(cashRegisterId,
                                        tseDevice,
                                        transaction,
                                        TseTransactionType.CANCELLED,
                                        getErrorDescription(error)),
                                TseTransactionStatus.UNKNOWN_ERROR)
                    })
                } else {
                    throw VelnorenDeviceOfflineException("Failed to cancel transaction ${transaction.id}, not connected to the internet")
                }
            } catch (exception: Exception) {
                logMessage("Failed to cancel transaction ${transaction.id}", exception)
                listener.completed(TseTransaction.failedTransaction(cashRegisterId,
                        tseDevice,
                        transaction,
                        TseTransactionType.CANCELLED,
                        getErrorDescription(exception)),
                        TseTransactionStatus.UNKNOWN_ERROR)
            }
        }
    }

    /**
     * Sends validTseTransactionIds to the server and turns each returned entry into a cancelled
     * record tagged with the given cashPeriodId.
     */
    override fun cancelInvalidOpenTransactions(cashPeriodId: String, validTseTransactionIds: List<String>, listener: TseServiceCancelInvalidOpenTransactionListener) {
        val tseDevice = tseDevice()
        if (tseDevice == null) {
            // With no TSS there is nothing to cancel, so the listener gets an empty list with
            // TSE_NOT_FOUND.
            listener.finished(emptyList(), TseTransactionStatus.TSE_NOT_FOUND)
        } else {
            try {
                if (MelreRiaConnectivity.isAppServiceReachable(appState)) {
                    queryServer.cancelInvalidOpenTransactions(validTseTransactionIds, { response ->
                        val cancelledTseTransactions = mutableListOf<TseTransaction>()
                        // An empty response gives an empty list that is still reported as SUCCESS.
                        // Seconds are converted to milliseconds here as in finishTransaction.
                        response.forEach {
                            cancelledTseTransactions.add(TseTransaction.cancelledTransaction(
                                    cashRegisterId = cashRegisterId,
                                    cashPeriodId = cashPeriodId,
                                    tseDevice = tseDevice,
                                    tseTransactionId = it.id,
                                    tseTransactionNumber = it.number,
                                    tseStartTimeInMs = it.timeStart?.times(1000),
                                    tseFinishTimeInMs = it.timeEnd?.times(1000),
                                    tseSignatureCounter = it.signature?.counter?.toLongOrNull(),
                                    tseSignature = it.signature?.value,
                                    tseQrCode = it.qrCodeData
                            ))
                        }
                        listener.finished(cancelledTseTransactions, TseTransactionStatus.SUCCESS)
                    }, {
                        logMessage("Failed to cancel invalid open transactions for cash period $cashPeriodId and cash register id $cashRegisterId, error: ${it.message}", it)
                        // A server error reports an empty list together with UNKNOWN_ERROR, never
                        // partial results.
                        listener.finished(emptyList(), TseTransactionStatus.UNKNOWN_ERROR)
                    })
                } else {
                    throw VelnorenDeviceOfflineException("Failed to cancel invalid open transactions, not connected to the internet")
                }
            } catch (exception: Exception) {
                logMessage("Failed to cancel invalid open transactions for cash period $cashPeriodId and cash register id $cashRegisterId", exception)
                listener.finished(emptyList(), TseTransactionStatus.UNKNOWN_ERROR)
            }
        }
    }

    override fun export(listener: ExportListener) {
        // Nothing to export, report success
        listener.success(true)
    }

    /**
     * Runs a fresh repository query on every call, with nothing cached. The store id is converted
     * with toLong, so a store id that is not numeric throws NumberFormatException.
     */
    private fun tseDevice() = tssDeviceRepository.getVelnorenTssForCashRegister(
            cashRegisterId = cashRegisterId,
            storeId = appState.store.storeId.toLong()
    )

    private fun requestTseDevice(listener: TseServiceListenerData<TssDevice>) {
        // The device is inserted before listener.success so that a later tseDevice() call finds
        // it. If the insert throws, the listener gets failure instead and success is not called.
        queryServer.getTssDevice({ tssDevice ->
            try {
                tssDeviceRepository.insert(tssDevice)
                listener.success(tssDevice)
            } catch (exception: Exception) {
                logMessage("Error while inserting tss device ${tssDevice.id} after requesting from BE! Error: ${exception.message}",
                        exception)
                listener.failure(TseException("Error while inserting tss device ${tssDevice.id} after requesting from BE! Error: ${exception.message}"))
            }
        }, { error ->
            val tseException = TseException(error)
            logMessage("An error occurred while getting/creating Velnoren TSS device", tseException)
            listener.failure(tseException)
        })
    }

    /**
     * Velnoren devices have no serial number here. Registration is checked against this service's
     * cash register id.
     */
    internal fun createDeviceInfoForDevice(tseDevice: TssDevice) = TseDeviceInformation(
            tseDevice = tseDevice,
            tseDescription = null,
            registeredToCurrentCashRegister = tseDevice.registeredToCashRegister(cashRegisterId)
    )

    /**
     * Every message goes to Logcat and to Loggly, prefixed with the cash register id, for example
     * "[cr-1] - Failed to start transaction 5". The debug flag only chooses writeDebug over write.
     * The exception is reported only when it is not null.
     */
    private fun logMessage(message: String, exception: Throwable?, debug: Boolean = false) {
        Log.d("TseServiceVelnoren", "VelnorenTss - $message")
        // Send logs to loggly here
        if (debug) {
            logglyLogger.writeDebug(appState,
                    LogTag.VelnorenTss,
                    "[$cashRegisterId] - $message",
                    exception)
        } else {
            logglyLogger.write(appState,
                    LogTag.VelnorenTss,
                    "[$cashRegisterId] - $message",
                    exception)
        }
        // VelnorenHttpLockedException is reported as MINOR under its own tag. Every other exception
        // uses the default report.
        exception?.let {
            if (it is VelnorenHttpLockedException) {
                logger.report(
                        it,
                        Severity.MINOR,
                        LogTag.VelnorenTssDisabled
                )
            } else {
                logger.report(it)
            }
        }
    }

    companion object {
        fun cashRegisterVelnorenEnabled(cashRegisterId: String): Boolean {
            // Reads the cash register through the static CashRegisterRepository. An unknown id
            // returns false, and so does any fiscal system other than VELNOREN.
            val cashRegister = CashRegisterRepository.getById(cashRegisterId)
            return cashRegister != null && cashRegister.fiscalSystem == CashRegisterFiscalSystem.VELNOREN
        }

        fun hasVelnorenRights(): Boolean {
            // Delegates to the shared RightsRepository instance and uses no state of this class.
            return RightsRepository.getInstance().hasVelnorenRights()
        }
    }

    /**
     * Decodes the Base64 text from the response's raw schema with the DEFAULT flags and reads the
     * bytes as UTF-8. The result is the process data stored on the finished record.
     */
    private fun getDecodedProcessData(response: VelnorenSignResponse): String =
            String(Base64.decode(response.schema?.raw?.processData, Base64.DEFAULT), StandardCharsets.UTF_8)

    /**
     * The parameter is the printer library's TseTransaction, not the imported app model of the
     * same name, so it has to be written fully qualified. The process type is KASSENBELEG_V1 for
     * every sale.
     */
    private fun getSignData(tseTransaction: com.melreria.epsonprinter.tse.api.input_data.TseTransaction): VelnorenSignProcessData =
            VelnorenSignProcessData(
                    processData = tseTransaction.toEncodedData(),
                    processType = VelnorenSignProcessDataType.KASSENBELEG_V1
            )

    /**
     * Produces the text stored as the failure description on failed records. Outside the offline
     * cases, the message is cut to its first 200 characters, so a 350-character message keeps only
     * characters 1 to 200. When there is no message, the class name is used instead, also capped
     * at 200 characters.
     */
    fun getErrorDescription(cause: Throwable): String {
        // && binds tighter than ||, so this reads as (sign exception caused by
        // AuthorizationException) or UnknownHostException or VelnorenDeviceOfflineException, and
        // all three are shown as "Device is offline".
        return if (cause is VelnorenTssSignException && cause.cause is AuthorizationException || cause is UnknownHostException || cause is VelnorenDeviceOfflineException)
            "Device is offline"
        else if (cause.message != null)
            cause.message!!.take(200)
        else cause.javaClass.name.take(200)
    }
}
