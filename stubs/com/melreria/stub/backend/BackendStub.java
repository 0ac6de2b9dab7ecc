// Stand-in for the app's cloud side on loopback: backend REST services, OpenID-connect token endpoint, upload-URL service, cloud-TSE relay and Velnoren API, Flatpay and Mollie relays, and (CardReaderAccount) the card reader's account service.
package com.melreria.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * One HTTP server on 127.0.0.1 that answers every route the app calls on its backend host, its
 * sign-in host, its upload-URL host and the cloud TSE. It keeps what the app sends in memory
 * ({@link Store}) and answers reads from that and from the seed file {@code seed.json} next to
 * this class (class path resource {@code com/melreria/stub/backend/seed.json}, or the source file
 * under {@code stubs/}).
 *
 * <p>Hosts: {@link #baseUrl()} is the service host (REST paths {@code <Service>/{tenant_id}/...}
 * and the reachability probe {@code GET /}); {@link #authBaseUrl()} the token host
 * ({@code /{auth..}/realms/tenant_{id}/protocol/openid-connect/token}), which also serves the
 * upload-URL routes ({@code v1/.../get_presigned_url}); {@link #velnorenBaseUrl()} the
 * Velnoren KassenSichV API ({@code /tss/{tss}/tx/{tx}}).
 */
public final class BackendStub {

    static final String SEED_RESOURCE = "com/melreria/stub/backend/seed.json";
    static final String SEED_SOURCE = "stubs/" + SEED_RESOURCE;
    private static final int PIN_ITERATIONS = 2000;
    private static final int PIN_KEY_BITS = 512;
    private static final String PIN_ALGORITHM = "PBKDF2WithHmacSHA1";
    private static final int DEFAULT_PAGE = 100;

    private final int requestedPort;
    private final JsonObject seed;
    private final Store store = new Store();
    private final Jwt jwt = new Jwt();
    private final CloudTse tse = new CloudTse();
    private final CardReaderAccount cardReaderAccount = new CardReaderAccount();
    private final byte[] uploadKey = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();
    private final List<JsonObject> outbox = new ArrayList<>();
    private HttpServer server;
    private ExecutorService executor;
    private long receiptCounter;
    private long paymentCounter;

    /** A server with the seed that ships with it; port 0 picks a free port. */
    public BackendStub(int port) {
        this(port, loadSeed());
    }

    /** A server with the given seed document (same layout as seed.json). */
    public BackendStub(int port, String seedJson) {
        this.requestedPort = port;
        this.seed = JsonParser.parseString(seedJson).getAsJsonObject();
        loadData();
    }

    public synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "backend-stub");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Service host, with the trailing slash Retrofit wants. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public String authBaseUrl() {
        return baseUrl();
    }

    public String velnorenBaseUrl() {
        return baseUrl() + "velnoren/api/v1";
    }

    /** The card reader's API host (CardReaderAccount), with the trailing slash Retrofit wants. */
    public String sumUpBaseUrl() {
        return baseUrl() + "sumup/";
    }

    public long tenantId() {
        return tenant().get("tenantId").getAsLong();
    }

    public String tenantUsername() {
        return Store.str(tenant(), "username");
    }

    public String tenantPassword() {
        return Store.str(tenant(), "password");
    }

    /** Id of the first seeded cash register. */
    public String cashRegisterId() {
        return Store.str(seed.getAsJsonArray("cashRegisters").get(0).getAsJsonObject(), "cashRegisterId");
    }

    /** True for a broker password issued by EmqxService/{tenant}/cash_register_jwt_token and not expired. */
    public boolean isValidMqttToken(String token) {
        JsonObject claims = jwt.verify(token);
        return claims != null && "Mqtt".equals(Store.str(claims, "typ"));
    }

    /** The paths PUT to upload URLs so far, in the order they first came. */
    public synchronized List<String> uploadedPaths() {
        return new ArrayList<>(uploads.keySet());
    }

    /** The bytes PUT to an upload URL, by its path (e.g. "upload/transaction/4711/live/x.json"), or null. */
    public synchronized byte[] uploaded(String path) {
        return uploads.get(path);
    }

    /** Mails the backend was asked to send (receipts and invoices), oldest first. */
    public synchronized List<JsonObject> outbox() {
        return new ArrayList<>(outbox);
    }

    private static String loadSeed() {
        try (InputStream in = BackendStub.class.getClassLoader().getResourceAsStream(SEED_RESOURCE)) {
            if (in != null) {
                return new String(readAll(in), StandardCharsets.UTF_8);
            }
        } catch (IOException ignored) {
        }
        Path path = Paths.get(SEED_SOURCE);
        for (int up = 0; up < 4 && !Files.exists(path); up++) {
            path = Paths.get("..").resolve(path);
        }
        try {
            return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("seed not found on the class path (" + SEED_RESOURCE + ") nor at " + SEED_SOURCE, e);
        }
    }

    private JsonObject tenant() {
        return seed.getAsJsonObject("tenant");
    }

    private JsonArray seedArray(String name) {
        JsonElement element = seed.get(name);
        return element == null || element.isJsonNull() ? new JsonArray() : element.getAsJsonArray();
    }

    // ------------------------------------------------------------------ seed

    private void loadData() {
        for (JsonElement e : seedArray("cashRegisters")) {
            JsonObject json = e.getAsJsonObject().deepCopy();
            store.put("cashRegisters", Store.str(json, "cashRegisterId"), json);
        }
        for (JsonElement e : seedArray("cashiers")) {
            JsonObject source = e.getAsJsonObject();
            JsonObject json = source.deepCopy();
            json.remove("pin");
            json.remove("roles");
            if (Store.str(source, "pin") != null) {
                json.add("pin", pinJson(Store.str(source, "userId"), Store.str(source, "pin")));
            }
            Store.Rec rec = store.put("users", Store.str(json, "userId"), json);
            json.addProperty("lastChanged", Store.iso(rec.changed));
            JsonArray roles = new JsonArray();
            if (source.has("roles")) {
                for (JsonElement role : source.getAsJsonArray("roles")) {
                    JsonObject roleJson = new JsonObject();
                    roleJson.addProperty("id", role.getAsString());
                    roleJson.addProperty("type", role.getAsString().substring(0, role.getAsString().indexOf('_')));
                    roles.add(roleJson);
                }
            }
            JsonObject permission = new JsonObject();
            JsonObject user = new JsonObject();
            user.addProperty("id", Store.str(json, "userId"));
            permission.add("user", user);
            permission.add("roles", roles);
            store.put("userPermissions", Store.str(json, "userId"), permission);
        }
        for (JsonElement e : seedArray("categories")) {
            putCategory(e.getAsJsonObject().deepCopy());
        }
        for (JsonElement e : seedArray("products")) {
            putProduct(e.getAsJsonObject().deepCopy());
        }
        for (JsonElement e : seedArray("prices")) {
            putPrice(e.getAsJsonObject().deepCopy());
        }
        for (JsonElement e : seedArray("inventories")) {
            JsonObject json = e.getAsJsonObject().deepCopy();
            putInventory(json);
        }
        for (JsonElement e : seedArray("customers")) {
            putCustomer(e.getAsJsonObject().deepCopy(), null);
        }
        for (JsonElement e : seedArray("vouchers")) {
            putVoucher(Store.str(e.getAsJsonObject(), "voucherId"), e.getAsJsonObject().deepCopy());
        }
        for (JsonElement e : seedArray("customerCredits")) {
            store.put("customerCredits", Store.str(e.getAsJsonObject(), "customerCreditId"), e.getAsJsonObject().deepCopy());
        }
        for (JsonElement e : seedArray("appVersions")) {
            JsonObject json = e.getAsJsonObject().deepCopy();
            Store.Rec rec = store.put("appVersions", Store.str(json, "versionId"), json);
            if (!json.has("creationTimestamp")) {
                json.addProperty("creationTimestamp", Store.iso(rec.changed));
            }
            // the change time, which the app keeps as the version's changed_at
            if (!json.has("validToClosedTimestamp")) {
                json.addProperty("validToClosedTimestamp", Store.iso(rec.changed));
            }
        }
        for (JsonElement e : seedArray("tssModules")) {
            JsonObject json = e.getAsJsonObject().deepCopy();
            store.put("tssModules", Store.str(json, "id"), json);
        }
        for (JsonElement e : seedArray("productLabels")) {
            JsonObject json = e.getAsJsonObject().deepCopy();
            store.put("productLabels", Store.str(json, "id"), json);
        }
    }

    /** The PIN record the app checks: PBKDF2WithHmacSHA1, 2000 rounds, 512 bits; salt and hash lower-case hex. */
    static JsonObject pinJson(String userId, String pin) {
        try {
            byte[] salt = Arrays.copyOf(MessageDigest.getInstance("SHA-256")
                    .digest(("salt:" + userId).getBytes(StandardCharsets.UTF_8)), 16);
            JsonObject json = new JsonObject();
            json.addProperty("hashedPin", hex(pbkdf2(pin, salt)));
            json.addProperty("salt", hex(salt));
            json.addProperty("iterations", String.valueOf(PIN_ITERATIONS));
            json.addProperty("algorithm", PIN_ALGORITHM);
            return json;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] pbkdf2(String pin, byte[] salt) throws Exception {
        PBEKeySpec spec = new PBEKeySpec(pin.toCharArray(), salt, PIN_ITERATIONS, PIN_KEY_BITS);
        return SecretKeyFactory.getInstance(PIN_ALGORITHM).generateSecret(spec).getEncoded();
    }

    static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }

    private void putCategory(JsonObject json) {
        Store.withKeys(json, "deleted");
        Store.Rec rec = store.put("categories", Store.str(json, "id"), json);
        json.addProperty("changeDate", Store.iso(rec.changed));
    }

    private void putProduct(JsonObject json) {
        Store.Rec rec = store.put("products", Store.str(json, "id"), json);
        json.addProperty("changeTimestamp", Store.iso(rec.changed));
    }

    private void putPrice(JsonObject json) {
        Store.withKeys(json, "deposit", "taxRate", "grossAmount", "purchasePriceNet", "author", "storeId");
        if (!json.has("currency") || json.get("currency").isJsonNull()) {
            json.addProperty("currency", "EUR");
        }
        if (!json.has("deleted")) {
            json.addProperty("deleted", false);
        }
        Store.Rec rec = store.put("prices", Store.str(json, "storeId") + "/" + Store.str(json, "variantId"), json);
        json.addProperty("changeDate", Store.iso(rec.changed));
    }

    private void putInventory(JsonObject json) {
        Store.withKeys(json, "inventoryAmount");
        if (!json.has("unit")) {
            json.addProperty("unit", "PIECE");
        }
        Store.Rec rec = store.put("inventories", Store.str(json, "storeId") + "/" + Store.str(json, "variantId"), json);
        json.addProperty("lastChanged", Store.iso(rec.changed));
    }

    private JsonObject putCustomer(JsonObject json, String id) {
        if (id != null) {
            json.addProperty("customerId", id);
        } else if (Store.str(json, "customerId") == null) {
            json.addProperty("customerId", UUID.randomUUID().toString());
        }
        Store.Rec old = store.get("customers", Store.str(json, "customerId"));
        Store.withKeys(json, "firstName", "lastName", "active", "salutation", "email", "mobilePhone", "newsletter",
                "phone", "birthDate", "address", "loyaltyCard", "attributeValues");
        if (json.get("active").isJsonNull()) {
            json.addProperty("active", true);
        }
        if (json.get("newsletter").isJsonNull()) {
            json.addProperty("newsletter", false);
        }
        if (json.get("address").isJsonObject()) {
            JsonObject address = json.getAsJsonObject("address");
            if (Store.str(address, "addressId") == null) {
                address.addProperty("addressId", UUID.randomUUID().toString());
            }
            Store.withKeys(address, "street", "houseNo", "zipcode", "city", "additionalInfo", "countryCodeIso", "company");
        }
        Store.Rec rec = store.put("customers", Store.str(json, "customerId"), json);
        json.addProperty("createdTimestamp", old != null && Store.str(old.json, "createdTimestamp") != null
                ? Store.str(old.json, "createdTimestamp") : Store.iso(rec.created));
        json.addProperty("changedTimestamp", Store.iso(rec.changed));
        return json;
    }

    private JsonObject putVoucher(String id, JsonObject json) {
        json.addProperty("voucherId", id);
        if (!json.has("tenantId") || json.get("tenantId").isJsonNull()) {
            json.addProperty("tenantId", tenantId());
        }
        Store.Rec old = store.get("vouchers", id);
        Store.Rec rec = store.put("vouchers", id, json);
        if (Store.str(json, "createdAt") == null) {
            json.addProperty("createdAt", old != null && Store.str(old.json, "createdAt") != null
                    ? Store.str(old.json, "createdAt") : Store.iso(rec.created));
        }
        json.addProperty("lastChange", Store.iso(rec.changed));
        return json;
    }

    // ------------------------------------------------------------------ HTTP plumbing

    /** One request, with its path split into decoded segments and its query as a multimap. */
    static final class Req {
        final HttpExchange exchange;
        final String method;
        final List<String> path;
        final Map<String, List<String>> query = new LinkedHashMap<>();
        final byte[] body;

        Req(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            List<String> segments = new ArrayList<>();
            for (String segment : exchange.getRequestURI().getRawPath().split("/")) {
                if (!segment.isEmpty()) {
                    segments.add(URLDecoder.decode(segment.replace("+", "%2B"), "UTF-8"));
                }
            }
            this.path = segments;
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    if (pair.isEmpty()) {
                        continue;
                    }
                    int eq = pair.indexOf('=');
                    String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                    String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    query.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
                }
            }
            this.body = readAll(exchange.getRequestBody());
        }

        String q(String name) {
            List<String> values = query.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        List<String> qs(String name) {
            List<String> values = query.get(name);
            return values == null ? Collections.emptyList() : values;
        }

        String seg(int index) {
            return index < path.size() ? path.get(index) : null;
        }

        int size() {
            return path.size();
        }

        boolean is(String method, String... segments) {
            if (!this.method.equals(method) || segments.length != path.size()) {
                return false;
            }
            for (int i = 0; i < segments.length; i++) {
                if (!"*".equals(segments[i]) && !segments[i].equals(path.get(i))) {
                    return false;
                }
            }
            return true;
        }

        JsonElement json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            return text.isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(text);
        }

        Map<String, String> form() throws IOException {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            return form;
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }

    /** An answer: status, body and extra headers. */
    static final class Res {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Res(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Res json(int status, JsonElement json) {
            return new Res(status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Res json(JsonElement json) {
            return json(200, json);
        }

        static Res text(int status, String text) {
            return new Res(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        static Res empty(int status) {
            return new Res(status, null, new byte[0]);
        }

        static Res error(int status, String message) {
            JsonObject json = new JsonObject();
            json.addProperty("status", status);
            json.addProperty("message", message);
            return json(status, json);
        }

        Res header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Res res;
        try {
            Req req = new Req(exchange);
            res = route(req);
        } catch (RuntimeException e) {
            res = Res.error(400, "Bad request: " + e);
        }
        for (Map.Entry<String, String> header : res.headers.entrySet()) {
            exchange.getResponseHeaders().add(header.getKey(), header.getValue());
        }
        if (res.contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", res.contentType);
        }
        boolean noBody = res.body.length == 0 || "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(res.status, noBody ? -1 : res.body.length);
        if (!noBody) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(res.body);
            }
        }
        exchange.close();
    }

    private Res route(Req req) throws IOException {
        if (req.size() == 0) {
            return Res.text(200, "OK");
        }
        if (req.size() == 6 && "realms".equals(req.seg(1)) && "token".equals(req.seg(5))) {
            return token(req);
        }
        if ("v1".equals(req.seg(0))) {
            return presignedUrl(req);
        }
        if ("upload".equals(req.seg(0))) {
            return upload(req);
        }
        if ("receipt".equals(req.seg(0))) {
            return receiptPage(req);
        }
        if ("sumup".equals(req.seg(0))) {
            return cardReaderAccount.route(req);
        }
        int tss = req.path.indexOf("tss");
        if (tss >= 0 && req.size() == tss + 4 && "tx".equals(req.seg(tss + 2)) && !"MelreRiaVelnoren".equals(req.seg(0))) {
            return velnorenApi(req, req.seg(tss + 1), req.seg(tss + 3));
        }
        if (req.size() < 2) {
            return Res.error(404, "No route " + req.path);
        }
        JsonObject claims = bearer(req);
        if (claims == null) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "invalid_token");
            return Res.json(401, error);
        }
        if (!req.seg(1).equals(String.valueOf(claims.get("tenant_id").getAsLong()))) {
            return Res.error(403, "Token not valid for tenant " + req.seg(1));
        }
        synchronized (this) {
            Res res = service(req);
            return res != null ? res : Res.error(404, "No route " + req.method + " " + String.join("/", req.path));
        }
    }

    private JsonObject bearer(Req req) {
        String header = req.header("Authorization");
        if (header == null) {
            return null;
        }
        String token = header.trim();
        int space = token.indexOf(' ');
        if (space > 0) {
            token = token.substring(space + 1).trim();
        }
        JsonObject claims = jwt.verify(token);
        return claims != null && "Bearer".equals(Store.str(claims, "typ")) ? claims : null;
    }

    // ------------------------------------------------------------------ sign-in (OpenID connect)

    private Res token(Req req) throws IOException {
        if (!"POST".equals(req.method) || !"protocol".equals(req.seg(3)) || !"openid-connect".equals(req.seg(4))) {
            return Res.error(405, "Use POST .../protocol/openid-connect/token");
        }
        String realm = req.seg(2);
        if (!req.seg(0).matches("auth\\d*") || !("tenant_" + tenantId()).equals(realm)) {
            return oidcError(404, "Realm does not exist", null);
        }
        Map<String, String> form = req.form();
        if (!"frontend".equals(form.get("client_id"))) {
            return oidcError(401, "unauthorized_client", "Invalid client credentials");
        }
        String grant = form.get("grant_type");
        if ("password".equals(grant)) {
            if (!tenantUsername().equals(form.get("username")) || !tenantPassword().equals(form.get("password"))) {
                return oidcError(401, "invalid_grant", "Invalid user credentials");
            }
            if (Store.bool(tenant(), "temporaryPassword", false)) {
                return oidcError(400, "invalid_grant", "Account is not fully set up");
            }
            return Res.json(tokens(req.seg(0), realm));
        }
        if ("refresh_token".equals(grant)) {
            JsonObject claims = jwt.verify(form.get("refresh_token"));
            if (claims == null || !"Refresh".equals(Store.str(claims, "typ")) || !realm.equals(Store.str(claims, "realm"))) {
                return oidcError(400, "invalid_grant", "Invalid refresh token");
            }
            return Res.json(tokens(req.seg(0), realm));
        }
        return oidcError(400, "unsupported_grant_type", "Unsupported grant_type");
    }

    private static Res oidcError(int status, String error, String description) {
        JsonObject json = new JsonObject();
        json.addProperty("error", error);
        if (description != null) {
            json.addProperty("error_description", description);
        }
        return Res.json(status, json);
    }

    private JsonObject tokens(String prefix, String realm) {
        long now = System.currentTimeMillis() / 1000L;
        int accessSeconds = tenant().has("accessTokenSeconds") ? tenant().get("accessTokenSeconds").getAsInt() : 300;
        int refreshSeconds = tenant().has("refreshTokenSeconds") ? tenant().get("refreshTokenSeconds").getAsInt() : 1800;
        JsonObject account = tenant().getAsJsonObject("account");
        String session = UUID.randomUUID().toString();

        JsonObject access = new JsonObject();
        access.addProperty("exp", now + accessSeconds);
        access.addProperty("iat", now);
        access.addProperty("jti", UUID.randomUUID().toString());
        access.addProperty("iss", authBaseUrl() + prefix + "/realms/" + realm);
        access.addProperty("aud", "account");
        access.addProperty("sub", Store.str(account, "userId"));
        access.addProperty("typ", "Bearer");
        access.addProperty("azp", "frontend");
        access.addProperty("session_state", session);
        access.addProperty("preferred_username", tenantUsername());
        access.addProperty("tenant_id", tenantId());
        access.addProperty("scope", "profile email");
        access.add("resource_access", tenant().getAsJsonObject("resourceAccess").deepCopy());

        JsonObject refresh = new JsonObject();
        refresh.addProperty("exp", now + refreshSeconds);
        refresh.addProperty("iat", now);
        refresh.addProperty("jti", UUID.randomUUID().toString());
        refresh.addProperty("sub", Store.str(account, "userId"));
        refresh.addProperty("typ", "Refresh");
        refresh.addProperty("azp", "frontend");
        refresh.addProperty("realm", realm);
        refresh.addProperty("session_state", session);

        JsonObject json = new JsonObject();
        json.addProperty("access_token", jwt.sign(access));
        json.addProperty("expires_in", accessSeconds);
        json.addProperty("refresh_expires_in", refreshSeconds);
        json.addProperty("refresh_token", jwt.sign(refresh));
        json.addProperty("token_type", "Bearer");
        json.addProperty("not-before-policy", 0);
        json.addProperty("session_state", session);
        json.addProperty("scope", "profile email");
        return json;
    }

    // ------------------------------------------------------------------ backend services

    private Res service(Req req) throws IOException {
        switch (req.seg(0)) {
            case "UserManagement":
                return userManagement(req);
            case "TenantService":
                return req.is("GET", "TenantService", "*", "currentPackage")
                        ? Res.json(new JsonPrimitive(Store.str(tenant(), "package"))) : null;
            case "UserActionService":
                if (req.is("POST", "UserActionService", "*", "userActions")) {
                    JsonObject json = req.json().getAsJsonObject();
                    store.put("userActions", UUID.randomUUID().toString(), json);
                    return Res.empty(201);
                }
                return null;
            case "StoreManagement":
                if (req.is("GET", "StoreManagement", "*", "retailers", "*")) {
                    return req.seg(1).equals(req.seg(3)) ? Res.json(seed.getAsJsonObject("retailer"))
                            : Res.error(404, "Unknown retailer " + req.seg(3));
                }
                return null;
            case "SecurityService":
                if (req.is("GET", "SecurityService", "*", "user_permissions")) {
                    return Res.json(array(page(req, store.all("userPermissions"), Integer.MAX_VALUE)));
                }
                return null;
            case "CashRegisterManagement":
                return cashRegisterManagement(req);
            case "ProductManagement":
                return productManagement(req);
            case "PriceManagement":
                return priceManagement(req);
            case "InventoryManagement":
                return inventoryManagement(req);
            case "CustomerManagement":
            case "ReportService":
            case "MelreRiaLoyaltyService":
                return customerManagement(req);
            case "InvoiceManagement":
                return invoiceManagement(req);
            case "TransactionManagement":
                return transactionManagement(req);
            case "EmqxService":
                return emqx(req);
            case "FlatpayService":
                return flatpay(req);
            case "MolliepayService":
                return mollie(req);
            case "MelreRiaVelnoren":
                return velnorenRelay(req);
            default:
                return null;
        }
    }

    private Res userManagement(Req req) {
        if (req.is("GET", "UserManagement", "*", "users")) {
            return Res.json(array(store.all("users")));
        }
        if (req.is("GET", "UserManagement", "*", "users", "*")) {
            JsonObject account = tenant().getAsJsonObject("account");
            if (req.seg(3).equals(Store.str(account, "userId"))) {
                return Res.json(account);
            }
            Store.Rec rec = store.get("users", req.seg(3));
            return rec != null ? Res.json(rec.json) : Res.error(404, "Unknown user " + req.seg(3));
        }
        if (req.is("GET", "UserManagement", "*", "country_locales")) {
            JsonObject json = new JsonObject();
            json.addProperty("countryId", tenant().get("countryId").getAsInt());
            json.addProperty("localeId", tenant().get("localeId").getAsInt());
            return Res.json(json);
        }
        return null;
    }

    private Res cashRegisterManagement(Req req) {
        if (req.is("GET", "CashRegisterManagement", "*", "cash_registers")) {
            return paged(req, store.all("cashRegisters"), DEFAULT_PAGE);
        }
        if (req.is("POST", "CashRegisterManagement", "*", "cash_registers")) {
            JsonObject body = req.json().getAsJsonObject();
            String id = Store.str(body, "cashRegisterId");
            if (id == null || Store.str(body, "storeId") == null) {
                return Res.error(400, "cashRegisterId and storeId are required");
            }
            Store.Rec old = store.get("cashRegisters", id);
            JsonObject json = old != null ? old.json.deepCopy() : new JsonObject();
            for (Map.Entry<String, JsonElement> entry : body.entrySet()) {
                if (!entry.getValue().isJsonNull() || !json.has(entry.getKey())) {
                    json.add(entry.getKey(), entry.getValue());
                }
            }
            if (Store.str(json, "cashRegisterName") == null) {
                json.addProperty("cashRegisterName", "Kasse " + (store.size("cashRegisters") + 1));
            }
            if (Store.str(json, "cashRegisterNumber") == null) {
                json.addProperty("cashRegisterNumber", store.size("cashRegisters") + 1);
            }
            store.put("cashRegisters", id, json);
            return Res.json(json);
        }
        if (req.is("GET", "CashRegisterManagement", "*", "cash_registers", "*")) {
            Store.Rec rec = store.get("cashRegisters", req.seg(3));
            return rec != null ? Res.json(rec.json) : Res.error(404, "Unknown cash register " + req.seg(3));
        }
        if (req.is("POST", "CashRegisterManagement", "*", "cash_registers", "*", "tokens", "fcm_token")) {
            if (store.get("cashRegisters", req.seg(3)) == null) {
                return Res.error(404, "Unknown cash register " + req.seg(3));
            }
            JsonObject token = req.json().getAsJsonObject();
            if (Store.str(token, "fcmToken") == null) {
                return Res.error(400, "fcmToken is required");
            }
            store.put("fcmTokens", req.seg(3), token);
            return Res.empty(204);
        }
        if (req.is("GET", "CashRegisterManagement", "*", "app_versions")) {
            String appId = req.q("app_id");
            Long from = Store.time(req.q("changed_from_incl"));
            List<Store.Rec> list = store.where("appVersions", r ->
                    (appId == null || appId.equals(Store.str(r.json, "appId")))
                            && (from == null || r.changed >= from));
            return paged(req, list, DEFAULT_PAGE);
        }
        if (req.is("GET", "CashRegisterManagement", "*", "tss_modules")) {
            List<Store.Rec> list = tssModules();
            JsonObject json = new JsonObject();
            json.add("result", array(page(req, list, DEFAULT_PAGE)));
            json.addProperty("total", list.size());
            return Res.json(json);
        }
        if (req.is("POST", "CashRegisterManagement", "*", "tss_modules")) {
            JsonObject json = req.json().getAsJsonObject();
            if (Store.str(json, "id") == null) {
                return Res.error(400, "id is required");
            }
            store.put("tssModules", Store.str(json, "id"), json);
            return Res.json(json);
        }
        return null;
    }

    /** Uploaded TSS modules plus the cloud units (their state kept current). */
    private List<Store.Rec> tssModules() {
        for (CloudTse.Unit unit : tse.units()) {
            store.put("tssModules", String.valueOf(unit.id), CloudTse.moduleJson(unit));
        }
        return store.all("tssModules");
    }

    private Res productManagement(Req req) {
        if (req.is("GET", "ProductManagement", "*", "products")) {
            Long from = Store.time(req.q("changed_from_incl"));
            boolean withArchived = "true".equals(req.q("ignore_archived_filters"));
            List<Store.Rec> list = store.where("products", r -> (from == null || r.changed >= from)
                    && (withArchived || !Store.bool(r.json, "archived", false)));
            Store.sort(list, req.q("sort_by"), req.q("sort_direction"));
            return paged(req, list, DEFAULT_PAGE);
        }
        if (req.is("GET", "ProductManagement", "*", "products", "labels")) {
            return paged(req, store.all("productLabels"), DEFAULT_PAGE);
        }
        if (req.is("GET", "ProductManagement", "*", "products", "*")) {
            Store.Rec rec = store.get("products", req.seg(3));
            return rec != null ? Res.json(rec.json) : Res.error(404, "Unknown product " + req.seg(3));
        }
        if (req.is("GET", "ProductManagement", "*", "units", "bmecat")) {
            JsonArray units = seedArray("units");
            return paged(req, records(units), DEFAULT_PAGE);
        }
        if (req.is("GET", "ProductManagement", "*", "categories")) {
            Long from = Store.time(req.q("changed_from_incl"));
            boolean showDeleted = !"false".equals(req.q("show_deleted"));
            List<Store.Rec> list = store.where("categories", r -> (from == null || r.changed >= from)
                    && (showDeleted || !Store.bool(r.json, "deleted", false)));
            Store.sort(list, req.q("sort_by"), req.q("sort_direction"));
            return paged(req, list, DEFAULT_PAGE);
        }
        if (req.is("GET", "ProductManagement", "*", "categories", "*")) {
            Store.Rec rec = store.get("categories", req.seg(3));
            if (rec == null || (Store.bool(rec.json, "deleted", false) && "false".equals(req.q("show_deleted")))) {
                return Res.error(404, "Unknown category " + req.seg(3));
            }
            return Res.json(rec.json);
        }
        if (req.is("GET", "ProductManagement", "*", "barcode")) {
            return Res.json(seedArray("barcodeFlags"));
        }
        return null;
    }

    private Res priceManagement(Req req) {
        if (req.is("GET", "PriceManagement", "*", "prices")) {
            String storeId = req.q("store_id");
            Long from = Store.time(req.q("changed_from_incl"));
            boolean showDeleted = "true".equals(req.q("show_deleted"));
            List<Store.Rec> list = store.where("prices", r -> (storeId == null || storeId.equals(Store.str(r.json, "storeId")))
                    && (from == null || r.changed >= from)
                    && (showDeleted || !Store.bool(r.json, "deleted", false)));
            Store.sort(list, req.q("sort_by"), req.q("sort_direction"));
            return paged(req, list, DEFAULT_PAGE);
        }
        if (req.is("POST", "PriceManagement", "*", "prices")) {
            JsonArray saved = new JsonArray();
            for (JsonElement element : req.json().getAsJsonArray()) {
                JsonObject price = element.getAsJsonObject();
                if (Store.str(price, "variantId") == null || Store.str(price, "storeId") == null) {
                    return Res.error(400, "storeId and variantId are required");
                }
                putPrice(price);
                saved.add(price);
            }
            return Res.json(saved);
        }
        if (req.is("GET", "PriceManagement", "*", "tax_rates")) {
            return Res.json(seedArray("vatRates"));
        }
        return null;
    }

    private Res inventoryManagement(Req req) {
        if (req.is("GET", "InventoryManagement", "*", "inventories")) {
            String storeId = req.q("store_id");
            Long from = Store.time(req.q("created_from_incl"));
            List<Store.Rec> list = store.where("inventories", r -> (storeId == null || storeId.equals(Store.str(r.json, "storeId")))
                    && (from == null || r.changed >= from));
            Store.sort(list, req.q("sort_by"), req.q("sort_direction"));
            return paged(req, list, DEFAULT_PAGE);
        }
        if (req.is("POST", "InventoryManagement", "*", "inventory_changes")) {
            JsonArray result = new JsonArray();
            for (JsonElement element : req.json().getAsJsonArray()) {
                JsonObject change = element.getAsJsonObject();
                JsonObject inventoryRef = change.getAsJsonObject("inventory");
                String key = Store.str(inventoryRef, "storeId") + "/" + Store.str(inventoryRef, "variantId");
                Store.Rec rec = store.get("inventories", key);
                JsonObject inventory = rec != null ? rec.json : new JsonObject();
                if (rec == null) {
                    inventory.addProperty("storeId", Store.lng(inventoryRef, "storeId"));
                    inventory.addProperty("productId", Store.str(inventoryRef, "productId"));
                    inventory.addProperty("variantId", Store.str(inventoryRef, "variantId"));
                    inventory.addProperty("unit", Store.str(change, "changeUnit") == null ? "PIECE" : Store.str(change, "changeUnit"));
                }
                BigDecimal amount = Store.dec(change, "changeAmount");
                if (amount == null) {
                    return Res.error(400, "changeAmount is required");
                }
                BigDecimal current = Store.dec(inventory, "inventoryAmount");
                inventory.addProperty("inventoryAmount", Store.bool(change, "absoluteChange", false) || current == null
                        ? amount : current.add(amount));
                putInventory(inventory);
                store.put("inventoryChanges", UUID.randomUUID().toString(), change);
                result.add(inventory);
            }
            return Res.json(result);
        }
        return null;
    }

    private Res customerManagement(Req req) {
        if (req.is("GET", "CustomerManagement", "*", "customers")) {
            Long from = Store.time(req.q("changed_from_incl"));
            List<Store.Rec> list = store.where("customers", r -> from == null || r.changed >= from);
            Store.sort(list, req.q("sort_by"), req.q("sort_direction"));
            return paged(req, list, DEFAULT_PAGE);
        }
        if (req.is("GET", "CustomerManagement", "*", "customers", "total")) {
            return Res.json(new JsonPrimitive(store.size("customers")));
        }
        if (req.is("POST", "CustomerManagement", "*", "customers")) {
            JsonObject json = req.json().getAsJsonObject();
            boolean created = Store.str(json, "customerId") == null || store.get("customers", Store.str(json, "customerId")) == null;
            return Res.json(created ? 201 : 200, putCustomer(json, null));
        }
        if (req.is("GET", "CustomerManagement", "*", "customers", "*")) {
            Store.Rec rec = store.get("customers", req.seg(3));
            return rec != null ? Res.json(rec.json) : Res.error(404, "Unknown customer " + req.seg(3));
        }
        if (req.is("POST", "CustomerManagement", "*", "customers", "*")) {
            return Res.json(putCustomer(req.json().getAsJsonObject(), req.seg(3)));
        }
        if (req.is("GET", "CustomerManagement", "*", "customers", "credit_balance", "*", "*")) {
            for (Store.Rec rec : store.all("customerCredits")) {
                JsonObject credit = rec.json;
                if (req.seg(4).equals(Store.str(credit, "customerId")) && req.seg(5).equals(Store.str(credit, "storeId"))) {
                    JsonObject json = new JsonObject();
                    json.addProperty("customerCreditId", Store.lng(credit, "customerCreditId"));
                    json.addProperty("currentAmount", Store.str(credit, "currentAmount"));
                    return Res.json(json);
                }
            }
            return Res.error(404, "No credit for customer " + req.seg(4) + " in store " + req.seg(5));
        }
        if (req.is("GET", "CustomerManagement", "*", "attributes")) {
            return Res.json(seedArray("customerAttributes"));
        }
        if (req.is("GET", "ReportService", "*", "customer_illicit_quantities", "*")) {
            return Res.json(illicitReport(req.seg(3)));
        }
        if (req.is("PUT", "MelreRiaLoyaltyService", "*", "cards")) {
            return loyaltyCard(req.json().getAsJsonObject());
        }
        if (req.is("GET", "MelreRiaLoyaltyService", "*", "cards", "*")) {
            for (Store.Rec rec : store.all("customers")) {
                JsonElement holder = rec.json.get("loyaltyCard");
                if (holder != null && holder.isJsonObject() && holder.getAsJsonObject().get("loyaltyCard") != null
                        && holder.getAsJsonObject().get("loyaltyCard").isJsonObject()
                        && req.seg(3).equals(Store.str(holder.getAsJsonObject().getAsJsonObject("loyaltyCard"), "cardCode"))) {
                    return Res.json(holder);
                }
            }
            return Res.error(404, "Unknown card " + req.seg(3));
        }
        return null;
    }

    /** Puts a loyalty card on its customer (the holder names the customer), giving new cards their ids. */
    private Res loyaltyCard(JsonObject holder) {
        Store.Rec customer = store.get("customers", Store.str(holder, "customerId"));
        if (customer == null) {
            return Res.error(404, "Unknown customer " + Store.str(holder, "customerId"));
        }
        String now = Instant.now().toString();
        JsonElement cardElement = holder.get("loyaltyCard");
        if (cardElement == null || !cardElement.isJsonObject() || Store.str(cardElement.getAsJsonObject(), "cardCode") == null) {
            return Res.error(400, "loyaltyCard.cardCode is required");
        }
        JsonObject card = cardElement.getAsJsonObject();
        int nextId = 1;
        for (Store.Rec rec : store.all("customers")) {
            JsonElement other = rec.json.get("loyaltyCard");
            if (other != null && other.isJsonObject() && Store.lng(other.getAsJsonObject(), "id") != null) {
                nextId = (int) Math.max(nextId, Store.lng(other.getAsJsonObject(), "id") + 1);
            }
        }
        if (Store.lng(holder, "id") == null) {
            holder.addProperty("id", nextId);
            holder.addProperty("dateCreated", now);
        }
        if (Store.lng(card, "id") == null) {
            card.addProperty("id", Store.lng(holder, "id"));
            card.addProperty("dateCreated", now);
        }
        card.addProperty("dateUpdated", now);
        holder.addProperty("dateUpdated", now);
        holder.addProperty("tenantId", tenantId());
        JsonObject json = customer.json.deepCopy();
        json.add("loyaltyCard", holder);
        putCustomer(json, customer.id);
        return Res.json(holder);
    }

    /** Quantities of illicit products the customer bought today and this month, from the posted sales. */
    private JsonArray illicitReport(String customerId) {
        long dayStart = LocalDate.now(ZoneOffset.UTC).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli();
        long monthStart = LocalDate.now(ZoneOffset.UTC).withDayOfMonth(1).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli();
        JsonArray report = new JsonArray();
        for (JsonElement element : seedArray("illicitLimits")) {
            JsonObject limit = element.getAsJsonObject();
            String type = Store.str(limit, "illicitType");
            BigDecimal day = BigDecimal.ZERO;
            BigDecimal month = BigDecimal.ZERO;
            for (Store.Rec rec : store.where("transactions", r -> customerId.equals(Store.str(r.json, "customerId")))) {
                Long when = Store.timeField(rec.json, "transactionTimestamp");
                if (when == null || when < monthStart || rec.json.get("items") == null || !rec.json.get("items").isJsonArray()) {
                    continue;
                }
                BigDecimal sign = "SELL".equals(Store.str(rec.json, "transactionType")) ? BigDecimal.ONE : BigDecimal.ONE.negate();
                for (JsonElement itemElement : rec.json.getAsJsonArray("items")) {
                    JsonObject item = itemElement.getAsJsonObject();
                    Store.Rec product = store.get("products", Store.str(item, "productId"));
                    if (product == null || !type.equals(Store.str(product.json, "illicitType"))) {
                        continue;
                    }
                    BigDecimal perUnit = BigDecimal.ONE;
                    for (JsonElement variant : product.json.getAsJsonArray("variants")) {
                        if (Store.str(item, "variantId") != null && Store.str(item, "variantId").equals(Store.str(variant.getAsJsonObject(), "variantId"))
                                && Store.dec(variant.getAsJsonObject(), "illicitAmount") != null) {
                            perUnit = Store.dec(variant.getAsJsonObject(), "illicitAmount");
                        }
                    }
                    BigDecimal quantity = Store.dec(item, "amount") == null ? BigDecimal.ONE : Store.dec(item, "amount");
                    BigDecimal amount = quantity.multiply(perUnit).multiply(sign);
                    month = month.add(amount);
                    if (when >= dayStart) {
                        day = day.add(amount);
                    }
                }
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("illicitType", type);
            entry.addProperty("currentDateQuantity", day);
            entry.addProperty("currentMonthQuantity", month);
            entry.add("currentDateQuantityLimit", limit.get("currentDateQuantityLimit"));
            entry.add("currentMonthQuantityLimit", limit.get("currentMonthQuantityLimit"));
            entry.add("illicitCommonCodeUnit", limit.get("illicitCommonCodeUnit"));
            report.add(entry);
        }
        return report;
    }

    private Res invoiceManagement(Req req) {
        if (req.is("GET", "InvoiceManagement", "*", "invoices")) {
            String cashRegisterId = req.q("cash_register_id");
            String invoiceId = req.q("invoice_id");
            Long from = Store.time(req.q("invoice_date_from_incl"));
            Long to = Store.time(req.q("invoice_date_to_excl"));
            List<Store.Rec> list = store.where("invoices", r -> matches(r, "cashRegisterId", cashRegisterId)
                    && matches(r, "invoiceId", invoiceId) && inRange(Store.timeField(r.json, "invoiceTimestamp"), from, to));
            Store.sort(list, req.q("sort_by"), req.q("sort_direction"));
            return Res.json(array(page(req, list, Integer.MAX_VALUE)));
        }
        if (req.is("GET", "InvoiceManagement", "*", "invoices", "total")) {
            String cashRegisterId = req.q("cash_register_id");
            Long from = Store.time(req.q("invoice_date_from_incl"));
            Long to = Store.time(req.q("invoice_date_to_excl"));
            return Res.json(new JsonPrimitive(store.where("invoices", r -> matches(r, "cashRegisterId", cashRegisterId)
                    && inRange(Store.timeField(r.json, "invoiceTimestamp"), from, to)).size()));
        }
        if (req.is("POST", "InvoiceManagement", "*", "invoices")) {
            JsonObject json = req.json().getAsJsonObject();
            String id = Store.str(json, "invoiceId");
            if (id == null) {
                return Res.error(400, "invoiceId is required");
            }
            store.put("invoices", id, json);
            return Res.empty(201);
        }
        if (req.is("POST", "InvoiceManagement", "*", "invoices", "email", "*")) {
            String transactionId = req.q("transaction_id");
            if (store.get("transactions", transactionId) == null) {
                return Res.error(404, "Unknown transaction " + transactionId);
            }
            return mail("invoice", req.seg(4), transactionId);
        }
        if (req.is("POST", "InvoiceManagement", "*", "invoices", "*")) {
            JsonObject json = req.json().getAsJsonObject();
            json.addProperty("invoiceId", req.seg(3));
            store.put("invoices", req.seg(3), json);
            return Res.empty(200);
        }
        if (req.is("GET", "InvoiceManagement", "*", "invoices", "*", "payments")) {
            if (store.get("invoices", req.seg(3)) == null) {
                return Res.error(404, "Unknown invoice " + req.seg(3));
            }
            JsonArray payments = new JsonArray();
            int n = 0;
            for (Store.Rec rec : store.where("transactions", r -> req.seg(3).equals(Store.str(r.json, "invoiceId"))
                    && "INVOICE_DOWN_PAYMENT".equals(Store.str(r.json, "transactionType")))) {
                JsonObject payment = new JsonObject();
                payment.addProperty("id", ++n);
                payment.add("invoiceId", parseNumberOrString(req.seg(3)));
                payment.addProperty("timestamp", Store.str(rec.json, "transactionTimestamp"));
                payment.addProperty("amount", total(rec.json));
                payment.addProperty("type", Store.str(rec.json, "transactionType"));
                payment.addProperty("transactionId", rec.id);
                payment.addProperty("creationTimestamp", Store.iso(rec.created));
                payment.addProperty("changedTimestamp", Store.iso(rec.changed));
                payments.add(payment);
            }
            return Res.json(payments);
        }
        return null;
    }

    private Res transactionManagement(Req req) {
        if (req.is("GET", "TransactionManagement", "*", "transactions", "transactionTypes")) {
            return Res.json(seedArray("transactionTypes"));
        }
        if (req.is("GET", "TransactionManagement", "*", "transactions", "paymentTypes")) {
            return Res.json(seedArray("paymentTypes"));
        }
        if (req.is("GET", "TransactionManagement", "*", "transactions")) {
            String cashRegisterId = req.q("cash_register_id");
            String cashPeriodId = req.q("cash_period_id");
            String customerId = req.q("customer_id");
            Long receiptFrom = Store.time(req.q("receipt_number_from_excl"));
            Long receiptTo = Store.time(req.q("receipt_number_to_excl"));
            List<Store.Rec> list = store.where("transactions", r -> matches(r, "cashRegisterId", cashRegisterId)
                    && matches(r, "cashPeriodId", cashPeriodId) && matches(r, "customerId", customerId)
                    && (receiptFrom == null || (Store.lng(r.json, "receiptNumber") != null && Store.lng(r.json, "receiptNumber") > receiptFrom))
                    && (receiptTo == null || (Store.lng(r.json, "receiptNumber") != null && Store.lng(r.json, "receiptNumber") < receiptTo)));
            list.sort((a, b) -> compareNullable(Store.lng(a.json, "receiptNumber"), Store.lng(b.json, "receiptNumber")));
            return paged(req, list, DEFAULT_PAGE);
        }
        if (req.is("POST", "TransactionManagement", "*", "transactions")) {
            JsonObject json = req.json().getAsJsonObject();
            String id = Store.str(json, "transactionId");
            if (id == null || Store.str(json, "cashRegisterId") == null) {
                return Res.error(400, "transactionId and cashRegisterId are required");
            }
            Store.Rec old = store.get("transactions", id);
            Store.Rec rec = store.put("transactions", id, json);
            if (old == null) {
                bookCreditRedemptions(json);
            }
            json.addProperty("creationTimestamp", old != null && Store.str(old.json, "creationTimestamp") != null
                    ? Store.str(old.json, "creationTimestamp") : Store.iso(rec.created));
            return Res.empty(old == null ? 201 : 200);
        }
        if (req.is("GET", "TransactionManagement", "*", "transactions", "total")) {
            return Res.json(totalsByCashPeriod(req, "transactions"));
        }
        if (req.is("GET", "TransactionManagement", "*", "transactions", "*")) {
            Store.Rec rec = store.get("transactions", req.seg(3));
            return rec != null ? Res.json(rec.json) : Res.error(404, "Unknown transaction " + req.seg(3));
        }
        if (req.is("GET", "TransactionManagement", "*", "receipts", "email", "*", "*")) {
            if (store.get("transactions", req.seg(4)) == null) {
                return Res.error(404, "Unknown transaction " + req.seg(4));
            }
            return mail("receipt" + ("true".equals(req.q("is_copy")) ? " copy" : ""), req.seg(5), req.seg(4));
        }
        if (req.is("GET", "TransactionManagement", "*", "receipts", "link", "*")) {
            if (store.get("transactions", req.seg(4)) == null) {
                return Res.error(404, "Unknown transaction " + req.seg(4));
            }
            return Res.text(200, baseUrl() + "receipt/" + req.seg(1) + "/" + urlEncode(req.seg(4))
                    + ("true".equals(req.q("is_copy")) ? "?copy=true" : ""));
        }
        if (req.is("POST", "TransactionManagement", "*", "tse_tar_upload", "fileupload")) {
            if (req.body.length == 0) {
                return Res.error(400, "Empty upload");
            }
            JsonObject json = new JsonObject();
            json.addProperty("cashRegisterId", req.q("cash_register_id"));
            json.addProperty("exportTime", req.q("export_time"));
            json.addProperty("bytes", req.body.length);
            synchronized (this) {
                uploads.put("tse_tar/" + req.q("cash_register_id") + "/" + req.q("export_time"), req.body);
            }
            store.put("tseTarUploads", UUID.randomUUID().toString(), json);
            return Res.json(json);
        }
        if (req.is("GET", "TransactionManagement", "*", "cash_ledger_entries")) {
            String cashPeriodId = req.q("cash_period_id");
            List<Store.Rec> list = new ArrayList<>();
            for (Store.Rec rec : store.where("cashLedger", r -> cashPeriodId == null || cashPeriodId.equals(ledgerCashPeriod(r)))) {
                // an entry comes with the whole sale it books (null for none)
                JsonObject json = rec.json.deepCopy();
                Store.Rec sale = json.get("transaction").isJsonObject()
                        ? store.get("transactions", Store.str(json.getAsJsonObject("transaction"), "transactionId")) : null;
                json.add("transaction", sale == null ? JsonNull.INSTANCE : sale.json);
                list.add(new Store.Rec(rec.id, json, rec.created));
            }
            return paged(req, list, DEFAULT_PAGE);
        }
        if (req.is("POST", "TransactionManagement", "*", "cash_ledger_entries")) {
            JsonObject json = req.json().getAsJsonObject();
            String id = Store.str(json, "cashLedgerEntryId");
            if (id == null) {
                return Res.error(400, "cashLedgerEntryId is required");
            }
            boolean created = store.get("cashLedger", id) == null;
            Store.Rec rec = store.put("cashLedger", id, json);
            String cashPeriodId = ledgerCashPeriod(rec);
            if (cashPeriodId != null) {
                json.addProperty("cashPeriodId", cashPeriodId);
            }
            return Res.empty(created ? 201 : 200);
        }
        if (req.is("GET", "TransactionManagement", "*", "cash_ledger_entries", "total")) {
            return Res.json(totalsByCashPeriod(req, "cashLedger"));
        }
        if (req.is("GET", "TransactionManagement", "*", "cash_periods")) {
            return paged(req, cashPeriods(req), DEFAULT_PAGE);
        }
        if (req.is("GET", "TransactionManagement", "*", "cash_periods", "total")) {
            return Res.json(new JsonPrimitive(cashPeriods(req).size()));
        }
        if (req.is("POST", "TransactionManagement", "*", "cash_periods")) {
            JsonObject json = req.json().getAsJsonObject();
            String id = Store.str(json, "cashPeriodId");
            if (id == null || Store.str(json, "cashRegisterId") == null) {
                return Res.error(400, "cashPeriodId and cashRegisterId are required");
            }
            boolean created = store.get("cashPeriods", id) == null;
            if (json.has("report") && json.get("report").isJsonObject()) {
                // the report is kept as its text, which the app reads back as a JSON string
                json.addProperty("report", json.get("report").toString());
            }
            store.put("cashPeriods", id, json);
            return Res.empty(created ? 201 : 200);
        }
        if (req.is("POST", "TransactionManagement", "*", "cash_periods", "check", "*", "*")) {
            return Res.json(checkCashPeriod(req.seg(4)));
        }
        if (req.is("GET", "TransactionManagement", "*", "vouchers")) {
            Long createdFrom = Store.time(req.q("created_from_incl"));
            Long createdTo = Store.time(req.q("created_to_excl"));
            Long changedFrom = Store.time(req.q("last_change_from_incl"));
            List<Store.Rec> list = store.where("vouchers", r -> inRange(Store.timeField(r.json, "createdAt"), createdFrom, createdTo)
                    && (changedFrom == null || r.changed >= changedFrom));
            Store.sort(list, req.q("sort_by"), req.q("sort_direction"));
            return paged(req, list, DEFAULT_PAGE);
        }
        if (req.is("GET", "TransactionManagement", "*", "vouchers", "total")) {
            Long createdFrom = Store.time(req.q("created_from_incl"));
            Long createdTo = Store.time(req.q("created_to_excl"));
            return Res.json(new JsonPrimitive(store.where("vouchers",
                    r -> inRange(Store.timeField(r.json, "createdAt"), createdFrom, createdTo)).size()));
        }
        if (req.is("GET", "TransactionManagement", "*", "vouchers", "*")) {
            Store.Rec rec = store.get("vouchers", req.seg(3));
            return rec != null ? Res.json(rec.json) : Res.error(404, "Unknown voucher " + req.seg(3));
        }
        if (req.is("POST", "TransactionManagement", "*", "vouchers", "*")) {
            return Res.json(putVoucher(req.seg(3), req.json().getAsJsonObject()));
        }
        if (req.is("POST", "TransactionManagement", "*", "vouchers", "*", "voucherChanges")) {
            return voucherChange(req.seg(3), req.json().getAsJsonObject());
        }
        if (req.is("POST", "TransactionManagement", "*", "tseTransaction")) {
            JsonObject json = req.json().getAsJsonObject();
            String id = Store.str(json, "id");
            if (id == null || Store.str(json, "cashRegisterId") == null) {
                return Res.error(400, "id and cashRegisterId are required");
            }
            store.put("tseTransactions", id, json);
            return Res.empty(201);
        }
        return null;
    }

    private List<Store.Rec> cashPeriods(Req req) {
        String cashRegisterId = req.q("cash_register_id");
        Long from = Store.time(req.q("from_ts_incl"));
        Long to = Store.time(req.q("to_ts_excl"));
        String closed = req.q("closed");
        List<Store.Rec> list = store.where("cashPeriods", r -> matches(r, "cashRegisterId", cashRegisterId)
                && inRange(Store.timeField(r.json, "periodFromIncl"), from, to)
                && (closed == null || Boolean.parseBoolean(closed) == (Store.str(r.json, "periodToIncl") != null)));
        Store.sort(list, req.q("sort_by") == null ? "periodFromIncl" : req.q("sort_by"), req.q("sort_direction"));
        return list;
    }

    /** The cash period of a ledger entry: its own, else the one of the sale it books. */
    private String ledgerCashPeriod(Store.Rec entry) {
        if (Store.str(entry.json, "cashPeriodId") != null) {
            return Store.str(entry.json, "cashPeriodId");
        }
        JsonElement transaction = entry.json.get("transaction");
        if (transaction == null || !transaction.isJsonObject()) {
            return null;
        }
        Store.Rec sale = store.get("transactions", Store.str(transaction.getAsJsonObject(), "transactionId"));
        return sale == null ? null : Store.str(sale.json, "cashPeriodId");
    }

    /** [{entityId: cash period id, total: count}] of a collection, for one cash register, paged. */
    private JsonArray totalsByCashPeriod(Req req, String collection) {
        String cashRegisterId = req.q("cash_register_id");
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Store.Rec rec : store.where(collection, r -> matches(r, "cashRegisterId", cashRegisterId))) {
            String period = "cashLedger".equals(collection) ? ledgerCashPeriod(rec) : Store.str(rec.json, "cashPeriodId");
            if (period != null) {
                counts.merge(period, 1, Integer::sum);
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("entityId", entry.getKey());
            row.addProperty("total", entry.getValue());
            rows.add(row);
        }
        int offset = parseInt(req.q("offset"), 0);
        int limit = parseInt(req.q("limit"), Integer.MAX_VALUE);
        return CloudTse.toArray(rows.subList(Math.min(offset, rows.size()), (int) Math.min((long) offset + limit, rows.size())));
    }

    /** Problems found in a cash period: unknown period, missing or repeated receipt numbers of its sales. */
    private JsonArray checkCashPeriod(String cashPeriodId) {
        JsonArray problems = new JsonArray();
        if (store.get("cashPeriods", cashPeriodId) == null) {
            problems.add("Cash period " + cashPeriodId + " is unknown");
            return problems;
        }
        List<Long> numbers = new ArrayList<>();
        for (Store.Rec rec : store.where("transactions", r -> cashPeriodId.equals(Store.str(r.json, "cashPeriodId")))) {
            if (Store.lng(rec.json, "receiptNumber") != null) {
                numbers.add(Store.lng(rec.json, "receiptNumber"));
            }
        }
        Collections.sort(numbers);
        for (int i = 1; i < numbers.size(); i++) {
            if (numbers.get(i).equals(numbers.get(i - 1))) {
                problems.add("Receipt number " + numbers.get(i) + " occurs twice");
            } else if (numbers.get(i) != numbers.get(i - 1) + 1) {
                problems.add("Receipt numbers " + (numbers.get(i - 1) + 1) + " to " + (numbers.get(i) - 1) + " are missing");
            }
        }
        return problems;
    }

    /** Books each credit-redemption line of a new sale (its price is negative) on the credit account it names. */
    private void bookCreditRedemptions(JsonObject sale) {
        JsonElement items = sale.get("items");
        for (JsonElement element : items != null && items.isJsonArray() ? items.getAsJsonArray() : new JsonArray()) {
            JsonObject item = element.getAsJsonObject();
            Store.Rec credit = store.get("customerCredits", Store.str(item, "voucherId"));
            if ("CREDIT_REDEMPTION".equals(Store.str(item, "itemType")) && credit != null && Store.dec(item, "totalGrossPrice") != null) {
                JsonObject json = credit.json.deepCopy();
                json.addProperty("currentAmount", Store.dec(json, "currentAmount").add(Store.dec(item, "totalGrossPrice")).toPlainString());
                store.put("customerCredits", credit.id, json);
            }
        }
    }

    /** Books a voucher change: its amount is signed as the app books it (a USAGE is negative) and moves the balance. */
    private Res voucherChange(String voucherId, JsonObject change) {
        Store.Rec voucher = store.get("vouchers", voucherId);
        if (voucher == null) {
            return Res.error(404, "Unknown voucher " + voucherId);
        }
        String changeId = Store.str(change, "voucherChangeId");
        if (changeId != null && store.get("voucherChanges", changeId) != null) {
            return Res.json(voucher.json);
        }
        BigDecimal amount = Store.dec(change, "amount");
        if ("USAGE".equals(Store.str(change, "changeType")) && amount != null) {
            JsonObject json = voucher.json.deepCopy();
            BigDecimal current = Store.dec(json, "currentAmount") == null ? BigDecimal.ZERO : Store.dec(json, "currentAmount");
            BigDecimal used = Store.dec(json, "usedAmount") == null ? BigDecimal.ZERO : Store.dec(json, "usedAmount");
            if (current.add(amount).signum() < 0) {
                return Res.error(409, "Voucher " + voucherId + " has only " + current.toPlainString());
            }
            json.addProperty("currentAmount", current.add(amount).toPlainString());
            json.addProperty("usedAmount", used.subtract(amount).toPlainString());
            json.addProperty("lastChangeBy", Store.str(change, "cashierName"));
            if (current.add(amount).signum() == 0) {
                json.addProperty("status", "REDEEMED");
            }
            putVoucher(voucherId, json);
        }
        store.put("voucherChanges", changeId != null ? changeId : UUID.randomUUID().toString(), change);
        return Res.json(store.get("vouchers", voucherId).json);
    }

    private Res mail(String kind, String address, String transactionId) {
        // No e-mail is sent by this stub. A request with an address containing "@" is only
        // appended to the outbox, which tests read through outbox(), and the answer is 200.
        if (!address.contains("@")) {
            return Res.error(400, "Not an e-mail address: " + address);
        }
        JsonObject mail = new JsonObject();
        mail.addProperty("kind", kind);
        mail.addProperty("to", address);
        mail.addProperty("transactionId", transactionId);
        mail.addProperty("sentAt", Instant.now().toString());
        synchronized (this) {
            outbox.add(mail);
        }
        return Res.empty(200);
    }

    // ------------------------------------------------------------------ MQTT token, Flatpay, Mollie

    private Res emqx(Req req) {
        if (!req.is("GET", "EmqxService", "*", "cash_register_jwt_token")) {
            return null;
        }
        String cashRegisterId = req.q("cash_register_id");
        if (cashRegisterId == null || store.get("cashRegisters", cashRegisterId) == null) {
            return Res.error(404, "Unknown cash register " + cashRegisterId);
        }
        long now = System.currentTimeMillis() / 1000L;
        JsonObject claims = new JsonObject();
        claims.addProperty("typ", "Mqtt");
        claims.addProperty("sub", "tenant_" + req.seg(1) + "-cash_register_" + cashRegisterId);
        claims.addProperty("tenant_id", Long.parseLong(req.seg(1)));
        claims.addProperty("cash_register_id", cashRegisterId);
        claims.addProperty("topic", "devices/" + req.seg(1) + "/" + cashRegisterId);
        claims.addProperty("iat", now);
        claims.addProperty("exp", now + 24 * 3600);
        JsonObject json = new JsonObject();
        json.addProperty("token", jwt.sign(claims));
        return Res.json(json);
    }

    private boolean seedListContains(String name, String value) {
        for (JsonElement element : seedArray(name)) {
            if (element.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private Res flatpay(Req req) {
        if (req.is("GET", "FlatpayService", "*", "terminal", "valid")) {
            JsonObject json = new JsonObject();
            json.addProperty("success", true);
            json.addProperty("data", seedListContains("flatpayTerminals", req.q("terminal_id"))
                    && store.get("cashRegisters", req.q("cash_register_id")) != null);
            return Res.json(json);
        }
        boolean start = req.is("POST", "FlatpayService", "*", "transaction", "start");
        if (!start && !req.is("POST", "FlatpayService", "*", "transaction", "cancel")) {
            return null;
        }
        JsonObject body = req.json().getAsJsonObject();
        String terminalId = Store.str(body, "terminalId");
        JsonObject json = new JsonObject();
        if (!seedListContains("flatpayTerminals", terminalId)) {
            json.addProperty("success", false);
            json.addProperty("errorCode", "INVALID_GUID");
            json.addProperty("errorMessage", "Unknown terminal " + terminalId);
            return Res.json(json);
        }
        JsonObject data;
        if (start) {
            long number = ++paymentCounter;
            String paymentId = UUID.randomUUID().toString();
            // In this stub the outcome of a payment depends only on the last two digits of the
            // amount in cents. An amount ending in 13 is declined, one ending in 14 comes back
            // cancelled, and any other amount is approved. A real terminal's answer comes from the
            // card payment itself, not from the amount. For example, 1013 cents gives
            // transApproved false and transCancelled false, while 1014 cents gives transApproved
            // false and transCancelled true.
            long cents = Store.lng(body, "amount") % 100;
            data = new JsonObject();
            data.addProperty("transType", Store.str(body, "transactionType"));
            data.addProperty("transResponse", true);
            data.addProperty("transDetails", true);
            data.addProperty("transApproved", cents != 13 && cents != 14);
            data.addProperty("transCancelled", cents == 14);
            data.add("amountTrans", body.get("amount"));
            data.addProperty("amountGratuity", 0);
            data.addProperty("amountCashback", 0);
            data.addProperty("amountDiscount", 0);
            data.addProperty("cvmSigRequired", false);
            data.addProperty("cvmPinVerified", true);
            data.addProperty("transCurrencyCode", "978");
            data.addProperty("terminalId", terminalId);
            data.addProperty("acquirerTerminalId", "ACQ-" + terminalId);
            data.addProperty("merchantId", "MERCHANT-" + tenantId());
            data.addProperty("softwareVersion", "stub-1.0");
            data.addProperty("merchantReference", Store.str(body, "reference"));
            data.addProperty("receiptNumber", number);
            data.addProperty("retrievalReferenceNumber", String.format("%012d", number));
            data.addProperty("responseCode", "00");
            data.addProperty("stan", String.format("%06d", number));
            data.addProperty("authorisationCode", paymentId.substring(0, 6).toUpperCase(Locale.ROOT));
            data.addProperty("authorizationCode", paymentId.substring(0, 6).toUpperCase(Locale.ROOT));
            // The card details are made up by this stub rather than read from a card. The masked
            // PAN ends in the shared payment counter mod 10000, so the 7th payment shows
            // ************0007. The scheme is always GIROCARD and the card type is always CTLS.
            data.addProperty("cardPan", "************" + String.format("%04d", number % 10000));
            data.addProperty("cardScheme", "GIROCARD");
            data.addProperty("cardType", "CTLS");
            data.addProperty("paymentId", paymentId);
            data.addProperty("shortPaymentId", paymentId.substring(0, 8));
            data.addProperty("acquirerPaymentId", "ACQ-" + paymentId.substring(0, 8));
            store.put("flatpayPayments", terminalId, data);
        } else {
            Store.Rec last = store.get("flatpayPayments", terminalId);
            if (last == null || Store.bool(last.json, "transCancelled", false)) {
                json.addProperty("success", false);
                json.addProperty("errorCode", "UNKNOWN");
                json.addProperty("errorMessage", "No transaction to cancel on " + terminalId);
                return Res.json(json);
            }
            data = last.json.deepCopy();
            data.addProperty("transCancelled", true);
            data.addProperty("transApproved", false);
            store.put("flatpayPayments", terminalId, data);
        }
        json.addProperty("success", true);
        json.add("data", data);
        return Res.json(json);
    }

    private Res mollie(Req req) {
        if (req.is("GET", "MolliepayService", "*", "terminal", "valid")) {
            JsonObject json = new JsonObject();
            json.addProperty("success", true);
            json.addProperty("data", seedListContains("mollieTerminals", req.q("terminal_id")));
            return Res.json(json);
        }
        if (!req.is("POST", "MolliepayService", "*", "payment", "start")) {
            return null;
        }
        JsonObject body = req.json().getAsJsonObject();
        String terminalId = Store.str(body, "terminalId");
        JsonObject json = new JsonObject();
        if (!seedListContains("mollieTerminals", terminalId)) {
            json.addProperty("success", false);
            json.addProperty("errorMessage", "Unknown terminal " + terminalId);
            return Res.json(json);
        }
        long number = ++paymentCounter;
        JsonObject details = new JsonObject();
        details.addProperty("terminalId", terminalId);
        // This card number is invented by the stub: a fixed prefix followed by the payment counter
        // mod 10000, always labelled Maestro. A real payment reports the card that was actually
        // presented.
        details.addProperty("cardNumber", "673400000000" + String.format("%04d", number % 10000));
        details.addProperty("cardLabel", "Maestro");
        JsonObject data = new JsonObject();
        data.addProperty("id", "tr_" + UUID.randomUUID().toString().replace("-", "").substring(0, 10));
        long cents = Store.lng(body.getAsJsonObject("amount"), "lowestDenomination") % 100;
        // Here too the result is fixed by the last two cent digits of lowestDenomination, not by a
        // real payment. An amount ending in 13 gives "failed", one ending in 14 gives "canceled",
        // and any other gives "paid". So 2513 fails and 2500 is paid.
        data.addProperty("status", cents == 13 ? "failed" : cents == 14 ? "canceled" : "paid");
        data.add("amount", body.get("amount"));
        data.add("description", body.get("description"));
        data.add("metadata", body.get("metadata"));
        data.add("details", details);
        store.put("molliePayments", Store.str(data, "id"), data);
        json.addProperty("success", true);
        json.add("data", data);
        return Res.json(json);
    }

    // ------------------------------------------------------------------ cloud TSE

    private Res velnorenRelay(Req req) {
        if (req.is("POST", "MelreRiaVelnoren", "*", "tss", "request", "*")) {
            Store.Rec register = store.get("cashRegisters", req.seg(4));
            if (register == null) {
                return Res.error(404, "Unknown cash register " + req.seg(4));
            }
            CloudTse.Unit unit = tse.unitForCashRegister(req.seg(4), Store.lng(register.json, "storeId"));
            JsonObject module = CloudTse.moduleJson(unit);
            store.put("tssModules", String.valueOf(unit.id), module);
            JsonObject updated = register.json.deepCopy();
            updated.addProperty("tseId", unit.id);
            store.put("cashRegisters", register.id, updated);
            return Res.json(module);
        }
        if (req.size() < 6 || !"tss".equals(req.seg(2)) || !"sign".equals(req.seg(3)) || !"transactions".equals(req.seg(5))
                || !"PUT".equals(req.method)) {
            return null;
        }
        CloudTse.Unit unit = tse.existingUnitForCashRegister(req.seg(4));
        if (unit == null) {
            return Res.error(404, "No TSS for cash register " + req.seg(4));
        }
        try {
            if (req.size() == 7 && "clear_invalid".equals(req.seg(6))) {
                List<JsonObject> list = new ArrayList<>();
                for (CloudTse.Tx tx : tse.cancelOpenExcept(unit, req.qs("valid_transaction_id"))) {
                    list.add(CloudTse.relayResponse(unit, tx));
                }
                return Res.json(CloudTse.toArray(list));
            }
            String txId = req.seg(6);
            String operation = req.size() == 8 ? req.seg(7) : "update";
            CloudTse.Tx tx;
            switch (operation) {
                case "start":
                    tx = tse.start(unit, txId);
                    break;
                case "update":
                case "finish": {
                    JsonElement body = req.json();
                    if (!body.isJsonObject()) {
                        return Res.error(400, "process data required");
                    }
                    String type = Store.str(body.getAsJsonObject(), "process_type");
                    // The relay hands the app's plain process data to the TSE Base64-encoded, as the KassenSichV API takes it.
                    String plain = Store.str(body.getAsJsonObject(), "process_data");
                    String data = plain == null ? null : Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8));
                    tx = "finish".equals(operation) ? tse.finish(unit, txId, type, data) : tse.update(unit, txId, type, data);
                    break;
                }
                case "cancel":
                    tx = tse.cancel(unit, txId);
                    break;
                default:
                    return null;
            }
            return Res.json(CloudTse.relayResponse(unit, tx));
        } catch (CloudTse.TseException e) {
            return Res.error(e.status, e.getMessage());
        }
    }

    /** Velnoren KassenSichV API: PUT /tss/{tss}/tx/{tx}?last_revision=n with the wanted state, GET reads it. */
    private synchronized Res velnorenApi(Req req, String tssId, String txId) {
        CloudTse.Unit unit = tse.unitByTssId(tssId);
        if (unit == null) {
            return Res.error(404, "Unknown TSS " + tssId);
        }
        CloudTse.Tx current = unit.transactions.get(txId);
        if ("GET".equals(req.method)) {
            return current != null ? Res.json(CloudTse.apiResponse(unit, current)) : Res.error(404, "Unknown transaction " + txId);
        }
        if (!"PUT".equals(req.method)) {
            return Res.error(405, "Use PUT or GET");
        }
        JsonObject body = req.json().getAsJsonObject();
        if (Store.str(body, "client_id") != null && !unit.clientId.equals(Store.str(body, "client_id"))) {
            return Res.error(400, "Client " + Store.str(body, "client_id") + " is not registered at TSS " + tssId);
        }
        long lastRevision = parseInt(req.q("last_revision"), 0);
        long revision = current == null ? 0 : current.revision;
        if (lastRevision != revision) {
            return Res.error(409, "Revision " + lastRevision + " is not the latest (" + revision + ")");
        }
        String state = Store.str(body, "state") == null ? "ACTIVE" : Store.str(body, "state").toUpperCase(Locale.ROOT);
        String type = null;
        String data = null;
        if (body.get("schema") != null && body.get("schema").isJsonObject() && body.getAsJsonObject("schema").get("raw") != null) {
            JsonObject raw = body.getAsJsonObject("schema").getAsJsonObject("raw");
            type = Store.str(raw, "process_type");
            data = Store.str(raw, "process_data");
        }
        try {
            CloudTse.Tx tx;
            if (current == null) {
                if (!"ACTIVE".equals(state)) {
                    return Res.error(400, "A new transaction must be ACTIVE");
                }
                tx = tse.start(unit, txId);
            } else if ("FINISHED".equals(state)) {
                tx = tse.finish(unit, txId, type == null ? "" : type, data == null ? "" : data);
            } else if ("CANCELLED".equals(state)) {
                tx = tse.cancel(unit, txId);
            } else {
                tx = tse.update(unit, txId, type == null ? "" : type, data == null ? "" : data);
            }
            return Res.json(CloudTse.apiResponse(unit, tx));
        } catch (CloudTse.TseException e) {
            return Res.error(e.status, e.getMessage());
        }
    }

    // ------------------------------------------------------------------ upload-URL service and uploads

    private Res presignedUrl(Req req) {
        if (!"GET".equals(req.method) || req.size() != 3 || !"get_presigned_url".equals(req.seg(2))) {
            return Res.error(404, "No route " + String.join("/", req.path));
        }
        String kind = req.seg(1);
        if (!Arrays.asList("transaction", "cash_ledger_entry", "cash_period", "backup", "tss_tar").contains(kind)) {
            return Res.error(404, "Unknown upload kind " + kind);
        }
        String tenant = req.q("tenant_id");
        String environment = req.q("environment");
        String filename = req.q("filename");
        if (tenant == null || !tenant.equals(String.valueOf(tenantId())) || environment == null || filename == null || filename.isEmpty()) {
            return Res.error(400, "tenant_id, environment and filename are required");
        }
        if (("transaction".equals(kind) || "cash_ledger_entry".equals(kind)) && req.q("cash_period_id") == null) {
            return Res.error(400, "cash_period_id is required");
        }
        String path = "upload/" + kind + "/" + tenant + "/" + environment + "/"
                + (req.q("cash_period_id") != null ? req.q("cash_period_id") + "/" : "") + filename;
        long expires = System.currentTimeMillis() / 1000L + 900;
        JsonObject json = new JsonObject();
        json.addProperty("url", baseUrl() + encodePath(path) + "?expires=" + expires + "&signature=" + uploadSignature(path, expires));
        return Res.json(json);
    }

    private Res upload(Req req) {
        String path = String.join("/", req.path);
        if ("GET".equals(req.method)) {
            byte[] bytes = uploaded(path);
            return bytes != null ? new Res(200, "application/octet-stream", bytes) : Res.error(404, "Nothing at " + path);
        }
        if (!"PUT".equals(req.method)) {
            return Res.error(405, "Use PUT");
        }
        long expires = parseInt(req.q("expires"), 0);
        if (expires * 1000L < System.currentTimeMillis() || !uploadSignature(path, expires).equals(req.q("signature"))) {
            return Res.text(403, "Request has expired or the signature does not match");
        }
        synchronized (this) {
            uploads.put(path, req.body);
        }
        return Res.empty(200);
    }

    private String uploadSignature(String path, long expires) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(uploadKey, "HmacSHA256"));
            return hex(mac.doFinal((path + "|" + expires).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The page a receipt link opens: the stored sale as text. */
    private Res receiptPage(Req req) {
        if (req.size() != 3) {
            return Res.error(404, "No receipt");
        }
        Store.Rec rec;
        synchronized (this) {
            rec = store.get("transactions", req.seg(2));
        }
        if (rec == null || !req.seg(1).equals(String.valueOf(tenantId()))) {
            return Res.error(404, "Unknown receipt");
        }
        StringBuilder text = new StringBuilder();
        text.append(Store.str(seed.getAsJsonObject("retailer"), "companyName")).append('\n');
        text.append("Beleg ").append(Store.str(rec.json, "receiptNumber")).append(" vom ")
                .append(Store.str(rec.json, "transactionTimestamp")).append('\n');
        JsonElement items = rec.json.get("items");
        if (items != null && items.isJsonArray()) {
            for (JsonElement item : items.getAsJsonArray()) {
                JsonObject json = item.getAsJsonObject();
                text.append(Store.str(json, "amount")).append(" x ").append(Store.str(json, "itemName"))
                        .append("  ").append(Store.str(json, "totalGrossPrice")).append('\n');
            }
        }
        text.append("Summe ").append(total(rec.json).toPlainString()).append('\n');
        if ("true".equals(req.q("copy"))) {
            text.append("KOPIE\n");
        }
        return Res.text(200, text.toString());
    }

    // ------------------------------------------------------------------ helpers

    private static BigDecimal total(JsonObject transaction) {
        BigDecimal sum = BigDecimal.ZERO;
        JsonElement items = transaction.get("items");
        if (items != null && items.isJsonArray()) {
            for (JsonElement item : items.getAsJsonArray()) {
                BigDecimal value = Store.dec(item.getAsJsonObject(), "totalGrossPrice");
                if (value != null) {
                    sum = sum.add(value);
                }
            }
        }
        return sum;
    }

    private static boolean matches(Store.Rec rec, String key, String wanted) {
        return wanted == null || wanted.equals(Store.str(rec.json, key));
    }

    private static boolean inRange(Long value, Long fromIncl, Long toExcl) {
        if (fromIncl == null && toExcl == null) {
            return true;
        }
        return value != null && (fromIncl == null || value >= fromIncl) && (toExcl == null || value < toExcl);
    }

    private static int compareNullable(Long a, Long b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return Long.compare(a, b);
    }

    private static int parseInt(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static JsonElement parseNumberOrString(String value) {
        try {
            return new JsonPrimitive(Long.parseLong(value));
        } catch (NumberFormatException e) {
            return new JsonPrimitive(value);
        }
    }

    private static List<Store.Rec> records(JsonArray array) {
        List<Store.Rec> list = new ArrayList<>();
        int i = 0;
        for (JsonElement element : array) {
            list.add(new Store.Rec(String.valueOf(i++), element.getAsJsonObject(), 0));
        }
        return list;
    }

    /** The slice offset..offset+limit of the records; limit defaults to defaultLimit. */
    private static List<Store.Rec> page(Req req, List<Store.Rec> all, int defaultLimit) {
        int offset = Math.max(0, parseInt(req.q("offset"), 0));
        int limit = Math.max(0, parseInt(req.q("limit"), defaultLimit));
        int end = (int) Math.min((long) offset + limit, all.size());
        return offset >= all.size() ? new ArrayList<>() : all.subList(offset, end);
    }

    /**
     * A JSON array of one page; when more records follow, a {@code Link: <url>; rel="next"}
     * header points at the next page (the way the app's link-following syncs page).
     */
    private Res paged(Req req, List<Store.Rec> all, int defaultLimit) {
        int offset = Math.max(0, parseInt(req.q("offset"), 0));
        int limit = Math.max(1, parseInt(req.q("limit"), defaultLimit));
        Res res = Res.json(array(page(req, all, defaultLimit)));
        if ((long) offset + limit < all.size()) {
            StringBuilder next = new StringBuilder(baseUrl()).append(encodePath(String.join("/", req.path))).append('?');
            for (Map.Entry<String, List<String>> entry : req.query.entrySet()) {
                if (entry.getKey().equals("offset") || entry.getKey().equals("limit")) {
                    continue;
                }
                for (String value : entry.getValue()) {
                    next.append(urlEncode(entry.getKey())).append('=').append(urlEncode(value)).append('&');
                }
            }
            next.append("offset=").append(offset + limit).append("&limit=").append(limit);
            res.header("Link", "<" + next + ">; rel=\"next\"");
        }
        return res;
    }

    private static JsonArray array(List<Store.Rec> records) {
        JsonArray array = new JsonArray();
        for (Store.Rec rec : records) {
            array.add(rec.json);
        }
        return array;
    }

    private static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encodePath(String path) {
        StringBuilder builder = new StringBuilder();
        for (String segment : path.split("/")) {
            if (builder.length() > 0) {
                builder.append('/');
            }
            builder.append(urlEncode(segment));
        }
        return builder.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
