/*
 * Fetches the transaction numbers the device lists as started for one client and hands them to the
 * DataListener. run opens a fiscal command session through the connection manager, builds a
 * Recovery around GetStartedTransactionList and then blocks on a one-shot latch until the command
 * listener has delivered either the number list or an error. Every callback path reports to the
 * listener once and counts the latch down, so the await inside the session lambda returns after
 * the first result.
 */
package com.melreria.epsonprinter.impl.service.fiskal.task.client

import com.melreria.epsonprinter.impl.connection_manager.EpsonConnectionManager
import com.melreria.epsonprinter.impl.service.fiskal.task.FiscalTask
import com.melreria.epsonprinter.tse.ResponseCode
import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.epsonprinter.tse.api.listener.DataListener
import com.melreria.epsonprinter.tse.api.listener.TseCommandListener
import com.melreria.epsonprinter.tse.api.response.TseResponse
import com.melreria.epsonprinter.tse.command.transactions.GetStartedTransactionList
import com.melreria.epsonprinter.tse.command_runner.EpsonFiscalCommandRunner
import com.melreria.epsonprinter.tse.response.StartedTransactionsCommandResponse
import com.melreria.epsonprinter.tse.util.Recovery

import java.util.concurrent.CountDownLatch

internal class EpsonOpenTransactionsTask(
    internal val clientId: String,
    internal val listener: DataListener<List<Int>>,
    internal val connectionManager: EpsonConnectionManager
) : FiscalTask() {

    /**
     * One-count latch shared by all callback paths; the first countDown releases the await and any
     * later countDown has no effect.
     */
    val commandExecuted = CountDownLatch(1)


    override fun run() {
        try {
            connectionManager.fiscalCommand { commandRunner ->
                getOpenTransactionsCommand(commandRunner)
            }
        } catch (e: Exception) {
            // Any exception escaping fiscalCommand, including one thrown while building or running
            // the command, reaches the listener as a parsed TseException.
            listener.error(TseException.parseException(e))
        }
    }


    private fun getOpenTransactionsCommand(commandRunner: EpsonFiscalCommandRunner) {
        Recovery.Builder<StartedTransactionsCommandResponse>()
            .commandRunner(commandRunner)
            .command(GetStartedTransactionList(clientId))
            .listener(object : TseCommandListener<StartedTransactionsCommandResponse> {
                override fun commandFinished(response: TseResponse<StartedTransactionsCommandResponse>) {
                    // A SUCCESS status with null data is reported as an error, so success is only
                    // ever called with a list.
                    if (response.status() == ResponseCode.SUCCESS && response.data != null) {
                        listener.success(response.data!!.startedTransactionNumberList)
                        commandExecuted.countDown()
                    } else {
                        listener.error(TseException(response))
                        commandExecuted.countDown()
                    }
                }

                override fun commandException(exception: TseException) {
                    listener.error(exception)
                    commandExecuted.countDown()
                }

            }).build().run()

        // Block until the listener has reported a result
        commandExecuted.await()
    }
}
