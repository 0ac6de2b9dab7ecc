package de.rennetro.zvtintegration.communication.commands.request

import de.rennetro.zvtintegration.communication.zvt.Apdu
import java.io.Serializable

abstract class Command : Serializable {

    protected val type: String = this::class.java.simpleName

    /**
     * This method constructs the Apdu from the specific command
     * @return ApDU
     */
    abstract fun toApdu(): Apdu


    /**
     * Check for equality between two commands
     * @param other Any object
     * @return true or false
     */
    override fun equals(other: Any?): Boolean = if (other is Command) this.toApdu() == other.toApdu() else false

    override fun hashCode(): Int = toApdu().hashCode()

}
