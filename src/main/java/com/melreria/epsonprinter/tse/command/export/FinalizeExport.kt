package com.melreria.epsonprinter.tse.command.export

import com.melreria.epsonprinter.tse.command.TseOperation
import kotlin.reflect.KClass

/**
 * This command provides an option to delete the log memory. If the log memory is not deleted the
 * TSE will continue using the existing memory space and save new data to it. Once the memory space
 * is full the oldest entries will be replaced by the overlay mechanism. Calling the TarExport or
 * TarExportWithoutCert command again is not possible after the TSE has received the
 * FinalizeExport command.
 */
internal class FinalizeExport
@JvmOverloads
constructor(
    deleteData: Boolean = false
): TseOperation<Unit>(commandName = "FinalizeExport") {

    init {
        // Always sent, so the TSE gets an explicit false when deletion is not requested.
        input.put("deleteData", deleteData)
    }

    override fun getResponseType(): KClass<*> {
        return Unit::class
    }
}
