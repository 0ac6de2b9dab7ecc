/*
 * Exception for a disconnected terminal; it carries only a message.
 */
package com.melreria.melreria.flatpay.model.data

class FlatpayTerminalDisconnectedException(message: String): Exception(message)
