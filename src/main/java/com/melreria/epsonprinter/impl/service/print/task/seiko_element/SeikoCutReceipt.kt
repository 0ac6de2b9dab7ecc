/*
 * Ends a Seiko receipt by asking the wrapped printer for a partial paper cut; it carries no data.
 */
package com.melreria.epsonprinter.impl.service.print.task.seiko_element

import com.melreria.epsonprinter.lib_wrapper.seiko.WrapperPrinterManager
import com.brilavik.sdk.thermalprinter.printerenum.CuttingMethod

internal class SeikoCutReceipt : SeikoReceiptTask() {
    override fun run(printer: WrapperPrinterManager) {
        printer.cutPaper(CuttingMethod.CUT_PARTIAL)
    }
}
