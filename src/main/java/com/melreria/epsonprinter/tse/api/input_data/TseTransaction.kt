/*
 * Holds one till transaction, checks on construction that its type fits its contents, and renders
 * it as text. toEncodedData picks a layout by type: receipts, returns, other and destroy
 * transactions give a type tag, the summed taxes and the payments joined by "^", while orders give
 * one line per item. qrCode puts that text together with the signing data into one string
 * separated by semicolons.
 */
package com.melreria.epsonprinter.tse.api.input_data

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Currency
import java.util.UUID
import org.threeten.bp.Instant
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter

class TseTransaction(
    val uniqueId: String,
    val description: String,
    val type: TseTransactionType,
    private val items: List<TseItem>,
    private val payments: List<TsePayment>,
    private val taxes: List<TseTransactionTax>
) {

    /**
     * Throws IllegalStateException on construction, so no TseTransaction can exist as a
     * CANCELLATION, as a DESTROY with any item, payment or tax, or as an OTHER with a blank
     * description.
     */
    init {
        check(uniqueId.isNotEmpty()) {
            "Must have an identifier that will be used to finish the transaction"
        }
        when (type) {
            TseTransactionType.RECEIPT,
            TseTransactionType.ORDER,
            TseTransactionType.RETURN -> Unit

            TseTransactionType.CANCELLATION -> error("Not Supported")

            TseTransactionType.DESTROY -> {
                check(items.isEmpty()) {
                    "A transaction-$type cannot have items"
                }
                check(payments.isEmpty()) {
                    "A transaction-$type cannot have payments"
                }
                check(taxes.isEmpty()) {
                    "A transaction-$type cannot have taxes"
                }
            }

            TseTransactionType.OTHER -> {
                check(description.isNotBlank()) {
                    "A transaction-$type must have a description"
                }
            }
        }
    }

    private fun appendTaxEncodedString(builder: StringBuilder) {
        // The linked map fixes the output order, and every rate starts at zero, so a rate that has
        // no taxes still prints as 0.00.
        val map: MutableMap<TseTaxRate, BigDecimal> = linkedMapOf(
            TseTaxRate.GENERAL to BigDecimal.ZERO,
            TseTaxRate.REDUCED to BigDecimal.ZERO,
            TseTaxRate.GENERAL_AVERAGE to BigDecimal.ZERO,
            TseTaxRate.REDUCED_AVERAGE to BigDecimal.ZERO,
            TseTaxRate.NONE to BigDecimal.ZERO
        )
        taxes.forEach {
            map[it.rate] = map[it.rate]!!.add(it.amount)
        }


        // Each sum is cut to two decimals with FLOOR, which rounds toward negative infinity:
        // GENERAL taxes of 1.50 and 2.255 sum to 3.755 and print as 3.75, while -1.001 prints as
        // -1.01.
        builder
            .append("${map.getValue(TseTaxRate.GENERAL).setScale(2, RoundingMode.FLOOR).toPlainString()}_")
            .append("${map.getValue(TseTaxRate.REDUCED).setScale(2, RoundingMode.FLOOR).toPlainString()}_")
            .append("${map.getValue(TseTaxRate.GENERAL_AVERAGE).setScale(2, RoundingMode.FLOOR).toPlainString()}_")
            .append("${map.getValue(TseTaxRate.REDUCED_AVERAGE).setScale(2, RoundingMode.FLOOR).toPlainString()}_")
            .append((map.getValue(TseTaxRate.NONE).setScale(2, RoundingMode.FLOOR).toPlainString()))
    }

    private fun appendPayments(builder: StringBuilder) {
        val paymentEncodedList = mutableListOf<String>()
        // The list is copied so zero payments can be dropped without changing the constructor
        // list. The removal uses compareTo, so 0.00 and 0 both count as zero, although BigDecimal
        // equals would tell them apart by scale.
        val allPayments = payments.toMutableList()

        // Remove zero-value payments
        allPayments.removeAll { it.price.compareTo(BigDecimal.ZERO) == 0 }

        val cash = allPayments.filter { it.paymentType == TsePaymentType.CASH }
        val cashEUR = cash.filter { it.currency == Currency.getInstance("EUR") }
        val otherCashCurrencies = cash.filter { it.currency != Currency.getInstance("EUR") }
            .sortedBy { payment -> payment.currency.currencyCode }

        // Every type other than CASH is written with CASHLESS's encoded name.
        val cashless = allPayments.filter { it.paymentType != TsePaymentType.CASH }
        val cashlessEUR = cashless.filter { it.currency == Currency.getInstance("EUR") }
        val otherCashlessCurrencies = cashless.filter { it.currency != Currency.getInstance("EUR") }
            .sortedBy { payment -> payment.currency.currencyCode }

        // Output order is EUR cash, other cash sorted by currency code, EUR cashless, then other
        // cashless, and EUR entries leave out the code. Cash of 10 EUR and a card payment of 5.5
        // USD give "10.00:" plus CASH's name, then "_USD:5.50:" plus CASHLESS's name.
        cashEUR.forEach {
            paymentEncodedList += "${it.price.setScale(2, RoundingMode.FLOOR).toPlainString()}:${TsePaymentType.CASH.encodedName}"
        }
        otherCashCurrencies.forEach {
            paymentEncodedList += "${it.currency.currencyCode}:${it.price.setScale(2, RoundingMode.FLOOR).toPlainString()}:${TsePaymentType.CASH.encodedName}"
        }

        cashlessEUR.forEach {
            paymentEncodedList += "${it.price.setScale(2, RoundingMode.FLOOR).toPlainString()}:${TsePaymentType.CASHLESS.encodedName}"
        }
        otherCashlessCurrencies.forEach {
            paymentEncodedList += "${it.currency.currencyCode}:${it.price.setScale(2, RoundingMode.FLOOR).toPlainString()}:${TsePaymentType.CASHLESS.encodedName}"
        }
        // If no non-zero payment is left, nothing is appended and the field after the last "^"
        // stays empty.
        builder.append(paymentEncodedList.joinToString("_"))
    }

    fun toEncodedData(): String {
        val builder = StringBuilder()
        when (type) {
            TseTransactionType.RECEIPT,
            TseTransactionType.RETURN,
            TseTransactionType.OTHER -> {
                builder.append(type.encodedTransactionType)
                    .append("^")
                appendTaxEncodedString(builder)
                builder.append("^")
                appendPayments(builder)
            }

            TseTransactionType.ORDER -> {
                val encodedItems = mutableListOf<String>()
                // Each item becomes quantity;"name";price, with quotes inside the name doubled and
                // the price floored to two decimals. For example, 2 of Tea "Big" at 3.456 gives
                // 2;"Tea ""Big""";3.45.
                items.forEach { item ->
                    val line = item.let {
                        "${it.quantity};\"${it.name.replace("\"", "\"\"")}\";${it.value.price.setScale(2, RoundingMode.FLOOR).toPlainString()}"
                    }
                    encodedItems += line
                }
                builder.append(encodedItems.joinToString("\n"))
            }

            TseTransactionType.CANCELLATION -> Unit

            // Because init keeps all three lists empty for DESTROY, this always yields
            // AVBelegabbruch^0.00_0.00_0.00_0.00_0.00^ with nothing after the last "^".
            TseTransactionType.DESTROY -> {
                builder.append(type.encodedTransactionType)
                    .append("^")
                appendTaxEncodedString(builder)
                builder.append("^")
                appendPayments(builder)
            }
        }
        return builder.toString()
    }

    fun qrCode(
        clientId: String,
        transactionNumber: Int,
        startTime: Instant,
        endTime: Instant,
        signature: String,
        signatureAlgorithm: String,
        signatureCounter: Int,
        logTimeFormat: String,
        publicKey: String
    ): String {
        val typeEncoded = type.encodedProcessType
        val data = when (type) {
            // OTHER transactions leave the process data empty
            TseTransactionType.OTHER -> ""
            else -> toEncodedData()
        }
        // Times are shifted to UTC before formatting, so the literal Z matches whatever the device
        // zone is. A DESTROY transaction has an empty process type, so its type field is empty.
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)
        return "V0;$clientId;$typeEncoded;$data;$transactionNumber;$signatureCounter;${formatter.format(startTime)};${formatter.format(endTime)};$signatureAlgorithm;$logTimeFormat;$signature;$publicKey"
    }

    companion object {
        /**
         * Uses a random UUID as the id and empty lists, which is exactly what the DESTROY checks
         * in init require.
         */
        fun abortedTransaction(): TseTransaction {
            return TseTransaction(
                UUID.randomUUID().toString(), "DESTROY",
                TseTransactionType.DESTROY, emptyList(), emptyList(),
                emptyList()
            )
        }

    }
}
