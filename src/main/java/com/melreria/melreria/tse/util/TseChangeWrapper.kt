/*
 * Tracks which TSE serial the register last used and raises a persisted flag when that serial
 * changes. The export flow reads the flag and clears it once it has shown the notice, and a toast
 * can report the change from any thread.
 */
package com.melreria.melreria.tse.util

import android.content.Context
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.melreria.melreria.R
import com.melreria.melreria.config.ConfigRepository

object TseChangeWrapper {

    /**
     * Returns true only when a stored serial exists and differs from this one; the first serial
     * ever seen is stored silently.
     */
    fun transactionAttempted(tseSerial: String): Boolean {
        val serialInUse = ConfigRepository.getInstance().getString("TSE_SERIAL_IN_USE")
        if (serialInUse == null) {
            ConfigRepository.getInstance().setString(
                "TSE_SERIAL_IN_USE", tseSerial
            )
            return false
        } else if (serialInUse != tseSerial) {
            ConfigRepository.getInstance().setString(
                "TSE_SERIAL_IN_USE", tseSerial
            )
            ConfigRepository.getInstance().setBoolean(
                "NOTIFY_EXPORT_OF_CHANGE", true
            )
            return true
        }
        return false
    }

    fun notifyTseChangeAtExport(): Boolean {
        return ConfigRepository.getInstance().getBoolean("NOTIFY_EXPORT_OF_CHANGE")
    }

    /**
     * Clears the flag so the export notice is shown only once per change.
     */
    fun notifiedAtExport() {
        ConfigRepository.getInstance().setBoolean("NOTIFY_EXPORT_OF_CHANGE", false)
    }

    fun notifyTseHasChanged(context: Context) {
        // Runs on the main executor, so it can be called from background threads.
        ContextCompat.getMainExecutor(context).execute{
            Toast.makeText(context, R.string.tse_changed, Toast.LENGTH_LONG).show()
        }
    }
}
