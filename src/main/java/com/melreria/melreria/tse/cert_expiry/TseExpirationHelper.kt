package com.melreria.melreria.tse.cert_expiry

import android.content.Context
import android.content.SharedPreferences
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.GsonBuilder
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.notification_center.LocalNotifications
import com.melreria.melreria.notification_center.NotificationCenter
import com.melreria.melreria.tse.tse_service.TseService
import org.threeten.bp.Instant
import org.threeten.bp.temporal.ChronoUnit

/**
 * Helper for checking TSE certificate expiration.
 */
object TseExpirationHelper {

    /** Number of days between showing the expiring dialog.  */
    private const val DAYS_BETWEEN_EXPIRING_NOTIFICATION = 2

    /** Number of days between showing the expired dialog.  */
    private const val DAYS_BETWEEN_EXPIRED_NOTIFICATION = 1

    /** Shared preferences name for the tse info.  */
    private const val TSE_EXPIRY = "TSE_EXPIRY"

    /** Key to save the TSE expiry info.  */
    private const val TSE_INFO = "TSE_INFO"

    /** Key to save the TSE expiration dialog last shown date  */
    private const val EXPIRED_DIALOG_SHOWN = "TSE_EXPIRED_DIALOG_SHOWN"

    /** Key to save the TSE expiring dialog last shown date  */
    private const val EXPIRING_DIALOG_SHOWN = "TSE_EXPIRING_DIALOG_SHOWN"

    /** Gson parser.  */
    private val gson = GsonBuilder().disableHtmlEscaping().create()

    /** True for expired dialog in methods where either the expired or expiring dialog is used.  */
    private const val EXPIRED = true

    /** False for expiring dialog in methods where either the expired or expiring dialog is used. */
    private const val EXPIRING = false

