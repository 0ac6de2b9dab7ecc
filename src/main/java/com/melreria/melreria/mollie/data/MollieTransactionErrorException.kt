/*
 * Failed-transaction exception whose customer text uses the error string from Mollie when it is
 * non-blank, and otherwise falls back to the status mapping. For example, a blank string with
 * EXPIRED gives the expired text.
 */
package com.melreria.melreria.mollie.data

import android.content.res.Resources

class MollieTransactionErrorException(message: String? = null, val status: MollieTransactionStatus?, val errorFromMollie: String?) : MollieException(message) {
    override fun customerFacingError(resources: Resources): String {
        if (!errorFromMollie.isNullOrBlank()) {
            return errorFromMollie
        } else {
            return customerFacingError(resources, status)
        }
    }
}
