/*
 * Runs one TSE command over a FiscalElement and delivers the reply asynchronously. Subclasses fill
 * input in their init blocks and name their output class. call() registers the receive listener,
 * keeps the response listener and logger, then builds the request JSON, logs it and starts
 * operate(). The device's answer arrives in listener, which either decodes it or turns the status
 * code into a TseException. The logger and response listener are per-instance fields, so one
 * instance serves one call at a time.
 */
package com.melreria.epsonprinter.tse.command

import com.epson.epos2.Epos2Exception
import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.reflect.TypeToken
import com.melreria.epsonprinter.api.LogType
import com.melreria.epsonprinter.api.Logger
import com.melreria.epsonprinter.lib_wrapper.epson.FiscalElement
import com.melreria.epsonprinter.lib_wrapper.epson.WrapperReceiveListener
import com.melreria.epsonprinter.tse.StatusCode
import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.epsonprinter.tse.api.response.TseResponse

import kotlin.reflect.KClass

abstract class TseOperation<T>(private val commandName: String) : TseCommand<T>() {
    companion object {
        // A map with strings used for all commands at the beginning of the call.
        private val prefixMap = mapOf(
            "storage" to mapOf("type" to "TSE", "vendor" to "TSE1")
        )

        // A map with strings used for all commands at the end of the call.
        private val postfixMap = mapOf(
            "compress" to mapOf("required" to false, "type" to "zip_deflate")
        )
    }

    private var logger: Logger? = null

    /**
     * Assigned in call() before operate() starts; a receive event that arrived earlier would hit
     * an uninitialised lateinit.
     */
    private lateinit var responseListener: TseResponseListener<T>

    @Expose
    protected val input = mutableMapOf<String, Any>()

    internal val listener: WrapperReceiveListener = object : WrapperReceiveListener {
        override fun onGfeReceive(tssElement: FiscalElement, code: Int, data: String) {
            // Clears the element's listener first, so a later event does not reach this finished
            // operation.
            tssElement.setReceiveEventListener(null)

            logger?.log(LogType.COMMAND_OUTPUT, data)

            when (val status = StatusCode.convert(code)) {
                StatusCode.SUCCESS -> {
                    // TseResponse parameterized with the concrete output type of this operation
                    val responseType = TypeToken.getParameterized(TseResponse::class.java, getResponseType().java).type

                    responseListener.responseReceived(Gson().fromJson(data, responseType))
                }

                else -> responseListener.error(TseException.parseStatusCode(status))
            }
        }
    }

    internal fun getInputForCall(): String {
        val inputMap = mutableMapOf<String, Any>()
        inputMap.putAll(prefixMap)
        // mutableMapOf keeps insertion order, so the JSON is storage, function, input, then
        // compress; AuthenticateHost, for example, sends its userId and hash under "input".
        inputMap["function"] = commandName
        inputMap["input"] = input
        inputMap.putAll(postfixMap)

        return Gson().toJson(inputMap)
    }

    override fun toString(): String = Gson().toJson(input)

    @Throws(Epos2Exception::class)
    override fun call(
        tssElement: FiscalElement,
        logger: Logger?,
        response: TseResponseListener<T>,
    ) {
        // Registered before the request goes out, so a fast reply cannot arrive with no listener
        // attached.
        WrapperReceiveListener.setListener(tssElement, listener)

        responseListener = response

        val inputForCall = getInputForCall()

        this.logger = logger

        logger?.log(LogType.COMMAND_INPUT, inputForCall)

        tssElement.operate(inputForCall, commandTimeoutInMs())
    }

    /**
     * Subclasses may override this to allow more than the 15 000 ms default.
     */
    protected open fun commandTimeoutInMs(): Int = COMMAND_TIMEOUT

    protected abstract fun getResponseType(): KClass<*>
}
