/*
 * Lazily creates and caches one printer, one line display and one fiscal command runner, all built
 * from the shared context. Each getter returns the cached instance or builds a new one.
 * Construction may throw Epos2Exception, and the result is stored only if it succeeds. disconnect
 * clears all three references, so the next getter call builds a fresh instance.
 */
package com.melreria.epsonprinter

import android.content.Context
import com.epson.epos2.Epos2Exception
import com.melreria.epsonprinter.api.Logger
import com.melreria.epsonprinter.lib_wrapper.epson.EpsonWrapperLineDisplay
import com.melreria.epsonprinter.lib_wrapper.epson.EpsonWrapperPrinter
import com.melreria.epsonprinter.lib_wrapper.epson.FiscalElement
import com.melreria.epsonprinter.tse.command_runner.EpsonFiscalCommandRunner

/**
 * use this to initialize your Printer, TSE, and Display
 */
class EpsonInstanceFactory(
	private val context: Context,
	private val logger: Logger
) {
	/**
	 * Null until the first successful getPrinter call, and again after disconnect.
	 */
	private var printer: EpsonWrapperPrinter? = null
	private var lineDisplay: EpsonWrapperLineDisplay? = null
	private var fiscalCommandRunner: EpsonFiscalCommandRunner? = null

	@Throws(Epos2Exception::class)
	private fun createFiscal() = EpsonFiscalCommandRunner(
		tssElement = FiscalElement.create(context),
		logger = logger
	)

	fun disconnect() {
		lineDisplay = null
		printer = null
		fiscalCommandRunner = null
	}

	@Throws(Epos2Exception::class)
	fun getDisplay(): EpsonWrapperLineDisplay = lineDisplay
		?: EpsonWrapperLineDisplay.createLineDisplay(context)
			.also { lineDisplay = it }

	@Throws(Epos2Exception::class)
	fun getPrinter() = printer
		?: EpsonWrapperPrinter.createPrinter(context).also {
			printer = it
		}

	@Throws(Epos2Exception::class)
	fun getFiscal() = fiscalCommandRunner ?: createFiscal().also {
		fiscalCommandRunner = it
	}
}
