/*
 * Allocates a fixed three-byte command buffer and a data buffer whose size is read from a length
 * byte treated as unsigned.
 */
package de.rennetro.zvtintegration.communication.parsers

import de.rennetro.zvtintegration.util.toUnsignedByte

fun createCommandByteArray(): ByteArray = ByteArray(3)
fun createDataByteArray(length: Byte) = ByteArray(length.toUnsignedByte())
