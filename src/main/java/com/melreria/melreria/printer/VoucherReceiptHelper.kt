package com.melreria.melreria.printer

import com.melreria.epsonprinter.api.service.print.element.PrintElement
import com.melreria.epsonprinter.api.service.print.element.TextLine
import com.melreria.melreria.commons.utils.LocaLocale
import com.melreria.melreria.extensions.equalToZero
import com.melreria.melreria.extensions.greaterThanZero
import com.melreria.melreria.extensions.lessThanZero
import com.melreria.melreria.printer.epson.PrinterUtils
import com.melreria.melreria.transaction.model.data.item.TransactionItem
import com.melreria.melreria.transaction.model.data.transaction.Transaction
import com.melreria.melreria.transaction.model.data.type.TransactionType
import com.melreria.melreria.voucher.Voucher
import com.melreria.melreria.voucher.VoucherChangeRepository
import com.melreria.melreria.voucher.VoucherRepository
import com.melreria.melreria.voucher.voucherNameWithNumber

import java.math.BigDecimal

/**
 * Voucher receipt printing: resolves voucher slips for transaction items and
 * builds the voucher payment summary block (used / given / change).
 */
object VoucherReceiptHelper {

    /**
     * Labels of the voucher payment summary lines.
     */
    data class VoucherSummaryLabels(val used: String, val given: String, val change: String)

    /**
     * Voucher plus the amount to print on its slip.
     */
    data class VoucherSlip(val voucher: Voucher, val amount: BigDecimal)

    /**
     * Resolves the voucher behind a transaction item:
     * - redemption line: the redeemed voucher
     * - voucher sale line: the voucher issued by the sale
     * Returns null for all other line types.
     */
    fun resolveVoucherSlip(transactionItem: TransactionItem): VoucherSlip? =
        when {
            /**
             * Redemption is checked first, so an item that also matches a voucher sale is resolved
             * by its voucherId.
             */
            transactionItem.isVoucherRedemption() -> resolveByVoucherId(transactionItem.voucherId)
            transactionItem.isVoucherSaleType() -> resolveByVoucherChange(transactionItem)
            else -> null
        }

    private fun resolveByVoucherChange(transactionItem: TransactionItem): VoucherSlip? =
        slipFor(voucherForSaleItem(transactionItem))

    private fun resolveByVoucherId(voucherId: String?): VoucherSlip? =
        slipFor(VoucherRepository.getVoucherByVoucherId(voucherId))

    /**
     * Slip with the voucher's current amount, or null if there is no voucher or
     * its current amount is missing or zero.
     */
    private fun slipFor(voucher: Voucher?): VoucherSlip? {
        if (voucher == null) {
            return null
        }
        val amount = voucher.currentAmount ?: return null
        // A voucher with no remaining amount gets no slip.
        if (amount.equalToZero()) {
            return null
        }
        return VoucherSlip(voucher, amount)
    }

    /**
     * Resolves the voucher of a voucher sale item through its voucher change,
     * looked up by the original item id if set, otherwise by the item's own id.
     */
    private fun voucherForSaleItem(transactionItem: TransactionItem): Voucher? {
        val voucherChange = VoucherChangeRepository.getVoucherChangeByTransactionItemId(
            null,
            transactionItem.originalTransactionItemId ?: transactionItem.transactionItemId
        )
        if (voucherChange == null) {
            return null
        }
        return VoucherRepository.getVoucherByVoucherId(voucherChange.voucherId)
    }

    /**
     * Builds the voucher payment summary of a transaction: three lines (used,
     * given, change) per item that has voucher payment values. Internal vouchers
     * get their number added to the used label. Empty if none are found.
     */
    fun buildVoucherPaymentSummary(
        transaction: Transaction,
        rennetroLabels: VoucherSummaryLabels,
        externalLabels: VoucherSummaryLabels
    ): List<PrintElement> {
        val elements: MutableList<PrintElement> = mutableListOf()
        // Lines follow the iteration order of getTransactionItemsById().
        for (transactionItem in transaction.getTransactionItemsById().values) {
            // Items without summary values add no lines.
            val values = voucherPaymentValuesFor(transaction, transactionItem) ?: continue
            val labels =
                if (transactionItem.isExternalVoucherRedemption()) {
                    externalLabels
                } else {
                    rennetroLabels.copy(
                        used = voucherNameWithNumber(rennetroLabels.used, voucherNumberFor(transactionItem))
                    )
                }

            elements.add(
                TextLine(
                    PrinterUtils.buildLine(
                        labels.used,
                        LocaLocale.moneyAsString(values.amount),
                        true
                    )
                )
            )
            elements.add(
                TextLine(
                    PrinterUtils.buildLine(
                        labels.given,
                        LocaLocale.moneyAsString(values.given),
                        true
                    )
                )
            )
            elements.add(
                TextLine(
                    PrinterUtils.buildLine(
                        labels.change,
                        LocaLocale.moneyAsString(values.change),
                        true
                    )
                )
            )
        }
        return elements
    }

