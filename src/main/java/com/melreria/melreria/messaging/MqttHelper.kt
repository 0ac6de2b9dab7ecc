/*
 * Keeps this cash register subscribed to its MQTT device topic and passes each incoming message to
 * NotificationCenter. start queues initHelper on a single-thread scheduled executor. initHelper
 * builds a client with file persistence. connectWithRetry then fetches a JWT, uses it as the
 * password and connects, and connectComplete subscribes. If building the client, fetching the
 * token, connecting or subscribing fails, the step is logged and queued again on the same executor
 * after retryDelaySeconds. connectionLost restarts the token-and-connect cycle. The client and
 * options are mutable state shared between the executor and callbacks from the MQTT library and
 * the token server.
 */
package com.melreria.melreria.messaging

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.logging.LogTag.MQTT
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.messaging.model.data.EmqxJwtTokenResponse
import com.melreria.melreria.messaging.server.EmqxQueryServer
import com.melreria.melreria.notification_center.NotificationCenter
import com.melreria.melreria.util.BuildVariable
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence

class MqttHelper(private val emqxQueryServer: EmqxQueryServer, private val logglyLogger: LogglyLogger, private val applicationState: ApplicationState) {

    /**
     * Automatic reconnect is off, so every reconnection goes through connectWithRetry and gets a
     * fresh JWT. Clean session is off, so the broker keeps the subscription and the queued QoS 1
     * messages for this client id across reconnects.
     */
    private val options: MqttConnectOptions = MqttConnectOptions().apply {
        isAutomaticReconnect = false
        isCleanSession = false
    }
    var client: MqttClient? = null
    /**
     * Runs scheduled retries one at a time, so delayed steps queued here never overlap each other.
     */
    var retryExecutor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    /**
     * A fixed wait before each rescheduled step, with no backoff and no retry limit.
     */
    private val retryDelaySeconds = 30L
    fun start() {
        if (BuildVariable.isSupport()) {
            println("Is support build - not starting MQTT listener")
            return
        }
        // Building the client can do disk work, and connecting is reached from here too, so both
        // stay off the caller's thread.
        retryExecutor.execute(::initHelper) // Start in executor so the calling thread is never blocked
    }

    private fun initHelper() {
        initClient()
        // A null client means initClient failed and has already scheduled another initHelper, so
        // this run skips connecting.
        if (client != null) connectWithRetry()
    }

    private fun initClient() {
        try {
            // Disconnects a client left from an earlier initHelper run before its reference is
            // replaced.
            checkForDisconnect()
            // The same tenant and register always give the same id, which the broker needs to
            // resume the persisted session. Example: tenant 7 and register 3 give
            // tenant_7-cash_register_3.
            val clientId = "tenant_${applicationState.tenantId}-cash_register_${applicationState.cashRegisterId}"

            val persistencePath = File(applicationState.filesDir, "mqtt_persistence").absolutePath
            client = MqttClient(BuildVariable.mqttBrokerUrl(), clientId, MqttDefaultFilePersistence(persistencePath))
            client?.setCallback(object : MqttCallbackExtended {
                override fun connectionLost(cause: Throwable?) {
                    logglyLogger.writeDebug(applicationState, MQTT, "Connection lost: ${cause?.message}", null)
                    // Automatic reconnect is off, so this call is what restores the connection
                    // after a drop, with a fresh token.
                    connectWithRetry()
                }

                override fun messageArrived(topic: String?, message: MqttMessage?) {
                    if (message == null) {
                        logglyLogger.write(applicationState, MQTT, "Message from $topic is null!", null)
                    } else {
                        logglyLogger.writeDebug(applicationState, MQTT, "Message from $topic: $message", null)
                        // The payload goes on as text through MqttMessage.toString, which decodes
                        // the payload bytes as a string.
                        NotificationCenter.getInstance().mqttNotificationReceived(message.toString(), applicationState)
                    }

                }

                override fun deliveryComplete(token: IMqttDeliveryToken?) {}

                override fun connectComplete(reconnect: Boolean, serverURI: String?) {
                    logglyLogger.writeDebug(applicationState, MQTT, "Connected to $serverURI. Reconnected? $reconnect", null)
                    // Subscribing here covers both the first connect and each connect made after
                    // connectionLost.
                    subscribe()
                }

            })
        } catch (e: Exception) {
            logglyLogger.write(applicationState, MQTT, "Error initializing MQTT client: ${e.message}", null)
            client = null
            // Retries the whole setup, not only the connect, because no client exists now.
            retryExecutor.schedule(::initHelper, retryDelaySeconds, TimeUnit.SECONDS)
        }
    }

