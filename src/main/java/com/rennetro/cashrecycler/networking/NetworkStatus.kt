/*
 * Maps the device's numeric status codes to named values, both when Gson reads a response and
 * through fromCode.
 */
package com.rennetro.cashrecycler.networking

import com.google.gson.annotations.SerializedName

enum class NetworkStatus(val code: Int) {
    /**
     * Gson reads these names as strings, and it yields null rather than UNKNOWN for a code not
     * listed here.
     */
    @SerializedName("0")
    SUCCESSFUL(code = 0),
    @SerializedName("10")
    SESSION_ALREADY_ACTIVE(code = 10),
    @SerializedName("11")
    OUT_OF_SERVICE(code = 11),
    @SerializedName("12")
    INVALID_AMOUNT(code = 12),
    @SerializedName("13")
    SESSION_NOT_ACTIVE(code = 13),
    @SerializedName("14")
    SESSION_NOT_CLOSED(code = 14),
    @SerializedName("15")
    ADMIN_MODE_ACTIVE(code = 15),
    @SerializedName("16")
    INVALID_REQUEST(code = 16),
    @SerializedName("-1")
    UNKNOWN(code = -1);

    companion object {
        /**
         * Scans every constant in turn, and a null or unmatched code returns UNKNOWN. For example,
         * 12 gives INVALID_AMOUNT and 99 gives UNKNOWN.
         */
        fun fromCode(code: Int?): NetworkStatus {
            for (status in values()) {
                if (code != null && status.code == code) return status
            }

            return UNKNOWN
        }
    }
}
