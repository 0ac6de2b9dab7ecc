/*
 * Lists the three card types a transaction response can report, each with its string value.
 */
package com.melreria.melreria.flatpay.model.data

enum class FlatpayCardType(val value: String) {
    EMV("EMV"), MSR("MSR"), CTLS("CTLS")
}
