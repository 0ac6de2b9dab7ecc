package com.melreria.epsonprinter.tse.response

import com.google.gson.annotations.SerializedName

data class SmartInformation(
        val dataIntegrity: DataIntegrity,
        val eraseLifetimeStatus: EraseStatus,
        val isReplacementNeeded: Boolean,
        val remainingTenYearsDataRetention: Int,
        val spareBlockStatus: SpareBlockStatus,
        @SerializedName("tseHealth") val rawTseHealth: String
) {
    /**
     * Reflects only tseHealth; the nested statuses and isReplacementNeeded are not consulted here.
     */
    fun healthy(): Boolean = rawTseHealth == "PASS"
}
