package com.melreria.epsonprinter.tse.api

import com.melreria.epsonprinter.tse.api.listener.TseCommandListener
import com.melreria.epsonprinter.tse.command.TseCommand

/**
 * Instances are created only inside this module through the internal constructor; the listener is
 * optional and may be null.
 */
class TseCommandRequest<T>
internal constructor(command: TseCommand<T>, listener: TseCommandListener<T>?) {
    /**
     * Command which will be executed on printer.
     * @see TseCommand
     */
    val command: TseCommand<T> = command

    /**
     * Listener which will receive result of {@link TseCommand}.
     * @see TseCommandListener
     */
    val listener: TseCommandListener<T>? = listener
}
