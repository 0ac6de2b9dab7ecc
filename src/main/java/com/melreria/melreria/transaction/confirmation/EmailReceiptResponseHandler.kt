/*
 * Turns the Retrofit callbacks of the receipt email request into an EmailReceiptCallbackOutcome,
 * without touching any views, so that EmailReceiptDialog.applyOutcome alone decides what the UI
 * does.
 */
package com.melreria.melreria.transaction.confirmation

import com.melreria.melreria.transaction.confirmation.EmailReceiptCallbackOutcome.DetachedFailure
import com.melreria.melreria.transaction.confirmation.EmailReceiptCallbackOutcome.HttpError
import com.melreria.melreria.transaction.confirmation.EmailReceiptCallbackOutcome.IgnoredResponse
import com.melreria.melreria.transaction.confirmation.EmailReceiptCallbackOutcome.NetworkError
import com.melreria.melreria.transaction.confirmation.EmailReceiptCallbackOutcome.Sent

import okhttp3.ResponseBody

import retrofit2.Response

object EmailReceiptResponseHandler {

    fun handleResponse(response: Response<ResponseBody>, isAttached: Boolean): EmailReceiptCallbackOutcome {
        // Attachment is checked first, so even a successful response after detach is ignored.
        if (!isAttached) return IgnoredResponse
        // Any status outside 2xx, for example 500, becomes HttpError(500).
        return if (response.isSuccessful) Sent else HttpError(response.code())
    }

    fun handleFailure(throwable: Throwable, isAttached: Boolean, isCanceled: Boolean): EmailReceiptCallbackOutcome {
        // Cancellation is checked first, so a call cancelled in onDismiss is ignored whether or
        // not the fragment is attached.
        if (isCanceled) return IgnoredResponse
        return if (isAttached) NetworkError(throwable) else DetachedFailure(throwable)
    }
}
