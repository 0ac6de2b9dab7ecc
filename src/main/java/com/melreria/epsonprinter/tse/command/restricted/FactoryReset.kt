/*
 * Builds the FactoryReset TSE command, which sends no input and expects Unit as its response.
 */
package com.melreria.epsonprinter.tse.command.restricted

import com.melreria.epsonprinter.tse.command.TseOperation
import kotlin.reflect.KClass

internal class FactoryReset: TseOperation<Unit>(commandName = "FactoryReset") {

    override fun getResponseType(): KClass<*> {
        return Unit::class
    }
}
