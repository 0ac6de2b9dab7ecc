/*
 * Exception for a terminal reported as busy; it carries only a message.
 */
package com.melreria.melreria.flatpay.model.data

class FlatpayTerminalBusyException(message: String): Exception(message)
