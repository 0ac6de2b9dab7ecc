/*
 * String helpers for SHA-256 hex digests, hex-to-byte decoding and Base64 conversion of the
 * string's bytes.
 */
package com.melreria.epsonprinter.tse.extension

import java.io.IOException
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import kotlin.math.ceil

fun String.sha256Hash(): String {
    return try {
        val digest: MessageDigest = MessageDigest.getInstance("SHA-256")
        val bytes = this.toByteArray(StandardCharsets.UTF_8)
        val hashBytes = digest.digest(bytes)
        val sb = StringBuffer()

        for (b in hashBytes) {
          // Masking with 0xff stops sign extension, so byte -1 becomes "ff" rather than
          // "ffffffff"; single-digit results are padded to two characters next.
          val hex: String = Integer.toHexString(0xff and b.toInt())
          if (hex.length == 1) sb.append('0')
          sb.append(hex)
        }
        sb.toString()
    } catch (ex: Exception) {
        ""
    }
}

fun String.hexStringToBytes(): ByteArray = try {
    // Odd lengths round up, so "abc" needs two bytes.
    val byteArray = ByteArray(ceil(length / 2.0f).toInt())
    for (i in indices step 2) {
        // A trailing odd character becomes a byte of its own: "abc" gives 0xab then 0x0c.
        byteArray[i / 2] = (if (i == length - 1) Character.digit(
            this[i],
            16
        )
        else (Character.digit(
            this[i],
            16
        ) shl 4) + Character.digit(
            this[i + 1],
            16
        )).toByte()
    }
    byteArray
} catch (e: Exception) {
    e.printStackTrace()
    throw e
}

/**
 * Encodes the string's bytes in the platform default charset, which on Android is UTF-8.
 */
fun String.toBase64(): String = this.toByteArray().toBase64()
@Throws(IOException::class)
fun String.fromBase64(): ByteArray = this.toByteArray().fromBase64()
