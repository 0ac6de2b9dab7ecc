/*
 * Sends results of ZVT payment-terminal commands to two log sinks: the general Logger and the
 * Loggly logger. handleError passes each inner throwable of a composite failure to Loggly as its
 * own entry, with one shared unique id. handleResponse sends each response to Loggly under a
 * success or an error tag.
 */
package com.melreria.melreria.payment.card.zvt

import android.content.Context
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.Logger
import com.melreria.melreria.logging.LogglyLogger
import de.rennetro.zvtintegration.communication.commands.request.Command
import de.rennetro.zvtintegration.exceptions.communication.RxPaymentTerminalTaskException
import io.reactivex.exceptions.CompositeException
import javax.inject.Inject

class ZvtLogger @Inject constructor(private val context: Context,
                                    private val logger: Logger,
                                    private val logglyLogger: LogglyLogger) {

  fun handleError(command: Command, throwable: Throwable) {
    // reportErrors catches its own exceptions, so the println below still runs.
    reportErrors(command, throwable)

    println(throwable)
  }

  fun handleResponse(response: CommandResponse) {
    if (response.isErrorResponse) {
      logglyLogger.write(context, LogTag.ZVTErrorResponse, "ZVT Error response received", "$response")
    } else {
      logglyLogger.write(context, LogTag.ZVTSuccessResponse, "ZVT Success response received", "$response")
    }
  }

  private fun reportErrors(command: Command, ex: Throwable) {
    try {
      when (ex) {
        is CompositeException -> {
          // The id is read once, from the first inner terminal-task exception with a non-empty id,
          // so every entry from this composite carries it, even entries whose own exception has
          // none.
          val uniqueId = getUniqueId(ex)
          ex.exceptions.asSequence().forEach {
            // Inside a composite, only terminal-task exceptions reach logger.report; every other
            // inner exception goes only to Loggly.
            if (it is RxPaymentTerminalTaskException) {
              logger.report(it)
            }
            reportLogglyException(command, it, uniqueId)
          }
        }
        else -> {
          logger.report(ex)
          // An exception that is not a terminal-task exception gets a null id, which gives the
          // plain "Composite exception" message.
          reportLogglyException(command, ex, (ex as? RxPaymentTerminalTaskException)?.uniqueId)
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  private fun getUniqueId(ex: CompositeException): String? {
    return ex.exceptions.filterIsInstance<RxPaymentTerminalTaskException>()
            .filter { !it.uniqueId.isNullOrEmpty() }
            .map { it.uniqueId }
            .firstOrNull()
  }

  private fun reportLogglyException(command: Command, ex: Throwable, uniqueId: String?) {
    logglyLogger.write(context, LogTag.ZVTError, getLogglyErrorMessage(uniqueId), CommandWithException(command, ex))
  }

  private fun getLogglyErrorMessage(uniqueId: String?): String {
    return when {
      (uniqueId != null && uniqueId.trim().isNotEmpty()) -> "Composite exception for unique id $uniqueId"
      else -> "Composite exception"
    }
  }

  data class CommandWithException(val command: Command, val exception: Throwable)
}