    /**
     * Voucher number of a transaction item (redeemed or issued voucher), or null
     * if none can be resolved.
     */
    private fun voucherNumberFor(transactionItem: TransactionItem): Int? =
        if (transactionItem.isVoucherRedemption()) {
            VoucherRepository.getVoucherByVoucherId(transactionItem.voucherId)?.voucherNumber
        } else if (transactionItem.isVoucherSaleType()) {
            voucherForSaleItem(transactionItem)?.voucherNumber
        } else {
            null
        }

    /**
     * The three amounts of one voucher payment summary block.
     */
    private data class VoucherPaymentValues(val amount: BigDecimal, val given: BigDecimal, val change: BigDecimal)

    /**
     * Resolves the summary amounts of a single item:
     * - issued voucher: see [issuedVoucherValues]
     * - sale, redemption: amount = redeemed value, given = redeemed value + remaining balance,
     *   change = remaining balance
     * - cancellation, redemption: amount = negated redeemed value,
     *   given = remaining balance - redeemed value, change = remaining balance
     * Null otherwise or when the remaining balance is missing.
     */
    private fun voucherPaymentValuesFor(
        transaction: Transaction,
        transactionItem: TransactionItem
    ): VoucherPaymentValues? {
        /**
         * This check runs before the type switch. On CANCEL, a voucher sale item with a voucher id
         * and a negative price takes the issued path instead of the redemption branch.
         */
        if (isIssuedVoucher(transactionItem, transaction.getTransactionType())) {
            return issuedVoucherValues(transactionItem)
        }
        return when (transaction.getTransactionType()) {
            TransactionType.SELL -> {
                if (!transactionItem.isVoucherRedemption()) {
                    null
                } else {
                    transactionItem.getVoucherRemainingBalance()?.let { voucherCredit ->
                        val redeemedValue = transactionItem.getTotalGrossPrice().abs()
                        // Example: price -20 and remaining balance 30 give used 20, given 50,
                        // change 30.
                        VoucherPaymentValues(
                            amount = redeemedValue,
                            given = redeemedValue.add(voucherCredit),
                            change = voucherCredit
                        )
                    }
                }
            }

            TransactionType.CANCEL -> {
                if (!transactionItem.isVoucherRedemption()) {
                    null
                } else {
                    transactionItem.getVoucherRemainingBalance()?.let { voucherCredit ->
                        val redeemedValue = transactionItem.getTotalGrossPrice().abs()
                        // Example: price 20 (or -20) and remaining balance 30 give used -20, given
                        // 10, change 30.
                        VoucherPaymentValues(
                            amount = redeemedValue.negate(),
                            given = voucherCredit.subtract(redeemedValue),
                            change = voucherCredit
                        )
                    }
                }
            }

            else -> null
        }
    }

    /**
     * True if the item is a voucher sale with a voucher id, on a return with a
     * positive or on a cancellation with a negative gross price.
     */
    private fun isIssuedVoucher(
        transactionItem: TransactionItem,
        transactionType: TransactionType?
    ): Boolean {
        // A null or empty voucher id never counts as issued.
        if (!transactionItem.isVoucherSaleType() || transactionItem.getVoucherId().isNullOrEmpty()) {
            return false
        }
        return when (transactionType) {
            // RETURN needs a positive price and CANCEL a negative one; every other type is never
            // treated as issued.
            TransactionType.RETURN -> transactionItem.getTotalGrossPrice().greaterThanZero()
            TransactionType.CANCEL -> transactionItem.getTotalGrossPrice().lessThanZero()
            else -> false
        }
    }

    /**
     * Summary amounts of an issued voucher: amount = negated gross price,
     * change = remaining balance (or the gross price, at least zero, if missing),
     * given = change - gross price.
     */
    private fun issuedVoucherValues(transactionItem: TransactionItem): VoucherPaymentValues {
        val voucherCredit =
            transactionItem.getVoucherRemainingBalance()
                ?: transactionItem.getTotalGrossPrice().max(BigDecimal.ZERO)
        // Example: price 25 with no balance gives used -25, given 0, change 25. Price -25 with
        // balance 10 gives used 25, given 35, change 10.
        return VoucherPaymentValues(
            amount = transactionItem.getTotalGrossPrice().negate(),
            given = voucherCredit.subtract(transactionItem.getTotalGrossPrice()),
            change = voucherCredit
        )
    }
}
