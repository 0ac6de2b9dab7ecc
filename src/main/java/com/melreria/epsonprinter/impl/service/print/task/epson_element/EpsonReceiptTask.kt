/*
 * Base type that fixes ReceiptTask's printer type to EpsonWrapperPrinter for the Epson elements.
 */
package com.melreria.epsonprinter.impl.service.print.task.epson_element

import com.melreria.epsonprinter.impl.service.print.task.ReceiptTask
import com.melreria.epsonprinter.lib_wrapper.epson.EpsonWrapperPrinter

internal abstract class EpsonReceiptTask : ReceiptTask<EpsonWrapperPrinter>()
