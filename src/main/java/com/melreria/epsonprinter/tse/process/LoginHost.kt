/*
 * Authenticates the host with only a secret: it fetches a challenge for the fixed "Administrator"
 * client id and answers it with AuthenticateHost. Control runs getChallenge → meetChallenge →
 * listener, and a single self-test detour restarts at getChallenge. Unlike Login, there is no time
 * update and no printer set-up step. If the self-test answers CLIENT_NOT_REGISTERED, it is
 * reported as TSE_SETUP_FOR_PRINTER_REQUIRED.
 */
package com.melreria.epsonprinter.tse.process

import com.melreria.epsonprinter.tse.ResponseCode
import com.melreria.epsonprinter.tse.api.TseCommandRequest
import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.epsonprinter.tse.api.listener.TseCommandListener
import com.melreria.epsonprinter.tse.api.output_data.GetChallengeResponse
import com.melreria.epsonprinter.tse.api.response.TseResponse
import com.melreria.epsonprinter.tse.command.authentication.AuthenticateHost
import com.melreria.epsonprinter.tse.command.authentication.GetChallenge
import com.melreria.epsonprinter.tse.command.configuration.RunTseSelfTest
import com.melreria.epsonprinter.tse.command_runner.FiscalCommandRunner
import com.melreria.epsonprinter.tse.util.checkSecret
import com.melreria.epsonprinter.tse.util.Recovery

open class LoginHost(
    private val secret: String,
    private val listener: TseCommandListener<Unit>
) : Process {
    /**
     * It is cleared on the first self-test request and never set back, so the detour can happen at
     * most once for each instance.
     */
    var recoverFromSelfTestFailure = true

    init {
        checkSecret(secret, "Secret")
    }

    override fun start(commandRunner: FiscalCommandRunner) {
        getChallenge(commandRunner)
    }

    fun getChallenge(commandRunner: FiscalCommandRunner) {
        // The challenge is always requested for "Administrator", whatever the caller is.
        Recovery.Builder<GetChallengeResponse>()
            .commandRunner(commandRunner)
            .command(GetChallenge("Administrator"))
            .recoverSelfTest()
            .listener(object : TseCommandListener<GetChallengeResponse> {
                override fun commandFinished(response: TseResponse<GetChallengeResponse>) {
                    val challenge = response.data?.challenge

                    // A success status without a challenge is reported through commandException,
                    // wrapped in a TseException, just like any other failure status.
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
            .run()
    }

    fun meetChallenge(challenge: String, commandRunner: FiscalCommandRunner) {
        val request = TseCommandRequest(
            AuthenticateHost(challenge, secret),
            object : TseCommandListener<Unit> {
                override fun commandFinished(response: TseResponse<Unit>) {
                    // Both success and failures that cannot be recovered are delivered unchanged
                    // through commandFinished, so the listener must check the status itself.
                    if (response.status() == ResponseCode.SUCCESS) {
                        listener.commandFinished(response)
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

    fun selfTest(commandRunner: FiscalCommandRunner) {
        val request = TseCommandRequest(
            RunTseSelfTest(),
            object : TseCommandListener<Unit> {
                override fun commandFinished(response: TseResponse<Unit>) {
                    when (response.status()) {
                        ResponseCode.SUCCESS -> {
                            getChallenge(commandRunner)
                        }
                        // No set-up recovery exists here, so an unregistered client is reported as
                        // needing printer set-up.
                        ResponseCode.CLIENT_NOT_REGISTERED -> {
                            listener.commandFinished(
                                TseResponse(response.function, ResponseCode.TSE_SETUP_FOR_PRINTER_REQUIRED.code, null, response.error)
                            )
                        }
                        else -> {
                            // Other failures keep their status code but are rebuilt with null
                            // data.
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
}
