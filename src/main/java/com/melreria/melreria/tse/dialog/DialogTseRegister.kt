/*
 * Shows a non-cancelable progress dialog while a TSE device is set up through TseService, then
 * reports the outcome to the host activity. onStart starts the setup once, on a background thread.
 * On success the listener passes the device details to the host and dismisses the dialog. On
 * failure it swaps the spinner for a warning image and error text and reveals the cancel button.
 * All view changes and host calls are posted through the activity's runOnUiThread, and the host
 * activity must implement DialogTsePrinterFirmwareCheckListener or the casts throw.
 */
package com.melreria.melreria.tse.dialog

import android.app.Dialog
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.melreria.melreria.R
import com.melreria.melreria.commons.view.DialogUtils
import com.melreria.melreria.tse.dialog.listener.DialogTsePrinterFirmwareCheckListener
import com.melreria.melreria.tse.exception.TseServiceSetupException
import com.melreria.melreria.tse.listener.TseServiceSetupListener
import com.melreria.melreria.tse.model.data.TseDeviceInformation
import com.melreria.melreria.tse.model.data.TssDeviceType
import com.melreria.melreria.tse.tse_service.TseService

import org.threeten.bp.Instant

class DialogTseRegister : DialogFragment() {
    private var pgLoading: ProgressBar? = null
    private var warningImage: ImageView? = null
    private var tvLoadingMessage: TextView? = null
    /**
     * Keeps setup from running a second time when onStart is called again, for example after the
     * app comes back to the foreground.
     */
    private var setupStarted = false
    /**
     * Set on the UI thread in updateDisplayedInformation just before showConnectedAndReady reads
     * it with !!, so that order must stay.
     */
    private var setupDeviceType: TssDeviceType? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The back button cannot dismiss the dialog; only the cancel button closes it.
        setCancelable(false)

        val builder = AlertDialog.Builder(activity!!)
        val inflater = activity!!.layoutInflater
        val view = inflater.inflate(R.layout.dialog_tse_register, null)
        builder.setView(view)
            .setNegativeButton(android.R.string.cancel
            ) { _, _ -> this@DialogTseRegister.dismiss() }

        pgLoading = view.findViewById(R.id.TSERegisterDialogCheckLoading)
        warningImage = view.findViewById(R.id.TseRegisterDialogWarningImageView)
        tvLoadingMessage = view.findViewById(R.id.TSERegisterMessage)

        val dialog = builder.create()

        DialogUtils.setCustomDesignForDialog(
            context,
            dialog,
            getString(R.string.TsePrinterFirmwareTitle)
        )

        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        if (setupStarted) return
        setupStarted = true
        // Setup runs off the main thread, and its listener callbacks may arrive on any thread, so
        // every UI change below is posted to the UI thread.
        AsyncTask.execute { createNewTse() }

    }

    private fun createNewTse() {
        TseService.get().setup(object : TseServiceSetupListener {
            override fun success(tseDeviceInformation: TseDeviceInformation) {
                updateDisplayedInformation(tseDeviceInformation)
            }

            override fun failure(exception: TseServiceSetupException) {
                showError(R.string.TsePrinterSetUpError)

            }
        })
    }

    private fun updateDisplayedInformation(tseDeviceInformation: TseDeviceInformation) {
        // A success that carries no device is handled exactly like a failure.
        if (tseDeviceInformation.tseDevice == null) {
            showError(R.string.TsePrinterSetUpError)
            return
        }

        // If the fragment is no longer attached, activity is null and nothing is shown or
        // reported.
        activity?.let {
            // The certificate expiry value is converted with toLong and read as epoch
            // milliseconds, and a null expiry is passed on as null.
            it.runOnUiThread {
                (activity as DialogTsePrinterFirmwareCheckListener?)!!.tseInfoObtained(
                    true,
                    tseDeviceInformation.tseDevice!!.externalId,
                    tseDeviceInformation.tseDevice!!.tssDeviceType.name,
                    tseDeviceInformation.tseDescription,
                    if (tseDeviceInformation.tseDevice!!.certificateExpiryDate == null)
                        null
                    else
                        Instant.ofEpochMilli(tseDeviceInformation.tseDevice!!.certificateExpiryDate!!.toLong()),
                    tseDeviceInformation.tseDevice!!.tssDeviceType
                )
                // This already runs on the UI thread, so the runOnUiThread inside
                // showConnectedAndReady executes at once and sees this value.
                setupDeviceType = tseDeviceInformation.tseDevice!!.tssDeviceType
                showConnectedAndReady()
            }
        }


    }

    private fun showError(errorMessageResId: Int) {
        activity?.let {
            it.runOnUiThread {
                pgLoading?.visibility = View.GONE
                warningImage?.visibility = View.VISIBLE
                tvLoadingMessage?.setText(errorMessageResId)

                // If the dialog or its negative button is null, the button step is skipped, but
                // the text and image have already changed.
                val cancelButton = (dialog as AlertDialog?)?.getButton(
                    AlertDialog.BUTTON_NEGATIVE
                ) ?: return@runOnUiThread
                cancelButton.isEnabled = true
                cancelButton.visibility = View.VISIBLE
            }
        }

    }

    private fun showConnectedAndReady() {
        activity?.let {
            it.runOnUiThread {
                // The host is told that setup succeeded before the dialog closes itself.
                val dialog = dialog as AlertDialog
                (activity as DialogTsePrinterFirmwareCheckListener?)!!.tseSetupSucceeded(
                    setupDeviceType!!
                )
                dialog.dismiss()
            }
        }
    }
}
