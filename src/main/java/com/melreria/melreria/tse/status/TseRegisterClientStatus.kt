/*
 * Client registration states: unknown, or no TSE installed.
 */
package com.melreria.melreria.tse.status

enum class TseRegisterClientStatus {
    UNKNOWN,
    NO_TSE_INSTALLED
}
