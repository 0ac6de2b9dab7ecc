/*
 * Kinds of notification the center can display, each with its own icon in VisibleNotification.
 */
package com.melreria.melreria.notification_center.view.notification

import com.melreria.melreria.notification_center.NotificationType

enum class VisibleNotificationType {
    MAINTENANCE,
    NEW_RELEASE,
    TSE_INSTALL,
    INFORMATION,
    TSE_EXPIRING,
    TSE_EXPIRED,
    TSE_SIGNATURES_EXPIRING,
    TSE_SIGNATURES_EXPIRED,
    SUMUP_REAUTH_NEEDED;

    companion object {
        /**
         * Maps the nine matching NotificationType values one to one by name. Any other value
         * returns null, so callers must handle types that have no visible counterpart.
         */
        fun fromNotificationType(type: NotificationType): VisibleNotificationType? {
            return when (type) {
                NotificationType.MAINTENANCE -> MAINTENANCE
                NotificationType.NEW_RELEASE -> NEW_RELEASE
                NotificationType.INFORMATION -> INFORMATION
                NotificationType.TSE_INSTALL -> TSE_INSTALL
                NotificationType.TSE_EXPIRED -> TSE_EXPIRED
                NotificationType.TSE_EXPIRING -> TSE_EXPIRING
                NotificationType.TSE_SIGNATURES_EXPIRED -> TSE_SIGNATURES_EXPIRED
                NotificationType.TSE_SIGNATURES_EXPIRING -> TSE_SIGNATURES_EXPIRING
                NotificationType.SUMUP_REAUTH_NEEDED -> SUMUP_REAUTH_NEEDED
                else -> null
            }
        }
    }
}
