/*
 * Builds a complete sales receipt as an ordered list of printer elements and sends it to the
 * printer in one call, followed by a slip for each voucher that still holds a balance or that the
 * sale issued. printSellReceipt walks the receipt from top to bottom and hands each block to a
 * private helper that appends to the same shared mutable list, so the order of calls is the order
 * on paper. Tax groups get letters from the companion alphabet according to their position in the
 * tax map, and the same letters tag the item lines and the tax summary rows. Free text is wrapped
 * to PrinterUtils.LINE_WIDTH by splitWordWard and buildWordWrap, and label/value rows are laid out
 * by PrinterUtils.buildLine. Center alignment is the default state of the element stream, and the
 * one left-aligned block restores it before returning.
 */
package com.melreria.melreria.printer

import android.content.Context
import com.melreria.epsonprinter.api.PrinterService
import com.melreria.epsonprinter.api.service.CommandException
import com.melreria.epsonprinter.api.service.PrinterListener
import com.melreria.epsonprinter.api.service.print.element.Alignment
import com.melreria.epsonprinter.api.service.print.element.Cut
import com.melreria.epsonprinter.api.service.print.element.ImageFile
import com.melreria.epsonprinter.api.service.print.element.NewLine
import com.melreria.epsonprinter.api.service.print.element.PrintElement
import com.melreria.epsonprinter.api.service.print.element.PrinterAlignmentType
import com.melreria.epsonprinter.api.service.print.element.QrCode
import com.melreria.epsonprinter.api.service.print.element.TextLine
import com.melreria.melreria.R
import com.melreria.melreria.bluetooth.BluetoothManager
import com.melreria.melreria.commons.utils.LocaLocale
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.db.entity.Receipt
import com.melreria.melreria.extensions.equalTo
import com.melreria.melreria.extensions.equalToZero
import com.melreria.melreria.logging.LocalLogger
import com.melreria.melreria.payment.PaymentType
import com.melreria.melreria.printer.epson.PrinterUtils
import com.melreria.melreria.retailer.Retailer
import com.melreria.melreria.store.model.data.OpenHours
import com.melreria.melreria.store.model.data.Store
import com.melreria.melreria.store.model.repository.StoreRepository
import com.melreria.melreria.transaction.calculations.TransactionCalcUtils
import com.melreria.melreria.transaction.calculations.transaction_item_calculations.TransactionItemCalculations
import com.melreria.melreria.transaction.calculations.transaction_item_calculations.TransactionItemDiscountCalculations
import com.melreria.melreria.transaction.model.data.item.TransactionItem
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment
import com.melreria.melreria.transaction.model.data.transaction.Transaction
import com.melreria.melreria.transaction.model.data.type.TransactionType
import com.melreria.melreria.transaction.model.repository.TransactionRepository
import com.melreria.melreria.tse.model.data.TssDevice
import com.melreria.melreria.tse.model.data.TssDeviceType
import com.melreria.melreria.tse.model.repository.TssDeviceRepository
import com.melreria.melreria.util.Barcode
import com.melreria.melreria.voucher.Voucher
import com.melreria.melreria.voucher.VoucherRepository
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TreeSet
import org.threeten.bp.Instant
import org.threeten.bp.Month
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * Holds only the Android Context, which resolves the string resources; the printed data comes from
 * the transaction argument and from repositories read on each call.
 */
class TransactionReceiptPrinter(val context: Context) {

