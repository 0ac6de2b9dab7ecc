/*
 * Converts byte arrays to and from Base64 text using the iharder Base64 codec with no option
 * flags.
 */
package com.melreria.epsonprinter.tse.extension

import java.io.IOException
import net.iharder.Base64

@Throws(IOException::class)
fun ByteArray.toBase64(): String = Base64.encodeBytesToBytes(this, 0, size, 0)!!.toString(Charsets.UTF_8)
@Throws(IOException::class)
fun ByteArray.fromBase64(): ByteArray = Base64.decode(this, 0, size, 0)
