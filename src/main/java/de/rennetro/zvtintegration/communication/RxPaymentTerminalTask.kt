/*
 * Runs one command against a payment terminal over a TCP socket and streams the terminal's parsed
 * replies as an Rx Observable. On subscribe, runCommand connects and writes the command. It then
 * reads a reply, answers it with an Acknowledge and reads again, until the parser reports a
 * completion, error or abort, or a diagnosis reply to a Diagnosis command. Raw reply bytes pile up
 * in a CommandMeta along the way. A failure, or more than two minutes without a reply, closes the
 * socket, and onCommandError turns the error into one ErrorMeta response or a wrapped exception.
 */
package de.rennetro.zvtintegration.communication

import android.content.res.Resources

import de.rennetro.zvtintegration.R
import de.rennetro.zvtintegration.ZvtLogger
import de.rennetro.zvtintegration.communication.commands.Acknowledge
import de.rennetro.zvtintegration.communication.commands.Authorisation
import de.rennetro.zvtintegration.communication.commands.Command
import de.rennetro.zvtintegration.communication.commands.Diagnosis
import de.rennetro.zvtintegration.communication.commands.Refund
import de.rennetro.zvtintegration.communication.commands.Reversal
import de.rennetro.zvtintegration.communication.responses.Completion
import de.rennetro.zvtintegration.communication.responses.ErrorMeta
import de.rennetro.zvtintegration.communication.responses.Response
import de.rennetro.zvtintegration.communication.responses.StatusInformation
import de.rennetro.zvtintegration.communication.zvt.Apdu
import de.rennetro.zvtintegration.communication.zvt.ApduInputStream
import de.rennetro.zvtintegration.communication.zvt.ApduOutputStream
import de.rennetro.zvtintegration.communication.zvt.ApduParser
import de.rennetro.zvtintegration.exceptions.communication.RxPaymentTerminalTaskException
import de.rennetro.zvtintegration.util.toUnsignedByte

import io.reactivex.Observable

import java.net.ConnectException
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * runCommand closes the socket on every exit through use. A closed java.net.Socket cannot connect
 * again, so a later run on the same instance fails at connect.
 */
