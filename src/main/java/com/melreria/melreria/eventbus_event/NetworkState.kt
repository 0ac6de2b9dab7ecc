/*
 * Event that carries whether the network is currently connected.
 */
package com.melreria.melreria.eventbus_event

class NetworkState(val connected: Boolean)
