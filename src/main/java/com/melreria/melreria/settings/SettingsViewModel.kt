/*
 * Backs the settings screen. At construction it builds one cached view state per settings section
 * from config repositories and singletons. It pushes those states and later updates to the UI
 * through a PublishSubject, and it writes edits back on the save calls. General-settings edits
 * only change generalSettingsViewState until save() stores them, while the card-payment save
 * methods write straight to their repositories and to the shared "Settings.PAYMENT_TYPE" key.
 * Construction also starts a device lookup on the io scheduler and a license fetch, whose results
 * are cached and emitted. The check methods return Rx streams that probe the configured terminal,
 * cash recycler or installed apps.
 */
package com.melreria.melreria.settings

import android.content.Context
import android.text.TextUtils
import com.rennetro.cashrecycler.rennetro.config.ConfigurationInfo
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.bluetooth.BluetoothDevice
import com.melreria.melreria.bluetooth.BluetoothDeviceType
import com.melreria.melreria.bluetooth.IBluetoothDeviceProvider
import com.melreria.melreria.cash_recycler.CashRecyclerService
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.config.ContinuousScannerConfigRepository
import com.melreria.melreria.config.FlatpayConfigRepository
import com.melreria.melreria.config.MollieConfigRepository
import com.melreria.melreria.config.PrinterConfig
import com.melreria.melreria.config.PrinterConfigRepository
import com.melreria.melreria.config.ZvtConfigRepository
import com.melreria.melreria.flatpay.server.QueryServer
import com.melreria.melreria.logging.DebugLogging
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.payment.card.data.CardPaymentType
import com.melreria.melreria.payment.card.renbeza.RenbeZaService
import com.melreria.melreria.security.SecurityService
import com.melreria.melreria.security.model.SecurityRoleName
import com.melreria.melreria.settings.about.ILicenseProvider
import com.melreria.melreria.settings.about.License
import com.melreria.melreria.settings.cashgenics.CashRecyclerConfiguration
import com.melreria.melreria.settings.flatpay.FlatpayConfiguration
import com.melreria.melreria.settings.mollie.MollieConfiguration
import com.melreria.melreria.settings.renbeza.RenbeZaConfiguration
import com.melreria.melreria.settings.zvt.ZvtConfiguration
import com.melreria.melreria.renbeza.RenbeZaConfigRepository
import com.melreria.melreria.sumup.SumUpConfigRepository
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository
import com.melreria.melreria.tse.tse_service.TseService
import com.melreria.melreria.user.RightsRepository
import com.melreria.melreria.util.BuildVariable
import com.melreria.melreria.util.DeviceInfo
import com.melreria.melreria.util.IllicitProductPermission
import de.rennetro.zvtintegration.Zvt
import de.rennetro.zvtintegration.communication.responses.ErrorResponse
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

/**
 * Constructor parameters marked val are readable by callers; licenseProvider is not stored and is
 * used only by the init block.
 */
