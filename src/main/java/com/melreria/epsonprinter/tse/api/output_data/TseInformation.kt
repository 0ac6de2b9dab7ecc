/*
 * Holds a TSE status snapshot deserialized through Gson field names, keeping both dates as raw
 * strings and turning them into Instant only when asked. Callers read the plain fields directly or
 * call status() to reduce initialization state and time validity to a single setup step.
 */
package com.melreria.epsonprinter.tse.api.output_data

import com.google.gson.annotations.SerializedName
import org.threeten.bp.Instant
import java.io.Serializable

data class TseInformation(
    @SerializedName("certificateExpirationDate") private val rawCertificateExpirationDate: String,
    val createdSignatures: Int,
    val hardwareVersion: Long,
    val hasPassedSelfTest: Boolean,
    val hasValidTime: Boolean,
    val isDataImportInProgress: Boolean,
    val isExportEnabledIfCspTestFails: Boolean,
    val isTSEUnlocked: Boolean,
    @SerializedName("lastExportExecutedDate") val rawLastExportExecutedDate: String,
    val maxRegisteredClients: Int,
    val maxSignatures: Int,
    val maxStartedTransactions: Int,
    val maxUpdateDelay: Int,
    val registeredClients: Int,
    val remainingSignatures: Int,
    val serialNumber: String,
    val signatureAlgorithm: String,
    val softwareVersion: Int,
    val startedTransactions: Int,
    val tarExportSize: Int,
    val timeUntilNextSelfTest: Int,
    val tseCapacity: Int,
    val tseCurrentSize: Int,
    val tseDescription: String,
    val tseInitializationState: String,
    val tsePublicKey: String,
    val vendorType: String
) : Serializable {
    companion object {
        private const val INITIALIZED = "INITIALIZED";
        private const val UNINITIALIZED = "UNINITIALIZED";
    }

    fun textEncoding() = "UTF-8"

    fun timeDateFormat() = "unixTime"

    /**
     * True only for an exact, case-sensitive match, so any other state string counts as not
     * initialised.
     */
    fun initialised(): Boolean {
        return tseInitializationState == INITIALIZED;
    }

    /**
     * Parses ISO-8601 text such as 2030-01-01T00:00:00Z, and unlike lastExportDate it lets a
     * malformed value throw.
     */
    fun certificateExpirationDate(): Instant {
        return Instant.parse(rawCertificateExpirationDate);
    }

    /**
     * The checks run in order, so an uninitialised TSE reports TSE_SETUP_REQUIRED even when its
     * time is also invalid.
     */
    fun status(): SetupStatus {
        if (!initialised()) return SetupStatus.TSE_SETUP_REQUIRED;
        if (!hasValidTime) return SetupStatus.TIME_SET_REQUIRED;
        return SetupStatus.SETUP_COMPLETE;
    }

    /**
     * Any parse failure yields null instead of throwing.
     */
    fun lastExportDate(): Instant? {
        return try {
            Instant.parse(rawLastExportExecutedDate)
        } catch (e: Exception) {
            null
        }
    }
}
