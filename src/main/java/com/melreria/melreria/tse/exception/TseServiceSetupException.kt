/*
 * Open, message-only base that the shown setup exception types extend.
 */
package com.melreria.melreria.tse.exception

open class TseServiceSetupException(message: String) : Exception(message)
