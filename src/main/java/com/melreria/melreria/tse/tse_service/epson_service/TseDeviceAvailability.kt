/*
 * Lists the outcomes of checking for a usable TSE, each paired with a user-facing error text and a
 * module id code.
 */
package com.melreria.melreria.tse.tse_service.epson_service

enum class TseDeviceAvailability {
    IN_USE_BUT_BT_NOT_AVAILABLE,
    TSE_NOT_IN_USE,
    AVAILABLE_BUT_ERROR,
    AVAILABLE,
    NOT_REGISTERED,
    ;

    fun errorString(): String =
        when (this) {
            IN_USE_BUT_BT_NOT_AVAILABLE -> "Bluetooth is not active"
            TSE_NOT_IN_USE -> "No TSE device"
            AVAILABLE_BUT_ERROR -> "Error retrieving TSE device"
            // AVAILABLE carries no error, so its text is empty.
            AVAILABLE -> ""
            NOT_REGISTERED -> "TSE not registered to this Kasse"
        }

    /**
     * Only AVAILABLE yields null; the other states give negative codes, and
     * IN_USE_BUT_BT_NOT_AVAILABLE and AVAILABLE_BUT_ERROR share -3.
     */
    fun errorTseModuleId(): Long? =
        when (this) {
            IN_USE_BUT_BT_NOT_AVAILABLE -> -3
            TSE_NOT_IN_USE -> -1
            AVAILABLE_BUT_ERROR -> -3
            AVAILABLE -> null
            NOT_REGISTERED -> -2
        }
}
