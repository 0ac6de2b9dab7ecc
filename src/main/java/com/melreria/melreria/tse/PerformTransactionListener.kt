/*
 * Handles the outcome of signing a Transaction at the TSE. On success it copies the
 * finish-transaction response and device data into the Transaction and reports SUCCESS. On error
 * it picks the first matching, untried ExceptionToRecover entry and runs one recovery step:
 * unblocking, changing the PUK, registering the client, setting up the printer, or logging in
 * again. When that step succeeds it calls epson.performTransaction again with the same recovery
 * list, so entries already marked stay marked across retries. An error with no untried match is
 * mapped to a TseTransactionStatus after the module id, error description and encoded process data
 * are stored on the Transaction.
 */
package com.melreria.melreria.tse

import com.melreria.epsonprinter.api.PrinterService
import com.melreria.epsonprinter.tse.ResponseCode
import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.epsonprinter.tse.api.input_data.TseTransaction
import com.melreria.epsonprinter.tse.api.listener.DataListener
import com.melreria.epsonprinter.tse.api.listener.SuccessListener
import com.melreria.epsonprinter.tse.api.output_data.FinishTransactionResponse
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.notification_center.LocalNotifications
import com.melreria.melreria.notification_center.NotificationCenter
import com.melreria.melreria.transaction.model.data.transaction.Transaction
import com.melreria.melreria.tse.listener.TseServiceListener
import com.melreria.melreria.tse.listener.TseServiceTransactionListener
import com.melreria.melreria.tse.model.data.TssDevice
import com.melreria.melreria.tse.model.data.TssTransactionProcessType
import com.melreria.melreria.tse.status.TseTransactionStatus
import com.melreria.melreria.tse.util.ExceptionToRecover
import com.melreria.melreria.tse.util.authBlocked
import com.melreria.melreria.tse.util.certExpired
import com.melreria.melreria.tse.util.noSignaturesRemaining
import com.melreria.melreria.tse.util.noTseFound

