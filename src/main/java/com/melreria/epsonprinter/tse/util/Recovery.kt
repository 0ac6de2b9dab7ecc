/*
 * Runs a TSE command through a FiscalCommandRunner and, on chosen failure codes, runs a recovery
 * subcommand (a self test or a first time update) and then reruns the original command. The
 * Builder fills a map from command class to the response codes that may be recovered. Each
 * recovery removes its code through recover, so a code is recovered at most once per class and the
 * chain ends. Control passes through nested listeners: each one either reruns the original, starts
 * another recovery step, or forwards a response to the original listener. A PROCESSING or TIMEOUT
 * exception reruns the original command once.
 */
package com.melreria.epsonprinter.tse.util

import com.melreria.epsonprinter.api.service.CommandException
import com.melreria.epsonprinter.tse.ResponseCode
import com.melreria.epsonprinter.tse.api.TseCommandRequest
import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.epsonprinter.tse.api.listener.TseCommandListener
import com.melreria.epsonprinter.tse.api.response.TseResponse
import com.melreria.epsonprinter.tse.command.TseCommand
import com.melreria.epsonprinter.tse.command.configuration.RunTseSelfTest
import com.melreria.epsonprinter.tse.command.configuration.UpdateTimeForFirst
import com.melreria.epsonprinter.tse.command_runner.FiscalCommandRunner
import com.melreria.epsonprinter.tse.extension.now
import kotlin.reflect.KClass

/**
 * allows us to recover from certain errors and retry the original command.
 */
