/*
 * Runs a non-cancelable dialog that checks an Epson printer's firmware, can update and verify it,
 * and then sets up the TSE through TseService, reporting the result to the hosting activity.
 * onStart starts checkPrinterFirmware on a background thread, and the check callbacks lead to
 * showNeedsUpdate, showError or isUpToDate. The update button runs update, whose success leads to
 * verifyFirmware; that method waits on a timer, then calls verify, and a verified result goes back
 * into isUpToDate. Background callbacks post their UI changes through runOnUiThread onto view
 * fields set in onCreateDialog, and the host activity is cast to
 * DialogTsePrinterFirmwareCheckListener.
 */
package com.melreria.melreria.tse.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelStoreOwner

import com.epson.epos2.printer.FirmwareInfo
import com.melreria.epsonprinter.api.PrinterService
import com.melreria.epsonprinter.api.service.firmware.FirmwareCheckListener
import com.melreria.epsonprinter.api.service.firmware.FirmwareUpdateListener
import com.melreria.epsonprinter.api.service.firmware.FirmwareVerifyListener
import com.melreria.epsonprinter.api.service.firmware.UpdateTask
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.commons.view.DialogUtils
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.Logger
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.notification_center.NotificationCenter
import com.melreria.melreria.tse.dialog.listener.DialogTsePrinterFirmwareCheckListener
import com.melreria.melreria.tse.exception.TseServiceSetupException
import com.melreria.melreria.tse.exception.TseServiceSetupNoTseConnectedException
import com.melreria.melreria.tse.exception.TseServiceSetupRegisteredToOtherCashRegisterException
import com.melreria.melreria.tse.listener.TseServiceSetupListener
import com.melreria.melreria.tse.model.data.TseDeviceInformation
import com.melreria.melreria.tse.model.data.TssDeviceType
import com.melreria.melreria.tse.tse_service.TseService

import org.threeten.bp.Instant

/**
 * The hosting activity must implement DialogTsePrinterFirmwareCheckListener, because the setup and
 * verify paths cast it without a check.
 */
class DialogTsePrinterFirmwareCheck : DialogFragment(), ViewModelStoreOwner {

    companion object {
        /**
         * Argument key built from the class name, e.g.
         * "com.melreria.melreria.tse.dialog.DialogTsePrinterFirmwareCheck.BluetoothAddress".
         */
        val PARAM_BT_ADDRESS = DialogTsePrinterFirmwareCheck::class.java.name + ".BluetoothAddress"
    }

    /**
     * setLogger has to be called before checkPrinterFirmware reaches its catch block; otherwise
     * logger.report throws for an uninitialized property.
     */
    private lateinit var logger: Logger
    /**
     * The view fields stay null until onCreateDialog, and the safe calls on them turn UI updates
     * into no-ops until then.
     */
    private var tvCheckMessage: TextView? = null
    private var pgLoading: ProgressBar? = null
    private var warningImage: ImageView? = null
    /**
     * Read from the arguments; the firmware check only starts when this is non-null.
     */
    private var btAddress: String? = null
    private var updateFirmwareButton: Button? = null
    private val logglyLogger: LogglyLogger = LogglyLogger()
    /**
     * Guards onStart so that a restart of the fragment does not launch a second check.
     */
    private var firmwareCheckStarted = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = arguments
        if (args != null) {
            btAddress = args.getString(PARAM_BT_ADDRESS)
        }
        // Together with setCanceledOnTouchOutside(false), back presses and outside taps can't
        // close the dialog, so only the Cancel button can.
        isCancelable = false
        val builder = (activity as FragmentActivity).let { activity ->
            AlertDialog.Builder(activity)
        }
        val view = (activity as FragmentActivity).layoutInflater.inflate(R.layout.dialog_tse_printer_firmware, null)
        // Cancel is the only button set on the builder, and the show and hide methods below toggle
        // it to lock the dialog during long steps.
        builder.setView(view)
            .setNegativeButton(android.R.string.cancel) { _: DialogInterface, _: Int -> dismiss() }
        updateFirmwareButton = view.findViewById(R.id.TSEDialogFirmwareCheckUpdateFirmware)
        pgLoading = view.findViewById(R.id.TSEDialogFirmwareCheckLoading)
        warningImage = view.findViewById(R.id.TseDialogWarningImageView)
        tvCheckMessage = view.findViewById(R.id.TSECheckFirmwareMessage)

