package com.melreria.epsonprinter.tse.command.export

import com.melreria.epsonprinter.tse.api.output_data.GetChallengeResponse
import com.melreria.epsonprinter.tse.command.TseOperation
import kotlin.reflect.KClass

/**
 * This command outputs information about digital certificates and signed log messages from the log
 * memory. The entries output begin with the most recent entry and continue in reverse
 * chronological order. Further entries are output only if the TSE stores more than one log
 * message. Using a challenge value it is possible to add digital signatures.
 */
internal class ArchiveExport: TseOperation<Unit>(
    commandName = "ArchiveExport"
) {

    /**
     * No input is sent, and the reply is mapped to GetChallengeResponse even though the declared
     * result type is Unit.
     */
    override fun getResponseType(): KClass<*> {
        return GetChallengeResponse::class
    }
}
