/*
 * Health check result that also carries the count of uncorrectable ECC errors.
 */
package com.melreria.epsonprinter.tse.response

class DataIntegrity(rawHealthStatus: String, val uncorrectableECCErrors: Int) :
    HealthCheck(rawHealthStatus)
