/*
 * Classifies TseException instances by their response code or command exception. Each small
 * predicate compares the response code with one value and gives false when the code is null.
 * toTseTransactionStatus chains these predicates into a transaction status, and
 * toSetUpFailureException maps an exception to one of the setup exception types.
 */
package com.melreria.melreria.tse.tse_service.epson_service

import com.melreria.epsonprinter.api.service.CommandException
import com.melreria.epsonprinter.tse.ResponseCode
import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.melreria.tse.exception.TseServiceSetupConnectException
import com.melreria.melreria.tse.exception.TseServiceSetupException
import com.melreria.melreria.tse.exception.TseServiceSetupNoTseConnectedException
import com.melreria.melreria.tse.exception.TseServiceSetupRegisteredToOtherCashRegisterException
import com.melreria.melreria.tse.status.TseTransactionStatus

/**
 * Checks run in this order and the first match wins; a null response code matches none and gives
 * UNKNOWN_ERROR.
 */
fun TseException.toTseTransactionStatus(): TseTransactionStatus =
    if (this.certExpired()) {
        TseTransactionStatus.CERTIFICATE_EXPIRED
    } else if (this.authBlocked()) {
        TseTransactionStatus.INCORRECT_CREDENTIALS
    } else if (this.noSignaturesRemaining()) {
        TseTransactionStatus.NO_SIGNATURES_REMAINING
    } else if (this.noTseFound()) {
        TseTransactionStatus.TSE_NOT_FOUND
    } else {
        TseTransactionStatus.UNKNOWN_ERROR
    }

fun TseException.authBlocked() = responseCode?.let { it == ResponseCode.TSE_BLOCKED } ?: false
fun TseException.noTseFound() = responseCode?.let { it == ResponseCode.TSE_NOT_FOUND } ?: false
fun TseException.certExpired() = responseCode?.let { it == ResponseCode.CERTIFICATE_EXPIRED } ?: false
fun TseException.noSignaturesRemaining() = responseCode?.let { it == ResponseCode.SIGNATURES_EXCEEDED } ?: false
fun TseException.timedOut() = responseCode?.let { it == ResponseCode.TIMEOUT } ?: false
fun TseException.timeAdminAuthRequired() = responseCode?.let { it == ResponseCode.AUTHENTICATED_TIME_ADMIN_REQUIRED } ?: false

/**
 * No Tse found / linked or TSE not responding
 */
fun TseException.isEnvironmental(): Boolean = this.noTseFound() || this.timedOut()

/**
 * Reads commandException rather than responseCode, so it is independent of timedOut; both
 * PROCESSING and TIMEOUT count as busy.
 */
fun TseException.tseSdkBusy() =
    this.commandException == CommandException.PROCESSING || (
            this.commandException == CommandException.TIMEOUT
    )

/**
 * Only an UNKNOWN command exception is inspected further, and its message must equal one of the
 * two strings exactly. Every other case, including any other message, gives a connect exception
 * with the fixed text "Failed to connect".
 */
fun TseException.toSetUpFailureException(): TseServiceSetupException {
    if (this.commandException == CommandException.UNKNOWN) {
        return if (this.message == "OTHER_ERROR_NO_STORAGE_FOUND") {
            // The !! cannot fail here because the message was just compared equal to a non-null
            // string.
            TseServiceSetupNoTseConnectedException(this.message!!)
        } else if (this.message == "Tse already registered to another serial") {
            TseServiceSetupRegisteredToOtherCashRegisterException(this.message!!)
        } else {
            TseServiceSetupConnectException("Failed to connect")
        }
    } else {
        return TseServiceSetupConnectException("Failed to connect")
    }
}
