/*
 * Turns a cash period report JSON into a list of Epson print elements and hands that list to the
 * printer in one call. printCashPeriod checks Bluetooth, parses the JSON and sets centred
 * alignment. Each add helper then appends its section, in a fixed order, to the one shared list,
 * and a NewLine and a Cut close it. The JSON extension helpers at the bottom treat a missing key,
 * a JSON null and a value of the wrong kind alike as absent. As a result, sections are skipped or
 * their values print as zero or empty text.
 */
package com.melreria.melreria.printer

import android.content.Context
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.melreria.epsonprinter.api.PrinterService
import com.melreria.epsonprinter.api.service.CommandException
import com.melreria.epsonprinter.api.service.PrinterListener
import com.melreria.epsonprinter.api.service.print.element.Alignment
import com.melreria.epsonprinter.api.service.print.element.Cut
import com.melreria.epsonprinter.api.service.print.element.NewLine
import com.melreria.epsonprinter.api.service.print.element.PrintElement
import com.melreria.epsonprinter.api.service.print.element.PrinterAlignmentType
import com.melreria.epsonprinter.api.service.print.element.TextLine
import com.melreria.melreria.R
import com.melreria.melreria.bluetooth.BluetoothManager
import com.melreria.melreria.commons.utils.LocaLocale
import com.melreria.melreria.payment.PaymentType
import com.melreria.melreria.printer.epson.PrinterUtils
import com.melreria.melreria.transaction.model.data.type.TransactionType
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Locale
import org.threeten.bp.OffsetDateTime

/**
 * Prints the cash period (Z) report from the JSON written by CashPeriodReportUtils.getCashPeriodReport:
 * header, period, revenues, vouchers, VAT, payments, returns, cancellations, discounts, manual
 * transactions, users and the cash count. A section missing from the JSON is left out.
 */
class CashPeriodReceiptPrinter(val context: Context) {

    /**
     * A string that is not valid JSON, or not a JSON object, throws while parsing. That exception
     * reaches the caller rather than the listener.
     */
    fun printCashPeriod(cashPeriodReportJson: String, listener: PrinterListener) {
        // Without Bluetooth, the listener receives a CONNECTION error and nothing is built or
        // printed, as for the sales receipt.
        if (!BluetoothManager.isBluetoothAvailable()) {
            listener.commandError(CommandException.CONNECTION, "Bluetooth not connected")
            return
        }

        val report = JsonParser.parseString(cashPeriodReportJson).asJsonObject
        val elements: MutableList<PrintElement> = ArrayList()
        // Alignment is set once here and no later element changes it.
        elements.add(Alignment(PrinterAlignmentType.CENTER))

        // The call order below is the print order. Each helper only appends, so moving a call
        // moves its section on paper.
        addHeader(report, elements)
        addPeriod(report, elements)
        addRevenues(report, elements)
        addVat(report, elements)
        addPayments(report, elements)
        addReturnsAndCancellations(report, elements)
        addDiscounts(report, elements)
        addSpecialTransactions(report, elements)
        addUsers(report, elements)
        addCashCount(report, elements)

        elements.add(NewLine())
        elements.add(Cut())
        // Printing starts only after the whole list is built. A value that fails to convert in any
        // helper throws before anything is sent to the printer.
        PrinterService.get().printer().print(elements, false, listener)
    }

    private fun addHeader(report: JsonObject, elements: MutableList<PrintElement>) {
        // zId is read through long(), so an absent zId passes null into the title format.
        elements.add(TextLine(context.getString(R.string.CashPeriodReceiptTitle, report.long("zId")) + "\n"))
        elements.add(NewLine())
        report.obj("retailer")?.let { retailer ->
            retailer.text("companyName")?.let { elements.add(TextLine("$it\n")) }
        }
        report.obj("store")?.let { store ->
            store.text("storeName")?.let { elements.add(TextLine("$it\n")) }
            // Only the parts that are present are joined, with one space. Street "Main St" without
            // houseNo prints "Main St"; with neither part, no line is added.
            val street = listOfNotNull(store.text("street"), store.text("houseNo")).joinToString(" ")
            if (street.isNotEmpty()) elements.add(TextLine("$street\n"))
            val city = listOfNotNull(store.text("zipCode"), store.text("city")).joinToString(" ")
            if (city.isNotEmpty()) elements.add(TextLine("$city\n"))
        }
        report.text("cashRegisterName")?.let { elements.add(TextLine("$it\n")) }
        report.text("cashRegisterId")?.let {
            elements.add(TextLine(context.getString(R.string.report_cash_register_id_with_value, it) + "\n"))
        }
    }

