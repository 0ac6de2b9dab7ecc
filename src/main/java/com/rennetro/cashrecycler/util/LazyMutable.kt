/*
 * Property delegate that runs initializer on the first read, like lazy, but also accepts
 * assignment. Reads use double-checked locking on the volatile field, and a sentinel object marks
 * the unset state so null can be a stored value.
 */
package com.rennetro.cashrecycler.util

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class LazyMutable<T>(val initializer: () -> T) :
    ReadWriteProperty<Any?, T> {
    private object UNINITIALIZED

    @Volatile
    private var prop: Any? = UNINITIALIZED

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        if (prop == UNINITIALIZED) {
            synchronized(this) {
                if (prop == UNINITIALIZED) {
                    prop = initializer()
                }
                @Suppress("UNCHECKED_CAST")
                return prop as T
            }
        }

        @Suppress("UNCHECKED_CAST")
        return prop as T
    }

    /**
     * If a value is set before any read, initializer never runs.
     */
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        synchronized(this) {
            prop = value
        }
    }
}
