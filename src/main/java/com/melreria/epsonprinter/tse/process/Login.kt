/*
 * Logs a client in to the TSE through a chain of asynchronous commands: fetch a challenge, answer
 * it with pin and secret, then set the device time, and report the outcome to the caller's
 * listener. Each step sends one command through the FiscalCommandRunner and continues from its
 * callback, so control runs getChallenge → meetChallenge → updateTime. selfTest and
 * setUpForPrinter are detours that restart the chain at getChallenge. Two mutable flags shared by
 * the callbacks allow the self-test detour at most once per instance and the set-up detour at most
 * once per start, so a repeated condition reaches the listener instead of looping.
 */
package com.melreria.epsonprinter.tse.process

import com.melreria.epsonprinter.tse.ResponseCode
import com.melreria.epsonprinter.tse.api.TseCommandRequest
import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.epsonprinter.tse.api.listener.TseCommandListener
import com.melreria.epsonprinter.tse.api.output_data.AuthenticationResponse
import com.melreria.epsonprinter.tse.api.output_data.GetChallengeResponse
import com.melreria.epsonprinter.tse.api.response.TseResponse
import com.melreria.epsonprinter.tse.command.authentication.AuthenticateUserForAdmin
import com.melreria.epsonprinter.tse.command.authentication.AuthenticateUserForTimeAdmin
import com.melreria.epsonprinter.tse.command.authentication.GetChallenge
import com.melreria.epsonprinter.tse.command.configuration.RunTseSelfTest
import com.melreria.epsonprinter.tse.command.configuration.SetUpForPrinter
import com.melreria.epsonprinter.tse.command.configuration.UpdateTimeForFirst
import com.melreria.epsonprinter.tse.command_runner.FiscalCommandRunner
import com.melreria.epsonprinter.tse.extension.now
import com.melreria.epsonprinter.tse.util.checkClientId
import com.melreria.epsonprinter.tse.util.checkPin
import com.melreria.epsonprinter.tse.util.checkSecret
import com.melreria.epsonprinter.tse.util.Recovery

/**
 * Worked trace for an administrator: authentication answers TSE_NEEDS_SELF_TEST, so selfTest runs
 * and succeeds, then a new challenge is fetched and authentication succeeds. updateTime then
 * answers TSE_SETUP_FOR_PRINTER_REQUIRED, so setUpForPrinter runs and succeeds, and the chain
 * restarts again. When the time update finally succeeds, the listener receives the authentication
 * response, not the time response.
 */
