/*
 * Builds the TSE command named DeregisterClient from one client ID, which is checked before it is
 * stored under clientId; no response data is expected.
 */
package com.melreria.epsonprinter.tse.command.configuration

import com.melreria.epsonprinter.tse.command.TseOperation
import com.melreria.epsonprinter.tse.util.checkClientId
import kotlin.reflect.KClass

internal class UnregisterClient(clientId: String) : TseOperation<Unit>("DeregisterClient") {
  init {
    checkClientId(clientId, "ClientId")
    input.put("clientId", clientId)
  }

  override fun getResponseType(): KClass<*> = Unit::class
}
