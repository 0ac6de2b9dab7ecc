/*
 * Sends LogOutForAdmin with an empty input map and expects no output data.
 */
package com.melreria.epsonprinter.tse.command.authentication

import com.melreria.epsonprinter.tse.command.TseOperation

import kotlin.reflect.KClass

class LogOutForAdmin : TseOperation<Unit>("LogOutForAdmin") {
    override fun getResponseType(): KClass<*> =
        Unit::class
}
