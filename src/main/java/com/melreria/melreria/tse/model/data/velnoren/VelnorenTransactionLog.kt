/*
 * Records an operation with its timestamp and that timestamp's format.
 */
package com.melreria.melreria.tse.model.data.velnoren

class VelnorenTransactionLog(val operation: String, val timestamp: Long, val timestampFormat: String)
