/*
 * Base for all commands. Subclasses build their message in toApdu, and equality and hashing
 * compare freshly built messages, so two command objects of different classes with identical bytes
 * count as equal.
 */
package de.rennetro.zvtintegration.communication.commands

import de.rennetro.zvtintegration.communication.zvt.Apdu
import java.io.Serializable

/**
 * Base class representing a command.
 */
abstract class Command : Serializable {

    protected val type: String = this.javaClass.simpleName

    internal abstract fun toApdu(): Apdu

    override fun equals(other: Any?): Boolean {
        if (other is Command) {
            return toApdu() == other.toApdu()
        }
        return false
    }

    override fun hashCode(): Int = toApdu().hashCode()
}
