/*
 * Error variant that adds a throwable and CommandMeta; metaMessage becomes Error's message.
 */
package de.rennetro.zvtintegration.communication

data class ErrorMeta(val throwable: Throwable, val metaMessage: String, val commandMeta: CommandMeta) : Error(metaMessage)
