/*
 * Adapts an Epson signing device, reached through EpsonServiceCommands, to the TseServiceProvider
 * interface used by the rest of the app. Most operations first resolve the device through
 * getTseDevice and check its availability. They then turn the app's Transaction into a
 * TseTransaction, run the device command, and report back a TseTransaction record plus a
 * TseTransactionStatus. State shared across calls lives outside the class: the TseChangeWrapper
 * flags, and the "InstallTse" and "TseSignaturesExpired" entries in NotificationCenter. A start
 * call returns a number as a string, which the finish and cancel calls later parse back with
 * toInt.
 */
package com.melreria.melreria.tse.tse_service.epson_service

import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.epsonprinter.tse.api.listener.DataListener
import com.melreria.epsonprinter.tse.api.listener.ExportListener
import com.melreria.epsonprinter.tse.api.listener.SuccessListener
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.config.PrinterConfig
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.transaction.model.data.transaction.Transaction
import com.melreria.melreria.tse.listener.TseServiceCancelInvalidOpenTransactionListener
import com.melreria.melreria.tse.listener.TseServiceListener
import com.melreria.melreria.tse.listener.TseServiceListenerData
import com.melreria.melreria.tse.listener.TseServiceSetupListener
import com.melreria.melreria.tse.listener.TseServiceSetupStatusListener
import com.melreria.melreria.tse.model.data.TseDeviceInformation
import com.melreria.melreria.tse.model.data.TssDevice
import com.melreria.melreria.tse.model.data.epson.EpsonInfoAndDeviceResult
import com.melreria.melreria.tse.model.registeredToCashRegister
import com.melreria.melreria.tse.status.TseTransactionStatus
import com.melreria.melreria.tse.tse_service.TseCompleteTransactionListener
import com.melreria.melreria.tse.tse_service.TseServiceProvider
import com.melreria.melreria.tse.tse_service.TseSetupStatus
import com.melreria.melreria.tse.tse_service.TseStartTransactionListener
import com.melreria.melreria.tse.util.TransactionToTseTransaction
import com.melreria.melreria.tse.util.TseChangeWrapper
import com.melreria.melreria.tse.util.TseData
import com.melreria.melreria.tse_transaction.model.TseTransaction
import com.melreria.melreria.tse_transaction.model.TseTransactionType
import com.melreria.melreria.util.DispatchProvider
import com.melreria.melreria.notification_center.LocalNotifications
import com.melreria.melreria.notification_center.NotificationCenter
import com.melreria.epsonprinter.api.service.CommandException
import com.melreria.epsonprinter.tse.api.output_data.FinishTransactionResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The default epsonServiceCommands, and the EpsonServicePersistence it owns, are built from the
 * constructor's cashRegisterId value. Reassigning the cashRegisterId property later changes what
 * this class passes to registeredToCashRegister and TseTransaction, but not what those
 * collaborators were given.
 */
