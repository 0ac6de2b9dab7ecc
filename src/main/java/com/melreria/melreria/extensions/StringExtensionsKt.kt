/*
 * Builds a random string of the requested length from ASCII letters and digits, one independent
 * draw per character; a zero or negative length gives an empty string, since the range 1..length
 * is then empty.
 */
package com.melreria.melreria.extensions

import kotlin.random.Random

fun String.Companion.random(length: Int): String {
    val allowedChars = ('a'..'z') + ('A'..'Z') + ('0'..'9')

    return (1..length)
            .map { Random.nextInt(0, allowedChars.size) }
            .map { allowedChars[it] }
            .joinToString("")
}
