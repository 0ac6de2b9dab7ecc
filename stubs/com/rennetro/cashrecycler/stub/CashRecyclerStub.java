// Stand-in for the CashGenics cash recycler device (its LAN HTTP/JSON interface: POST token, POST session, GET status, GET system, GET log), for tests and local runs on loopback.
package com.rennetro.cashrecycler.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

/**
 * A cash recycler on 127.0.0.1. It holds cash per denomination (in cents), issues bearer tokens for
 * one user, and runs one session at a time: a payment takes in the cash a customer puts into it
 * ({@link #insert}) and pays change from what it holds, a refund pays out the amount. The device
 * moves one step on each {@code GET status} and reports it as the last event of the list.
 */
public class CashRecyclerStub {

    /** Event names in the device's order; a log entry's typeCode is the index here. */
    private static final List<String> EVENT_NAMES = Arrays.asList(
            "SystemStartup", "BillOutOfService", "CoinOutOfService", "BillCoinOutOfService", "Idle",
            "Waiting", "NewPayment", "PayInStarted", "Payment", "PayInComplete", "Change",
            "PaymentComplete", "NewRefund", "Refund", "RefundComplete", "CancelPayment",
            "CancelComplete", "NewRefill", "Refill", "RefillPaidIn", "RefillComplete", "NewCollect",
            "Collect", "CollectComplete", "NewEmpty", "Empty", "EmptyComplete", "StoppingPayment",
            "StopComplete", "StopCancelled", "InsufficientFloat", "PayoutFailed",
            "RestoreTransaction", "BillReject", "PayOutError");

    /** Smallest note; lower values sit in the coin device. */
    private static final int SMALLEST_NOTE = 500;

    private static final int OK = 0;
    private static final int SESSION_ALREADY_ACTIVE = 10;
    private static final int INVALID_AMOUNT = 12;
    private static final int SESSION_NOT_ACTIVE = 13;
    private static final int SESSION_NOT_CLOSED = 14;
    private static final int INVALID_REQUEST = 16;

    private enum Phase { WAITING, PAID_IN, CHANGE_PAID, REFUNDING, REFUNDED, FAILED, CANCELLING, STOPPING, COMPLETE, CANCELLED }

    private static final class Session {
        final String id;
        final boolean payment;
        final int request;
        int cashIn;
        int cashOut;
        Phase phase;
        boolean closed;
        final List<Integer> taken = new ArrayList<>();
        final List<Map<String, Object>> log = new ArrayList<>();

        Session(String id, boolean payment, int request) {
            this.id = id;
            this.payment = payment;
            this.request = request;
            this.phase = payment ? Phase.WAITING : Phase.REFUNDING;
        }
    }

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final String username;
    private final String password;
    private final Set<String> tokens = new HashSet<>();
    private final TreeMap<Integer, Integer> levels = new TreeMap<>(Comparator.reverseOrder());
    private final Deque<Integer> tray = new ArrayDeque<>();
    private final List<Map<String, Object>> events = new ArrayList<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private Session session;
    private int nextTransaction = 1;

