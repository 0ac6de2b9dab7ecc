package com.melreria.epsonprinter.tse.api.listener

import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.epsonprinter.tse.api.response.TseResponse

/**
 * Listener for the result of a TSE command
 */
interface TseCommandListener<T> {

    /**
     * Called when the command is completed
     * @param response the response that was caused by the command
     */
    fun commandFinished(response: TseResponse<T>)

    /**
     * Called when the command is completed with an exception
     * @param exception the exception that was caused by the command
     */
    fun commandException(exception: TseException)

}
