/*
 * Printer hardware conditions that PrinterListener.commandFinished receives as a set, so several
 * can hold at once, or none.
 */
package com.melreria.epsonprinter.api.service

enum class HardwareState {
    OFFLINE,
    NO_CONNECTION,
    COVER_OPEN,
    PAPER_NEARLY_EMPTY,
    PAPER_EMPTY,
    PAPER_FEED_CONFIG_WRONG,
    PAPER_MECHANICAL_CUTTER_ERROR,
    PRINT_HEAD_OVERHEAT,
    PRINT_MOTOR_OVERHEAT,
    BATTERY_OVERHEAT,
    WRONG_PAPER_SIZE,
    BATTERY_EMPTY,
    UNRECOVERABLE_ERROR
}