    /**
     * Get the preferences instance with the tse expiry info.
     */
    private fun getPrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(TSE_EXPIRY, Context.MODE_PRIVATE)
    }

    /**
     * Save the TSE expiration data to preferences.
     */
    fun saveTseExpirationData(context: Context, serial: String, certExpiry: Instant) {
        val tseExpiration = TseExpiration(serial, certExpiry)
        val prefs = getPrefs(context)
        val editor = prefs.edit()
        editor.putString(TSE_INFO, gson.toJson(tseExpiration))
        // Dialog timers survive re-saving the same serial, so refreshing its date does not re-show
        // dialogs; a different serial drops them.
        clearLastShownDialog(prefs, editor, EXPIRING, serial)
        clearLastShownDialog(prefs, editor, EXPIRED, serial)
        editor.apply()
    }

    /**
     * Get saved TSE expiration data from preferences.
     */
    fun getSavedTseExpirationDate(context: Context): TseExpiration? {
        val json = getPrefs(context).getString(TSE_INFO, null)
        return if (json != null) {
            gson.fromJson(json, TseExpiration::class.java)
        } else {
            null
        }
    }

    private fun persistenceKey(expired: Boolean): String {
        return if (expired == EXPIRED) EXPIRED_DIALOG_SHOWN else EXPIRING_DIALOG_SHOWN
    }

    private fun clearLastShownDialog(
        preferences: SharedPreferences,
        editor: SharedPreferences.Editor,
        expired: Boolean,
        serial: String
    ) {
        val lastShownDialog = getLastShownDialog(preferences, expired)

        if (lastShownDialog != null && lastShownDialog.serial != serial) {
            // If serial changes, we want to clear the last shown dialog
            editor.remove(persistenceKey(expired))
        }
    }

    private fun getLastShownDialog(
        preferences: SharedPreferences,
        expired: Boolean
    ): TseExpiration? {
        val json = preferences.getString(persistenceKey(expired), null)
        return json?.let {
            gson.fromJson(it, TseExpiration::class.java)
        }
    }

    private fun getLastShownDialog(
        preferences: SharedPreferences,
        expired: Boolean,
        serial: String
    ): Instant? {
        val lastShownDialog = getLastShownDialog(preferences, expired)
        // A record for another serial counts as never shown, so a new TSE gets its dialog at once.
        return if (lastShownDialog != null && lastShownDialog.serial == serial) {
            lastShownDialog.date
        } else {
            null
        }
    }

    fun setLastShownDialog(
        context: Context,
        expired: Boolean,
        serial: String
    ) {
        val preferences = getPrefs(context)
        val editor = preferences.edit()
        // Stores the moment OK was pressed; the intervals are measured from here.
        editor.putString(persistenceKey(expired), gson.toJson(TseExpiration(serial, Instant.now())))
        editor.apply()
    }

    /**
     * Check the tse cert expiration state.
     */
    fun getCertExpirationState(tseExpiration: Instant): CertExpiration {
        val now = Instant.now()
        // An expiry exactly at now is not before it and counts as expiring with 0 days left.
        return if (tseExpiration.isBefore(now)) {
            CertExpiration(CertExpirationStatus.EXPIRED, -1)
        } else {
            // DAYS.between counts whole days and truncates: 59 days 23 hours gives 59, 10 hours
            // gives 0.
            val daysLeft = ChronoUnit.DAYS.between(now, tseExpiration).toInt()
            if (daysLeft < 60) {
                CertExpiration(CertExpirationStatus.EXPIRING_WITHIN_2_MONTHS, daysLeft)
            } else {
                CertExpiration(CertExpirationStatus.OK, daysLeft)
            }
        }
    }

    /**
     * Checks the expiration of the tse certificate and shows a dialog
     * if the certificate is expiring soon or has expired.
     */
    @JvmStatic
    fun showCertExpirationDialogIfRequired(activity: AppCompatActivity) {
        val tseService = TseService.get()
        val context: Context = activity
        if (!tseService.canTseCertificateExpire()) {
            // should not show expiry warning
            removeExpiringExpiredNotifications()
            return
        }
        val tseExpiration = getSavedTseExpirationDate(context)
        // Without saved data nothing is shown and existing notifications are left as they are.
        if (tseExpiration != null) {
            val certExpirationState = getCertExpirationState(tseExpiration.date)
            val status = certExpirationState.status
            val serial = tseExpiration.serial
            when (status) {
                CertExpirationStatus.OK -> {
                    removeExpiringExpiredNotifications()
                }
                CertExpirationStatus.EXPIRING_WITHIN_2_MONTHS -> {
                    // The notification is refreshed on every check; only the dialog is throttled.
                    showTseExpiringNotification(context, serial, certExpirationState.remainingDays)
                    val preferences = getPrefs(context)
                    val lastShownDate = getLastShownDialog(preferences, EXPIRING, serial)
                    // Strictly greater: shown 2 days 23 hours ago gives 2 and still waits, so the
                    // dialog returns after 3 full days.
                    if (lastShownDate == null || ChronoUnit.DAYS.between(lastShownDate, Instant.now()) > DAYS_BETWEEN_EXPIRING_NOTIFICATION) {
                        TseCertDialog.showExpiring(activity, LogglyLogger(), serial, certExpirationState.remainingDays)
                    }
                }
                CertExpirationStatus.EXPIRED -> {
                    showTseExpiredNotification(context, serial)
                    val preferences = getPrefs(context)
                    val lastShownDate = getLastShownDialog(preferences, EXPIRED, serial)
                    // Needs 2 full days since the last acknowledgement, since 1 is not greater
                    // than 1.
                    if (lastShownDate == null || ChronoUnit.DAYS.between(lastShownDate, Instant.now()) > DAYS_BETWEEN_EXPIRED_NOTIFICATION) {
                        TseCertDialog.showExpired(activity, serial, LogglyLogger())
                    }
                }
            }
        }
    }

    private fun removeExpiringExpiredNotifications() {
        NotificationCenter.getInstance().removeNotification("TseExpired")
        NotificationCenter.getInstance().removeNotification("TseExpiring")
    }

    private fun showTseExpiringNotification(context: Context, serial: String, daysRemaining: Int) {
        // Both are removed first so an expired notice does not stay beside the expiring one.
        NotificationCenter.getInstance().removeNotification("TseExpired")
        NotificationCenter.getInstance().removeNotification("TseExpiring")
        NotificationCenter.getInstance().postNotification(LocalNotifications.tseExpiring(context, serial, daysRemaining))
    }

    private fun showTseExpiredNotification(context: Context, serial: String) {
        // Removes the expiring notice so it does not stay beside the expired one.
        NotificationCenter.getInstance().removeNotification("TseExpiring")
        NotificationCenter.getInstance().postNotification(LocalNotifications.tseExpired(context, serial))
    }
}
