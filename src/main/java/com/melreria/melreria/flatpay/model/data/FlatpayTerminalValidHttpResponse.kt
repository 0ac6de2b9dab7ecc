/*
 * Response envelope with a success flag, a nullable Boolean result and optional error details.
 */
package com.melreria.melreria.flatpay.model.data

class FlatpayTerminalValidHttpResponse(
    val success: Boolean,
    val data: Boolean?,
    val errorCode: FlatpayHttpErrorCode?,
    val errorMessage: String?
)
