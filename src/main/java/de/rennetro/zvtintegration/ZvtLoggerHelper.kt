/*
 * Adapts a ZvtLogger for terminal traffic. Responses are logged as success or failure according to
 * CommandResponse.isErrorResponse, and errors are reported against their command. A
 * CompositeException is split so each inner exception gets its own error entry, all tagged with
 * the first non-empty unique id among its RxPaymentTerminalTaskException members. A lone error is
 * tagged with its own unique id only when it is such an exception.
 */
package de.rennetro.zvtintegration

import de.rennetro.zvtintegration.communication.commands.Command
import de.rennetro.zvtintegration.exceptions.communication.RxPaymentTerminalTaskException
import io.reactivex.exceptions.CompositeException

class ZvtLoggerHelper(val logger: ZvtLogger) {
    fun handleError(command: Command, throwable: Throwable){
            reportErrors(command, throwable)

            //And lastly, print it to the console
            println(throwable)
    }

    fun handleResponse(response: CommandResponse) {
        if(response.isErrorResponse) {
            logger.failure("ZVT Error response received", response.toString())
            return
        }
        logger.success("ZVT Success response received", response.toString())
    }

    private fun reportErrors(command: Command, error: Throwable){
        try {
            when (error){
                is CompositeException -> {
                    val uniqueId = getUniqueId(error)
                    for (singleError in error.exceptions) {
                        reportException(command, singleError, uniqueId)
                    }
                }
                else -> {
                    reportException(command, error, if (error is RxPaymentTerminalTaskException) error.uniqueId else null)
                }
            }
        } catch (e: Exception) {
            // Exceptions thrown while reporting, including from the logger, are printed and
            // swallowed, so handleError still reaches its console print.
            e.printStackTrace()
        }
    }

    private fun getUniqueId(error: CompositeException): String? {
        return error.exceptions
            .filter { it is RxPaymentTerminalTaskException && it.uniqueId.isNotEmpty() }
            .map { (it as RxPaymentTerminalTaskException).uniqueId }
            .firstOrNull()
    }

    private fun reportException(command: Command, error:Throwable,uniqueId: String?) {
        logger.error(getErrorMessage(uniqueId), CommandWithException(command, error))
    }

    private fun getErrorMessage(uniqueId: String?): String {
        // A blank or whitespace-only id gives the plain message; for example, " " yields
        // "Composite exception".
        return if (uniqueId != null && uniqueId.trim().isNotEmpty()) "Composite exception for unique id $uniqueId" else "Composite exception"
    }

}
