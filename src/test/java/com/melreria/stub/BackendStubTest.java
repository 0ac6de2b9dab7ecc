package com.melreria.stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melreria.stub.backend.BackendStub;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BackendStubTest {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final OkHttpClient http = new OkHttpClient();
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        backend = new BackendStub(0);
        backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private Response token(String password) throws Exception {
        return http.newCall(new Request.Builder()
                .url(backend.authBaseUrl() + "auth/realms/tenant_" + backend.tenantId() + "/protocol/openid-connect/token")
                .post(new FormBody.Builder()
                        .add("username", backend.tenantUsername())
                        .add("password", password)
                        .add("client_id", "frontend")
                        .add("grant_type", "password")
                        .build())
                .build()).execute();
    }

    private String bearer() throws Exception {
        try (Response response = token(backend.tenantPassword())) {
            JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
            return json.get("token_type").getAsString() + " " + json.get("access_token").getAsString();
        }
    }

    private JsonElement call(String method, String path, JsonElement body, String auth) throws Exception {
        Request.Builder builder = new Request.Builder().url(backend.baseUrl() + path).header("Authorization", auth);
        builder.method(method, body != null ? RequestBody.create(body.toString(), JSON)
                : "GET".equals(method) ? null : RequestBody.create(new byte[0], null));
        try (Response response = http.newCall(builder.build()).execute()) {
            assertTrue(method + " " + path + " -> " + response.code(), response.isSuccessful());
            String text = response.body().string();
            return text.isEmpty() ? null : JsonParser.parseString(text);
        }
    }

    @Test
    public void passwordGrantIssuesDecodableJwtAndWrongPasswordIs401() throws Exception {
        try (Response response = token(backend.tenantPassword())) {
            assertEquals(200, response.code());
            JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
            String[] parts = json.get("access_token").getAsString().split("\\.");
            JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            assertEquals(backend.tenantId(), claims.get("tenant_id").getAsLong());
            assertTrue(claims.getAsJsonObject("resource_access").has("InvoiceManagement"));
            assertTrue(json.get("expires_in").getAsInt() > 0);
        }
        try (Response response = token("wrong")) {
            assertEquals(401, response.code());
            assertEquals("invalid_grant", JsonParser.parseString(response.body().string()).getAsJsonObject().get("error").getAsString());
        }
        try (Response response = http.newCall(new Request.Builder().url(backend.baseUrl()).build()).execute()) {
            assertEquals(200, response.code());
        }
    }

    @Test
    public void seededProductsNeedTokenAndCarryTheWeighedItem() throws Exception {
        try (Response response = http.newCall(new Request.Builder()
                .url(backend.baseUrl() + "ProductManagement/" + backend.tenantId() + "/products").build()).execute()) {
            assertEquals(401, response.code());
        }
        JsonArray products = call("GET", "ProductManagement/" + backend.tenantId()
                + "/products?ignore_archived_filters=true&changed_from_incl=0&sort_by=change_timestamp&sort_direction=asc", null, bearer()).getAsJsonArray();
        JsonObject weighed = null;
        for (JsonElement product : products) {
            if (product.getAsJsonObject().get("adaptivePrice").getAsBoolean()) {
                weighed = product.getAsJsonObject();
            }
        }
        assertNotNull(weighed);
        assertEquals("KILOGRAM", weighed.get("priceUnit").getAsString());
        assertNotNull(weighed.get("changeTimestamp").getAsString());
    }

    @Test
    public void postedTransactionIsReadBack() throws Exception {
        String auth = bearer();
        String tenant = String.valueOf(backend.tenantId());
        JsonObject transaction = new JsonObject();
        transaction.addProperty("transactionId", "tx-42");
        transaction.addProperty("cashRegisterId", backend.cashRegisterId());
        transaction.addProperty("cashPeriodId", "cp-1");
        transaction.addProperty("receiptNumber", 42);
        transaction.addProperty("transactionType", "SELL");
        transaction.add("creationTimestamp", null);
        call("POST", "TransactionManagement/" + tenant + "/transactions", transaction, auth);

        JsonObject one = call("GET", "TransactionManagement/" + tenant + "/transactions/tx-42", null, auth).getAsJsonObject();
        assertEquals(42, one.get("receiptNumber").getAsLong());
        assertTrue(one.get("creationTimestamp").isJsonPrimitive());
        JsonArray page = call("GET", "TransactionManagement/" + tenant + "/transactions?cash_period_id=cp-1&offset=0&limit=100", null, auth).getAsJsonArray();
        assertEquals(1, page.size());
        assertEquals(0, call("GET", "TransactionManagement/" + tenant + "/transactions?cash_period_id=cp-2&offset=0&limit=100", null, auth).getAsJsonArray().size());
    }

    @Test
    public void cloudTseFinishSignsWithIncreasingCounters() throws Exception {
        String auth = bearer();
        String base = "MelreRiaVelnoren/" + backend.tenantId() + "/tss/";
        JsonObject module = call("POST", base + "request/" + backend.cashRegisterId(), null, auth).getAsJsonObject();
        PublicKey publicKey = KeyFactory.getInstance("EC").generatePublic(
                new X509EncodedKeySpec(Base64.getDecoder().decode(module.get("publicKey").getAsString())));
        String sign = base + "sign/" + backend.cashRegisterId() + "/transactions/";

        long lastNumber = 0;
        long lastCounter = 0;
        for (String txId : new String[]{"t-1", "t-2"}) {
            call("PUT", sign + txId + "/start", null, auth);
            JsonObject processData = new JsonObject();
            processData.addProperty("process_type", "Kassenbeleg-V1");
            processData.addProperty("process_data", "Beleg^10.00_0.00_0.00_0.00_0.00^10.00:Bar " + txId);
            JsonObject finished = call("PUT", sign + txId + "/finish", processData, auth).getAsJsonObject();

            assertEquals("FINISHED", finished.get("state").getAsString());
            long number = finished.get("number").getAsLong();
            JsonObject signature = finished.getAsJsonObject("signature");
            long counter = signature.get("counter").getAsLong();
            assertTrue(number > lastNumber);
            assertTrue(counter > lastCounter);
            String message = "FinishTransaction;" + finished.get("client_id").getAsString() + ";Kassenbeleg-V1;"
                    + Base64.getEncoder().encodeToString(processData.get("process_data").getAsString().getBytes(StandardCharsets.UTF_8))
                    + ";" + number + ";" + counter + ";"
                    + finished.getAsJsonObject("log").get("timestamp").getAsLong();
            Signature verifier = Signature.getInstance("SHA384withECDSAinP1363Format");
            verifier.initVerify(publicKey);
            verifier.update(message.getBytes(StandardCharsets.UTF_8));
            assertTrue(verifier.verify(Base64.getDecoder().decode(signature.get("value").getAsString())));
            assertTrue(finished.get("qr_code_data").getAsString().startsWith("V0;"));
            lastNumber = number;
            lastCounter = counter;
        }
        assertNotEquals(0, lastCounter);
    }

    @Test
    public void brokerAdmitsBackendTokenAndDeliversCommand() throws Exception {
        MqttBrokerStub broker = new MqttBrokerStub(0, backend::isValidMqttToken);
        broker.start();
        MqttClient client = null;
        try {
            String token = call("GET", "EmqxService/" + backend.tenantId() + "/cash_register_jwt_token?cash_register_id="
                    + backend.cashRegisterId(), null, bearer()).getAsJsonObject().get("token").getAsString();
            client = new MqttClient(broker.url(), "tenant_" + backend.tenantId() + "-cash_register_" + backend.cashRegisterId(), new MemoryPersistence());
            MqttConnectOptions options = new MqttConnectOptions();
            options.setUserName("");
            options.setPassword(token.toCharArray());
            client.connect(options);
            BlockingQueue<String> received = new LinkedBlockingQueue<>();
            client.subscribe("devices/" + backend.tenantId() + "/" + backend.cashRegisterId(), 1,
                    (topic, message) -> received.add(new String(message.getPayload(), StandardCharsets.UTF_8)));
            broker.publishCommand(backend.tenantId(), backend.cashRegisterId(), Collections.singletonMap("type", "priceUpdate"));
            String payload = received.poll(10, TimeUnit.SECONDS);
            assertNotNull(payload);
            assertEquals("priceUpdate", JsonParser.parseString(payload).getAsJsonObject().get("type").getAsString());

            MqttConnectOptions wrong = new MqttConnectOptions();
            wrong.setUserName("");
            wrong.setPassword("not-a-token".toCharArray());
            MqttClient intruder = new MqttClient(broker.url(), "intruder", new MemoryPersistence());
            try {
                intruder.connect(wrong);
                throw new AssertionError("broker accepted a password that is no backend token");
            } catch (org.eclipse.paho.client.mqttv3.MqttSecurityException expected) {
                // refused as it should be
            }
        } finally {
            if (client != null && client.isConnected()) {
                client.disconnect();
            }
            broker.stop();
        }
    }
}
