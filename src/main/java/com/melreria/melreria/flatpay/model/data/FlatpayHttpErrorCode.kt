/*
 * Names the error codes an HTTP response envelope can carry in its errorCode field.
 */
package com.melreria.melreria.flatpay.model.data

enum class FlatpayHttpErrorCode {
    UNKNOWN, BUSY, INVALID_GUID, TERMINAL_DISCONNECTED
}
