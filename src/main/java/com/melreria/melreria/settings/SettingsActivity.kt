/*
 * Runs the settings screen: it binds the settings panels, fills the card payment type spinner
 * according to the user's rights and shows the panel of the selected provider. In onResume it
 * subscribes to the view model's state stream and routes each state class to the matching panel,
 * the TSE section or a progress dialog, and onPause clears those subscriptions again. Pressing
 * save removes the stored settings of the providers not chosen, records the payment type and
 * starts five checks whose results meet in hwConfigFinished, which either closes the screen or
 * re-enables the buttons. The activity also handles SumUp login, token and settings results, and
 * shows TSE status and setup dialogs.
 */
package com.melreria.melreria.settings

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import com.jakewharton.rxbinding2.view.RxView
import com.melreria.epsonprinter.api.PrinterType
import com.melreria.melreria.R
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.config.FlatpayConfigRepository
import com.melreria.melreria.config.MollieConfigRepository
import com.melreria.melreria.config.ZvtConfigRepository
import com.melreria.melreria.extensions.getApplicationState
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.logging.Logger
import com.melreria.melreria.notification_center.NotificationCenter
import com.melreria.melreria.payment.card.data.CardPaymentType
import com.melreria.melreria.payment.card.gptom.GpTomService
import com.melreria.melreria.payment.card.renbeza.RenbeZaService
import com.melreria.melreria.printer.RennetroPrintService
import com.melreria.melreria.security.SecurityService
import com.melreria.melreria.security.model.SecurityRoleName
import com.melreria.melreria.settings.about.AboutSettingsView
import com.melreria.melreria.settings.cashgenics.CashRecyclerSettingsView
import com.melreria.melreria.settings.debug_logging.DebugLoggingSettingsView
import com.melreria.melreria.settings.flatpay.FlatpaySettingsView
import com.melreria.melreria.settings.general.GeneralSettingsView
import com.melreria.melreria.settings.mollie.MollieSettingsView
import com.melreria.melreria.settings.payment.PaymentTypeAdapter
import com.melreria.melreria.settings.renbeza.RenbeZaSettingsView
import com.melreria.melreria.settings.sumup.SumUpSettingsView
import com.melreria.melreria.settings.zvt.ZvtSettingsView
import com.melreria.melreria.renbeza.RenbeZaConfigRepository
import com.melreria.melreria.sumup.SumUpConfigRepository
import com.melreria.melreria.sumup.SumUpException
import com.melreria.melreria.sumup.SumUpInteractor
import com.melreria.melreria.sumup.authorization.SumUpAuthorizationHandler
import com.melreria.melreria.sumup.authorization.SumUpTokenHandler
import com.melreria.melreria.tse.cert_expiry.CertExpiration
import com.melreria.melreria.tse.cert_expiry.CertExpirationStatus
import com.melreria.melreria.tse.cert_expiry.TseExpirationHelper
import com.melreria.melreria.tse.dialog.DialogTsePrinterFirmwareCheck
import com.melreria.melreria.tse.dialog.DialogTseRegister
import com.melreria.melreria.tse.dialog.listener.DialogTsePrinterFirmwareCheckListener
import com.melreria.melreria.tse.listener.TseServiceSetupStatusListener
import com.melreria.melreria.tse.model.data.TseDeviceInformation
import com.melreria.melreria.tse.model.data.TssDeviceType
import com.melreria.melreria.tse.tse_service.TseService
import com.melreria.melreria.tse.tse_service.TseSetupStatus
import com.melreria.melreria.tse.tse_service.TseType
import com.melreria.melreria.view_components.RennetroActionBar
import dagger.android.AndroidInjection
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import io.renbeza.client.Renbeza
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

/**
 * Implements the checked-change listener for the general settings switches, plus the token
 * callbacks and the TSE dialog listener, so those components call back into this activity
 * directly.
 */
class SettingsActivity : AppCompatActivity(), CompoundButton.OnCheckedChangeListener, SumUpTokenHandler.OnTokenAcquired, DialogTsePrinterFirmwareCheckListener {

    /**
     * Bundle keys under which onSaveInstanceState stores stateToSave and onCreate reads it back
     * after recreation.
     */
    companion object {
        const val RESTORE_KEY_SUMUP_IN_PROGRESS = "sumUpInProgress"
        const val RESTORE_KEY_CARD_PAYMENT_TYPE = "cardPaymentType"
    }

    /**
     * Injected by AndroidInjection.inject in onCreate; supplies the state stream, the rights
     * checks and the connection checks, and takes the entered settings through save().
     */
    @Inject
    protected lateinit var viewModel: SettingsViewModel

    @Inject
    protected lateinit var sumUpInteractor: SumUpInteractor

    @Inject
    protected lateinit var tokenHandler: SumUpTokenHandler

    @Inject
    protected lateinit var authorizationHandler: SumUpAuthorizationHandler

    @Inject
    protected lateinit var sumUpConfigRepository: SumUpConfigRepository

    /**
     * Holds Settings.PAYMENT_TYPE and the SumUp entries; savePressed follows each setString with
     * saveConfig.
     */
    @Inject
    protected lateinit var configRepository: ConfigRepository

    @Inject
    protected lateinit var flatpayConfigRepository: FlatpayConfigRepository

    /**
     * Shows the welcome message when the screen closes through cancel or after a save whose checks
     * all pass.
     */
    @Inject
    protected lateinit var printService: RennetroPrintService

    @Inject
    protected lateinit var renbeZaConfigRepository: RenbeZaConfigRepository

    @Inject
    protected lateinit var zvtConfigRepository: ZvtConfigRepository

    @Inject
    protected lateinit var mollieConfigRepository: MollieConfigRepository

    @Inject
    protected lateinit var logger: Logger

    /**
     * These lateinit views are assigned in bindViews, which onCreate calls right after
     * setContentView; reading one earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var sumUpSettings: SumUpSettingsView
    private lateinit var flatpaySettings: FlatpaySettingsView
    private lateinit var mollieSettings: MollieSettingsView
    private lateinit var renbeZaSettings: RenbeZaSettingsView
    private lateinit var zvtSettings: ZvtSettingsView
    private lateinit var generalSettings: GeneralSettingsView
    private lateinit var aboutSettings: AboutSettingsView
    private lateinit var cashRecyclerSettingsView: CashRecyclerSettingsView
    private lateinit var cardPaymentTypeSpinner: Spinner
    private lateinit var cardPaymentTypeError: TextView
    private lateinit var settingsContentScrollView: ScrollView
    private lateinit var cardPaymentTypes: PaymentTypeAdapter

    private lateinit var debugLoggingSettings: DebugLoggingSettingsView

    private lateinit var tseActivate: Button
    private lateinit var tseSeperator: View
    private lateinit var tseSerialNumberTextView: TextView
    private lateinit var tseVendorTypeTextView: TextView
    private lateinit var tseDescriptionTextView: TextView
    private lateinit var tseStatusValue: TextView
    private lateinit var posSerialValue: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var tseGroup: Group
    private lateinit var tseDescriptionHeaderTextView: TextView
    private lateinit var tseCertificateExpiryTextView: TextView
    private lateinit var tseCertificateExpiry: TextView
    private lateinit var progressBarBackground: View
    private lateinit var actionBar: RennetroActionBar
    private lateinit var settingsActivityTseLoading: ProgressBar
    private lateinit var tseInfoSection: Group
    private lateinit var settingsEpsonTseInfoSection: Group

    /**
     * Dialog opened while the view model emits ShowProgressDialog with show set; null until the
     * first such state.
     */
    private var progress: ProgressDialog? = null

    private lateinit var save: Button

