package com.melreria.epsonprinter.tse.command.configuration

import com.melreria.epsonprinter.tse.command.TseOperation
import com.melreria.epsonprinter.tse.extension.toEpsonString
import com.melreria.epsonprinter.tse.util.Limits
import com.melreria.epsonprinter.tse.util.check
import com.melreria.epsonprinter.tse.util.checkClientId
import kotlin.reflect.KClass
import org.threeten.bp.Instant

/**
 * Sets the initial value for the time of the TSE.
 * \param userId the user that sets the time.
 * \param newTime to set.
 */
internal class UpdateTimeForFirst(userId: String, newTime: Instant) : TseOperation<Unit>("UpdateTimeForFirst") {

  /**
   * Never reassigned, so the initial time request always sends useTimeSync as false.
   */
  private var useTimeSync = false

  init {
    checkClientId(userId, "userId")
    // Same checks and payload as UpdateTime. Only the command name UpdateTimeForFirst differs.
    check(newTime, Limits.MIN_DATE, "newTime")
    input.put("userId", userId)
    input.put("newDateTime", newTime.toEpsonString())
    input.put("useTimeSync", useTimeSync)
  }

  override fun getResponseType(): KClass<*> = Unit::class
}
