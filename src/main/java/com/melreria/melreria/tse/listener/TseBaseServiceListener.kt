/*
 * Failure callback shared by the TSE service listeners; the exception passed may be null.
 */
package com.melreria.melreria.tse.listener

import com.melreria.epsonprinter.tse.api.exception.TseException

interface TseBaseServiceListener {
    fun failure(exception: TseException?)
}
