/*
 * Timeout error status; as a data class, equal messages make equal instances.
 */
package com.melreria.melreria.intermediatestatus

data class ErrorTimeout(val message: String): PTIntermediateStatus()
