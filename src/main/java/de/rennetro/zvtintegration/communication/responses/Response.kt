/*
 * Both type and toString give the simple name of the runtime subclass.
 */
package de.rennetro.zvtintegration.communication.responses

abstract class Response {

    protected val type: String = javaClass.simpleName

    override fun toString(): String {
        return javaClass.simpleName
    }
}