    /**
     * Assembles the whole receipt and passes it to PrinterService together with openCashDrawer and
     * listener. When copy is true, a copy banner is added to the receipt and to every voucher
     * slip. Voucher slips are appended after the receipt's Cut, so one print call produces the
     * receipt and all slips, each slip ending with its own Cut.
     */
    fun printSellReceipt(transaction: Transaction,
                         copy: Boolean,
                         openCashDrawer: Boolean,
                         listener: PrinterListener) {

        // Without Bluetooth, the listener gets a CONNECTION error and the method returns before
        // anything is built or logged.
        if (!BluetoothManager.isBluetoothAvailable()) {
            listener.commandError(CommandException.CONNECTION, "Bluetooth not connected")
            return
        }

        // Marks the start of receipt construction in the local timing log; the matching mark just
        // before printing brackets the build time.
        LocalLogger.recordSplitTime("RECEIPT", "Constructing receipt to print (TransactionReceiptPrinter:printSellReceipt)")
        val tseDevice: TssDevice?
        val printNotes: Boolean = ConfigRepository.getInstance().getBoolean("Settings.PrintNotesOnReceipts")
        // Retailer, store and receipt layout are read once here and reused for the voucher slips
        // at the end, so the slips share the receipt's logo, header text and addresses.
        val retailer: Retailer = StoreRepository.getRetailer()
        val store: Store = StoreRepository.getStore()
        val receipt: Receipt = StoreRepository.getReceipt()

        // The TSE device is looked up only when the transaction names a module id; otherwise it
        // stays null and showTseInfo decides from the id alone.
        tseDevice = transaction.tssModuleId?.let {
            val tseDeviceRepository = TssDeviceRepository()
            tseDeviceRepository.getById(it)
        }

        // PRINT ELEMENTS
        val elements: MutableList<PrintElement> = ArrayList()
        // Center is the default alignment for the whole stream; addTransactionItemElements
        // switches to left for a discount code and back again so later lines stay centered.
        elements.add(Alignment(PrinterAlignmentType.CENTER))

        // 0 - LOGO
        addLogoToReceipt(receipt, elements)
        elements.add(NewLine())

        // 1 - TRAINING RECEIPT
        if(showTrainingHeader()) {
            printTrainingHeader(elements)
        }

        // 2 - COPY
        if(copy) {
            printCopyText(elements)
        }

        // 3a - STORE ADDRESS
        addStoreAddress(retailer, store, transaction, elements)
        // The configured header text may hold several lines; splitWordWard wraps each one to the
        // line width.
        elements.add(TextLine(splitWordWard(receipt.receiptHeaderText, true)))

        // 3b special - RETURN AND STORNO
        printBasicTransactionInfo(transaction, elements)
        // Rule and column caption above the item prices that follow.
        elements.add(TextLine("------------------------------------------\n"))
        elements.add(TextLine("                                     EUR  \n"))


        // 4 - ITEMS LIST + PRICE
        val taxList = ArrayList(TransactionCalcUtils.calculateTaxPerTaxGroup(transaction).keys)
        val movedVoucherItems = mutableListOf<TransactionItem>()
        val regularItems = transaction.transactionItemsById.values
        for (item in regularItems) {
            // Items whose turnover equals their total gross price go into the first block, and
            // voucher sales go there regardless. Any other item is held back and printed after the
            // turnover subtotal. Example: an item with turnover 0.00 and gross price 10.00 that is
            // not a voucher sale ends up in the second block.
            if (item.turnover.equalTo(item.totalGrossPrice) || item.isVoucherSaleType) {
                elements.addAll(addTransactionItemElements(item, taxList, printNotes))
            } else {
                movedVoucherItems.add(item)
            }
        }

        // The turnover subtotal and its double rule appear only when at least one item was held
        // back, so a plain sale shows a single item block.
        if (movedVoucherItems.isNotEmpty()) {
            elements.add(TextLine("------------------------------------------\n"))
            val turnoverLine = PrinterUtils.buildLine(
                context.getString(R.string.bon_turnover),
                LocaLocale.moneyAsString(transaction.turnover),
                true
            )
            elements.add(TextLine(turnoverLine))
            elements.add(TextLine("==========================================\n\n"))
            for (item in movedVoucherItems) {
                elements.addAll(addTransactionItemElements(item, taxList, printNotes))
            }
        }

        // 5b - GLOBAL DISCOUNT
        if (!transaction.basketDiscountAbsolute.equalToZero()
                && !transaction.basketDiscountPercent.equalToZero()) {
            // Reached only when both the absolute and the percent basket discount are nonzero. The
            // amount is printed negated so it reads as a deduction, for example 5.00 becomes
            // -5.00.
            elements.add(TextLine("------------------------------------------\n"))
            val basketDiscountLine = PrinterUtils.buildLine(LocaLocale.percentageAsString(transaction.basketDiscountPercent)
                    + context.getString(R.string.bon_percent)
                    + " "
                    + context.getString(R.string.bon_basket_discount),
                LocaLocale.moneyAsString(transaction.basketDiscountAbsolute.negate()), true)
            elements.add(TextLine(basketDiscountLine))
        }

        // 6 - SUM
        elements.add(TextLine("------------------------------------------\n"))
        // The sum is the transaction's total gross price, taken directly and not added up from the
        // item lines above.
        val sumLine = PrinterUtils.buildLine(context.getString(R.string.bon_sum),
            LocaLocale.moneyAsString(transaction.totalGrossPrice),
            true)
        elements.add(TextLine(sumLine))
        elements.add(TextLine("==========================================\n"))

        // 7 - PAYMENTS
        val transactionPayments = transaction.transactionPayments

        // Only the first cash payment is printed. It shows three label/value rows: the amount, the
        // amount handed over and the change.
        var cashPayment = transactionPayments.getFirstPayment(PaymentType.CASH)
        if (cashPayment != null) {
            var cashPayLine = PrinterUtils.buildLine(context.getString(PaymentType.CASH.displayNameId),
                LocaLocale.moneyAsString(cashPayment.amount),
                true)
            elements.add(TextLine(cashPayLine))
            cashPayLine = PrinterUtils.buildLine(context.getString(R.string.bon_given, context.getString(PaymentType.CASH.displayNameId)),
                LocaLocale.moneyAsString(cashPayment.givenAmount),
                true)
            elements.add(TextLine(cashPayLine))
            cashPayLine = PrinterUtils.buildLine(context.getString(R.string.bon_back,
                context.getString(PaymentType.CASH.displayNameId)),
                LocaLocale.moneyAsString(cashPayment.changeAmount),
                true)
            elements.add(TextLine(cashPayLine))
        }

        // EC card and credit card show only the amount of their first payment; the card details of
        // those same payments are printed later in section 12.
        var ecPayment = transaction.transactionPayments.getFirstPayment(PaymentType.EC_CARD)
        if (ecPayment != null) {
            val ecCardPayLine = PrinterUtils.buildLine(context.getString(PaymentType.EC_CARD.displayNameId),
                LocaLocale.moneyAsString(ecPayment.amount),
                true)
            elements.add(TextLine(ecCardPayLine))
        }

        var creditCardPayment = transactionPayments.getFirstPayment(PaymentType.CREDIT_CARD)
        if (creditCardPayment != null) {
            val creditCardPayLine = PrinterUtils.buildLine(context.getString(PaymentType.CREDIT_CARD.displayNameId),
                LocaLocale.moneyAsString(creditCardPayment.amount),
                true)
            elements.add(TextLine(creditCardPayLine))
        }

        // Every voucher payment prints its own three rows: the amount, the given amount, and the
        // change under the voucher-specific label bon_back_voucher.
        val voucherPayments = transaction.transactionPayments.getAllPaymentsByType((PaymentType.VOUCHER))
        for (payment in voucherPayments) {
            if (payment != null) {
                var voucherPayLine = PrinterUtils.buildLine(context.getString(PaymentType.VOUCHER.displayNameId),
                    LocaLocale.moneyAsString(payment.amount),
                    true)
                elements.add(TextLine(voucherPayLine))

                voucherPayLine = PrinterUtils.buildLine(context.getString(R.string.bon_given, context.getString(PaymentType.VOUCHER.displayNameId)),
                    LocaLocale.moneyAsString(payment.givenAmount),
                    true)
                elements.add(TextLine(voucherPayLine))
                voucherPayLine = PrinterUtils.buildLine(context.getString(R.string.bon_back_voucher,
                    context.getString(PaymentType.VOUCHER.displayNameId)),
                    LocaLocale.moneyAsString(payment.changeAmount),
                    true)
                elements.add(TextLine(voucherPayLine))
            }
        }

        // The summary block from VoucherReceiptHelper gets two label sets built by
        // voucherSummaryLabels, one named after the voucher payment type and one after the
        // external voucher name.
        elements.addAll(
            VoucherReceiptHelper.buildVoucherPaymentSummary(
                transaction,
                voucherSummaryLabels(
                    context.getString(PaymentType.VOUCHER.displayNameId)
                ),
                voucherSummaryLabels(
                    context.getString(R.string.PaymentTypeDisplayNameExternalVoucher)
                )
            )
        )

        // The invoice row takes its label from the payment's own type; only the first invoice
        // payment is shown.
        val invoicePayment = transactionPayments.getFirstPayment(PaymentType.INVOICE)
        if (invoicePayment != null) {
            val invoicePayLine = PrinterUtils.buildLine(context.getString(invoicePayment.paymentType.displayNameId),
                LocaLocale.moneyAsString(invoicePayment.amount),
                true)
            elements.add(TextLine(invoicePayLine))
        }
        elements.add(NewLine())

        // 8 - TAX
        val taxHeaderLine = PrinterUtils.buildTaxLine(context.getString(R.string.vat_with_percent),
                context.getString(R.string.netto),
                context.getString(R.string.vat),
                context.getString(R.string.brutto),
                true)
        // Header of the four-column tax table (rate, net, VAT, gross), laid out by buildTaxLine.
        elements.add(TextLine(taxHeaderLine))

        // Each row is labelled with the letter for its position in the map. For example, the
        // second group prints as 'B = ' followed by its percent, matching the 'B' after item
        // prices that use that rate.
        val taxMap = TransactionCalcUtils.calculateTaxPerTaxGroup(transaction)
        var index = 0
        for ((_, value) in taxMap) {
            val taxGroupLine = PrinterUtils.buildTaxLine("${alphabet[index]} = " + LocaLocale.percentageAsString((value.taxPercent)),
                LocaLocale.moneyAsString(value.netPrice),
                LocaLocale.moneyAsString((value.tax)), LocaLocale.moneyAsString(value.totalPrice),
                true)
            elements.add(TextLine(taxGroupLine))
            index++
        }

        // The totals row uses the transaction's own net, tax and gross totals rather than summing
        // the rows above.
        val taxSumLine = PrinterUtils.buildTaxLine(context.getString(R.string.bon_sum),
            LocaLocale.moneyAsString(transaction.totalNetPrice),
            LocaLocale.moneyAsString(transaction.totalTax),
            LocaLocale.moneyAsString(transaction.totalGrossPrice),
            true)
        elements.add(TextLine(taxSumLine))
        elements.add(NewLine())

        // 9 - CASHIER
        val servedBy: String = splitWordWard(context.getString(R.string.bon_served_by), true)
        // The 'served by' caption and the name go on separate wrapped lines.
        elements.add(TextLine(servedBy))
        // With showCashierName the cashier name prints. Otherwise the user id prints, or an empty
        // line when it is null, because the elvis operator applies only to the else branch.
        val cashierText: String = splitWordWard(if (store.showCashierName) transaction.cashierName else transaction.userId?: "", true)
        elements.add(TextLine(cashierText))
        elements.add(NewLine())

        // 10 - BARCODE (Transaction ID + Cash register ID + Receipt number)
        val barcodeData = Barcode.encodeTransactionId(transaction.transactionId, transaction.cashRegisterId, transaction.receiptNumber)
        // The element class is written fully qualified because com.melreria.melreria.util.Barcode,
        // imported for the encoder, has the same simple name.
        elements.add(com.melreria.epsonprinter.api.service.print.element.Barcode(barcodeData))
        elements.add(NewLine())
        // The receipt number is repeated in plain text under the barcode; when it is null, only a
        // line break is emitted.
        elements.add(TextLine(if (transaction.receiptNumber != null) transaction.receiptNumber.toString() + "\n" else "\n"))
        elements.add(NewLine())
        elements.add(NewLine())

        // 11 - FOOTER
        elements.add(TextLine(splitWordWard(receipt.receiptFooterText, true)))
        // Opening hours follow the footer text and are skipped when the store has none.
        printStoreOpeningHours(store, elements)

        // 12 - CARD PAYMENT DATA
        if (ecPayment != null && ecPayment.cardType != null && ecPayment.cardLastDigits != null
                || creditCardPayment != null && creditCardPayment.cardType != null && creditCardPayment.cardLastDigits != null) {
            // The caption prints once if either card payment has both a card type and last digits,
            // the same test that gates each detail block below.
            elements.add(TextLine(splitWordWard(context.getString(R.string.bon_card_info_caption), true)))
        }
        if (ecPayment != null && ecPayment.cardType != null && ecPayment.cardLastDigits != null) {
            fillPrinterDataForPaymentType(ecPayment, elements)
            elements.add(NewLine())
        }
        if (creditCardPayment != null && creditCardPayment.cardType != null && creditCardPayment.cardLastDigits != null) {
            fillPrinterDataForPaymentType(creditCardPayment, elements)
            elements.add(NewLine())
        }
        elements.add(NewLine())

        // 13 - TIMESTAMP AND REGISTER
        val cal = Calendar.getInstance()
        // The timestamp is read as epoch milliseconds and formatted in the device's default time
        // zone and locale.
        cal.timeInMillis = transaction.transactionTimestamp
        val sdf = SimpleDateFormat("dd.MM.yyy HH:mm")
        var line = PrinterUtils.buildLine(context.getString(R.string.bon_date), sdf.format(cal.time), true)
        elements.add(TextLine(line))
        line = PrinterUtils.buildLine(context.getString(R.string.bon_register), transaction.cashRegisterId, true)
        elements.add(TextLine(line))
        line = PrinterUtils.buildLine(context.getString(R.string.bon_number), transaction.receiptNumber.toString(), true)
        elements.add(TextLine(line))


        // Notes on overall transaction
        if (printNotes && !transaction.note.isNullOrBlank()) {
            // The whole-transaction note prints only when notes are enabled in settings and the
            // note has non-whitespace text; it is wrapped with the note label in front.
            val noteText = splitWordWard(context.getString(R.string.bon_note) + " " + transaction.note, true)
            elements.add(TextLine(noteText))
        }


        // 14 - BOTTOM (SALES TAX ID + TAX ID)
        elements.add(NewLine())
        // The sales tax id takes priority, and the plain tax id prints only when the sales tax id
        // is null or blank. The trim lambda strips spaces and control characters, so a value made
        // only of whitespace counts as blank.
        if (retailer.salesTaxId != null && retailer.salesTaxId.trim { it <= ' ' }.isNotEmpty()) {
            line = PrinterUtils.buildLine(context.getString(R.string.bon_sales_tax_id), retailer.salesTaxId, true)
            elements.add(TextLine(line))
        } else if (retailer.taxId != null && retailer.taxId.trim { it <= ' ' }.isNotEmpty()) {
            line = PrinterUtils.buildLine(context.getString(R.string.bon_tax_id), retailer.taxId, true)
            elements.add(TextLine(line))
        }
        elements.add(NewLine())

        // 15 - BOTTOM (RETAILER ADDRESS)
        addRetailerAddress(retailer, store, elements)

        // 16 - CUSTOMERS INFO
        if (transaction.transactionType == TransactionType.RETURN) {
            // Only returns get the blank customer form for name, address and signature.
            printCustomerInfo(elements)
        }

        // 17 - TSE INFO
        showTseInfo(transaction, tseDevice, elements)

        // prepare transaction to print
        elements.add(Cut())


        // Print slips for redeemed vouchers that still have a remaining balance
        for (tp in transaction.transactionPayments.getAllPaymentsByType(PaymentType.VOUCHER)) {
            // Each voucher used as payment is reloaded from the repository. A slip follows only
            // when the voucher exists and its current amount is not zero, so a fully spent voucher
            // gets none. compareTo treats 0 and 0.00 as equal, which equals would not.
            val voucher = VoucherRepository.getVoucherByVoucherId(tp.voucherId)
            if (voucher != null
                    && voucher.currentAmount.compareTo(BigDecimal.ZERO) != 0) {
                printVoucher(voucher, receipt, retailer, store, transaction, copy, elements)
            }
        }

        // Print slips for vouchers issued by the items of this transaction
        for (tItem in transaction.transactionItemsById.values) {
            // resolveVoucherSlip yields null for items that issue no voucher slip; each remaining
            // item gets a slip built the same way as for redeemed vouchers.
            VoucherReceiptHelper.resolveVoucherSlip(tItem)?.let { voucherSlip ->
                printVoucher(voucherSlip.voucher, receipt, retailer, store, transaction, copy, elements)
            }
        }

        LocalLogger.recordSplitTime("RECEIPT", "Starting to print receipt (TransactionReceiptPrinter:printSellReceipt)")
        // The whole list, receipt plus slips, goes to the printer in one call, and completion or
        // errors arrive through listener.
        PrinterService.get().printer().print(elements, openCashDrawer, listener)
    }

