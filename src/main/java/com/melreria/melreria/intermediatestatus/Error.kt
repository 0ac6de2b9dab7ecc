package com.melreria.melreria.intermediatestatus

/**
 * Failure carrying the text shown to the cashier; the operation is over.
 */
data class Error(val message: String) : PTIntermediateStatus()
