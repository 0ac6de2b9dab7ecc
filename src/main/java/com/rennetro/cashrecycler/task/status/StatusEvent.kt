/*
 * One entry in a status reply's event list: event type, fault condition, low-float warning,
 * timestamp text, transaction and value.
 */
package com.rennetro.cashrecycler.task.status

class StatusEvent(
    val errorCondition: ErrorCondition,
    val event: StatusEventType,
    val lowFloatLevelWarning: Boolean,
    val timestamp: String,
    val transaction: StatusTransaction,
    val value: Int
)
