/*
 * Holds the record of one command run: the command, the latest Acknowledge sent, and the reply
 * bytes as hex strings, split into replies read before an Ack and replies read after it.
 */
package de.rennetro.zvtintegration.communication

import de.rennetro.zvtintegration.communication.commands.Acknowledge
import de.rennetro.zvtintegration.communication.commands.Command

@Suppress("MemberVisibilityCanPrivate")
public class CommandMeta(public val command: Command) {

    internal var acknowledge: Acknowledge? = null
    public val commandResponses: MutableList<String> = mutableListOf()
    public val acknowledgeResponses: MutableList<String> = mutableListOf()

}