    private fun addPeriod(report: JsonObject, elements: MutableList<PrintElement>) {
        addSubtitle(R.string.report_period, elements)
        elements.add(line(context.getString(R.string.report_period_from), report.text("periodOpenedBy") ?: ""))
        // The empty label puts the opening date on its own line, under the name of whoever opened
        // the period.
        elements.add(line("", formatDate(report.text("periodFrom"))))
        elements.add(line(context.getString(R.string.report_opening_amount_gross), money(report.decimal("openingAmountGross"))))

        val periodTo = report.text("periodTo")
        // A null or absent periodTo marks a period still open. It then prints a not-closed notice
        // instead of the closing name, date, amount and difference.
        if (periodTo == null) {
            elements.add(line(context.getString(R.string.report_closing), context.getString(R.string.report_register_not_closed)))
        } else {
            elements.add(line(context.getString(R.string.report_closing), report.text("periodClosedBy") ?: ""))
            elements.add(line("", formatDate(periodTo)))
            elements.add(line(context.getString(R.string.CashPeriodReceiptClosingAmount), money(report.decimal("closingAmountGross"))))
            elements.add(line(context.getString(R.string.CashPeriodReceiptCashDifference), money(report.decimal("cashDifferenceGross"))))
        }
        // A blank note prints nothing.
        report.text("note")?.let {
            if (it.isNotBlank()) elements.add(TextLine(context.getString(R.string.CashPeriodReceiptNote, it) + "\n"))
        }
    }

    private fun addRevenues(report: JsonObject, elements: MutableList<PrintElement>) {
        addSubtitle(R.string.report_revenues, elements)
        elements.add(line(context.getString(R.string.report_total_sales_revenue), money(report.decimal("salesRevenueGross"))))
        elements.add(line(context.getString(R.string.report_total_proceeds_from_vouchers), money(report.decimal("vouchersGross"))))
        // The deposit line appears only when depositReport is an object. The total below is read
        // from revenueGross, not summed from the lines above it.
        report.obj("depositReport")?.let {
            elements.add(line(context.getString(R.string.report_total_deposit), money(it.decimal("totalDepositGross"))))
        }
        elements.add(line(context.getString(R.string.report_total), money(report.decimal("revenueGross"))))

        // The voucher and credit redemption sections each appear only when their report object
        // exists.
        report.obj("voucherReport")?.let { vouchers ->
            addSubtitle(R.string.report_voucher_redemptions, elements)
            elements.add(line(context.getString(R.string.PaymentTypeDisplayNameVoucher), money(vouchers.decimal("voucherRennetroRedemptionsGross"))))
            elements.add(line(context.getString(R.string.PaymentTypeDisplayNameExternalVoucher), money(vouchers.decimal("voucher3rdPartyRedemptionsGross"))))
            elements.add(line(context.getString(R.string.report_total), money(vouchers.decimal("voucherRedemptionsGross"))))
        }
        report.obj("creditReport")?.let { credit ->
            addSubtitle(R.string.report_credit_redemptions, elements)
            elements.add(line(context.getString(R.string.report_total), money(credit.decimal("creditRedemptionsGross"))))
        }
    }

    private fun addVat(report: JsonObject, elements: MutableList<PrintElement>) {
        // If taxReport or its taxEntries array is missing, the whole VAT section is left out,
        // header included.
        val entries = report.obj("taxReport")?.array("taxEntries") ?: return
        addSubtitle(R.string.report_vat_review, elements)
        elements.add(TextLine(PrinterUtils.buildTaxLine(
            context.getString(R.string.report_vat),
            context.getString(R.string.report_vat_netto),
            context.getString(R.string.report_vat_total),
            context.getString(R.string.report_gross),
            true)))
        // The totals row is summed here from the entries, not read from the JSON. An absent net,
        // tax or gross counts as zero, so rows with net 10.00 and 5.50 give a total net of 15.50.
        var net = BigDecimal.ZERO
        var tax = BigDecimal.ZERO
        var gross = BigDecimal.ZERO
        for (entry in entries.objects()) {
            net = net.add(entry.decimal("net") ?: BigDecimal.ZERO)
            tax = tax.add(entry.decimal("tax") ?: BigDecimal.ZERO)
            gross = gross.add(entry.decimal("gross") ?: BigDecimal.ZERO)
            // A missing tax rate prints as the zero percentage.
            elements.add(TextLine(PrinterUtils.buildTaxLine(
                LocaLocale.percentageAsString(entry.decimal("taxRate") ?: BigDecimal.ZERO),
                money(entry.decimal("net")),
                money(entry.decimal("tax")),
                money(entry.decimal("gross")),
                true)))
        }
        elements.add(TextLine(PrinterUtils.buildTaxLine(
            context.getString(R.string.report_total), money(net), money(tax), money(gross), true)))
    }

