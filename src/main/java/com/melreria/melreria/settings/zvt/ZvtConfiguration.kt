/*
 * Carries ZVT form values, keeping the IP address and port as raw text.
 */
package com.melreria.melreria.settings.zvt

data class ZvtConfiguration(val enabled: Boolean, val autoPrint: Boolean, val ipAddress: String, val port: String)
