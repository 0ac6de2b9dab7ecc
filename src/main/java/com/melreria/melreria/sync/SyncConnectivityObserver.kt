package com.melreria.melreria.sync

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network

import com.melreria.melreria.logging.LocalLogger

/**
 * Starts a short sync (upload, then the short pull) when the device gets a network back after
 * having lost it, so what was recorded offline goes up without waiting for the next alarm.
 */
object SyncConnectivityObserver {

    private var connectivityManager: ConnectivityManager? = null
    private var callback: ConnectivityManager.NetworkCallback? = null

    @JvmStatic
    @Synchronized
    fun start(context: Context) {
        if (callback != null) {
            return
        }
        val manager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkCallback = object : ConnectivityManager.NetworkCallback() {
            // onAvailable also comes right after registering when a network is up; only a return
            // after a loss starts a sync.
            private var lost = false

            override fun onLost(network: Network) {
                lost = true
            }

            override fun onAvailable(network: Network) {
                if (lost) {
                    lost = false
                    LocalLogger.developerLog("SyncConnectivityObserver network back")
                    SyncManager.startShortSync()
                }
            }
        }
        manager.registerDefaultNetworkCallback(networkCallback)
        connectivityManager = manager
        callback = networkCallback
    }

    @JvmStatic
    @Synchronized
    fun stop() {
        callback?.let { connectivityManager?.unregisterNetworkCallback(it) }
        callback = null
        connectivityManager = null
    }
}
