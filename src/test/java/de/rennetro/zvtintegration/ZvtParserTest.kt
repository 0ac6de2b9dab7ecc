/*
 * Checks Zvt's byte-level pieces: Bcd packing and unpacking, Apdu framing with short and long
 * length fields, and how ApduParser turns APDUs into Response types. The parser is built from the
 * Robolectric application's resources, and the tests compare its output with English texts.
 */
package de.rennetro.zvtintegration

import android.app.Application
import de.rennetro.zvtintegration.communication.responses.ErrorResponse
import de.rennetro.zvtintegration.communication.responses.IntermediateStatus
import de.rennetro.zvtintegration.communication.responses.StatusInformation
import de.rennetro.zvtintegration.communication.responses.Unknown
import de.rennetro.zvtintegration.communication.zvt.Apdu
import de.rennetro.zvtintegration.communication.zvt.ApduInputStream
import de.rennetro.zvtintegration.communication.zvt.ApduParser
import de.rennetro.zvtintegration.exceptions.ApduParsingException
import de.rennetro.zvtintegration.util.Bcd
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.ByteArrayInputStream
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ZvtParserTest {

    /**
     * Converts each int to a byte, so values above 0x7F such as 0xEE wrap to negative bytes.
     */
    private fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }

    /**
     * A getter, so each use builds a new parser.
     */
    private val parser get() = ApduParser(RuntimeEnvironment.getApplication().resources)

    @Test
    fun bcd() {
        // Two decimal digits go in each byte, left-padded with zero bytes up to the requested
        // length of 6.
        assertArrayEquals(bytes(0x00, 0x00, 0x00, 0x00, 0x12, 0x34), Bcd.decimalToBcd(1234, 6))
        assertEquals(1234L, Bcd.bcdToDecimal(bytes(0x00, 0x12, 0x34)))
        // Each E nibble reads as '*' (six here) and the trailing FF is dropped: 6725 + ****** +
        // 1234.
        assertEquals("6725******1234", Bcd.bcdToString(bytes(0x67, 0x25, 0xEE, 0xEE, 0xEE, 0x12, 0x34, 0xFF)))
        // 12345 has five digits, but two bytes hold only four.
        assertThrows(Exception::class.java) { Bcd.decimalToBcd(12345, 2) }
        // The nibble A is not a decimal digit.
        assertThrows(Exception::class.java) { Bcd.bcdToDecimal(bytes(0x1A)) }
    }

    @Test
    fun longLength() {
        val data = ByteArray(300) { it.toByte() }
        // The data is 300 bytes, so the length is written as FF followed by two bytes, low byte
        // first: 300 = 0x012C gives 2C 01.
        val wire = Apdu(bytes(0x06, 0xD3), data.size, data).bytes()
        assertArrayEquals(bytes(0x06, 0xD3, 0xFF, 0x2C, 0x01), wire.copyOf(5))
        // A second APDU is appended to show that the reader stops exactly after the 300 data
        // bytes.
        val read = ApduInputStream(ByteArrayInputStream(wire + bytes(0x80, 0x00, 0x00))).use {
            listOf(it.readApdu(), it.readApdu())
        }
        assertArrayEquals(data, read[0].data)
        // Equality with a two-argument Apdu shows that a zero-length APDU has empty data.
        assertEquals(Apdu(bytes(0x80, 0x00)), read[1])
    }

    @Test
    fun statusInformationBmps() {
        val apdu = Apdu(bytes(0x04, 0x0F), 0, bytes(
            0x27, 0x00,
            0x04, 0x00, 0x00, 0x00, 0x00, 0x12, 0x34,
            0x0B, 0x00, 0x00, 0x42,
            0x06, 0x03, 0x01, 0x02, 0x03,
            0x87, 0x00, 0x17,
            0x22, 0xF0, 0xF4, 0x67, 0xEE, 0x56, 0x78,
            0x8B, 0xF0, 0xF4, 'V'.code, 'I'.code, 'S'.code, 'A'.code,
            0x8A, 0x0A,
            0x3B, 0xA1, 0, 0, 0, 0, 0, 0, 1,
            0x9A, 0xF0, 0xF0, 0xF0))
        val status = parser.apduToResponse(apdu) as StatusInformation
        val data = status.transactionData
        assertEquals(0, status.statusCode)
        // The BCD amount 00 00 00 00 12 34 reads as 1234 cents, that is 12.34.
        assertEquals(BigDecimal("12.34"), data.amount)
        assertEquals(42, data.trace)
        assertEquals(17, data.receiptNumber)
        assertEquals("5678", data.cardLastFourDigits)
        assertEquals("VISA", data.cardName)
        assertEquals(10, data.cardTypeRaw)
        // The AID bytes come back as hex digits, A1 … 01 giving "A100000000000001".
        assertEquals("A100000000000001", data.aid)
    }

    @Test
    fun unknownBmpFailsTheParse() {
        val apdu = Apdu(bytes(0x04, 0x0F), 0, bytes(0x27, 0x00, 0x4D, 0x01))
        // One unrecognised field makes the whole parse throw instead of being skipped.
        assertThrows(ApduParsingException::class.java) { parser.apduToResponse(apdu) }
    }

    @Test
    fun otherApdus() {
        // For an APDU 04 FF, its single data byte selects the text shown.
        assertEquals(IntermediateStatus("Please insert card"), parser.apduToResponse(Apdu(bytes(0x04, 0xFF), 1, bytes(0x0A))))
        assertEquals(IntermediateStatus("Please wait…"), parser.apduToResponse(Apdu(bytes(0x04, 0xFF), 1, bytes(0x06))))
        val error = parser.apduToResponse(Apdu(bytes(0x84, 0x83)))
        assertTrue(error is ErrorResponse && parser.isError(Apdu(bytes(0x84, 0x83))))
        // For an APDU 84 xx, the second byte appears in the message as the error code.
        assertEquals("The payment terminal rejected the command (error code 83).", (error as ErrorResponse).message)
        // An APDU with no mapping becomes Unknown rather than an error.
        assertTrue(parser.apduToResponse(Apdu(bytes(0x06, 0xE0))) is Unknown)
    }
}
