package com.melreria.epsonprinter.tse.command.configuration

import com.melreria.epsonprinter.tse.api.output_data.UnblockResponse
import com.melreria.epsonprinter.tse.command.TseOperation
import com.melreria.epsonprinter.tse.util.checkPin
import com.melreria.epsonprinter.tse.util.checkPuk
import kotlin.reflect.KClass

/**
 * Unblocks the administrator and sets a new PIN for this user
 * @param newPin the new PIN to (re)set.
 */
internal class UnblockAdmin(newPin: String, puk: String) : TseOperation<UnblockResponse>("UnblockUserForAdmin") {

  init {
    checkPuk(puk, "oldPuk")
    checkPin(newPin, "newPin")
    // The user to unblock is fixed to Administrator. The PUK authorises the reset, and newPin
    // replaces the blocked PIN.
    input.put("userId", "Administrator")
    input.put("puk", puk)
    input.put("newPin", newPin)
  }

  override fun getResponseType(): KClass<*> = UnblockResponse::class
}
