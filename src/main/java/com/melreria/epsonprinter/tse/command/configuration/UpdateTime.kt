package com.melreria.epsonprinter.tse.command.configuration

import com.melreria.epsonprinter.tse.command.TseOperation
import com.melreria.epsonprinter.tse.extension.toEpsonString
import com.melreria.epsonprinter.tse.util.Limits
import com.melreria.epsonprinter.tse.util.check
import com.melreria.epsonprinter.tse.util.checkClientId
import kotlin.reflect.KClass
import org.threeten.bp.Instant

/**
 * Function to update the TSE internal clock according to the given user ID.
 * \param userId the user that updates the time.
 * \param newTime to set.
 */
internal class UpdateTime(userId: String, newTime: Instant) : TseOperation<Unit>("UpdateTime") {
  /**
   * Never reassigned, so every request sends useTimeSync as false alongside the explicit time.
   */
  private var useTimeSync = false

  init {
    checkClientId(userId, "userId")
    // newTime is checked against Limits.MIN_DATE before it is formatted with toEpsonString under
    // newDateTime.
    check(newTime, Limits.MIN_DATE, "newTime")
    input.put("userId", userId)
    input.put("newDateTime", newTime.toEpsonString())
    input.put("useTimeSync", useTimeSync)
  }

  override fun getResponseType(): KClass<*> = Unit::class
}
