/*
 * Defines the SetUpForPrinter command, which sends no input, allows 120 seconds and expects no
 * response data.
 */
package com.melreria.epsonprinter.tse.command.configuration

import com.melreria.epsonprinter.tse.command.TseOperation
import java.util.concurrent.TimeUnit
import kotlin.reflect.KClass

internal class SetUpForPrinter : TseOperation<Unit>("SetUpForPrinter") {

  override fun commandTimeoutInMs(): Int = TimeUnit.SECONDS.toMillis(120L).toInt()

  override fun getResponseType(): KClass<*> = Unit::class
}