internal class RxPaymentTerminalTask @JvmOverloads constructor(
    private val resources: Resources,
    private val logger: ZvtLogger,
    private val ipAddress: String,
    private val portNumber: Int,
    private val socket: Socket = Socket()
) {

    // Set once the terminal reports a successful status for a payment command
    private var paymentAccepted: Boolean = false

    /**
     * Turns APDUs into Response objects and classifies them as error, completion, abort or
     * diagnosis reply.
     */
    private val parser = ApduParser(resources)


    /**
     * The Observable is cold: nothing is sent until subscription, and the blocking socket work
     * runs on the subscribing thread. It emits one Response per pass of the inner loop and then
     * completes. On failure it emits a single error Response and completes.
     */
    fun runCommand(command: Command): Observable<Response> {

        // Passed into ErrorMeta or the wrapped exception, so a failure report carries the bytes
        // exchanged up to that point.
        val commandMeta = CommandMeta(command)
        // Set when the two-minute timeout fires or the subscriber disposes, so the socket error
        // caused by closing it from outside is not rethrown.
        val abort = AtomicBoolean(false);
        return Observable
            .create<Response> { emitter ->
                emitter.setCancellable {
                    // In RxJava 2 this also runs after the emitter completes or errors, not only
                    // on dispose. Closing the socket makes a blocked readApdu fail with a
                    // SocketException.
                    abort.set(true)
                    try {
                        socket.close()
                    } catch ( e: Exception) {
                        logger.info("ZVT Socket close exception", e)
                    }
                }
                try {
                    // A connect that takes longer than 5000 ms throws SocketTimeoutException,
                    // which onCommandError maps to the timeout message.
                    socket.use { validSocket ->
                        validSocket.connect(InetSocketAddress(ipAddress, portNumber), 5000)

                        ApduOutputStream(validSocket.getOutputStream()).use { writer ->

                            // Write out the initial command
                            writer.writeApdu(command.toApdu())
                            logRequest(command)

                            // Read the terminal's responses
                            ApduInputStream(validSocket.getInputStream()).use { reader ->

                                while (true) {

                                    // The first reply is logged and recorded but emitted only if
                                    // it is an error. Otherwise apdu is replaced by the next read
                                    // before onNext.
                                    var apdu = reader.readApdu()

                                    logPreParser(apdu)
                                    logResponse(parser.apduToResponse(apdu))

                                    while (true) {  // Handle responses until a terminal event arrives

                                        // Record the raw bytes of the command response
                                        commandMeta.commandResponses.addAll(apdu.bytes().map {
                                            // Bytes are written in base 16 without zero padding,
                                            // so 5 becomes "5" and -128 as an unsigned byte
                                            // becomes "80".
                                            it.toUnsignedByte().toString(16)
                                        })

                                        if (!parser.isError(apdu)) {
                                            // Send one Ack and note the response
                                            val acknowledge = Acknowledge()
                                            // Only the latest Acknowledge is kept; each pass
                                            // overwrites it.
                                            commandMeta.acknowledge = acknowledge
                                            writer.writeApdu(acknowledge.toApdu())
                                            logRequest(acknowledge)

                                            // This reply becomes the current apdu, so the next
                                            // pass records it again in commandResponses. For
                                            // replies A, B, C with C final: commandResponses is
                                            // [A, B], acknowledgeResponses is [B, C], and B and C
                                            // are emitted.
                                            apdu = reader.readApdu()

                                            logPreParser(apdu)
                                            val response = parser.apduToResponse(apdu)
                                            logResponse(response)

                                            // Only payment commands get the order check, and it
                                            // sees only replies read after an Ack. A Completion
                                            // before any StatusInformation with code 0x00 stops
                                            // the run.
                                            if ( command is Authorisation ||
                                                command is Refund ||
                                                command is Reversal
                                            ) {
                                                if (response is StatusInformation) {
                                                    when (response.statusCode) {
                                                        0x00 -> paymentAccepted = true
                                                        else -> Unit
                                                    }
                                                } else if (response is Completion
                                                    && !paymentAccepted
                                                ) {
                                                    // Thrown inside create, this reaches
                                                    // onErrorResumeNext. It is not a network exception,
                                                    // so it ends up as the wrapped
                                                    // RxPaymentTerminalTaskException.
                                                    throw Exception("ZVT protocol not respected, aborting")
                                                }
                                            }

                                            commandMeta.acknowledgeResponses.addAll(apdu.bytes().map {
                                                it.toUnsignedByte().toString(16)
                                            })
                                        } else {
                                            // An error reply gets no Ack. isTerminalEvent counts
                                            // errors, so after this emission the loop ends.
                                            logPreParser(apdu)
                                            logResponse(parser.apduToResponse(apdu))
                                        }

                                        // Emitted before the end check, so the completion, error
                                        // or abort reply itself reaches the subscriber.
                                        emitter.onNext(parser.apduToResponse(apdu))

                                        // A Diagnosis run also ends on the parser's diagnosis
                                        // reply, even without a completion.
                                        if (isTerminalEvent(apdu) || isDiagnosisEvent(
                                                command,
                                                apdu
                                            )
                                        ) {
                                            println("ZVT Completed")
                                            break
                                        }
                                    }

                                    // Completing triggers the cancellable, which closes the socket
                                    // while the use blocks still unwind. abort is set by then, so
                                    // any close error is swallowed.
                                    emitter.onComplete()
                                    break

                                }

                            }
                        }
                    }
                } catch ( e: Exception) {
                    // After a timeout or a dispose the socket is closed on purpose, so the resulting error is ignored
                    if ( !abort.get()) {
                        // Observable.create passes a rethrown error to onError, and from there it
                        // reaches onErrorResumeNext.
                        throw e
                    }
                }
            }
            .timeout(2, TimeUnit.MINUTES)
            .onErrorResumeNext{ error: Throwable ->
                if (error is TimeoutException) {
                    // RxJava's timeout restarts after every onNext, so the two minutes limit the
                    // silence between replies, not the whole run. When it fires, the upstream is
                    // disposed first, so abort is usually already true.
                    abort.set(true)
                }
                try {
                    // Closing again covers errors raised inside the block; closing an already
                    // closed Socket has no effect.
                    socket.close()
                } catch ( e: Exception) {
                    logger.info("ZVT Socket close exception", e)
                }
                logger.info("ZVT Error", error)
                // The stream ends with this one ErrorMeta and completes normally. If
                // onCommandError throws, the subscriber gets an error instead.
                Observable.just(onCommandError(error, commandMeta))
            }
    }

    /**
     * The three log helpers pass each object's toString to logger.raw.
     */
    private fun logRequest( request: Command) {
        logger.raw("Request - $request")
    }
    private fun logResponse( response: Response) {
        logger.raw("Response - $response")
    }
    private fun logPreParser( response: Apdu) {
        logger.raw("Response Pre Parser - $response")
    }

    /**
     * Maps network failures to an ErrorMeta with a localised message. Socket timeouts and other
     * SocketExceptions are re-wrapped as TimeoutException, so callers see one timeout type.
     */
    fun onCommandError(error: Throwable, commandMeta: CommandMeta): Response {
        try {
            return when (error) {
                is UnknownHostException -> {
                    ErrorMeta(error, resources.getString(R.string.UnknownHost), commandMeta)
                }

                is ConnectException -> {
                    // ConnectException is a subclass of SocketException, so this branch has to
                    // stay above the SocketException one.
                    ErrorMeta(
                        error,
                        resources.getString(R.string.ConnectionRefused),
                        commandMeta
                    )
                }

                is SocketTimeoutException -> {
                    ErrorMeta(
                        TimeoutException(error.message),
                        resources.getString(R.string.TimeoutException),
                        commandMeta
                    )
                }

                is TimeoutException -> {
                    ErrorMeta(
                        TimeoutException(error.message),
                        resources.getString(R.string.TimeoutException),
                        commandMeta
                    )
                }

                is SocketException -> {
                    // Covers a socket closed during a read, as after dispose or timeout, and a
                    // connect on a socket already closed.
                    ErrorMeta(
                        TimeoutException(error.message),
                        resources.getString(R.string.TimeoutException),
                        commandMeta
                    )
                }

                else -> {
                    // Unmapped errors, such as the protocol-order Exception, are rethrown here and
                    // caught just below to be wrapped.
                    throw error
                }
            }
        } catch (t: Exception) {
            // The same random id appears in the message and in the exception's fields, so log
            // entries can be matched to this failure.
            val uniqueId = UUID.randomUUID().toString()
            throw RxPaymentTerminalTaskException(
                "Error in rx payment terminal task - Unique id $uniqueId",
                t,
                ipAddress,
                portNumber,
                socket,
                commandMeta,
                uniqueId
            )
        }
    }

    /**
     * True only when a Diagnosis command receives what the parser calls a diagnosis reply.
     */
    private fun isDiagnosisEvent( command: Command, apdu: Apdu): Boolean {
        return ( command is Diagnosis &&
                parser.isDiagnosisResponse(apdu) )
    }
    /**
     * Errors and aborts count as ends of the run, as completions do.
     */
    private fun isTerminalEvent( apdu: Apdu): Boolean {
        return ( parser.isCompletion(apdu) ||
                parser.isError(apdu) ||
                parser.isAbort(apdu) )
    }


}