    /**
     * Builds the three labels for one voucher kind: its name, the 'given' label and the voucher
     * change label, the last two formatted with that name.
     */
    private fun voucherSummaryLabels(voucherName: String) =
        VoucherReceiptHelper.VoucherSummaryLabels(
            voucherName,
            context.getString(R.string.bon_given, voucherName),
            context.getString(R.string.bon_back_voucher, voucherName)
        )

    /**
     * Adds the logo image only when a local image path is set and not empty; otherwise the receipt
     * starts without a logo.
     */
    private fun addLogoToReceipt(receipt: Receipt,
                                 elements: MutableList<PrintElement>) {

        receipt.receiptLocalImage?.let { receiptLocalImage ->
            if (receiptLocalImage.isNotEmpty()) {
                elements.add(ImageFile(receiptLocalImage))
            }
        }
    }

    /**
     * Prints the store header in this order: the register name when enabled; the company name, but
     * only when retailer and store share street, house number, zip code and city; the branch name
     * when enabled; street plus house number; zip plus city. The shared-address test mirrors
     * addRetailerAddress, which prints the retailer block only when the addresses differ.
     */
    private fun addStoreAddress(retailer: Retailer, store: Store, transaction: Transaction, elements: MutableList<PrintElement>) {

        if (store.showCashRegisterName && transaction.cashRegisterName != null) {
            elements.add(TextLine(splitWordWard(transaction.cashRegisterName, true)))
        }

        if ((retailer.street == store.street) && (retailer.houseNo == store.houseNo)
                && (retailer.zipCode == store.zipCode) && (retailer.city == store.city)) {
            elements.add(TextLine(splitWordWard(retailer.companyName, true)))
        }
        if (store.showBranchName) {
            elements.add(TextLine(splitWordWard(store.storeName, true)))
        }

        // A null street becomes an empty string, so the line is still emitted. The house number is
        // appended after a space only when present and non-empty, e.g. 'Main St' and '5' give
        // 'Main St 5'.
        var addressText: String = (if (store.street != null) store.street else "")
        if (store.houseNo != null && store.houseNo.isNotEmpty()) {
            addressText += (" " + store.houseNo)
        }
        elements.add(TextLine(splitWordWard(addressText, true)))

        // Zip code and city join with a space, and either may be missing without breaking the
        // line.
        addressText = (if (store.zipCode != null) "" + store.zipCode else "")
        addressText += (if (store.city != null) (" " + store.city) else "")
        elements.add(TextLine(splitWordWard(addressText, true)))
        elements.add(NewLine())

        elements.add(NewLine())
    }