    fun connectWithRetry() {
        // Polls every retryDelaySeconds until the app state reports full initialization, and only
        // then asks for a token.
        if (!applicationState.isFullyInitialized) {
            println("MqttHelper - App setup not complete, sleeping")
            retryExecutor.schedule(::connectWithRetry, retryDelaySeconds, TimeUnit.SECONDS)
            return
        }

        logglyLogger.writeDebug(applicationState, MQTT, "Fetching JWT token before connecting...", null)

        emqxQueryServer.getJwtToken(
            success = { response: EmqxJwtTokenResponse? ->
                val token = response
                if (null == token) {
                    logglyLogger.writeDebug(applicationState, MQTT, "No JWT token returned, retrying later", null)
                    retryExecutor.schedule(::connectWithRetry, retryDelaySeconds, TimeUnit.SECONDS)
                } else {
                    try {
                        // Drops any live connection first, so connect is never called on a client
                        // that is already connected.
                        checkForDisconnect()
                        // The broker gets an empty user name and the JWT as the password.
                        options.userName = ""
                        options.password = token.token.toCharArray()
                        // Blocks until the connect succeeds or throws. On success the library
                        // calls connectComplete, which subscribes.
                        client?.connect(options)
                        logglyLogger.writeDebug(applicationState, MQTT, "Connected successfully", null)
                    } catch (e: Exception) {
                        logglyLogger.write(applicationState, MQTT, "Exception during connect: ${e.message}", null)
                        retryExecutor.schedule(::connectWithRetry, retryDelaySeconds, TimeUnit.SECONDS)
                    }
                }
                Unit
            },
            errorCallback = { throwable: Throwable ->
                logglyLogger.write(applicationState, MQTT, "Failed to fetch JWT: ${throwable.message}", null)
                retryExecutor.schedule(::connectWithRetry, retryDelaySeconds, TimeUnit.SECONDS)
                Unit
            }
        )
    }

    fun checkForDisconnect() {
        // Does nothing when there is no client or it is not connected. A failed disconnect is only
        // logged, so the caller goes on.
        if (client != null && client!!.isConnected) {
            try {
                logglyLogger.writeDebug( applicationState, MQTT, "Client connected, disconnecting...", null)
                client!!.disconnect()
            } catch (e: Exception) {
                logglyLogger.writeDebug( applicationState, MQTT, "Exception disconnecting client: ${e.message}", null)
            }
        }
    }

    fun subscribe() {
        try {
            // Reached when connectComplete fires but the connection has dropped, or the client is
            // gone, before the subscribe.
            if (client == null || !client!!.isConnected) {
                logglyLogger.writeDebug(applicationState, MQTT, "Can't subscribe, not connected", null)
                checkForDisconnect()
                retryExecutor.schedule(::connectWithRetry, retryDelaySeconds, TimeUnit.SECONDS) // Retry only if subscribe fails & we aren't connected
                return
            }
            // Example: tenant 7 and register 3 subscribe to devices/7/3, the same ids used in the
            // client id.
            val topic = "devices/${applicationState.tenantId}/${applicationState.cashRegisterId}"

            // QoS 1 means at-least-once delivery, so the same message can reach messageArrived
            // more than once.
            client?.subscribe(topic, 1)
            logglyLogger.writeDebug(applicationState, MQTT, "Subscribed to $topic", null)
        } catch (e: MqttException) {
            logglyLogger.write(applicationState, MQTT, "Error subscribing: ${e.message}", null)
            checkForDisconnect()
            retryExecutor.schedule(::connectWithRetry, retryDelaySeconds, TimeUnit.SECONDS) // Retry only if subscribe fails & we aren't connected
        }
    }
}
