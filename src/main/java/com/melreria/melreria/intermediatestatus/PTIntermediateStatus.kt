/*
 * Sealed root of the status values that view models emit.
 */
package com.melreria.melreria.intermediatestatus

sealed class PTIntermediateStatus {
}
