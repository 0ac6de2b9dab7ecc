/*
 * Turns one integer result code into a readable label for event reports; the code is fixed when
 * the helper is constructed.
 */
package com.melreria.melreria.sumup.report

class SumUpEventsReportHelper(
    private val sumUpResultCode: Int
) {

    // Maps a SumUp SDK result code to its name
    fun getResponseMessageFromResultCode(): String {
        // Only 1 to 11 have names: for example, 5 gives ERROR_INVALID_TOKEN, while 0 or 12 falls
        // through to NONE.
        return when (sumUpResultCode) {
            1 -> "SUCCESSFUL"
            2 -> "ERROR_TRANSACTION_FAILED"
            3 -> "ERROR_GEOLOCATION_REQUIRED"
            4 -> "ERROR_INVALID_PARAM"
            5 -> "ERROR_INVALID_TOKEN"
            6 -> "ERROR_NO_CONNECTIVITY"
            7 -> "ERROR_PERMISSION_DENIED"
            8 -> "ERROR_NOT_LOGGED_IN"
            9 -> "ERROR_DUPLICATE_FOREIGN_TX_ID"
            10 -> "ERROR_INVALID_AFFILIATE_KEY"
            11 -> "ERROR_ALREADY_LOGGED_IN"
            else -> "NONE"
        }
    }

}
