/*
 * Builds the DeauthenticateHost request for the Administrator user and expects no output data
 * beyond Unit.
 */
package com.melreria.epsonprinter.tse.command.authentication

import com.melreria.epsonprinter.tse.command.TseOperation

import kotlin.reflect.KClass

class DeauthenticateHost :     TseOperation<Unit>("DeauthenticateHost") {
    init {
        input["userId"] = "Administrator"
    }

    override fun getResponseType(): KClass<*> = Unit::class
}
