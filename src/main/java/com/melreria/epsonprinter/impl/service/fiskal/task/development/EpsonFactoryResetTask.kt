/*
 * Runs the restricted FactoryReset TSE command on the fiscal command runner from the connection
 * manager and blocks until one of the command callbacks fires. The SuccessListener gets success
 * only for a SUCCESS status; any other status or exception reaches it as an error.
 */
package com.melreria.epsonprinter.impl.service.fiskal.task.development

import com.melreria.epsonprinter.impl.connection_manager.EpsonConnectionManager
import com.melreria.epsonprinter.impl.service.fiskal.task.FiscalTask
import com.melreria.epsonprinter.tse.ResponseCode
import com.melreria.epsonprinter.tse.api.TseCommandRequest
import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.epsonprinter.tse.api.listener.SuccessListener
import com.melreria.epsonprinter.tse.api.listener.TseCommandListener
import com.melreria.epsonprinter.tse.api.response.TseResponse
import com.melreria.epsonprinter.tse.command.restricted.FactoryReset
import java.util.concurrent.CountDownLatch

class EpsonFactoryResetTask(
    private val listener: SuccessListener,
    private val connectionManager: EpsonConnectionManager
) : FiscalTask() {

    override fun run() {
        try {
            // Released by either callback below, so run() only returns after the command has
            // produced a response or an exception.
            val latch = CountDownLatch(1)
            connectionManager.fiscalCommand { fiscal ->
                fiscal.runCommand(TseCommandRequest(FactoryReset(), object : TseCommandListener<Unit> {
                    override fun commandFinished(response: TseResponse<Unit>) {
                        if (response.status() == ResponseCode.SUCCESS) {
                            listener.success()
                        } else {
                            listener.error(TseException(response))
                        }
                        // Counted down after the listener call, so the listener has been notified
                        // by the time await() returns.
                        latch.countDown()
                    }

                    override fun commandException(exception: TseException) {
                        listener.error(exception)
                        latch.countDown()
                    }
                }))
            }
            latch.await()
        } catch (e: Exception) {
            // Catches exceptions thrown synchronously by fiscalCommand or while waiting and turns
            // them into a TseException for the same listener.
            listener.error(TseException.parseException(e))
        }
    }
}
