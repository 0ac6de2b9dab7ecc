/*
 * Outcomes of a print command, delivered to PrinterListener.commandFinished together with the set
 * of current hardware states. Each value carries a readable explanation suited to messages or
 * logs.
 */
package com.melreria.epsonprinter.api.service

enum class PrinterCommandStatus(val explanation: String) {
    SUCCESS("Print succeeded."),
    /**
     * SUCCESS and PRINTING are the only entries without the ERR_ prefix; PRINTING describes a job
     * that is still in progress, not a failure.
     */
    PRINTING("Printing"),
    ERR_AUTORECOVER("Automatic recovery error occurred."),
    ERR_COVER_OPEN("Cover open error occurred."),
    ERR_CUTTER("Auto cutter error occurred."),
    ERR_MECHANICAL("Mechanical error occurred."),
    ERR_EMPTY("No paper is left in the roll paper end detector."),
    ERR_UNRECOVERABLE("Unrecoverable error occurred."),
    ERR_NOT_FOUND("Printer specified by the device ID does not exist."),
    ERR_PORT("Error was detected with the communication port."),
    ERR_TIMEOUT("Print timeout occurred."),
    ERR_TOO_MANY_REQUESTS("The number of print jobs sent to the printer has exceeded the allowable limit."),
    /**
     * Shares its name with DisplayCommandStatus.ERR_FAILURE but has a different explanation, so
     * the texts of the two enums are not interchangeable.
     */
    ERR_FAILURE("Error exists in the requested document syntax."),
    ERR_SYSTEM("Error occurred with the printing system."),
    ERR_JOB_NOT_FOUND("Specified print job ID does not exist."),
    ERR_SPOOLER("Print queue is full."),
    ERR_BATTERY_LOW("Battery has run out."),
    ERR_REQUEST_ENTITY_TOO_LARGE("The size of the print job data exceeds the capacity of the printer."),
    ERR_UNKNOWN("Unknown error")
}
