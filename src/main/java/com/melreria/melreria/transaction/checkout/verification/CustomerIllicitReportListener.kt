/*
 * Callbacks passed to the illicit quantity report request: one for loading, four for outcomes with
 * no report, one for the before-and-after report with its limit type, and one for failure.
 * IllicitVerificationFragment turns each callback into a state of its loading, error and report
 * groups.
 */
package com.melreria.melreria.transaction.checkout.verification

import com.melreria.melreria.customer.model.data.customer.CustomerIllicitReport

interface CustomerIllicitReportListener {
    fun retrievingReport()
    fun noConnectivity()
    fun noCustomerFound()
    fun noReportFoundForCustomer()
    fun noLimitRequired()

    fun reportReceived(reportBeforeTransaction: CustomerIllicitReport,
                       reportAfterTransaction: CustomerIllicitReport,
                       limitType: VerificationLimitType)

    fun error(error: Throwable)
}
