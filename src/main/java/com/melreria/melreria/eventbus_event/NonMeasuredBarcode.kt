package com.melreria.melreria.eventbus_event

/**
 * Event that contains a barcode that belongs to a non found product
 */
class NonMeasuredBarcode(val barcode: String)
