/*
 * Maps the text result codes returned by a TSE operation to a fixed set of ResponseCode values,
 * where some entries accept a second, alternate code for the same condition. convert looks a
 * string up first among the primary codes and then among the alternates, falling back to
 * ERR_UNKNOWN when neither table has it. Both lookup maps are built once from values() when the
 * companion object is first used.
 */
package com.melreria.epsonprinter.tse

/**
 * code and alternateCode are internal, so only this module can read the raw strings; entries given
 * no second code take the default alternate.
 */
enum class ResponseCode(internal val code: String, internal val alternateCode: String = "") {
    SUCCESS("EXECUTION_OK"),

    // Missing Initialization Required
    TSE_NEEDS_SELF_TEST("TSE1_ERROR_WRONG_STATE_NEEDS_SELF_TEST_PASSED", "TSE1_ERROR_WRONG_STATE_NEEDS_SELF_TEST"),
    TSE_SETUP_FOR_PRINTER_REQUIRED("SETUP_FOR_PRINTER"),

    // Duplicate Initialization Required
    TSE_ALREADY_SETUP("OTHER_ERROR_TSE_ALREADY_SET_UP"),
    // Missing Data
    INPUT_UNEXPECTED_PARAM_TYPE("JSON_ERROR_UNEXPECTED_PARAM_TYPE"),
    INPUT_INVALID_VALUE("JSON_ERROR_INVALID_PARAMETER_RANGE", "TSE1_ERROR_TSE_INVALID_PARAMETER"),
    INPUT_DATETIME_INVALID("JSON_ERROR_INVALID_TIME_FORMAT"),
    NO_TIME_SET("TSE1_ERROR_NO_TIME_SET", "OTHER_ERROR_NO_TIME_SET_BEFORE_EXPORT"),
    INPUT_MISSING("JSON_ERROR_NOT_ENOUGH_CONTENTS"),
    TSE_ERROR("TSE1_ERROR_RAISED_FROM_TSE"),
    PUK_CHANGE_REQUIRED("TSE1_ERROR_WRONG_STATE_NEEDS_PUK_CHANGE"),
    PIN_CHANGE_REQUIRED("TSE1_ERROR_WRONG_STATE_NEEDS_PIN_CHANGE"),
    INVALID_USER_ID("OTHER_ERROR_INVALID_ADMIN_USER_ID"),
    // Authentication
    AUTHENTICATION_FAILED("OTHER_ERROR_HOST_AUTHENTICATION_FAILED", "TSE1_ERROR_AUTHENTICATION_FAILED"),
    AUTHENTICATED_ADMIN_REQUIRED("OTHER_ERROR_UNAUTHENTICATED_ADMIN_USER"),
    AUTHENTICATED_TIME_ADMIN_REQUIRED("OTHER_ERROR_UNAUTHENTICATED_TIME_ADMIN_USER"),
    AUTHENTICATED_USER_REQUIRED("OTHER_ERROR_UNAUTHENTICATED_USER"),

    // No Recovery
    CLIENT_NOT_REGISTERED("TSE1_ERROR_CLIENT_NOT_REGISTERED"),
    TRANSACTION_NOT_STARTED("TSE1_ERROR_TRANSACTION_NOT_STARTED"),
    UNFINISHED_TRANSACTIONS("TSE1_ERROR_CLIENT_HAS_UNFINISHED_TRANSACTIONS"),
    TSE_BLOCKED("TSE1_ERROR_AUTHENTICATION_PIN_BLOCKED"),
    MAX_CLIENTS_REACHED("TSE1_ERROR_MAX_REGISTERED_CLIENTS_REACHED"),

    // TSE state conflict
    EXPORT_IN_PROGRESS("OTHER_ERROR_CURRENTLY_EXPORTING"),
    EXPORT_NOT_STARTED("OTHER_ERROR_NO_EXPORT_STARTED"),
    EXPORT_DATA_REMAINING("OTHER_ERROR_ALL_DATA_NOT_EXPORTED_YET"),

    TSE_NOT_FOUND("OTHER_ERROR_NO_STORAGE_FOUND"),

    CERTIFICATE_EXPIRED("TSE1_ERROR_CERTIFICATE_EXPIRED"),

    SIGNATURES_EXCEEDED("TSE1_ERROR_TRANSACTION_SIGNATURES_EXCEEDED"),

    TIMEOUT("TIMEOUT"),

    ERR_UNKNOWN("UNKNOWN ERROR")
   ;

    companion object {
        private val codeMap = values().associateBy { it.code }
        /**
         * associateBy keeps the last entry for a repeated key, so an alternate shared by several
         * entries resolves to the last of them in declaration order.
         */
        private val alternateCodeMap = values().associateBy {it.alternateCode}

        /**
         * Primary codes win over alternates: "TSE1_ERROR_TSE_INVALID_PARAMETER" misses the primary
         * map and then yields INPUT_INVALID_VALUE from the alternates, while an unlisted string
         * yields ERR_UNKNOWN.
         */
        fun convert(code: String): ResponseCode {
            val primaryMatch = codeMap[code]
            if (primaryMatch != null) {
                return primaryMatch
            } else {
                val alternateMatch = alternateCodeMap[code]
                return alternateMatch ?: return ERR_UNKNOWN
            }
        }
    }
}
