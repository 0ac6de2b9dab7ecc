/*
 * Shows a reminder for the transaction whose timestamp TransactionMonitor still reports as
 * unacknowledged. A setting can suppress the dialog, in which case the transaction is marked
 * acknowledged without showing anything. Otherwise each of the two buttons marks it acknowledged
 * before closing, so every path clears the same pending acknowledgement.
 */
package com.melreria.melreria.transaction

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.melreria.melreria.R
import com.melreria.melreria.commons.view.DialogUtils
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.transaction.history.TransactionHistoryActivity
import com.melreria.melreria.util.TransactionMonitor

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TransactionConfirmationReminderDialog {
    companion object {
        @JvmStatic
        fun showIfRequired(activity: Activity) {
            // Returns at once when TransactionMonitor reports no pending timestamp.
            val transactionTimestamp = TransactionMonitor.transactionTimestampIfNotAcknowledged() ?: return

            // The setting defaults to true. When it is off, the pending transaction is
            // acknowledged and no dialog is built.
            if (!ConfigRepository.getInstance().getBoolean("Settings.ShowTransactionConfirmationDialog", true)) {
                TransactionMonitor.transactionConfirmationAcknowledged()
                return
            }

            // Building the views and the dialog is posted to the UI thread, so this method can be
            // called from any thread.
            activity.runOnUiThread {
                // The timestamp is in milliseconds. It becomes two strings, a weekday-and-date
                // part and an hours-and-minutes part, passed in that order as the description's
                // format arguments.
                val transactionDateTime = arrayOf(
                    SimpleDateFormat("EEE, dd.MM.yyyy", Locale.getDefault()).format(Date(transactionTimestamp)),
                    SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(transactionTimestamp))
                )
                val view = LayoutInflater.from(activity)
                    .inflate(R.layout.dialog_transaction_acknowledgement_reminder, null)

                view.findViewById<TextView>(R.id.description)
                    .setText(activity.getString(R.string.transaction_description, *transactionDateTime)
                    )

                val okButton: Button = view.findViewById(R.id.okButton)
                val bonjournalButton: Button = view.findViewById(R.id.bonjournalButton)

                // The dialog is not cancelable, so only the two buttons close it.
                val dialog = AlertDialog.Builder(activity)
                    .setView(view)
                    .setCancelable(false)
                    .create()

                okButton.setOnClickListener {
                    TransactionMonitor.transactionConfirmationAcknowledged()
                    dialog.dismiss()
                }

                // Acknowledges first, then opens the transaction history and dismisses the
                // reminder.
                bonjournalButton.setOnClickListener {
                    TransactionMonitor.transactionConfirmationAcknowledged()
                    activity.startActivity(Intent(activity, TransactionHistoryActivity::class.java))
                    dialog.dismiss()
                }

                // As the last step, hands the dialog and its title to DialogUtils.
                DialogUtils.setCustomNewDesignForDialog(
                    activity, dialog,
                    activity.getString(R.string.transaction_reminder_title)
                )
            }
        }
    }
}
