/*
 * Records one denomination's count and value as plain integers, with identity equality.
 */
package com.rennetro.cashrecycler.rennetro.float_level

class FloatLevel(
    val denomination: Int,
    val count: Int,
    val value: Int
)
