/*
 * A three-level severity scale; the ordinal of each constant follows its declaration order.
 */
package com.melreria.melreria.logging

enum class Severity {
    UNKNOWN, MINOR, MAJOR
}
