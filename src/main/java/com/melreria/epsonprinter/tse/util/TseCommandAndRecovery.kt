package com.melreria.epsonprinter.tse.util

import com.melreria.epsonprinter.tse.ResponseCode
import com.melreria.epsonprinter.tse.command.TseCommand
import kotlin.reflect.KClass

/**
 * @return true if the error was "valid" (in this command+error context). The error is removed, so every error can
 * only be recovered (at most) once.
 */
internal fun Map<KClass<*>, MutableList<ResponseCode>>.recover(command: TseCommand<*>,
															   responseCode: ResponseCode)
	= this[command::class]?.remove(responseCode) ?: false
