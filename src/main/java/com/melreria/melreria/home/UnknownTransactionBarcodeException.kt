/*
 * Exception that carries the barcode it was raised for, for handlers.
 */
package com.melreria.melreria.home

import com.melreria.melreria.util.Barcode

class UnknownTransactionBarcodeException(val barcode: Barcode) : Exception()
