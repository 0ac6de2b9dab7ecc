/*
 * Plain exception carrying only a message; it does not extend MollieException.
 */
package com.melreria.melreria.mollie.data

class MollieTerminalBusyException(message: String) : Exception(message)
