/*
 * Adds a POSPrinter extension that opens the cash drawer by calling openCashBox with the fixed
 * CASH_DRAWER_PIN.
 */
package com.melreria.epsonprinter.impl.service.print.task

import net.posprinter.POSPrinter

fun POSPrinter.openPartnertechCashDrawer() = openCashBox(CASH_DRAWER_PIN)

private const val CASH_DRAWER_PIN = 0
