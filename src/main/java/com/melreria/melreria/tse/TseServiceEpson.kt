/*
 * Drives the fiscal (TSE) functions of the Epson printer library for this app: setting up and
 * registering a TSE, registering and logging in the client, exporting data and signing sales
 * transactions. Most public operations first call getTseDevice, which sorts the stored device into
 * one of four TseDeviceAvailability states, and then call an overload that passes credentials
 * stored on the TssDevice to PrinterService.get().fiscal(). Printer errors go to
 * ExceptionToRecover helpers with a list of ResponseCodes. The callbacks passed to those helpers
 * re-run the same overload with the same list. Shared state is the printer config, which a
 * repository listener keeps current, the tseData flags and the singleton INSTANCE, which
 * initialize must set before getInstance is called. Results come back through listeners, and
 * transaction signing reports a TseTransactionStatus on a cloned Transaction.
 */
package com.melreria.melreria.tse

import android.content.Intent
import android.util.Log

import androidx.core.app.JobIntentService

import com.melreria.epsonprinter.api.PrinterService
import com.melreria.epsonprinter.tse.ResponseCode
import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.epsonprinter.tse.api.input_data.TseTransaction
import com.melreria.epsonprinter.tse.api.listener.DataListener
import com.melreria.epsonprinter.tse.api.listener.ExportListener
import com.melreria.epsonprinter.tse.api.listener.SuccessListener
import com.melreria.epsonprinter.tse.api.output_data.TseInformation
import com.melreria.epsonprinter.tse.api.output_data.TseTransactionResponse
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.bluetooth.BluetoothManager
import com.melreria.melreria.config.PrinterConfig
import com.melreria.melreria.config.PrinterConfigRepository
import com.melreria.melreria.config.PrinterConfigurationListener
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.Logger
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.sync.SyncToBackendService
import com.melreria.melreria.transaction.model.data.transaction.Transaction
import com.melreria.melreria.tse.cert_expiry.TseExpirationHelper
import com.melreria.melreria.tse.listener.TseServiceListener
import com.melreria.melreria.tse.listener.TseServiceListenerData
import com.melreria.melreria.tse.listener.TseServiceTransactionListener
import com.melreria.melreria.tse.model.data.TssDevice
import com.melreria.melreria.tse.model.data.TssDeviceType
import com.melreria.melreria.tse.model.repository.TssDeviceRepository
import com.melreria.melreria.tse.status.TseTransactionStatus
import com.melreria.melreria.tse.util.ExceptionToRecover
import com.melreria.melreria.tse.util.TseChangeWrapper
import com.melreria.melreria.tse.util.TseCredentials
import com.melreria.melreria.tse.util.TseData
import com.melreria.melreria.tse.util.toTseTransaction
import com.melreria.melreria.util.BuildVariable
import com.melreria.melreria.util.DispatchProvider

import io.reactivex.Single

import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.threeten.bp.Instant

/**
 * The constructor is private, so the only instance is the one built by companion initialize.
 * clientId identifies this app to the TSE in every registerClient, loginClient, logoutClient and
 * performTransaction call to the printer.
 */
