package com.melreria.melreria.tse.tse_service

/**
 * Status values a provider reports through the listener passed to setUpStatus.
 */
enum class TseSetupStatus {
    NO_TSE_CONNECTED,
    VELNOREN_INCOMPLETE,
    EPSON_NEEDS_FIRMWARE_CHECK,
    COMPLETE
}
