/*
 * Transaction kinds, each with a process type for qrCode and a tag that opens most toEncodedData
 * output.
 */
package com.melreria.epsonprinter.tse.api.input_data

import com.melreria.epsonprinter.tse.util.TseDefined
import com.melreria.epsonprinter.tse.util.check

enum class TseTransactionType(
    internal val encodedProcessType: String,
    internal val encodedTransactionType: String
) {
    RECEIPT("Kassenbeleg-V1", "Beleg"),
    ORDER("Bestellung-V1", "AVBestellung"),
    RETURN("Kassenbeleg-V1", "AVBelegstorno"),
    CANCELLATION("Kassenbeleg-V1", "Beleg"),
    DESTROY("", "AVBelegabbruch"),
    OTHER("SonstigerVorgang", "AVSonstige");

    /**
     * Runs once per constant, checking the tag against the BON_TYPE length bounds.
     */
    init {
        check(encodedTransactionType, TseDefined.BON_TYPE_MIN_LENGTH, TseDefined.BON_TYPE_MAX_LENGTH, "epsonData")
    }

}
