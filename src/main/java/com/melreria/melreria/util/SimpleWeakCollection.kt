package com.melreria.melreria.util

import java.lang.ref.WeakReference

/**
 * Holds its items weakly, so a listener registered here does not outlive its owner. Collected
 * items are dropped while iterating.
 */
class SimpleWeakCollection<T>() {

    private val items = mutableListOf<WeakReference<T>>()

    constructor(item: T) : this() {
        add(item)
    }

    @Synchronized
    fun add(item: T) {
        if (items.none { it.get() === item }) {
            items.add(WeakReference(item))
        }
    }

    @Synchronized
    fun remove(item: T) {
        items.removeAll { it.get() === item }
    }

    fun iterate(action: (T) -> Unit) {
        val alive = synchronized(this) {
            items.removeAll { it.get() == null }
            items.mapNotNull { it.get() }
        }
        alive.forEach(action)
    }
}
