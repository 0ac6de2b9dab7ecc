/*
 * Builds the ChangePuk TSE command, checking the old and new PUK before storing them together with
 * a fixed user.
 */
package com.melreria.epsonprinter.tse.command.configuration

import com.melreria.epsonprinter.tse.api.output_data.ChangePukResponse
import com.melreria.epsonprinter.tse.command.TseOperation
import com.melreria.epsonprinter.tse.util.checkPuk
import kotlin.reflect.KClass

internal class ChangePuk(puk: String, newPuk: String) : TseOperation<ChangePukResponse>("ChangePuk") {
  init {
    checkPuk(puk, "oldPuk")
    checkPuk(newPuk, "newPuk")
    // userId is always the literal Administrator, so callers cannot choose another user here.
    input.put("userId", "Administrator")
    input.put("oldPuk", puk)
    input.put("newPuk", newPuk)
  }

  override fun getResponseType(): KClass<*> = ChangePukResponse::class
}
