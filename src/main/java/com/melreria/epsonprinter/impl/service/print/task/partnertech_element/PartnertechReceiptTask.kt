/*
 * Base type that fixes ReceiptTask's printer type to POSPrinter for the Partnertech elements.
 */
package com.melreria.epsonprinter.impl.service.print.task.partnertech_element

import com.melreria.epsonprinter.impl.service.print.task.ReceiptTask
import net.posprinter.POSPrinter

internal abstract class PartnertechReceiptTask : ReceiptTask<POSPrinter>()
