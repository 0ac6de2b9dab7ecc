/*
 * Clears the customer display by running the base display task with an empty message, so only the
 * clear-window command is sent.
 */
package com.melreria.epsonprinter.impl.service.display.task

import com.melreria.epsonprinter.api.Logger
import com.melreria.epsonprinter.api.service.DisplayListener
import com.melreria.epsonprinter.impl.connection_manager.EpsonConnectionManager

internal class EpsonClearDisplayTask(
    connectionManager: EpsonConnectionManager,
    listener: DisplayListener?,
    logger: Logger
) : EpsonDisplayTask(connectionManager, "", listener, logger)
