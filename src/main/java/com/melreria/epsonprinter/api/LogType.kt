/*
 * Tags for Logger.log, each holding a fixed text label to write in place of the enum name.
 */
package com.melreria.epsonprinter.api

enum class LogType(val text: String) {
    COMMAND_INPUT("TseCommandInput"),
    COMMAND_OUTPUT("TseCommandOutput"),
    PRINTER_COMMAND_STATE("PrinterCommand"),
    DISPLAY_COMMAND_STATE("DisplayCommand"),
    FISCAL_COMMAND_STATE("FiscalCommand"),
    FIRMWARE("FIRMWARE")
}
