/*
 * Wraps the asynchronous fiscal calls of the Epson printer library for one cash register: reading
 * TSE information into the local database, setup and client registration, PIN and PUK maintenance,
 * login and logout, transaction start, finish and cancel, and export. Results reach callers only
 * through listener callbacks, each logged before being passed on. On failure, several operations
 * hand a list of ExceptionToRecover entries to handleRecovery, which runs one corrective command
 * for the matching response code, flags that entry as attempted, and lets the operation retry with
 * the same list, so each entry is used at most once. Shared state lives in EpsonServicePersistence
 * (current serial, in-use flag) and in the mutable TssDevice, whose credentials are rewritten
 * before unblock and PUK-change calls and then stored and queued for backend sync.
 */
package com.melreria.melreria.tse.tse_service.epson_service

import android.content.Intent
import androidx.core.app.JobIntentService
import com.melreria.epsonprinter.api.PrinterService
import com.melreria.epsonprinter.tse.ResponseCode
import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.epsonprinter.tse.api.input_data.TseTransaction
import com.melreria.epsonprinter.tse.api.listener.DataListener
import com.melreria.epsonprinter.tse.api.listener.ExportListener
import com.melreria.epsonprinter.tse.api.listener.SuccessListener
import com.melreria.epsonprinter.tse.api.output_data.FinishTransactionResponse
import com.melreria.epsonprinter.tse.api.output_data.StartTransactionResponse
import com.melreria.epsonprinter.tse.api.output_data.TseInformation
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.bluetooth.BluetoothManager
import com.melreria.melreria.config.PrinterConfig
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.sync.SyncManager
import com.melreria.melreria.sync.SyncToBackendService
import com.melreria.melreria.tse.cert_expiry.TseExpirationHelper
import com.melreria.melreria.tse.listener.TseServiceListener
import com.melreria.melreria.tse.listener.TseServiceListenerData
import com.melreria.melreria.tse.model.data.TssDevice
import com.melreria.melreria.tse.model.data.epson.EpsonInfoAndDeviceResult
import com.melreria.melreria.tse.model.registeredToCashRegister
import com.melreria.melreria.tse.model.repository.TssDeviceRepository
import com.melreria.melreria.tse.signature_expiry.TseSignatureExpiryHelper
import com.melreria.melreria.tse.util.ExceptionToRecover
import com.melreria.melreria.tse.util.TseCredentials
import io.reactivex.observers.DisposableSingleObserver
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.threeten.bp.Instant

