/*
 * Names the input field that currently receives numpad entry; NONE means no field is focused.
 */
package com.melreria.melreria.product.management2.variant

enum class FocusableView{
    NET_PRICE,
    MARGE,
    GROSS_PRICE,
    DEPOSIT,
    INVENTORY_QUANTITY_AMOUNT,
    NONE
}
