package com.melreria.epsonprinter.tse.command.export

import com.melreria.epsonprinter.tse.command.TseOperation
import com.melreria.epsonprinter.tse.response.GetExportDataCommandResponse
import kotlin.reflect.KClass

/**
 * This command allows to receive the archive created after calling TarExport or
 * TarExportWithoutCert command. This command can be called several times to fetch the data if it
 * cannot be sent within one message. If the offset parameter is greater than or equal to the size
 * of the TAR file an empty array will be returned and the state variable will contain ‘FINISHED’.
 */
internal class GetExportData: TseOperation<GetExportDataCommandResponse>(
    commandName = "GetExportData"
) {

    /**
     * No input is set here. Each chunked reply, including the state that ends with FINISHED, maps
     * to GetExportDataCommandResponse.
     */
    override fun getResponseType(): KClass<*> {
        return GetExportDataCommandResponse::class
    }
}
