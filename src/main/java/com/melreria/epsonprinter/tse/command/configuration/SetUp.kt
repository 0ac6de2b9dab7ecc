/*
 * Builds the SetUp TSE command from a PUK and two PINs, checking each one before storing them,
 * with a 120000 ms timeout.
 */
package com.melreria.epsonprinter.tse.command.configuration

import com.melreria.epsonprinter.tse.command.TseOperation
import com.melreria.epsonprinter.tse.util.checkPin
import com.melreria.epsonprinter.tse.util.checkPuk
import java.util.concurrent.TimeUnit
import kotlin.reflect.KClass

internal class SetUp(puk: String, adminPin: String, timeAdminPin: String) : TseOperation<Unit>("SetUp") {

  init {
    // The PINs are checked first and then the PUK, while the puts below store the PUK first.
    checkPin(adminPin, "Admin PIN")
    checkPin(timeAdminPin, "TimeAdmin PIN")
    checkPuk(puk, "PUK")
    input.put("puk", puk)
    input.put("adminPin", adminPin)
    input.put("timeAdminPin", timeAdminPin)
  }

  override fun commandTimeoutInMs(): Int = TimeUnit.SECONDS.toMillis(120L).toInt()

  override fun getResponseType(): KClass<*> = Unit::class
}
