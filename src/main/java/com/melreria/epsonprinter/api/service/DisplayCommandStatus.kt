/*
 * Outcomes of a display command, delivered to DisplayListener.commandFinished. Each value carries
 * a readable explanation that can be used in messages or logs.
 */
package com.melreria.epsonprinter.api.service

enum class DisplayCommandStatus(val explanation: String) {
    /**
     * The only entry without the ERR_ prefix, reporting that the command completed without error.
     */
    SUCCESS("Display completed."),
    ERR_AUTORECOVER("Automatic recovery error occurred."),
    ERR_CUTTER("Auto cutter error occurred."),
    ERR_MECHANICAL("Mechanical error occurred."),
    ERR_EMPTY("No paper is left in the roll paper end detector."),
    ERR_UNRECOVERABLE("Unrecoverable error occurred."),
    ERR_PORT("An internal communication error with the device occurred."),
    ERR_TIMEOUT("A timeout error occurred during communication with the device."),
    ERR_TOO_MANY_REQUESTS("The number of display data sent to the display has exceeded the allowable limit."),
    ERR_FAILURE("An unknown error occurred."),
    ERR_NOT_FOUND("The device was not found."),
    ERR_INVALID_WINDOW("An unregistered window was specified."),
    ERR_COVER_OPEN("Cover open error occurred."),
    ERR_BATTERY_LOW("Battery has run out."),
    /**
     * A catch-all kept separate from ERR_FAILURE, which has its own explanation.
     */
    ERR_UNKNOWN("Unknown error."),
}
