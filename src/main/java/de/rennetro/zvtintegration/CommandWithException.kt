package de.rennetro.zvtintegration

import de.rennetro.zvtintegration.communication.commands.Command

/**
 * Used to transmit both the error and its related command.
 */
data class CommandWithException(val command: Command, val exception: Throwable)
