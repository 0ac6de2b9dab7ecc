package com.melreria.epsonprinter.tse.command.information

import com.melreria.epsonprinter.tse.command.TseOperation
import com.melreria.epsonprinter.tse.response.GetLogMessageCertificateCommandResponse
import kotlin.reflect.KClass

/**
 * This command can be used to retrieve the TSE’s X.509 certificate and the TSE’s DTrust.net Sign
 * certificate. It is required to use this command after the TSE has been registered to retrieve the
 * extended certificates.
 */
class GetLogMessageCertificate: TseOperation<GetLogMessageCertificateCommandResponse>(
    commandName = "GetLogMessageCertificate"
) {

    /**
     * This class is public, unlike most commands here. It sends no input, and the certificates
     * come back in this response type.
     */
    override fun getResponseType(): KClass<*> {
        return GetLogMessageCertificateCommandResponse::class
    }
}