open class Login(
    private val clientId: String,
    private val pin: String,
    private val secret: String,
    private val listener: TseCommandListener<AuthenticationResponse>
) : Process {
    // Set up for printer is only attempted when logging in as administrator
    var recoverFromSetUpPrinterFailure = false
    /**
     * Starts true and is cleared the first time authentication asks for a self-test; nothing sets
     * it back, so a second such answer on this instance goes straight to the listener.
     */
    var recoverFromSelfTestFailure = true

    /**
     * The inputs are checked at construction, before any command can be sent.
     */
    init {
        checkPin(pin, "Pin")
        checkSecret(secret, "Secret")
        checkClientId(clientId, "ClientId")
    }

    override fun start(commandRunner: FiscalCommandRunner) {
        // This is recomputed on every start, so an administrator gets one set-up attempt per start
        // and any other subclass gets none from updateTime.
        recoverFromSetUpPrinterFailure = this is LoginAsAdministrator
        getChallenge(commandRunner)
    }

    fun getChallenge(commandRunner: FiscalCommandRunner) {
        val recovery = Recovery.Builder<GetChallengeResponse>()
            .commandRunner(commandRunner)
            .command(GetChallenge(clientId))
            .recoverSelfTest()
            .recoverUpdateTime(clientId)
            .listener(object : TseCommandListener<GetChallengeResponse> {
                override fun commandFinished(response: TseResponse<GetChallengeResponse>) {
                    val challenge = response.data?.challenge

                    // A SUCCESS status without a challenge also counts as failure here, and it is
                    // delivered through commandException wrapping the response, not through
                    // commandFinished.
                    if ((response.status() == ResponseCode.SUCCESS) && (challenge != null)) {
                        meetChallenge(challenge, commandRunner)
                    } else {
                        listener.commandException(TseException(response))
                    }
                }

                override fun commandException(exception: TseException) {
                    listener.commandException(exception)
                }
            })
            .build()

        recovery.run()
    }

    fun meetChallenge(challenge: String, commandRunner: FiscalCommandRunner) {
        // Only the administrator form omits the client id from the authentication command; every
        // other instance sends clientId with it.
        val command = if (this is LoginAsAdministrator) {
            AuthenticateUserForAdmin(pin, challenge, secret)
        } else {
            AuthenticateUserForTimeAdmin(clientId, pin, challenge, secret)
        }

        val request = TseCommandRequest(
            command,
            object : TseCommandListener<AuthenticationResponse> {
                override fun commandFinished(response: TseResponse<AuthenticationResponse>) {
                    // A success does not reach the listener yet; the authentication response is
                    // carried into updateTime and delivered only after the time is set.
                    if (response.status() == ResponseCode.SUCCESS) {
                        updateTime(commandRunner, response)
                    } else if (response.status() == ResponseCode.TSE_NEEDS_SELF_TEST && recoverFromSelfTestFailure) {
                        recoverFromSelfTestFailure = false
                        selfTest(commandRunner)
                    } else {
                        listener.commandFinished(response)
                    }
                }

                override fun commandException(exception: TseException) {
                    listener.commandException(exception)
                }
            }
        )

        commandRunner.runCommand(request)
    }

    /**
     * authResponse is held only so it can be handed to the listener when the time update succeeds.
     */
    fun updateTime(commandRunner: FiscalCommandRunner, authResponse: TseResponse<AuthenticationResponse>) {
        val recovery = Recovery.Builder<Unit>()
            .commandRunner(commandRunner)
            .command(UpdateTimeForFirst(clientId, now()))
            .recoverSelfTest()
            .listener(object : TseCommandListener<Unit> {
                override fun commandFinished(response: TseResponse<Unit>) {
                    if (response.status() == ResponseCode.SUCCESS) {
                        listener.commandFinished(authResponse)
                    } else if (response.status() == ResponseCode.TSE_SETUP_FOR_PRINTER_REQUIRED && recoverFromSetUpPrinterFailure) {
                        recoverFromSetUpPrinterFailure = false
                        setUpForPrinter(commandRunner)
                    } else {
                        // The Unit-typed response cannot be passed on as an
                        // AuthenticationResponse, so a new one is built with the same function,
                        // status code and error, and with null data.
                        listener.commandFinished(
                            TseResponse(response.function, response.status().code, null, response.error)
                        )
                    }
                }

                override fun commandException(exception: TseException) {
                    listener.commandException(exception)
                }
            })
            .build()

        recovery.run()
    }

    /**
     * Reached only from meetChallenge while the self-test flag is still set; that flag is cleared
     * before this runs, so a later self-test request is not retried.
     */
    fun selfTest(commandRunner: FiscalCommandRunner) {
        val request = TseCommandRequest(
            RunTseSelfTest(),
            object : TseCommandListener<Unit> {
                override fun commandFinished(response: TseResponse<Unit>) {
                    when (response.status()) {
                        ResponseCode.SUCCESS -> {
                            // After a successful self-test the whole chain restarts with a new
                            // challenge instead of resending the old answer.
                            getChallenge(commandRunner)
                        }
                        ResponseCode.CLIENT_NOT_REGISTERED -> {
                            // An unregistered client leads to printer set-up only for an
                            // administrator who still has the set-up attempt; otherwise the caller
                            // sees TSE_SETUP_FOR_PRINTER_REQUIRED instead of
                            // CLIENT_NOT_REGISTERED.
                            if (this@Login is LoginAsAdministrator && recoverFromSetUpPrinterFailure) {
                                recoverFromSetUpPrinterFailure = false
                                setUpForPrinter(commandRunner)
                            } else {
                                listener.commandFinished(
                                    TseResponse(response.function, ResponseCode.TSE_SETUP_FOR_PRINTER_REQUIRED.code, null, response.error)
                                )
                            }
                        }
                        else -> {
                            listener.commandFinished(
                                TseResponse(response.function, response.status().code, null, response.error)
                            )
                        }
                    }
                }

                override fun commandException(exception: TseException) {
                    listener.commandException(exception)
                }
            }
        )

        commandRunner.runCommand(request)
    }

    /**
     * Every caller clears the set-up flag before calling this, so if set-up is required again
     * after the restart, the failure goes to the listener.
     */
    fun setUpForPrinter(commandRunner: FiscalCommandRunner) {
        val request = TseCommandRequest(
            SetUpForPrinter(),
            object : TseCommandListener<Unit> {
                override fun commandFinished(response: TseResponse<Unit>) {
                    if (response.status() == ResponseCode.SUCCESS) {
                        // Success restarts from getChallenge, so authentication and the time
                        // update both run again after set-up.
                        getChallenge(commandRunner)
                    } else {
                        listener.commandFinished(
                            TseResponse(response.function, response.status().code, null, response.error)
                        )
                    }
                }

                override fun commandException(exception: TseException) {
                    listener.commandException(exception)
                }
            }
        )

        commandRunner.runCommand(request)
    }
}
