// Stand-in for the cloud MQTT broker the app subscribes to (Moquette on loopback; password = the backend's cash-register JWT).
package com.melreria.stub;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import io.moquette.BrokerConstants;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.IAuthenticator;
import io.moquette.broker.security.PermitAllAuthorizatorPolicy;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttPublishMessage;
import io.netty.handler.codec.mqtt.MqttQoS;

/**
 * A Moquette broker on 127.0.0.1 that lets a client in with any user name when its password is a
 * token the given check accepts (e.g. {@code BackendStub::isValidMqttToken}), and can push a
 * command to a cash register the way the backend does: a JSON object of strings with a
 * {@code type} key, published at QoS 1 on {@code devices/{tenant}/{cash register}}.
 */
public final class MqttBrokerStub {

    private final int requestedPort;
    private final Predicate<String> passwordCheck;
    private Server server;
    private int port;
    private final Set<String> subscribed = ConcurrentHashMap.newKeySet();

    public MqttBrokerStub(int port, Predicate<String> passwordCheck) {
        this.requestedPort = port;
        this.passwordCheck = passwordCheck;
    }

    public synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        port = requestedPort != 0 ? requestedPort : freePort();
        Properties properties = new Properties();
        properties.setProperty(BrokerConstants.HOST_PROPERTY_NAME, "127.0.0.1");
        properties.setProperty(BrokerConstants.PORT_PROPERTY_NAME, String.valueOf(port));
        properties.setProperty(BrokerConstants.WEB_SOCKET_PORT_PROPERTY_NAME, BrokerConstants.DISABLED_PORT_BIND);
        properties.setProperty(BrokerConstants.PERSISTENCE_ENABLED_PROPERTY_NAME, "false");
        properties.setProperty(BrokerConstants.ALLOW_ANONYMOUS_PROPERTY_NAME, "false");
        properties.setProperty(BrokerConstants.ENABLE_TELEMETRY_NAME, "false");
        IAuthenticator authenticator = (clientId, username, password) ->
                password != null && passwordCheck.test(new String(password, StandardCharsets.UTF_8));
        server = new Server();
        AbstractInterceptHandler subscriptions = new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "subscriptions";
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage message) {
                subscribed.add(message.getTopicFilter());
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }
        };
        server.startServer(new MemoryConfig(properties), Collections.singletonList(subscriptions), null, authenticator,
                new PermitAllAuthorizatorPolicy());
    }

    public synchronized void stop() {
        if (server != null) {
            server.stopServer();
            server = null;
        }
    }

    /** The broker address in the form the app's MQTT client takes. */
    public String url() {
        return "tcp://127.0.0.1:" + port;
    }

    public int port() {
        return port;
    }

    /** Whether a client has subscribed to the cash register's topic since the broker started. */
    public boolean isSubscribed(long tenantId, String cashRegisterId) {
        return subscribed.contains("devices/" + tenantId + "/" + cashRegisterId);
    }

    /** Publishes a push command (e.g. {"type":"priceUpdate"}) to one cash register's topic. */
    public void publishCommand(long tenantId, String cashRegisterId, Map<String, String> command) {
        String topic = "devices/" + tenantId + "/" + cashRegisterId;
        MqttPublishMessage message = MqttMessageBuilders.publish()
                .topicName(topic)
                .retained(false)
                .qos(MqttQoS.AT_LEAST_ONCE)
                .payload(Unpooled.copiedBuffer(new Gson().toJson(command).getBytes(StandardCharsets.UTF_8)))
                .build();
        server.internalPublish(message, "backend");
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
