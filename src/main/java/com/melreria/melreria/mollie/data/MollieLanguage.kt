/*
 * Payment languages, each carrying the locale code string to send.
 */
package com.melreria.melreria.mollie.data

enum class MollieLanguage(val iso15897: String) {
    GERMAN("de_DE"),
    ENGLISH("en_US")
}
