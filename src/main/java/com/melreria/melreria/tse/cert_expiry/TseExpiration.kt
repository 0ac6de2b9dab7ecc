/*
 * Holds a serial and an instant, stored as JSON for the certificate expiry and dialog timestamps.
 */
package com.melreria.melreria.tse.cert_expiry

import java.io.Serializable
import org.threeten.bp.Instant

data class TseExpiration(val serial: String, val date: Instant): Serializable
