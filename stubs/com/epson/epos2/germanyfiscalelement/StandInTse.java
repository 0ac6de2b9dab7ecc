// Part of the stand-in for the Epson ePOS2 SDK's GermanyFiscalElement (no vendor class): the TSE
// (German fiscal security module) that the stand-in element talks to, kept in memory for the life
// of the process. It answers each JSON function from its own state: set-up with PUK and PINs,
// challenge/response logins (hash = Base64(SHA-256(challenge + secret key))), PIN retry counters
// and blocking, registered clients, a time that must be set, transactions with numbers, signature
// counters and ECDSA signatures over the logged data, and a TAR export of the signed log.
package com.epson.epos2.germanyfiscalelement;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Runs as one shared device object whose synchronized operate takes each request in turn: it
 * parses the request JSON, run picks a handler by the function name, and answer turns the
 * handler's Result (code, optional output map, fact text) into the reply JSON with function,
 * result, output and error fields. The handlers read and change the same state fields, so calls
 * must come in order. SetUp comes before nearly every other function. A fresh GetChallenge for the
 * user is needed before each hash-based login, since a challenge is removed when it is checked.
 * UpdateTime needs SetUpForPrinter and a logged-in admin or time admin. Transactions need a set
 * time and a registered client. An export runs ArchiveExport, then GetExportData until
 * EXPORT_COMPLETE, then FinalizeExport. Missing inputs, wrong JSON types and unparsable JSON come
 * back as JSON_ERROR results instead of escaping operate. Unlike a real TSE, all of this state
 * lives only in memory and is lost when the process ends.
 */
final class StandInTse {
    static final StandInTse DEVICE = new StandInTse();

    private static final String OK = "EXECUTION_OK";
    private static final String ADMIN = "Administrator";
    private static final String DEFAULT_SECRET = "EPSONKEY";
    private static final int PIN_RETRIES = 3;
    private static final int MAX_CLIENTS = 100;
    private static final int MAX_SIGNATURES = 20_000_000;
    private static final int MAX_STARTED_TRANSACTIONS = 512;
    private static final int EXPORT_CHUNK = 64 * 1024;
    private static final String SIGNATURE_ALGORITHM = "ecdsa-plain-SHA256";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'")
            .withZone(ZoneOffset.UTC);

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();

    private boolean initialized;
    private boolean setUpForPrinter;
    private boolean selfTestPassed;
    private String puk;
    private String adminPin;
    private String timeAdminPin;
    private int adminRetries;
    private int timeAdminRetries;
    private int pukRetries;
    private String secretKey = DEFAULT_SECRET;
    private KeyPair keyPair;
    private String serialNumber = "";
    private String publicKey = "";
    private Instant certificateExpiration;
    // difference between the TSE clock and the system clock; null = time never set
    private Duration clockOffset;
    private boolean hostAuthenticated;
    private boolean adminLoggedIn;
    private final Set<String> timeAdminsLoggedIn = new LinkedHashSet<>();
    private final Map<String, String> challenges = new HashMap<>();
    private final Set<String> clients = new LinkedHashSet<>();
    // transaction number -> client id of started transactions
    private final Map<Integer, String> startedTransactions = new TreeMap<>();
    private final Map<Integer, Instant> transactionStart = new HashMap<>();
    private int transactionCounter;
    private int signatureCounter;
    private final List<String> logMessages = new ArrayList<>();
    private byte[] exportArchive;
    private int exportOffset;
    private Instant lastExport;

    // Like a real TSE, the key pair, serial number and certificate come from manufacture: they are
    // read (GetStorageInfo) before the TSE is set up.
    private StandInTse() {
        // A new key pair is made each time the process starts. The public key and the serial
        // number derived from it therefore change after every restart, unlike a real TSE, whose
        // key stays the same for the device's life.
        generateKeys();
    }

