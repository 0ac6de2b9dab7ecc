/*
 * Blocks the running thread for timeToWaitMs milliseconds as a CommandTask, logging before and
 * after the pause.
 */
package com.melreria.epsonprinter.impl.service

import com.melreria.epsonprinter.api.LogType
import com.melreria.epsonprinter.api.Logger

internal class HoldingTask(private val logger: Logger, private val timeToWaitMs: Long) : CommandTask {

    override fun run() {
        try {
            logger.log(LogType.PRINTER_COMMAND_STATE, "Holding - $timeToWaitMs")
            // An interrupt ends the wait early. The exception is swallowed, so the finish message
            // is skipped and the thread's interrupt status stays cleared.
            Thread.sleep(timeToWaitMs)
            logger.log(LogType.PRINTER_COMMAND_STATE, "Holding Finished")
        } catch (e: Exception) {
            //do nothing
        }
    }
}