class TseServiceEpson(private val tseData: TseData,
                      private var cashRegisterId: String,
                      logging: Logging,
                      private val appState: ApplicationState,
                      printer: PrinterConfig,
                      private val epsonServiceCommands: EpsonServiceCommands = EpsonServiceCommands(
                              appState = appState,
                              printer = printer,
                              persistence = EpsonServicePersistence(appState, logging, cashRegisterId, tseData),
                              logging = logging,
                              cashRegisterId = cashRegisterId,
                      )) : TseServiceProvider {
    init {
        // Runs once per instance, at construction, before any listener-based call can be made on
        // this object.
        epsonServiceCommands.verifySetup()
    }

    /**
     * Reports device info only on success, and null on every failure. The status is
     * NO_TSE_CONNECTED in exactly one case and EPSON_NEEDS_FIRMWARE_CHECK in every other case,
     * success included.
     */
    override fun setUpStatus(listener: TseServiceSetupStatusListener) {
        epsonServiceCommands.getInfoAndSaveToDb(object : TseServiceListenerData<EpsonInfoAndDeviceResult> {
            override fun failure(exception: TseException?) {
                // The safe call makes a null exception compare unequal to UNKNOWN, so null falls
                // through to the firmware-check branch. Example: UNKNOWN with message
                // "OTHER_ERROR_NO_STORAGE_FOUND" gives NO_TSE_CONNECTED, while UNKNOWN with any
                // other message gives EPSON_NEEDS_FIRMWARE_CHECK. Once the left side is true, the
                // smart cast makes exception non-null for the message check.
                if (exception?.commandException == CommandException.UNKNOWN && exception.message == "OTHER_ERROR_NO_STORAGE_FOUND") {
                    listener.finished(null, TseSetupStatus.NO_TSE_CONNECTED)
                } else {
                    listener.finished(null, TseSetupStatus.EPSON_NEEDS_FIRMWARE_CHECK)
                }
            }

            override fun success(response: EpsonInfoAndDeviceResult) {
                listener.finished(createTseDeviceInformation(response.tseDevice, response.tseInformation.tseDescription), TseSetupStatus.EPSON_NEEDS_FIRMWARE_CHECK)
            }
        })
    }

    /**
     * Reads device info, then takes one of three paths. If the device is initialised with exactly
     * one registered client, it calls registerClient. If it is initialised with any other client
     * count, it succeeds at once. If it is not initialised, it runs the full setupForRegistration
     * command. Every successful path removes the "InstallTse" notification before calling
     * listener.success.
     */
    override fun setupForRegistration(listener: TseServiceSetupListener) {
        epsonServiceCommands.getInfoAndSaveToDb(object : TseServiceListenerData<EpsonInfoAndDeviceResult> {
            override fun failure(exception: TseException?) {
                // The !! means a null exception here throws a NullPointerException inside the
                // callback instead of reaching listener.failure.
                listener.failure(exception!!.toSetUpFailureException())
            }

            override fun success(response: EpsonInfoAndDeviceResult) {
                if (response.tseInformation.initialised()) {
                    // Only a count of exactly 1 triggers registerClient. For example, 0 or 2
                    // registered clients skip straight to the success branch below.
                    if (response.tseInformation.registeredClients == 1) {
                        epsonServiceCommands.registerClient(response.tseDevice, object : SuccessListener {
                            override fun error(exception: TseException) {
                                listener.failure(exception.toSetUpFailureException())
                            }

                            override fun success() {
                                NotificationCenter.getInstance().removeNotification("InstallTse")
                                // The registration flag is computed from response.tseDevice, which
                                // was read before registerClient ran, not from a fresh device
                                // read.
                                listener.success(TseDeviceInformation(response.tseDevice, response.tseInformation.tseDescription, response.tseDevice.registeredToCashRegister(cashRegisterId)))
                            }

                        })
                    } else {
                        NotificationCenter.getInstance().removeNotification("InstallTse")
                        listener.success(TseDeviceInformation(response.tseDevice, response.tseInformation.tseDescription, response.tseDevice.registeredToCashRegister(cashRegisterId)))
                    }
                } else {
                    // An uninitialised device goes through the commands' setupForRegistration. Its
                    // success is reported with the same TseDeviceInformation construction as the
                    // two other branches.
                    epsonServiceCommands.setupForRegistration(response.tseDevice, object : SuccessListener {
                        override fun error(exception: TseException) {
                            listener.failure(exception.toSetUpFailureException())
                        }

                        override fun success() {
                            NotificationCenter.getInstance().removeNotification("InstallTse")
                            listener.success(TseDeviceInformation(response.tseDevice, response.tseInformation.tseDescription, response.tseDevice.registeredToCashRegister(cashRegisterId)))
                        }
                    })
                }
            }
        })
    }

    override fun tseRegisteredToCashRegister(): Boolean {
        // Pure delegation; the answer comes entirely from EpsonServiceCommands.
        return epsonServiceCommands.tseRegisteredToCashRegister()
    }

    /**
     * Runs the pending change notification first, then looks up the device. Only AVAILABLE leads
     * to an actual export. Every other availability ends in listener.error with a localized
     * message, and the export command is not called.
     */
    override fun export(listener: ExportListener) {
        // notifiedAtExport is called right after notifying, so this block fires only while
        // notifyTseChangeAtExport still reports true.
        if (TseChangeWrapper.notifyTseChangeAtExport()) {
            TseChangeWrapper.notifyTseHasChanged(appState)
            TseChangeWrapper.notifiedAtExport()
        }

        epsonServiceCommands.getTseDevice(logTag = LogTag.TseExport) { tseDeviceStatus ->
            when (tseDeviceStatus.availability) {
                TseDeviceAvailability.TSE_NOT_IN_USE -> {
                    listener.error(TseException(appState.getString(R.string.tse_error_no_connection)))
                }

                TseDeviceAvailability.IN_USE_BUT_BT_NOT_AVAILABLE -> {
                    listener.error(TseException(appState.getString(R.string.tse_configured_not_reachable)))
                }

                TseDeviceAvailability.AVAILABLE_BUT_ERROR -> {
                    listener.error(TseException(appState.getString(R.string.tse_available_but_error)))
                }

                // The !! relies on getTseDevice supplying a non-null tseDevice whenever
                // availability is AVAILABLE.
                TseDeviceAvailability.AVAILABLE -> epsonServiceCommands.export(tseDevice = tseDeviceStatus.tseDevice!!, listener = listener)
                TseDeviceAvailability.NOT_REGISTERED -> {
                    listener.error(TseException(appState.getString(R.string.tse_error_not_setup)))
                }
            }
        }
    }

    /**
     * Fire-and-forget: the caller gets no listener. Every availability other than AVAILABLE does
     * nothing, and the success and failure of the login command are both discarded.
     */
    override fun logInClient() {
        // A new CoroutineScope is created on the IO dispatcher for each call. Nothing here keeps a
        // handle to it, so the launched work cannot be cancelled from this class.
        CoroutineScope(DispatchProvider.io()).launch {
            epsonServiceCommands.getTseDevice(LogTag.TseClientAuth) { tseDeviceStatus ->
                when (tseDeviceStatus.availability) {
                    TseDeviceAvailability.TSE_NOT_IN_USE -> {
                    }

                    TseDeviceAvailability.IN_USE_BUT_BT_NOT_AVAILABLE -> {
                    }

                    TseDeviceAvailability.AVAILABLE_BUT_ERROR -> {
                    }

                    TseDeviceAvailability.AVAILABLE -> {
                        // Same !! assumption as in export: AVAILABLE implies a device is present.
                        epsonServiceCommands.logInClient(tseDevice = tseDeviceStatus.tseDevice!!, listener = object : TseServiceListener {
                            override fun success() {
                            }

                            override fun failure(exception: TseException?) {
                            }
                        })
                    }

                    TseDeviceAvailability.NOT_REGISTERED -> {

                    }
                }
            }
        }
    }

    /**
     * Unlike the other operations, this one skips the availability lookup. It only adapts
     * SuccessListener's error/success to TseServiceListener's failure/success.
     */
    override fun logOutClient(listener: TseServiceListener) {
        epsonServiceCommands.logOutClient(object : SuccessListener {
            override fun error(exception: TseException) {
                listener.failure(exception)
            }

            override fun success() {
                listener.success()
            }
        })
    }

    /**
     * Fails fast with a noTseDeviceAvailable record when the device is not AVAILABLE. Otherwise it
     * may raise the change notification and converts the transaction with the cancel flag false.
     * It then asks the device to start, and on success hands back the device's transaction number
     * as a string.
     */
    override fun startTransaction(transaction: Transaction, listener: TseStartTransactionListener) {
        epsonServiceCommands.getTseDevice(LogTag.TseSignTransaction) { tseDeviceStatus ->
            if (tseDeviceStatus.availability != TseDeviceAvailability.AVAILABLE) {
                // The failure record carries the actual availability value and the possibly null
                // device, and uses TseTransactionType.FINISHED like every other failure record in
                // this class.
                listener.failedToStartTransaction(TseTransaction.noTseDeviceAvailable(cashRegisterId, tseDeviceStatus.tseDevice, transaction, TseTransactionType.FINISHED, tseDeviceStatus.availability))
                return@getTseDevice
            }
            val serialNumber = tseDeviceStatus.tseDevice!!.serialNumber
            // transactionAttempted is keyed by serial number. When it returns true, the user is
            // told the device has changed before the transaction proceeds.
            if (TseChangeWrapper.transactionAttempted(serialNumber)) {
                TseChangeWrapper.notifyTseHasChanged(appState)
            }
            val tseTransaction = TransactionToTseTransaction.toTseTransaction(transaction, false)
            epsonServiceCommands.startTransaction(tseTransaction, tseDeviceStatus.tseDevice, object : DataListener<Int> {
                override fun success(response: Int) {
                    NotificationCenter.getInstance().removeNotification("TseSignaturesExpired")
                    // The Int from the device becomes the caller's opaque id, for example 42
                    // becomes "42". finishTransaction and cancelTransaction turn it back into 42
                    // with toInt.
                    listener.startedTransaction(response.toString())
                }

                override fun error(exception: TseException) {
                    // Mutates the caller's Transaction so the failure can be stored with the
                    // module id, error text and encoded process data. This stamping is skipped
                    // when certExpired is true, whereas the finish and cancel error paths always
                    // stamp.
                    if (!exception.certExpired()) {
                        transaction.tssModuleId = tseDeviceStatus.tseDevice!!.id
                        transaction.tssErrorDescription = exception.tseErrorDescription()
                        transaction.tssProcessData = tseTransaction.toEncodedData()
                    }
                    // Posts the signatures-expired notification keyed by serial number. A later
                    // successful start, finish or cancel removes it again.
                    if (exception.noSignaturesRemaining()) {
                        NotificationCenter.getInstance().postNotification(LocalNotifications.tseSignaturesExpired(appState, tseDeviceStatus.tseDevice!!.serialNumber))
                    }
                    listener.failedToStartTransaction(TseTransaction.failedTransaction(cashRegisterId, tseDeviceStatus.tseDevice, transaction, TseTransactionType.FINISHED, exception.tseErrorDescription()))
                }
            })
        }
    }

    /**
     * Mirrors startTransaction's availability and change checks, but reports CANNOT_CONNECT
     * instead of a start failure. On success it builds a finished record from the device response.
     * On error it maps the exception to a status.
     */
    override fun finishTransaction(transactionNumberOrId: String, transaction: Transaction, listener: TseCompleteTransactionListener) {
        epsonServiceCommands.getTseDevice(LogTag.TseSignTransaction) { tseDeviceStatus ->
            if (tseDeviceStatus.availability != TseDeviceAvailability.AVAILABLE) {
                listener.completed(TseTransaction.noTseDeviceAvailable(
                        cashRegisterId,
                        tseDeviceStatus.tseDevice,
                        transaction,
                        TseTransactionType.FINISHED,
                        tseDeviceStatus.availability
                ), TseTransactionStatus.CANNOT_CONNECT)
                return@getTseDevice
            }
            val serialNumber = tseDeviceStatus.tseDevice!!.serialNumber
            if (TseChangeWrapper.transactionAttempted(serialNumber)) {
                TseChangeWrapper.notifyTseHasChanged(appState)
            }
            val tseTransaction = TransactionToTseTransaction.toTseTransaction(transaction, false)
            // transactionNumberOrId must be a decimal Int string such as "42". Anything else, for
            // example "abc" or a value above Int.MAX_VALUE, makes toInt throw
            // NumberFormatException inside the callback before any device command runs.
            epsonServiceCommands.finishTransaction(transactionNumberOrId.toInt(), tseTransaction, tseDeviceStatus.tseDevice, object : DataListener<FinishTransactionResponse> {
                override fun success(response: FinishTransactionResponse) {
                    NotificationCenter.getInstance().removeNotification("TseSignaturesExpired")
                    // Device fields are widened to Long, and both timestamps become epoch
                    // milliseconds via toInstant. The encoded data comes from the locally built
                    // tseTransaction, not from the response.
                    listener.completed(TseTransaction.finishedTransaction(
                            transaction.transactionId,
                            cashRegisterId,
                            transaction.cashPeriodId,
                            tseDeviceStatus.tseDevice,
                            response.uniqueId,
                            response.transactionNumber.toLong(),
                            response.startTime.toInstant().toEpochMilli(),
                            response.endTime.toInstant().toEpochMilli(),
                            response.signatureCounter.toLong(),
                            response.signature,
                            tseTransaction.toEncodedData(),
                            response.qrCode
                    ), TseTransactionStatus.SUCCESS)
                }

                override fun error(exception: TseException) {
                    // These fields are always written on a finish error, so the caller's
                    // Transaction keeps the module id, error description and encoded data for
                    // later handling.
                    transaction.tssModuleId = tseDeviceStatus.tseDevice!!.id
                    transaction.tssErrorDescription = exception.tseErrorDescription()
                    transaction.tssProcessData = tseTransaction.toEncodedData()
                    // The status comes from the exception, so different device errors can lead to
                    // different statuses rather than a single failure value.
                    val status = exception.toTseTransactionStatus()
                    if (exception.noSignaturesRemaining()) {
                        NotificationCenter.getInstance().postNotification(LocalNotifications.tseSignaturesExpired(appState, tseDeviceStatus.tseDevice!!.serialNumber))
                    }
                    listener.completed(TseTransaction.failedTransaction(cashRegisterId, tseDeviceStatus.tseDevice, transaction, TseTransactionType.FINISHED, exception.tseErrorDescription()), status)
                }
            })
        }
    }

    /**
     * Same flow as finishTransaction, with two differences: the transaction is converted with the
     * cancel flag true, and the success record is built with cancelledTransaction. That record
     * receives neither the transactionId nor the encoded process data.
     */
    override fun cancelTransaction(transactionNumberOrId: String, transaction: Transaction, listener: TseCompleteTransactionListener) {
        epsonServiceCommands.getTseDevice(LogTag.TseSignTransaction) { tseDeviceStatus ->
            if (tseDeviceStatus.availability != TseDeviceAvailability.AVAILABLE) {
                listener.completed(TseTransaction.noTseDeviceAvailable(
                        cashRegisterId,
                        tseDeviceStatus.tseDevice,
                        transaction,
                        TseTransactionType.FINISHED,
                        tseDeviceStatus.availability
                ), TseTransactionStatus.CANNOT_CONNECT)
                return@getTseDevice
            }
            val serialNumber = tseDeviceStatus.tseDevice!!.serialNumber
            if (TseChangeWrapper.transactionAttempted(serialNumber)) {
                TseChangeWrapper.notifyTseHasChanged(appState)
            }
            val tseTransaction = TransactionToTseTransaction.toTseTransaction(transaction, true)
            // The same toInt rule applies as in finishTransaction: a non-numeric id throws before
            // the cancel command runs.
            epsonServiceCommands.cancelTransaction(transactionNumberOrId.toInt(), tseTransaction, tseDeviceStatus.tseDevice, object : DataListener<FinishTransactionResponse> {
                override fun success(response: FinishTransactionResponse) {
                    NotificationCenter.getInstance().removeNotification("TseSignaturesExpired")
                    listener.completed(TseTransaction.cancelledTransaction(cashRegisterId,
                            transaction.cashPeriodId,
                            tseDeviceStatus.tseDevice,
                            response.uniqueId,
                            response.transactionNumber.toLong(),
                            response.startTime.toInstant().toEpochMilli(),
                            response.endTime.toInstant().toEpochMilli(),
                            response.signatureCounter.toLong(),
                            response.signature,
                            response.qrCode), TseTransactionStatus.SUCCESS)
                }

                override fun error(exception: TseException) {
                    transaction.tssModuleId = tseDeviceStatus.tseDevice!!.id
                    transaction.tssErrorDescription = exception.tseErrorDescription()
                    transaction.tssProcessData = tseTransaction.toEncodedData()
                    // Error handling matches finishTransaction, field stamping and the
                    // signatures-expired notification included.
                    val status = exception.toTseTransactionStatus()
                    if (exception.noSignaturesRemaining()) {
                        NotificationCenter.getInstance().postNotification(LocalNotifications.tseSignaturesExpired(appState, tseDeviceStatus.tseDevice!!.serialNumber))
                    }
                    listener.completed(TseTransaction.failedTransaction(cashRegisterId, tseDeviceStatus.tseDevice, transaction, TseTransactionType.FINISHED, exception.tseErrorDescription()), status)
                }
            })
        }
    }

    /**
     * Returns an empty list with CANNOT_CONNECT when the device is not AVAILABLE. Otherwise it
     * passes the numbers of the transactions to keep to the commands and turns each
     * FinishTransactionResponse into a cancelled record under the given cashPeriodId.
     */
    override fun cancelInvalidOpenTransactions(cashPeriodId: String, validTseTransactionIds: List<String>, listener: TseServiceCancelInvalidOpenTransactionListener) {
        epsonServiceCommands.getTseDevice(LogTag.TseSignTransaction) { tseDeviceStatus ->
            if (tseDeviceStatus.availability != TseDeviceAvailability.AVAILABLE) {
                listener.finished(emptyList<TseTransaction>(), TseTransactionStatus.CANNOT_CONNECT)
                return@getTseDevice
            }
            val serialNumber = tseDeviceStatus.tseDevice!!.serialNumber
            if (TseChangeWrapper.transactionAttempted(serialNumber)) {
                TseChangeWrapper.notifyTseHasChanged(appState)
            }
            // Every id must parse as an Int. A single id like "abc" throws NumberFormatException,
            // and no command is issued. An empty list passes an empty list of numbers.
            val validTransactionNumbers = validTseTransactionIds.map { it.toInt() }
            epsonServiceCommands.cancelInvalidOpenTransactions(validTransactionNumbers, tseDeviceStatus.tseDevice, object : DataListener<List<FinishTransactionResponse>> {
                override fun success(response: List<FinishTransactionResponse>) {
                    // An empty response leaves the "TseSignaturesExpired" notification in place.
                    // Only a response with at least one entry removes it.
                    if (response.isNotEmpty()) {
                        NotificationCenter.getInstance().removeNotification("TseSignaturesExpired")
                    }
                    // Produces one cancelled record per response entry, in response order. For
                    // example, two responses yield two records, both with SUCCESS as the single
                    // overall status.
                    listener.finished(response.map {
                        TseTransaction.cancelledTransaction(cashRegisterId = cashRegisterId,
                                cashPeriodId = cashPeriodId,
                                tseDevice = tseDeviceStatus.tseDevice,
                                tseTransactionId = it.uniqueId,
                                tseTransactionNumber = it.transactionNumber.toLong(),
                                tseStartTimeInMs = it.startTime.toInstant().toEpochMilli(),
                                tseFinishTimeInMs = it.endTime.toInstant().toEpochMilli(),
                                tseSignatureCounter = it.signatureCounter.toLong(),
                                tseSignature = it.signature,
                                tseQrCode = it.qrCode)
                    }, TseTransactionStatus.SUCCESS)
                }

                override fun error(exception: TseException) {
                    // On error no records are returned at all, even though the command worked on a
                    // list. The status is derived from the exception.
                    if (exception.noSignaturesRemaining()) {
                        NotificationCenter.getInstance().postNotification(LocalNotifications.tseSignaturesExpired(appState, tseDeviceStatus.tseDevice!!.serialNumber))
                    }
                    listener.finished(emptyList(), exception.toTseTransactionStatus())
                }
            })
        }
    }


    /**
     * Builds the same TseDeviceInformation triple that setupForRegistration constructs inline. The
     * registration flag is computed against the cashRegisterId property's current value.
     */
    private fun createTseDeviceInformation(tseDevice: TssDevice, description: String): TseDeviceInformation {
        return TseDeviceInformation(tseDevice, description, tseDevice.registeredToCashRegister(cashRegisterId))
    }
}