    /**
     * Prints the retailer's name and address near the bottom, but only when the retailer address
     * differs from the store address. When they match, addStoreAddress has already printed the
     * company name in the header.
     */
    private fun addRetailerAddress(retailer: Retailer, store: Store, elements: MutableList<PrintElement>) {

        if ((retailer.street == store.street) && (retailer.houseNo == store.houseNo)
                && (retailer.zipCode == store.zipCode) && (retailer.city == store.city)) {
            return
        }

        elements.add(TextLine(splitWordWard(context.getString(R.string.bon_retailer_address), true)))
        elements.add(TextLine(splitWordWard(retailer.companyName, true)))
        var addressText: String = (if (retailer.street != null) retailer.street else "")
        // The safe call treats a null house number like an empty one.
        if ((retailer.houseNo?.isNotEmpty() == true)) {
            addressText += (" " + retailer.houseNo)
        }
        elements.add(TextLine(splitWordWard(addressText, true)))

        addressText = (if (retailer.zipCode != null) "" + retailer.zipCode else "")
        addressText += (if (retailer.city != null) (" " + retailer.city) else "")
        elements.add(TextLine(splitWordWard(addressText, true)))
        elements.add(NewLine())
    }

    /**
     * Looks up the transaction that this return or cancellation refers to, and prints its date,
     * register and receipt number under the 'original' labels. If the repository returns null or
     * has no entry for originalTransactionId, nothing is added.
     */
    private fun addOriginalTransactionData(argTransaction: Transaction, elements: MutableList<PrintElement>) {
        val originalTransactions = TransactionRepository.getOriginalTransactions(context, listOf(argTransaction))
        if (originalTransactions != null
                && originalTransactions.containsKey(argTransaction.originalTransactionId)) {
            val transaction = originalTransactions.get(argTransaction.originalTransactionId)
            transaction?.let {

                val cal = Calendar.getInstance()
                cal.timeInMillis = transaction.transactionTimestamp
                val sdf = SimpleDateFormat("dd.MM.yyy HH:mm")
                var line = PrinterUtils.buildLine(context.getString(R.string.original_bon_date), sdf.format(cal.time), true)
                elements.add(TextLine(line))
                line = PrinterUtils.buildLine(context.getString(R.string.original_bon_register), transaction.cashRegisterId, true)
                elements.add(TextLine(line))
                line = PrinterUtils.buildLine(context.getString(R.string.original_bon_number), transaction.receiptNumber.toString(), true)
                elements.add(TextLine(line))
            }
        }
    }

