/*
 * Keeps TSE signature notifications in step with the latest reported remaining-signature count. A
 * private preferences file stores the serial of the TSE last found to be low. Above the limit, the
 * stored serial and both notifications are cleared. At or below it, either the expired or the
 * expiring notification is posted.
 */
package com.melreria.melreria.tse.signature_expiry

import android.content.Context
import android.content.SharedPreferences
import com.melreria.epsonprinter.tse.api.output_data.TseInformation
import com.melreria.melreria.notification_center.LocalNotifications
import com.melreria.melreria.notification_center.NotificationCenter

object TseSignatureExpiryHelper {
    private const val TSE_SIGNATURE_EXPIRY = "TSE_SIGNATURE_EXPIRY"
    private const val TSE_SIGNATURE_SERIAL = "TSE_SIGNATURE_SERIAL"

    private const val SIGNATURE_WARNING_LIMIT = 1000

    private fun getPrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(TSE_SIGNATURE_EXPIRY, Context.MODE_PRIVATE)
    }

    fun tseInfoObtained(context: Context, tseInfo: TseInformation) {
        val prefs = getPrefs(context)
        val edit = prefs.edit()
        // Only counts strictly above the limit are enough: 1001 clears the warnings, while exactly
        // 1000 falls into the warning branch.
        if (SIGNATURE_WARNING_LIMIT < tseInfo.remainingSignatures) {

            edit.remove(TSE_SIGNATURE_SERIAL)
            NotificationCenter.getInstance().removeNotification("TseSignaturesExpiring")
            NotificationCenter.getInstance().removeNotification("TseSignaturesExpired")

        } else {

            // A serial different from the stored one, or none stored, means a different TSE, so
            // its old notifications are removed and the new serial is saved.
            if (prefs.getString(TSE_SIGNATURE_SERIAL, null) != tseInfo.serialNumber) {
                // new TSE

                NotificationCenter.getInstance().removeNotification("TseSignaturesExpiring")
                NotificationCenter.getInstance().removeNotification("TseSignaturesExpired")

                edit.putString(TSE_SIGNATURE_SERIAL, tseInfo.serialNumber)
            }

            // Only exactly zero counts as expired; any other count at or below the limit posts the
            // expiring notice.
            if (0 == tseInfo.remainingSignatures) {
                // no more signatures
                val notification =
                    LocalNotifications.tseSignaturesExpired(context, tseInfo.serialNumber)
                NotificationCenter.getInstance().postNotification(notification)
            } else {
                // signatures running out... not none yet
                val notification =
                    LocalNotifications.tseSignaturesExpiring(context, tseInfo.serialNumber)
                NotificationCenter.getInstance().postNotification(notification)
            }
        }
        // One apply writes all edits in the background, including the removal or the new serial.
        edit.apply()
    }
}
