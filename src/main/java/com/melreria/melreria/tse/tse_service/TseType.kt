package com.melreria.melreria.tse.tse_service

/**
 * TseDeactivationHandler only checks its deactivation flag when the configured type is VELNOREN.
 */
enum class TseType {
    VELNOREN,
    EPSON
}
