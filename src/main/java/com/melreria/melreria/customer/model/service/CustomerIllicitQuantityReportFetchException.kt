/*
 * Raised by QueryServer.getIllicitQuantitiesReport; its message reaches the caller's error
 * callback.
 */
package com.melreria.melreria.customer.model.service

class CustomerIllicitQuantityReportFetchException: Exception {
    constructor(message: String, cause: Throwable?): super(message, cause)
    constructor(message: String): this(message, null)
}
