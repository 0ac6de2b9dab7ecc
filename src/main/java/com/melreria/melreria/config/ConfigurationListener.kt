package com.melreria.melreria.config

/**
 * Receives the changed key and its new value as a string.
 */
interface ConfigurationListener {
    fun configurationChanged(key: String, value: String)
}
