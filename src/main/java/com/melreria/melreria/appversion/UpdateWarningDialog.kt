/*
 * Shows a full-screen warning about an optional downloaded update, with choices to snooze it or go
 * close the register. The one-argument startActivity looks up the latest downloaded update and
 * returns early if there is none. The two-argument form launches only for updates, and not while
 * the login, close register or open cash period screen is current. onCreate injects the snoozer,
 * sets the texts and wires both buttons. Snooze and back both record a snooze before leaving with
 * a fade-out.
 */
package com.melreria.melreria.appversion

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.cashperiod.OpenCashPeriodActivity
import com.melreria.melreria.cashperiod.close_register.CloseRegisterActivity
import com.melreria.melreria.extensions.getApplicationState
import com.melreria.melreria.login.ActivityLogin
import javax.inject.Inject

class UpdateWarningDialog : AppCompatActivity() {

    @Inject
    lateinit var appUpdateSnoozer: AppUpdateSnoozer

    companion object {

        fun startActivity(context: Context) {
            val downloadedUpdate = AppVersionHelper.getInstance().getLatestDownloadedUpdate(context)

            if (downloadedUpdate == null) {
                // Do not show any warning if no update has been downloaded.
                return
            }

            startActivity(context, downloadedUpdate)
        }

        fun startActivity(context: Context, appVersion: AppVersion) {
            // Compared with true, so a null isAnUpdate counts as not an update.
            if (appVersion.isAnUpdate == true) {
                val applicationState: ApplicationState = context.applicationContext as ApplicationState

                if (applicationState.currentActivity is ActivityLogin ||
                    applicationState.currentActivity is CloseRegisterActivity ||
                    applicationState.currentActivity is OpenCashPeriodActivity) {
                    // Is already showing the login, close register or open cash period activity
                    return
                }

                val intent = Intent(context, UpdateWarningDialog::class.java)
                // The intent is built from the given context but started from
                // applicationState.currentActivity, with a new-task flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                applicationState.currentActivity.startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val applicationState = getApplicationState()
        // Must run before either button or a back press can reach appUpdateSnoozer.
        applicationState.applicationComponent.inject(this)

        setContentView(R.layout.update_dialog_warning)
        val dialogTitle: TextView? = findViewById(R.id.ErrorDialogTitle)
        val dialogMessage: TextView? = findViewById(R.id.ErrorDialogMessage)

        // set updateInfo text
        dialogTitle?.text = getString(R.string.InstallUpdateDialogTitle)
        dialogMessage?.text = getString(R.string.InstallUpdateDialogInfoOptional)

        val dialogSnoozeButton = findViewById<Button>(R.id.WarningDialogSnoozeButton)
        dialogSnoozeButton?.setOnClickListener {
            appUpdateSnoozer.snooze()
            finish()

            // Swaps the exit animation for a fade-out; the deprecation warning is suppressed.
            @Suppress("DEPRECATION")
            overridePendingTransition(0, R.anim.fade_out)
        }

        val dialogCloseCashPeriodButton = findViewById<Button>(R.id.WarningDialogCloseCashPeriodButton)
        dialogCloseCashPeriodButton?.setOnClickListener {

            // Neither finishes this screen nor snoozes, so the warning stays below the close
            // register screen on the back stack.
            val intent = Intent(this, CloseRegisterActivity::class.java)
            startActivity(intent)
        }
    }

    override fun onBackPressed() {
        // Leaving with back counts as a snooze, the same as the snooze button.
        appUpdateSnoozer.snooze()
        super.onBackPressed()

        @Suppress("DEPRECATION")
        overridePendingTransition(0, R.anim.fade_out)
    }
}
