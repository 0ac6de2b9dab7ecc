package com.melreria.epsonprinter.tse.api.listener

/**
 * Listener that contains on success and an error function
 */
interface SuccessListener : Listener {

    /**
     * Called when the command is completed successfully
     */
    fun success()

}
