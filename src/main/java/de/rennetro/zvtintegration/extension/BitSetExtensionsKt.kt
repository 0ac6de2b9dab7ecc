package de.rennetro.zvtintegration.extension

import java.util.BitSet

/**
 * Converts the bits in this BitSet to an [Int].
 */
internal fun BitSet.toInt(): Int {
	var value = 0
	// Bit i adds 2^i, so bits {0, 2} give 5. Bit 31 makes the result negative.
	for (i in 0 until this.length()) {
		if (this[i]) {
			value = value or (1 shl i)
		}
	}
	return value
}
