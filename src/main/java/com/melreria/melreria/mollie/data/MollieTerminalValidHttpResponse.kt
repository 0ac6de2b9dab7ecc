/*
 * Holder for the terminal validity check result, with two boolean flags.
 */
package com.melreria.melreria.mollie.data

class MollieTerminalValidHttpResponse(
        val success: Boolean,
        val data: Boolean)
