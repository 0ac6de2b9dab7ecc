/*
 * Shows a dialog offering to install a downloaded app update. A snooze button appears only when
 * the host activity is OpenCashPeriodActivity and the snoozer allows it. create stores the
 * AppVersion in the fragment arguments, and onCreateDialog injects dependencies, inflates the
 * layout and wires the buttons. Install reads the version back from the arguments, records it with
 * AppVersionRepository, passes it to UpdateInstaller, stops the update notification and dismisses.
 * Snooze records the snooze, dismisses and, from OpenCashPeriodActivity, carries on opening the
 * cash period.
 */
package com.melreria.melreria.appversion

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.cashperiod.OpenCashPeriodActivity
import com.melreria.melreria.commons.view.DialogUtils
import javax.inject.Inject

class InstallUpdateDialog : DialogFragment() {

    @Inject
    lateinit var appUpdateSnoozer: AppUpdateSnoozer

    companion object {

        @JvmStatic
        fun create(appVersion: AppVersion): InstallUpdateDialog {
            val installUpdateDialog = InstallUpdateDialog()

            val bundle = Bundle()
            // Keeping the version in arguments lets it survive fragment recreation; the key must
            // match the one read in getAppVersion.
            bundle.putSerializable("APP_VERSION", appVersion)

            installUpdateDialog.arguments = bundle
            return installUpdateDialog
        }

        private fun getAppVersion(arguments: Bundle?): AppVersion? {
            val serializedAppVersion = arguments?.getSerializable("APP_VERSION")

            // Returns null when there are no arguments or the stored value is not an AppVersion.
            return if (serializedAppVersion is AppVersion) {
                serializedAppVersion
            } else null
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Injection has to happen here, before appUpdateSnoozer is read to decide the snooze
        // button's visibility.
        val applicationState = activity?.applicationContext as ApplicationState
        applicationState.applicationComponent().inject(this)

        //get views
        val view = activity?.layoutInflater?.inflate(R.layout.dialog_install_update, null)

        val buttonOk: AppCompatButton? = view?.findViewById(R.id.InstallDialogButtonOK)
        val buttonSnooze: AppCompatButton? = view?.findViewById(R.id.InstallDialogButtonSnooze)
        buttonSnooze?.visibility = if (activity is OpenCashPeriodActivity && appUpdateSnoozer.isSnoozeAllowed()) View.VISIBLE else View.GONE

        val infoLabel: TextView? = view?.findViewById(R.id.InstallUpdateDialogText)

        val dialogBuilder = AlertDialog.Builder(requireContext())
        dialogBuilder.setView(view)

        //set updateInfo text
        infoLabel?.text = getString(R.string.InstallUpdateDialogInfo)

        //sets default text to button OK
        buttonOk?.setText(R.string.InstallUpdateActionInstall)

        buttonOk?.setOnClickListener {
            // Throws if the fragment was built without create, because the arguments then hold no
            // AppVersion.
            val downloadedUpdate = getAppVersion(arguments)!!

            AppVersionRepository.update(downloadedUpdate)

            UpdateInstaller.installUpdate(requireContext(), downloadedUpdate)

            applicationState.stopAppUpdateNotification()
            dismiss()
        }

        buttonSnooze?.setOnClickListener {
            // Does nothing, not even a snooze, once the fragment is detached from its activity.
            activity?.let {
                appUpdateSnoozer.snooze()

                dismiss()
                if (it is OpenCashPeriodActivity) {
                    it.continueToOpenCashPeriod(true)
                }
            }
        }

        // create dialog to display
        val alertDialog = dialogBuilder.create()

        DialogUtils.setCustomNewDesignForDialog(
            context,
            alertDialog,
            getString(R.string.InstallUpdateDialogTitle)
        )

        return alertDialog
    }
}
