package com.melreria.melreria.util

/**
 * Content of a hashed receipt barcode ("T-…").
 */
data class Base58ReceiptBarcodeValue(val tenantId: Int, val cashRegisterNumber: Long, val receiptNumber: Long)
