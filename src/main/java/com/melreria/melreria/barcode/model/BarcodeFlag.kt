/*
 * Holds a single flag value, as stored in the barcode flag table.
 */
package com.melreria.melreria.barcode.model

class BarcodeFlag(val flag: String) {
}
