/*
 * Logger whose report discards every exception.
 */
package com.melreria.melreria.logging

class EmptyLogger : Logger {
    override fun report(exception: Throwable?) {
        // do nothing
    }
}
