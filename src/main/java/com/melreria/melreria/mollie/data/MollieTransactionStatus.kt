/*
 * Transaction statuses paired with the lowercase strings Mollie uses for them.
 */
package com.melreria.melreria.mollie.data

enum class MollieTransactionStatus(private val mollieString: String) {
    OPEN ("open"),
    PENDING ("pending"),
    AUTHORIZED("authorized"),
    PAID ("paid"),
    /**
     * The matching string is spelled "canceled", with one l.
     */
    CANCELLED("canceled"),
    EXPIRED("expired"),
    FAILED ("failed")
    ;

    companion object {
        /**
         * Scans the values in order and matches case-insensitively, so "PAID" gives PAID. A null
         * or unknown string returns null.
         */
        fun fromMollieString(mollieString: String?): MollieTransactionStatus? {
            for (status in values()) {
                if (status.mollieString.equals(mollieString, ignoreCase = true)) {
                    return status
                }
            }

            return null
        }
    }
}
