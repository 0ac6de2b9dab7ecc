/*
 * Pairs a transaction number with its start Instant, in a Java-serializable form.
 */
package com.melreria.epsonprinter.impl.service.fiskal

import java.io.Serializable

import org.threeten.bp.Instant

data class StartedTransaction(val transactionNumber: Int, val startTime: Instant): Serializable
