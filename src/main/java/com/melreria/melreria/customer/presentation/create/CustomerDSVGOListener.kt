package com.melreria.melreria.customer.presentation.create

/**
 * Called once per button answer. Permitted is true only when the acknowledge button is tapped.
 */
interface CustomerDSVGOListener {
    /**
     * Indicates whether the given user acknowledged the usage of data the system might need to store about him
     */
    fun dsvgoAcknowleded(permitted: Boolean)
}
