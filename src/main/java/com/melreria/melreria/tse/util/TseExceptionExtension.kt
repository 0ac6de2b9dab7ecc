/*
 * Boolean checks on a TseException's responseCode, each comparing against one ResponseCode value.
 */
package com.melreria.melreria.tse.util

import com.melreria.epsonprinter.tse.ResponseCode
import com.melreria.epsonprinter.tse.api.exception.TseException

/**
 * A null responseCode makes the safe call yield null, which the elvis turns into false; every
 * check below works this way.
 */
fun TseException.authBlocked(): Boolean {
    return this.responseCode?.equals(ResponseCode.TSE_BLOCKED) ?: false
}

fun TseException.noTseFound(): Boolean {
    return this.responseCode?.equals(ResponseCode.TSE_NOT_FOUND) ?: false
}

fun TseException.certExpired(): Boolean {
    return this.responseCode?.equals(ResponseCode.CERTIFICATE_EXPIRED) ?: false
}

fun TseException.noSignaturesRemaining(): Boolean {
    return this.responseCode?.equals(ResponseCode.SIGNATURES_EXCEEDED) ?: false
}
