/*
 * A callback that reports whether an entered card code is valid.
 */
package com.melreria.melreria.customer.presentation.loyalty

interface LoyaltyCardListener {
    fun cardCodeChanged(valid: Boolean)
}
