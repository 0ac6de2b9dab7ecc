/*
 * Lists transaction states. Parsing matches names exactly, so "finished" or null yields ACTIVE.
 */
package com.melreria.melreria.tse.model.data.velnoren

enum class VelnorenTransactionStatus {
    ACTIVE, CANCELLED, FINISHED;
    companion object {
        fun fromString(value: String?): VelnorenTransactionStatus = values().firstOrNull {
            it.name == value
        } ?: ACTIVE
    }
}
