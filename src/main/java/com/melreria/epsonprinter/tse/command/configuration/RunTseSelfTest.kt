/*
 * Defines the RunTSESelfTest command, which takes no input, has a longer timeout and expects no
 * response data.
 */
package com.melreria.epsonprinter.tse.command.configuration

import com.melreria.epsonprinter.tse.command.TseOperation
import java.util.concurrent.TimeUnit
import kotlin.reflect.KClass

internal class RunTseSelfTest
/**
 * Run a full Self-Test of the TSE.
 */
  : TseOperation<Unit>("RunTSESelfTest") {

  // 120 seconds becomes 120000 ms, which is well inside Int range.
  override fun commandTimeoutInMs(): Int = TimeUnit.SECONDS.toMillis(120L).toInt()

  override fun getResponseType(): KClass<*> = Unit::class
}