    /**
     * Builds the lines for one item as a separate list that the caller appends, so an item can be
     * placed in either block of the receipt. The first line shows the item name and its regular
     * total gross price, followed by the tax letter.
     */
    private fun addTransactionItemElements (transactionItem: TransactionItem, taxList: ArrayList<BigDecimal>, printNote: Boolean): List<PrintElement> {

        val elements: MutableList<PrintElement> = ArrayList()
        val itemCalc = TransactionItemCalculations(transactionItem)
        val discountCalc = TransactionItemDiscountCalculations(itemCalc)
        // The tax letter is found by the item's tax percent in taxList, which has to contain that
        // percent for the index to be valid.
        val taxAppendix = " " + alphabet[taxList.indexOf(transactionItem.taxPercent)]
        var basePriceLineText = PrinterUtils.buildLine(
            transactionItem.itemName,
            LocaLocale.moneyAsString(itemCalc.totalGrossPriceRegular) + taxAppendix, true
        )

        elements.add(TextLine(basePriceLineText))
        // A quantity line appears only when the quantity is not exactly 1, e.g. 3 × 2.50. The unit
        // price shown is the single gross price after basket discount and without deposit.
        if (!transactionItem.quantity.equalTo(1L)) {
            basePriceLineText = PrinterUtils.buildLine(
                "   " + PrinterUtils.OPTIONAL_FRACTION_FORMAT.format(transactionItem.quantity) + " "
                        + context.getString(R.string.math_times) + " "
                        + LocaLocale.moneyAsString(
                    discountCalc.calcSingleBasketDiscountedGrossPriceWithoutDeposit()
                ), "",true)
            elements.add(TextLine(basePriceLineText))
        }

        // deposit
        if (!transactionItem.singleGrossDeposit.equalToZero()) {
            // Items with a deposit get a deposit total with the tax letter, then an indented
            // breakdown of quantity times single deposit, e.g. 6 × 0.25 for a total of 1.50.
            basePriceLineText = PrinterUtils.buildLine(
                "   " + context.getString(R.string.bon_deposit),
                LocaLocale.moneyAsString(transactionItem.totalGrossDeposit)
                        + " " + alphabet[taxList.indexOf(transactionItem.taxPercent)], true)
            elements.add(TextLine(basePriceLineText))
            val depositText = PrinterUtils.buildLine(
                "      " + PrinterUtils.OPTIONAL_FRACTION_FORMAT.format(
                    transactionItem.quantity
                ) + " " + context.getString(R.string.math_times) + " "
                        + LocaLocale.moneyAsString(transactionItem.singleGrossDeposit), "",true)
            elements.add(TextLine(depositText))
        }

        //  discount on this item
        if (!transactionItem.discountAbsolute.equalToZero() &&
            !transactionItem.discountPercent.equalToZero()) {

            // The item discount shows only when both its absolute and percent values are nonzero,
            // and its amount is negated like the basket discount.
            var discountText = ("   " + LocaLocale.percentageAsString(transactionItem.discountPercent)
                    + context.getString(R.string.bon_percent)
                    + " " + context.getString(R.string.bon_discount))
            val discountAmountText = LocaLocale.moneyAsString(transactionItem.discountAbsolute.negate()) +
                    " " + alphabet[taxList.indexOf(transactionItem.taxPercent)]
            discountText = PrinterUtils.buildLine(discountText, discountAmountText,true)
            elements.add(TextLine(discountText))

            transactionItem.discountCode?.let { discountCode ->
                if (discountCode.isNotEmpty()) {
                    // The discount code prints left-aligned and indented by six spaces. It is
                    // padded on the right by the amount's width plus two so it stays clear of the
                    // price column. Center alignment is restored right after, so the following
                    // items are unaffected.
                    elements.add(Alignment(PrinterAlignmentType.LEFT))
                    val amountPadding = " ".repeat(
                        discountAmountText.length + 2
                    )
                    discountText = PrinterUtils.buildLine(discountCode, amountPadding ,true)
                    // Putting six spaces after every line break indents each following line by the
                    // same six spaces as the first.
                    discountText = "      " + discountText.replace("\n", "\n      ")
                    elements.add(TextLine(discountText))
                    elements.add(NewLine())
                    elements.add(Alignment(PrinterAlignmentType.CENTER))
                }
            }
        }

        // notes on item
        if (printNote && !transactionItem.itemNote.isNullOrBlank()) {
            val noteText = splitWordWard(context.getString(R.string.bon_note) + " " + transactionItem.itemNote, true)
            elements.add(TextLine(noteText))
        }

        return elements
    }

