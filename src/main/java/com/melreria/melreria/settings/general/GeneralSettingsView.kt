/*
 * A settings panel that inflates its own layout, binds its widgets and then mirrors a
 * GeneralSettingsViewState onto them through updateForViewState. The printer and scanner spinners
 * draw their rows from two BluetoothDeviceAdapter instances, and picks are passed out through the
 * nullable printerSelected and scannerSelected callbacks. Every switch reports to one shared
 * listener given to setOnCheckedChangedListener. Register-name edits are debounced and delivered
 * by setOnTextChangedListener, whose subscription is held in a CompositeDisposable that is cleared
 * on detach.
 */
package com.melreria.melreria.settings.general

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.CompoundButton
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout

import com.jakewharton.rxbinding2.widget.RxTextView
import com.melreria.melreria.R
import com.melreria.melreria.bluetooth.BluetoothDevice
import com.melreria.melreria.settings.GeneralSettingsViewState
import com.melreria.melreria.settings.scanner_troubleshooter.ScannerTroubleshooterDialog

import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit

class GeneralSettingsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Receives whatever the printers adapter returns for the selected position; while it is null,
     * selections are dropped.
     */
    var printerSelected: ((BluetoothDevice?) -> Unit)? = null

    var scannerSelected: ((BluetoothDevice?) -> Unit)? = null
    /**
     * Each adapter is built with a localized prompt string, and updateForViewState replaces its
     * contents on every state update.
     */
    private val printers = BluetoothDeviceAdapter(resources.getString(R.string.SettingsSelectPrinter))
    private val scanners = BluetoothDeviceAdapter(resources.getString(R.string.SettingsSelectScanner))
    /**
     * Holds at most the one register-name subscription, because setOnTextChangedListener clears it
     * before adding a new one.
     */
    private val disposables = CompositeDisposable()
    //bind views
    private lateinit var registerName: TextView
    private lateinit var printerSpinner: Spinner
    private lateinit var printerTextView: TextView
    private lateinit var scannerSpinner: Spinner
    private lateinit var customerDisplay: SwitchCompat
    private lateinit var openCashDrawerForCardPayment: SwitchCompat
    private lateinit var automaticPrint: SwitchCompat
    private lateinit var closeCashPeriodReminder: SwitchCompat
    private lateinit var soundOnScan: SwitchCompat
    private lateinit var scannerTroubleShootButton: Button
    private lateinit var enableCannabisMode: SwitchCompat
    private lateinit var enableUseReceiptLogoOnSecondDisplay: SwitchCompat

    private lateinit var enableContinuousScanner: SwitchCompat

    private lateinit var printNotesOnReceipts: SwitchCompat

    private lateinit var showTransactionConfirmationDialog: SwitchCompat
    /**
     * Inflation must come before bindViews, because findViewById only finds children already added
     * to this layout.
     */
    init {
        inflate(context, R.layout.view_general_settings, this)
        bindViews()

        printerSpinner.adapter = printers
        scannerSpinner.adapter = scanners

    }

    private fun bindViews() {
        registerName = findViewById(R.id.GeneralSettingsRegisterName)
        printerSpinner = findViewById(R.id.GeneralSettingsPrinterSpinner)
        printerTextView = findViewById(R.id.GeneralSettingsPrinterSpinnerCaption)
        scannerSpinner = findViewById(R.id.GeneralSettingsScannerSpinner)
        customerDisplay = findViewById(R.id.GeneralSettingsCustomerDisplay)
        openCashDrawerForCardPayment = findViewById(R.id.GeneralSettingsOpenCashDrawerForCardPayments)
        automaticPrint = findViewById(R.id.GeneralSettingsAutomaticPrint)
        closeCashPeriodReminder = findViewById(R.id.GeneralSettingsCloseCashPeriodReminder)
        soundOnScan = findViewById(R.id.GeneralSettingsSoundOnScan)

        scannerTroubleShootButton = findViewById(R.id.scannerTroubleShootButton)
        // Opens ScannerTroubleshooterDialog as an activity through an explicit intent built on
        // this view's context.
        scannerTroubleShootButton.setOnClickListener {
            context.startActivity(
                Intent(context, ScannerTroubleshooterDialog::class.java)
            )
        }

        enableCannabisMode = findViewById(R.id.GeneralSettingsCannabisMode)
        enableContinuousScanner = findViewById(R.id.GeneralSettingsContinuousScanner)
        printNotesOnReceipts = findViewById(R.id.generalSettingsPrintNotesOnReceipts)
        showTransactionConfirmationDialog = findViewById(R.id.generalSettingsShowTransactionConfirmationDialog)

        // A Spinner also reports selection changes made by setSelection, so updateForViewState can
        // cause printerSelected to be invoked.
        printerSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?,
                                        position: Int, id: Long) {
                printerSelected?.invoke(printers.getItem(position))
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }

        scannerSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?,
                                        position: Int, id: Long) {
                scannerSelected?.invoke(scanners.getItem(position))
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }

        enableUseReceiptLogoOnSecondDisplay = findViewById(R.id.GeneralSettingsReceiptLogoOnSecondaryDisplay)
    }

    /**
     * Applies a whole state snapshot, and it can run repeatedly: switches are only flipped when
     * they differ, and visibility is recomputed each time.
     */
    fun updateForViewState(viewState: GeneralSettingsViewState) {
        registerName.text = viewState.registerName
        printers.setItems(viewState.printers)
        scanners.setItems(viewState.scanners)
        // Items are replaced before the selections are applied, so the indexes point into the new
        // lists.
        scannerSpinner.setSelection(viewState.chosenScannerIndex)
        printerSpinner.setSelection(viewState.chosenPrinterIndex)
        // toggle() notifies any listener set by setOnCheckedChangedListener, so a state update
        // that flips a switch is reported to it as well.
        toggleSwitchIfNecessary(customerDisplay, viewState.customerDisplay)
        toggleSwitchIfNecessary(automaticPrint, viewState.automaticPrint)
        toggleSwitchIfNecessary(openCashDrawerForCardPayment, viewState.openCashDrawerForCardPayment)
        toggleSwitchIfNecessary(closeCashPeriodReminder, viewState.closeRegisterAlarm)
        toggleSwitchIfNecessary(soundOnScan, viewState.soundOnScan)

        toggleSwitchIfNecessary(enableCannabisMode, viewState.enableCannabisMode)

        toggleSwitchIfNecessary(enableUseReceiptLogoOnSecondDisplay,
            viewState.enableUseReceiptLogoOnSecondDisplay)

        toggleSwitchIfNecessary(enableContinuousScanner, viewState.enableContinuousScanner)

        toggleSwitchIfNecessary(printNotesOnReceipts, viewState.printNotesOnReceipts)

        toggleSwitchIfNecessary(showTransactionConfirmationDialog, viewState.showTransactionConfirmationDialog)

        // One flag governs three widgets together, and GONE removes them from the layout entirely.
        customerDisplay.visibility = if (viewState.showPrinterAndDisplaySettings) View.VISIBLE else View.GONE
        printerSpinner.visibility = if (viewState.showPrinterAndDisplaySettings) View.VISIBLE else View.GONE
        printerTextView.visibility = if (viewState.showPrinterAndDisplaySettings) View.VISIBLE else View.GONE

        enableCannabisMode.visibility = if(viewState.showCannabisMode) View.VISIBLE else View.GONE
        // INVISIBLE keeps the button's space in the layout. An index of 0 hides it, while 1 or
        // higher shows it.
        scannerTroubleShootButton.visibility = if(viewState.chosenScannerIndex > 0) View.VISIBLE else View.INVISIBLE

        enableUseReceiptLogoOnSecondDisplay.visibility =
                if (viewState.showUseReceiptLogoOnSecondDisplay) {View.VISIBLE} else {View.GONE}

        enableContinuousScanner.visibility =
                if (viewState.showContinuousScanner) View.VISIBLE else View.GONE
    }

    /**
     * The same listener object is attached to all ten switches, so it must tell them apart by the
     * CompoundButton it receives. The spinners and the register name are not covered by it.
     */
    fun setOnCheckedChangedListener(listener: CompoundButton.OnCheckedChangeListener) {
        customerDisplay.setOnCheckedChangeListener(listener)
        automaticPrint.setOnCheckedChangeListener(listener)
        openCashDrawerForCardPayment.setOnCheckedChangeListener(listener)
        closeCashPeriodReminder.setOnCheckedChangeListener(listener)
        soundOnScan.setOnCheckedChangeListener(listener)
        enableCannabisMode.setOnCheckedChangeListener(listener)
        enableUseReceiptLogoOnSecondDisplay.setOnCheckedChangeListener(listener)
        enableContinuousScanner.setOnCheckedChangeListener(listener)
        printNotesOnReceipts.setOnCheckedChangeListener(listener)
        showTransactionConfirmationDialog.setOnCheckedChangeListener(listener)
    }

    /**
     * Clearing first means only the most recent listener is subscribed. throttleWithTimeout emits
     * a value only after 300 ms pass with no further edit, so typing "abc" quickly yields a single
     * call with "abc". By default it emits on RxJava's computation scheduler, so the listener runs
     * off the main thread.
     */
    fun setOnTextChangedListener(listener: (String) -> Unit) {
        disposables.clear()
        disposables.add(
            RxTextView.afterTextChangeEvents(registerName)
                .throttleWithTimeout(300, TimeUnit.MILLISECONDS)
                .map { it.editable().toString() }
                .subscribe { value -> listener(value) }
        )
    }

    /**
     * When the switch already matches, it is left untouched and no checked-change callback fires.
     */
    private fun toggleSwitchIfNecessary(compat: SwitchCompat, checked: Boolean) {
        if (compat.isChecked != checked) compat.toggle()
    }

    /**
     * clear() disposes the subscription but keeps the container usable, so after reattaching the
     * text listener stays inactive until setOnTextChangedListener is called again.
     */
    override fun onDetachedFromWindow() {
        disposables.clear()
        super.onDetachedFromWindow()
    }
}
