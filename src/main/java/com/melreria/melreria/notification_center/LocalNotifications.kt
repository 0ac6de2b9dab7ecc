package com.melreria.melreria.notification_center

import android.content.Context
import com.melreria.melreria.R
import com.melreria.melreria.notification_center.model.ReceivedNotification

/**
 * Builds the notifications the app raises itself. Each factory sets a fixed id constant, so
 * repeated calls of one factory always produce the same id.
 */
class LocalNotifications {
    companion object {
        const val INSTALL_TSE_ID = "InstallTse"
        const val NEW_RELEASE_ID = "NewReleaseId"
        const val TSE_EXPIRING_ID = "TseExpiring"
        const val TSE_EXPIRED_ID = "TseExpired"
        const val TSE_SIGNATURES_EXPIRING_ID = "TseSignaturesExpiring"
        const val TSE_SIGNATURES_EXPIRED_ID = "TseSignaturesExpired"

        /**
         * This value is the id of the notification built by sumupReauthNeeded.
         */
        const val SUMUP_REAUTH_NEEDED = "SumUpReauthNeeded"

        /**
         * These are the keys under which the TSE factories attach extra values to the notification
         * data.
         */
        const val TSE_DATA_SERIAL = "Serial"
        const val TSE_DATA_DAYS_REMAINING = "DaysRemaining"

        /** This local notification reminds the user to install a TSE */
        @JvmStatic
        fun installTseReminder(context: Context): ReceivedNotification {
            return ReceivedNotification.Builder(context, NotificationType.TSE_INSTALL)
                .id(INSTALL_TSE_ID)
                .title(R.string.tss_reminder_title)
                .description(R.string.tss_reminder_content)
                .actionTitle(android.R.string.ok)
                .build()
        }

        /** This local notification is displayed to the user, if the TSE certificate is about to expire */
        @JvmStatic
        fun tseExpiring(
            context: Context,
            serial: String,
            daysRemaining: Int,
        ): ReceivedNotification {
            return ReceivedNotification.Builder(context, NotificationType.TSE_EXPIRING)
                .id(TSE_EXPIRING_ID)
                .title(R.string.tse_certificate_expiring_title)
                .description(R.plurals.tse_certificate_expiring_description, daysRemaining)
                .addData(TSE_DATA_SERIAL, serial)
                .addData(TSE_DATA_DAYS_REMAINING, daysRemaining.toString())
                .build()
        }

        /** This local notification is displayed to the user, if the TSE certificate has expired */
        @JvmStatic
        fun tseExpired(
            context: Context,
            serial: String,
        ): ReceivedNotification {
            // Only the serial is attached here, because an expired certificate has no remaining
            // days to report.
            return ReceivedNotification.Builder(context, NotificationType.TSE_EXPIRED)
                .id(TSE_EXPIRED_ID)
                .title(R.string.tse_certificate_expired_title)
                .description(R.string.tse_certificate_expired_description)
                .addData(TSE_DATA_SERIAL, serial)
                .build()
        }

        /** This local notification is displayed to the user, if the TSE signatures are about to expire */
        @JvmStatic
        fun tseSignaturesExpiring(
            context: Context,
            serial: String,
        ): ReceivedNotification {
            return ReceivedNotification.Builder(context, NotificationType.TSE_SIGNATURES_EXPIRING)
                .id(TSE_SIGNATURES_EXPIRING_ID)
                .title(R.string.tse_error_signatures_expiring_title)
                .description(R.string.tse_error_signatures_expiring_desc)
                .addData(TSE_DATA_SERIAL, serial)
                .build()
        }

        /** This local notification is shown to the user, if the TSE signatures have expired */
        @JvmStatic
        fun tseSignaturesExpired(
            context: Context,
            serial: String,
        ): ReceivedNotification {
            return ReceivedNotification.Builder(context, NotificationType.TSE_SIGNATURES_EXPIRED)
                .id(TSE_SIGNATURES_EXPIRED_ID)
                .title(R.string.tse_error_signatures_expired_title)
                .description(R.string.tse_error_signatures_expired_desc)
                .addData(TSE_DATA_SERIAL, serial)
                .build()
        }

        /** This local notification is displayed to the user, if a new MelreRia release is available */
        @JvmStatic
        fun newRelease(context: Context): ReceivedNotification {
            return ReceivedNotification.Builder(context, NotificationType.NEW_RELEASE)
                .id(NEW_RELEASE_ID)
                .title(R.string.InstallUpdateDialogTitle)
                .description(R.string.InstallUpdateDialogInfo)
                .actionTitle(R.string.InstallUpdateActionInstall)
                .build()
        }

        /**
         * Unlike installTseReminder and newRelease, this sets no action title.
         */
        @JvmStatic
        fun sumupReauthNeeded(context: Context): ReceivedNotification {
            return ReceivedNotification.Builder(context, NotificationType.SUMUP_REAUTH_NEEDED)
                .id(SUMUP_REAUTH_NEEDED)
                .title(R.string.sumup_reauth_needed_title)
                .description(R.string.sumup_reauth_needed_description)
                .build()
        }
    }
}
