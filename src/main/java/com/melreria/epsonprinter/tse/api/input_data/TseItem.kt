package com.melreria.epsonprinter.tse.api.input_data

import java.math.BigDecimal

/**
 * Represents an item that can be processed.
 * An item consists of a name, a value and a quantity.
 * All parts should describe the sold item or service.
 * If multiple items are to be described, this should always be sent separately.
 * Example: Burger x3, Fries x3.
 *
 * @param name Name of the item, must not be blank
 * @param quantity quantity of the item, must be greater than 0
 * @param value Value of the item
 */
data class TseItem(
    val name: String,
    val quantity: BigDecimal,
    val value: TseValue
) {
    init {
        // trim() also rejects names made only of whitespace, e.g. "  ". check throws
        // IllegalStateException on failure.
        check(name.trim().isNotEmpty()) { "Name cannot be empty" }
        // Zero and negative quantities are both rejected.
        check(quantity > BigDecimal.ZERO) { "Quantity must be greater than 0" }
    }
}
