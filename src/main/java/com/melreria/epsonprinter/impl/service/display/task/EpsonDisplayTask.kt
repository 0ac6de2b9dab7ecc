/*
 * Runs one customer-display command through the connection manager's display callback: it resets
 * the command buffer, clears the current window, adds the message if there is one, and sends the
 * data. Success goes to the optional listener from inside that callback. Any exception, whether
 * thrown in the callback or by the connection manager, is logged and reported to the listener as a
 * command error.
 */
package com.melreria.epsonprinter.impl.service.display.task

import com.epson.epos2.Epos2Exception
import com.melreria.epsonprinter.api.LogType
import com.melreria.epsonprinter.api.Logger
import com.melreria.epsonprinter.api.service.CommandException
import com.melreria.epsonprinter.api.service.DisplayCommandStatus
import com.melreria.epsonprinter.api.service.DisplayListener
import com.melreria.epsonprinter.impl.connection_manager.EpsonConnectionManager
import com.melreria.epsonprinter.impl.service.CommandTask
import com.melreria.epsonprinter.impl.util.toCommandError

internal open class EpsonDisplayTask(
    private val connectionManager: EpsonConnectionManager,
    private val message: String,
    private val listener: DisplayListener?,
    private val logger: Logger
) : CommandTask {
    override fun run() {
        try {
            connectionManager.displayCommand { display ->
                display.clearCommandBuffer()

                display.addClearCurrentWindow()

                // A blank message, as the clear task passes, sends only the clear command.
                if (message.isNotBlank()) {
                    display.addText(message)
                }

                display.sendData()

                // Reached only if sendData returns without throwing.
                listener?.commandFinished(DisplayCommandStatus.SUCCESS)
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }

    private fun handleException(e: Exception) {
        logger.log(LogType.DISPLAY_COMMAND_STATE, "Exception Occurred - ${e.message}")

        // Epos2 exceptions map to a specific error and any other exception reports UNKNOWN; a null
        // exception message is passed on as an empty string.
        val error = if (e is Epos2Exception) e.toCommandError() else CommandException.UNKNOWN
        listener?.commandError(error, e.message ?: "")
    }
}
