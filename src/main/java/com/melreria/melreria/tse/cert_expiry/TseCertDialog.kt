/*
 * Shows a dialog warning that a TSE certificate is expiring or has expired, choosing the title,
 * text and log tag by whether the day count is negative. The dialog cannot be cancelled. Pressing
 * OK logs an acknowledgement, then records the time for this serial so TseExpirationHelper can
 * limit how often the dialog repeats, then dismisses it.
 */
package com.melreria.melreria.tse.cert_expiry

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.melreria.melreria.R
import com.melreria.melreria.commons.view.DialogUtils
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.LogglyLogger

/**
 * Helper for showing the tse cert dialog.
 */
object TseCertDialog {
    /**
     * Show expired tse dialog.
     *
     * @param activity the activity
     */
    @JvmStatic
    fun showExpired(activity: AppCompatActivity, tseSerial: String, logglyLogger: LogglyLogger) {
        // Passing -1 makes the day count negative, which selects the expired title, text, log tag
        // and stored key.
        showExpiring(activity, logglyLogger, tseSerial, -1)
    }

    /**
     * Show expiring tse dialog.
     *
     * @param activity the activity
     * @param daysRemaining the number of days remaining. If negative, then the cert has expired.
     */
    @JvmStatic
    fun showExpiring(
        activity: AppCompatActivity,
        logglyLogger: LogglyLogger,
        tseSerial: String,
        daysRemaining: Int
    ) {
        // All view work runs on the UI thread, so a caller on another thread can still trigger the
        // dialog.
        activity.runOnUiThread {
            // Zero counts as expiring, not expired, for example a certificate that ends later
            // today.
            val expired = daysRemaining < 0
            val description = if (expired) {
                activity.getString(R.string.tse_certificate_expired_description)
            } else {
                // The count is passed twice: once to pick the plural form, and once as the format
                // argument.
                activity.resources.getQuantityString(
                    R.plurals.tse_certificate_expiring_description,
                    daysRemaining,
                    daysRemaining
                )
            }
            val title = if (expired) {
                activity.getString(R.string.tse_certificate_expired_title)
            } else {
                activity.getString(R.string.tse_certificate_expiring_title)
            }
            val context: Context = activity
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_tss_cert_expiring, null)
            val descriptionView = view.findViewById<TextView>(R.id.tseCertExpiringDescription)
            descriptionView.text = description
            val okButton = view.findViewById<AppCompatButton>(R.id.tseCertExpiringOk)
            val builder =
                AlertDialog.Builder(context)
                    .setView(view)
                    .setCancelable(false)
            val dialog = builder.create()
            okButton.setOnClickListener {
                if (expired) {
                    logglyLogger.write(activity, LogTag.TseCertExpiredAcknowledgement, "", null)
                } else {
                    logglyLogger.write(activity, LogTag.TseCertExpiringAcknowledgement, "$daysRemaining", null)
                }
                // Stores the current time under the expired or expiring key for this serial. The
                // helper then skips the dialog until more than 2 whole days (expiring) or 1 whole
                // day (expired) have passed.
                TseExpirationHelper.setLastShownDialog(activity, expired, tseSerial)
                dialog.dismiss()
            }

            // The title is passed to DialogUtils instead of being set on the builder.
            DialogUtils.setCustomNewDesignForDialog(context, dialog, title)
        }
    }
}
