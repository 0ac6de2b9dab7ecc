/*
 * Wraps one TSE response code with a mutable flag that records whether recovery from it was
 * already attempted.
 */
package com.melreria.melreria.tse.util

import com.melreria.epsonprinter.tse.ResponseCode

class ExceptionToRecover(val responseCode: ResponseCode) {
    companion object {
        fun listOf(responses: List<ResponseCode>): List<ExceptionToRecover> {
            return responses.map { ExceptionToRecover(it) }
        }
    }

    var attemptedToRecover = false
}
