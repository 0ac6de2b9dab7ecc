/*
 * Marks a successful response that carried no receipt QR body yet.
 */
package com.melreria.melreria.transaction.confirmation

class QrCodeNotYetAvailableException(message: String) : Exception(message)
