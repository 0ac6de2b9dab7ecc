/*
 * Receives the outcome of one TSE operation: a parsed response, which may be null, or a
 * TseException.
 */
package com.melreria.epsonprinter.tse.command

import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.epsonprinter.tse.api.response.TseResponse

interface TseResponseListener<T> {
    fun responseReceived(response: TseResponse<T>?)

    fun error(error: TseException)
}
