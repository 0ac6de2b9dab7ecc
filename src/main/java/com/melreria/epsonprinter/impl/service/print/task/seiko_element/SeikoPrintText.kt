/*
 * Sends text to a Seiko printer in font A at normal scale, with bold, underline and reverse
 * cancelled. The class is open and SeikoPrintNewLine reuses it with a fixed newline.
 */
package com.melreria.epsonprinter.impl.service.print.task.seiko_element

import com.melreria.epsonprinter.lib_wrapper.seiko.WrapperPrinterManager
import com.brilavik.sdk.thermalprinter.printerenum.CharacterBold
import com.brilavik.sdk.thermalprinter.printerenum.CharacterFont
import com.brilavik.sdk.thermalprinter.printerenum.CharacterReverse
import com.brilavik.sdk.thermalprinter.printerenum.CharacterScale
import com.brilavik.sdk.thermalprinter.printerenum.CharacterUnderline
import com.brilavik.sdk.thermalprinter.printerenum.OutputPendingData
import com.brilavik.sdk.thermalprinter.printerenum.PrintAlignment

internal open class SeikoPrintText(
    private val text: String,
    private val alignmentType: PrintAlignment,
) : SeikoReceiptTask() {

    private val outputPendingData = OutputPendingData.PENDING_DATA_OUTPUT_FIRST

    override fun run(printer: WrapperPrinterManager) =
        //print text message
        printer.sendTextEx(
            printableText(),
            CharacterBold.BOLD_CANCEL,
            CharacterUnderline.UNDERLINE_CANCEL,
            CharacterReverse.REVERSE_CANCEL,
            CharacterFont.FONT_A,
            CharacterScale.VARTICAL_1_HORIZONTAL_1,
            alignmentType,
            outputPendingData
        )

    private fun printableText(): String {
        // A lone newline is kept so that a newline-only task still feeds a line. Any other text
        // loses its trailing newlines: "Total\n\n" becomes "Total", and "\n\n" becomes empty.
        if (text == "\n") {
            return text
        }

        return text.trimEnd('\n')
    }
}
