/*
 * Open Response variant with a message; ErrorMeta extends it.
 */
package de.rennetro.zvtintegration.communication

open class Error(val message: String) : Response()