    /**
     * Adds the TSE block. A module id that is null, -1 or -2 means no TSE is linked; then only a
     * 'not configured' note is printed, and only for transactions dated April 2021 or later in the
     * device's zone. With a linked id the block prints a title, then either a 'not available' text
     * or the initial start time and the QR code. The 'not available' text appears when the device,
     * the log time format or the QR payload is missing.
     */
    fun showTseInfo(transaction: Transaction, tseDevice: TssDevice?, elements: MutableList<PrintElement>) {

        if (transaction.tssModuleId == null || transaction.tssModuleId == -1L || transaction.tssModuleId == -2L) {
            // Convert the epoch timestamp into the device's time zone
            val dateTimeValue = ZonedDateTime.ofInstant(
                Instant.ofEpochMilli(transaction.transactionTimestamp),
                ZoneId.systemDefault()
            ).toOffsetDateTime()

            // Example: 31 March 2021 gives false and 1 April 2021 gives true; any year after 2021
            // is true and any earlier year is false.
            val tseIntroduced = if(dateTimeValue.year > 2021){
                true
            } else if(dateTimeValue.year == 2021){
                dateTimeValue.month !in arrayOf(Month.JANUARY, Month.FEBRUARY, Month.MARCH)
            } else {
                false
            }
            if(tseIntroduced) {
                elements.add(NewLine())
                val notConfiguredText =
                    context.getString(R.string.tse_not_configured)
                elements.add(TextLine(buildWordWrap(notConfiguredText, true)))
                elements.add(NewLine())
            }

            return
        }

        elements.add(NewLine())
        elements.add(TextLine(context.getString(R.string.tse_receipt_title) + "\n"))

        // The log time format stored on the transaction takes priority over the device's value.
        val logTimeFormat: String? = transaction.tssLogTimeFormat ?: tseDevice?.logTimeFormat

        if (tseDevice == null || logTimeFormat == null || transaction.tssQrCode == null) {
            val notAvailableText = context.getString(R.string.tse_receipt_tse_not_available)
            elements.add(TextLine(notAvailableText))
        }else {
            // The start time is printed in UTC with millisecond precision; when initialStartTime
            // is null, this line is left out.
            transaction.initialStartTime?.toLong()?.let { startTime ->
                // Convert the epoch timestamp into UTC
                val dateTimeValue = OffsetDateTime.ofInstant(
                    Instant.ofEpochMilli(startTime),
                    ZoneId.of("UTC")
                )

                //Format: 2022-01-15T21:43:25.166Z
                val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                val formattedTime = dateTimeValue.format(formatter)
                val line = PrinterUtils.buildLine(context.getString(R.string.tse_receipt_initial_order),
                    formattedTime, true)
                elements.add(TextLine(line))
            }

            transaction.tssQrCode?.let { tssQrCode ->
                var qrCodeContent: String = tssQrCode
                // For EPSON devices the ';generalizedTime;' field in the stored QR text is
                // replaced by the log time format, still between semicolons, before encoding;
                // other device types keep the text unchanged.
                if (tseDevice.tssDeviceType == TssDeviceType.EPSON) {
                    qrCodeContent = qrCodeContent.replace(";generalizedTime;", ";$logTimeFormat;")
                }
                elements.add(QrCode(qrCodeContent))
                elements.add(NewLine())
            }
        }
        elements.add(NewLine())

    }

    /**
     * Starred banner with the training label, followed by an empty line.
     */
    private fun printTrainingHeader(elements: MutableList<PrintElement>) {
        elements.add(TextLine("******************************************\n"))
        elements.add(TextLine(context.getString(R.string.training_purchase) + "\n"))
        elements.add(TextLine("******************************************\n"))
        elements.add(NewLine())
    }

    /**
     * Same banner layout as the training header, with the copy label.
     */
    private fun printCopyText(elements: MutableList<PrintElement>) {
        elements.add(TextLine("******************************************\n"))
        elements.add(TextLine(context.getString(R.string.copy) + "\n"))
        elements.add(TextLine("******************************************\n"))
        elements.add(NewLine())
    }

    /**
     * Returns and cancellations get a starred banner naming their kind, followed by the original
     * transaction's data. Any other transaction type adds nothing.
     */
    private fun printBasicTransactionInfo(transaction: Transaction, elements: MutableList<PrintElement>) {
        if (transaction.transactionType == TransactionType.RETURN) {
            elements.add(TextLine("******************************************\n"))
            elements.add(TextLine(context.getString(R.string.return_invoice)))
            elements.add(TextLine("\n"))
            elements.add(TextLine("******************************************\n"))
            addOriginalTransactionData(transaction, elements)
            elements.add(NewLine())
        } else if(transaction.transactionType == TransactionType.CANCEL) {
            elements.add(TextLine("******************************************\n"))
            elements.add(TextLine(context.getString(R.string.store_back)))
            elements.add(TextLine("\n"))
            elements.add(TextLine("******************************************\n"))
            addOriginalTransactionData(transaction, elements)
            elements.add(NewLine())
        }
    }

    /**
     * Each field is a label row followed by a row of underscores to write on, then an empty line.
     */
    private fun printCustomerInfo(elements: MutableList<PrintElement>) {
        elements.add(TextLine(splitWordWard(context.getString(R.string.bon_customer_data), true)))
        elements.add(TextLine(PrinterUtils.buildLine(context.getString(R.string.bon_customer_data_name), "", true)))
        elements.add(TextLine(PrinterUtils.buildLine("_________________________________________", "", true)))
        elements.add(NewLine())
        elements.add(TextLine(PrinterUtils.buildLine(context.getString(R.string.bon_customer_data_street_nr),"", true)))
        elements.add(TextLine(PrinterUtils.buildLine("_________________________________________","", true)))
        elements.add(NewLine())
        elements.add(TextLine(PrinterUtils.buildLine(context.getString(R.string.bon_customer_data_zipcode_city),"", true)))
        elements.add(TextLine(PrinterUtils.buildLine("_________________________________________","", true)))
        elements.add(NewLine())
        elements.add(TextLine(PrinterUtils.buildLine(context.getString(R.string.bon_customer_data_signature),"", true)))
        elements.add(TextLine(PrinterUtils.buildLine("_________________________________________","", true)))
        elements.add(NewLine())
    }

    private fun showTrainingHeader(): Boolean {
        return false
    }

