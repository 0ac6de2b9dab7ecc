/*
 * Error kinds passed to commandError of DisplayListener and PrinterListener; it is an enum, not a
 * Throwable, so it is passed as a value.
 */
package com.melreria.epsonprinter.api.service

enum class CommandException(){
    CONNECTION,
    TIMEOUT,
    CONNECTION_ALREADY_ESTABLISHED,
    MEMORY_ALLOCATION,
    UNKNOWN,
    PROCESSING,
    IN_USE,
    NOT_FOUND,
    DEVICE_TYPE_INVALID,
    INVALID_PARAMETER
}
