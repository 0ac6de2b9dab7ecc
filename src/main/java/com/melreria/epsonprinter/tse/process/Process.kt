/*
 * Common entry point: each process starts its command chain on the given runner.
 */
package com.melreria.epsonprinter.tse.process

import com.melreria.epsonprinter.tse.command_runner.FiscalCommandRunner

interface Process {
    fun start(commandRunner: FiscalCommandRunner)
}