class Recovery<CommandResponseType> private constructor(
	private val originalCommand: TseCommand<CommandResponseType>,
	private val originalListener: TseCommandListener<CommandResponseType>?,
	private val commandRunner: FiscalCommandRunner,
	private val toRecovery: Map<KClass<*>, MutableList<ResponseCode>>,
	private val clientId: String?) {

	/**
	 * start the recovery process
	 */
	fun run() = originalCommand()

	/**
	 * Calls from selfTest and updateTime pass no argument, so the one-time exception retry is
	 * allowed again after each recovery step.
	 */
	private fun originalCommand(hasRetried: Boolean = false): Unit = commandRunner.runCommand(TseCommandRequest(originalCommand, object : TseCommandListener<CommandResponseType> {
		override fun commandFinished(response: TseResponse<CommandResponseType>) {
			// On success the response goes to the original listener unchanged, payload included.
			if (response.status() == ResponseCode.SUCCESS) {
				originalListener?.commandFinished(response)
			} else if (toRecovery.recover(originalCommand, response.status())) {
				when (response.status()) {
					ResponseCode.TSE_NEEDS_SELF_TEST -> selfTest()
					ResponseCode.NO_TIME_SET -> {
						// the time can only be updated when a client id was given to the builder,
						// otherwise we return the error
						if (clientId != null) {
							updateTime(clientId)
						} else {
							originalListener?.commandFinished(response)
						}
					}
					else -> originalListener?.commandFinished(createResponse(response))
				}
			} else {
				// createResponse keeps the function, status and error but drops the payload,
				// because the type parameter is re-typed.
				originalListener?.commandFinished(createResponse(response))
			}
		}

		override fun commandException(exception: TseException) {
			// hasRetried is true on the second attempt, so a second PROCESSING or TIMEOUT reaches
			// the listener.
			if (!hasRetried
				&& (exception.commandException == CommandException.PROCESSING
					|| exception.commandException == CommandException.TIMEOUT)) {
				originalCommand(true)
			} else {
				originalListener?.commandException(exception)
			}
		}
	}))

	/**
	 * The map entry for the original command has already lost TSE_NEEDS_SELF_TEST, so if the rerun
	 * reports it again, it goes to the listener.
	 */
	private fun selfTest() {
		val request = RunTseSelfTest()
		commandRunner.runCommand(TseCommandRequest(request, object : TseCommandListener<Unit> {
			override fun commandFinished(response: TseResponse<Unit>) {
				if (response.status() == ResponseCode.SUCCESS) {
					originalCommand()
				} else if (toRecovery.recover(request, response.status())) {
					when (response.status()) {
						// The code is replaced by TSE_SETUP_FOR_PRINTER_REQUIRED, with a null
						// payload and the original error kept.
						ResponseCode.CLIENT_NOT_REGISTERED -> {
							// an unregistered client is reported as a required tse setup
							originalListener?.commandFinished(TseResponse(response.function,
								ResponseCode.TSE_SETUP_FOR_PRINTER_REQUIRED.code, null, response.error))
						}
						else -> originalListener?.commandFinished(createResponse(response))
					}
				} else {
					originalListener?.commandFinished(createResponse(response))
				}
			}

			// Exceptions from recovery subcommands are forwarded without a retry.
			override fun commandException(exception: TseException) {
				originalListener?.commandException(exception)
			}
		}))
	}

	/**
	 * The time sent is the current time from now().
	 */
	private fun updateTime(updateTimeClientId: String) {
		// now() is read when the request is built, not when the runner sends it.
		val request = UpdateTimeForFirst(updateTimeClientId, now())
		commandRunner.runCommand(TseCommandRequest(request, object : TseCommandListener<Unit> {
			override fun commandFinished(response: TseResponse<Unit>) {
				if (response.status() == ResponseCode.SUCCESS) {
					originalCommand()
				} else if (toRecovery.recover(request, response.status())) {
					// The entry for UpdateTimeForFirst allows one self test, after which the
					// original command is rerun.
					when (response.status()) {
						// if we're updating time, we might also need a selftest
						ResponseCode.TSE_NEEDS_SELF_TEST -> selfTest()
						else -> originalListener?.commandFinished(createResponse(response))
					}
				} else {
					originalListener?.commandFinished(createResponse(response))
				}
			}

			override fun commandException(exception: TseException) {
				originalListener?.commandException(exception)
			}
		}))
	}

	/**
	 * change the response to the one we want our callback to have instead of the subcommand's
	 */
	private fun <ResponseType> createResponse(subCommandResponse: TseResponse<ResponseType>): TseResponse<CommandResponseType>
		= TseResponse(subCommandResponse.function, subCommandResponse.status().code, null, subCommandResponse.error)

	/**
	 * command, listener and commandRunner are lateinit, so build throws
	 * UninitializedPropertyAccessException if any of them is unset.
	 */
	class Builder<CommandResponseType> {
		private lateinit var command: TseCommand<CommandResponseType>
		private lateinit var commandRunner: FiscalCommandRunner
		private lateinit var listener: TseCommandListener<CommandResponseType>
		private var recoverFromSelfTest: Boolean = false
		private var updateTimeClientId: String? = null

		fun command(command: TseCommand<CommandResponseType>): Builder<CommandResponseType> {
			this.command = command
			return this
		}

		fun listener(listener: TseCommandListener<CommandResponseType>): Builder<CommandResponseType> {
			this.listener = listener
			return this
		}

		fun commandRunner(runner: FiscalCommandRunner): Builder<CommandResponseType> {
			commandRunner = runner
			return this
		}

		fun recoverSelfTest(): Builder<CommandResponseType> {
			recoverFromSelfTest = true
			return this
		}

		fun recoverUpdateTime(clientId: String): Builder<CommandResponseType> {
			this.updateTimeClientId = clientId
			return this
		}

		fun build(): Recovery<CommandResponseType> {
			// maps each command class to the response codes it may recover from (each at most once)
			val toRecover = mutableMapOf<KClass<*>, MutableList<ResponseCode>>()
			// For example, recoverSelfTest plus recoverUpdateTime yields command class →
			// [TSE_NEEDS_SELF_TEST, NO_TIME_SET], RunTseSelfTest → [CLIENT_NOT_REGISTERED] and
			// UpdateTimeForFirst → [TSE_NEEDS_SELF_TEST].
			val recovery = mutableListOf<ResponseCode>()
			if (recoverFromSelfTest) {
				recovery.add(ResponseCode.TSE_NEEDS_SELF_TEST)
				// a failing self test with CLIENT_NOT_REGISTERED is reported as a required tse setup
				toRecover[RunTseSelfTest::class] = mutableListOf(ResponseCode.CLIENT_NOT_REGISTERED)
			}
			if (updateTimeClientId != null) {
				recovery.add(ResponseCode.NO_TIME_SET)
				// updating the time may still require a self test
				toRecover[UpdateTimeForFirst::class] = mutableListOf(ResponseCode.TSE_NEEDS_SELF_TEST)
			}
			// This entry is written last. When the command is itself a RunTseSelfTest or
			// UpdateTimeForFirst, its list replaces the entry set above for that class.
			toRecover[command::class] = recovery
			return Recovery(command, listener, commandRunner, toRecover, updateTimeClientId)
		}
	}

}
