/*
 * A single-method interface that receives a message with its LogType tag, so a Kotlin lambda can
 * implement it.
 */
package com.melreria.epsonprinter.api

fun interface Logger {
    fun log(tag: LogType, message: String)
}
