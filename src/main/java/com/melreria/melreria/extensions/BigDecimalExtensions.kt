/*
 * Infix comparison helpers for BigDecimal that go through compareTo, so scale is ignored, plus
 * zero checks and conversion between money values and whole cents. The Double and Long overloads
 * wrap the argument with BigDecimal.valueOf and then reuse the BigDecimal form. Money is stored as
 * cents: 12.345 × 100 = 1234.5, which toBigInteger truncates to 1234. Reading divides by 100 at
 * scale 2, rounding down, which gives 12.34.
 */
package com.melreria.melreria.extensions

import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode

/**
 * Unlike equals, compareTo treats 1.0 and 1.00 as equal.
 */
infix fun BigDecimal.equalTo(rhs: BigDecimal): Boolean = this.compareTo(rhs) == 0

/**
 * valueOf uses the Double's canonical string, so 0.1 becomes exactly 0.1 and not its binary
 * expansion.
 */
infix fun BigDecimal.equalTo(rhs: Double): Boolean = this equalTo BigDecimal.valueOf(rhs)

infix fun BigDecimal.equalTo(rhs: Long): Boolean = this equalTo BigDecimal.valueOf(rhs)

infix fun BigDecimal.lessThan(rhs: BigDecimal): Boolean = this.compareTo(rhs) < 0

infix fun BigDecimal.lessThan(rhs: Double): Boolean = this lessThan BigDecimal.valueOf(rhs)

infix fun BigDecimal.lessThan(rhs: Long): Boolean = this lessThan BigDecimal.valueOf(rhs)

infix fun BigDecimal.greaterThan(rhs: BigDecimal): Boolean = this.compareTo(rhs) > 0

infix fun BigDecimal.greaterThan(rhs: Double): Boolean = this greaterThan BigDecimal.valueOf(rhs)

infix fun BigDecimal.greaterThan(rhs: Long): Boolean = this greaterThan BigDecimal.valueOf(rhs)

infix fun BigDecimal.equalOrLessThan(rhs: BigDecimal): Boolean = this.compareTo(rhs) <= 0

infix fun BigDecimal.equalOrLessThan(rhs: Double): Boolean = this equalOrLessThan BigDecimal.valueOf(rhs)

infix fun BigDecimal.equalOrLessThan(rhs: Long): Boolean = this equalOrLessThan BigDecimal.valueOf(rhs)

infix fun BigDecimal.equalOrGreaterThan(rhs: BigDecimal): Boolean = this.compareTo(rhs) >= 0

infix fun BigDecimal.equalOrGreaterThan(rhs: Double): Boolean = this equalOrGreaterThan BigDecimal.valueOf(rhs)

infix fun BigDecimal.equalOrGreaterThan(rhs: Long): Boolean = this equalOrGreaterThan BigDecimal.valueOf(rhs)

/**
 * The zero checks reuse the infix forms, so 0.00 also counts as zero.
 */
fun BigDecimal.equalToZero(): Boolean = this equalTo BigDecimal.ZERO

fun BigDecimal.lessThanZero(): Boolean = this lessThan BigDecimal.ZERO

fun BigDecimal.greaterThanZero(): Boolean = this greaterThan BigDecimal.ZERO

fun BigDecimal.equalOrLessThanZero(): Boolean = this equalOrLessThan BigDecimal.ZERO

fun BigDecimal.equalOrGreaterThanZero(): Boolean = this equalOrGreaterThan BigDecimal.ZERO

/**
 * transform a decimal money value to a BigInteger for writing to database
 */
fun BigDecimal.toMoneyBigInteger() = this.multiply(BigDecimal.valueOf(100)).toBigInteger()

/**
 * transform a money value read from database to decimal
 */
fun BigInteger.toMoneyBigDecimal() = BigDecimal(this).divide(BigDecimal.valueOf(100), 2, RoundingMode.FLOOR)
