/*
 * Shows a landscape TSE reminder whose OK and snooze buttons both call the injected snoozer and
 * then close the screen. The companion launchers tag the intent WANTS_RESULT or OTHER, and
 * onCreate reads that tag once. On OK, the OTHER case also opens SettingsActivity with
 * GO_TO_TSE_SETUP set. OK returns RESULT_OK, while snooze and back press return RESULT_CANCELED.
 * The body text depends first on velnoren TSE deactivation and, if that is false, on the
 * DeviceInfo device check.
 */
package com.melreria.melreria.tse.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.extensions.getApplicationState
import com.melreria.melreria.settings.SettingsActivity
import com.melreria.melreria.tse.TseReminderSnoozer
import com.melreria.melreria.tse.tse_service.TseDeactivationHandler
import com.melreria.melreria.tse.tse_service.TseService
import com.melreria.melreria.util.DeviceInfo
import javax.inject.Inject

class TseReminderDialog : AppCompatActivity() {

    /**
     * Filled by the application component in onCreate. Both button handlers and back press use it,
     * so injection must run before any of them can fire.
     */
    @Inject
    lateinit var tseReminderSnoozer: TseReminderSnoozer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getApplicationState().applicationComponent.inject(this)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        setContentView(R.layout.dialog_tss_reminder)

        val parentActivity =
            ParentActivity.fromString(
                getIntent().extras?.getString(
                    PARENT_ACTIVITY_KEY
                )
            )

        val tssReminderButtonOK = findViewById<AppCompatButton>(R.id.TssReminderButtonOK)
        val tssReminderButtonSnooze = findViewById<AppCompatButton>(R.id.TssReminderButtonSnooze)

        tssReminderButtonOK?.setText(R.string.InstallUpdateActionInstall)
        tssReminderButtonOK?.setOnClickListener {
            // OK calls the same snooze as the snooze button; only the result code and the
            // follow-up navigation differ.
            tseReminderSnoozer.snooze()
            when (parentActivity) {
                ParentActivity.WANTS_RESULT -> {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                ParentActivity.OTHER -> {
                    setResult(Activity.RESULT_OK)
                    finish()
                    // Only the OTHER path opens settings. finish() above only schedules the close,
                    // so this start still runs.
                    val goToTseActivity = Intent(this, SettingsActivity::class.java)
                    goToTseActivity.putExtra("GO_TO_TSE_SETUP", true)
                    startActivity(goToTseActivity)
                }
            }
        }
        tssReminderButtonSnooze?.setOnClickListener { snoozeButtonPressed() }

        // modify dialog text based on whether velnoren TSE has been deactivated or not
        val tssReminderDialogText = findViewById<TextView>(R.id.TssReminderDialogText)
        if (TseDeactivationHandler.hasVelnorenTseBeenDeactivated()) {
            tssReminderDialogText.text =
                Html.fromHtml(
                    getString(R.string.tss_reminder_deactivated),
                    Html.FROM_HTML_MODE_COMPACT
                )
            // The deactivated text is parsed HTML, and this movement method makes its links
            // clickable; the plain string branches do not set it.
            tssReminderDialogText.setMovementMethod(LinkMovementMethod.getInstance())
        } else {
            if (DeviceInfo.isSunmi()) {
                tssReminderDialogText.setText(R.string.tss_sunmi_reminder_content)
            } else {
                tssReminderDialogText.setText(R.string.tss_reminder_content)
            }
        }
    }

    /**
     * Shared by the snooze button and back press: snooze, report RESULT_CANCELED, then close.
     */
    private fun snoozeButtonPressed() {
        tseReminderSnoozer.snooze();
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /**
     * Back press counts as a snooze, so the caller sees RESULT_CANCELED.
     */
    override fun onBackPressed() {
        snoozeButtonPressed()
        super.onBackPressed()
    }

    companion object {

        private const val PARENT_ACTIVITY_KEY = "PARENT_ACTIVITY_KEY"

        @JvmStatic
        val REMINDER_RESPONSE_CODE = 126

        /**
         * Casts the application context to ApplicationState and starts from its current activity,
         * tagging OTHER so OK also opens settings.
         */
        @JvmStatic
        fun startActivityFromCurrentActivity(context: Context) {
            (context.applicationContext as ApplicationState).currentActivity.startActivity(
                Intent(
                    context,
                    TseReminderDialog::class.java
                ).putExtra(PARENT_ACTIVITY_KEY, ParentActivity.OTHER.code)
            )
        }

        @JvmStatic
        fun getLauncherIntent(context: Context): Intent {
            return Intent(
                context,
                TseReminderDialog::class.java
            ).putExtra(PARENT_ACTIVITY_KEY, ParentActivity.WANTS_RESULT.code)
        }

        /**
         * Delegates to the TseService instance returned by get().
         */
        @JvmStatic
        fun isTseInUse(): Boolean = TseService.get().isTseInUse()
    }
}
