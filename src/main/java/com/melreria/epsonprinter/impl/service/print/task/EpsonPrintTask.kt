/*
 * Queued command that prints a list of Epson receipt tasks in one transaction, with an optional
 * cash drawer pulse first. It estimates the printing time from element counts; that estimate is
 * both the sendData timeout and the longest wait for confirmation. When confirmation is asked for,
 * or the estimate is at least 6600 ms, a receive-event listener counts down a latch and the run
 * blocks until the printer reports or time runs out. The status the printer confirmed, or
 * ERR_TIMEOUT, goes to the listener through the result callback.
 */
package com.melreria.epsonprinter.impl.service.print.task

import com.epson.epos2.Epos2Exception
import com.melreria.epsonprinter.api.LogType
import com.melreria.epsonprinter.api.Logger
import com.melreria.epsonprinter.api.service.CommandException
import com.melreria.epsonprinter.api.service.PrinterCommandStatus
import com.melreria.epsonprinter.api.service.PrinterListener
import com.melreria.epsonprinter.impl.connection_manager.EpsonConnectionManager
import com.melreria.epsonprinter.impl.service.CommandTask
import com.melreria.epsonprinter.impl.service.print.task.epson_element.EpsonCutReceipt
import com.melreria.epsonprinter.impl.service.print.task.epson_element.EpsonPrintCode128Barcode
import com.melreria.epsonprinter.impl.service.print.task.epson_element.EpsonPrintImageFile
import com.melreria.epsonprinter.impl.service.print.task.epson_element.EpsonPrintQrCode
import com.melreria.epsonprinter.impl.service.print.task.epson_element.EpsonPrintText
import com.melreria.epsonprinter.impl.service.print.task.epson_element.EpsonReceiptTask
import com.melreria.epsonprinter.impl.util.printerCommandStatusFromInt
import com.melreria.epsonprinter.impl.util.toCommandError
import com.melreria.epsonprinter.lib_wrapper.epson.EpsonWrapperPrinter

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Millisecond budgets that timeToWaitForPrinting sums per element type.
 */
private const val TIMEOUT_IN_MS_PER_CUT = 800
private const val PRINTER_COMMAND_TIMEOUT_PER_JOB = 5000
private const val TIMEOUT_IN_MS_PER_IMAGE = 20
private const val TIMEOUT_IN_MS_PER_CODE = 20
private const val TIMEOUT_IN_MS_PER_TEXT_LINE = 5
private const val TIMEOUT_IN_MS_PER_IMAGE_MULTIPLE_CUTS = 500
/**
 * An estimate at or above this forces waiting for the printer event, e.g. 2 cuts give 1600 + 5000
 * = 6600, which already reaches it.
 */
private const val CONFIRMATION_THRESHOLD_IN_MS = 6600

