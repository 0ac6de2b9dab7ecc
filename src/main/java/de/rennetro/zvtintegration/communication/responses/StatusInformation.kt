/*
 * A response that carries a status code together with the TransactionalData decoded for it.
 */
package de.rennetro.zvtintegration.communication.responses

data class StatusInformation(val statusCode: Int, val transactionData: TransactionalData) : Response()