    /**
     * Prints a caption and one line per day, sorted by the day's intValue through a TreeSet. The
     * comparator returns 0 for two entries with the same day, or when either day is null. A
     * TreeSet keeps only the first added of entries that compare equal, so there is at most one
     * line per day. A second time range is appended after a comma only when open2 has non-blank
     * text.
     */
    private fun printStoreOpeningHours(store: Store, listOfPrinterData: MutableList<PrintElement>) {
        if (store.openHours != null && store.openHours.isNotEmpty()) {
            listOfPrinterData.add(TextLine(context.getString(R.string.bon_opening_hours_caption)+"\n"))

            val orderedSet = TreeSet(Comparator<OpenHours> { first, second ->
                if (first.day != null && second.day != null) {
                    first.day.intValue.compareTo(second.day.intValue)
                } else {
                    0
                }
            })

            orderedSet.addAll(store.openHours)
            orderedSet.forEach {
                var openHour =
                    context.getString(it.day.nameResourceId) + ": " + context.getString(
                        R.string.OpenHourTemplate,
                        it.open1,
                        it.close1
                    )
                if (it.open2 != null && it.open2.trim { c -> c <= ' ' }.isNotEmpty()) {
                    openHour += (", " + context.getString(
                        R.string.OpenHourTemplate,
                        it.open2,
                        it.close2
                    ))
                }
                listOfPrinterData.add(TextLine(splitWordWard(openHour, true)))
            }
            listOfPrinterData.add(NewLine())
        }
    }

    /**
     * Adds a label/value row only when content is non-null; an empty string still produces a row.
     */
    private fun printOptionalDataForPaymentType(stringResourceId: Int, content: String?, listOfPrinterData: MutableList<PrintElement>) {
        if (content != null) {
            val line = PrinterUtils.buildLine(context.getString(stringResourceId), content,true)
            listOfPrinterData.add(TextLine(line))
        }
    }

    /**
     * Prints the card details in a fixed order: merchant code, external transaction id, card type,
     * masked number, entry mode, amount, then the authorization and terminal fields. The masked
     * number and amount are built strings and always print; every other field is skipped when
     * null.
     */
    private fun fillPrinterDataForPaymentType(tp: TransactionPayment, listOfPrinterData: MutableList<PrintElement>) {
        addMerchantCodeToPrinterIfExists(tp, listOfPrinterData)

        // standard card receipt information
        printOptionalDataForPaymentType(R.string.bon_card_info_ext_transaction_id, tp.externalTransactionId,
            listOfPrinterData)
        printOptionalDataForPaymentType(R.string.bon_card_info_type, tp.cardType, listOfPrinterData)
        // Only the last digits are stored, so four asterisks are prefixed, e.g. '****1234'.
        printOptionalDataForPaymentType(R.string.bon_card_info_card_number, "****" + tp.cardLastDigits,
            listOfPrinterData)
        printOptionalDataForPaymentType(R.string.bon_card_info_mode, tp.cardEntryMode, listOfPrinterData)
        printOptionalDataForPaymentType(R.string.bon_card_info_amount,
            LocaLocale.moneyAsString(tp.amount), listOfPrinterData)
        printOptionalDataForPaymentType(R.string.bon_card_info_aid_value, tp.cardAidValue, listOfPrinterData)
        printOptionalDataForPaymentType(R.string.bon_card_info_auth_code, tp.cardAuthCode, listOfPrinterData)
        printOptionalDataForPaymentType(R.string.bon_card_info_auth_response, tp.cardAuthResponseCode,
            listOfPrinterData)
        printOptionalDataForPaymentType(R.string.bon_card_info_trace_ref, tp.cardTraceReference, listOfPrinterData)
        printOptionalDataForPaymentType(R.string.bon_card_info_auth_verification, tp.cardAuthVerification,
            listOfPrinterData)
        printOptionalDataForPaymentType(R.string.bon_card_info_network_operator, tp.cardNetworkOperator,
            listOfPrinterData)
        printOptionalDataForPaymentType(R.string.bon_card_info_terminal_id, tp.cardTerminalId, listOfPrinterData)
        printOptionalDataForPaymentType(R.string.bon_card_info_vu_number, tp.cardVuNumber, listOfPrinterData)
    }

    /**
     * Prints the merchant code only when it is non-null and non-empty. If label and code fit
     * together within the line width they share one row; otherwise the label goes on its own row
     * and the code on the next, built with an empty label.
     */
    private fun addMerchantCodeToPrinterIfExists(tp: TransactionPayment, listOfPrinterData: MutableList<PrintElement>) {
        if (tp.cardMerchantCode != null && tp.cardMerchantCode.isNotEmpty()) {
            val merchantAttributeText = context.getString(R.string.bon_card_info_merchant)
            val merchantCodeText = tp.cardMerchantCode

            if (PrinterUtils.prefixAndSuffixAreSmallerThanLineWidth(merchantAttributeText, merchantCodeText)) {
                val line = PrinterUtils.buildLine(merchantAttributeText, merchantCodeText, true)
                listOfPrinterData.add(TextLine(line))
            } else {
                var line = PrinterUtils.buildLine(merchantAttributeText, "", true)
                listOfPrinterData.add(TextLine(line))
                line = PrinterUtils.buildLine("", merchantCodeText, true)
                listOfPrinterData.add(TextLine(line))
            }
        }
    }

    /**
     * Builds one voucher slip in this order: logo, store header and receipt header, a starred
     * voucher banner, the voucher data block, the retailer address, and a Cut. The banner carries
     * a copy marker when copy is true. The data block holds the barcode, the date of last change,
     * the grouped voucher code and the current amount. A null voucher still gets the header and
     * banner but no data block. Its rows pass false as the third buildLine argument, unlike the
     * receipt rows.
     */
    private fun printVoucher(voucher: Voucher?, receipt: Receipt, retailer: Retailer, store: Store, transaction: Transaction, copy: Boolean, elements: MutableList<PrintElement>) {

        addLogoToReceipt(receipt, elements)
        elements.add(NewLine())

        // 1 - Voucher: STORE BASICS
        addStoreAddress(retailer, store, transaction, elements)
        elements.add(TextLine(splitWordWard(receipt.receiptHeaderText, true)))
        if (copy) {
            elements.add(TextLine("******************************************\n"))
            // The uppercase name, the dash and the copy label are separate TextLines with no line
            // break until the explicit newline after them.
            elements.add(TextLine(context.getString(PaymentType.VOUCHER.displayNameId).uppercase(Locale.ROOT)))
            elements.add(TextLine("-"))
            elements.add(TextLine(context.getString(R.string.copy)))
            elements.add(TextLine("\n"))
            elements.add(TextLine("******************************************\n"))
            elements.add(NewLine())
        } else {
            elements.add(TextLine("******************************************\n"))
            elements.add(TextLine(context.getString(PaymentType.VOUCHER.displayNameId).uppercase(Locale.ROOT) + "\n"))
            elements.add(TextLine("******************************************\n"))
            elements.add(NewLine())
        }

        // 2 - Voucher:  DATA
        if (voucher != null) {
            // The barcode is built from voucher id and voucher number using the same Barcode
            // utility as the receipt's transaction barcode.
            val voucherData = Barcode.encodeVoucherId(voucher.voucherId, voucher.voucherNumber)
            elements.add(com.melreria.epsonprinter.api.service.print.element.Barcode(voucherData))
            elements.add(NewLine())
            val sdf = SimpleDateFormat("dd.MM.yyy HH:mm")
            // The date shown is the voucher's last change, not the transaction time.
            var line = PrinterUtils.buildLine(context.getString(R.string.bon_date), sdf.format(voucher.lastChange), false)
            elements.add(TextLine(line))
            elements.add(NewLine())
            line =
                PrinterUtils.buildLine(context.getString(R.string.bon_voucher_code), convertVoucherNumberToString(voucher.voucherNumber), false)
            elements.add(TextLine(line))
            elements.add(NewLine())
            line = PrinterUtils.buildLine(
                context.getString(R.string.bon_voucher_amount),
                LocaLocale.moneyAsString(voucher.currentAmount),
                false
            )
            elements.add(TextLine(line))
        }
        elements.add(NewLine())
        elements.add(NewLine())
        addRetailerAddress(retailer, store, elements)
        elements.add(Cut())
    }

