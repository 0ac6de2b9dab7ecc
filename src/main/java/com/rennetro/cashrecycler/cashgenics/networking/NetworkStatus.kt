/*
 * Maps the numeric status codes in responses to named statuses. Gson matches the SerializedName
 * strings when parsing JSON, and fromCode converts a code that was already read as an integer.
 */
package com.rennetro.cashrecycler.cashgenics.networking

import com.google.gson.annotations.SerializedName

enum class NetworkStatus(val code: Int) {
    @SerializedName("0")
    SUCCESSFUL(0),

    @SerializedName("10")
    SESSION_ALREADY_ACTIVE(10),

    @SerializedName("11")
    OUT_OF_SERVICE(11),

    @SerializedName("12")
    INVALID_AMOUNT(12),

    @SerializedName("13")
    SESSION_NOT_ACTIVE(13),

    @SerializedName("14")
    SESSION_NOT_CLOSED(14),

    @SerializedName("15")
    ADMIN_MODE_ACTIVE(15),

    @SerializedName("16")
    INVALID_REQUEST(16),

    @SerializedName("-1")
    UNKNOWN(-1);

    companion object {
        fun fromCode(code: Int?): NetworkStatus {
            // A null or unlisted code, such as 42, yields UNKNOWN instead of failing.
            return values().find { it.code == code } ?: UNKNOWN
        }
    }
}