class TseServiceEpson private constructor(
    private val printerConfigRepository: PrinterConfigRepository,
    private val tseData: TseData,
    private var clientId: String,
    private val logger: Logger,
    private val appState: ApplicationState,
    private val logglyLogger: LogglyLogger
) {

    /**
     * Holds the latest PrinterConfig. It stays null until the repository calls
     * configurationChanged. It is only read for log text and as an argument to the
     * ExceptionToRecover helpers.
     */
    var printer: PrinterConfig? = null

    /**
     * Kept as a field so the same listener object stays referenced for as long as this instance
     * lives.
     */
    private val configurationListener = object : PrinterConfigurationListener {
        override fun configurationChanged(printer: PrinterConfig) {
            this@TseServiceEpson.printer = printer
        }
    }

    /**
     * Subscribes at construction, so configuration changes reach printer from the start without
     * any extra call by the owner.
     */
    init {
        printerConfigRepository.listen(configurationListener)
    }

    /**
     * Decides whether a stored device may be used from this cash register. A null cashRegisterId
     * gives false. An id equal to appState.cashRegisterId gives true. Any other id defers to the
     * build flag. For example, a device on "K2" checked from "K1" passes only when
     * allowedMultipleCashRegistersPerTse() returns true.
     */
    fun registeredToThisRegister(device: TssDevice): Boolean {
        return device.cashRegisterId?.let {
            if (it == cashRegisterId) {
                true
            } else {
                BuildVariable.allowedMultipleCashRegistersPerTse()
            }

        } ?: false
    }

    /**
     * Runs only when tseData already marks the TSE as in use. It asks the printer for its info. An
     * initialised TSE has its expiry data saved, and an uninitialised one clears the in-use flag.
     * A failed info call is dropped without changing any state.
     */
    fun verifySetup() {
        if (tseInUse()) {
            Log.d("TseService", "verifySetup calls getInfoAndSaveToDb")
            getInfoAndSaveToDb(object : TseServiceListenerData<TseInformation> {
                override fun success(response: TseInformation) {
                    // initialised() comes from the printer response, so tseData follows what the
                    // device reports and not what was stored earlier.
                    if (response.initialised()) {
                        TseExpirationHelper.saveTseExpirationData(
                            appState,
                            response.serialNumber,
                            response.certificateExpirationDate()
                        )
                    } else {
                        tseData.setTseNotInUse()
                    }
                }

                override fun failure(exception: TseException) {

                }
            })
        }
    }

    /**
     * Fetches TseInformation from the printer. Before forwarding it, the currently stored
     * TssDevice (if any) is written back to the database. The stored device is saved as it is; no
     * fields from the response are copied into it.
     */
    fun getInfoAndSaveToDb(listener: TseServiceListenerData<TseInformation>) {
        logMessage(
            LogTag.TseGetInfo,
            "Fetching info for TSE $printer",
            null,
            debug = true
        )
        PrinterService.get().fiscal().getInfo(object : DataListener<TseInformation> {
            override fun success(response: TseInformation) {
                // blockingGet holds this callback thread until the repository update finishes.
                // Because the Single is created synchronously, the update has run before
                // listener.success is called, and a repository exception is rethrown from
                // blockingGet here.
                tseData.getTseDevice()?.let { updateTseInDb(it).blockingGet() }
                listener.success(response)
            }

            override fun error(exception: TseException) {
                listener.failure(exception)
            }

        })
    }

    /**
     * Full first-time setup, in this order: printer fiscal setup with the stored PUK and PINs,
     * then registration of the TSE in the local database, then a sync job, then marking the TSE in
     * use, and finally client registration. Each stage runs only after the previous one succeeds.
     * Every failure is logged and reported once through listener.failure.
     */
    fun setupForRegistration(listener: TseServiceListener) {
        logMessage(
            LogTag.TseSetupForRegistration,
            "Starting setup for registration $printer",
            null,
            debug = true
        )
        // Credentials for setup come from a device already held by tseData. Without one there is
        // nothing to send, so the method fails right away and never contacts the printer.
        val tseDevice = tseData.getTseDevice()
            ?: run {
                logMessage(
                    LogTag.TseSetupForRegistration,
                    "Failed setup for registration - No TSE connected $printer",
                    null
                )
                listener.failure(TseException("No TSE Connected"))
                return
            }
        // The argument order is PUK, admin PIN, client PIN. It is positional, so swapping two of
        // them sends the wrong secret.
        PrinterService.get().fiscal()
            .setup(
                tseDevice.puk,
                tseDevice.adminPin,
                tseDevice.clientPin,
                object : DataListener<TseInformation> {
                    override fun success(response: TseInformation) {
                        // TseCredentials is built as client PIN, admin PIN, PUK, secret.
                        // registerTseWithDb reads these back as pin, adminPin, puk and secret when
                        // it creates a new device record.
                        val credentials = TseCredentials(
                            tseDevice.clientPin,
                            tseDevice.adminPin,
                            tseDevice.puk,
                            tseDevice.secret
                        )
                        // Without a subscribeOn, Single.create runs its body on the subscribing
                        // thread, which here is the printer callback thread. Exactly one of device
                        // or throwable is non-null.
                        registerTseWithDb(response, credentials).subscribe { device, throwable ->
                            if (throwable == null) {
                                // The emitted device is updated again even when registerTseWithDb
                                // just inserted it or found it unchanged.
                                TssDeviceRepository().update(device)
                                // Queues a SyncToBackendService run so the new or updated device
                                // record reaches the backend. The same job id 1001 is used at
                                // every enqueue in this class.
                                JobIntentService.enqueueWork(
                                    appState, SyncToBackendService::class.java, 1001,
                                    Intent()
                                )
                                // The in-use flag is set before client registration. A later
                                // registerClient failure therefore still leaves the TSE marked as
                                // in use.
                                tseData.setTseInUse()
                            } else {
                                logMessage(
                                    LogTag.TseSetupForRegistration,
                                    "Failed to register tse with db $printer",
                                    throwable
                                )
                                listener.failure(TseException.parseException(throwable))
                                // Skips registerClient. The listener has already been failed for
                                // this attempt.
                                return@subscribe
                            }
                            // Calls the parameterless registerClient, which goes through
                            // getTseDevice again and checks that the device belongs to this
                            // register.
                            registerClient(object : TseServiceListener {
                                override fun success() {
                                    logMessage(
                                        LogTag.TseSetupForRegistration,
                                        "Completed setup for registration $printer",
                                        null,
                                        debug = true
                                    )
                                    listener.success()
                                }

                                override fun failure(exception: TseException) {
                                    logMessage(
                                        LogTag.TseSetupForRegistration,
                                        "Failed setup for registration $printer",
                                        exception
                                    )
                                    listener.failure(TseException.parseException(exception))
                                }
                            })
                        }
                    }

                    // This is a failure of the printer setup step itself. No database write, sync
                    // or flag change happens on this path.
                    override fun error(exception: TseException) {
                        logMessage(
                            LogTag.TseSetupForRegistration,
                            "Failed setup for registration $printer",
                            exception
                        )
                        listener.failure(TseException.parseException(exception))
                    }
                })
    }

    /**
     * Wraps a repository update in a Single that emits the same device on success or the caught
     * exception on failure. It runs on whichever thread subscribes.
     */
    private fun updateTseInDb(device: TssDevice): Single<TssDevice> {
        return Single.create { emitter ->
            try {
                TssDeviceRepository().update(device)
                emitter.onSuccess(device)
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Returns a Single that looks up the TSE by serial number and either reuses the existing
     * record or inserts a new one. It fails when the existing record belongs to another register
     * and the build does not allow sharing, or when the insert returns false. Nothing runs until
     * the Single is subscribed.
     */
    fun registerTseWithDb(
        info: TseInformation,
        credentials: TseCredentials
    ): Single<TssDevice> =
        Single.create<TssDevice> { emitter ->
            logMessage(
                LogTag.TseRegisterWithDb,
                "Starting register TSE with DB for ${info.serialNumber}", null, debug = true
            )
            val repository = TssDeviceRepository()
            // The serial number from the printer is the key. The same physical TSE is therefore
            // never inserted twice, and an existing record keeps its stored credentials; the
            // credentials argument is used only for new records.
            val tseDevice = repository.getBySerial(info.serialNumber)
            if (tseDevice != null) {
                // An expiry of 0 means the record was stored without one. It is filled once from
                // the printer info and persisted, and later calls leave a non-zero value as it is.
                if (tseDevice.certificateExpiryDate == 0L) {
                    tseDevice.certificateExpiryDate = info.certificateExpirationDate().toEpochMilli()
                    repository.update(tseDevice)
                    TseExpirationHelper.saveTseExpirationData(
                        appState,
                        tseDevice.serialNumber,
                        info.certificateExpirationDate()
                    )
                }
                logMessage(
                    LogTag.TseRegisterWithDb,
                    "TSE device ${info.serialNumber} already exists in the DB", null, debug = true
                )
                // Same rule as registeredToThisRegister, except that a null cashRegisterId on the
                // record also counts as a mismatch here.
                if (tseDevice.cashRegisterId != cashRegisterId &&
                    !BuildVariable.allowedMultipleCashRegistersPerTse()
                ) {
                    emitter.onError(IllegalStateException("Tse already registered to another serial"))
                } else {
                    emitter.onSuccess(tseDevice)
                }
            } else {
                // Masking with Long.MAX_VALUE clears the sign bit, so the random id is never
                // negative. For example, a most-significant half of 0xF000000000000001 becomes
                // 0x7000000000000001.
                val device = TssDevice(UUID.randomUUID().mostSignificantBits and Long.MAX_VALUE)

                device.apply {
                    processDataEncoding = info.textEncoding()
                    serialNumber = info.serialNumber
                    signatureAlgorithm = info.signatureAlgorithm
                    logTimeFormat = info.timeDateFormat()
                    publicKey = info.tsePublicKey
                    clientPin = credentials.pin
                    adminPin = credentials.adminPin
                    puk = credentials.puk
                    secret = credentials.secret
                    cashRegisterId = this@TseServiceEpson.cashRegisterId
                    certificateExpiryDate = info.certificateExpirationDate().toEpochMilli()
                    tssDeviceType = TssDeviceType.EPSON
                }

                logMessage(
                    LogTag.TseRegisterWithDb,
                    "Creating TSE device ${info.serialNumber} in the database", null, debug = true
                )

                // insert reports success as a Boolean rather than throwing. Expiry data is saved
                // only after the row exists, so a failed insert leaves no expiry data for this
                // serial.
                if (repository.insert(device)) {
                    logMessage(
                        LogTag.TseRegisterWithDb,
                        "Created TSE device ${info.serialNumber} in the database", null, debug = true
                    )
                    TseExpirationHelper.saveTseExpirationData(
                        appState,
                        device.serialNumber,
                        info.certificateExpirationDate()
                    )
                    emitter.onSuccess(device)
                } else {
                    logMessage(
                        LogTag.TseRegisterWithDb,
                        "Failed creating TSE device ${info.serialNumber} in the database",
                        null
                    )
                    emitter.onError(IllegalStateException("Cannot insert TSE Device"))
                }
            }
        }

    /**
     * Read from appState on every access, so a change to the register id is picked up by the next
     * check or log line without rebuilding this service.
     */
    private val cashRegisterId: String
        get() = appState.cashRegisterId

    /**
     * Entry point for client registration. It resolves the device through getTseDevice, and only
     * the AVAILABLE state with a device that belongs to this register reaches the printer. Each
     * other state fails the listener with a localized message.
     */
    fun registerClient(listener: TseServiceListener) {
        logMessage(LogTag.TseRegisterClient, "Starting to register client", null, debug = true)
        getTseDevice { tseDeviceStatus ->
            val device = tseDeviceStatus.tseDevice
            when (tseDeviceStatus.availability) {
                TseDeviceAvailability.AVAILABLE -> {
                    if (device != null && registeredToThisRegister(device)) {
                        // Recovery codes for this operation are TSE_BLOCKED and
                        // PUK_CHANGE_REQUIRED. The list is passed unchanged into every retry
                        // below.
                        val recovery = ExceptionToRecover.listOf(
                            listOf(
                                ResponseCode.TSE_BLOCKED,
                                ResponseCode.PUK_CHANGE_REQUIRED
                            )
                        )
                        // Calls the four-argument overload with the constructor clientId, not with
                        // any value read from the device.
                        registerClient(clientId, device, listener, recovery)
                    } else {
                        logMessage(
                            LogTag.TseRegisterClient,
                            "Connected TSE is not registered to the cash register",
                            null
                        )
                        listener.failure(
                            TseException(appState.getString(R.string.tse_not_registered_to_this_register))
                        )
                    }
                }
                // Reached when tseData does not mark the TSE as in use.
                TseDeviceAvailability.TSE_NOT_IN_USE ->
                    {
                        logMessage(
                            LogTag.TseRegisterClient,
                            "No TSE is connected",
                            null
                        )
                        listener.failure(
                            TseException(appState.getString(R.string.tse_error_no_connection))
                        )
                    }
                // Reached when the TSE is marked in use, no device is stored and BluetoothManager
                // reports Bluetooth as unavailable. This branch and the next one log under
                // TseClientAuth, not TseRegisterClient.
                TseDeviceAvailability.IN_USE_BUT_BT_NOT_AVAILABLE ->
                    {
                        logMessage(
                            LogTag.TseClientAuth,
                            "A printer cannot be reached",
                            null
                        )
                        listener.failure(
                            TseException(appState.getString(R.string.tse_configured_not_reachable))
                        )
                    }
                // Reached when the fallback info fetch fails or reports the TSE as not
                // initialised.
                TseDeviceAvailability.AVAILABLE_BUT_ERROR ->
                {
                    logMessage(
                        LogTag.TseClientAuth,
                        "Unable to obtain the TseDevice",
                        null
                    )
                    listener.failure(
                        TseException(appState.getString(R.string.tse_available_but_error))
                    )
                }
            }
        }
    }

    /**
     * Registers the client on the printer using the admin PIN and secret. On error it hands off to
     * ExceptionToRecover.is409ThenUpdateTime: the first callback retries this same call with
     * identical arguments, and the second logs the error and fails the listener with the parsed
     * exception.
     */
    fun registerClient(
        clientId: String,
        device: TssDevice,
        listener: TseServiceListener,
        recovery: List<ExceptionToRecover>
    ) {
        PrinterService.get().fiscal().registerClient(
            clientId,
            device.adminPin,
            device.secret,
            object : SuccessListener {
                override fun success() {
                    logMessage(
                        LogTag.TseRegisterClient,
                        "Completed register client for cashregister $cashRegisterId",
                        null,
                        debug = true
                    )
                    listener.success()
                }

                override fun error(exception: TseException) {
                    ExceptionToRecover.is409ThenUpdateTime(
                        exception,
                        recovery,
                        printer,
                        appState,
                        device.adminPin,
                        device.secret,
                        {
                            // The retry keeps the same recovery list, so any limit on repeated
                            // attempts must come from is409ThenUpdateTime.
                            registerClient(clientId, device, listener, recovery)
                        },
                        {
                            logMessage(
                                LogTag.TseRegisterClient,
                                "Failed to register client",
                                exception
                            )
                            listener.failure(
                                TseException.parseException(exception)
                            )
                        }
                    )
                }

            })
    }

    /**
     * Reads the in-use flag held by tseData. Most public operations check it before doing anything
     * else.
     */
    fun tseInUse() = tseData.tseInUse()

    /**
     * Exports TSE data and hands the raw bytes to listener.success. It follows the same
     * availability dispatch as registerClient, and only a device registered to this register is
     * exported.
     */
    fun export(listener: ExportListener) {
        logMessage(LogTag.TseExport, "TSE Export called", null, debug = true)
        // The change notification runs before the in-use check, so it can fire even when the
        // export then fails with "not set up". notifiedAtExport is called right after, which
        // records that this notification was given.
        if (TseChangeWrapper.notifyTseChangeAtExport()) {
            TseChangeWrapper.notifyTseHasChanged(appState)
            TseChangeWrapper.notifiedAtExport()
        }
        // The not-in-use case is caught here before getTseDevice. The TSE_NOT_IN_USE branch below
        // then only covers a flag that is cleared between these two checks.
        if (!tseInUse()) {
            logMessage(LogTag.TseExport, "TSE not in use", null, debug = true)
            return listener.error(TseException(appState.getString(R.string.tse_error_not_setup)))
        }
        getTseDevice { tseDeviceStatus ->
            val device = tseDeviceStatus.tseDevice
            when (tseDeviceStatus.availability) {
                TseDeviceAvailability.AVAILABLE -> {
                    // A device that is null, or that belongs to another register, is rejected with
                    // the same message in both cases.
                    if (device != null && registeredToThisRegister(device)) {
                        val recovery = ExceptionToRecover.listOf(
                            listOf(
                                ResponseCode.TSE_BLOCKED,
                                ResponseCode.PUK_CHANGE_REQUIRED
                            )
                        )
                        // Uses the same two recovery codes as registerClient.
                        export(device, listener, recovery)
                    } else {
                        logMessage(
                            LogTag.TseExport,
                            "Connected TSE is not registered to the cash register",
                            null
                        )
                        listener.error(
                            TseException(appState.getString(R.string.tse_not_registered_to_this_register))
                        )
                    }
                }
                TseDeviceAvailability.TSE_NOT_IN_USE ->
                    {
                        logMessage(
                            LogTag.TseExport,
                            "No TSE is connected",
                            null
                        )
                        listener.error(
                            TseException(appState.getString(R.string.tse_error_no_connection))
                        )
                    }
                TseDeviceAvailability.IN_USE_BUT_BT_NOT_AVAILABLE ->
                    {
                        logMessage(
                            LogTag.TseClientAuth,
                            "A printer cannot be reached",
                            null
                        )
                        listener.error(
                            TseException(appState.getString(R.string.tse_configured_not_reachable))
                        )
                    }
                TseDeviceAvailability.AVAILABLE_BUT_ERROR ->
                    {
                        logMessage(
                            LogTag.TseClientAuth,
                            "Unable to obtain the TseDevice",
                            null
                        )
                        listener.error(
                            TseException(appState.getString(R.string.tse_available_but_error))
                        )
                    }
            }
        }
    }

    /**
     * Performs the export with the admin PIN and secret. A wrapping ExportListener logs the result
     * before forwarding the bytes or the error. Errors go through is409ThenUpdateTime: one
     * callback repeats this export with the same recovery list, and the other logs and fails with
     * the parsed exception.
     */
    fun export(
        tseDevice: TssDevice,
        listener: ExportListener,
        recovery: List<ExceptionToRecover>
    ) {
        logMessage(LogTag.TseExport, "Starting TSE Export", null, debug = true)
        // This call does not check tseInUse or registration. Callers that use this overload
        // directly must have done the checks that export(listener) does.
        PrinterService.get()
            .fiscal()
            .export(tseDevice.adminPin,
                tseDevice.secret,
                object : ExportListener {
                    override fun success(data: ByteArray) {
                        logMessage(
                            LogTag.TseExport,
                            "Completed TSE Export",
                            null,
                            debug = true
                        )
                        listener.success(data)
                    }

                    override fun error(exception: TseException) {
                        ExceptionToRecover.is409ThenUpdateTime(
                            exception,
                            recovery,
                            printer,
                            appState,
                            tseDevice.adminPin,
                            tseDevice.secret,
                            {
                                export(tseDevice, listener, recovery)
                            },
                            {
                                logMessage(LogTag.TseExport, "TSE Export Failed", exception)
                                listener.error(TseException.parseException(exception))
                            })
                    }
                })
    }

    /**
     * Logs the client in on the TSE. The listener is optional; every outcome is delivered through
     * listener?, so a null listener makes this a silent attempt. The device lookup and printer
     * call run inside a coroutine started on DispatchProvider.io().
     */
    fun logInClient(listener: TseServiceListener?) {
        if (!tseInUse()) {
            logMessage(LogTag.TseClientAuth, "TSE Not configured", null)
            // return with an expression: when the listener is null, the elvis gives Unit so the
            // function still returns.
            return listener?.failure(
                TseException.parseException(
                    IllegalStateException("No TSE configured")
                )
            ) ?: Unit
        }
        logMessage(
            LogTag.TseClientAuth,
            "Logging in as Client - $clientId",
            null,
            debug = true
        )
        // A new CoroutineScope is created on each call. The caller returns before the device is
        // resolved, and the listener may be called on an io dispatcher thread.
        CoroutineScope(DispatchProvider.io()).launch {
            getTseDevice { tseDeviceStatus ->
                val tseDevice = tseDeviceStatus.tseDevice
                // Unlike registerClient, export and performTransaction, this dispatch does not
                // check registeredToThisRegister; any non-null device is used.
                when (tseDeviceStatus.availability) {
                    TseDeviceAvailability.AVAILABLE -> {
                        // When the device is AVAILABLE but null, the listener is failed in this
                        // branch.
                        if (tseDevice != null) {
                            // Login recovery covers CLIENT_NOT_REGISTERED and
                            // AUTHENTICATED_TIME_ADMIN_REQUIRED, not the codes used by
                            // registration and export.
                            val recovery = ExceptionToRecover.listOf(
                                listOf(
                                    ResponseCode.CLIENT_NOT_REGISTERED,
                                    ResponseCode.AUTHENTICATED_TIME_ADMIN_REQUIRED
                                )
                            )
                            logInClient(LogTag.TseClientAuth, tseDevice, listener, recovery)
                        } else {
                            logMessage(
                                LogTag.TseClientAuth,
                                "Unable to obtain the TseDevice",
                                null
                            )
                            listener?.failure(
                                TseException(appState.getString(R.string.tse_available_but_error))
                            )
                        }
                    }
                    // The remaining branches mirror those in registerClient but call the nullable
                    // listener.
                    TseDeviceAvailability.TSE_NOT_IN_USE ->
                        {
                            logMessage(
                                LogTag.TseClientAuth,
                                "No TSE is connected",
                                null
                            )
                            listener?.failure(
                                TseException(appState.getString(R.string.tse_error_no_connection))
                            )
                        }
                    TseDeviceAvailability.IN_USE_BUT_BT_NOT_AVAILABLE ->
                        {
                            logMessage(
                                LogTag.TseClientAuth,
                                "A printer cannot be reached",
                                null
                            )
                            listener?.failure(
                                TseException(appState.getString(R.string.tse_configured_not_reachable))
                            )
                        }
                    TseDeviceAvailability.AVAILABLE_BUT_ERROR ->
                    {
                        logMessage(
                            LogTag.TseClientAuth,
                            "Unable to obtain the TseDevice",
                            null
                        )
                        listener?.failure(
                            TseException(appState.getString(R.string.tse_available_but_error))
                        )
                    }
                }
            }
        }
    }

    /**
     * Calls loginClient with clientId, the client PIN and the secret. process is only the log tag,
     * so the transaction flow can log under TseSignTransaction. Errors go to
     * isClientUnblockThenUnblock with three callbacks: register the client and then log in again,
     * log in again directly, or log and fail.
     */
    fun logInClient(
        process: LogTag,
        tseDevice: TssDevice,
        listener: TseServiceListener?,
        recovery: List<ExceptionToRecover>
    ) {
        PrinterService.get().fiscal()
            .loginClient(clientId,
                tseDevice.clientPin,
                tseDevice.secret,
                object : SuccessListener {
                    override fun success() {
                        logMessage(
                            process,
                            "Logged in as Client - $clientId",
                            null,
                            debug = true
                        )
                        listener?.success()
                    }

                    override fun error(e: TseException) {
                        // tseDevice is passed to the helper as well, so it can read or change the
                        // device's credentials before one of the callbacks runs.
                        ExceptionToRecover.isClientUnblockThenUnblock(
                            e,
                            recovery,
                            printer,
                            appState,
                            tseDevice,
                            {
                                // After a successful registration the same login is repeated with
                                // the same process, device, listener and recovery list. A
                                // registration failure is forwarded to the listener without
                                // parsing.
                                registerClient(object : TseServiceListener {
                                    override fun success() {
                                        logInClient(process, tseDevice, listener, recovery)
                                    }

                                    override fun failure(exception: TseException) {
                                        listener?.failure(exception)
                                    }
                                })
                            },
                            {
                                // Direct retry with unchanged arguments.
                                logInClient(process, tseDevice, listener, recovery)
                            },
                            {
                                logMessage(
                                    process,
                                    "Failure logging in as client - $clientId",
                                    e
                                )
                                listener?.failure(TseException.parseException(e))
                            }
                        )
                    }
                })
    }

    /**
     * Logs the client out of the TSE. When no TSE is in use there is nothing to log out of, so the
     * listener succeeds at once without contacting the printer.
     */
    fun logOutClient(listener: TseServiceListener?) {
        if (!tseInUse()) {
            listener?.success()
            return
        }
        PrinterService.get()
            .fiscal()
            .logoutClient(clientId, object : SuccessListener {
                override fun success() {
                    logMessage(
                        LogTag.TseClientAuth,
                        "Logged out of Client - $clientId",
                        null,
                        debug = true
                    )
                    listener?.success()
                }

                // The printer exception is passed on as it is, without
                // TseException.parseException, which the other operations apply.
                override fun error(exception: TseException) {
                    logMessage(
                        LogTag.TseClientAuth,
                        "Failed to log out of Client - $clientId",
                        exception
                    )
                    listener?.failure(exception)
                }
            })
    }


    /**
     * Signs a sale on the TSE. The result always reaches listener.finished, either as the signed
     * copy with TseTransactionStatus.SIGNED or as the copy marked with a negative tssModuleId, an
     * error description and a status that tells the caller what to do next.
     */
    fun performTransaction(
        transaction: Transaction,
        listener: TseServiceTransactionListener
    ) {
        // All changes are made to the clone, so the caller's Transaction keeps its fields. The
        // listener receives the clone, and the caller must use that object.
        val copy = transaction.clone()
        if (!tseInUse()) {
            // tssModuleId -1 is set both here and for TSE_NOT_IN_USE below. Not-registered uses
            // -2, and the connection and error cases use -3.
            copy.tssModuleId = -1
            copy.tssErrorDescription = "TSS Not Configured"
            logMessage(
                LogTag.TseSignTransaction,
                "Did not sign transaction ${copy.id}, as TSE is not configured",
                null,
                debug = true
            )
            return listener.finished(copy, TseTransactionStatus.TSE_NOT_IN_USE)
        }
        // The not-in-use case has already returned above. This lookup therefore only decides
        // between a usable device and the three failure states.
        getTseDevice { tseDeviceStatus ->
            val device = tseDeviceStatus.tseDevice
            when (tseDeviceStatus.availability) {
                TseDeviceAvailability.AVAILABLE -> {
                    if (device != null && registeredToThisRegister(device)) {
                        // transactionAttempted gets the device serial number, and its true result
                        // triggers a TSE-changed notification. That notification does not stop the
                        // signing.
                        if (TseChangeWrapper.transactionAttempted(device.serialNumber)) {
                            TseChangeWrapper.notifyTseHasChanged(appState)
                        }
                        // The conversion runs once. The same TseTransaction object is reused in
                        // every retry, so retries send identical data.
                        val tseTransaction = copy.toTseTransaction()

                        // Signing uses the widest recovery list of all operations: the
                        // registration codes plus the login codes plus
                        // TSE_SETUP_FOR_PRINTER_REQUIRED.
                        val recovery = ExceptionToRecover.listOf(
                            listOf(
                                ResponseCode.TSE_BLOCKED,
                                ResponseCode.PUK_CHANGE_REQUIRED,
                                ResponseCode.CLIENT_NOT_REGISTERED,
                                ResponseCode.AUTHENTICATED_TIME_ADMIN_REQUIRED,
                                ResponseCode.TSE_SETUP_FOR_PRINTER_REQUIRED
                            )
                        )
                        performTransaction(
                            copy, tseTransaction, device, listener, recovery
                        )
                    } else {
                        // The copy gets -2 and the status TSE_NOT_REGISTERED_TO_REGISTER, for a
                        // null device and for a device bound to another register alike.
                        copy.tssModuleId = -2
                        copy.tssErrorDescription = "TSE not registered to this Kasse"
                        logMessage(
                            LogTag.TseSignTransaction,
                            "Connected TSE is not registered to the cash register - transaction ${copy.id}",
                            null
                        )
                        listener.finished(
                            copy,
                            TseTransactionStatus.TSE_NOT_REGISTERED_TO_REGISTER
                        )
                    }
                }
                TseDeviceAvailability.TSE_NOT_IN_USE ->
                    {
                        // tssModuleId -1 with CANNOT_CONNECT. This branch is only reachable if the
                        // in-use flag changes between the two checks.
                        copy.tssModuleId = -1
                        copy.tssErrorDescription = "No TSE device"
                        logMessage(
                            LogTag.TseSignTransaction,
                            "No TSE is connected - transaction ${copy.id}",
                            null
                        )
                        listener.finished(copy, TseTransactionStatus.CANNOT_CONNECT)
                    }
                // This branch and the next give the same -3 and CANNOT_CONNECT and differ only in
                // the description and the log text.
                TseDeviceAvailability.IN_USE_BUT_BT_NOT_AVAILABLE ->
                    {
                        copy.tssModuleId = -3
                        copy.tssErrorDescription = "Bluetooth is not active"
                        logMessage(
                            LogTag.TseSignTransaction,
                            "A printer cannot be reached - transaction ${copy.id}",
                            null
                        )
                        listener.finished(copy, TseTransactionStatus.CANNOT_CONNECT)
                    }
                TseDeviceAvailability.AVAILABLE_BUT_ERROR ->
                    {
                        copy.tssModuleId = -3
                        copy.tssErrorDescription = "Error retrieving TSE device"
                        logMessage(
                            LogTag.TseSignTransaction,
                            "Unable to obtain the TseDevice - transaction ${copy.id}",
                            null
                        )
                        listener.finished(copy, TseTransactionStatus.CANNOT_CONNECT)
                    }
            }
        }
    }

    /**
     * Sends the TseTransaction on behalf of clientId. A response goes to onTseTransactionResponse.
     * An error goes to handleException, which can register, log in or retry and then call this
     * method again with the same objects. Every final outcome ends in exactly one
     * listener.finished call.
     */
    fun performTransaction(
        transaction: Transaction,
        tseTransaction: TseTransaction,
        tseDevice: TssDevice,
        listener: TseServiceTransactionListener,
        recovery: List<ExceptionToRecover>
    ) {
        PrinterService.get()
            .fiscal()
            .performTransaction(
                tseTransaction,
                clientId,
                object : DataListener<TseTransactionResponse> {
                    // Both result paths change the Transaction given to this overload, which is
                    // the clone made by the public performTransaction.
                    override fun success(response: TseTransactionResponse) {
                        onTseTransactionResponse(transaction, listener, response)
                    }

                    override fun error(exception: TseException) {
                        handleException(
                            exception,
                            recovery,
                            tseDevice,
                            transaction,
                            tseTransaction,
                            listener
                        )
                    }

                    // Hands the error to handlePerformTransactionException with five callbacks:
                    // register client and retry, log in and retry, plain retry, log and mark for
                    // retry, and sort by response code. Which callback runs is decided inside the
                    // helper.
                    private fun handleException(
                        exception: TseException,
                        recovery: List<ExceptionToRecover>,
                        tseDevice: TssDevice,
                        transaction: Transaction,
                        tseTransaction: TseTransaction,
                        listener: TseServiceTransactionListener
                    ) {
                        // The callbacks refer to this method's parameters, which are the same
                        // objects passed in, so every retry keeps the same transaction, TSE
                        // payload, device, listener and recovery list.
                        ExceptionToRecover.handlePerformTransactionException(
                            exception,
                            recovery,
                            printer,
                            appState,
                            tseDevice,
                            {
                                // A failed registration ends the transaction with EXCEPTION. The
                                // exception text is added to the error description, for example
                                // "Could not register client - timeout".
                                registerClient(object : TseServiceListener {
                                    override fun success() {
                                        performTransaction(transaction, tseTransaction, tseDevice, listener, recovery)
                                    }

                                    override fun failure(exception: TseException) {
                                        setInvalidStatus(
                                            transaction,
                                            listener,
                                            exception,
                                            "Could not register client - ${exception.message}"
                                        )
                                    }
                                })
                            },
                            {
                                // Goes straight to the device-based logInClient overload, skipping
                                // getTseDevice, and passes this flow's recovery list on for the
                                // login's own retries.
                                logInClient(
                                    LogTag.TseSignTransaction,
                                    tseDevice,
                                    object : TseServiceListener {
                                        override fun success() {
                                            performTransaction(
                                                transaction,
                                                tseTransaction,
                                                tseDevice,
                                                listener,
                                                recovery
                                            )
                                        }

                                        override fun failure(exception: TseException) {
                                            setInvalidStatus(
                                                transaction,
                                                listener,
                                                exception,
                                                "Could not login as client - ${exception.message}"
                                            )

                                        }

                                    },
                                    recovery
                                )
                            },
                            {
                                // Plain retry with no other step in between.
                                performTransaction(transaction, tseTransaction, tseDevice, listener, recovery)
                            },
                            {
                                // This outcome is marked RETRY by clearFromTse. The same text is
                                // used as the log message and as the stored error description.
                                logMessage(
                                    LogTag.TseSignTransaction,
                                    "Could not perform transaction ${transaction.id} for exception ${exception.message}",
                                    exception
                                )
                                clearFromTse(
                                    transaction,
                                    listener,
                                    exception,
                                    "Could not perform transaction ${transaction.id} for exception ${exception.message}"
                                )
                            },
                            {
                                // Sorting by response code. A null code falls through the elvis to
                                // clearFromTse, so a TseException without a code always ends as
                                // RETRY with "Exception: " followed by its message.
                                exception.responseCode?.let {
                                    // The description prefers the app's localized string for the
                                    // code. If that lookup gives null it uses the exception
                                    // message, and otherwise an empty string.
                                    val message =
                                        appState.getString(it.getString()) ?: exception.message ?: ""
                                    // Blocked, timed out, needing repair, not initialised and
                                    // signature failure all go to invalidate (TSE_HAS_ERROR). PUK
                                    // or PIN change, invalid credentials and wrong time go to
                                    // clearFromTse (RETRY). Any other code goes to
                                    // setInvalidStatus (EXCEPTION).
                                    when (it) {
                                        ResponseCode.TSE_BLOCKED, ResponseCode.TSE_TIMEOUT, ResponseCode.TSE_NEEDS_REPAIR, ResponseCode.NOT_INITIALIZED_CONFIG ->{
                                            invalidate(
                                                transaction,
                                                listener,
                                                message
                                            )
                                        }
                                        ResponseCode.TSE_SIGNATURE_FAILURE -> {
                                            invalidate(
                                                transaction,
                                                listener,
                                                message
                                            )
                                        }
                                        ResponseCode.PUK_CHANGE_REQUIRED, ResponseCode.PIN_CHANGE_REQUIRED -> {
                                            clearFromTse(
                                                transaction,
                                                listener,
                                                exception,
                                                message
                                            )
                                        }
                                        ResponseCode.INVALID_DEVICE_CREDENTIALS, ResponseCode.INVALID_ADMIN_CREDENTIALS -> {
                                            clearFromTse(
                                                transaction,
                                                listener,
                                                exception,
                                                message
                                            )
                                        }
                                        ResponseCode.TIME_WRONG -> {
                                            clearFromTse(
                                                transaction,
                                                listener,
                                                exception,
                                                message
                                            )

                                        }
                                        else -> {
                                            setInvalidStatus(
                                                transaction,
                                                listener,
                                                exception,
                                                message
                                            )
                                        }
                                    }
                                } ?: clearFromTse(transaction, listener, exception, "Exception: ${exception.message}")
                            })
                    }

                    // Marks the transaction -3 with the given description and finishes it with
                    // TSE_HAS_ERROR. The log call passes no exception, so logMessage reports
                    // nothing to logger on this path.
                    private fun invalidate(
                        transaction: Transaction,
                        listener: TseServiceTransactionListener,
                        tssErrorDescription: String?
                    ) {
                        transaction.tssModuleId = -3
                        transaction.tssErrorDescription = tssErrorDescription
                        logMessage(
                            LogTag.TseSignTransaction,
                            "TSE has an error &&& Could not perform transaction ${transaction.id}",
                            null,
                            debug = true
                        )
                        listener.finished(transaction, TseTransactionStatus.TSE_HAS_ERROR)
                    }

                    // Marks -3 and finishes with EXCEPTION. The exception is logged and so also
                    // reported through logger.report.
                    private fun setInvalidStatus(
                        transaction: Transaction,
                        listener: TseServiceTransactionListener,
                        exception: TseException,
                        tssErrorDescription: String?
                    ) {
                        transaction.tssModuleId = -3
                        transaction.tssErrorDescription = tssErrorDescription
                        logMessage(
                            LogTag.TseSignTransaction,
                            "Set invalid for ${transaction.id}",
                            exception
                        )
                        listener.finished(
                            transaction,
                            TseTransactionStatus.EXCEPTION
                        )
                    }

                    // Marks -3 and finishes with RETRY. Apart from the status and log text it
                    // matches setInvalidStatus. The status is all that lets the listener tell the
                    // two apart.
                    private fun clearFromTse(
                        transaction: Transaction,
                        listener: TseServiceTransactionListener,
                        exception: TseException,
                        tssErrorDescription: String?
                    ) {
                        transaction.tssModuleId = -3
                        transaction.tssErrorDescription = tssErrorDescription
                        logMessage(
                            LogTag.TseSignTransaction,
                            "Clear status for ${transaction.id}",
                            exception
                        )
                        listener.finished(
                            transaction,
                            TseTransactionStatus.RETRY
                        )
                    }

                    // Copies the signature data from the printer response onto the transaction and
                    // reports SIGNED. A null response also reports SIGNED, but with tssModuleId -3
                    // and an explanatory description instead of signature fields.
                    private fun onTseTransactionResponse(
                        transaction: Transaction,
                        listener: TseServiceTransactionListener,
                        response: TseTransactionResponse?
                    ) {
                        // Route case of failure in the
                        // transaction before signage
                        if (response == null) {
                            // Will make no more attempts to sign this transaction.
                            transaction.tssModuleId = -3
                            transaction.tssErrorDescription = "Response null, did not sign transaction"
                            logMessage(
                                LogTag.TseSignTransaction,
                                "TSE nulled out the status for ${transaction.id}",
                                null,
                                debug = true
                            )
                            listener.finished(transaction, TseTransactionStatus.SIGNED)
                            return
                        }
                        // Each field is taken from the response exactly as assigned here. tseTs
                        // gets the transaction number, tseTid the time stamp in seconds, and
                        // tseNumber the start time narrowed to Int.
                        transaction.tssModuleId = response.deviceId.toLong()
                        transaction.tseTs = response.transactionNumber.toString()
                        transaction.tseTid = response.timeFormat().timeStampAsSeconds().toString()
                        transaction.tseNumber = response.transactionTimeStart.toInt()
                        transaction.tseQrCode = response.qrCodeData
                        transaction.tseHash = response.signatureValue
                        // Clears any error text carried over from the cloned transaction, so a
                        // signed copy never keeps an old failure description.
                        transaction.tssErrorDescription = null
                        transaction.tseSigAlg = response.signatureAlgorithm
                        // The version is the fixed string "1" for every signature made here.
                        transaction.tseVersion = "1"

                        // logTimeFormat is set from the same response.timeFormat() used for tseTid
                        // above, so both come from one value.
                        transaction.transactionTimeEnd = response.transactionTimeEnd
                        transaction.logTimeFormat = response.timeFormat()

                        // Logging
                        logMessage(
                            LogTag.TseSignTransaction,
                            "Signed ${transaction.id} &&&& log time format ${transaction.logTimeFormat} --- logTimePretty ${transaction.transactionTimePretty}",
                            null,
                            debug = true
                        )
                        // Exactly one finished call per response. This and the null path above
                        // both return after it.
                        listener.finished(transaction, TseTransactionStatus.SIGNED)
                    }
                })
    }

    /**
     * Resolves the device and its availability and passes the result to the callback, either at
     * once or after a printer info request. The order of checks is: the in-use flag, then the
     * device stored in tseData, then Bluetooth, then a fetch from the printer.
     */
    fun getTseDevice(status: (TseDeviceStatus) -> Unit) {
        // return status(...) calls the callback and exits. The lambdas in this method return Unit,
        // so returning their result is the same as returning.
        if (!tseInUse()) {
            return status(
                TseDeviceStatus(
                    null,
                    TseDeviceAvailability.TSE_NOT_IN_USE
                )
            )
        }
        // let is inline, so the return inside it leaves getTseDevice. The elvis branch therefore
        // runs only when no device is stored.
        tseData.getTseDevice()?.let {
            TseExpirationHelper.saveTseExpirationData(
                appState,
                it.serialNumber,
                Instant.ofEpochMilli(it.certificateExpiryDate)
            )
            return status(TseDeviceStatus(it, TseDeviceAvailability.AVAILABLE))
        } ?: if (!BluetoothManager.isBluetoothAvailable()) {
            return status(
                TseDeviceStatus(
                    null,
                    TseDeviceAvailability.IN_USE_BUT_BT_NOT_AVAILABLE
                )
            )
        } else {
            // if tse is in use, but tse data is not set. Fetch and check if tse is in use
            getInfoAndSaveToDb(object : TseServiceListenerData<TseInformation> {
                override fun failure(exception: TseException) {
                    status(
                        TseDeviceStatus(
                            null,
                            TseDeviceAvailability.AVAILABLE_BUT_ERROR
                        )
                    )
                }

                override fun success(response: TseInformation) {
                    // An initialised TSE sets the in-use flag again and saves its expiry before
                    // reporting AVAILABLE.
                    if (response.initialised()) {
                        tseData.setTseInUse()
                        TseExpirationHelper.saveTseExpirationData(
                            appState,
                            response.serialNumber,
                            response.certificateExpirationDate()
                        )
                        // The device is read from tseData again. If that is still null, the
                        // callback gets AVAILABLE with a null device, and the callers' null checks
                        // handle it.
                        return@success status(
                            TseDeviceStatus(
                                tseData.getTseDevice(),
                                TseDeviceAvailability.AVAILABLE
                            )
                        )
                    } else  {
                        return@success status(
                            TseDeviceStatus(
                                null,
                                TseDeviceAvailability.AVAILABLE_BUT_ERROR
                            )
                        )
                    }
                }
            })
        }
    }

    /**
     * Carries the lookup result. tseDevice may be null even when availability is AVAILABLE.
     */
    class TseDeviceStatus(
        val tseDevice: TssDevice?,
        val availability: TseDeviceAvailability
    )

    /**
     * The four outcomes of getTseDevice. Every when over this type in the class handles all four
     * without an else branch.
     */
    enum class TseDeviceAvailability {
        IN_USE_BUT_BT_NOT_AVAILABLE,
        TSE_NOT_IN_USE,
        AVAILABLE_BUT_ERROR,
        AVAILABLE
    }

    /**
     * Builds a readable description from a Throwable. For a TseException with response code
     * TSE_BLOCKED and message "x" the result is "TSE_BLOCKED - x", and with a blank message just
     * "TSE_BLOCKED".
     */
    @Suppress("unused")
    fun getErrorDescription(exception: Throwable): String {
        // The code name is checked for blank before the !! below, so those dereferences run only
        // when responseCode is non-null.
        return if (exception is TseException && !exception.responseCode?.name.isNullOrBlank()) {
            if (exception.message.isNullOrBlank()) {
                "${exception.responseCode!!.name}"
            } else {
                "${exception.responseCode!!.name} - ${exception.message}"
            }
        } else {
            // For other throwables, or a TseException without a code, it uses a non-blank message.
            // Otherwise, for example, an IllegalStateException with a null message gives "Unknown
            // Exception java.lang.IllegalStateException".
            exception.message.takeUnless { it.isNullOrBlank() } ?: "Unknown Exception ${exception.javaClass.name}"
        }
    }

    /**
     * Sets a new client PIN on the passed device and asks the printer to unblock the client with
     * it, using the secret and PUK. The database update and sync job happen only after the printer
     * reports success.
     */
    @Suppress("unused")
    fun unblockClient(forProcess: LogTag, tseDevice: TssDevice, listener: SuccessListener) {
        logMessage(forProcess, "Attempting to unblock client", null, debug = true)
        // The new PIN is written into the device object before the call so the same value is sent
        // to the printer and later saved. On error the object still holds it, but it is not
        // persisted.
        tseDevice.clientPin = TseCredentials.newPin()
        tseDevice.syncTime = 0L
        PrinterService.get().fiscal().unblockClient(
            tseDevice.clientPin,
            tseDevice.secret,
            tseDevice.puk,
            object : SuccessListener {
                override fun error(exception: TseException) {
                    logMessage(forProcess, "Failure unblocking client", exception)
                    listener.error(exception)
                }

                override fun success() {
                    logMessage(forProcess, "Unblocked client", null, debug = true)
                    // Persists the new PIN and then queues the backend sync.
                    TssDeviceRepository().update(tseDevice)
                    JobIntentService.enqueueWork(
                        appState, SyncToBackendService::class.java, 1001,
                        Intent()
                    )
                    listener.success()
                }

            }
        )
    }

    /**
     * Same sequence as unblockClient, applied to the admin PIN.
     */
    @Suppress("unused")
    fun unblockAdmin(forProcess: LogTag, tseDevice: TssDevice, listener: SuccessListener) {
        logMessage(forProcess, "Attempting to unblock admin", null, debug = true)
        tseDevice.adminPin = TseCredentials.newPin()
        tseDevice.syncTime = 0L
        PrinterService.get().fiscal().unblockAdmin(
            tseDevice.adminPin,
            tseDevice.secret,
            tseDevice.puk,
            object : SuccessListener {
                override fun error(exception: TseException) {
                    logMessage(forProcess, "Failure unblocking admin", exception)
                    listener.error(exception)
                }

                override fun success() {
                    logMessage(forProcess, "Unblocked admin", null, debug = true)
                    TssDeviceRepository().update(tseDevice)
                    JobIntentService.enqueueWork(
                        appState, SyncToBackendService::class.java, 1001,
                        Intent()
                    )
                    listener.success()
                }
            }
        )
    }

    /**
     * Replaces the PUK. A new one is generated, sent to the printer with the old one, and the
     * device is saved and synced only on success.
     */
    @Suppress("unused")
    fun changePuk(forProcess: LogTag, tseDevice: TssDevice, listener: SuccessListener) {
        logMessage(forProcess, "Attempting to change the PUK", null, debug = true)
        // The old PUK must be read before the field is overwritten on the next line, because the
        // printer call needs both values.
        val oldPuk = tseDevice.puk
        tseDevice.puk = TseCredentials.newPuk()
        tseDevice.syncTime = 0L
        PrinterService.get().fiscal().changePuk(
            oldPuk,
            tseDevice.puk,
            tseDevice.secret,
            object : SuccessListener {
                override fun error(exception: TseException) {
                    logMessage(forProcess, "Failure changing the PUK", exception)
                    listener.error(exception)
                }

                override fun success() {
                    logMessage(forProcess, "Changed the PUK", null, debug = true)
                    TssDeviceRepository().update(tseDevice)
                    JobIntentService.enqueueWork(
                        appState, SyncToBackendService::class.java, 1001,
                        Intent()
                    )
                    listener.success()
                }

            }
        )
    }


    /**
     * Writes every message to Logcat under "TseService", then to the Loggly logger with the cash
     * register id as a prefix, and finally reports any exception to logger.
     */
    fun logMessage(logTag: LogTag,
                   message: String,
                   exception: Throwable?, debug: Boolean = false) {
        Log.d(
            "TseService",
            "${logTag.name} - $message"
        )
        // debug selects writeDebug instead of write. Both get the same "[registerId] - message"
        // text and exception.
        if (debug) {
            logglyLogger.writeDebug(
                appState,
                logTag,
                "[${cashRegisterId}] - $message",
                exception
            )
        } else {
            logglyLogger.write(
                appState,
                logTag,
                "[${cashRegisterId}] - $message",
                exception
            )
        }
        // Reporting depends only on whether an exception is given, not on debug, so debug calls
        // that pass an exception are reported too.
        exception?.let {
            logger.report(it)
        }
    }

    /**
     * Holds the single shared instance.
     */
    companion object {

        /**
         * lateinit, so calling getInstance before initialize throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var INSTANCE: TseServiceEpson

        /**
         * Builds a new instance, replacing any earlier one. Each call registers a new
         * configuration listener through the constructor's init block.
         */
        @Suppress("unused")
        @JvmStatic
        fun initialize(
            printerConfigRepository: PrinterConfigRepository,
            tseData: TseData,
            clientId: String,
            logger: Logger,
            context: ApplicationState,
            logglyLogger: LogglyLogger
        ) {
            INSTANCE =
                TseServiceEpson(
                    printerConfigRepository,
                    tseData,
                    clientId,
                    logger,
                    context,
                    logglyLogger
                )
        }

        /**
         * Returns whatever the last initialize call stored.
         */
        @Suppress("unused")
        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