    private void generateKeys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"), random);
            keyPair = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException("key generation failed: " + e.getMessage(), e);
        }
        ECPublicKey key = (ECPublicKey) keyPair.getPublic();
        byte[] point = new byte[65];
        point[0] = 4;
        System.arraycopy(fixed(key.getW().getAffineX(), 32), 0, point, 1, 32);
        System.arraycopy(fixed(key.getW().getAffineY(), 32), 0, point, 33, 32);
        publicKey = Base64.getEncoder().encodeToString(point);
        serialNumber = hex(sha256(point));
        certificateExpiration = tseNow().plus(Duration.ofDays(5 * 365));
    }

    synchronized String operate(String json) {
        String function = "";
        try {
            JsonObject request = JsonParser.parseString(json).getAsJsonObject();
            function = request.has("function") ? request.get("function").getAsString() : "";
            JsonObject input = request.has("input") && request.get("input").isJsonObject()
                    ? request.getAsJsonObject("input") : new JsonObject();
            return answer(function, run(function, input));
        } catch (MissingInput e) {
            return answer(function, new Result("JSON_ERROR_NOT_ENOUGH_CONTENTS", null, e.getMessage()));
        } catch (IllegalStateException | ClassCastException | UnsupportedOperationException e) {
            return answer(function, new Result("JSON_ERROR_UNEXPECTED_PARAM_TYPE", null, String.valueOf(e.getMessage())));
        } catch (RuntimeException e) {
            return answer(function, new Result("JSON_ERROR_INVALID_JSON_FORMAT", null, String.valueOf(e.getMessage())));
        }
    }

    private Result run(String function, JsonObject in) {
        switch (function) {
            case "GetChallenge": return getChallenge(in);
            case "AuthenticateHost": return authenticateHost(in);
            case "DeauthenticateHost": hostAuthenticated = false; return ok();
            case "AuthenticateUserForAdmin": return authenticateAdmin(in);
            case "AuthenticateUserForTimeAdmin": return authenticateTimeAdmin(in);
            case "LogOutForAdmin": adminLoggedIn = false; return ok();
            case "LogOutForTimeAdmin": timeAdminsLoggedIn.remove(string(in, "clientId")); return ok();
            case "SetUp": return setUp(in);
            case "SetUpForPrinter": return setUpForPrinter();
            case "RunTSESelfTest": return selfTest();
            case "UpdateTimeForFirst":
            case "UpdateTime": return updateTime(in);
            case "RegisterSecretKey": return registerSecretKey(in);
            case "RegisterClient": return registerClient(in);
            case "DeregisterClient": return deregisterClient(in);
            case "ChangePinForAdmin": return changePin(in, true);
            case "ChangePinForTimeAdmin": return changePin(in, false);
            case "ChangePuk": return changePuk(in);
            case "UnblockUserForAdmin": return unblock(in, true);
            case "UnblockUserForTimeAdmin": return unblock(in, false);
            case "GetStorageInfo": return storageInfo();
            case "GetLogMessageCertificate": return logMessageCertificate();
            case "GetRegisteredClientList": return registeredClients();
            case "StartTransaction": return startTransaction(in);
            case "FinishTransaction": return finishTransaction(in);
            case "GetStartedTransactionList": return startedTransactionList(in);
            case "ArchiveExport": return archiveExport();
            case "GetExportData": return exportData();
            case "FinalizeExport": return finalizeExport(in);
            case "CancelExport": return cancelExport();
            case "FactoryReset": return factoryReset();
            default: return error("JSON_ERROR_INVALID_FUNCTION", "unknown function " + function);
        }
    }

    // ---- authentication ----

    private Result getChallenge(JsonObject in) {
        String userId = string(in, "userId");
        StringBuilder challenge = new StringBuilder();
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        for (int i = 0; i < 16; i++) {
            challenge.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        challenges.put(userId, challenge.toString());
        return ok("challenge", challenge.toString());
    }

    // The challenge of the user is used once; the hash must be Base64(SHA-256(challenge + secret)).
    private boolean hashMatches(String userId, String hash) {
        String challenge = challenges.remove(userId);
        if (challenge == null) {
            return false;
        }
        byte[] expected = sha256((challenge + secretKey).getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(expected).equals(hash);
    }

    private Result authenticateHost(JsonObject in) {
        if (!initialized) return notInitialized();
        if (!hashMatches(ADMIN, string(in, "hash"))) {
            hostAuthenticated = false;
            return error("OTHER_ERROR_HOST_AUTHENTICATION_FAILED", "challenge response does not match");
        }
        hostAuthenticated = true;
        return ok();
    }

    private Result authenticateAdmin(JsonObject in) {
        if (!initialized) return notInitialized();
        if (!selfTestPassed) return error("TSE1_ERROR_WRONG_STATE_NEEDS_SELF_TEST_PASSED", "self test required");
        if (!hashMatches(ADMIN, string(in, "hash"))) {
            return error("OTHER_ERROR_HOST_AUTHENTICATION_FAILED", "challenge response does not match");
        }
        if (adminRetries == 0) return error("TSE1_ERROR_AUTHENTICATION_PIN_BLOCKED", "admin PIN blocked", retries(0));
        if (!string(in, "pin").equals(adminPin)) {
            adminRetries--;
            return error(adminRetries == 0 ? "TSE1_ERROR_AUTHENTICATION_PIN_BLOCKED" : "TSE1_ERROR_AUTHENTICATION_FAILED",
                    "wrong admin PIN", retries(adminRetries));
        }
        adminRetries = PIN_RETRIES;
        adminLoggedIn = true;
        return new Result(OK, retries(adminRetries), null);
    }

    private Result authenticateTimeAdmin(JsonObject in) {
        if (!initialized) return notInitialized();
        String clientId = string(in, "clientId");
        if (!selfTestPassed) return error("TSE1_ERROR_WRONG_STATE_NEEDS_SELF_TEST_PASSED", "self test required");
        if (!hashMatches(clientId, string(in, "hash"))) {
            return error("OTHER_ERROR_HOST_AUTHENTICATION_FAILED", "challenge response does not match");
        }
        if (!clients.contains(clientId)) return error("TSE1_ERROR_CLIENT_NOT_REGISTERED", clientId);
        if (timeAdminRetries == 0) return error("TSE1_ERROR_AUTHENTICATION_PIN_BLOCKED", "time admin PIN blocked", retries(0));
        if (!string(in, "pin").equals(timeAdminPin)) {
            timeAdminRetries--;
            return error(timeAdminRetries == 0 ? "TSE1_ERROR_AUTHENTICATION_PIN_BLOCKED" : "TSE1_ERROR_AUTHENTICATION_FAILED",
                    "wrong time admin PIN", retries(timeAdminRetries));
        }
        timeAdminRetries = PIN_RETRIES;
        timeAdminsLoggedIn.add(clientId);
        return new Result(OK, retries(timeAdminRetries), null);
    }

    // ---- configuration ----

    private Result setUp(JsonObject in) {
        if (initialized) return error("OTHER_ERROR_TSE_ALREADY_SET_UP", "TSE already set up");
        String newPuk = string(in, "puk");
        String newAdminPin = string(in, "adminPin");
        String newTimeAdminPin = string(in, "timeAdminPin");
        puk = newPuk;
        adminPin = newAdminPin;
        timeAdminPin = newTimeAdminPin;
        adminRetries = PIN_RETRIES;
        timeAdminRetries = PIN_RETRIES;
        pukRetries = PIN_RETRIES;
        initialized = true;
        selfTestPassed = true;
        log("SetUp", "");
        return ok();
    }

    // Registers the printer's own client and runs the self test with it.
    private Result setUpForPrinter() {
        if (!initialized) return notInitialized();
        setUpForPrinter = true;
        selfTestPassed = true;
        return ok();
    }

    private Result selfTest() {
        if (!initialized || !setUpForPrinter) {
            return error("TSE1_ERROR_CLIENT_NOT_REGISTERED", "the printer client is not registered");
        }
        // Only the flag is set and no test runs, so once SetUpForPrinter has been done this never
        // fails, unlike a real self test of the device. SetUp and SetUpForPrinter also set the
        // same flag directly.
        selfTestPassed = true;
        return ok();
    }

    private Result updateTime(JsonObject in) {
        if (!initialized) return notInitialized();
        if (!selfTestPassed) return error("TSE1_ERROR_WRONG_STATE_NEEDS_SELF_TEST_PASSED", "self test required");
        if (!setUpForPrinter) return error("SETUP_FOR_PRINTER", "SetUpForPrinter required");
        String userId = string(in, "userId");
        if (ADMIN.equals(userId) ? !adminLoggedIn : !timeAdminsLoggedIn.contains(userId)) {
            return error(ADMIN.equals(userId) ? "OTHER_ERROR_UNAUTHENTICATED_ADMIN_USER"
                    : "OTHER_ERROR_UNAUTHENTICATED_TIME_ADMIN_USER", userId);
        }
        Instant time;
        try {
            time = Instant.from(TIME.parse(string(in, "newDateTime")));
        } catch (DateTimeParseException e) {
            return error("JSON_ERROR_INVALID_TIME_FORMAT", e.getMessage());
        }
        clockOffset = Duration.between(Instant.now(), time);
        return ok();
    }

    private Result registerSecretKey(JsonObject in) {
        if (!adminLoggedIn) return error("OTHER_ERROR_UNAUTHENTICATED_ADMIN_USER", "admin login required");
        secretKey = string(in, "secretKey");
        return ok();
    }

    private Result registerClient(JsonObject in) {
        if (!initialized) return notInitialized();
        if (!adminLoggedIn) return error("OTHER_ERROR_UNAUTHENTICATED_ADMIN_USER", "admin login required");
        String clientId = string(in, "clientId");
        if (!clients.contains(clientId) && clients.size() >= MAX_CLIENTS) {
            return error("TSE1_ERROR_MAX_REGISTERED_CLIENTS_REACHED", "at most " + MAX_CLIENTS + " clients");
        }
        clients.add(clientId);
        return ok();
    }

    private Result deregisterClient(JsonObject in) {
        if (!initialized) return notInitialized();
        if (!adminLoggedIn) return error("OTHER_ERROR_UNAUTHENTICATED_ADMIN_USER", "admin login required");
        String clientId = string(in, "clientId");
        if (!clients.contains(clientId)) return error("TSE1_ERROR_CLIENT_NOT_REGISTERED", clientId);
        if (startedTransactions.containsValue(clientId)) {
            return error("TSE1_ERROR_CLIENT_HAS_UNFINISHED_TRANSACTIONS", clientId);
        }
        clients.remove(clientId);
        timeAdminsLoggedIn.remove(clientId);
        return ok();
    }

    private Result changePin(JsonObject in, boolean admin) {
        if (!initialized) return notInitialized();
        if (!hostAuthenticated) return error("OTHER_ERROR_HOST_AUTHENTICATION_FAILED", "host login required");
        if (!admin && !clients.contains(string(in, "clientId"))) {
            return error("TSE1_ERROR_CLIENT_NOT_REGISTERED", string(in, "clientId"));
        }
        int left = admin ? adminRetries : timeAdminRetries;
        if (left == 0) return error("TSE1_ERROR_AUTHENTICATION_PIN_BLOCKED", "PIN blocked", retries(0));
        if (!string(in, "oldPin").equals(admin ? adminPin : timeAdminPin)) {
            left--;
            if (admin) adminRetries = left; else timeAdminRetries = left;
            return error(left == 0 ? "TSE1_ERROR_AUTHENTICATION_PIN_BLOCKED" : "TSE1_ERROR_AUTHENTICATION_FAILED",
                    "wrong PIN", retries(left));
        }
        if (admin) {
            adminPin = string(in, "newPin");
            adminRetries = PIN_RETRIES;
        } else {
            timeAdminPin = string(in, "newPin");
            timeAdminRetries = PIN_RETRIES;
        }
        return new Result(OK, retries(PIN_RETRIES), null);
    }

    private Result changePuk(JsonObject in) {
        if (!initialized) return notInitialized();
        if (!hostAuthenticated) return error("OTHER_ERROR_HOST_AUTHENTICATION_FAILED", "host login required");
        if (pukRetries == 0) return error("TSE1_ERROR_AUTHENTICATION_PIN_BLOCKED", "PUK blocked", retries(0));
        if (!string(in, "oldPuk").equals(puk)) {
            pukRetries--;
            return error("TSE1_ERROR_AUTHENTICATION_FAILED", "wrong PUK", retries(pukRetries));
        }
        puk = string(in, "newPuk");
        pukRetries = PIN_RETRIES;
        return new Result(OK, retries(pukRetries), null);
    }

    private Result unblock(JsonObject in, boolean admin) {
        if (!initialized) return notInitialized();
        if (!hostAuthenticated) return error("OTHER_ERROR_HOST_AUTHENTICATION_FAILED", "host login required");
        if (pukRetries == 0) return error("TSE1_ERROR_AUTHENTICATION_PIN_BLOCKED", "PUK blocked", retries(0));
        if (!string(in, "puk").equals(puk)) {
            pukRetries--;
            return error("TSE1_ERROR_AUTHENTICATION_FAILED", "wrong PUK", retries(pukRetries));
        }
        pukRetries = PIN_RETRIES;
        if (admin) {
            adminPin = string(in, "newPin");
            adminRetries = PIN_RETRIES;
        } else {
            timeAdminPin = string(in, "newPin");
            timeAdminRetries = PIN_RETRIES;
        }
        return new Result(OK, retries(PIN_RETRIES), null);
    }

    // ---- information ----

    private Result storageInfo() {
        Map<String, Object> smart = new LinkedHashMap<>();
        smart.put("dataIntegrity", health("uncorrectableECCErrors", 0));
        smart.put("eraseLifetimeStatus", health("remainingEraseCounts", 100));
        smart.put("isReplacementNeeded", false);
        smart.put("remainingTenYearsDataRetention", 100);
        smart.put("spareBlockStatus", health("remainingSpareBlocks", 100));
        smart.put("tseHealth", "PASS");

        int usedBytes = 0;
        for (String message : logMessages) {
            usedBytes += message.length();
        }
        Map<String, Object> tse = new LinkedHashMap<>();
        tse.put("certificateExpirationDate", certificateExpiration == null ? "" : TIME.format(certificateExpiration));
        tse.put("createdSignatures", signatureCounter);
        tse.put("hardwareVersion", 65536L);
        tse.put("hasPassedSelfTest", selfTestPassed);
        tse.put("hasValidTime", clockOffset != null);
        tse.put("isDataImportInProgress", false);
        tse.put("isExportEnabledIfCspTestFails", false);
        tse.put("isTSEUnlocked", initialized);
        tse.put("lastExportExecutedDate", lastExport == null ? "" : TIME.format(lastExport));
        tse.put("maxRegisteredClients", MAX_CLIENTS);
        tse.put("maxSignatures", MAX_SIGNATURES);
        tse.put("maxStartedTransactions", MAX_STARTED_TRANSACTIONS);
        tse.put("maxUpdateDelay", 45);
        tse.put("registeredClients", clients.size());
        tse.put("remainingSignatures", MAX_SIGNATURES - signatureCounter);
        tse.put("serialNumber", serialNumber);
        tse.put("signatureAlgorithm", SIGNATURE_ALGORITHM);
        tse.put("softwareVersion", 65536);
        tse.put("startedTransactions", startedTransactions.size());
        tse.put("tarExportSize", tar().length);
        tse.put("timeUntilNextSelfTest", 86400);
        tse.put("tseCapacity", 8 * 1024 * 1024);
        tse.put("tseCurrentSize", usedBytes);
        tse.put("tseDescription", "TSE stand-in (in memory)");
        tse.put("tseInitializationState", initialized ? "INITIALIZED" : "UNINITIALIZED");
        tse.put("tsePublicKey", publicKey);
        tse.put("vendorType", "TSE1");

        Map<String, Object> output = new LinkedHashMap<>();
        output.put("smartInformation", smart);
        output.put("tseInformation", tse);
        return new Result(OK, output, null);
    }

    private Result logMessageCertificate() {
        if (!initialized) return notInitialized();
        // The certificate here is Base64 of a plain-text listing of the serial number, algorithm,
        // key and expiry, not an X.509 certificate as a real TSE returns.
        String certificate = "TSE stand-in log message certificate\nserialNumber=" + serialNumber
                + "\nsignatureAlgorithm=" + SIGNATURE_ALGORITHM + "\npublicKey=" + publicKey
                + "\nnotAfter=" + TIME.format(certificateExpiration) + "\n";
        return ok("logMessageCertificate",
                Base64.getEncoder().encodeToString(certificate.getBytes(StandardCharsets.UTF_8)));
    }

    private Result registeredClients() {
        if (!initialized) return notInitialized();
        Map<String, Object> output = new LinkedHashMap<>();
        output.put("registeredClientIdList", new ArrayList<>(clients));
        return new Result(OK, output, null);
    }

    // ---- transactions ----

    private Result checkClientForTransaction(String clientId) {
        if (!initialized) return notInitialized();
        if (!selfTestPassed) return error("TSE1_ERROR_WRONG_STATE_NEEDS_SELF_TEST_PASSED", "self test required");
        if (clockOffset == null) return error("TSE1_ERROR_NO_TIME_SET", "time not set");
        if (!clients.contains(clientId)) return error("TSE1_ERROR_CLIENT_NOT_REGISTERED", clientId);
        if (signatureCounter >= MAX_SIGNATURES) return error("TSE1_ERROR_TRANSACTION_SIGNATURES_EXCEEDED", "");
        if (!tseNow().isBefore(certificateExpiration)) return error("TSE1_ERROR_CERTIFICATE_EXPIRED", "");
        return null;
    }

    private Result startTransaction(JsonObject in) {
        String clientId = string(in, "clientId");
        Result failure = checkClientForTransaction(clientId);
        if (failure != null) return failure;
        if (startedTransactions.size() >= MAX_STARTED_TRANSACTIONS) {
            return error("TSE1_ERROR_RAISED_FROM_TSE", "too many started transactions");
        }
        int number = ++transactionCounter;
        Instant logTime = tseNow();
        startedTransactions.put(number, clientId);
        transactionStart.put(number, logTime);
        String processType = string(in, "processType");
        String processData = string(in, "processData");
        Map<String, Object> output = signed("StartTransaction", clientId, number, logTime, processType, processData);
        output.put("transactionNumber", number);
        return new Result(OK, output, null);
    }

    private Result finishTransaction(JsonObject in) {
        String clientId = string(in, "clientId");
        Result failure = checkClientForTransaction(clientId);
        if (failure != null) return failure;
        int number = in.has("transactionNumber") ? in.get("transactionNumber").getAsInt() : -1;
        if (number < 0) throw new MissingInput("transactionNumber");
        if (!clientId.equals(startedTransactions.get(number))) {
            return error("TSE1_ERROR_TRANSACTION_NOT_STARTED", "transaction " + number);
        }
        String processData;
        try {
            processData = new String(Base64.getDecoder().decode(string(in, "processData")), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return error("JSON_ERROR_INVALID_PARAMETER_RANGE", "processData is not Base64");
        }
        startedTransactions.remove(number);
        transactionStart.remove(number);
        return new Result(OK, signed("FinishTransaction", clientId, number, tseNow(),
                string(in, "processType"), processData), null);
    }

    private Result startedTransactionList(JsonObject in) {
        if (!initialized) return notInitialized();
        String clientId = in.has("clientId") ? in.get("clientId").getAsString() : "";
        List<Integer> numbers = new ArrayList<>();
        for (Map.Entry<Integer, String> entry : startedTransactions.entrySet()) {
            if (clientId.isEmpty() || clientId.equals(entry.getValue())) {
                numbers.add(entry.getKey());
            }
        }
        Map<String, Object> output = new LinkedHashMap<>();
        output.put("startedTransactionNumberList", numbers);
        return new Result(OK, output, null);
    }

    // Counts a signature, signs the logged data with the TSE key and keeps the log message.
    private Map<String, Object> signed(String operation, String clientId, int number, Instant logTime,
                                       String processType, String processData) {
        int counter = ++signatureCounter;
        String time = TIME.format(logTime);
        String data = operation + ";" + serialNumber + ";" + clientId + ";" + number + ";" + counter + ";"
                + time + ";" + processType + ";" + processData;
        String signature = sign(data.getBytes(StandardCharsets.UTF_8));
        logMessages.add(data + ";" + signature);
        Map<String, Object> output = new LinkedHashMap<>();
        output.put("logTime", time);
        output.put("signature", signature);
        output.put("signatureCounter", counter);
        return output;
    }

    private String sign(byte[] data) {
        try {
            Signature signer = Signature.getInstance("SHA256withECDSA");
            signer.initSign(keyPair.getPrivate(), random);
            signer.update(data);
            return Base64.getEncoder().encodeToString(plain(signer.sign()));
        } catch (Exception e) {
            throw new IllegalStateException("signing failed", e);
        }
    }

    // DER SEQUENCE { INTEGER r, INTEGER s } -> r || s, 32 bytes each ("plain" signature format).
    private static byte[] plain(byte[] der) {
        int offset = 2 + ((der[1] & 0x80) != 0 ? (der[1] & 0x7f) : 0);
        int rLength = der[offset + 1];
        BigInteger r = new BigInteger(1, Arrays.copyOfRange(der, offset + 2, offset + 2 + rLength));
        offset += 2 + rLength;
        int sLength = der[offset + 1];
        BigInteger s = new BigInteger(1, Arrays.copyOfRange(der, offset + 2, offset + 2 + sLength));
        byte[] out = new byte[64];
        System.arraycopy(fixed(r, 32), 0, out, 0, 32);
        System.arraycopy(fixed(s, 32), 0, out, 32, 32);
        return out;
    }

    // ---- export ----

    private Result archiveExport() {
        if (!initialized) return notInitialized();
        if (!adminLoggedIn) return error("OTHER_ERROR_UNAUTHENTICATED_ADMIN_USER", "admin login required");
        if (clockOffset == null) return error("OTHER_ERROR_NO_TIME_SET_BEFORE_EXPORT", "time not set");
        if (exportArchive != null) return error("OTHER_ERROR_CURRENTLY_EXPORTING", "export running");
        exportArchive = tar();
        exportOffset = 0;
        return ok();
    }

    private Result exportData() {
        if (exportArchive == null) return error("OTHER_ERROR_NO_EXPORT_STARTED", "no export started");
        int end = Math.min(exportArchive.length, exportOffset + EXPORT_CHUNK);
        byte[] chunk = Arrays.copyOfRange(exportArchive, exportOffset, end);
        exportOffset = end;
        Map<String, Object> output = new LinkedHashMap<>();
        output.put("exportData", Base64.getEncoder().encodeToString(chunk));
        output.put("exportStatus", exportOffset >= exportArchive.length ? "EXPORT_COMPLETE" : "EXPORT_INCOMPLETE");
        return new Result(OK, output, null);
    }

    private Result finalizeExport(JsonObject in) {
        if (exportArchive == null) return error("OTHER_ERROR_NO_EXPORT_STARTED", "no export started");
        if (exportOffset < exportArchive.length) {
            return error("OTHER_ERROR_ALL_DATA_NOT_EXPORTED_YET", "export data left");
        }
        if (in.has("deleteData") && in.get("deleteData").getAsBoolean()) {
            logMessages.clear();
        }
        exportArchive = null;
        exportOffset = 0;
        lastExport = tseNow();
        return ok();
    }

    private Result cancelExport() {
        if (exportArchive == null) return error("OTHER_ERROR_NO_EXPORT_STARTED", "no export started");
        exportArchive = null;
        exportOffset = 0;
        return ok();
    }

    private Result factoryReset() {
        initialized = false;
        setUpForPrinter = false;
        selfTestPassed = false;
        puk = adminPin = timeAdminPin = null;
        secretKey = DEFAULT_SECRET;
        clockOffset = null;
        hostAuthenticated = adminLoggedIn = false;
        timeAdminsLoggedIn.clear();
        challenges.clear();
        clients.clear();
        startedTransactions.clear();
        transactionStart.clear();
        transactionCounter = signatureCounter = 0;
        logMessages.clear();
        exportArchive = null;
        lastExport = null;
        return ok();
    }

    // A TAR archive with the log messages (one text file) and the TSE's certificate information.
    private byte[] tar() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder log = new StringBuilder();
        for (String message : logMessages) {
            log.append(message).append('\n');
        }
        tarEntry(out, "log_messages.txt", log.toString().getBytes(StandardCharsets.UTF_8));
        tarEntry(out, "tse_info.txt", ("serialNumber=" + serialNumber + "\npublicKey=" + publicKey
                + "\nsignatureAlgorithm=" + SIGNATURE_ALGORITHM + "\n").getBytes(StandardCharsets.UTF_8));
        out.write(new byte[1024], 0, 1024);
        return out.toByteArray();
    }

    private static void tarEntry(ByteArrayOutputStream out, String name, byte[] content) {
        byte[] header = new byte[512];
        put(header, 0, name);
        put(header, 100, "0000644");
        put(header, 108, "0000000");
        put(header, 116, "0000000");
        put(header, 124, String.format("%011o", content.length));
        put(header, 136, String.format("%011o", Instant.now().getEpochSecond()));
        Arrays.fill(header, 148, 156, (byte) ' ');
        header[156] = '0';
        put(header, 257, "ustar");
        put(header, 263, "00");
        int sum = 0;
        for (byte b : header) {
            sum += b & 0xff;
        }
        put(header, 148, String.format("%06o", sum));
        header[154] = 0;
        out.write(header, 0, 512);
        out.write(content, 0, content.length);
        int padding = (512 - content.length % 512) % 512;
        out.write(new byte[padding], 0, padding);
    }

    private static void put(byte[] target, int offset, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(bytes, 0, target, offset, bytes.length);
    }

    // ---- helpers ----

    private Instant tseNow() {
        Instant now = Instant.now();
        return clockOffset == null ? now : now.plus(clockOffset);
    }

    private void log(String operation, String data) {
        logMessages.add(operation + ";" + serialNumber + ";" + TIME.format(tseNow()) + ";" + data);
    }

    private static Map<String, Object> health(String counterName, int counter) {
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("healthStatus", "PASS");
        status.put(counterName, counter);
        return status;
    }

    private static Map<String, Object> retries(int remaining) {
        Map<String, Object> output = new LinkedHashMap<>();
        output.put("remainingRetries", remaining);
        return output;
    }

    private static String string(JsonObject in, String name) {
        JsonElement value = in.get(name);
        if (value == null || value.isJsonNull()) {
            throw new MissingInput(name);
        }
        return value.getAsString();
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] fixed(BigInteger value, int length) {
        byte[] bytes = value.toByteArray();
        byte[] out = new byte[length];
        int copy = Math.min(bytes.length, length);
        System.arraycopy(bytes, bytes.length - copy, out, length - copy, copy);
        return out;
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02x", b & 0xff));
        }
        return out.toString();
    }

    private static Result ok() {
        return new Result(OK, null, null);
    }

    private static Result ok(String name, Object value) {
        Map<String, Object> output = new LinkedHashMap<>();
        output.put(name, value);
        return new Result(OK, output, null);
    }

    private static Result notInitialized() {
        return error("TSE1_ERROR_WRONG_STATE_NEEDS_SETUP", "TSE not set up");
    }

    private static Result error(String result, String fact) {
        return new Result(result, null, fact);
    }

    private static Result error(String result, String fact, Map<String, Object> output) {
        return new Result(result, output, fact);
    }

    private String answer(String function, Result result) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("function", function);
        answer.put("result", result.code);
        if (result.output != null) {
            answer.put("output", result.output);
        }
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("errorinfo", "");
        error.put("fact", result.fact == null ? "" : result.fact);
        answer.put("error", error);
        return gson.toJson(answer);
    }

    private static final class Result {
        final String code;
        final Map<String, Object> output;
        final String fact;

        Result(String code, Map<String, Object> output, String fact) {
            this.code = code;
            this.output = output;
            this.fact = fact;
        }
    }

    private static final class MissingInput extends RuntimeException {
        MissingInput(String name) {
            super("missing input " + name);
        }
    }
}