    private lateinit var cancel: TextView

    private val logglyLogger = LogglyLogger()

    /**
     * Holds the view state and click subscriptions made in onResume. onPause clears it so the next
     * onResume can add again, and sanitize disposes it for good.
     */
    private val disposables = CompositeDisposable()

    /**
     * Each checking flag is true while its check runs; hwConfigFinished acts only once all five
     * are false.
     */
    private val checkingCashRecycler = AtomicBoolean(false)
    private val checkingZvt = AtomicBoolean(false)
    private val checkingFlatpay = AtomicBoolean(false)
    private val checkingMollie = AtomicBoolean(false)
    private val checkingRenbeZa = AtomicBoolean(false)
    /**
     * Set from the latest check result: true when the provider passed or was disabled, false after
     * a failure or error. They start false, so the screen can close only after a full save round.
     */
    private val zvtConfiguredOrIgnored = AtomicBoolean(false)
    private val flatpayConfiguredOrIgnored = AtomicBoolean(false)
    private val mollieConfiguredOrIgnored = AtomicBoolean(false)
    private val renbeZaConfiguredOrIgnored = AtomicBoolean(false)
    private val cashRecyclerConfiguredOrIgnored = AtomicBoolean(false)
    /**
     * Spinner positions are these items shifted by one. Assigned in onCreate before any use, which
     * the !! accesses rely on.
     */
    private var cardPaymentSpinnerItems: MutableList<CardPaymentType>? = null

    /**
     * Card payment type and SumUp flag carried across recreation through onSaveInstanceState.
     */
    private var stateToSave = StateToSave(CardPaymentType.Empty, false)

    /**
     * Built at construction with this activity, before onCreate runs; onCreate asks isAllowed to
     * decide whether RenbeZa is offered.
     */
    private val renbezaService = RenbeZaService(this)

    /**
     * Built at construction; onCreate asks isAllowed to offer GpTom, and the spinner and
     * savePressed ask isGpTomInstalled.
     */
    private val gpTomService = GpTomService(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection has to happen before super.onCreate, as dagger-android requires for
        // activities.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_settings)

        // Must run before the action bar and spinner setup below, which use the lateinit views.
        bindViews()

        actionBar.setTitle(getString(R.string.SettingsCaption))
        actionBar.showNotifications(show = false)

        printService.showMessage("", 0)

        val emptyElementText = resources.getString(R.string.SettingsSelectCardPaymentType)
        cardPaymentTypes = PaymentTypeAdapter(emptyElementText)
        // SumUp is always offered; the others are appended in this fixed order when the matching
        // right check passes, so a user with only the Flatpay write role and ZVT rights gets
        // [SumUp, Flatpay, ZVT].
        cardPaymentSpinnerItems = mutableListOf(CardPaymentType.SumUp)
        if (SecurityService.getInstance().userHasRole(SecurityRoleName.FLAT_PAY_ALLOWED_WRITE)) {
            cardPaymentSpinnerItems?.add(CardPaymentType.Flatpay)
        }
        if (viewModel.hasZvtRights()) {
            cardPaymentSpinnerItems?.add(CardPaymentType.ZVT)
        }
        if (viewModel.hasMollieRights()) {
            cardPaymentSpinnerItems?.add(CardPaymentType.Mollie)
        }
        if (renbezaService.isAllowed()) {
            cardPaymentSpinnerItems?.add(CardPaymentType.RenbeZa)
        }
        if (gpTomService.isAllowed()) {
            cardPaymentSpinnerItems?.add(CardPaymentType.GpTom)
        }
        cardPaymentTypes.setItems(cardPaymentSpinnerItems!!)
        cardPaymentTypeSpinner.adapter = cardPaymentTypes

        // After recreation the selection comes from the bundle; a missing or non-CardPaymentType
        // value becomes null, which selects the empty entry.
        if (savedInstanceState != null) {
            stateToSave.sumUpInProgress = savedInstanceState.getBoolean(RESTORE_KEY_SUMUP_IN_PROGRESS, false)
            val cardPaymentType = savedInstanceState.getSerializable(RESTORE_KEY_CARD_PAYMENT_TYPE)
            stateToSave.cardPaymentType = if (cardPaymentType is CardPaymentType) cardPaymentType else null
            updateSelectedCardPaymentType(stateToSave.cardPaymentType)
        } else {
            // On a fresh start the launch intent's data is offered to authorizationHandler first;
            // if it accepts the data, a token is requested with this activity as the callback.
            if (authorizationHandler.onNewData(intent?.data)) {
                tokenHandler.requestToken(this)
            }
            // Otherwise the spinner starts at the type the view model reports as current.
            updateSelectedCardPaymentType(viewModel.getCurrentCardPaymentType())
        }
    }

    private fun bindViews() {
        actionBar = findViewById(R.id.SettingsActionBar)
        generalSettings = findViewById(R.id.SettingsGeneral)
        sumUpSettings = findViewById(R.id.SettingsSumUp)
        flatpaySettings = findViewById(R.id.SettingsFlatpay)
        mollieSettings = findViewById(R.id.settingsMollie)
        renbeZaSettings = findViewById(R.id.settingsRenbeZa)
        zvtSettings = findViewById(R.id.SettingsZvt)
        cashRecyclerSettingsView = findViewById(R.id.SettingsCashRecycler)
        cardPaymentTypeSpinner = findViewById(R.id.CardPaymentTypeSpinner)
        cardPaymentTypeError = findViewById(R.id.CardPaymentTypeError)
        settingsContentScrollView = findViewById(R.id.SettingsContentScrollView)
        debugLoggingSettings = findViewById(R.id.SettingsDebugLogging)
        aboutSettings = findViewById(R.id.SettingsAbout)
        save = findViewById(R.id.SettingsSave)
        cancel = findViewById(R.id.SettingsCancel)
        settingsActivityTseLoading = findViewById(R.id.SettingsActivityTseLoading)
        tseActivate = findViewById(R.id.tseActivate)
        tseSeperator = findViewById(R.id.tse_separator)
        tseInfoSection = findViewById(R.id.settingsTseInfoSection)
        settingsEpsonTseInfoSection = findViewById(R.id.settingsEpsonTseInfoSection)
        tseSerialNumberTextView = findViewById(R.id.tseSerialNumberValue)
        tseCertificateExpiry = findViewById(R.id.tseCertificateExpiry)
        tseCertificateExpiryTextView = findViewById(R.id.tseCertificateExpiryValue)
        tseVendorTypeTextView = findViewById(R.id.tseVendorTypeValue)
        tseDescriptionTextView = findViewById(R.id.tseDescriptionValue)
        tseDescriptionHeaderTextView = findViewById(R.id.tseDescriptionTitle)
        tseStatusValue = findViewById(R.id.tseStatusValue)
        posSerialValue = findViewById(R.id.tsePosSerialValue)
        progressBarBackground = findViewById(R.id.progressBackground)
        progressBar = findViewById(R.id.progress)
        tseGroup = findViewById(R.id.tseGroup)

        // Fires for picks by hand and for selections set in code; any selection hides the GpTom
        // error shown by savePressed, then switches the visible provider panel.
        cardPaymentTypeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, selectedIndex: Int, id: Long) {
                cardPaymentTypeError.visibility = View.GONE
                onCardPaymentTypeSpinnerItemClicked(selectedIndex)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        // The SumUp settings link hands over to the interactor, passing this activity.
        findViewById<TextView>(R.id.SumUpSettingsSumUpSettings).setOnClickListener { sumUpInteractor.goToSettings(this@SettingsActivity) }
    }