/*
* This class contains the commands that are used to interact with the Epson TSE
*/
class EpsonServiceCommands(private val appState: ApplicationState,
                           private val printer: PrinterConfig,
                           private val persistence: EpsonServicePersistence,
                           private val logging: Logging,
                           private val cashRegisterId  : String){

    /**
     * Reads the TSE information from the printer and records it in several places before
     * reporting. The order is getInfo first, then the expiry helpers, then the persistence flags,
     * then registerTseWithDb. The listener is optional: with null the side effects still happen
     * and nothing is reported. On success it receives both the printer's TseInformation and the
     * TssDevice returned by the database step. It is the shared entry point used by getTseDevice
     * and verifySetup.
     */
    fun getInfoAndSaveToDb(listener: TseServiceListenerData<EpsonInfoAndDeviceResult>?) {
        logging.log(LogTag.TseGetInfo, "Fetching info for TSE $printer", null, true)
        PrinterService.get().fiscal().getInfo(object : DataListener<TseInformation> {
            override fun success(response: TseInformation) {
                logging.log(LogTag.TseGetInfo, "Got info for TSE $printer (${response.serialNumber}) - initialised: ${response.initialised()}, getting certificate", null, true)
                // The certificate expiry and signature data are stored even when the TSE is not
                // initialised, so these helpers see every TSE that answers getInfo.
                TseExpirationHelper.saveTseExpirationData(appState, response.serialNumber, response.certificateExpirationDate())
                TseSignatureExpiryHelper.tseInfoObtained(appState, response)
                persistence.setCurrentTseSerial(response.serialNumber)
                // The in-use flag mirrors the printer's initialised state, so an uninitialised TSE
                // makes later getTseDevice calls return TSE_NOT_IN_USE without contacting the
                // printer.
                persistence.setTseInUse(response.initialised())
                // Fresh credentials from TseCredentials.newCredentials() are handed in on every
                // call; which credentials end up on the returned TssDevice is decided inside
                // registerTseWithDb.
                persistence.registerTseWithDb(response, TseCredentials.newCredentials()).subscribe(object : DisposableSingleObserver<TssDevice>() {
                    override fun onSuccess(tseDevice: TssDevice) {
                        logging.log(LogTag.TseGetInfo, "registerTseWithDb - success", null)
                        listener?.success(EpsonInfoAndDeviceResult(response, tseDevice))
                        // Disposing after delivering the single result releases the observer's
                        // subscription; a Single emits only once, so nothing further is expected.
                        dispose()
                    }
                    override fun onError(e: Throwable) {
                        val tseException = TseException.parseException(e)
                        logging
                            .log(LogTag.TseGetInfo,
                                "registerTseWithDb - Failed for TSE $printer: ${tseException.tseErrorDescription()}", e)
                        listener?.failure(tseException)
                        dispose()
                    }
                })
            }

            override fun error(exception: TseException) {
                logging
                    .log(LogTag.TseGetInfo,
                        "Failed fetching info - getInfo for TSE $printer: ${exception.tseErrorDescription()}", exception)
                // Clearing the serial on a getInfo failure keeps a previous TSE's serial from
                // being treated as current while the printer cannot be read.
                persistence.setCurrentTseSerial(null)
                listener?.failure(exception)
            }
        })
    }

    /**
     * Resolves the TSE for this register into a TseDeviceStatus, and each branch below ends in
     * exactly one status call. The checks run from cheapest to most expensive: first the persisted
     * in-use flag, then the stored device, then a Bluetooth check before any printer round trip.
     * For example, with the flag set, no stored device and Bluetooth off, the result is
     * IN_USE_BUT_BT_NOT_AVAILABLE and the printer is never contacted.
     */
    fun getTseDevice(logTag: LogTag, status: (TseDeviceStatus) -> Unit) {
        logging.log(logTag, "getTseDevice - Starting")

        // This flag is cleared by getInfoAndSaveToDb for an uninitialised TSE and by the
        // transaction methods when noTseFound is reported, so those cases end here on the next
        // call.
        if (!persistence.tseInUse()) {
            logging.log(logTag, "getTseDevice - No TSE is connected")
            status(TseDeviceStatus(null, TseDeviceAvailability.TSE_NOT_IN_USE))
            return
        }

        val tseDevice = persistence.getTseDevice()
        if (tseDevice == null) {
            // The printer is reached over Bluetooth, so without it getInfoAndSaveToDb could only
            // fail; returning early gives the caller a distinct status instead of
            // AVAILABLE_BUT_ERROR.
            if (!BluetoothManager.isBluetoothAvailable()) {
                logging.log(logTag, "getTseDevice - A printer cannot be reached")
                status(TseDeviceStatus(null, TseDeviceAvailability.IN_USE_BUT_BT_NOT_AVAILABLE))
                return
            }

            // Only reached when the flag says a TSE is in use but no device is stored, so the
            // device record is rebuilt from the printer and the database.
            getInfoAndSaveToDb(object : TseServiceListenerData<EpsonInfoAndDeviceResult> {
                override fun success(tseInfoAndDeviceResult: EpsonInfoAndDeviceResult) {
                    // Initialisation decides usability. An initialised TSE is reported with its
                    // device, and the device is flagged NOT_REGISTERED when
                    // registeredToCashRegister says it does not belong to this cashRegisterId.
                    if (tseInfoAndDeviceResult.tseInformation.initialised()) {
                        persistence.setTseInUse(true)
                        TseExpirationHelper.saveTseExpirationData(appState, tseInfoAndDeviceResult.tseInformation.serialNumber, tseInfoAndDeviceResult.tseInformation.certificateExpirationDate())

                        if (tseInfoAndDeviceResult.tseDevice.registeredToCashRegister(cashRegisterId)) {
                            status(TseDeviceStatus(tseInfoAndDeviceResult.tseDevice, TseDeviceAvailability.AVAILABLE))
                        } else {
                            logging.log(logTag, "TSE not registered", null, true)
                            status(TseDeviceStatus(tseInfoAndDeviceResult.tseDevice, TseDeviceAvailability.NOT_REGISTERED))
                        }
                    } else {
                        logging.log(logTag, "Unable to obtain the TseDevice")
                        // An uninitialised TSE also clears the in-use flag, so the next call
                        // returns TSE_NOT_IN_USE at the first check instead of asking the printer
                        // again.
                        persistence.setTseInUse(false)
                        status(TseDeviceStatus(null, TseDeviceAvailability.AVAILABLE_BUT_ERROR))
                    }
                }

                // A read or database failure leaves the in-use flag untouched, so the next call
                // retries the printer.
                override fun failure(e: TseException?) {
                    logging.log(logTag, "getTseDevice - Unable to obtain the TseDevice", e)
                    status(TseDeviceStatus(null, TseDeviceAvailability.AVAILABLE_BUT_ERROR))
                }
            })
        } else {
            logging.log(logTag, "TseDevice obtained from persistence")
            // The stored device keeps its certificate expiry as epoch milliseconds; it is
            // converted to an Instant so the same helper as the printer path can record it.
            TseExpirationHelper.saveTseExpirationData(
                appState,
                tseDevice.serialNumber,
                Instant.ofEpochMilli(tseDevice.certificateExpiryDate)
            )
            status(TseDeviceStatus(tseDevice, TseDeviceAvailability.AVAILABLE))
        }
    }

    /**
     * Fire-and-forget refresh of the stored TSE data and expiry information. It reuses
     * getInfoAndSaveToDb and has no callback of its own, so callers cannot learn whether it
     * worked.
     */
    fun verifySetup() {
        logging.log(LogTag.TseGetInfo, "verifySetup for $printer",null, true)
        getInfoAndSaveToDb(object : TseServiceListenerData<EpsonInfoAndDeviceResult> {
            override fun success(tseInfo: EpsonInfoAndDeviceResult) {
                // Expiry data is written here only for an initialised TSE.
                if (tseInfo.tseInformation.initialised()) {
                    TseExpirationHelper.saveTseExpirationData(
                        appState, tseInfo.tseInformation.serialNumber, tseInfo.tseInformation.certificateExpirationDate()
                    )
                }
            }

            override fun failure(e: TseException?) {
                // failures are ignored here
            }
        })
    }

    /**
     * First-time activation of a TSE. The chain runs: printer setup with the device's PUK and
     * PINs, which returns the log certificate; the certificate and activation time are stored on
     * the device; the device is saved and a backend sync is queued; then this register is
     * registered as a client. The caller's listener gets exactly one success or error from
     * whichever step ends the chain.
     */
    fun setupForRegistration(tseDevice: TssDevice, listener: SuccessListener) {
        logging.log(LogTag.TseSetupForRegistration, "Starting for $printer",null, true)
        PrinterService.get().fiscal().setup(tseDevice.puk, tseDevice.adminPin, tseDevice.clientPin, object : DataListener<String> {
            override fun success(cert: String) {
                logging.log(LogTag.TseSetupForRegistration, "Log cert retrieved for TSE $printer",null, true)
                // The certificate and activation time are written onto the device object before
                // updateTseInDb, so the saved record contains them.
                tseDevice.certificate = cert
                // The value is milliseconds since the epoch; naming UTC does not change that
                // number, only how the DateTime would be displayed.
                tseDevice.activatedTimestamp = DateTime.now(DateTimeZone.UTC).millis
                // The sync time is reset to 0 each time credentials or certificate data change
                // here and in the unblock and PUK methods, and a SyncToBackendService job is
                // queued alongside.
                tseDevice.setSyncTime(0)

                persistence.setTseInUse(true)
                // The in-use flag is set before the database write completes, so it is already
                // true even if this update later fails.
                persistence.updateTseInDb(tseDevice).subscribe(object : DisposableSingleObserver<TssDevice>() {
                    override fun onSuccess(updatedDevice: TssDevice) {
                        logging
                            .log(LogTag.TseSetupForRegistration, "Updated TSE in db for $printer",null, true)
                        // JobIntentService requires the same job id for every enqueue of the same
                        // service class.
                        JobIntentService.enqueueWork(appState, SyncToBackendService::class.java, SyncManager.JOB_ID_SYNC_TO_BACKEND, Intent())
                        // Client registration may recover from a blocked TSE by unblocking the
                        // client PIN or from a required PUK change, each at most once, before
                        // failing the setup.
                        registerClient(LogTag.TseSetupForRegistration, tseDevice, ExceptionToRecover.listOf(listOf(ResponseCode.TSE_BLOCKED, ResponseCode.PUK_CHANGE_REQUIRED)), object : SuccessListener {
                            override fun success() {
                                listener.success()
                                dispose()
                            }

                            override fun error(e: TseException) {
                                listener.error(e)
                                dispose()
                            }
                        })
                    }
                    // A database failure is converted into a TseException so the caller's listener
                    // sees the same error type as for printer failures.
                    override fun onError(e: Throwable) {
                        val tseException = TseException.parseException(e)
                        logging
                            .log(LogTag.TseSetupForRegistration,
                                "Failed setup - updateTseInDb for TSE $printer: ${tseException.tseErrorDescription()}", e)
                        listener.error(tseException)
                    }
                })
            }

            override fun error(e: TseException) {
                logging.log(LogTag.TseSetupForRegistration, "Failed $printer: ${e.tseErrorDescription()}", e)
                listener.error(e)
            }
        })
    }

    /**
     * Convenience overload using the setup log tag and a recovery list for TSE_BLOCKED and
     * PUK_CHANGE_REQUIRED; it only forwards success and error to the given listener.
     */
    fun registerClient(tseDevice: TssDevice, listener: SuccessListener) {
        registerClient(LogTag.TseSetupForRegistration, tseDevice, ExceptionToRecover.listOf(listOf(ResponseCode.TSE_BLOCKED, ResponseCode.PUK_CHANGE_REQUIRED)), object : SuccessListener {
            override fun success() {
                listener.success()
            }

            override fun error(e: TseException) {
                listener.error(e)
            }
        })
    }


    /**
     * Registers cashRegisterId as a client of the TSE with the admin PIN and secret. On failure it
     * asks handleRecovery to fix the reported code and, if that works, calls itself again with the
     * same recovery list. Because used entries stay flagged, a second failure with the same code
     * ends in listener.error instead of looping. For example, TSE_BLOCKED leads to unblockClient,
     * then a second registration attempt, and another TSE_BLOCKED is reported to the caller.
     */
    fun registerClient(logTag: LogTag,
                       tseDevice: TssDevice,
                       recovery: List<ExceptionToRecover>,
                       listener: SuccessListener) {
        logging.log(logTag, "Registering Client ($cashRegisterId) for $printer",null, true)
        PrinterService.get().fiscal().registerClient(cashRegisterId, tseDevice.adminPin, tseDevice.secret, object : SuccessListener {
            override fun success() {
                logging.log(logTag, "Successfully registered client!",null, true)
                // A successful registration also marks the TSE as in use for this register, which
                // tseRegisteredToCashRegister and getTseDevice read later.
                persistence.setTseInUse(true)
                listener.success()
            }

            override fun error(e: TseException) {
                logging.log(logTag, "Failed registering client: ${e.tseErrorDescription()}", e)

                // adminRecovery is false here, so a TSE_BLOCKED code unblocks the client PIN
                // rather than the admin PIN.
                handleRecovery(false,
                    e,
                    logTag,
                    tseDevice,
                    recovery,
                    object : SuccessListener {
                        override fun success() {
                            registerClient(logTag, tseDevice, recovery, listener)
                        }

                        override fun error(e: TseException) {
                            listener.error(e)
                        }
                    })
            }
        })
    }

    /**
     * Replaces the client PIN using the PUK and secret. The new PIN is stored on the device object
     * before the printer call, because the call reads it from there. On success the device is
     * written through TssDeviceRepository and a backend sync job is queued before the listener is
     * told.
     */
    fun unblockClient(logTag: LogTag, tseDevice: TssDevice, listener: SuccessListener) {
        logging.log(logTag, "unblockClient - Starting",null, true)

        tseDevice.clientPin = TseCredentials.newPin()
        tseDevice.setSyncTime(0)

        PrinterService.get().fiscal().unblockClient(
            newPin = tseDevice.clientPin,
            secret = tseDevice.secret,
            puk = tseDevice.puk,
            listener = object : SuccessListener {
                override fun success() {
                    logging.log(logTag, "unblockClient - Success", null, true)
                    TssDeviceRepository().update(tseDevice)
                    JobIntentService.enqueueWork(appState, SyncToBackendService::class.java, SyncManager.JOB_ID_SYNC_TO_BACKEND, Intent())
                    listener.success()
                }

                override fun error(e: TseException) {
                    logging.log(logTag = logTag, message = "unblockClient - Failure", exception = e)
                    listener.error(e)
                }
            })
    }

    /**
     * Same sequence as unblockClient but for the admin PIN. Here it is reached from handleRecovery
     * when adminRecovery is true, which in this class comes only from export.
     */
    fun unblockAdmin(logTag: LogTag, tseDevice: TssDevice, listener: SuccessListener) {
        logging.log(logTag, "unblockAdmin - Starting",null, true)

        tseDevice.adminPin = TseCredentials.newPin()
        tseDevice.setSyncTime(0)

        PrinterService.get().fiscal().unblockAdmin(
            newPin = tseDevice.adminPin,
            secret = tseDevice.secret,
            puk = tseDevice.puk,
            listener = object : SuccessListener {
                override fun success() {
                    logging.log(logTag, "unblockAdmin - Success", null, true)
                    TssDeviceRepository().update(tseDevice)
                    JobIntentService.enqueueWork(appState, SyncToBackendService::class.java, SyncManager.JOB_ID_SYNC_TO_BACKEND, Intent())
                    listener.success()
                }

                override fun error(e: TseException) {
                    logging.log(logTag = logTag, message = "unblockAdmin - Failure", exception = e)
                    listener.error(e)
                }
            })
    }


    /**
     * Rotates the PUK. The printer needs both the old and the new value, so the current PUK is
     * read before the field is overwritten. As with the unblock methods, the device is saved and a
     * sync job is queued only after the printer confirms.
     */
    fun changePuk(logTag: LogTag, tseDevice: TssDevice, listener: SuccessListener) {
        logging.log(logTag, "changePuk - Starting",null, true)
        val currentPuk = tseDevice.puk

        tseDevice.puk = TseCredentials.newPuk()
        tseDevice.setSyncTime(0)

        // The non-null assertion throws at this point if the device holds no PUK, before the
        // printer is contacted.
        PrinterService.get().fiscal().changePuk(
            currentPuk = currentPuk!!,
            newPuk = tseDevice.puk,
            secret = tseDevice.secret,
            listener = object : SuccessListener {
                override fun success() {
                    logging.log(logTag, "changePuk - Success", null, true)
                    TssDeviceRepository().update(tseDevice)
                    JobIntentService.enqueueWork(appState, SyncToBackendService::class.java, SyncManager.JOB_ID_SYNC_TO_BACKEND, Intent())
                    listener.success()
                }

                override fun error(e: TseException) {
                    logging.log(logTag = logTag, message = "changePuk - Failure", exception = e)
                    listener.error(e)
                }
            })
    }

    /**
     * Default login, which recovers only from TSE_SETUP_FOR_PRINTER_REQUIRED, and only once, by
     * running setupPrinter and retrying.
     */
    fun logInClient(tseDevice: TssDevice, listener: TseServiceListener) {

        logInClient(tseDevice,
            ExceptionToRecover.listOf(listOf(ResponseCode.TSE_SETUP_FOR_PRINTER_REQUIRED)),
            listener)

    }

    /**
     * Logs this register's client in with the client PIN and secret, retrying through
     * handleRecovery with the shared recovery list. Errors go to TseServiceListener.failure rather
     * than a SuccessListener error.
     */
    fun logInClient(
        tseDevice: TssDevice,
        recovery: List<ExceptionToRecover>,
        listener: TseServiceListener) {
        logging.log(LogTag.TseClientAuth, "LogIn Starting",null, true)

        PrinterService.get()
            .fiscal()
            .loginClient(cashRegisterId, tseDevice.clientPin, tseDevice.secret, object : SuccessListener {
                override fun success() {
                    logging.log(LogTag.TseClientAuth, "LogIn Success",null, true)
                    listener.success()
                }

                override fun error(e: TseException) {
                    logging.log(LogTag.TseClientAuth, "LogIn Failed", e)

                    handleRecovery(false,
                        e,
                        LogTag.TseClientAuth,
                        tseDevice,
                        recovery,
                        object : SuccessListener {
                            override fun success() {
                                // The retry reuses the same recovery list, so a recovery that does
                                // not clear the error cannot repeat indefinitely.
                                logInClient(tseDevice, recovery, listener)
                            }

                            override fun error(e: TseException) {
                                listener.failure(e)
                            }
                        })
                }
            })
    }

    /**
     * Runs the printer-side setup with the admin PIN and secret. It has no recovery of its own;
     * handleRecovery uses it for TSE_SETUP_FOR_PRINTER_REQUIRED.
     */
    fun setupPrinter(
        logTag: LogTag,
        tseDevice: TssDevice,
        listener: SuccessListener
    ) {
        logging.log(logTag, "setupPrinter - Started",null, true)

        PrinterService.get().fiscal().setupPrinter(
            tseDevice.adminPin,
            tseDevice.secret,
            object : SuccessListener {
                override fun success() {
                    logging.log(logTag, "setupPrinter - Success",null, true)
                    listener.success()
                }

                override fun error(e: TseException) {
                    logging.log(logTag, "setupPrinter - Failed", e, true)
                    listener.error(e)
                }
            })
    }

    /**
     * Logs the register's client out. It takes no device or credentials and does no recovery, so
     * any error goes straight to the listener.
     */
    fun logOutClient( listener: SuccessListener) {
        logging.log(LogTag.TseClientAuth, "LogOut Starting",null, true)

        PrinterService.get()
            .fiscal()
            .logoutClient(cashRegisterId, object : SuccessListener {
                override fun success() {
                    logging.log(LogTag.TseClientAuth, "LogOut Success",null, true)
                    listener.success()
                }

                override fun error(e: TseException) {
                    logging.log(LogTag.TseClientAuth, "LogOut Failed", e, true)
                    listener.error(e)
                }
            })
    }

    /**
     * Answers from the persisted in-use flag alone, without contacting the printer.
     */
    fun tseRegisteredToCashRegister(): Boolean {
        return persistence.tseInUse()
    }

    /**
     * Central recovery step. It looks for the first entry whose code matches the failure and has
     * not yet been attempted, flags it, and runs one corrective command. The caller's listener is
     * told whether that command worked, and the caller then retries its own operation. If no entry
     * matches, the original exception is passed on, logged separately when the certificate has
     * expired.
     */
    fun handleRecovery(adminRecovery: Boolean,
                       exceptionThatOccurred: TseException,
                       logTag: LogTag,
                       tseDevice: TssDevice,
                       recovery: List<ExceptionToRecover>,
                       listener: SuccessListener) {

        logging.log(logTag, "RECOVERY - started",null, true)

        // Worked case: startTransaction fails with TSE_BLOCKED and the five-code list. The
        // TSE_BLOCKED entry is flagged and unblockClient runs. On success startTransaction is
        // retried with the same list. If it fails with TSE_BLOCKED again, firstOrNull finds no
        // unflagged entry, the run block below executes, and the caller receives that exception.
        recovery.firstOrNull { it.responseCode == exceptionThatOccurred.responseCode && !it.attemptedToRecover }?.let {
            // The flag is set before the corrective call starts, so nested calls that share this
            // list, such as registerClient or logInClient below, cannot pick the same entry again.
            it.attemptedToRecover = true

            when(it.responseCode) {


                ResponseCode.TSE_SETUP_FOR_PRINTER_REQUIRED -> {
                    logging.log(logTag, "RECOVERY - printer needs set-up ",null, true)
                    setupPrinter(logTag,
                        tseDevice,
                        object : SuccessListener {
                            override fun success() {
                                listener.success()
                            }

                            override fun error(e: TseException) {
                                listener.error(e)
                            }
                        })
                }

                ResponseCode.TSE_BLOCKED -> {
                    // Export authenticates with the admin PIN, so its blocked state is cleared by
                    // unblocking the admin PIN; all other callers pass false and unblock the
                    // client PIN.
                    if (adminRecovery) {
                        logging.log(logTag, "RECOVERY - Admin TSE BLOCKED ",null, true)
                        unblockAdmin(LogTag.TseExport,
                            tseDevice,
                            object : SuccessListener {
                                override fun success() {
                                    listener.success()
                                }

                                override fun error(e: TseException) {
                                    listener.error(e)
                                }
                            })
                    } else {
                        logging.log(logTag, "RECOVERY - Client TSE BLOCKED ",null, true)
                        unblockClient(logTag,
                            tseDevice,
                            object : SuccessListener {
                                override fun success() {
                                    listener.success()
                                }

                                override fun error(e: TseException) {
                                    listener.error(e)
                                }
                            })
                    }
                }

                // Registration is given the same recovery list, so any recovery it triggers uses
                // up entries shared with the operation that will be retried.
                ResponseCode.CLIENT_NOT_REGISTERED -> {
                    logging.log(logTag, "RECOVERY - Client not registered",null, true)
                    registerClient(logTag,
                        tseDevice,
                        recovery,
                        object : SuccessListener {
                            override fun success() {
                                listener.success()
                            }

                            override fun error(e: TseException) {
                                listener.error(e)
                            }
                        })
                }

                ResponseCode.PUK_CHANGE_REQUIRED -> {
                    logging.log(logTag, "RECOVERY - PUK change required",null, true)
                    changePuk(logTag,
                        tseDevice,
                        object : SuccessListener {
                            override fun success() {
                                listener.success()
                            }

                            override fun error(e: TseException) {
                                listener.error(e)
                            }
                        })
                }

                // This code is answered by logging the client in again with the shared list, after
                // which the caller retries its operation.
                ResponseCode.AUTHENTICATED_TIME_ADMIN_REQUIRED -> {
                    logging.log(logTag, "RECOVERY - auth'd time admin required",null, true)
                    logInClient(tseDevice, recovery,
                        object : TseServiceListener {
                            override fun success() {
                                listener.success()
                            }

                            override fun failure(e: TseException?) {
                                // failure may deliver null, so the exception that started the
                                // recovery is reported instead to keep the listener's error
                                // non-null.
                                listener.error(e ?: exceptionThatOccurred)
                            }
                        })
                }

                else -> {}
            }
        } ?: run {
            // The expired-certificate case is only logged differently; both branches end in the
            // same error callback.
            if (exceptionThatOccurred.certExpired()) {
                logging.log(logTag, "RECOVERY - cert expired", exceptionThatOccurred)
            } else {
                logging.log(logTag, "RECOVERY - unhandled error", exceptionThatOccurred)
            }
            listener.error(exceptionThatOccurred)
        }
    }

    /**
     * Public entry for starting a transaction, with recovery for all five handled codes.
     */
    fun startTransaction(tseTransaction: TseTransaction,
                         tseDevice: TssDevice,
                         listener: DataListener<Int>) {

        startTransaction(tseTransaction,
            tseDevice,
            ExceptionToRecover.listOf(listOf(ResponseCode.TSE_BLOCKED,
                ResponseCode.PUK_CHANGE_REQUIRED,
                ResponseCode.CLIENT_NOT_REGISTERED,
                ResponseCode.AUTHENTICATED_TIME_ADMIN_REQUIRED,
                ResponseCode.TSE_SETUP_FOR_PRINTER_REQUIRED)),
            listener)
    }

    /**
     * Starts a transaction for this register and passes the printer's transactionNumber to the
     * listener. The caller keeps this number for finishTransaction or cancelTransaction. Failures
     * go through handleRecovery and the start is retried until it succeeds or no unattempted
     * matching entry is left.
     */
    internal fun startTransaction(tseTransaction: TseTransaction,
                           tseDevice: TssDevice,
                           recovery: List<ExceptionToRecover>,
                           listener: DataListener<Int>) {
        logging.log(LogTag.TseSignTransaction, "startTransaction - starting",null, true)

        PrinterService.get().fiscal().startTransaction(tseTransaction, cashRegisterId, object : DataListener<StartTransactionResponse> {
            override fun success(response: StartTransactionResponse) {

                logging.log(LogTag.TseSignTransaction, "startTransaction - success ${tseTransaction.uniqueId}",null, true)
                listener.success(response.transactionNumber)
            }

            override fun error(e: TseException) {
                logging.log(LogTag.TseSignTransaction, "startTransaction - failed ${tseTransaction.uniqueId}", e)
                handleRecovery(false, e, LogTag.TseSignTransaction, tseDevice, recovery,
                    object : SuccessListener {
                        override fun success() {
                            // The whole start is repeated after a recovery, since the failed
                            // attempt returned no transaction number.
                            startTransaction(tseTransaction, tseDevice, recovery, listener)
                        }

                        override fun error(e: TseException) {
                            // When the final error says no TSE was found, clearing the in-use flag
                            // makes getTseDevice return TSE_NOT_IN_USE and
                            // tseRegisteredToCashRegister return false until something sets the
                            // flag again.
                            if (e.noTseFound()) {
                                persistence.setTseInUse(false)
                            }
                            listener.error(e)
                        }
                    })
            }

        }

        )
    }

    /**
     * Public entry for finishing a transaction, with the same five recovery codes as the start.
     */
    fun finishTransaction(transactionNumber: Int,
                          tseTransaction: TseTransaction,
                          tseDevice: TssDevice,
                          listener: DataListener<FinishTransactionResponse>) {

        finishTransaction(transactionNumber,
            tseTransaction,
            tseDevice,
            ExceptionToRecover.listOf(listOf(ResponseCode.TSE_BLOCKED,
                ResponseCode.PUK_CHANGE_REQUIRED,
                ResponseCode.CLIENT_NOT_REGISTERED,
                ResponseCode.AUTHENTICATED_TIME_ADMIN_REQUIRED,
                ResponseCode.TSE_SETUP_FOR_PRINTER_REQUIRED)),
            listener)
    }

    internal fun finishTransaction(transactionNumber: Int,
                           tseTransaction: TseTransaction,
                           tseDevice: TssDevice,
                           recovery: List<ExceptionToRecover>,
                           listener: DataListener<FinishTransactionResponse>) {

        logging.log(LogTag.TseSignTransaction, "finishTransaction - starting",null, true)

        // The transaction is identified by cashRegisterId and the number from startTransaction; a
        // retry after recovery sends the same number and data again.
        PrinterService.get().fiscal().finishTransaction(tseTransaction, cashRegisterId, transactionNumber, object : DataListener<FinishTransactionResponse> {
            override fun success(response: FinishTransactionResponse) {
                logging.log(LogTag.TseSignTransaction,"finishTransaction - Success ${tseTransaction.uniqueId}",null,true)
                listener.success(response)
            }

            override fun error(e: TseException) {
                logging.log(LogTag.TseSignTransaction,"finishTransaction - Failed ${tseTransaction.uniqueId}",  e)
                handleRecovery(false, e, LogTag.TseSignTransaction, tseDevice, recovery,
                    object : SuccessListener {
                        override fun success() {
                            finishTransaction(transactionNumber, tseTransaction, tseDevice, recovery, listener)
                        }

                        override fun error(e: TseException) {
                            if (e.noTseFound()) {
                                persistence.setTseInUse(false)
                            }
                            listener.error(e)
                        }
                    })
            }
        })
    }

    /**
     * Public entry for cancelling one open transaction, with the same five recovery codes.
     */
    fun cancelTransaction(transactionNumber: Int,
                          tseTransaction: TseTransaction,
                          tseDevice: TssDevice,
                          listener: DataListener<FinishTransactionResponse>) {

        cancelTransaction(transactionNumber,
            tseTransaction,
            tseDevice,
            ExceptionToRecover.listOf(listOf(ResponseCode.TSE_BLOCKED,
                ResponseCode.PUK_CHANGE_REQUIRED,
                ResponseCode.CLIENT_NOT_REGISTERED,
                ResponseCode.AUTHENTICATED_TIME_ADMIN_REQUIRED,
                ResponseCode.TSE_SETUP_FOR_PRINTER_REQUIRED)),
            listener)
    }

    internal fun cancelTransaction(transactionNumber: Int,
                                   tseTransaction: TseTransaction,
                                   tseDevice: TssDevice,
                                   recovery: List<ExceptionToRecover>,
                                   listener: DataListener<FinishTransactionResponse>) {

        logging.log(LogTag.TseSignTransaction, "cancelTransaction - starting",null, true)

        // Only the register id and transaction number are sent; tseTransaction is used here only
        // for its uniqueId in the log lines.
        PrinterService.get().fiscal().cancelTransaction(cashRegisterId, transactionNumber, object : DataListener<FinishTransactionResponse> {
            override fun success(response: FinishTransactionResponse) {
                logging.log(LogTag.TseSignTransaction, "cancelTransaction - success ${tseTransaction.uniqueId}", null, true)
                listener.success(response)
            }

            override fun error(e: TseException) {
                logging.log(LogTag.TseSignTransaction, "cancelTransaction - failed ${tseTransaction.uniqueId}", e)
                handleRecovery(false, e, LogTag.TseSignTransaction, tseDevice, recovery,
                    object : SuccessListener {
                        override fun success() {
                            cancelTransaction(transactionNumber, tseTransaction,tseDevice, recovery, listener)
                        }

                        override fun error(e: TseException) {
                            if (e.noTseFound()) {
                                persistence.setTseInUse(false)
                            }
                            listener.error(e)
                        }
                    })
            }
        })
    }

    /**
     * Public entry for cancelling this register's open transactions other than those listed, with
     * the same five recovery codes.
     */
    fun cancelInvalidOpenTransactions(transactionsNotToClose: List<Int>,
                                      tseDevice: TssDevice,
                                      listener: DataListener<List<FinishTransactionResponse>>) {

        cancelInvalidOpenTransactions(transactionsNotToClose,
            tseDevice,
            ExceptionToRecover.listOf(listOf(ResponseCode.TSE_BLOCKED,
                ResponseCode.PUK_CHANGE_REQUIRED,
                ResponseCode.CLIENT_NOT_REGISTERED,
                ResponseCode.AUTHENTICATED_TIME_ADMIN_REQUIRED,
                ResponseCode.TSE_SETUP_FOR_PRINTER_REQUIRED)),
            listener)
    }

    internal fun cancelInvalidOpenTransactions(
        transactionsNotToClose: List<Int>,
        tseDevice: TssDevice,
        recovery: List<ExceptionToRecover>,
        listener: DataListener<List<FinishTransactionResponse>>) {

        logging.log(LogTag.TseSignTransaction, "cancelInvalidOpenTransactions - starting",null, true)

        // The numbers in transactionsNotToClose are left open; each transaction the printer
        // cancels appears as one FinishTransactionResponse in the result list.
        PrinterService.get()
            .fiscal()
            .cancelOpenTransactions(cashRegisterId, transactionsNotToClose, object : DataListener<List<FinishTransactionResponse>> {
                override fun success(responses: List<FinishTransactionResponse>) {
                    // The log lists the cancelled numbers separated by commas, for example "4, 9";
                    // an empty result gives an empty string.
                    val msg = responses.joinToString { it.transactionNumber.toString() }
                    logging.log(LogTag.TseSignTransaction, "cancelInvalidOpenTransactions - success - $msg", null, true)
                    listener.success(responses)
                }

                override fun error(e: TseException) {
                    logging.log(LogTag.TseSignTransaction,  "cancelInvalidOpenTransactions - failed $transactionsNotToClose", e)
                    handleRecovery(false, e, LogTag.TseSignTransaction,  tseDevice, recovery,
                        object : SuccessListener {
                            override fun success() {
                                cancelInvalidOpenTransactions(transactionsNotToClose, tseDevice, recovery, listener)
                            }

                            override fun error(e: TseException) {
                                if (e.noTseFound()) {
                                    persistence.setTseInUse(false)
                                }
                                listener.error(e)
                            }
                        })
                }

            })
    }

    /**
     * Export recovers only from TSE_BLOCKED, handled as an admin unblock, and PUK_CHANGE_REQUIRED.
     */
    fun export(tseDevice: TssDevice, listener: ExportListener) {
        export(tseDevice, listener, ExceptionToRecover.listOf(listOf(ResponseCode.TSE_BLOCKED, ResponseCode.PUK_CHANGE_REQUIRED)))
    }

    /**
     * Streams the TSE export through the caller's ExportListener using the admin PIN and secret.
     * Data callbacks are forwarded unchanged; only the final error goes through handleRecovery
     * with adminRecovery set to true. A successful recovery restarts the whole export, so the
     * caller's listener can receive deleteData, writeData and appendData again for the new
     * attempt.
     */
    internal fun export(tseDevice: TssDevice,
                        listener: ExportListener,
                        recovery: List<ExceptionToRecover>) {
        logging.log(LogTag.TseExport, "Starting TSE Export",null, true)

        PrinterService.get().fiscal().export(tseDevice.adminPin, tseDevice.secret, object : ExportListener {

            // The Boolean returned by the caller's listener is passed back to the printer library
            // unchanged.
            override fun writeData(data: ByteArray): Boolean {
                return listener.writeData(data)
            }

            override fun appendData(data: ByteArray): Boolean {
                return listener.appendData(data)
            }

            override fun deleteData(): Boolean {
                return listener.deleteData()
            }

            override fun success(result: Boolean) : Unit {
                logging.log(LogTag.TseExport,"Export finished - success: $result",null,true)
                listener.success(result)
            }

            override fun error(e: TseException) {
                logging.log(LogTag.TseExport,"Export failure", e)

                // A retried export reuses the same recovery list, so each listed code is recovered
                // at most once per export.
                handleRecovery(true, e, LogTag.TseExport, tseDevice, recovery,
                    object : SuccessListener {
                        override fun success() {
                            export(tseDevice, listener, recovery)
                        }

                        override fun error(e: TseException) {
                            listener.error(e)
                        }
                    })
            }
        })
    }
}
