/*
 * Base class for fiscal tasks. It holds a connect timeout of 10000 ms and a helper that adapts a
 * SuccessListener to a Unit command listener.
 */
package com.melreria.epsonprinter.impl.service.fiskal.task

import com.melreria.epsonprinter.impl.service.CommandTask
import com.melreria.epsonprinter.tse.ResponseCode
import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.epsonprinter.tse.api.listener.SuccessListener
import com.melreria.epsonprinter.tse.api.listener.TseCommandListener
import com.melreria.epsonprinter.tse.api.response.TseResponse

abstract class FiscalTask : CommandTask {
    val connectTimeoutInMs: Long = 10000

    /**
     * A SUCCESS status calls childListener.success(). Any other status calls error() with a
     * TseException wrapping the response, and a command exception is passed to error() unchanged.
     */
    protected fun successListener(childListener: SuccessListener): TseCommandListener<Unit> =
        object : TseCommandListener<Unit> {
            override fun commandFinished(response: TseResponse<Unit>) {
                if (response.status() == ResponseCode.SUCCESS) childListener.success()
                else childListener.error(TseException(response))
            }

            override fun commandException(exception: TseException) {
                childListener.error(exception)
            }
        }
}
