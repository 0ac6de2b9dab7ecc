/*
 * Stages of a firmware update, each tied to a progress text.
 */
package com.melreria.epsonprinter.api.service.firmware

enum class UpdateTask(val code: String) {
    PREPARING("Preparation."),
    DOWNLOADING("Download Firmware."),
    INSTALLING("Sending firmware image."),
    VERIFYING("Verifying.");

    companion object {
        /**
         * Matches code ignoring case only: "verifying." gives VERIFYING, while "Verifying" without
         * the period, or any unlisted text, gives null.
         */
        fun fromString(epsonString: String): UpdateTask? {
            return values().find { it.code.equals(epsonString, ignoreCase = true) }
        }
    }
}
