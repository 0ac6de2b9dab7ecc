/*
 * Maps each supported language to its locale code string in language_COUNTRY form.
 */
package com.melreria.melreria.flatpay.model.data

enum class FlatpayLanguage(val value: String) {
    German("de_DE"), Spanish("es_ES"), English("en_GB"), Danish("da_DK"), Finish("fi_FI")
}