    private fun addPayments(report: JsonObject, elements: MutableList<PrintElement>) {
        val entries = report.obj("paymentTypeReport")?.array("paymentEntries") ?: return
        addSubtitle(R.string.report_payment, elements)
        for (entry in entries.objects()) {
            // Types never used in the period have no count and are not printed.
            val count = entry.long("transactionsCount") ?: continue
            val paymentType = entry.text("paymentType")?.let { name ->
                PaymentType.values().firstOrNull { it.name == name }
            } ?: continue
            elements.add(countLine(count, context.getString(paymentType.displayNameId), entry.decimal("grossAmount")))
        }
    }

    private fun addReturnsAndCancellations(report: JsonObject, elements: MutableList<PrintElement>) {
        // The subtitle sits inside the loop, so each return entry prints its own Returns heading.
        // Two entries give the heading twice, and an absent or empty array gives no heading at
        // all.
        report.obj("returnReport")?.array("returnEntries")?.objects()?.forEach { entry ->
            addSubtitle(R.string.report_returns, elements)
            elements.add(countLine(entry.long("transactionsCount") ?: 0L, context.getString(R.string.report_transaction), entry.decimal("grossAmount")))
            // The item count is printed as a plain number in the value column; it is not formatted
            // as money.
            elements.add(line(context.getString(R.string.report_item), (entry.long("itemsCount") ?: 0L).toString()))
        }
        report.obj("reversalReport")?.array("reversalEntries")?.objects()?.forEach { entry ->
            addSubtitle(R.string.report_cancellation, elements)
            elements.add(countLine(entry.long("transactionsCount") ?: 0L, context.getString(R.string.report_transaction), entry.decimal("grossAmount")))
        }
    }

    private fun addDiscounts(report: JsonObject, elements: MutableList<PrintElement>) {
        // When discountReport exists, both discount lines print, with absent counts and amounts
        // shown as zero.
        val discounts = report.obj("discountReport") ?: return
        addSubtitle(R.string.report_discounts, elements)
        elements.add(countLine(discounts.long("productCount") ?: 0L, context.getString(R.string.report_discounts_items), discounts.decimal("productDiscountGross")))
        elements.add(countLine(discounts.long("basketCount") ?: 0L, context.getString(R.string.report_discounts_basket), discounts.decimal("basketDiscountGross")))
    }

    private fun addSpecialTransactions(report: JsonObject, elements: MutableList<PrintElement>) {
        val entries = report.obj("specialTransactionsReport")?.array("transactionEntries") ?: return
        // An empty array is skipped here, so no heading prints without rows.
        if (entries.size() == 0) return
        addSubtitle(R.string.report_manual_transactions, elements)
        for (entry in entries.objects()) {
            val type = entry.text("transactionType")?.let { TransactionType.getByNameOrNull(it) }
            // A type name that TransactionType does not know prints as raw text instead of a
            // display name.
            var name = type?.let { context.getString(it.displayNameId) } ?: (entry.text("transactionType") ?: "")
            // When a rate is present it is appended after the name, so one type can appear once
            // per tax rate.
            entry.decimal("taxRate")?.let { name += " " + LocaLocale.percentageAsString(it) }
            elements.add(countLine(entry.long("transactionsCount") ?: 0L, name, entry.decimal("grossAmount")))
        }
    }

    private fun addUsers(report: JsonObject, elements: MutableList<PrintElement>) {
        val entries = report.obj("userReport")?.array("userEntries") ?: return
        // An empty user list prints no section at all.
        if (entries.size() == 0) return
        addSubtitle(R.string.report_user, elements)
        for (entry in entries.objects()) {
            elements.add(countLine(entry.long("transactionsCount") ?: 0L, entry.text("userName") ?: "", entry.decimal("grossAmount")))
        }
    }

    private fun addCashCount(report: JsonObject, elements: MutableList<PrintElement>) {
        val cashCount = report.obj("cashCountReport") ?: return
        addSubtitle(R.string.CashPeriodReceiptCashCount, elements)
        // The keys are written by CashPeriodReportUtils.writeCashCountReport, smallest coin first.
        for ((key, value) in CASH_COUNT_KEYS) {
            // Counts that are zero or absent are skipped. A count of 3 for the fifty-cent key
            // prints "3 x 0,50" with an empty value column.
            val count = cashCount.long(key) ?: 0L
            if (count != 0L) {
                elements.add(line("$count x $value", ""))
            }
        }
        // The total comes from countedAmountGross; it is not computed from the coin and note
        // lines.
        elements.add(line(context.getString(R.string.report_total), money(cashCount.decimal("countedAmountGross"))))
    }

