/*
 * Pairs an expiry status with days left; expired results carry -1.
 */
package com.melreria.melreria.tse.cert_expiry

class CertExpiration(
    val status: CertExpirationStatus,
    val remainingDays: Int
)
