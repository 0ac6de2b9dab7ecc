package com.melreria.epsonprinter.tse.api.listener

import com.melreria.epsonprinter.tse.api.exception.TseException

/**
 * Listener that contains an error function
 */
interface Listener {

    /**
     * Called when the command is completed with an error
     * @param exception the exception that was caused
     */
    fun error(exception: TseException)

}
