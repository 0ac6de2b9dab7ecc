/*
 * Lists the two transaction kinds, each with its string value.
 */
package com.melreria.melreria.flatpay.model.data

enum class FlatpayTransactionType(val value: String) {
    SALE("SALE"), REFUND("REFUND")
}
