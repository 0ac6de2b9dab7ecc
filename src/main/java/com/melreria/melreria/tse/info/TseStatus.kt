/*
 * Tells whether the TSE is usable now or must be set up first.
 */
package com.melreria.melreria.tse.info

enum class TseStatus {
    READY_FOR_USE,
    REQUIRES_SETUP
}
