/*
 * Response holding the log message certificate as the text returned.
 */
package com.melreria.epsonprinter.tse.response

data class GetLogMessageCertificateCommandResponse(val logMessageCertificate: String)
