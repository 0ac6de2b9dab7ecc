/*
 * Supplies one shared print service to Dagger: either a toast-based software service or an Epson
 * receipt printer service, chosen by BuildVariable on the first request. The instance lives in the
 * companion object, so every PrinterModule and every later injection gets the object built on that
 * first call.
 */
package com.melreria.melreria.printer.di

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.di.LoggingModule
import com.melreria.melreria.logging.Logger
import com.melreria.melreria.printer.RennetroPrintService
import com.melreria.melreria.printer.epson.EpsonPrintService
import com.melreria.melreria.printer.epson.EpsonReceiptPrinter
import com.melreria.melreria.printer.software.SoftwarePrintService
import com.melreria.melreria.util.BuildVariable
import dagger.Module
import dagger.Provides

@Module(includes = [LoggingModule::class])
class PrinterModule(val applicationState: ApplicationState) {

    @Provides
    fun providesRennetroPrintService(
        logger: Logger,
        configRepository: ConfigRepository
    ): RennetroPrintService {
        // The module's applicationState is passed along and serves as the Context for the software
        // service; later calls reuse the cached service and ignore the logger and configRepository
        // they receive.
        return getInstance(applicationState, logger, configRepository)
    }

    companion object {
        /**
         * Volatile so that a thread reading it outside the lock still sees a fully published
         * instance.
         */
        @Volatile
        private var instance: RennetroPrintService? = null

        private fun getInstance(
            applicationState: ApplicationState,
            logger: Logger,
            configRepository: ConfigRepository
        ): RennetroPrintService =
            instance ?: synchronized(this) {
                instance ?: (if (BuildVariable.useSoftwarePrinter()) {
                    SoftwarePrintService(applicationState)
                } else {
                    EpsonPrintService(EpsonReceiptPrinter(applicationState, logger), configRepository)
                }).also { instance = it }
            }
    }
}
