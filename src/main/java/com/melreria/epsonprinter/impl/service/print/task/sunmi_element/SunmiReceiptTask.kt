/*
 * Base type for Sunmi tasks, binding ReceiptTask's printer type to PrinterSdk.Printer.
 */
package com.melreria.epsonprinter.impl.service.print.task.sunmi_element

import com.melreria.epsonprinter.impl.service.print.task.ReceiptTask
import com.sunmi.printerx.PrinterSdk

internal abstract class SunmiReceiptTask : ReceiptTask<PrinterSdk.Printer>()
