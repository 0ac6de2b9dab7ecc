/*
 * Builds the RegisterSecretKey TSE command, passing the key through checkSecret before storing it
 * under secretKey, with Unit as its response type.
 */
package com.melreria.epsonprinter.tse.command.configuration

import com.melreria.epsonprinter.tse.command.TseOperation
import com.melreria.epsonprinter.tse.util.checkSecret
import kotlin.reflect.KClass

/**
 * Registers the given secret key at the TSE.
 */
internal class RegisterSecretKey(secretKey: String) : TseOperation<Unit>("RegisterSecretKey") {
  init {
    checkSecret(secretKey, "secretKey")
    input.put("secretKey", secretKey)
  }

  override fun getResponseType(): KClass<*> = Unit::class
}
