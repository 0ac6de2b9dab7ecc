package com.melreria.epsonprinter.tse.api.exception

import com.epson.epos2.Epos2Exception
import com.melreria.epsonprinter.api.service.CommandException
import com.melreria.epsonprinter.impl.util.toCommandError
import com.melreria.epsonprinter.tse.ResponseCode
import com.melreria.epsonprinter.tse.StatusCode
import com.melreria.epsonprinter.tse.api.response.TseErrorResponse
import com.melreria.epsonprinter.tse.api.response.TseResponse

/**
 * Default exception which to notify of an error related to the Tse and is not an SDK error.
 * This includes e.g. TSE communication errors.
 *
 * @param responseCode Response code from the tse
 * @param error Error response of the tse, if any
 * @param commandException try to classify the error
 * @param message error message which describes the error in general
 */
open class TseException internal constructor(
    val responseCode: ResponseCode?,
    val error: TseErrorResponse?,
    val commandException: CommandException,
    message: String?,
) : TseBaseException(message) {
    /**
     * Response code, error and message all come from the response, while the classification is
     * always UNKNOWN.
     */
    internal constructor(response: TseResponse<*>) : this(
        response.status(),
        response.error,
        CommandException.UNKNOWN,
        response.statusString()
    )

    /**
     * For failures without a TSE response, so both the response code and the error stay null.
     */
    internal constructor(message: String) : this(null, null, CommandException.UNKNOWN, message)

    internal companion object {
        fun parseStatusCode(statusCode: StatusCode): TseException {
            return when (statusCode) {
                // Only a timeout gets its own response code and classification; every other status
                // becomes ERR_UNKNOWN, with the status name kept in the message.
                StatusCode.ERR_TIMEOUT -> TseException(
                    ResponseCode.TIMEOUT,
                    null,
                    CommandException.TIMEOUT,
                    "StatusCode: ${statusCode.name}"
                )
                else -> TseException(
                    ResponseCode.ERR_UNKNOWN,
                    null,
                    CommandException.UNKNOWN,
                    "StatusCode: ${statusCode.name}"
                )
            }
        }

        fun parseException(exception: Throwable): TseException {
            return when (exception) {
                is Epos2Exception -> {
                    // Epson SDK errors keep their classification through toCommandError, but the
                    // response code is always ERR_UNKNOWN.
                    TseException(
                        ResponseCode.ERR_UNKNOWN,
                        null,
                        exception.toCommandError(),
                        exception.message
                    )
                }
                is TseException -> {
                    // An existing TseException is returned unchanged, so parsing it again keeps
                    // its original codes.
                    exception
                }
                else -> {
                    // Any other throwable keeps only its message, which may be null.
                    TseException(
                        ResponseCode.ERR_UNKNOWN,
                        null,
                        CommandException.UNKNOWN,
                        exception.message
                    )
                }
            }
        }
    }
}
