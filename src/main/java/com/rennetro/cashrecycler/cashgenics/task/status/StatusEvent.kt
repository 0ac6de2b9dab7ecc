/*
 * Holds one event from a status reply. The JSON key "event" fills type, and every other key
 * matches its property name.
 */
package com.rennetro.cashrecycler.cashgenics.task.status

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class StatusEvent (
        val errorCondition: ErrorCondition,
        @SerializedName("event")
        val type: StatusEventType,
        val lowFloatLevelWarning: Boolean,
        val timestamp: String,
        val transaction: StatusTransaction,
        val value: Int
)
