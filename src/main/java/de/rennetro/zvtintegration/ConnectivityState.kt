package de.rennetro.zvtintegration

/**
 * The Payment terminal connectivity state object.
 */
enum class ConnectivityState {
    /**
     * Not yet checked.
     */
    UNKNOWN,
    /**
     * None discovered.
     */
    DISCONNECTED,
    /**
     * One present, but no guarantee it will work.
     */
    CONNECTED
}
