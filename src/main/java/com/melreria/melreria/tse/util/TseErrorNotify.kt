/*
 * Turns a failed TSE transaction status into a localized toast message. Each non-success status is
 * mapped to a string resource first, and the toast is then posted to the main looper so callers on
 * background threads can use it. SUCCESS is rejected, so callers must check for failure before
 * calling.
 */
package com.melreria.melreria.tse.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.melreria.melreria.R
import com.melreria.melreria.tse.status.TseTransactionStatus

object TseErrorNotify {
    /**
     * Posts a toast to the main thread so the Register user sees
     * the outcome of the TSE API call.
     */
    fun message(context: Context, status: TseTransactionStatus) {
        // The when covers each status without an else branch, so a newly added status has to be
        // mapped here.
        val resource: Int = when (status) {
            TseTransactionStatus.CERTIFICATE_EXPIRED -> {
                R.string.tse_error_certificate_expired
            }
            TseTransactionStatus.UNKNOWN_ERROR -> {
                R.string.tse_error_generic
            }
            TseTransactionStatus.UNKNOWN_CLIENT -> {
                R.string.tse_error_unknown_client
            }
            TseTransactionStatus.CANNOT_CONNECT -> {
              R.string.tse_error_no_connection
            }
            TseTransactionStatus.INCORRECT_CREDENTIALS -> {
                R.string.tse_error_incorrect_credentials
            }
            TseTransactionStatus.TSE_NOT_REGISTERED_TO_REGISTER -> {
                R.string.tse_not_registered_to_this_register
            }
            TseTransactionStatus.TSE_NOT_FOUND -> {
                R.string.tse_transaction_not_signed_missing_tse
            }
            TseTransactionStatus.TSE_NOT_IN_USE -> {
              R.string.tse_error_not_setup
            }
            TseTransactionStatus.NO_SIGNATURES_REMAINING -> {
                R.string.tse_error_signatures_expired_desc
            }
            // A failed printer setup shows the same generic message as an unknown error.
            TseTransactionStatus.NEW_PRINTER_FAILED_SET_UP -> {
                R.string.tse_error_generic
            }
            TseTransactionStatus.CLOUD_TSE_OFFLINE -> {
                R.string.tse_error_cloud_offline
            }
            // This throw happens before anything is posted, so no toast appears for a success
            // status.
            TseTransactionStatus.SUCCESS -> {
                throw IllegalStateException("No snackbar required on success")
            }
        }

        // The resource id is captured here, and the toast itself is built on the main thread.
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(
                context, resource, Toast.LENGTH_LONG
            ).show()
        }
    }
}
