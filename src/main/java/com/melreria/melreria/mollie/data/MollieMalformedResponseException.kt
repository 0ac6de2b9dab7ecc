/*
 * Exception for an unusable response. Its customer text depends only on the optional status, so
 * null yields the unknown-error text.
 */
package com.melreria.melreria.mollie.data

import android.content.res.Resources

class MollieMalformedResponseException(message: String? = null, val status: MollieTransactionStatus? = null) : MollieException(message) {
    override fun customerFacingError(resources: Resources): String = customerFacingError(resources, status)
}
