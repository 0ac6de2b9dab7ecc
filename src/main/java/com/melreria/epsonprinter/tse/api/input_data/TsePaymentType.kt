package com.melreria.epsonprinter.tse.api.input_data

import com.melreria.epsonprinter.tse.util.TseDefined
import com.melreria.epsonprinter.tse.util.check

/**
 * Represents a payment type.
 * The payment types are required for an accurate data record.
 * If there is a payment, the payment type should be specified here.
 *
 * @param encodedName string that is actually transferred later, max 25 characters
 */
enum class TsePaymentType(internal val encodedName: String) {

    /**
     * Cash payment.
     */
    CASH("Bar"),

    /**
     * Payment without cash.
     */
    CASHLESS("Unbar"),

    /**
     * For a price that was paid without any further payment.
     */
    NONE("Keine"),

    /**
     * For a price that is paid by voucher.
     */
    VOUCHER("Keine"),

    /**
     * For a price paid by EC card.
     */
    EC("ECKarte"),

    /**
     * For a price paid by credit card.
     */
    CC("Kreditkarte"),

    /**
     * For a price paid with a prepaid card.
     */
    PREPAID_CARD("Guthabenkarte"),

    /**
     * For a price paid with card payment company.
     */
    PAYMENT_SERVICE_PROVIDER("ElZahlungsdienstleister"),
    /**
     * The semicolon ends the constant list and is required because an init block follows.
     */
    ;

    /**
     * This runs once per constant while the enum class initialises, so a failing check would break
     * every use of TsePaymentType.
     */
    init {
        // encoded name must be 1 to 25 characters long
        check(encodedName, TseDefined.ZAHLART_TYPE_MIN_LENGTH, TseDefined.ZAHLART_TYPE_MAX_LENGTH, "type")
    }
}
