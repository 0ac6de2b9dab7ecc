/*
 * Names three setup states, from TSE setup required to setup complete.
 */
package com.melreria.epsonprinter.tse.api.output_data

/**
 * possible Setup status
 */
enum class SetupStatus {
    TSE_SETUP_REQUIRED,
    TIME_SET_REQUIRED,
    SETUP_COMPLETE
}
