package com.melreria.epsonprinter.tse.api.listener

/**
 * Listener that contains on success with result and an error function
 */
interface DataListener<T : Any> : Listener {

    /**
     * Called when the command is completed successfully
     */
    fun success(response: T)

}