    /**
     * Splits the decimal digits into groups of four joined by dashes. Example 123456789: index 0
     * appends '1234-', index 4 appends '5678-', and index 8 sees 8 + 4 >= 9 and appends '9',
     * giving '1234-5678-9'. For 12345678 the second pass hits 4 + 4 >= 8 and ends without a
     * trailing dash, giving '1234-5678'.
     */
    private fun convertVoucherNumberToString(voucherNumber: Int): String {
        val MAX_VOUCHER_CODE_LENGTH = 4
        val voucherCode = StringBuilder()
        var index = 0
        while (index <= voucherNumber.toString().length) {
            if (index + MAX_VOUCHER_CODE_LENGTH >= voucherNumber.toString().length) {
                val voucherSubstring =
                    voucherNumber.toString().substring(index, voucherNumber.toString().length)
                voucherCode.append(voucherSubstring)
                break
            }
            val voucherSubstring =
                voucherNumber.toString().substring(index, index + MAX_VOUCHER_CODE_LENGTH)
            voucherCode.append(voucherSubstring).append("-")
            index += MAX_VOUCHER_CODE_LENGTH
        }
        return voucherCode.toString()
    }

    /**
     * Wraps text that may contain line breaks. Each line is wrapped on its own and ends with a
     * newline, and one extra newline is added at the end regardless of withEndLine, so 'A\nB\n'
     * becomes 'A\nB\n\n'. Text without a break goes straight to buildWordWrap.
     */
    private fun splitWordWard(textToWrap: String, withEndLine: Boolean): String {
        if (textToWrap.contains("\n")) {

            val stringBuilder = StringBuilder()
            // dropLastWhile removes the empty pieces that split yields after a final newline.
            // Empty lines in the middle are kept and each prints as a blank line.
            val text = textToWrap.split("\n").dropLastWhile { it.isEmpty() }.toTypedArray()

            for (s in text) {
                stringBuilder.append(buildWordWrap(s, true))
            }
            stringBuilder.append("\n")
            return stringBuilder.toString()
        } else {
            return buildWordWrap(textToWrap, withEndLine)
        }
    }

    /**
     * Recursively breaks text into lines of at most PrinterUtils.LINE_WIDTH characters. Text that
     * fits is returned unchanged, with a newline when withEndLine is set. Longer text is split at
     * the last space before the width and that space is dropped; if there is no such space it is
     * cut hard at the width. Every produced line except the last ends with a newline, and the last
     * follows withEndLine.
     */
    private fun buildWordWrap(textToWrap: String, withEndLine: Boolean): String {
        val numberOfAdditionalCharacters: Int = PrinterUtils.LINE_WIDTH - textToWrap.length

        // AT MOST 42 CHARACTERS -> ACCEPTED
        if (numberOfAdditionalCharacters >= 0) {
            val lineBuilder = StringBuilder()
            lineBuilder.append(textToWrap)

            if (withEndLine) {
                lineBuilder.append("\n")
            }
            return lineBuilder.toString()
        }

        // MORE THAN 42 CHARACTERS
        var searchIndexBySeparatorSign = textToWrap.length
        // Each pass searches only the text before the previously found space, until the space sits
        // below LINE_WIDTH or none is left. Example with width 42, a 50-character text and spaces
        // at 30 and 45: the first pass finds 45, the second searches the first 45 characters and
        // finds 30, so the text splits into characters 0 to 29 and 31 to 49.
        do {
            searchIndexBySeparatorSign = textToWrap
                .substring(0, searchIndexBySeparatorSign)
                .lastIndexOf(' ')
        } while (searchIndexBySeparatorSign != -1
                && searchIndexBySeparatorSign >= PrinterUtils.LINE_WIDTH)

        //SEPARATOR SIGN SEARCH
        if (searchIndexBySeparatorSign != -1 && searchIndexBySeparatorSign < PrinterUtils.LINE_WIDTH) {
            return buildWordWrap(textToWrap.substring(0, searchIndexBySeparatorSign),
                true)+buildWordWrap(textToWrap.substring(searchIndexBySeparatorSign + 1),
                withEndLine)
        }
        //NORMAL SPLIT
        else {
            // With no usable space, the first LINE_WIDTH characters form a line and the rest is
            // wrapped again, so a long word is broken in the middle.
            return buildWordWrap(textToWrap.substring(0, PrinterUtils.LINE_WIDTH),true)+buildWordWrap(
                textToWrap.substring(PrinterUtils.LINE_WIDTH), withEndLine)
        }
    }

    companion object {
        /**
         * Letters used as tax group labels: a group's position in the tax map selects its letter,
         * A for the first.
         */
        private val alphabet = charArrayOf(
            'A',
            'B',
            'C',
            'D',
            'E',
            'F',
            'G',
            'H',
            'I',
            'J',
            'K',
            'L',
            'M',
            'N',
            'O',
            'P',
            'Q',
            'R',
            'S',
            'T',
            'U',
            'V',
            'W',
            'X',
            'Y',
            'Z'
        )
    }
}
