package com.melreria.melreria.logging;

/**
 * All loggers should implement this interface.
 * The loggers are used to share which errors and data we
 * think are important to store.
 */
public interface Logger {

    void report(Throwable throwable);

    /**
     * Severity and tag are dropped here; implementations that don't override this lose them.
     */
    default void report(Throwable throwable, Severity severity, LogTag logTag) {
        report(throwable);
    }
}
