package com.melreria.melreria.util

/**
 * Content of a hashed voucher barcode ("V-…").
 */
data class Base58VoucherBarcodeValue(val tenantId: Int, val voucherNumber: Int)
