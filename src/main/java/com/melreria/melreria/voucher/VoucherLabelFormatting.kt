package com.melreria.melreria.voucher

/**
 * This function formats the voucher number with the given voucher name
 * dependent on if a voucher number exists for the voucher. For this the voucher name is extended
 * by the voucher number after a '-'.
 *
 * @param voucherName The name of the voucher
 * @param voucherNumber The voucher number.
 * @return The voucher name with voucher number if there is one.
 */
fun voucherNameWithNumber(voucherName: String, voucherNumber: Int?): String {
    //return the name of the voucher if there is no number
    return voucherNumber?.let {
        //otherwise return voucher name plus - plus voucher number
        return "$voucherName-$it"
    } ?: voucherName
}