internal class EpsonPrintTask(
    private val connectionManager: EpsonConnectionManager,
    internal val elements: List<EpsonReceiptTask>,
    private val openCashDrawer: Boolean,
    private val waitForConfirmation: Boolean,
    private val listener: PrinterListener?,
    private val logger: Logger
) : CommandTask {

    override fun run() {
        try {
            // One count: only the first receive event releases the wait.
            val receiveEventListenerLatch = CountDownLatch(1)
            // What the printer confirmed; stays SUCCESS when no confirmation is awaited.
            var confirmedStatus = PrinterCommandStatus.SUCCESS
            connectionManager.printerCommand(
                runCommand = { printer ->
                    val timeForPrinting = timeToWaitForPrinting(elements)
                    val isConfirmationRequired =
                        waitForConfirmation || timeForPrinting >= CONFIRMATION_THRESHOLD_IN_MS

                    if (isConfirmationRequired) {
                        // The listener removes itself before anything else, so a later event is
                        // not handled by this task.
                        printer.setReceiveEventListener { _, code, _, _ ->
                            printer.setReceiveEventListener(null)
                            // The printer's code is converted into a PrinterCommandStatus.
                            confirmedStatus = printerCommandStatusFromInt(code)
                            // CountDownLatch makes the confirmedStatus written here visible to the
                            // thread returning from await.
                            receiveEventListenerLatch.countDown()
                        }
                    }

                    printer.beginTransaction()

                    try {
                        // The pulse goes into the same transaction before the elements, so the
                        // drawer opens as part of this job.
                        if (openCashDrawer) {
                            printer.addPulse(0, 1)
                        }
                        // Each element adds its commands to the printer in list order; nothing is
                        // sent until sendData.
                        elements.forEach { it.run(printer) }

                        printer.sendData(timeForPrinting)
                    } catch (e: Exception) {
                        // On failure the listener is cleared so that no event is handled for a
                        // print that did not go through.
                        if (isConfirmationRequired) {
                            printer.setReceiveEventListener(null)
                        }
                        runCatching { printer.endTransaction() }
                        throw e
                    }
                    printer.endTransaction()

                    if (isConfirmationRequired) {
                        // Waits at most timeForPrinting ms. If no event arrives, the print is
                        // reported as timed out.
                        if (!receiveEventListenerLatch.await(timeForPrinting.toLong(), TimeUnit.MILLISECONDS)) {
                            // Only when the latch was not counted down in time; a status set by
                            // the listener before that stays as it was.
                            confirmedStatus = PrinterCommandStatus.ERR_TIMEOUT
                        }
                    }
                },
                result = { printerCommandSucceed, printerCommandState ->
                    listener?.commandFinished(
                        status = if (printerCommandSucceed) confirmedStatus else PrinterCommandStatus.ERR_UNKNOWN,
                        hardwareState = printerCommandState
                    )
                }
            )
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /*
     * Estimated printing time in ms from the number of cuts, images, codes and text lines.
     */
    private fun timeToWaitForPrinting(elements: List<ReceiptTask<EpsonWrapperPrinter>>): Int {
        // Only cuts, images, barcodes, QR codes and text lines add time; other element types add
        // nothing beyond the fixed job time.
        val cutsCount = elements.count { it is EpsonCutReceipt }
        val imagesCount = elements.count { it is EpsonPrintImageFile }
        val cutsLength = cutsCount * TIMEOUT_IN_MS_PER_CUT
        val imagesLength = imagesCount * TIMEOUT_IN_MS_PER_IMAGE
        val codesLength = elements.count { it is EpsonPrintCode128Barcode || it is EpsonPrintQrCode } * TIMEOUT_IN_MS_PER_CODE
        val textLength = elements.count { it is EpsonPrintText } * TIMEOUT_IN_MS_PER_TEXT_LINE

        // Example: 1 cut, 2 images, 1 QR code and 10 text lines give 800 + 5000 + 40 + 20 + 50 =
        // 5910 ms, below the confirmation threshold.
        val baseCountdownTime = cutsLength + PRINTER_COMMAND_TIMEOUT_PER_JOB + imagesLength + codesLength + textLength

        // With more than one cut, each image adds 500 ms more, e.g. 2 cuts, 2 images, 1 code and
        // 10 lines give 6710 + 1000 = 7710 ms.
        return if (cutsCount > 1) {
            baseCountdownTime + imagesCount * TIMEOUT_IN_MS_PER_IMAGE_MULTIPLE_CUTS
        } else {
            baseCountdownTime
        }
    }

    /**
     * The log line records whether a listener exists, because without one the error reaches nobody
     * else.
     */
    private fun handleException(e: Exception) {
        logger.log(LogType.PRINTER_COMMAND_STATE, "Printer Command exception - ${e.message} listener set? ${if (listener == null) "NO" else "YES"}")

        val exception = if (e is Epos2Exception) {
            e.toCommandError()
        } else {
            CommandException.UNKNOWN
        }

        listener?.commandError(
            error = exception,
            message = e.message ?: ""
        )
    }
}
