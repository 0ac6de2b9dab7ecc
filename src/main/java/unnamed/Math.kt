/*
 * Subtracts one from a BigDecimal and clamps any negative result to zero.
 */
package unnamed

import java.math.BigDecimal

fun BigDecimal.decrementNonNegative(): BigDecimal{
    val value = this.subtract(BigDecimal.ONE)

    // Example: 0.5 minus 1 gives -0.5, so zero is returned.
    if (value < BigDecimal.ZERO) {
        return BigDecimal.ZERO
    }
    return value
}
