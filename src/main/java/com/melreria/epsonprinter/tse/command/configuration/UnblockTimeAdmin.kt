/*
 * Builds the UnblockUserForTimeAdmin TSE command from a new PIN and the PUK, checking both before
 * storing them.
 */
package com.melreria.epsonprinter.tse.command.configuration

import com.melreria.epsonprinter.tse.api.output_data.UnblockResponse
import com.melreria.epsonprinter.tse.command.TseOperation
import com.melreria.epsonprinter.tse.util.checkPin
import com.melreria.epsonprinter.tse.util.checkPuk
import kotlin.reflect.KClass

internal class UnblockTimeAdmin(newPin: String, puk: String) : TseOperation<UnblockResponse>("UnblockUserForTimeAdmin") {

  init {
    // The PUK is checked first, under the label oldPuk.
    checkPuk(puk, "oldPuk")
    checkPin(newPin, "newPin")
    // userId is fixed to Administrator rather than taken from a parameter.
    input.put("userId", "Administrator")
    input.put("puk", puk)
    input.put("newPin", newPin)
  }

  override fun getResponseType(): KClass<*> = UnblockResponse::class
}
