/*
 * Health check result paired with the number of erase cycles still remaining.
 */
package com.melreria.epsonprinter.tse.response

class EraseStatus(rawHealthStatus: String, val remainingEraseCounts: Int) :
    HealthCheck(rawHealthStatus)