class SettingsViewModel @Inject
constructor(
    val configRepository: ConfigRepository,
    val basketRepository: BasketRepository,
    private val bluetoothDeviceFinder: IBluetoothDeviceProvider,
    licenseProvider: ILicenseProvider,
    val applicationState: ApplicationState,
    private val sumUpRepository: SumUpConfigRepository,
    private val renbeZaRepository: RenbeZaConfigRepository,
    private val zvtConfigRepository: ZvtConfigRepository,
    private val flatpayConfigRepository: FlatpayConfigRepository,
    private val mollieConfigRepository: MollieConfigRepository,
    val rightsRepository: RightsRepository,
    val securityService: SecurityService,
    val zvt: Zvt,
    private val continuousScannerConfigRepository: ContinuousScannerConfigRepository
) {
    // Must stay declared above cashGenicsViewState, because property initializers run top to
    // bottom and initCashGenicsSettings reads this field; moved below, it would still be null
    // there.
    private val cashRecyclerService: CashRecyclerService = CashRecyclerService.getInstance()

    // These run in declaration order during construction. initGeneralSettings also assigns this
    // field itself, and initZvtSettings can delete stored ZVT settings and reload card payment as
    // a side effect of merely opening the screen.
    private var generalSettingsViewState = initGeneralSettings()
    private var sumUpSettingsViewState = initSumUpSettings()
    private var renbeZaSettingsViewState = initRenbeZaSettings()
    private var aboutSettingsViewState = initAboutSettings()
    private var zvtSettingsViewState = initZvtSettings()
    private var flatpaySettingsViewState = initFlatpaySettings()
    private var mollieSettingsViewState = initMollieSettings()
    private var tseSettingsViewState = initTseSettings()
    private var cashGenicsViewState = initCashGenicsSettings()
    private var debugLoggingSettingsViewState = initDebugLoggingSettings()

    // A PublishSubject replays nothing, so events sent before a subscriber attaches are seen only
    // through the cached fields that viewStateObserver passes to startWith.
    private val viewStateSubject = PublishSubject.create<SettingsViewState>()
    // Starts true so an early subscriber gets ShowProgressDialog(true); the device lookup sets it
    // false when it completes or fails, and later subscribers then start with the dialog hidden.
    private var showDialog = true

    // The printer marked selected when the device list arrived, kept as the baseline for
    // printerReloadRequired; it stays null until the lookup emits.
    private var initialPrinterChosen: BluetoothDevice? = null

    // Snapshot taken once at construction; save() writes through PrinterConfigRepository.get() and
    // does not refresh this field.
    val printerConfig = PrinterConfigRepository.get().printer
    private val renbezaService = RenbeZaService(applicationState)

    init {
        // fromCallable runs findBluetoothDevices on the io scheduler and emits one list and then
        // completes. onNext therefore runs at most once, on the main thread, before onComplete
        // hides the dialog.
        Observable.fromCallable { this.bluetoothDeviceFinder.findBluetoothDevices() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableObserver<List<BluetoothDevice>>() {
                override fun onNext(devices: List<BluetoothDevice>) {
                    // Copied into a mutable list because USB entries are inserted at the front,
                    // and the provider's list may not allow that.
                    val devicesCopy = devices.toMutableList()

                    // USB printers are listed in front of the found bluetooth devices
                    if (DeviceInfo.hasUsbPrintingSupport()) {
                        val printerConfig = PrinterConfigRepository.get().printer

                        // Each USB_PRINTER_DEVICES pair becomes an entry whose name is the pair's
                        // first component and whose address is the fixed "USB:". An entry is
                        // selected only when the stored printer has the same type and the address
                        // "USB:". With two pairs, they take indices 0 and 1 and the found devices
                        // shift after them.
                        devicesCopy.addAll(0, PrinterConfig.USB_PRINTER_DEVICES.map { (address, type) ->
                            BluetoothDevice(
                                name = address,
                                address = "USB:",
                                isSelected = printerConfig.type == type && printerConfig.address == "USB:",
                                type = BluetoothDeviceType.PRINTER
                            )
                        })
                    }

                    // find returns the first match, so if a USB entry and a found device were both
                    // marked selected, the USB one wins because it was inserted first.
                    initialPrinterChosen = devicesCopy.find { bluetoothDevice ->
                        bluetoothDevice.type == BluetoothDeviceType.PRINTER && bluetoothDevice.isSelected
                    }

                    // Only PRINTER and SCANNER entries are kept; devices of any other type are
                    // dropped from the state. The chosen scanner is likewise the first selected
                    // scanner.
                    generalSettingsViewState = generalSettingsViewState.copy(
                        printers = devicesCopy.filter { it.type == BluetoothDeviceType.PRINTER }
                            .toList(),
                        chosenPrinter = initialPrinterChosen,
                        scanners = devicesCopy.filter { it.type == BluetoothDeviceType.SCANNER }
                            .toList(),
                        chosenScanner = devicesCopy.find { bluetoothDevice ->
                            bluetoothDevice.type == BluetoothDeviceType.SCANNER && bluetoothDevice.isSelected
                        }
                    )
                    // Emits the whole general state so the UI receives the device lists along with
                    // the unchanged toggles.
                    viewStateSubject.onNext(generalSettingsViewState)
                }

                // On failure the lists stay empty and no choice is set, but the progress dialog is
                // still hidden so the screen does not stay blocked.
                override fun onError(e: Throwable) {
                    showDialog = false
                    viewStateSubject.onNext(ShowProgressDialog(showDialog))
                    dispose()
                }

                override fun onComplete() {
                    showDialog = false
                    viewStateSubject.onNext(ShowProgressDialog(showDialog))
                    dispose()
                }
            })

        // No scheduler is applied here, so aboutSettingsViewState is written on whatever thread
        // getLicenses emits on. Each emitted list replaces the previous one rather than being
        // appended.
        licenseProvider
            .getLicenses()
            .subscribe(object : DisposableObserver<List<License>>() {
                override fun onNext(licenses: List<License>) {
                    aboutSettingsViewState = aboutSettingsViewState.copy(licenses = licenses)
                    viewStateSubject.onNext(aboutSettingsViewState)
                }

                override fun onError(e: Throwable) {
                    dispose()
                }

                override fun onComplete() {
                    dispose()
                }
            })
    }

    fun viewStateObserver(): Observable<SettingsViewState> {
        // startWith prepends, so the last call emits first: a subscriber sees ShowProgressDialog,
        // then cash recycler, TSE, Mollie, Flatpay, ZVT, RenbeZa, SumUp, debug logging, about and
        // general states, and only then live subject events. Arguments are read when this method
        // is called, so a late subscriber gets the latest cached states. SumUp and RenbeZa are
        // re-read from their repositories rather than taken from the cached fields.
        return viewStateSubject
            .startWith(generalSettingsViewState)
            .startWith(aboutSettingsViewState)
            .startWith(debugLoggingSettingsViewState)
            .startWith(initSumUpSettings())
            .startWith(initRenbeZaSettings())
            .startWith(zvtSettingsViewState)
            .startWith(flatpaySettingsViewState)
            .startWith(mollieSettingsViewState)
            .startWith(tseSettingsViewState)
            .startWith(cashGenicsViewState)
            .startWith(ShowProgressDialog(showDialog))
    }

    // Like the other *Changed setters below, this only updates the cached state without emitting;
    // nothing is stored until save() runs.
    fun registerNameChanged(newName: String) {
        generalSettingsViewState = generalSettingsViewState.copy(registerName = newName)
    }

    fun printerChanged(printer: BluetoothDevice?) {
        generalSettingsViewState = generalSettingsViewState.copy(chosenPrinter = printer)
    }

    // Uses equals, so this is true when the user picked a different device or cleared an initial
    // choice. It is false while both are still null before the lookup finishes.
    fun printerReloadRequired(): Boolean {
        return initialPrinterChosen != generalSettingsViewState.chosenPrinter
    }

    fun scannerChanged(scanner: BluetoothDevice?) {
        generalSettingsViewState = generalSettingsViewState.copy(chosenScanner = scanner)
    }

    // The first true branch wins. With both the SumUp and ZVT flags set, SumUp is reported; ZVT
    // also needs zvtAllowed. The remaining branch reads the stored PAYMENT_TYPE. Apart from
    // sumUpSettingsViewState, which enableSumUpChanged replaces, these flags are the values read
    // at construction.
    fun getCurrentCardPaymentType(): CardPaymentType? {
        return when {
            sumUpSettingsViewState.sumUpEnabled -> CardPaymentType.SumUp
            renbeZaSettingsViewState.renbeZaEnabled -> CardPaymentType.RenbeZa
            zvtSettingsViewState.zvtAllowed && zvtSettingsViewState.zvtEnabled -> CardPaymentType.ZVT
            flatpaySettingsViewState.flatpayEnabled -> CardPaymentType.Flatpay
            mollieSettingsViewState.enabled -> CardPaymentType.Mollie
            configRepository.getString("Settings.PAYMENT_TYPE") == CardPaymentType.GpTom.value -> CardPaymentType.GpTom
            else -> null
        }
    }

    // Defaults come from the getters' second argument where one is given: sound on scan defaults
    // to DeviceInfo.isSunmiD3Mini() and the confirmation dialog defaults to true.
    private fun initGeneralSettings(): GeneralSettingsViewState {
        val turnDisplayOn = configRepository.getBoolean("Settings.TurnDisplayOn")
        val autoPrint = configRepository.getBoolean("Settings.AutoPrint")
        val openCashDrawerForCardPayment =
            configRepository.getString("Settings.OpenCashDrawerForCardPayment")
        val automaticDailyClose = configRepository.getString("Settings.AutoCloseCashPeriod")
        // A missing stored name (null) falls back to the name held in applicationState.
        val cashRegisterName = configRepository
            .getString("cashRegisterName") ?: applicationState.cashRegisterName
        val playScannerSounds = configRepository.getBoolean(
            "Settings.PlayScannerSounds",
            DeviceInfo.isSunmiD3Mini()
        )
        val useReceiptLogoOnSecondDisplay =
            configRepository.getBoolean("Settings.UseReceiptLogoOnSecondDisplayEnabled")
        val isContinuousScannerEnabled = continuousScannerConfigRepository.enabled
        val printTransactionNotes = configRepository.getBoolean("Settings.PrintNotesOnReceipts")
        val showTransactionConfirmationDialog =
            configRepository.getBoolean("Settings.ShowTransactionConfirmationDialog", true)

        // String-backed flags use Kotlin's toBoolean, so only "true" (any case) gives true. An
        // absent daily-close key gives true and an absent cash-drawer key gives false. Printer and
        // display settings are hidden when DeviceInfo.isSunmi() is true.
        generalSettingsViewState = GeneralSettingsViewState(
            registerName = cashRegisterName,
            customerDisplay = turnDisplayOn,
            automaticPrint = autoPrint,
            closeRegisterAlarm = automaticDailyClose?.toBoolean() ?: true,
            openCashDrawerForCardPayment = openCashDrawerForCardPayment?.toBoolean() ?: false,
            showPrinterAndDisplaySettings = !DeviceInfo.isSunmi(),
            soundOnScan = playScannerSounds,
            enableCannabisMode = IllicitProductPermission.get().isCannabisModeEnabled(),
            showCannabisMode = IllicitProductPermission.get().hasCannabisTokenPermission(),
            enableUseReceiptLogoOnSecondDisplay = useReceiptLogoOnSecondDisplay,
            showUseReceiptLogoOnSecondDisplay = DeviceInfo.supportsExternalDisplay(),
            showContinuousScanner = continuousScannerConfigRepository.showContinuousScanner,
            enableContinuousScanner = isContinuousScannerEnabled,
            printNotesOnReceipts = printTransactionNotes,
            showTransactionConfirmationDialog = showTransactionConfirmationDialog
        )
        return generalSettingsViewState
    }

    private fun initSumUpSettings(): SumUpSettingsViewState {
        val sumUpEnabled = sumUpRepository.isSumUpEnabled
        return SumUpSettingsViewState(sumUpEnabled)
    }

    private fun initAboutSettings(): AboutSettingsViewState {
        // Licenses start empty and are filled in by the license subscription in init.
        return AboutSettingsViewState("2.12.0", emptyList())
    }

    private fun initZvtSettings(): ZvtSettingsViewState {
        // Runs before the fields below are read, so a cleanup that removes settings is already
        // reflected in the returned state.
        checkForZvtCleanup()
        return ZvtSettingsViewState(
            zvtAllowed = hasZvtRights(),
            zvtEnabled = zvtConfigRepository.isZvtConnected,
            autoPrintEnabled = BuildVariable.zvtAutoPrintEnabled(),
            autoPrint = zvtConfigRepository.autoPrint,
            ipAddress = zvtConfigRepository.ipAdress,
            port = zvtConfigRepository.port
        )
    }

    private fun initFlatpaySettings(): FlatpaySettingsViewState {
        return FlatpaySettingsViewState(
            flatpayEnabled = flatpayConfigRepository.isFlatpayConnected(),
            terminalId = flatpayConfigRepository.terminalId
        )
    }

    private fun initRenbeZaSettings(): RenbeZaSettingsViewState {
        return RenbeZaSettingsViewState(
            renbeZaEnabled = renbeZaRepository.isRenbeZaConnected,
            username = renbeZaRepository.getUsername()
        )
    }

    private fun initMollieSettings(): MollieSettingsViewState {
        return MollieSettingsViewState(
            enabled = mollieConfigRepository.isMollieConnected(),
            terminalId = mollieConfigRepository.terminalId
        )
    }

    private fun initDebugLoggingSettings(): DebugLoggingSettingsViewState {
        val enabled = DebugLogging.getInstance().enabled()

        return DebugLoggingSettingsViewState(
            isEnabled = enabled,
            isLoading = false
        )
    }

    private fun initTseSettings(): TseSettingsViewState {
        return TseSettingsViewState(
            showTseConfiguration = TseService.get().showTseConfiguration()
        )
    }

    private fun initCashGenicsSettings(): CashGenicsSettingsViewState {
        // The stored password is copied into the view state along with the address and username.
        val configurationInfo = cashRecyclerService.configurationInfo()
        return CashGenicsSettingsViewState(
            allowed = cashRecyclerService.isAllowed(),
            enabled = cashRecyclerService.isEnabled(),
            ipAddress = configurationInfo.ipAddress,
            username = configurationInfo.username,
            password = configurationInfo.password
        )
    }

    // Reads the repository at call time rather than the printerConfig snapshot, so it sees a
    // printer stored by save().
    fun isPrinterConfigured() =
        PrinterConfigRepository.get().printer.configured()

    private fun checkForZvtCleanup() {
        // for migration reasons some zvt data could still be in storage
        // For disabled zvt but payment type is set to zvt we should cleanup this data
        val paymentType = configRepository.getString("Settings.PAYMENT_TYPE")
        // Acts only when the stored type equals CardPaymentType.ZVT.toString() and the user lacks
        // ZVT rights: the ZVT settings are removed and applicationState reloads its card payment.
        if (paymentType == CardPaymentType.ZVT.toString() && !hasZvtRights()) {
            zvtConfigRepository.removeSettings()
            applicationState.reloadCardPayment()
        }
    }

    fun hasZvtRights(): Boolean {
        return rightsRepository.hasZvtRights()
    }

    fun hasMollieRights(): Boolean {
        return securityService.userHasRole(SecurityRoleName.MOLLIE_PAYMENT_ALLOWED_WRITE)
    }

    fun displayChanged(checked: Boolean) {
        generalSettingsViewState = generalSettingsViewState.copy(customerDisplay = checked)
    }

    fun soundOnScanChanged(checked: Boolean) {
        generalSettingsViewState = generalSettingsViewState.copy(soundOnScan = checked)
    }

    fun cannabisModeChanged(checked: Boolean) {
        // Unlike the other toggles, this also recomputes whether the cash recycler is allowed
        // under the new mode and emits that state at once. The mode itself is stored only by
        // save().
        generalSettingsViewState = generalSettingsViewState.copy(enableCannabisMode = checked)
        //cash genics start
        cashGenicsViewState = cashGenicsViewState.copy(allowed = cashRecyclerService.isAllowedWithCannabisMode(checked))
        viewStateSubject.onNext(cashGenicsViewState)
        //cash genics end
    }

    fun continuousScannerChanged(checked: Boolean) {
        generalSettingsViewState = generalSettingsViewState.copy(enableContinuousScanner = checked)
    }

    fun useReceiptLogoOnSecondDisplayChanged(checked: Boolean) {
        generalSettingsViewState = generalSettingsViewState.copy(enableUseReceiptLogoOnSecondDisplay = checked)
    }

    fun autoPrintChanged(checked: Boolean) {
        generalSettingsViewState = generalSettingsViewState.copy(automaticPrint = checked)
    }

    fun closeCashPeriodReminder(checked: Boolean) {
        generalSettingsViewState = generalSettingsViewState.copy(closeRegisterAlarm = checked)
    }

    fun openCashDrawerForCardPaymentChanged(checked: Boolean) {
        generalSettingsViewState =
            generalSettingsViewState.copy(openCashDrawerForCardPayment = checked)
    }

    fun printNotesOnReceiptsChanged(checked: Boolean) {
        generalSettingsViewState = generalSettingsViewState.copy(printNotesOnReceipts = checked)
    }

    fun showTransactionConfirmationDialogChanged(checked: Boolean) {
        generalSettingsViewState = generalSettingsViewState.copy(showTransactionConfirmationDialog = checked)
    }

    fun enableSumUpChanged(checked: Boolean) {
        // Unchecking stores CardPaymentType.SumUp.value as PAYMENT_TYPE and saves immediately;
        // checking stores nothing here.
        if (!checked) {
            configRepository.setString("Settings.PAYMENT_TYPE", CardPaymentType.SumUp.value)
            configRepository.saveConfig()
        }
        sumUpSettingsViewState = SumUpSettingsViewState(checked)
        viewStateSubject.onNext(sumUpSettingsViewState)
        // Emits the section state first and then the login state, both carrying the new flag.
        viewStateSubject.onNext(SumUpLoginState(checked))
    }

    // Emits a loading state, then the enabled state as soon as activate() returns. Both emissions
    // happen on the caller's thread within this call.
    fun activateDebugLogging() {
        debugLoggingSettingsViewState = DebugLoggingSettingsViewState(
            isEnabled = false,
            isLoading = true
        )
        viewStateSubject.onNext(debugLoggingSettingsViewState)

        DebugLogging.getInstance().activate()

        debugLoggingSettingsViewState = DebugLoggingSettingsViewState(
            isEnabled = true,
            isLoading = false
        )
        viewStateSubject.onNext(debugLoggingSettingsViewState)

    }

    // Writes the cached general state in one pass. A null or empty register name, printer address
    // or scanner address leaves the stored value unchanged rather than clearing it.
    fun save() {
        generalSettingsViewState.let {
            if (!TextUtils.isEmpty(it.registerName)) {
                configRepository.setString(
                    "cashRegisterName",
                    it.registerName
                )
            }

            // The printer goes to PrinterConfigRepository, not configRepository. USB entries carry
            // the address "USB:", so they pass the empty check.
            if (it.chosenPrinter != null && !TextUtils.isEmpty(it.chosenPrinter!!.address)) {
                PrinterConfigRepository.get().printer = (
                    PrinterConfig.smartConfigure(
                        address = it.chosenPrinter!!.address,
                        deviceName = it.chosenPrinter!!.name
                    )
                )
            }

            if (it.chosenScanner != null && !TextUtils.isEmpty(it.chosenScanner!!.address)) {
                configRepository.setString(
                    "Settings.SelectedBarcodeScanner",
                    it.chosenScanner!!.address
                )
            }

            configRepository.setBoolean("Settings.TurnDisplayOn", it.customerDisplay)
            // These flags are stored as "true"/"false" strings, matching the
            // getString(...).toBoolean() reads in initGeneralSettings.
            configRepository.setString("Settings.AutoPrint", "${it.automaticPrint}")
            configRepository.setString(
                "Settings.OpenCashDrawerForCardPayment",
                "${it.openCashDrawerForCardPayment}"
            )
            configRepository.setString("Settings.AutoCloseCashPeriod", "${it.closeRegisterAlarm}")
            configRepository.setBoolean("Settings.PlayScannerSounds", it.soundOnScan)
            // Compares against the current permission before the new mode is stored, so every
            // basket is emptied only when the mode actually changes; swapping these two steps
            // would make the check always false.
            if (IllicitProductPermission.get().canSellCannabis() != it.enableCannabisMode) {
                basketRepository.setEmptyTransactionToAllBaskets()
            }
            IllicitProductPermission.get().setCannabisModeEnabled(it.enableCannabisMode)
            configRepository.setString(
                "Settings.UseReceiptLogoOnSecondDisplayEnabled",
                "${it.enableUseReceiptLogoOnSecondDisplay}"
            )
            continuousScannerConfigRepository.enabled = it.enableContinuousScanner
            configRepository.setBoolean("Settings.PrintNotesOnReceipts", it.printNotesOnReceipts)
            configRepository.setBoolean(
                "Settings.ShowTransactionConfirmationDialog",
                it.showTransactionConfirmationDialog
            )

            // Called once after all setters, so the values written above are saved together.
            configRepository.saveConfig()
        }
    }

    // Updates the live Zvt instance as well as the repository. toIntOrNull gives null for a port
    // like "abc".
    fun saveZvtSettings(configuration: ZvtConfiguration) {
        zvtConfigRepository.ipAdress = configuration.ipAddress
        zvtConfigRepository.port = configuration.port
        zvtConfigRepository.autoPrint = configuration.autoPrint
        zvt.setPaymentTerminalAddress(
            ipAddress = configuration.ipAddress,
            port = configuration.port.toIntOrNull()
        )

        // Enabling clears the SumUp settings and claims PAYMENT_TYPE. Disabling resets it to Empty
        // only when ZVT is currently connected, so another provider's stored type is left alone.
        if (configuration.enabled) {
            sumUpRepository.cleanUpSumUpSettings()
            configRepository.setString("Settings.PAYMENT_TYPE", CardPaymentType.ZVT.value)
        } else {
            if (zvtConfigRepository.isZvtConnected) {
                configRepository.setString(
                    "Settings.PAYMENT_TYPE",
                    CardPaymentType.Empty.value
                )
            }
        }
        configRepository.saveConfig()
    }

    fun saveFlatpaySettings(configuration: FlatpayConfiguration) {
        flatpayConfigRepository.terminalId = configuration.terminalId

        // Unlike the ZVT, Mollie and RenbeZa saves, enabling this one also removes the stored ZVT
        // settings.
        if (configuration.enabled) {
            sumUpRepository.cleanUpSumUpSettings()
            zvtConfigRepository.removeSettings()
            configRepository.setString("Settings.PAYMENT_TYPE", CardPaymentType.Flatpay.value)
        } else {
            if (flatpayConfigRepository.isFlatpayConnected()) {
                configRepository.setString(
                    "Settings.PAYMENT_TYPE",
                    CardPaymentType.Empty.value
                )
            }
        }
        configRepository.saveConfig()
    }

    fun saveMollieSettings(configuration: MollieConfiguration) {
        mollieConfigRepository.terminalId = configuration.terminalId

        // Same pattern as saveZvtSettings: enabling claims PAYMENT_TYPE, and disabling resets it
        // only when Mollie is currently connected.
        if (configuration.enabled) {
            sumUpRepository.cleanUpSumUpSettings()
            configRepository.setString("Settings.PAYMENT_TYPE", CardPaymentType.Mollie.value)
        } else {
            if (mollieConfigRepository.isMollieConnected()) {
                configRepository.setString(
                    "Settings.PAYMENT_TYPE",
                    CardPaymentType.Empty.value
                )
            }
        }
        configRepository.saveConfig()
    }

    // The username is stored before the enabled flag is handled, so it is kept even when RenbeZa
    // is disabled.
    fun saveRenbeZaSettings(configuration: RenbeZaConfiguration) {
        renbeZaRepository.setUsername(configuration.username)

        if (configuration.enabled) {
            sumUpRepository.cleanUpSumUpSettings()
            configRepository.setString("Settings.PAYMENT_TYPE", CardPaymentType.RenbeZa.value)
        } else {
            // Clears the payment type only when RenbeZa is currently connected.
            if (renbeZaRepository.isRenbeZaConnected) {
                configRepository.setString("Settings.PAYMENT_TYPE", CardPaymentType.Empty.value)
            }
        }
        configRepository.saveConfig()
    }

    fun checkForConnection(context: Context): Observable<ZvtConnectionResult> =
        if (zvtConfigRepository.isZvtConnected) {
            zvt.setPaymentTerminalAddress(
                ipAddress = zvtConfigRepository.ipAdress,
                port = zvtConfigRepository.port.toInt()
            )
            // An ErrorResponse becomes a failed result carrying its message. Any other response
            // counts as success, and a stream error becomes the localized connection-error text.
            zvt.registerForSetup(zvtConfigRepository.autoPrint)
                .map { response ->
                    if (response is ErrorResponse) {
                        ZvtConnectionResult(false, response.message)
                    } else {
                        ZvtConnectionResult(true)
                    }
                }.onErrorReturn {
                    ZvtConnectionResult(false, context.getString(R.string.PaymentTerminalSettingsConnectionError))
                }
        } else {
            // With no terminal configured the check passes at once.
            Observable.just(ZvtConnectionResult(true))
        }

    fun checkForFlatpayConnection(): Observable<FlatpayConnectionResult> {

        // Observable.create emits only when a callback fires and never calls onComplete, so the
        // subscriber has to dispose it. A null error message becomes an empty string. Each call
        // builds a new QueryServer.
        return if (flatpayConfigRepository.isFlatpayConnected()) {
            Observable.create { observableEmitter ->
                QueryServer(applicationState, LogglyLogger()).isTerminalIdValid(
                    terminalId = flatpayConfigRepository.terminalId,
                    success = { isValid ->
                        observableEmitter.onNext(FlatpayConnectionResult(isValid, null))
                    },
                    errorCallback = { throwable ->
                        observableEmitter.onNext(FlatpayConnectionResult(false, throwable.message ?: ""))
                    }
                )
            }
        } else {
            Observable.just(FlatpayConnectionResult(true))
        }
    }

    // Same contract as checkForFlatpayConnection. QueryServer is written out in full here because
    // the imported QueryServer is a different class.
    fun checkForMollieConnection(): Observable<MollieConnectionResult> =
        if (mollieConfigRepository.isMollieConnected()) {
            Observable.create { observableEmitter ->
                com.melreria.melreria.mollie.server.QueryServer(applicationState, LogglyLogger()).isTerminalIdValid(
                    terminalId = mollieConfigRepository.terminalId,
                    success = { isValid ->
                        observableEmitter.onNext(MollieConnectionResult(isValid, null))
                    },
                    errorCallback = { throwable ->
                        observableEmitter.onNext(MollieConnectionResult(false, throwable.message ?: ""))
                    }
                )
            }
        } else {
            Observable.just(MollieConnectionResult(true))
        }

    // Logs the start of the check, then returns the stream from the renbezaService built once at
    // construction.
    fun checkForRenbeZaConnection(): Observable<RenbezaConnectionResult> =
        if (renbeZaRepository.isRenbeZaConnected) {
            val loggly = LogglyLogger()
            loggly.write(applicationState, LogTag.RenbeZaInfo, "checkForRenbeZaConnection: Starting RenbeZa connection check", null)
            renbezaService.checkForRenbeZaInstalledApps(loggly)
        } else {
            // With no RenbeZa configured the check passes.
            Observable.just(RenbezaConnectionResult(true))
        }

    // The configuration is applied before the enabled flag. cashGenicsViewState is not updated
    // here, so viewStateObserver keeps giving the values read at construction.
    fun cashRecyclerSettingsChanged(configuration: CashRecyclerConfiguration) {
        cashRecyclerService.changeConfiguration(
            ConfigurationInfo(
                ipAddress = configuration.ipAddress,
                username = configuration.username,
                password = configuration.password
            )
        )
        cashRecyclerService.setEnabled(configuration.enabled)
    }

    // Blanks the address and credentials and disables the recycler; cashGenicsViewState is not
    // updated.
    fun resetCashRecyclerConfiguration() {
        cashRecyclerService.changeConfiguration(
            ConfigurationInfo(
                ipAddress = "",
                username = "",
                password = ""
            )
        )
        cashRecyclerService.setEnabled(false)
    }

    // Authenticates only when the recycler is both allowed and enabled; otherwise it emits true,
    // so a disabled recycler passes the check.
    fun checkCashRecyclerConfiguration(): Single<Boolean> =
        if (cashRecyclerService.isAllowed() && cashRecyclerService.isEnabled()) {
            cashRecyclerService.authenticate()
        } else {
            Single.just(true)
        }
}
