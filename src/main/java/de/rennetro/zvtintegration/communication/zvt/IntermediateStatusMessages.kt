/*
 * Turns intermediate status bytes into user-facing text from Android string resources. The table
 * is built once when the object is created, resolving every string through the supplied Resources,
 * and intermediateMessage then does a plain lookup with a fallback.
 */
package de.rennetro.zvtintegration.communication.zvt

import android.content.res.Resources

import de.rennetro.zvtintegration.R

class IntermediateStatusMessages(
	val resources: Resources,
) {
	/**
	 * Keyed by status byte. Several codes share one text: 0x01 and 0x02 both give WatchPinPad, and
	 * 0x0E and 0x17 both give PleaseWait. Codes with no entry, such as 0x06, reach the fallback
	 * below.
	 */
	private val messagesToCodes: Map<Byte, String> = mapOf(
		0x00.toByte() to resources.getString(R.string.WaitingForAmountConfirmation),
		0x01.toByte() to resources.getString(R.string.WatchPinPad),
		0x02.toByte() to resources.getString(R.string.WatchPinPad),
		0x03.toByte() to resources.getString(R.string.NotAccepted),
		0x04.toByte() to resources.getString(R.string.WaitingForResponseFep),
		0x05.toByte() to resources.getString(R.string.AutoReversal),
		0x07.toByte() to resources.getString(R.string.CardNotAdmitted),
		0x08.toByte() to resources.getString(R.string.CardUnkown),
		0x09.toByte() to resources.getString(R.string.CardExpired),
		0x0A.toByte() to resources.getString(R.string.InsertCard),
		0x0B.toByte() to resources.getString(R.string.RemoveCard),
		0x0C.toByte() to resources.getString(R.string.CardNotReadable),
		0x0D.toByte() to resources.getString(R.string.ProcessingError),
		0x0E.toByte() to resources.getString(R.string.PleaseWait),
		0x10.toByte() to resources.getString(R.string.CardInvalid),
		0x13.toByte() to resources.getString(R.string.PaymentNotPossible),
		0x14.toByte() to resources.getString(R.string.FundsNotSufficient),
		0x15.toByte() to resources.getString(R.string.IncorrectPin),
		0x17.toByte() to resources.getString(R.string.PleaseWait),
		0x18.toByte() to resources.getString(R.string.PinLimitTryExceeded),
		0x28.toByte() to resources.getString(R.string.Successful),
		0xA0.toByte() to resources.getString(R.string.RefundSuccessful),
		0xA2.toByte() to resources.getString(R.string.VoidSuccessful),
		0xD2.toByte() to resources.getString(R.string.ConnectingToDialUp),
	)

	/**
	 * A byte without an entry, for example 0x11, yields the PleaseWait text instead of null, so
	 * callers always get a displayable string.
	 */
	fun intermediateMessage(intermediateStatus: Byte): String =
		messagesToCodes[intermediateStatus] ?: resources.getString(R.string.PleaseWait)
}
