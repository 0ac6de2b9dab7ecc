/*
 * Two no-argument callbacks for reporting an operation's success or error.
 */
package com.melreria.melreria.util

interface SimpleSuccessErrorListener{
    fun success()
    fun error()
}
