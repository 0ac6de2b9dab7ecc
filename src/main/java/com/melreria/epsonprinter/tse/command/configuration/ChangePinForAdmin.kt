/*
 * Builds the ChangePinForAdmin TSE command from the old and new PIN, running checkPin on both
 * before storing them under oldPin and newPin.
 */
package com.melreria.epsonprinter.tse.command.configuration

import com.melreria.epsonprinter.tse.api.output_data.ChangePinForAdminResponse
import com.melreria.epsonprinter.tse.command.TseOperation
import com.melreria.epsonprinter.tse.util.checkPin
import kotlin.reflect.KClass

internal class ChangePinForAdmin(pin: String, newPin: String) : TseOperation<ChangePinForAdminResponse>("ChangePinForAdmin") {
  init {
    checkPin(pin, "oldPin")
    checkPin(newPin, "newPin")
    input.put("oldPin", pin)
    input.put("newPin", newPin)
  }

  /**
   * Returns ChangePinForAdminResponse as the response type for this command.
   */
  override fun getResponseType(): KClass<*> = ChangePinForAdminResponse::class
}
