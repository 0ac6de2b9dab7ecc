package de.rennetro.zvtintegration.communication.zvt

import android.content.res.Resources

import de.rennetro.zvtintegration.R
import de.rennetro.zvtintegration.communication.parsers.TransactionalDataParser
import de.rennetro.zvtintegration.communication.responses.Abort
import de.rennetro.zvtintegration.communication.responses.Acknowledge
import de.rennetro.zvtintegration.communication.responses.Completion
import de.rennetro.zvtintegration.communication.responses.ErrorResponse
import de.rennetro.zvtintegration.communication.responses.IntermediateStatus
import de.rennetro.zvtintegration.communication.responses.PrintTextBlock
import de.rennetro.zvtintegration.communication.responses.Response
import de.rennetro.zvtintegration.communication.responses.StatusInformation
import de.rennetro.zvtintegration.communication.responses.Unknown
import de.rennetro.zvtintegration.util.toUnsignedByte

/**
 * Turns the APDUs a terminal sends into responses, by their control field:
 * 80 00 ack, 84 xx negative ack (xx = error code), 04 0F status information, 04 FF intermediate
 * status, 06 0F completion, 06 1E abort (first data byte = error code), 06 D1 / 06 D3 print line
 * and text block. Anything else is [Unknown].
 */
class ApduParser(private val resources: Resources) {

    private val intermediateStatusMessages = IntermediateStatusMessages(resources)
    private val transactionalDataParser = TransactionalDataParser()

    fun apduToResponse(apdu: Apdu): Response {
        val data = apdu.data
        return when {
            isAcknowledge(apdu) -> Acknowledge()
            isError(apdu) -> ErrorResponse(resources.getString(R.string.NegativeAcknowledge, errorCode(apdu.beginningBytes[1])))
            isControl(apdu, 0x04, 0x0F) -> {
                val transactionalData = transactionalDataParser.parseTransactionalData(apdu)
                StatusInformation(transactionalData.status.toUnsignedByte(), transactionalData)
            }
            isControl(apdu, 0x04, 0xFF) -> IntermediateStatus(
                if (data.isEmpty()) resources.getString(R.string.PleaseWait)
                else intermediateStatusMessages.intermediateMessage(data[0])
            )
            isCompletion(apdu) -> Completion()
            isAbort(apdu) -> Abort(
                if (data.isEmpty()) resources.getString(R.string.Aborted)
                else resources.getString(R.string.AbortedWithCode, errorCode(data[0]))
            )
            isControl(apdu, 0x06, 0xD1) || isControl(apdu, 0x06, 0xD3) -> PrintTextBlock()
            else -> Unknown(apdu)
        }
    }

    fun isAcknowledge(apdu: Apdu) = isControl(apdu, 0x80, 0x00)

    /**
     * A negative acknowledge: class 0x84 with the error code as instruction byte.
     */
    fun isError(apdu: Apdu) = apdu.beginningBytes.size == 2 &&
            apdu.beginningBytes[0].toUnsignedByte() == 0x84

    fun isCompletion(apdu: Apdu) = isControl(apdu, 0x06, 0x0F)

    fun isAbort(apdu: Apdu) = isControl(apdu, 0x06, 0x1E)

    /**
     * The result of a diagnosis comes as status information.
     */
    fun isDiagnosisResponse(apdu: Apdu) = isControl(apdu, 0x04, 0x0F)

    private fun isControl(apdu: Apdu, cls: Int, instr: Int) = apdu.beginningBytes.size == 2 &&
            apdu.beginningBytes[0].toUnsignedByte() == cls &&
            apdu.beginningBytes[1].toUnsignedByte() == instr

    private fun errorCode(code: Byte) = code.toUnsignedByte().toString(16).padStart(2, '0').uppercase()
}
