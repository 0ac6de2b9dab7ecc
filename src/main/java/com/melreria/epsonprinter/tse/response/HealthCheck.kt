/*
 * Base type for status results carrying a raw health status text; healthy() is true only for the
 * exact, case-sensitive text PASS.
 */
package com.melreria.epsonprinter.tse.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class HealthCheck(@SerializedName("healthStatus") val rawHealthStatus: String) : Serializable {
    fun healthy(): Boolean =
        rawHealthStatus == "PASS"
}