        val mAlertDialog = builder.create()
        // Applies the shared dialog styling and the firmware title after create(), because it
        // needs the built AlertDialog.
        DialogUtils.setCustomDesignForDialog(context, mAlertDialog, getString(R.string.TsePrinterFirmwareTitle))
        mAlertDialog.setCanceledOnTouchOutside(false)
        return mAlertDialog
    }

    fun setLogger(newLogger: Logger) {
        logger = newLogger
    }

    /**
     * Does nothing while the fragment is detached (context is null); debug selects writeDebug
     * instead of write.
     */
    fun <T> writeLogglyLog(logTag: LogTag, message: String, payload: T, debug: Boolean = false) {
        context?.let { context ->
            if (debug) {
                logglyLogger.writeDebug(context, logTag, message, payload)
            } else {
                logglyLogger.write(context, logTag, message, payload)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The check blocks, so it runs off the main thread; every UI change below goes through
        // runOnUiThread. onStart runs again each time the fragment restarts, but the check only
        // starts once per dialog.
        if (firmwareCheckStarted) return
        firmwareCheckStarted = true
        AsyncTask.execute {
            checkPrinterFirmware()
        }
    }

    /**
     * Runs on a background thread. The try only covers exceptions thrown while check is being
     * called; a callback that arrives later is handled by its own branch.
     */
    private fun checkPrinterFirmware() {
        try {
            // Hides the buttons and shows the spinner before the check starts, so the dialog can't
            // be closed while the check is running.
            showLoadingWithText(getString(R.string.TsePrinterFirmwareCheckText))
            btAddress?.let {
                PrinterService.get().firmware().check(object: FirmwareCheckListener {
                    override fun canUpdate(firmwareInfo: FirmwareInfo) {
                        showNeedsUpdate(firmwareInfo)
                    }

                    override fun currentFirmware(model: String, version: String) {
                        writeLogglyLog(LogTag.TsePrinterFirmware, "Model: $model, Version: $version", null, debug = true)
                    }

                    override fun error() {
                        showError(R.string.TsePrinterFirmwareCheckFirmwareInfoError)
                    }

                    override fun upToDate() {
                        isUpToDate()
                    }
                })
            }
        } catch (ex: Exception) {
            // Logs to Loggly, reports to the injected logger and then shows the same error text
            // that the check's error callback uses.
            writeLogglyLog(LogTag.DialogTsePrinterFirmwareCheck, "Error in checkPrinterFirmware", ex)
            logger.report(ex)
            showError(R.string.TsePrinterFirmwareCheckFirmwareInfoError)
        }
    }

    /**
     * Hides the dialog buttons and shows the spinner with the given text; it is used both for the
     * initial check and when the update starts.
     */
    private fun showLoadingWithText(text: String) {
        activity?.apply {
            runOnUiThread {
                val alertDialog = dialog as AlertDialog
                val alertOkButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                alertOkButton.isEnabled = false
                alertOkButton.visibility = View.INVISIBLE
                val alertAbortButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                alertAbortButton.isEnabled = false
                alertAbortButton.visibility = View.INVISIBLE
                tvCheckMessage?.visibility = View.VISIBLE
                tvCheckMessage?.text = text
                pgLoading?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Stops the spinner, shows the warning icon and the message, hides the update button and shows
     * Cancel again so the user can leave the dialog.
     */
    fun showError(textRes: Int) {
        activity?.apply {
            runOnUiThread {
                pgLoading?.visibility = View.GONE
                warningImage?.visibility = View.VISIBLE
                tvCheckMessage?.setText(textRes)
                updateFirmwareButton?.visibility = View.GONE
                updateFirmwareButton?.isEnabled = false
                val alertDialog = dialog as AlertDialog
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).apply {
                    isEnabled = true
                    visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Called from the setup success callback. It clears the "InstallTse" notification, passes the
     * device data to the activity, reports success and then dismisses the dialog, in that order.
     */
    private fun setupComplete(tseDeviceInformation: TseDeviceInformation) {
        NotificationCenter.getInstance().removeNotification("InstallTse")
        activity?.apply {
            runOnUiThread {
                (this@DialogTsePrinterFirmwareCheck.activity as DialogTsePrinterFirmwareCheckListener).tseInfoObtained(
                    registered = tseDeviceInformation.registeredToCurrentCashRegister,
                    serialNumber = tseDeviceInformation.tseDevice.serialNumber,
                    vendorType = tseDeviceInformation.tseDevice.tssDeviceType.name,
                    tseDescription = tseDeviceInformation.tseDescription,
                    certificatExpirationDate = tseDeviceInformation.tseDevice.certificateExpiryDate?.let { Instant.ofEpochMilli(it) },
                    tssDeviceType = TssDeviceType.EPSON
                )
                // Every TSE on this path is reported as TssDeviceType.EPSON, while vendorType
                // above passes the device's own type name. certificateExpiryDate is read as epoch
                // milliseconds, and a null expiry is passed as null.
                val alertDialog = dialog as AlertDialog
                (this@DialogTsePrinterFirmwareCheck.activity as DialogTsePrinterFirmwareCheckListener).tseSetupSucceeded(TssDeviceType.EPSON)
                alertDialog.dismiss()
            }
        }
    }

    /**
     * Reached from the check's upToDate callback, and again from verifyFirmware after a verified
     * update.
     */
    fun isUpToDate() {
        writeLogglyLog(LogTag.TsePrinterFirmware, "Printer $btAddress has firmware that is up to date", null, debug = true)
        activity?.runOnUiThread {
            pgLoading?.visibility = View.VISIBLE
            warningImage?.visibility = View.GONE
            tvCheckMessage?.setText(R.string.TsePrinterStartSetup)
        }
        // Setup success goes to setupComplete on the UI thread; failure picks an error text from
        // the exception type.
        TseService.get().setup(object: TseServiceSetupListener {
            override fun success(tseDeviceInformation: TseDeviceInformation) = setupComplete(tseDeviceInformation)
            override fun failure(exception: TseServiceSetupException) {
                // Run on UI Thread.
                requireActivity().runOnUiThread {
                    // Only a missing TSE also tells the activity that setup failed. A TSE
                    // registered to another cash register and any other exception only show their
                    // message.
                    when (exception) {
                        is TseServiceSetupNoTseConnectedException -> {
                            showError(R.string.tss_not_installed_in_printer)
                            (activity as DialogTsePrinterFirmwareCheckListener).tseSetupFailed()
                        }
                        is TseServiceSetupRegisteredToOtherCashRegisterException -> {
                            showError(R.string.tse_not_registered_to_this_register)
                        }
                        else ->
                            showError(R.string.TsePrinterConnectError)
                    }
                }
            }
        })
    }

    /**
     * Shows the outdated-firmware warning and an enabled update button. Cancel stays available so
     * the user can decline the update.
     */
    private fun showNeedsUpdate(firmwareInfo: FirmwareInfo) {
        activity?.runOnUiThread {
            pgLoading?.visibility = View.GONE
            warningImage?.visibility = View.VISIBLE
            tvCheckMessage?.setText(R.string.TsePrinterFirmwareCheckFirmwareOutdated)
            updateFirmwareButton?.visibility = View.VISIBLE
            updateFirmwareButton?.isEnabled = true
            // Clicking hides the buttons, then runs the update off the main thread; firmwareInfo
            // from the check is passed on to update and later to verify.
            updateFirmwareButton?.setOnClickListener {
                showLoadingWithText(getString(R.string.TsePrinterFirmwareCheckText))
                AsyncTask.execute {
                    PrinterService.get().firmware().update(firmwareInfo, object : FirmwareUpdateListener {
                        override fun error() {
                            showError(R.string.TsePrinterFirmwareCheckFirmwareInfoError)
                        }

                        override fun success() {
                            verifyFirmware(firmwareInfo)
                        }

                        // Maps each update stage to its label, e.g. INSTALLING at 40 becomes the
                        // installing text with "40%".
                        override fun updateProgress(task: UpdateTask, progress: Int) {
                            val text = when(task) {
                                UpdateTask.DOWNLOADING -> getString(R.string.tse_firmware_downloading)
                                UpdateTask.PREPARING -> getString(R.string.tse_firmware_preparing)
                                UpdateTask.INSTALLING -> getString(R.string.tse_firmware_installing)
                                UpdateTask.VERIFYING -> getString(R.string.tse_firmware_verifying)
                            }
                            showUpdateInProgress(text, progress)
                        }
                    })
                }
            }

            val alertDialog = dialog as AlertDialog
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).apply {
                isEnabled = true
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * Waits 100 steps of 1200 ms (120 s) before calling verify, showing the step index as a 0 to
     * 99 percentage. After the first 30 steps (36 s), it reloads the printer settings through
     * ApplicationState.
     */
    fun verifyFirmware(firmwareInfo: FirmwareInfo) {
        AsyncTask.execute {
            for (i in 0..29) {
                Thread.sleep(1200L)
                // Skips the progress update while the fragment is detached, but the loop and the
                // later verify call keep running.
                context?.let { showUpdateInProgress(it.getString(R.string.tse_firmware_initializing), i) }
            }
            context?.let { (it.applicationContext as ApplicationState).reloadPrinterSettings() }
            for (i in 30..99) {
                Thread.sleep(1200L)
                context?.let { showUpdateInProgress(it.getString(R.string.tse_firmware_initializing), i) }
            }
            PrinterService.get().firmware().verify(firmwareInfo, object: FirmwareVerifyListener {
                override fun firmwareUpdate(verified: Boolean) {
                    // A verified update goes back into isUpToDate, which starts the TSE setup. An
                    // unverified one shows the failure text and tells the activity that setup
                    // failed.
                    if (verified)
                        isUpToDate()
                    else {
                        showError(R.string.TsePrinterFirmwareUpdateFailed)
                        (activity as DialogTsePrinterFirmwareCheckListener).tseSetupFailed()
                    }
                }
            })
        }
    }

    /**
     * Shows the step and its percentage, e.g. 37 gives "37%". A value of 100 or more shows the
     * please-wait text instead. The update and Cancel buttons are hidden, so the dialog can't be
     * closed until a result or an error arrives.
     */
    fun showUpdateInProgress(task: String, percentage: Int) {
        activity?.runOnUiThread {
            pgLoading?.visibility = View.VISIBLE
            warningImage?.visibility = View.GONE
            if (percentage < 100) {
                tvCheckMessage?.text = getString(R.string.TsePrinterSetupProgress, task, "$percentage%")
            } else {
                tvCheckMessage?.text = getString(R.string.TsePrinterSetupProgress, task, getString(R.string.TsePrinterPleaseWait))
            }
            updateFirmwareButton?.visibility = View.GONE
            updateFirmwareButton?.isEnabled = false
            val alertDialog = dialog as AlertDialog
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).apply {
                isEnabled = false
                visibility = View.INVISIBLE
            }
        }
    }
}
