// Stand-in for the cloud TSE (the signing units behind the backend's MelreRiaVelnoren relay and the Velnoren KassenSichV API).
package com.melreria.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps one signing unit per cash register, each with its own EC key pair, a transaction counter
 * and a signature counter. Every start, update, finish and cancel is signed with ECDSA/SHA-384 (plain r||s) over
 * the KassenSichV message (operation, client, process type and data, numbers, time), so the
 * signature value depends on the data and can be checked with the unit's public key.
 */
final class CloudTse {

    static final String ALGORITHM = "ecdsa-plain-SHA384";
    static final String TIME_FORMAT = "unixTime";

    /** One signing unit. */
    static final class Unit {
        final long id;
        final String tssId = UUID.randomUUID().toString();
        final String clientId = UUID.randomUUID().toString();
        final String serialNumber;
        final String cashRegisterId;
        final Long storeId;
        final KeyPair keyPair;
        final String apiKey = "key_" + UUID.randomUUID().toString().replace("-", "");
        final String apiSecret = "secret_" + UUID.randomUUID().toString().replace("-", "");
        long transactionCounter;
        long signatureCounter;
        boolean disabled;
        final long created = System.currentTimeMillis();
        final Map<String, Tx> transactions = new LinkedHashMap<>();

        Unit(long id, String cashRegisterId, Long storeId) {
            this.id = id;
            this.cashRegisterId = cashRegisterId;
            this.storeId = storeId;
            try {
                // Every unit gets a fresh key pair, ids and API credentials held only in memory,
                // so each new stub process gives each cash register a new TSS whose counters start
                // at zero, unlike a real TSE, which keeps its keys and counters.
                KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
                generator.initialize(new ECGenParameterSpec("secp384r1"));
                this.keyPair = generator.generateKeyPair();
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(keyPair.getPublic().getEncoded());
                StringBuilder hex = new StringBuilder();
                for (byte b : digest) {
                    hex.append(String.format("%02x", b));
                }
                this.serialNumber = hex.toString();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        String publicKeyBase64() {
            return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
        }
    }

    /** One TSE transaction with its latest signed state. */
    static final class Tx {
        final String id;
        final long number;
        long revision;
        String state = "ACTIVE";
        long timeStart;
        Long timeEnd;
        String processType;
        String processData;
        String lastOperation;
        long logTime;
        long signatureCounter;
        String signature;

        Tx(String id, long number) {
            this.id = id;
            this.number = number;
        }
    }

    /** Thrown for a request a TSE refuses; status is the HTTP status to answer with. */
    static final class TseException extends Exception {
        final int status;

        TseException(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final List<Unit> units = new ArrayList<>();
    private long nextUnitId = 9001;

    synchronized Unit unitForCashRegister(String cashRegisterId, Long storeId) {
        for (Unit unit : units) {
            if (unit.cashRegisterId.equals(cashRegisterId)) {
                return unit;
            }
        }
        Unit unit = new Unit(nextUnitId++, cashRegisterId, storeId);
        units.add(unit);
        return unit;
    }

    synchronized Unit unitByTssId(String tssId) {
        for (Unit unit : units) {
            if (unit.tssId.equals(tssId)) {
                return unit;
            }
        }
        return null;
    }

    synchronized Unit existingUnitForCashRegister(String cashRegisterId) {
        for (Unit unit : units) {
            if (unit.cashRegisterId.equals(cashRegisterId)) {
                return unit;
            }
        }
        return null;
    }

    synchronized List<Unit> units() {
        return new ArrayList<>(units);
    }

    synchronized Tx start(Unit unit, String txId) throws TseException {
        checkEnabled(unit);
        Tx existing = unit.transactions.get(txId);
        if (existing != null) {
            if (!"ACTIVE".equals(existing.state)) {
                throw new TseException(409, "Transaction " + txId + " is already " + existing.state);
            }
            return existing;
        }
        Tx tx = new Tx(txId, ++unit.transactionCounter);
        tx.timeStart = nowSeconds();
        tx.processType = "";
        tx.processData = "";
        unit.transactions.put(txId, tx);
        sign(unit, tx, "StartTransaction", tx.timeStart);
        return tx;
    }

    synchronized Tx update(Unit unit, String txId, String processType, String processData) throws TseException {
        Tx tx = active(unit, txId);
        tx.processType = processType;
        tx.processData = processData;
        sign(unit, tx, "UpdateTransaction", nowSeconds());
        return tx;
    }

    synchronized Tx finish(Unit unit, String txId, String processType, String processData) throws TseException {
        Tx tx = active(unit, txId);
        tx.processType = processType;
        tx.processData = processData;
        tx.timeEnd = nowSeconds();
        tx.state = "FINISHED";
        sign(unit, tx, "FinishTransaction", tx.timeEnd);
        return tx;
    }

    synchronized Tx cancel(Unit unit, String txId) throws TseException {
        Tx tx = active(unit, txId);
        tx.timeEnd = nowSeconds();
        tx.state = "CANCELLED";
        tx.processType = tx.processType == null ? "" : tx.processType;
        sign(unit, tx, "FinishTransaction", tx.timeEnd);
        return tx;
    }

    /** Cancels every open transaction of the unit whose id is not in keep; returns those cancelled. */
    synchronized List<Tx> cancelOpenExcept(Unit unit, List<String> keep) throws TseException {
        checkEnabled(unit);
        List<Tx> cancelled = new ArrayList<>();
        for (Tx tx : new ArrayList<>(unit.transactions.values())) {
            if ("ACTIVE".equals(tx.state) && !keep.contains(tx.id)) {
                cancelled.add(cancel(unit, tx.id));
            }
        }
        return cancelled;
    }

    private Tx active(Unit unit, String txId) throws TseException {
        checkEnabled(unit);
        Tx tx = unit.transactions.get(txId);
        if (tx == null) {
            throw new TseException(404, "Transaction " + txId + " was not started");
        }
        if (!"ACTIVE".equals(tx.state)) {
            throw new TseException(409, "Transaction " + txId + " is already " + tx.state);
        }
        tx.revision++;
        return tx;
    }

    private static void checkEnabled(Unit unit) throws TseException {
        if (unit.disabled) {
            throw new TseException(423, "TSS " + unit.tssId + " is disabled");
        }
    }

    private void sign(Unit unit, Tx tx, String operation, long logTime) {
        if (tx.revision == 0) {
            tx.revision = 1;
        }
        tx.lastOperation = operation;
        tx.logTime = logTime;
        tx.signatureCounter = ++unit.signatureCounter;
        String message = operation + ";" + unit.clientId + ";" + tx.processType + ";" + tx.processData + ";"
                + tx.number + ";" + tx.signatureCounter + ";" + logTime;
        try {
            // The signature covers this semicolon-joined text rather than the DER-encoded log
            // message a certified TSE signs, so only this unit's own public key over the same text
            // will verify it, not tools that check real receipts.
            Signature signer = Signature.getInstance("SHA384withECDSAinP1363Format");
            signer.initSign(unit.keyPair.getPrivate());
            signer.update(message.getBytes(StandardCharsets.UTF_8));
            tx.signature = Base64.getEncoder().encodeToString(signer.sign());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The receipt QR code content of the KassenSichV (version V0). */
    static String qrCode(Unit unit, Tx tx) {
        if (!"FINISHED".equals(tx.state) && !"CANCELLED".equals(tx.state)) {
            return null;
        }
        return "V0;" + unit.clientId + ";" + tx.processType + ";" + tx.processData + ";" + tx.number + ";"
                + tx.signatureCounter + ";" + isoSeconds(tx.timeStart) + ";" + isoSeconds(tx.timeEnd) + ";" + ALGORITHM + ";"
                + TIME_FORMAT + ";" + tx.signature + ";" + unit.publicKeyBase64();
    }

    /** The answer of the backend relay (MelreRiaVelnoren/.../tss/sign/...), read by VelnorenSignResponseJsonConverter. */
    static JsonObject relayResponse(Unit unit, Tx tx) {
        JsonObject json = new JsonObject();
        json.addProperty("_id", tx.id);
        json.addProperty("_type", "TRANSACTION");
        json.addProperty("_env", "TEST");
        json.addProperty("_version", "2.0.0");
        json.addProperty("number", tx.number);
        json.addProperty("time_start", tx.timeStart);
        if (tx.timeEnd != null) {
            json.addProperty("time_end", tx.timeEnd);
        }
        json.addProperty("qr_code_data", qrCode(unit, tx));
        json.addProperty("client_id", unit.clientId);
        json.addProperty("client_serial_number", unit.cashRegisterId);
        json.addProperty("tss_id", unit.tssId);
        json.addProperty("tss_serial_number", unit.serialNumber);
        json.addProperty("revision", tx.revision);
        json.addProperty("latest_revision", tx.revision);
        json.addProperty("is_success", true);
        json.addProperty("tss_message", tx.lastOperation + " signed");
        json.addProperty("state", tx.state);
        JsonObject log = new JsonObject();
        log.addProperty("operation", tx.lastOperation);
        log.addProperty("timestamp", tx.logTime);
        log.addProperty("timestamp_format", TIME_FORMAT);
        json.add("log", log);
        json.add("signature", signatureJson(unit, tx));
        JsonObject raw = new JsonObject();
        raw.addProperty("process_type", tx.processType);
        raw.addProperty("process_data", tx.processData);
        JsonObject schema = new JsonObject();
        schema.add("raw", raw);
        json.add("schema", schema);
        return json;
    }

    /** The answer of the Velnoren KassenSichV API (PUT /tss/{tss}/tx/{tx}), read by VelnorenTssTransactionJsonConverter. */
    static JsonObject apiResponse(Unit unit, Tx tx) {
        JsonObject json = new JsonObject();
        json.addProperty("_id", tx.id);
        json.addProperty("number", tx.number);
        json.addProperty("time_start", tx.timeStart);
        if (tx.timeEnd != null) {
            json.addProperty("time_end", tx.timeEnd);
        }
        json.addProperty("qr_code_data", qrCode(unit, tx));
        json.addProperty("state", tx.state);
        json.addProperty("client_id", unit.clientId);
        json.addProperty("tss_id", unit.tssId);
        json.addProperty("revision", tx.revision);
        json.addProperty("latest_revision", tx.revision);
        json.add("signature", signatureJson(unit, tx));
        JsonObject raw = new JsonObject();
        raw.addProperty("process_type", tx.processType);
        raw.addProperty("process_data", tx.processData);
        JsonObject schema = new JsonObject();
        schema.add("raw", raw);
        json.add("schema", schema);
        return json;
    }

    private static JsonObject signatureJson(Unit unit, Tx tx) {
        JsonObject signature = new JsonObject();
        signature.addProperty("value", tx.signature);
        signature.addProperty("algorithm", ALGORITHM);
        signature.addProperty("counter", tx.signatureCounter);
        signature.addProperty("public_key", unit.publicKeyBase64());
        return signature;
    }

    /** The unit as a TSS module of CashRegisterManagement, read by TssDeviceJsonConverter. */
    static JsonObject moduleJson(Unit unit) {
        JsonObject json = new JsonObject();
        json.addProperty("id", unit.id);
        json.addProperty("serialNumber", unit.serialNumber);
        json.addProperty("signatureAlgorithm", ALGORITHM);
        json.addProperty("logTimeFormat", TIME_FORMAT);
        json.addProperty("processDataEncoding", "UTF-8");
        // Sends the bare public key as the certificate, where a real TSE module carries an X.509
        // certificate for its key.
        json.addProperty("certificate", unit.publicKeyBase64());
        json.addProperty("publicKey", unit.publicKeyBase64());
        json.addProperty("cashRegisterId", unit.cashRegisterId);
        json.addProperty("externalId", unit.tssId);
        json.addProperty("externalClientId", unit.clientId);
        json.addProperty("externalApiKey", unit.apiKey);
        json.addProperty("externalApiSecret", unit.apiSecret);
        json.addProperty("type", "velnoren");
        json.addProperty("dateCreated", Instant.ofEpochMilli(unit.created).toString());
        json.addProperty("activationDate", Instant.ofEpochMilli(unit.created).toString());
        json.addProperty("expiryDate", Instant.ofEpochMilli(unit.created).plus(5 * 365, ChronoUnit.DAYS).toString());
        json.addProperty("bsiCertificationId", "BSI-K-TR-0000-2026");
        json.addProperty("remainingSignatures", 20_000_000L - unit.signatureCounter);
        json.addProperty("storeId", unit.storeId);
        if (unit.disabled) {
            // Stamped with the time of each call, so a disabled unit reports a different
            // deactivation date on every read, unlike a real deactivated unit, whose date stays
            // fixed.
            json.addProperty("deactivationDate", Instant.now().toString());
        }
        return json;
    }

    static JsonArray toArray(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return array;
    }

    private static long nowSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    private static String isoSeconds(Long seconds) {
        return seconds == null ? "" : Instant.ofEpochSecond(seconds).toString();
    }
}