internal class PerformTransactionListener(
    private val epson: TseServiceEpson,
    private val transaction: Transaction,
    private val recovery: List<ExceptionToRecover>,
    private val tseDevice: TssDevice,
    private val tseTransaction: TseTransaction,
    private val listener: TseServiceTransactionListener
) : DataListener<FinishTransactionResponse> {
    override fun error(e: TseException) {
        epson.logMessage(
            LogTag.TseSignTransaction,
            "Failed to perform transaction ${transaction.id}",
            e
        )
        // Every branch of the when yields Unit, which is not null. The run block after ?:
        // therefore only executes when no untried entry matches the response code.
        recovery.firstOrNull { it.responseCode == e.responseCode && !it.attemptedToRecover }?.let { er ->
            er.attemptedToRecover = true
            when (er.responseCode) {
                // Unblocks the client and retries. If unblocking fails, the transaction finishes
                // as INCORRECT_CREDENTIALS, with that unblock exception's description stored.
                ResponseCode.TSE_BLOCKED -> {
                    epson.unblockClient(
                        LogTag.TseSignTransaction,
                        tseDevice,
                        object : SuccessListener {
                            override fun error(ex: TseException) {
                                transaction.tssModuleId = tseDevice.id
                                transaction.tssErrorDescription = epson.getErrorDescription(ex)
                                transaction.tssProcessData = tseTransaction.toEncodedData()
                                listener.finished(transaction, TseTransactionStatus.INCORRECT_CREDENTIALS)
                            }

                            override fun success() {
                                // The TSE_BLOCKED entry is now marked. A second blocked error on
                                // this retry skips recovery and goes to the fallback
                                // classification.
                                epson.performTransaction(transaction, tseTransaction, tseDevice, listener, recovery)
                            }

                        }
                    )
                }
                // Changes the PUK and retries. A failed change finishes the transaction as
                // UNKNOWN_ERROR rather than a credentials status.
                ResponseCode.PUK_CHANGE_REQUIRED -> {
                    epson.changePuk(LogTag.TseSignTransaction, tseDevice,
                        object : SuccessListener {
                            override fun error(ex: TseException) {
                                transaction.tssModuleId = tseDevice.id
                                transaction.tssErrorDescription = epson.getErrorDescription(ex)
                                transaction.tssProcessData = tseTransaction.toEncodedData()
                                listener.finished(transaction, TseTransactionStatus.UNKNOWN_ERROR)
                            }

                            override fun success() {
                                epson.performTransaction(transaction, tseTransaction, tseDevice, listener, recovery)
                            }

                        }
                    )
                }
                ResponseCode.CLIENT_NOT_REGISTERED -> {
                    // The TSE doesn't resolve the issued ClientId. Therefore, the ClientId is needing
                    // to register to that TSE explicitly.
                    PrinterService.get().fiscal().registerClient(
                        epson.clientId, tseDevice.adminPin, tseDevice.secret,
                        object : SuccessListener {
                            // The registration failure is logged and then reported as
                            // UNKNOWN_CLIENT. The stored description comes from ex, not from the
                            // original error e.
                            override fun error(ex: TseException) {
                                epson.logMessage(
                                    LogTag.TseSignTransaction,
                                    "Failure registering client ${epson.clientId}",
                                    ex
                                )
                                transaction.tssModuleId = tseDevice.id
                                transaction.tssErrorDescription = epson.getErrorDescription(ex)
                                transaction.tssProcessData = tseTransaction.toEncodedData()
                                listener.finished(transaction, TseTransactionStatus.UNKNOWN_CLIENT)
                            }

                            override fun success() {
                                epson.performTransaction(transaction, tseTransaction, tseDevice, listener, recovery)
                            }
                        })
                }
                ResponseCode.TSE_SETUP_FOR_PRINTER_REQUIRED -> {
                    // The TSE has to be set up for this printer before the transaction can be retried.
                    PrinterService.get().fiscal()
                        .setupPrinter(
                            tseDevice.adminPin, tseDevice.secret,
                            object : SuccessListener {
                                // The failed setup is logged and reported as
                                // NEW_PRINTER_FAILED_SET_UP, with its own exception's description
                                // stored.
                                override fun error(ex: TseException) {
                                    epson.logMessage(
                                        LogTag.TseSignTransaction,
                                        "Failure setting up printer ${epson.clientId}",
                                        ex
                                    )
                                    transaction.tssModuleId = tseDevice.id
                                    transaction.tssErrorDescription = epson.getErrorDescription(ex)
                                    transaction.tssProcessData = tseTransaction.toEncodedData()
                                    listener.finished(
                                        transaction,
                                        TseTransactionStatus.NEW_PRINTER_FAILED_SET_UP
                                    )
                                }

                                override fun success() {
                                    epson.performTransaction(transaction, tseTransaction, tseDevice, listener, recovery)
                                }
                            }
                        )
                }
                ResponseCode.AUTHENTICATED_TIME_ADMIN_REQUIRED -> {
                    // The login gets its own recovery list built only from
                    // TSE_SETUP_FOR_PRINTER_REQUIRED. That list is separate from this
                    // transaction's list, so the login can try a printer setup once by itself.
                    epson.logMessage(LogTag.TseSignTransaction, "Logging in as Client - ${epson.clientId}", null, true)
                    /* Client isn't logged in at the TSE.
                   => Log in the client once more and retry.
                */
                    epson.logInClient(
                        LogTag.TseSignTransaction,
                        tseDevice,
                        object : TseServiceListener {
                            override fun success() {
                                epson.performTransaction(transaction, tseTransaction, tseDevice, listener, recovery)
                            }

                            // A failed re-login is reported as INCORRECT_CREDENTIALS, whatever the
                            // login exception's code was.
                            override fun failure(ex: TseException) {
                                transaction.tssModuleId = tseDevice.id
                                transaction.tssErrorDescription = epson.getErrorDescription(ex)
                                transaction.tssProcessData = tseTransaction.toEncodedData()
                                listener.finished(transaction, TseTransactionStatus.INCORRECT_CREDENTIALS)
                            }
                        },
                        ExceptionToRecover.listOf(listOf(ResponseCode.TSE_SETUP_FOR_PRINTER_REQUIRED))
                    )
                }
                else -> {}
            }
        } ?: run {
            // The checks run in a fixed order: certExpired, then authBlocked,
            // noSignaturesRemaining and noTseFound. An error matching several takes the first, so
            // an expired certificate that is also auth-blocked finishes as CERTIFICATE_EXPIRED.
            if (e.certExpired()) {
                transaction.tssModuleId = tseDevice.id
                transaction.tssErrorDescription = epson.getErrorDescription(e)
                transaction.tssProcessData = tseTransaction.toEncodedData()
                listener.finished(transaction, TseTransactionStatus.CERTIFICATE_EXPIRED)
            } else {
                transaction.tssModuleId = tseDevice.id
                transaction.tssErrorDescription = epson.getErrorDescription(e)
                transaction.tssProcessData = tseTransaction.toEncodedData()
                if (e.authBlocked()) {
                    listener.finished(transaction, TseTransactionStatus.INCORRECT_CREDENTIALS)
                } else if (e.noSignaturesRemaining()) {
                    // Before reporting, it posts a local notification naming the device's serial
                    // number, built from the current app state.
                    NotificationCenter.instance.postNotification(
                        LocalNotifications.tseSignaturesExpired(epson.appState, tseDevice.serialNumber)
                    )
                    listener.finished(transaction, TseTransactionStatus.NO_SIGNATURES_REMAINING)
                } else {
                    if (e.noTseFound()) {
                        // Marks the TSE as not in use through tseData before reporting
                        // TSE_NOT_FOUND.
                        epson.tseData.setTseNotInUse()
                        listener.finished(transaction, TseTransactionStatus.TSE_NOT_FOUND)
                    } else {
                        // Any error left unclassified, including a marked code met again, ends
                        // here as UNKNOWN_ERROR.
                        listener.finished(transaction, TseTransactionStatus.UNKNOWN_ERROR)
                    }
                }
            }
        }
    }

    /**
     * Start and end times become epoch milliseconds through toInstant, so an end time one second
     * after the epoch is stored as 1000. The transaction number and signature counter are widened
     * to Long.
     */
    override fun success(ftr: FinishTransactionResponse) {
        // Data that gets stored as part of the Transaction
        epson.logMessage(LogTag.TseSignTransaction, "Successfully signed transaction ${transaction.id}", null, true)
        // Clears the notification with id TseSignaturesExpired after any successful signing.
        NotificationCenter.instance.removeNotification("TseSignaturesExpired")
        transaction.tssStartTransactionLogTime = ftr.startTime.toInstant().toEpochMilli()
        transaction.tssFinishTransactionLogTime = ftr.endTime.toInstant().toEpochMilli()
        transaction.tssTransactionNumber = ftr.transactionNumber.toLong()
        transaction.tssFinishTransactionSignature = ftr.signature
        // The process type is always BELEG on this path, whatever the TseTransaction contained.
        transaction.tssFinishTransactionProcessType = TssTransactionProcessType.BELEG
        transaction.tssFinishTransactionSignatureCounter = ftr.signatureCounter.toLong()
        transaction.tssModuleId = tseDevice.id
        transaction.tssProcessDataEncoding = tseDevice.processDataEncoding
        transaction.tssQrCode = ftr.qrCode
        // Encoded process data is stored here and on every error path, so both signed and failed
        // transactions carry it.
        transaction.tssProcessData = tseTransaction.toEncodedData()
        transaction.tssLogTimeFormat = tseDevice.logTimeFormat
        transaction.tssSignatureAlgorithm = tseDevice.signatureAlgorithm
        transaction.tssPublicKey = tseDevice.publicKey
        listener.finished(transaction, TseTransactionStatus.SUCCESS)
    }
}
