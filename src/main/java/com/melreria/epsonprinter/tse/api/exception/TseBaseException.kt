package com.melreria.epsonprinter.tse.api.exception

/**
 * Default exception which should be handled by this SDK.
 * @see PrinterNotConnectedException
 * @see TseException
 */
open class TseBaseException(message: String? = "Tse Exception") : Exception(message)
