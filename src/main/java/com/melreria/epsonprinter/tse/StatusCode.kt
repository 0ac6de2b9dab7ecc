/*
 * Turns a numeric printer status into a StatusCode; numbers not listed, such as 4 or 7, map to
 * ERR_UNKNOWN, as does its own value -1.
 */
package com.melreria.epsonprinter.tse

enum class StatusCode(val code: Int) {
    SUCCESS(0),
    ERR_TIMEOUT(1),
    ERR_NOT_FOUND(2),
    ERR_AUTO_RECOVER(3),
    ERR_CUTTER(5),
    ERR_MECHANICAL(6),
    ERR_UNRECOVERABLE(8),
    ERR_PORT(10),
    ERR_DEVICE_BUSY(33),
    ERR_GET_JSON_SIZE(40),
   ERR_UNKNOWN(-1);

    companion object {
        private val codeMap = values().associateBy { it.code }

        fun convert(code: Int): StatusCode {
            return codeMap[code] ?: ERR_UNKNOWN
        }
    }

}