    /**
     * Records the type in stateToSave and moves the spinner there. Position 0 is the empty entry,
     * so item i sits at i + 1: with [SumUp, Flatpay, ZVT], ZVT has index 2 and position 3. A type
     * not in the list gives indexOf -1 and so position 0.
     */
    private fun updateSelectedCardPaymentType(selectedCardPaymentType: CardPaymentType?) {
        stateToSave.cardPaymentType = selectedCardPaymentType
        if (selectedCardPaymentType != null) {
            cardPaymentTypeSpinner.setSelection(cardPaymentSpinnerItems!!.indexOf(selectedCardPaymentType) + 1)
        } else {
            cardPaymentTypeSpinner.setSelection(0)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The SumUp login and SumUp settings results are handled here. A result without data is
        // ignored.
        if (data != null && requestCode == SumUpInteractor.SUMUP_REQUEST_CODE) {
            handleSumUpRequest(data.extras)
        } else if (data != null && requestCode == SumUpInteractor.SUMUP_SETTINGS_CODE) {
            handleSumUpSettingsRequest(data.extras)
        }
    }

    /**
     * Runs the TSE printer hint once the window is attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        goToTseSetupOnLoadCheck()
    }

    /**
     * Writes both fields of stateToSave under the companion keys; onCreate reads them back when
     * savedInstanceState is non-null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(RESTORE_KEY_SUMUP_IN_PROGRESS, stateToSave.sumUpInProgress)
        outState.putSerializable(RESTORE_KEY_CARD_PAYMENT_TYPE, stateToSave.cardPaymentType)
    }

    /**
     * Mutable holder for what survives recreation. cardPaymentType is written only by
     * updateSelectedCardPaymentType and the restore in onCreate, so a pick by hand does not change
     * it; sumUpInProgress is restored and saved but not otherwise set here.
     */
    class StateToSave(
        var cardPaymentType: CardPaymentType?,
        var sumUpInProgress: Boolean
    )

    /**
     * Shows at most one provider panel, chosen by the adapter item at the picked position. The
     * null item of the empty entry hides all five panels, GpTom has no panel and hides them too,
     * and CardPaymentType.Empty leaves visibility as it was.
     */
    private fun onCardPaymentTypeSpinnerItemClicked(position: Int) {
        when (cardPaymentTypes.getItem(position)) {
            null -> {
                sumUpSettings.setVisibility(false)
                zvtSettings.setVisibility(false)
                flatpaySettings.setVisibility(false)
                mollieSettings.setVisibility(false)
                renbeZaSettings.setVisibility(false)
            }
            CardPaymentType.SumUp -> {
                sumUpSettings.setVisibility(true)
                zvtSettings.setVisibility(false)
                flatpaySettings.setVisibility(false)
                mollieSettings.setVisibility(false)
                renbeZaSettings.setVisibility(false)
            }
            CardPaymentType.ZVT -> {
                sumUpSettings.setVisibility(false)
                zvtSettings.setVisibility(true)
                flatpaySettings.setVisibility(false)
                mollieSettings.setVisibility(false)
                renbeZaSettings.setVisibility(false)
            }
            CardPaymentType.Flatpay -> {
                sumUpSettings.setVisibility(false)
                zvtSettings.setVisibility(false)
                flatpaySettings.setVisibility(true)
                mollieSettings.setVisibility(false)
                renbeZaSettings.setVisibility(false)
            }
            CardPaymentType.Mollie -> {
                sumUpSettings.setVisibility(false)
                zvtSettings.setVisibility(false)
                flatpaySettings.setVisibility(false)
                mollieSettings.setVisibility(true)
                renbeZaSettings.setVisibility(false)
            }
            CardPaymentType.RenbeZa -> {
                sumUpSettings.setVisibility(false)
                zvtSettings.setVisibility(false)
                flatpaySettings.setVisibility(false)
                mollieSettings.setVisibility(false)
                renbeZaSettings.setVisibility(true)
            }
            CardPaymentType.GpTom -> {
                sumUpSettings.setVisibility(false)
                zvtSettings.setVisibility(false)
                flatpaySettings.setVisibility(false)
                mollieSettings.setVisibility(false)
                renbeZaSettings.setVisibility(false)

                // Picking GpTom without its app only warns here; savePressed is where the save is
                // blocked.
                if (!gpTomService.isGpTomInstalled()) {
                    Toast.makeText(this, R.string.gptom_setup_missing_application, Toast.LENGTH_LONG).show()
                }
            }
            CardPaymentType.Empty -> {}
        }
    }

    /**
     * Shows a hint when the screen was opened with the GO_TO_TSE_SETUP extra set and no printer is
     * configured; in every other case it does nothing.
     */
    private fun goToTseSetupOnLoadCheck(): Unit {
        if (intent != null && intent.getBooleanExtra("GO_TO_TSE_SETUP", false)) {
            if (!viewModel.isPrinterConfigured()) {
                Toast.makeText(this, R.string.tss_select_printer, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Asks TseService for the setup status and moves the result onto the UI thread with
     * runOnUiThread before touching views. Also called from the get-info button wired in
     * showTseGetInfo.
     */
    fun checkTseStatus() {
        TseService.get().getSetupStatus(object : TseServiceSetupStatusListener {
            override fun finished(setUpTseDeviceInfo: TseDeviceInformation?, tseSetupStatus: TseSetupStatus?) {
                runOnUiThread {
                    when (tseSetupStatus) {
                        // COMPLETE fills the info section only when device info came with it;
                        // without it nothing on screen changes.
                        TseSetupStatus.COMPLETE -> {
                            if (setUpTseDeviceInfo != null) {
                                getTseDeviceAndFillData(setUpTseDeviceInfo)
                            }
                        }
                        // No TSE found: warn and offer the get-info button again so the query can
                        // be repeated.
                        TseSetupStatus.NO_TSE_CONNECTED -> {
                            Toast.makeText(this@SettingsActivity, R.string.tss_not_installed_in_printer, Toast.LENGTH_SHORT).show()
                            showTseGetInfo()
                        }
                        // Unfinished setups show the setup button; the device type decides in
                        // showTseSetupSection which dialog it opens.
                        TseSetupStatus.VELNOREN_INCOMPLETE -> showTseSetupSection(R.string.tse_start_setup, TssDeviceType.VELNOREN)
                        TseSetupStatus.EPSON_NEEDS_FIRMWARE_CHECK -> showTseSetupSection(R.string.tse_check_firmware, TssDeviceType.EPSON)
                        null -> {}
                    }
                }
            }
        })
    }

    /**
     * Feeds the device data into updateInfo, converting the expiry from epoch milliseconds to an
     * Instant, then reveals the info rows for the device type.
     */
    private fun getTseDeviceAndFillData(tseDeviceInformation: TseDeviceInformation) {
        updateInfo(tseDeviceInformation.registeredToCurrentCashRegister,
                tseDeviceInformation.tseDevice.serialNumber,
                tseDeviceInformation.tseDevice.tssDeviceType.name,
                tseDeviceInformation.tseDescription,
                Instant.ofEpochMilli(tseDeviceInformation.tseDevice.certificateExpiryDate),
                tseDeviceInformation.tseDevice.tssDeviceType)
        showTseInformation(tseDeviceInformation.tseDevice.tssDeviceType)
    }

    /**
     * The status starts as green "registered". Only EPSON devices have their certificate expiry
     * and registration evaluated, so a VELNOREN device always shows registered. For EPSON, an
     * expiring or expired certificate takes precedence, and "not registered" is shown only when
     * the certificate is OK.
     */
    private fun updateInfo(
            registeredToTablet: Boolean,
            serialNumber: String?,
            vendorType: String,
            tseDescription: String?,
            certificateExpirationDate: Instant?,
            tssDeviceType: TssDeviceType
    ) {
        tseSerialNumberTextView.text = serialNumber
        tseVendorTypeTextView.text = vendorType
        tseDescriptionTextView.text = tseDescription
        // The POS serial row shows the cash register id from the application state.
        posSerialValue.text = getApplicationState().cashRegisterId
        // Defaults kept for VELNOREN and for an EPSON TSE with a valid certificate that is
        // registered here.
        var color = Color.GREEN
        var statusText = R.string.tse_registered_to_this_register

        if (tssDeviceType == TssDeviceType.EPSON) {

            // The expiry text is written only when a date exists; otherwise the field keeps
            // whatever it showed before.
            if (certificateExpirationDate != null) {
                // Converted to the device's default zone and printed with its offset through
                // OffsetDateTime.toString.
                val offsetDateTime = ZonedDateTime.ofInstant(certificateExpirationDate, ZoneId.systemDefault()).toOffsetDateTime()
                tseCertificateExpiryTextView.text = offsetDateTime.toString()
            }

            // A missing date is treated as expired with a 0 value, so the status turns into the
            // red expired text.
            val certExpirationState = if (certificateExpirationDate == null) {
                CertExpiration(CertExpirationStatus.EXPIRED, 0)
            } else {
                TseExpirationHelper.getCertExpirationState(certificateExpirationDate)
            }

            when (certExpirationState.status) {
                CertExpirationStatus.EXPIRING_WITHIN_2_MONTHS -> {
                    statusText = R.string.tse_certificate_expiring_title
                    color = ContextCompat.getColor(this, R.color.tseWarning)
                }
                CertExpirationStatus.EXPIRED -> {
                    statusText = R.string.tse_certificate_expired_title
                    color = Color.RED
                }
                CertExpirationStatus.OK ->  {
                    if (!registeredToTablet) {
                        statusText = R.string.tse_not_registered_to_this_register
                        color = Color.RED
                    }
                }
            }
        }

        // Color and text are applied together after the EPSON evaluation so both always match the
        // chosen status.
        tseStatusValue.setTextColor(color)
        tseStatusValue.text = getText(statusText)

        // The Epson info section is shown for every type except VELNOREN.
        settingsEpsonTseInfoSection.visibility = if(tssDeviceType == TssDeviceType.VELNOREN) View.GONE else View.VISIBLE
    }

    /**
     * Marks the TSE as needing setup and rewires tseActivate. The firmware check dialog is used
     * only for an EPSON TSE behind a configured EPSON_TM_M30 printer; any other case opens the
     * register dialog. stringID becomes the button label.
     */
    private fun showTseSetupSection(stringID: Int, tssDeviceType: TssDeviceType) {
        tseStatusValue.text = getText(R.string.tse_setup_status_needs_setup)
        tseStatusValue.setTextColor(Color.RED)
        settingsActivityTseLoading.visibility = View.GONE
        if (tssDeviceType == TssDeviceType.EPSON && viewModel.printerConfig.configured() && viewModel.printerConfig.type == PrinterType.EPSON_TM_M30) {
            tseActivate.setOnClickListener {
                val dialogEpsonFirmwareCheck = DialogTsePrinterFirmwareCheck()
                dialogEpsonFirmwareCheck.setLogger(logger)
                val bundle = Bundle()
                // The firmware check dialog reads the printer address from its arguments under
                // PARAM_BT_ADDRESS.
                bundle.putString(DialogTsePrinterFirmwareCheck.PARAM_BT_ADDRESS, viewModel.printerConfig.address)
                dialogEpsonFirmwareCheck.arguments = bundle
                dialogEpsonFirmwareCheck.show(supportFragmentManager, "dialogTseFirmwareCheck")
            }
        } else {
            tseActivate.setOnClickListener {
                val dialogTseRegister = DialogTseRegister()
                dialogTseRegister.show(supportFragmentManager, "dialogTseRegister")
            }
        }
        tseActivate.text = getText(stringID)
        tseActivate.visibility = View.VISIBLE
    }

    /**
     * Offers a button labelled with the TSE type to configure. Pressing it hides the button, shows
     * the loading spinner and calls checkTseStatus, whose result replaces this state; each
     * rewiring of tseActivate replaces the previous click listener.
     */
    private fun showTseGetInfo() {
        settingsActivityTseLoading.visibility = View.GONE
        tseActivate.setOnClickListener {
            tseActivate.visibility = View.GONE
            settingsActivityTseLoading.visibility = View.VISIBLE
            checkTseStatus()
        }
        val tseType: TseType? = TseService.get().tseTypeToConfigure()
        tseActivate.text = "$tseType ${getText(R.string.tse_get_info)}"
        tseActivate.visibility = View.VISIBLE
        tseSeperator.visibility = View.VISIBLE

    }

    /**
     * Hides the loading spinner and shows the info rows; the expiry rows appear only for EPSON.
     * The when is used as a value, so a new TssDeviceType constant will not compile until it gets
     * a branch here.
     */
    private fun showTseInformation(tssDeviceType: TssDeviceType) {
        settingsActivityTseLoading.visibility = View.GONE
        tseInfoSection.visibility = View.VISIBLE
        val show = when (tssDeviceType) {
            TssDeviceType.VELNOREN -> {
                false
            }
            TssDeviceType.EPSON -> {
                true
            }
        }
        tseCertificateExpiryTextView.visibility = if (show) View.VISIBLE else View.GONE
        tseCertificateExpiry.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Subscribes anew on every resume because onPause clears disposables.
     */
    override fun onResume() {
        super.onResume()

        // cache() shares one upstream subscription among all subscribers below and replays earlier
        // states to each one added later, so every filter sees the same sequence of states.
        val viewStateObserver = viewModel.viewStateObserver().cache()
        // Each subscriber keeps one state class and hands it to the matching handler; the spread
        // array lets addAll take them all at once.
        disposables.addAll(*arrayOf(
                viewStateObserver
                        .filter { it is GeneralSettingsViewState }
                        .cast(GeneralSettingsViewState::class.java)
                        .subscribe {
                            // A new Update…Reference is built for each state and invoked with it,
                            // pushing the state into its panel.
                            UpdateGeneralSettingsViewReference(generalSettings)(it)
                        },
                viewStateObserver
                        .filter { it is SumUpSettingsViewState }
                        .cast(SumUpSettingsViewState::class.java)
                        .subscribe {
                            UpdateSumUpSettingsViewReference(sumUpSettings)(it)
                        },
                viewStateObserver
                        .filter { it is ZvtSettingsViewState }
                        .cast(ZvtSettingsViewState::class.java)
                        .subscribe {
                            UpdateZvtSettingsViewReference(zvtSettings)(it)
                        },
                viewStateObserver
                        .filter { it is FlatpaySettingsViewState }
                        .cast(FlatpaySettingsViewState::class.java)
                        .subscribe {
                            UpdateFlatpaySettingsViewReference(flatpaySettings)(it)
                        },
                viewStateObserver
                        .filter { it is MollieSettingsViewState }
                        .cast(MollieSettingsViewState::class.java)
                        .subscribe {
                            UpdateMollieSettingsViewReference(mollieSettings)(it)
                        },
                viewStateObserver
                        .filter { it is RenbeZaSettingsViewState }
                        .cast(RenbeZaSettingsViewState::class.java)
                        .subscribe {
                            UpdateRenbeZaSettingsViewReference(renbeZaSettings)(it)
                        },
                viewStateObserver
                        .filter { it is CashGenicsSettingsViewState }
                        .cast(CashGenicsSettingsViewState::class.java)
                        .subscribe {
                            UpdateCashRecyclerSettingsViewReference(cashRecyclerSettingsView)(it)
                        },
                viewStateObserver
                        .filter { it is DebugLoggingSettingsViewState }
                        .cast(DebugLoggingSettingsViewState::class.java)
                        .subscribe {
                            UpdateDebugLoggingSettingsViewReference(debugLoggingSettings)(it)
                        },
                viewStateObserver
                        .filter { it is AboutSettingsViewState }
                        .cast(AboutSettingsViewState::class.java)
                        .subscribe {
                            UpdateAboutSettingsViewReference(aboutSettings)(it)
                        },
                viewStateObserver
                        .filter { it is SumUpLoginState }
                        .cast(SumUpLoginState::class.java)
                        .subscribe {
                            // Login state: true starts the SumUp login or authorization, false
                            // logs out and clears the SumUp settings.
                            handleSumUpStateChanged(it.openActivity)
                        },
                viewStateObserver.filter { it is TseSettingsViewState }.cast(TseSettingsViewState::class.java)
                        .subscribe({
                            // The TSE section is either offered through the get-info button or
                            // hidden as a whole group.
                            if (it.showTseConfiguration) {
                                showTseGetInfo()
                            } else {
                                tseGroup.visibility = View.GONE
                            }
                        }, {
                            // errors are ignored
                        }),
                viewStateObserver
                        .filter { it is ShowProgressDialog }
                        .cast(ShowProgressDialog::class.java)
                        .subscribe {
                            // A true state opens a new indeterminate progress dialog; false
                            // dismisses the one last opened.
                            if (it.show) {
                                progress = ProgressDialog.show(this, getString(R.string.SettingsActivateBluetooth), getString(R.string.wait_please), true)
                            } else {
                                progress?.dismiss()
                            }
                        },
                RxView
                        .clicks(save)
                        .subscribe { savePressed() },
                RxView
                        .clicks(cancel)
                        .subscribe {
                            // Cancel shows the welcome message and closes without saving or
                            // running any check.
                            printService.showWelcome()
                            sanitizedFinish()
                        }))
        // Listeners are set after the subscriptions, again on every resume.
        registerListeners()
    }

    /**
     * The checks for ZVT, Flatpay, RenbeZa and Mollie share one shape. The entered config is
     * pushed to the view model and tested only if enabled. On success it is saved and the card
     * payment, and if needed the printer, are reloaded. On failure the provider's stored settings
     * are removed.
     */
    private fun checkZvt() {
        // Set before the chain starts so hwConfigFinished, run by any other check that ends first,
        // waits for this one.
        checkingZvt.set(true)
        // Each configuration from the panel is handed to the view model before it is tested.
        zvtSettings.zvtConfiguration()
                .doOnNext(SaveZvtSettingsReference(viewModel)::invoke)
                .flatMap {
                    // A disabled provider yields a made-up success, so it counts as configured or
                    // ignored and does not keep the screen open.
                    if (it.enabled)
                        viewModel.checkForConnection(this)
                    else
                        Observable.just(ZvtConnectionResult(success = true))
                }
                .doOnNext {
                    // This step comes before observeOn, so it does not run on the main thread;
                    // only a passing result is saved and reloads the card payment.
                    if (it.success) {
                        viewModel.save()
                        if (viewModel.printerReloadRequired()) {
                            getApplicationState().reloadPrinterSettings()
                        }
                        getApplicationState().reloadCardPayment()
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : DisposableObserver<ZvtConnectionResult>() {
                    // Runs on the main thread. A failure shows the message, removes the stored ZVT
                    // settings and leaves zvtConfiguredOrIgnored false.
                    override fun onNext(zvtConnectionResult: ZvtConnectionResult) {
                        checkingZvt.set(false)
                        if (!zvtConnectionResult.success) {
                            Toast.makeText(this@SettingsActivity, zvtConnectionResult.message, Toast.LENGTH_SHORT).show()
                            // A null message is shown as an empty inline error.
                            zvtSettings.showError(zvtConnectionResult.message ?: "")
                            zvtConfigRepository.removeSettings()
                        }
                        zvtSettings.showProgress(false)
                        zvtConfiguredOrIgnored.set(zvtConnectionResult.success)
                        checkingZvt.set(false)
                        hwConfigFinished()
                        // The observer disposes itself after the first result, so later
                        // configurations from the panel are not handled. It is not held in
                        // disposables, so onPause does not stop a running check.
                        dispose()
                    }

                    // Any error in the chain counts as a failure: the settings are removed and the
                    // flags updated before hwConfigFinished runs.
                    override fun onError(e: Throwable) {
                        Toast.makeText(this@SettingsActivity, e.message, Toast.LENGTH_SHORT).show()
                        zvtSettings.showProgress(false)
                        zvtSettings.showError("")
                        zvtConfiguredOrIgnored.set(false)
                        zvtConfigRepository.removeSettings()
                        checkingZvt.set(false)
                        hwConfigFinished()
                        dispose()
                    }

                    // Completion only disposes; the flags are updated by onNext or onError.
                    override fun onComplete() {
                        dispose()
                    }
                })
    }

    private fun checkFlatpay() {
        // Here the progress indicator is turned on before the configuration is read.
        checkingFlatpay.set(true)
        flatpaySettings.showProgress(true)
        flatpaySettings.flatpayConfiguration()
                .doOnNext(SaveFlatpaySettingsReference(viewModel)::invoke)
                .flatMap {
                    // Disabled Flatpay counts as passed without calling checkForFlatpayConnection.
                    if (it.enabled)
                        viewModel.checkForFlatpayConnection()
                    else
                        Observable.just(FlatpayConnectionResult(success = true))
                }
                .doOnNext {
                    if (it.success) {
                        viewModel.save()
                        if (viewModel.printerReloadRequired()) {
                            getApplicationState().reloadPrinterSettings()
                        }
                        getApplicationState().reloadCardPayment()
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : DisposableObserver<FlatpayConnectionResult>() {
                    // A failure shows fixed terminal-id texts rather than a message from the
                    // result, and removes the stored Flatpay settings.
                    override fun onNext(flatpayConnectionResult: FlatpayConnectionResult) {
                        checkingFlatpay.set(false)
                        flatpaySettings.showProgress(false)
                        if (!flatpayConnectionResult.success) {
                            Toast.makeText(this@SettingsActivity, resources.getText(R.string.SettingsFlatpayTerminalIdNotFound), Toast.LENGTH_SHORT).show()
                            flatpaySettings.showError(resources.getText(R.string.SettingsFlatpayTerminalIdNotFoundExtended).toString())
                            flatpayConfigRepository.removeSettings()
                        }
                        flatpayConfiguredOrIgnored.set(flatpayConnectionResult.success)
                        hwConfigFinished()
                        dispose()
                    }

                    // Errors are handled like a failed result, showing the exception message
                    // instead of the fixed texts.
                    override fun onError(e: Throwable) {
                        Toast.makeText(this@SettingsActivity, e.message, Toast.LENGTH_SHORT).show()
                        flatpaySettings.showProgress(false)
                        flatpaySettings.showError("")
                        flatpayConfiguredOrIgnored.set(false)
                        flatpayConfigRepository.removeSettings()
                        checkingFlatpay.set(false)
                        hwConfigFinished()
                        dispose()
                    }

                    override fun onComplete() {
                        dispose()
                    }
                })
    }

    private fun checkRenbeZa() {
        // Same shape as checkFlatpay, with the RenbeZa panel and repository.
        checkingRenbeZa.set(true)
        renbeZaSettings.showProgress(true)
        renbeZaSettings.renbeZaConfiguration()
                .doOnNext(SaveRenbeZaSettingsReference(viewModel)::invoke)
                .flatMap {
                    if (it.enabled)
                        viewModel.checkForRenbeZaConnection()
                    else
                        Observable.just(RenbezaConnectionResult(success = true))
                }
                .doOnNext {
                    if (it.success) {
                        viewModel.save()
                        if (viewModel.printerReloadRequired()) {
                            getApplicationState().reloadPrinterSettings()
                        }
                        getApplicationState().reloadCardPayment()
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : DisposableObserver<RenbezaConnectionResult>() {
                    override fun onNext(renbezaConnectionResult: RenbezaConnectionResult) {
                        checkingRenbeZa.set(false)
                        renbeZaSettings.showProgress(false)
                        if (!renbezaConnectionResult.success) {
                            // A result without a message falls back to the generic setup error
                            // text, used for both the toast and the inline error.
                            val errorMessage = renbezaConnectionResult.message ?: getString(R.string.renbeza_setup_unknown_error)
                            Toast.makeText(this@SettingsActivity, errorMessage, Toast.LENGTH_SHORT).show()
                            renbeZaSettings.showError(errorMessage)
                            renbeZaConfigRepository.removeSettings()
                        }

                        // The Renbeza client is disposed after every check result, whether it
                        // passed or failed.
                        Renbeza.disposeClient()

                        // Recorded after the client is disposed; hwConfigFinished may close the
                        // screen right after.
                        renbeZaConfiguredOrIgnored.set(renbezaConnectionResult.success)
                        hwConfigFinished()
                        dispose()
                    }

                    override fun onError(e: Throwable) {
                        Toast.makeText(this@SettingsActivity, e.message, Toast.LENGTH_SHORT).show()
                        renbeZaSettings.showProgress(false)
                        renbeZaSettings.showError("")
                        renbeZaConfiguredOrIgnored.set(false)
                        renbeZaConfigRepository.removeSettings()
                        checkingRenbeZa.set(false)
                        hwConfigFinished()
                        dispose()
                    }

                    override fun onComplete() {
                        dispose()
                    }
                })
    }

    private fun checkMollie() {
        checkingMollie.set(true)
        mollieSettings.showProgress(true)
        mollieSettings.mollieConfiguration()
                .doOnNext(SaveMollieSettingsReference(viewModel)::invoke)
                .flatMap {
                    if (it.enabled)
                        viewModel.checkForMollieConnection()
                    else
                        Observable.just(MollieConnectionResult(success = true))
                }
                .doOnNext {
                    if (it.success) {
                        viewModel.save()
                        if (viewModel.printerReloadRequired()) {
                            getApplicationState().reloadPrinterSettings()
                        }
                        getApplicationState().reloadCardPayment()
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : DisposableObserver<MollieConnectionResult>() {
                    // A failure uses fixed resource texts, as with Flatpay, and removes the stored
                    // Mollie settings.
                    override fun onNext(mollieConnectionResult: MollieConnectionResult) {
                        checkingMollie.set(false)
                        mollieSettings.showProgress(false)
                        if (!mollieConnectionResult.success) {
                            Toast.makeText(this@SettingsActivity, resources.getText(R.string.SettingsMollieTerminalIdNotFound), Toast.LENGTH_SHORT).show()
                            mollieSettings.showError(resources.getText(R.string.SettingsMollieTerminalIdNotFoundExtended).toString())
                            mollieConfigRepository.removeSettings()
                        }
                        mollieConfiguredOrIgnored.set(mollieConnectionResult.success)
                        hwConfigFinished()
                        dispose()
                    }

                    override fun onError(e: Throwable) {
                        Toast.makeText(this@SettingsActivity, e.message, Toast.LENGTH_SHORT).show()
                        mollieSettings.showProgress(false)
                        mollieSettings.showError("")
                        mollieConfiguredOrIgnored.set(false)
                        mollieConfigRepository.removeSettings()
                        checkingMollie.set(false)
                        hwConfigFinished()
                        dispose()
                    }

                    override fun onComplete() {
                        dispose()
                    }
                })
    }

    /**
     * Same idea for the cash recycler, except that the test is a Single of Boolean and a failure
     * resets the configuration through the view model instead of a repository.
     */
    private fun checkCashRecycler() {
        checkingCashRecycler.set(true)
        // subscribeOn comes first here, so reading the configuration,
        // CashRecyclerSettingsChangedReference and the flatMapSingle body all run on the io
        // scheduler.
        cashRecyclerSettingsView.cashRecyclerConfiguration()
                .subscribeOn(Schedulers.io())
                .doOnNext(CashRecyclerSettingsChangedReference(viewModel)::invoke)
                .flatMapSingle {
                    if (it.enabled) {
                        // The body runs on io, so the progress indicator is shown through
                        // runOnUiThread, and only when the recycler is enabled.
                        runOnUiThread {
                            cashRecyclerSettingsView.showProgress(true)
                        }
                        viewModel.checkCashRecyclerConfiguration()
                    } else {
                        // A disabled recycler passes at once.
                        Single.just(true)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DisposableObserver<Boolean>() {
                    // This onNext keeps its subscription, so a further configuration from the
                    // panel is tested again and reported through here.
                    override fun onNext(success: Boolean) {
                        cashRecyclerConfiguredOrIgnored.set(success)
                        checkingCashRecycler.set(false)
                        cashRecyclerSettingsView.showProgress(false)

                        if (!success) {
                            // A failed test resets the recycler configuration and shows the
                            // could-not-connect message inline.
                            viewModel.resetCashRecyclerConfiguration()
                            cashRecyclerSettingsView.showError(getString(R.string.cashrecycler_dialog_status_could_not_connect))
                        }
                        hwConfigFinished()
                    }

                    override fun onError(e: Throwable) {
                        cashRecyclerConfiguredOrIgnored.set(false)
                        checkingCashRecycler.set(false)
                        viewModel.resetCashRecyclerConfiguration()
                        cashRecyclerSettingsView.showProgress(false)
                        cashRecyclerSettingsView.showError(getString(R.string.cashrecycler_dialog_status_could_not_connect))
                        hwConfigFinished()
                        dispose()
                    }

                    override fun onComplete() {
                        dispose()
                    }
                })
    }

    /**
     * Join point of the five checks, called from each result or error on the main thread. Until
     * every checking flag is false it does nothing. Then, if all five passed or were disabled, it
     * closes with the welcome message; otherwise it hides the overlay and re-enables save and
     * cancel. Example: ZVT passes and Flatpay fails, so flatpayConfiguredOrIgnored is false and
     * the screen stays open.
     */
    private fun hwConfigFinished() {
        if (!checkingCashRecycler.get()
                && !checkingZvt.get()
                && !checkingFlatpay.get()
                && !checkingMollie.get()
                && !checkingRenbeZa.get()) {
            if (cashRecyclerConfiguredOrIgnored.get()
                    && zvtConfiguredOrIgnored.get()
                    && flatpayConfiguredOrIgnored.get()
                    && mollieConfiguredOrIgnored.get()
                    && renbeZaConfiguredOrIgnored.get()) {
                showLoadingIndicator(false)
                printService.showWelcome()
                sanitizedFinish()
            } else {
                save.isEnabled = true
                cancel.isEnabled = true
                showLoadingIndicator(false)
            }
        }
    }

    /**
     * Locks the buttons, commits the chosen card payment type and starts the five checks. A
     * provider's branch runs only when it is selected and its panel reports it enabled; it removes
     * the other providers' stored settings, disables their panels and writes
     * Settings.PAYMENT_TYPE. A selected but disabled provider matches no branch, so nothing is
     * removed or written before the checks.
     */
    private fun savePressed() {
        // The overlay and locked buttons stay until hwConfigFinished or the GpTom early return
        // undoes them.
        showLoadingIndicator(true)
        save.isEnabled = false
        cancel.isEnabled = false


        // No selection clears every provider, SumUp included, without writing
        // Settings.PAYMENT_TYPE.
        if (cardPaymentTypeSpinner.selectedItem == null) {
            zvtConfigRepository.removeSettings()
            sumUpConfigRepository.cleanUpSumUpSettings()
            flatpayConfigRepository.removeSettings()
            mollieConfigRepository.removeSettings()
            renbeZaConfigRepository.removeSettings()
            flatpaySettings.disableFlatpay()
            mollieSettings.disableMollie()
            renbeZaSettings.disableRenbeZa()
            zvtSettings.disableZvt()
            sumUpSettings.disableSumup()
        } else {
            if (cardPaymentTypeSpinner.selectedItem == CardPaymentType.Flatpay && flatpaySettings.isFlatpayEnabled()) {
                zvtConfigRepository.removeSettings()
                sumUpConfigRepository.cleanUpSumUpSettings()
                mollieConfigRepository.removeSettings()
                renbeZaConfigRepository.removeSettings()
                zvtSettings.disableZvt()
                sumUpSettings.disableSumup()
                mollieSettings.disableMollie()
                renbeZaSettings.disableRenbeZa()
                // Each branch stores the type's value string and then calls saveConfig.
                configRepository.setString("Settings.PAYMENT_TYPE", CardPaymentType.Flatpay.value)
                configRepository.saveConfig()
            } else if (cardPaymentTypeSpinner.selectedItem == CardPaymentType.Mollie && mollieSettings.isMollieEnabled()) {
                zvtConfigRepository.removeSettings()
                sumUpConfigRepository.cleanUpSumUpSettings()
                flatpayConfigRepository.removeSettings()
                renbeZaConfigRepository.removeSettings()
                zvtSettings.disableZvt()
                sumUpSettings.disableSumup()
                flatpaySettings.disableFlatpay()
                renbeZaSettings.disableRenbeZa()
                configRepository.setString("Settings.PAYMENT_TYPE", CardPaymentType.Mollie.value)
                configRepository.saveConfig()
            } else if (cardPaymentTypeSpinner.selectedItem == CardPaymentType.RenbeZa && renbeZaSettings.isRenbeZaEnabled()) {
                zvtConfigRepository.removeSettings()
                sumUpConfigRepository.cleanUpSumUpSettings()
                flatpayConfigRepository.removeSettings()
                mollieConfigRepository.removeSettings()
                zvtSettings.disableZvt()
                sumUpSettings.disableSumup()
                mollieSettings.disableMollie()
                flatpaySettings.disableFlatpay()
                configRepository.setString("Settings.PAYMENT_TYPE", CardPaymentType.RenbeZa.value)
                configRepository.saveConfig()
            } else if (cardPaymentTypeSpinner.selectedItem == CardPaymentType.ZVT && zvtSettings.isZvtEnabled()) {
                flatpayConfigRepository.removeSettings()
                mollieConfigRepository.removeSettings()
                sumUpConfigRepository.cleanUpSumUpSettings()
                renbeZaConfigRepository.removeSettings()
                flatpaySettings.disableFlatpay()
                mollieSettings.disableMollie()
                renbeZaSettings.disableRenbeZa()
                sumUpSettings.disableSumup()
                configRepository.setString("Settings.PAYMENT_TYPE", CardPaymentType.ZVT.value)
                configRepository.saveConfig()
            } else if (cardPaymentTypeSpinner.selectedItem == CardPaymentType.GpTom) {
                // Without the app the save stops before any check: the error shows under the
                // spinner, the view scrolls to it and the buttons are freed.
                if(!gpTomService.isGpTomInstalled()) {
                    cardPaymentTypeError.setText(R.string.gptom_setup_missing_application)
                    cardPaymentTypeError.visibility = View.VISIBLE
                    // Posted so the spinner and scroll view have their laid-out sizes and
                    // positions when measured.
                    settingsContentScrollView.post {
                        val spinnerWidth = cardPaymentTypeSpinner.width
                        val rect = Rect(0, 0, spinnerWidth, cardPaymentTypeSpinner.height)

                        // Converts the spinner's bounds into scroll view coordinates.
                        settingsContentScrollView.offsetDescendantRectToMyCoords(cardPaymentTypeSpinner, rect)
                        // Centers the spinner: a rect centered at y = 1250 in a scroll view 800
                        // high gives 1250 - 400 = 850; a spinner centered at 200 gives -200, which
                        // the maxOf below clamps to 0.
                        val scrollY = rect.centerY() - settingsContentScrollView.height / 2
                        settingsContentScrollView.smoothScrollTo(0, maxOf(scrollY, 0))
                    }

                    showLoadingIndicator(show = false)
                    save.isEnabled = true
                    cancel.isEnabled = true
                    return
                } else {
                    zvtConfigRepository.removeSettings()
                    sumUpConfigRepository.cleanUpSumUpSettings()
                    flatpayConfigRepository.removeSettings()
                    mollieConfigRepository.removeSettings()
                    renbeZaConfigRepository.removeSettings()
                    zvtSettings.disableZvt()
                    sumUpSettings.disableSumup()
                    flatpaySettings.disableFlatpay()
                    mollieSettings.disableMollie()
                    renbeZaSettings.disableRenbeZa()
                    configRepository.setString("Settings.PAYMENT_TYPE", CardPaymentType.GpTom.value)
                    configRepository.saveConfig()
                }
            } else if (cardPaymentTypeSpinner.selectedItem == CardPaymentType.SumUp && sumUpSettings.isSumupEnabled()) {
                flatpayConfigRepository.removeSettings()
                mollieConfigRepository.removeSettings()
                zvtConfigRepository.removeSettings()
                renbeZaConfigRepository.removeSettings()
                flatpaySettings.disableFlatpay()
                mollieSettings.disableMollie()
                renbeZaSettings.disableRenbeZa()
                zvtSettings.disableZvt()
                configRepository.setString("Settings.PAYMENT_TYPE", CardPaymentType.SumUp.value)
                configRepository.saveConfig()
            }
        }
        // All five checks start whatever branch ran, except after the GpTom early return. Their
        // results reach the main thread through observeOn after this method returns, so all five
        // checking flags are set before the first hwConfigFinished runs.
        checkCashRecycler()
        checkZvt()
        checkFlatpay()
        checkMollie()
        checkRenbeZa()
    }

    /**
     * Same authorization hand-off as on a fresh start in onCreate, for intents delivered to this
     * running instance.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (authorizationHandler.onNewData(intent?.data)) {
            tokenHandler.requestToken(this)
        }
    }

    /**
     * Wires the panels to the view model; called from onResume, so each resume assigns them again.
     */
    private fun registerListeners() {
        // General settings switches report to onCheckedChanged on this activity.
        generalSettings.setOnCheckedChangedListener(this)

        generalSettings.setOnTextChangedListener {
            RegisterNameChangedReference(viewModel)(it)
        }
        generalSettings.scannerSelected = {
            ScannerChangedReference(viewModel)(it)
        }
        generalSettings.printerSelected = {
            PrinterChangedReference(viewModel)(it)
        }
        // Toggling SumUp reloads the card payment at once, while the other providers reload only
        // after a passing save check.
        sumUpSettings.enableSumUpCheckedChanged = { isChecked ->
            viewModel.enableSumUpChanged(isChecked)
            getApplicationState().reloadCardPayment()
        }
        debugLoggingSettings.activateDebugLogging = {
            viewModel.activateDebugLogging()
        }
    }

    /**
     * Acts on the SumUp login state from the view model: open the login or authorization flow, or
     * log out and remove the SumUp settings.
     */
    private fun handleSumUpStateChanged(openActivity: Boolean) {
        if (openActivity) {
            showSumUpActivity()
        } else {
            sumUpInteractor.logout()
            sumUpConfigRepository.cleanUpSumUpSettings()
        }
    }

    /**
     * With a stored token the SumUp login starts directly; without one the authorization activity
     * is opened first.
     */
    private fun showSumUpActivity() {
        if (sumUpConfigRepository.token() != null) {
            sumUpInteractor.login(this)
        } else {
            startActivity(authorizationHandler.openAuthorization())
        }
    }

    /**
     * Close paths from cancel and from a fully passing save go through here, so the dialog is gone
     * and subscriptions disposed before finish.
     */
    private fun sanitizedFinish() {
        sanitize()
        finish()
    }

    private fun sanitize() {
        // Copied to a local val because progress is a mutable property, which Kotlin cannot
        // smart-cast after a null check.
        val currentProgress = progress
        if (currentProgress != null && currentProgress.isShowing) {
            currentProgress.dismiss()
        }
        // dispose, unlike clear, leaves the composite disposed, so anything added later is
        // disposed at once; when onDestroy calls this again after sanitizedFinish, the second
        // dispose has no further effect.
        disposables.dispose()
    }

    /**
     * clear keeps disposables usable for the next onResume.
     */
    override fun onPause() {
        disposables.clear()
        super.onPause()
    }

    /**
     * Covers destruction that does not pass through sanitizedFinish.
     */
    override fun onDestroy() {
        sanitize()
        super.onDestroy()
    }

    /**
     * Maps each general settings switch id to its view model setter; a null view or an unknown id
     * is ignored.
     */
    override fun onCheckedChanged(view: CompoundButton?, isChecked: Boolean) {
        view?.let {
            when (it.id) {
                R.id.GeneralSettingsReceiptLogoOnSecondaryDisplay -> viewModel.useReceiptLogoOnSecondDisplayChanged(isChecked)
                R.id.GeneralSettingsContinuousScanner -> viewModel.continuousScannerChanged(isChecked)
                R.id.GeneralSettingsSoundOnScan -> viewModel.soundOnScanChanged(isChecked)
                R.id.GeneralSettingsAutomaticPrint -> viewModel.autoPrintChanged(isChecked)
                R.id.GeneralSettingsCustomerDisplay -> viewModel.displayChanged(isChecked)
                R.id.GeneralSettingsCannabisMode -> viewModel.cannabisModeChanged(isChecked)
                R.id.GeneralSettingsCloseCashPeriodReminder -> viewModel.closeCashPeriodReminder(isChecked)
                R.id.GeneralSettingsOpenCashDrawerForCardPayments -> viewModel.openCashDrawerForCardPaymentChanged(isChecked)
                R.id.generalSettingsPrintNotesOnReceipts -> viewModel.printNotesOnReceiptsChanged(isChecked)
                R.id.generalSettingsShowTransactionConfirmationDialog -> viewModel.showTransactionConfirmationDialogChanged(isChecked)
            }
        }
    }

    /**
     * Handles the SumUp login result; null extras are ignored.
     */
    private fun handleSumUpRequest(extras: Bundle?) {
        extras?.let {
            // SumUp result codes: 1 = success, 5 = token expired
            val status = it.getInt("smp-result-code")
            // An absent result code reads as 0 and matches neither branch; any other code changes
            // nothing.
            if (status == 1) {
                viewModel.enableSumUpChanged(true)
                sumUpInteractor.goToSettings(this)
            } else if (status == 5) {
                viewModel.enableSumUpChanged(false)
                tokenHandler.refreshToken(this)
            }
        }
    }

    /**
     * Both handled codes turn SumUp off and start a new login; any other code or null extras leave
     * everything unchanged.
     */
    private fun handleSumUpSettingsRequest(extras: Bundle?) {
        extras?.let {
            // SumUp result codes 8 and 11 both require a new login
            val status = it.getInt("smp-result-code")
            if (status == 8) {
                viewModel.enableSumUpChanged(false)
                sumUpInteractor.login(this)
            } else if (status == 11) {
                viewModel.enableSumUpChanged(false)
                sumUpInteractor.login(this)
            }

        }
    }

    /**
     * Called with a new SumUp token: makes SumUp the selected type, clears the other four
     * providers' stored settings and panels, sets the SumUp config entries, starts the login and
     * removes the SumUpReauthNeeded notification. The token itself is not used in this method.
     */
    override fun onTokenAcquired(token: String) {
        zvtConfigRepository.removeSettings()
        flatpayConfigRepository.removeSettings()
        mollieConfigRepository.removeSettings()
        renbeZaConfigRepository.removeSettings()
        zvtSettings.disableZvt()
        flatpaySettings.disableFlatpay()
        mollieSettings.disableMollie()
        renbeZaSettings.disableRenbeZa()
        updateSelectedCardPaymentType(CardPaymentType.SumUp)
        configRepository.setString("Settings.SumUpEnabled", "true")
        configRepository.setString("Settings.SumUpUser", "true")
        configRepository.setString("Settings.PAYMENT_TYPE", CardPaymentType.SumUp.value)
        sumUpInteractor.login(this)
        NotificationCenter.getInstance().removeNotification("SumUpReauthNeeded")
    }

    /**
     * A general token failure is logged and reported and a toast is shown; stored settings stay as
     * they are.
     */
    override fun onError(error: Throwable) {
        logglyLogger.write(this, LogTag.SumUpTokenEvent, "SumUp Error: ${error.message}", error)
        logger.report(SumUpException(error))
        Toast.makeText(this, R.string.SumUpErrorAuthorizationFailed, Toast.LENGTH_SHORT).show()
    }

    /**
     * An authentication failure also clears the stored authentication settings and opens the
     * authorization activity again.
     */
    override fun onAuthenticationError(error: Throwable) {
        logglyLogger.write(this, LogTag.SumUpTokenEvent, "SumUp Auth Error: ${error.message}", error)
        logger.report(SumUpException(error))
        sumUpConfigRepository.cleanAuthenticationSettings()
        startActivity(authorizationHandler.openAuthorization())
    }

    /**
     * Switches to the UI thread and offers the get-info button so the TSE can be queried again.
     */
    override fun tseSetupFailed() {
        runOnUiThread {
            showTseGetInfo()
        }
    }

    /**
     * Passes the TSE details from the dialog straight to updateInfo.
     */
    override fun tseInfoObtained(registered: Boolean, serialNumber: String?, vendorType: String, tseDescription: String?, certificatExpirationDate: Instant?, tssDeviceType: TssDeviceType) {
        updateInfo(registered, serialNumber, vendorType, tseDescription, certificatExpirationDate, tssDeviceType)
    }

    /**
     * Marks the TSE as registered in green, hides the setup button and shows the info rows for the
     * device type.
     */
    override fun tseSetupSucceeded(tseType: TssDeviceType) {
        tseActivate.visibility = View.GONE
        tseStatusValue.setTextColor(Color.GREEN)
        tseStatusValue.text = getText(R.string.tse_registered_to_this_register)
        showTseInformation(tseType)
    }

    /**
     * Shows or hides the overlay background and its spinner together.
     */
    private fun showLoadingIndicator(show: Boolean) {
        progressBarBackground.visibility = if (show) View.VISIBLE else View.GONE
        progressBar.visibility = if (show) View.VISIBLE else View.GONE
    }
}
