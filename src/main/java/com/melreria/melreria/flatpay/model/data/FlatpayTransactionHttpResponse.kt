/*
 * Response envelope with a success flag, nullable transaction data and optional error details.
 */
package com.melreria.melreria.flatpay.model.data

class FlatpayTransactionHttpResponse(
    val success: Boolean,
    val data: FlatpayTransactionResponse?,
    val errorCode: FlatpayHttpErrorCode?,
    val errorMessage: String?
)
