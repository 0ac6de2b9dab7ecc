/*
 * Validates inputs by throwing IllegalStateException through Kotlin's check, with a message built
 * from the given variable name. It fails when a string's length is not an exact value or falls
 * outside an inclusive range, when an Instant lies before a bound, or when a client id is reserved
 * or has characters outside the allowed pattern. The PUK, PIN and secret wrappers take their
 * lengths from Limits.
 */
package com.melreria.epsonprinter.tse.util

import com.melreria.epsonprinter.tse.extension.toEpsonString
import org.threeten.bp.Instant

internal fun check(variable: String, expected: Long, expectedVarName: String) {
	check(expected == variable.length.toLong()) {
		"$expectedVarName must be $expected in length"
	}
}

internal fun check(variable: String, expectedMin: Long, expectedMax: Long, expectedVarName: String) {
	val length = variable.length.toLong()
	// Both bounds are inclusive: with 1 and 30, length 0 fails and lengths 1 and 30 pass.
	check(expectedMin <= length && length <= expectedMax) {
		"$expectedVarName must be between $expectedMin and $expectedMax in length"
	}
}

internal fun check(variable: Instant, expected: Instant, expectedVarName: String) {
	// An instant equal to the bound passes, because only isBefore is rejected.
	check(!variable.isBefore(expected)) {
		"$expectedVarName must be after ${expected.toEpsonString()}"
	}
}

internal fun checkPuk(variable: String, expectedVarName: String) = check(variable, Limits.PUK_SIZE, expectedVarName)

internal fun checkPin(variable: String, expectedVarName: String) = check(variable, Limits.PIN_SIZE, expectedVarName)

internal fun checkSecret(variable: String, expectedVarName: String) = check(variable, Limits.SECRET_LENGTH, expectedVarName)

internal fun checkClientId(variable: String, expectedVarName: String) {
	// The reserved test runs first, so "Epson1" fails as reserved even though it would match the
	// allowed pattern.
	check(!Limits.RESERVED_CLIENT_ID_PATTERN.containsMatchIn(variable)) {
		"$expectedVarName('$variable') is reserved"
	}
	// matches needs the whole string to fit, which limits the length to 1 to 30 characters.
	check(Limits.ALLOWED_CLIENT_ID_PATTERN.matches(variable)) {
		"$expectedVarName('$variable') contains disallowed characters, or is too short/long"
	}
}