    private fun addSubtitle(title: Int, elements: MutableList<PrintElement>) {
        elements.add(NewLine())
        elements.add(TextLine(context.getString(title) + "\n"))
        // The separator is a fixed 42 dashes, whatever width the printer has.
        elements.add(TextLine("------------------------------------------\n"))
    }

    private fun line(label: String, value: String): TextLine =
        TextLine(PrinterUtils.buildLine(label, value, true))

    /**
     * Quantity, name and gross amount in the three columns of the special transaction widths.
     */
    private fun countLine(count: Long, name: String, amount: BigDecimal?): TextLine {
        // padStart and padEnd never cut text. A count or amount longer than its column widens the
        // line, while the name alone is cut to its width by take.
        val quantity = count.toString().padStart(PrinterUtils.WIDTH_SPECIAL_TRANSACTION_QUANTITY)
        val text = name.take(PrinterUtils.WIDTH_SPECIAL_TRANSACTION_NAME).padEnd(PrinterUtils.WIDTH_SPECIAL_TRANSACTION_NAME)
        val gross = money(amount).padStart(PrinterUtils.WIDTH_SPECIAL_TRANSACTION_GROSS_AMOUNT)
        return TextLine("$quantity $text $gross\n")
    }

    /**
     * A missing amount prints as zero money rather than as empty text.
     */
    private fun money(amount: BigDecimal?): String = LocaLocale.moneyAsString(amount ?: BigDecimal.ZERO)

    /**
     * The report holds ISO dates with offset; they print in the receipt date format.
     */
    private fun formatDate(isoDate: String?): String {
        if (isoDate == null) return ""
        return try {
            // The date keeps its instant. It is turned into epoch milliseconds and formatted in
            // the device's default time zone and locale.
            val millis = OffsetDateTime.parse(isoDate).toInstant().toEpochMilli()
            SimpleDateFormat(PrinterUtils.DATE_TIME_FORMAT, Locale.getDefault()).format(millis)
        } catch (e: Exception) {
            // A date that cannot be parsed is printed as it came, so a bad value still shows on
            // the receipt.
            isoDate
        }
    }

    /**
     * Every helper below goes through this one, which turns both a missing key and a JSON null
     * into Kotlin null.
     */
    private fun JsonObject.element(key: String): JsonElement? = get(key)?.takeUnless { it.isJsonNull }
    private fun JsonObject.text(key: String): String? = element(key)?.asString
    /**
     * A string value that is not a number throws here instead of returning null, and so stops the
     * whole print.
     */
    private fun JsonObject.long(key: String): Long? = element(key)?.asLong
    private fun JsonObject.decimal(key: String): BigDecimal? = element(key)?.asBigDecimal
    /**
     * A value of the wrong kind, such as a string where an object is expected, gives null and the
     * section is skipped.
     */
    private fun JsonObject.obj(key: String): JsonObject? = element(key)?.takeIf { it.isJsonObject }?.asJsonObject
    private fun JsonObject.array(key: String): JsonArray? = element(key)?.takeIf { it.isJsonArray }?.asJsonArray
    /**
     * Array elements that are not objects are dropped silently.
     */
    private fun JsonArray.objects(): List<JsonObject> = filter { it.isJsonObject }.map { it.asJsonObject }

    companion object {
        /**
         * linkedMapOf keeps insertion order, and that order is the order the cash count lines
         * print in. The labels are fixed text with a decimal comma; they are not formatted for the
         * locale.
         */
        private val CASH_COUNT_KEYS = linkedMapOf(
            "cashCountCoin1Cent" to "0,01",
            "cashCountCoin2Cents" to "0,02",
            "cashCountCoin5Cents" to "0,05",
            "cashCountCoin10Cents" to "0,10",
            "cashCountCoin20Cents" to "0,20",
            "cashCountCoin50Cents" to "0,50",
            "cashCountCoin1Euro" to "1,00",
            "cashCountCoin2Euros" to "2,00",
            "cashCountBill5Euros" to "5,00",
            "cashCountBill10Euros" to "10,00",
            "cashCountBill20Euros" to "20,00",
            "cashCountBill50Euros" to "50,00",
            "cashCountBill100Euros" to "100,00",
            "cashCountBill200Euros" to "200,00",
            "cashCountBill500Euros" to "500,00"
        )
    }
}
