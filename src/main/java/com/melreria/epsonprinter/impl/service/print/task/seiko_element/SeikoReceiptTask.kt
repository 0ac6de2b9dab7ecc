/*
 * Base type for Seiko tasks, fixing ReceiptTask's printer type to the Seiko WrapperPrinterManager.
 */
package com.melreria.epsonprinter.impl.service.print.task.seiko_element

import com.melreria.epsonprinter.impl.service.print.task.ReceiptTask
import com.melreria.epsonprinter.lib_wrapper.seiko.WrapperPrinterManager

internal abstract class SeikoReceiptTask : ReceiptTask<WrapperPrinterManager>()
