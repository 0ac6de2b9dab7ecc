/*
 * Reads the TSE storage information, saves its identifying fields and passes the information to a
 * data listener. run sends a GetStorageInfo command through a Recovery runner inside the
 * connection manager's fiscal command block. It then blocks on a one-count latch until a listener
 * callback has fired. Each outcome reaches the data listener's success or error method.
 */
package com.melreria.epsonprinter.impl.service.fiskal.task

import com.melreria.epsonprinter.impl.connection_manager.EpsonConnectionManager
import com.melreria.epsonprinter.tse.ResponseCode
import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.epsonprinter.tse.api.listener.DataListener
import com.melreria.epsonprinter.tse.api.listener.TseCommandListener
import com.melreria.epsonprinter.tse.api.output_data.TseInformation
import com.melreria.epsonprinter.tse.api.response.TseResponse
import com.melreria.epsonprinter.tse.command.information.GetStorageInfo
import com.melreria.epsonprinter.tse.response.StorageInfoCommandResponse
import com.melreria.epsonprinter.tse.util.Recovery
import com.melreria.epsonprinter.tse.util.persistence.AndroidPersistence
import com.melreria.epsonprinter.tse.util.persistence.IdentifyingTseInfo

import java.util.concurrent.CountDownLatch

class EpsonInfoTask(
    internal val persistence: AndroidPersistence,
    internal val connectionManager: EpsonConnectionManager,
    internal val listener: DataListener<TseInformation>,
) : FiscalTask() {

    override fun run() {
        try {
            // A new latch is made on each run, so every call waits on its own latch. Whichever
            // callback fires releases it.
            val commandExecuted = CountDownLatch(1)
            connectionManager.fiscalCommand { fiscalCommandRunner ->
                Recovery.Builder<StorageInfoCommandResponse>()
                    .command(GetStorageInfo())
                    .commandRunner(fiscalCommandRunner)
                    .listener(object : TseCommandListener<StorageInfoCommandResponse> {
                        override fun commandFinished(response: TseResponse<StorageInfoCommandResponse>) {
                            // Success needs both a SUCCESS status and non-null data. A SUCCESS
                            // response that carries no data is reported as an error built from the
                            // response.
                            if (response.data != null && response.status() == ResponseCode.SUCCESS) {
                                // The identifying info is saved before listener.success is called,
                                // so a listener can already read it from persistence.
                                persistence.setTseInformation(
                                    IdentifyingTseInfo(
                                        response.data.tseInformation.serialNumber,
                                        response.data.tseInformation.signatureAlgorithm,
                                        response.data.tseInformation.timeDateFormat(),
                                        response.data.tseInformation.tsePublicKey
                                    ))
                                listener.success(response.data.tseInformation)
                            } else {
                                listener.error(TseException(response))
                            }
                            commandExecuted.countDown()
                        }

                        override fun commandException(exception: TseException) {
                            listener.error(exception)
                            commandExecuted.countDown()
                        }
                    })
                    .build()
                    .run()
                // Keeps the fiscal command block from returning until commandFinished or
                // commandException has counted the latch down.
                commandExecuted.await()
            }
        } catch (e: Exception) {
            // Failures thrown by the connection block, or an interrupted wait, are turned into a
            // TseException here.
            listener.error(TseException.parseException(e))
        }
    }
}
