package com.melreria.melreria.config

/**
 * Receives the changed key and its new value as a string; the value is null when the key has none.
 */
interface ConfigurationListener {
    fun configurationChanged(key: String, value: String?)
}
