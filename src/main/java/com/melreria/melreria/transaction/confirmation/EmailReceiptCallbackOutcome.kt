/*
 * Closed set of outcomes for an email receipt callback; failure cases carry their HTTP status code
 * or throwable, while Sent and IgnoredResponse carry no data.
 */
package com.melreria.melreria.transaction.confirmation

sealed class EmailReceiptCallbackOutcome {
    object Sent : EmailReceiptCallbackOutcome()

    data class HttpError(val statusCode: Int) : EmailReceiptCallbackOutcome()

    data class NetworkError(val throwable: Throwable) : EmailReceiptCallbackOutcome()

    data class DetachedFailure(val throwable: Throwable) : EmailReceiptCallbackOutcome()

    object IgnoredResponse : EmailReceiptCallbackOutcome()
}
