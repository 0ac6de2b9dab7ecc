/*
 * Holds one denomination's value with its stored level and stored value.
 */
package com.rennetro.cashrecycler.cashgenics.task.system

class Denomination (
    val storedLevel: Int,
    val storedValue: Int,
    val value: Int
) {}
