/*
 * Health check result paired with the number of spare blocks still remaining.
 */
package com.melreria.epsonprinter.tse.response

class SpareBlockStatus(rawHealthStatus: String, val remainingSpareBlocks: Int) : HealthCheck(rawHealthStatus)
