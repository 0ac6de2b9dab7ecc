/*
 * Describes a failed payment terminal socket task. It pairs the configured target (ipAddress and
 * port) with what the live Socket reported, plus the CommandMeta and an identifier. Both
 * constructors fill the same fields, and only the first chains a cause.
 */
package de.rennetro.zvtintegration.exceptions.communication

import de.rennetro.zvtintegration.communication.CommandMeta

import java.net.Socket
import java.net.SocketAddress

internal class RxPaymentTerminalTaskException : Exception {
	val ipAddress: String
	val port: Int
	val socketAddress: SocketAddress?
	val socketPort: Int?
	val commandMeta: CommandMeta
	var uniqueId: String

	constructor(
		message: String, cause: Throwable, ipAddress: String, port: Int, socket: Socket,
		commandMeta: CommandMeta, uuid: String
	) : super(message, cause) {
		this.ipAddress = ipAddress
		this.port = port
		// Read when the exception is built, so these values show the socket's state at failure;
		// Socket.port is 0 if it never connected.
		this.socketAddress = socket.remoteSocketAddress
		this.socketPort = socket.port
		this.commandMeta = commandMeta
		this.uniqueId = uuid
	}
	constructor(
		message: String, ipAddress: String, port: Int, socket: Socket,
		commandMeta: CommandMeta, uuid: String
	) : super(message) {
		this.ipAddress = ipAddress
		this.port = port
		this.socketAddress = socket.remoteSocketAddress
		this.socketPort = socket.port
		this.commandMeta = commandMeta
		this.uniqueId = uuid
	}
}
