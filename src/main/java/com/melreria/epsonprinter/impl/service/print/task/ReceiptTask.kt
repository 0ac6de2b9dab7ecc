package com.melreria.epsonprinter.impl.service.print.task

import com.epson.epos2.Epos2Exception
import com.brilavik.sdk.thermalprinter.PrinterException
import com.sunmi.printerx.SdkException
import java.util.concurrent.ExecutionException
import kotlin.jvm.Throws

/**
 * Use this class to implement all receipt printing operations
 * for a particular brand.
 **/
abstract class ReceiptTask<Printer> {
    /**
     * Lists each vendor SDK's checked exceptions so that Java callers must handle them. Kotlin
     * callers are not forced to.
     */
    @Throws(
        Epos2Exception::class,
        PrinterException::class,
        SdkException::class,
        InterruptedException::class,
        ExecutionException::class
    )
    abstract fun run(printer: Printer)
}
