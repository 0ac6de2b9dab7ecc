/*
 * Tracks the device's active network, publishes whether it is connected as a sticky NetworkState
 * event on the EventBus, and probes whether the default service host answers. The receiver is
 * registered with getBroadcastIntentFilter. It logs each connectivity or airplane-mode change to
 * the LogglyLogger and stores the new NetworkInfo in the companion, whose setter posts the event
 * on every assignment. The reachability checks first refresh that NetworkInfo from
 * ConnectivityManager. Only when the device is connected do they make a short HTTP request, and
 * they accept status 200 alone.
 */
package com.melreria.melreria

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo

import com.melreria.melreria.eventbus_event.NetworkState
import com.melreria.melreria.logging.LocalLogger
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.util.BuildVariable

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus

/**
 * Lokale BroadcastReceiver Klasse um im Hintergrund zu verfolgen, wenn
 * das Mobilgerät seinen Konnektivtätsstatus ändert.
 */
class MelreRiaConnectivity(private val logger: LogglyLogger) : BroadcastReceiver() {

    companion object {
        /**
         * Zuletzt bekannter Netzwerkstatus des Mobilgerätes; jede Änderung
         * wird über den EventBus verteilt.
         */
        private var lastActiveNetworkInfo: NetworkInfo? = null
        /**
         * Posts even when the value is unchanged, so every refresh in setNetworkInfo or onReceive
         * republishes the state.
         */
        private set(value) {
            field = value
            postStateChange(value)
        }

        /**
         * Veröffentlicht den aktuellen Verbindungsstatus als sticky NetworkState-Event
         * auf dem EventBus.
         */
        private fun postStateChange(info: NetworkInfo?) {
            // Removing the old sticky event first leaves only the latest state for subscribers
            // that register later; a null info is published as not connected.
            EventBus.getDefault().removeStickyEvent(NetworkState::class.java)
            EventBus.getDefault().postSticky(NetworkState(info?.isConnected ?: false))
        }

        private fun getConnectivitySystemService(context: Context): ConnectivityManager {
            return (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        }

        /**
         * Prüft synchron, ob das Mobilgerät verbunden und der App-Service erreichbar ist.
         * Die Funktion blockiert den aufrufenden Thread bis zur Antwort.
         */
        @Synchronized
        @JvmStatic
        fun isAppServiceReachable(context: Context): Boolean {
            LocalLogger.developerLog("MelreRiaConnectivity isAppServiceReachable")
            setNetworkInfo(context)

            // Both conditions must hold, so a device with no active network returns false without
            // any HTTP request. The companion lock is held for the whole probe, so concurrent
            // callers wait their turn through each probe's timeouts.
            return (lastActiveNetworkInfo?.isConnected
                ?: false) && isAppServiceReachableNow()
        }

        /**
         * Liefert die Erreichbarkeit des App-Service als Observable.
         */
        @Synchronized
        fun isAppServiceReachableObservable(context: Context): Observable<Boolean> {
            // Network info is refreshed once when the Observable is built and again on
            // subscription, because the callable calls isAppServiceReachable. The work runs on,
            // and blocks, whichever thread subscribes.
            setNetworkInfo(context)

            return Observable.fromCallable {
                isAppServiceReachable(context)
            }
        }

        /**
         * Fragt den App-Service mit je 2 Sekunden Verbindungs- und Lese-Timeout ab.
         */
        @Synchronized
        private fun isAppServiceReachableNow(): Boolean {
            return try {
                // The request runs on RxJava's single shared thread while the caller blocks in
                // blockingGet. Any exception, such as a timeout or a failed connection, ends up as
                // false.
                Single.fromCallable {
                    if (lastActiveNetworkInfo?.isConnected == true) {
                        LocalLogger.developerLog("MelreRiaConnectivity isAppServiceReachableNow")
                        val urlConnect =
                            URL(BuildVariable.getDefaultServiceHost()).openConnection() as HttpURLConnection

                        try {
                            urlConnect.apply {
                                // Two seconds each become 2000 ms, so an unresponsive host costs
                                // up to about 2 s to connect plus up to 2 s to read.
                                connectTimeout = TimeUnit.SECONDS.toMillis(2).toInt()
                                readTimeout = TimeUnit.SECONDS.toMillis(2).toInt()
                                connect()
                            }

                            // Only HTTP 200 counts; other success codes such as 204 report
                            // unreachable.
                            urlConnect.responseCode == HttpURLConnection.HTTP_OK
                        } finally {
                            // Disconnect runs whether the status check succeeds or throws.
                            urlConnect.disconnect()
                        }
                    } else {
                        false
                    }
                }.subscribeOn(Schedulers.single()).blockingGet()
            } catch (exception: Exception) {
                false
            }
        }

        /**
         * Used when registering this receiver; both actions lead onReceive to re-read the active
         * network.
         */
        fun getBroadcastIntentFilter(): IntentFilter {
            return IntentFilter().apply {
                addAction(ConnectivityManager.CONNECTIVITY_ACTION)
                addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED)
            }
        }

        @Synchronized
        private fun setNetworkInfo(context: Context) {
            lastActiveNetworkInfo = getConnectivitySystemService(context).activeNetworkInfo
        }
    }

    /**
     * Tracke den Konnektivitätsstatus im Hintergrund und schreibe diesen auch ins Loggly.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        // Without a context the state cannot be read, so it is cleared, and that publishes not
        // connected.
        if (context == null) {
            lastActiveNetworkInfo = null
            return
        }

        val connectivityManager = getConnectivitySystemService(context)
        val networkInfo = connectivityManager.activeNetworkInfo
        val connectionType: String = getConnectionType(networkInfo)
        // The log entry carries the tag and the connection type before the stored state is
        // replaced and published.
        val logTag: LogTag = getLogTagFromNetworkStates(networkInfo)
        logger.writeDebug(context, logTag, connectionType, null)

        lastActiveNetworkInfo = networkInfo
    }

    private fun getLogTagFromNetworkStates(newState: NetworkInfo?): LogTag = if (newState?.isConnected == true ) {
        LogTag.DeviceConnected
    } else {
        LogTag.DeviceDisconnected
    }

    /**
     * Maps the network type to a label for the log. Anything not connected, including null, is
     * DISCONNECTED, and unlisted network types become UNKNOWN.
     */
    private fun getConnectionType(networkInfo: NetworkInfo?): String {
        if (networkInfo != null && networkInfo.isConnected) {
            return when (networkInfo.type) {
                ConnectivityManager.TYPE_WIFI -> "WIFI"
                ConnectivityManager.TYPE_MOBILE -> "MOBILE"
                ConnectivityManager.TYPE_ETHERNET -> "ETHERNET"
                ConnectivityManager.TYPE_BLUETOOTH -> "BLUETOOTH"
                else -> "UNKNOWN"
            }
        }
        return "DISCONNECTED"
    }
}
