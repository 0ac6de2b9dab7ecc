package com.melreria.melreria.tse.status

/**
 * Result of a TSE transaction step. Every value except SUCCESS names a reason why the step did not
 * succeed.
 */
enum class TseTransactionStatus {
    /**
     * Success.
     */
    SUCCESS,

    /**
     * Unknown error.
     */
    UNKNOWN_ERROR,

    /**
     * TSE not in use.
     */
    TSE_NOT_IN_USE,

    /**
     * Cannot connect to TSE.
     */
    CANNOT_CONNECT,

    /**
     * Incorrect credentials.
     */
    INCORRECT_CREDENTIALS,

    /**
     * Unknown client.
     */
    UNKNOWN_CLIENT,

    /**
     * New printer failed to be set up.
     */
    NEW_PRINTER_FAILED_SET_UP,

    /**
     * Working TSE not registered to register.
     */
    TSE_NOT_REGISTERED_TO_REGISTER,

    /**
     * Working TSE not found.
     */
    TSE_NOT_FOUND,

    /**
     * TSE certificate expired.
     */
    CERTIFICATE_EXPIRED,

    /**
     * 0 signatures remaining on TSE.
     */
    NO_SIGNATURES_REMAINING,

    /**
     * Cloud TSE is offline.
     */
    CLOUD_TSE_OFFLINE,
}
