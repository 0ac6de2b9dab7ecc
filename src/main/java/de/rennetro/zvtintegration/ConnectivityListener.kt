package de.rennetro.zvtintegration

/**
 * Implement this interface to respond to connectivity updates with the payment terminal.
 */
interface ConnectivityListener {
    /**
     * CONNECTED only means a terminal is present, not that commands will succeed.
     */
    fun connectivityUpdate(state: ConnectivityState)
}
