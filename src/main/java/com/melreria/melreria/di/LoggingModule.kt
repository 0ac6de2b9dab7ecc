/*
 * Supplies the Dagger graph with Crashlytics, the ExceptionReporter as the Logger, LogglyLogger
 * instances, and a context-free logger built from the application state and a LogglyLogger. The
 * crash exception handler is cached in a field of this module instance. Every later request
 * through the same module therefore returns the first handler built.
 */
package com.melreria.melreria.di

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.RemoteCrashExceptionHandler
import com.melreria.melreria.logging.ExceptionReporter
import com.melreria.melreria.logging.Logger
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.logging.LogglyLoggerContextFree

import dagger.Module
import dagger.Provides

/**
 * Module for all loggers injectable
 */
@Module
class LoggingModule {

    @Provides
    fun provideFirebaseCrashlytics(): FirebaseCrashlytics {
        return FirebaseCrashlytics.getInstance()
    }

    @Volatile
    private var REMOTECRASH_INSTANCE: RemoteCrashExceptionHandler? = null

    @Provides
    fun providesLogger() : Logger {
        return ExceptionReporter
    }

    @Provides
    fun providerLogglyLogger() : LogglyLogger {
        // This method has no scope annotation, so Dagger builds a new LogglyLogger for each
        // injection.
        return LogglyLogger()
    }

    @Provides
    fun providerLogglyLoggerContextFree(
        applicationState : ApplicationState,
        logglyLogger: LogglyLogger
    ) : LogglyLoggerContextFree {
        return LogglyLoggerContextFree(
            applicationState, logglyLogger
        )
    }

    @Provides
    fun provideRemoteCrashExceptionHandler(
        applicationState : ApplicationState,
        crashlytics: FirebaseCrashlytics,
        logglyLogger: LogglyLogger
    ) : RemoteCrashExceptionHandler {
        return getRemoteCrashInstance(applicationState, crashlytics, logglyLogger)
    }

    private fun getRemoteCrashInstance(
        applicationState : ApplicationState,
        crashlytics: FirebaseCrashlytics,
        logglyLogger: LogglyLogger
    ) : RemoteCrashExceptionHandler {
        // Returns the cached handler if there is one; otherwise it builds a handler from these
        // arguments and stores it, so arguments passed on later calls are ignored.
        return REMOTECRASH_INSTANCE
            ?: RemoteCrashExceptionHandler(
                applicationState,
                crashlytics,
                logglyLogger
            ).also { REMOTECRASH_INSTANCE = it }
    }
}
