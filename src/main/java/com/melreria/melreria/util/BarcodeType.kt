/*
 * Kinds of value decodeBarcode returns, telling callers how to read Barcode.value.
 */
package com.melreria.melreria.util

enum class BarcodeType {
    LOYALTY_CARD, UUID, RECEIPT_NUMBER
}
