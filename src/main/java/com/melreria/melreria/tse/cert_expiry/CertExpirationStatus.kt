/*
 * Expiry bands: already past, under 60 days left, or later.
 */
package com.melreria.melreria.tse.cert_expiry

enum class CertExpirationStatus {
    EXPIRED,
    EXPIRING_WITHIN_2_MONTHS,
    OK
}
