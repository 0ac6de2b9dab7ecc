/*
 * Groups SMART health data: the integrity, erase lifetime and spare block checks, the retention
 * count, a replacement flag and an overall health text.
 */
package com.melreria.epsonprinter.tse.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SmartInformation(
        val dataIntegrity: DataIntegrity,
        val eraseLifetimeStatus: EraseStatus,
        val isReplacementNeeded: Boolean,
        val remainingTenYearsDataRetention: Int,
        val spareBlockStatus: SpareBlockStatus,
        @SerializedName("tseHealth") val rawTseHealth: String
) : Serializable {
    /**
     * Reads only the overall health text; the nested checks' own healthy() results and
     * isReplacementNeeded are not consulted.
     */
    fun healthy(): Boolean = rawTseHealth == "PASS"
}
