/*
 * Response that pairs an integer status code with TransactionalData; it compares by both.
 */
package de.rennetro.zvtintegration.communication

import de.rennetro.zvtintegration.communication.zvt.TransactionalData

data class StatusInformation(val statusCode: Int, val transactionData: TransactionalData): Response()
