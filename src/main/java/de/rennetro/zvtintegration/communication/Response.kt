/*
 * Sealed root of all replies; non-data subclasses print only their simple class name.
 */
package de.rennetro.zvtintegration.communication

sealed class Response {
    protected val type: String = this::class.java.simpleName

    override fun toString(): String {
        return this::class.java.simpleName
    }
}