    /**
     * Starts the device on 127.0.0.1:{@code port} (0 picks a free port) with the given cash:
     * denomination in cents to number of pieces.
     */
    public CashRecyclerStub(int port, String username, String password, Map<Integer, Integer> cash) throws IOException {
        this.username = username;
        this.password = password;
        levels.putAll(cash);
        event("SystemStartup", 0, null, "None");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address the client is configured with: "127.0.0.1:port". */
    public String address() {
        return server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A customer puts a note or coin in; a waiting payment takes it on its next step. */
    public synchronized void insert(int value) {
        tray.add(value);
    }

    public synchronized int level(int denomination) {
        return levels.getOrDefault(denomination, 0);
    }

    public synchronized int total() {
        int total = 0;
        for (Map.Entry<Integer, Integer> e : levels.entrySet()) total += e.getKey() * e.getValue();
        return total;
    }

    // ---- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            String method = exchange.getRequestMethod();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (method.equals("POST") && path.equals("token")) {
                token(exchange, body);
                return;
            }
            if (!authorized(exchange)) {
                reply(exchange, 401, Collections.singletonMap("message", "Authorization has been denied for this request."));
                return;
            }
            if (method.equals("POST") && path.equals("session")) {
                JsonObject json = JsonParser.parseString(body).getAsJsonObject();
                String request = json.has("request") ? json.get("request").getAsString() : "";
                int value = json.has("value") ? json.get("value").getAsInt() : 0;
                reply(exchange, 200, session(request, value));
            } else if (method.equals("GET") && path.equals("status")) {
                reply(exchange, 200, status());
            } else if (method.equals("GET") && path.equals("system")) {
                reply(exchange, 200, system());
            } else if (method.equals("GET") && path.equals("log")) {
                Map<String, Object> log = log(query(exchange.getRequestURI().getRawQuery()).get("transactionID"));
                if (log == null) {
                    reply(exchange, 404, Collections.singletonMap("message", "No such transaction"));
                } else {
                    reply(exchange, 200, log);
                }
            } else {
                reply(exchange, 404, Collections.singletonMap("message", "No route " + method + " " + path));
            }
        } catch (RuntimeException e) {
            reply(exchange, 400, Collections.singletonMap("message", String.valueOf(e.getMessage())));
        }
    }

    private void token(HttpExchange exchange, String body) throws IOException {
        Map<String, String> form = query(body);
        if (!"password".equals(form.get("grant_type"))
                || !username.equals(form.get("username")) || !password.equals(form.get("password"))) {
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("error", "invalid_grant");
            error.put("error_description", "The user name or password is incorrect.");
            reply(exchange, 400, error);
            return;
        }
        String token = UUID.randomUUID().toString();
        synchronized (this) {
            tokens.add(token);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("access_token", token);
        reply.put("token_type", "bearer");
        // Tokens are never removed from the set, so a token stays accepted after this advertised
        // lifetime has passed.
        reply.put("expires_in", 86399);
        reply.put("userName", username);
        reply(exchange, 200, reply);
    }

    private synchronized boolean authorized(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("Bearer ") && tokens.contains(header.substring(7));
    }

    private static Map<String, String> query(String text) {
        Map<String, String> result = new HashMap<>();
        if (text == null || text.isEmpty()) return result;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            result.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return result;
    }

    private void reply(HttpExchange exchange, int code, Object body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- device

    private synchronized Map<String, Object> session(String request, int value) {
        Map<String, Object> reply = new LinkedHashMap<>();
        int code;
        switch (request) {
            case "PayAmount":
            case "RefundAmount":
                if (session != null) {
                    code = session.phase == Phase.COMPLETE || session.phase == Phase.CANCELLED
                            ? SESSION_NOT_CLOSED : SESSION_ALREADY_ACTIVE;
                } else if (value <= 0) {
                    code = INVALID_AMOUNT;
                } else {
                    boolean payment = request.equals("PayAmount");
                    session = new Session("T" + (nextTransaction++), payment, value);
                    sessions.put(session.id, session);
                    events.clear();
                    if (payment) {
                        event("NewPayment", value, session, "None");
                        event("Waiting", value, session, "None");
                    } else {
                        event("NewRefund", value, session, "None");
                    }
                    reply.put("responseData", session.id);
                    code = OK;
                }
                break;
            case "CancelPayment":
                if (session == null) {
                    code = SESSION_NOT_ACTIVE;
                } else if (session.phase == Phase.CANCELLING || session.phase == Phase.STOPPING) {
                    code = OK;
                } else if (session.phase == Phase.WAITING || session.phase == Phase.PAID_IN
                        || session.phase == Phase.REFUNDING || session.phase == Phase.FAILED) {
                    session.phase = Phase.CANCELLING;
                    event("CancelPayment", session.cashIn, session, "None");
                    code = OK;
                } else {
                    code = INVALID_REQUEST; // change or refund already paid out, or finished
                }
                break;
            case "StopPayment":
                if (session == null) {
                    code = SESSION_NOT_ACTIVE;
                } else if (session.phase == Phase.WAITING) {
                    session.phase = Phase.STOPPING;
                    event("StoppingPayment", session.cashIn, session, "None");
                    code = OK;
                } else {
                    code = INVALID_REQUEST;
                }
                break;
            case "CloseSession":
                if (session == null) {
                    code = SESSION_NOT_ACTIVE;
                } else if (session.phase == Phase.COMPLETE || session.phase == Phase.CANCELLED) {
                    session.closed = true;
                    session = null;
                    tray.clear();
                    event("Idle", 0, null, "None");
                    code = OK;
                } else {
                    code = INVALID_REQUEST;
                }
                break;
            default:
                code = INVALID_REQUEST;
        }
        reply.put("responseCode", code);
        return reply;
    }

    /** One step of the running session, then the events since it started. */
    private synchronized Map<String, Object> status() {
        // Unlike a physical machine, nothing moves between polls, so a test must read status once
        // per step. For example, a 1000 payment met by one inserted 2000 note needs three polls:
        // the first gives Payment, the second Change (1000 paid back), and the third
        // PaymentComplete.
        if (session != null) step(session);
        Map<String, Object> cashStatus = new LinkedHashMap<>();
        cashStatus.put("totalSystemCash", total());
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("cashStatus", cashStatus);
        reply.put("events", new ArrayList<>(events));
        return reply;
    }

    private void step(Session s) {
        switch (s.phase) {
            case WAITING: {
                Integer piece = tray.poll();
                if (piece == null) return;
                s.cashIn += piece;
                s.taken.add(piece);
                levels.merge(piece, 1, Integer::sum);
                event("Payment", piece, s, "None");
                if (s.cashIn >= s.request) s.phase = Phase.PAID_IN;
                return;
            }
            case PAID_IN: {
                int change = s.cashIn - s.request;
                if (change == 0) {
                    s.phase = Phase.COMPLETE;
                    event("PaymentComplete", s.request, s, "None");
                } else if (payOut(change)) {
                    s.cashOut += change;
                    s.phase = Phase.CHANGE_PAID;
                    event("Change", change, s, "None");
                } else {
                    s.phase = Phase.FAILED;
                    event("InsufficientFloat", change, s, "NotEnoughFloat");
                }
                return;
            }
            case CHANGE_PAID:
                s.phase = Phase.COMPLETE;
                event("PaymentComplete", s.request, s, "None");
                return;
            case REFUNDING:
                if (payOut(s.request)) {
                    s.cashOut += s.request;
                    s.phase = Phase.REFUNDED;
                    event("Refund", s.request, s, "None");
                } else {
                    s.phase = Phase.FAILED;
                    event("PayoutFailed", s.request, s, "NotEnoughFloat");
                }
                return;
            case REFUNDED:
                s.phase = Phase.COMPLETE;
                event("RefundComplete", s.request, s, "None");
                return;
            case CANCELLING:
            case STOPPING: {
                // The pieces taken in go back to the customer.
                for (int piece : s.taken) levels.merge(piece, -1, Integer::sum);
                s.cashOut += s.cashIn;
                boolean stopped = s.phase == Phase.STOPPING;
                s.phase = Phase.CANCELLED;
                event(stopped ? "StopComplete" : "CancelComplete", s.cashIn, s, "None");
                return;
            }
            default:
        }
    }

    /** Pays the amount from the largest denominations down; false, touching nothing, if it can't. */
    private boolean payOut(int amount) {
        Map<Integer, Integer> out = new LinkedHashMap<>();
        int rest = amount;
        for (Map.Entry<Integer, Integer> e : levels.entrySet()) {
            int pieces = Math.min(rest / e.getKey(), e.getValue());
            if (pieces > 0) {
                out.put(e.getKey(), pieces);
                rest -= pieces * e.getKey();
            }
        }
        if (rest != 0) return false;
        for (Map.Entry<Integer, Integer> e : out.entrySet()) levels.merge(e.getKey(), -e.getValue(), Integer::sum);
        return true;
    }

    private void event(String name, int value, Session s, String errorCondition) {
        String timestamp = Instant.now().toString();
        Map<String, Object> transaction = new LinkedHashMap<>();
        transaction.put("cash_in", s == null ? 0 : s.cashIn);
        transaction.put("cash_out", s == null ? 0 : s.cashOut);
        transaction.put("request_amount", s == null ? 0 : s.request);
        transaction.put("transaction_id", s == null ? "" : s.id);
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("event", name);
        event.put("errorCondition", errorCondition);
        event.put("lowFloatLevelWarning", !errorCondition.equals("None"));
        event.put("timestamp", timestamp);
        event.put("value", value);
        event.put("transaction", transaction);
        events.add(event);
        if (s != null) {
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("timestamp", timestamp);
            entry.put("transactionType", name);
            entry.put("transactionValue", value);
            entry.put("typeCode", EVENT_NAMES.indexOf(name));
            s.log.add(entry);
        }
    }

    private synchronized Map<String, Object> system() {
        List<Map<String, Object>> coins = new ArrayList<>();
        List<Map<String, Object>> notes = new ArrayList<>();
        int coinValue = 0;
        int noteValue = 0;
        for (Map.Entry<Integer, Integer> e : levels.descendingMap().entrySet()) {
            Map<String, Object> denomination = new LinkedHashMap<>();
            denomination.put("value", e.getKey());
            denomination.put("storedLevel", e.getValue());
            denomination.put("storedValue", e.getKey() * e.getValue());
            if (e.getKey() < SMALLEST_NOTE) {
                coins.add(denomination);
                coinValue += e.getKey() * e.getValue();
            } else {
                notes.add(denomination);
                noteValue += e.getKey() * e.getValue();
            }
        }
        List<Map<String, Object>> devices = new ArrayList<>();
        devices.add(device(coins, coinValue));
        devices.add(device(notes, noteValue));
        return Collections.singletonMap("paymentDevices", devices);
    }

    private static Map<String, Object> device(List<Map<String, Object>> denominations, int storedValue) {
        Map<String, Object> device = new LinkedHashMap<>();
        device.put("isConnected", true);
        device.put("storedValue", storedValue);
        device.put("denominations", denominations);
        return device;
    }

    private synchronized Map<String, Object> log(String transactionId) {
        Session s = transactionId == null ? null : sessions.get(transactionId);
        if (s == null) return null;
        int payinRequested = s.payment ? s.request : 0;
        int payoutRequested;
        if (!s.payment) {
            payoutRequested = s.request;
        } else if (s.phase == Phase.CANCELLED) {
            payoutRequested = s.cashIn;
        } else {
            payoutRequested = Math.max(0, s.cashIn - s.request);
        }
        Map<String, Object> summary = new LinkedHashMap<>();
        summary.put("complete", s.closed);
        summary.put("payinBalance", Math.max(0, payinRequested - s.cashIn));
        summary.put("payinReceived", s.cashIn);
        summary.put("payinRequested", payinRequested);
        summary.put("payoutBalance", payoutRequested - s.cashOut);
        summary.put("payoutMade", s.cashOut);
        summary.put("payoutRequested", payoutRequested);
        summary.put("transactionBalance", s.cashIn - s.cashOut);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("responseCode", OK);
        reply.put("summary", summary);
        reply.put("responseLogList", new ArrayList<>(s.log));
        return reply;
    }
}
