package com.melreria.epsonprinter.tse.command.export

import com.melreria.epsonprinter.tse.command.TseOperation
import kotlin.reflect.KClass

/**
 * This command cancels the execution of the TarExport or TarExportWithoutCert command. All
 * information generated during previous calls of the TarExport or TarExportWithoutCert command will
 * be deleted from the TSE.
 */
internal class CancelExport: TseOperation<Unit>(commandName = "CancelExport") {

    /**
     * No input is sent and no reply payload is expected, so the reply maps to Unit.
     */
    override fun getResponseType(): KClass<*> {
        return Unit::class
    }
}
