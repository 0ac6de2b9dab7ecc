// Stand-in for the backend's database: the in-memory collections behind BackendStub, with the paging and filters of its list routes.
package com.melreria.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Named collections of JSON records. Every write stamps the record with a strictly increasing
 * server time, which the "changed since" filters of the list routes compare with.
 */
final class Store {

    /** One stored document with the server times of its first and last write. */
    static final class Rec {
        final String id;
        JsonObject json;
        final long created;
        long changed;

        Rec(String id, JsonObject json, long created) {
            this.id = id;
            this.json = json;
            this.created = created;
            this.changed = created;
        }
    }

    /**
     * The keys a backend keeps on every record of a collection, those the app's readers ask for: a
     * write that leaves one out (the app drops null fields) stores it as null. "items.note" names
     * the key of each object in the list "items".
     */
    private static final Map<String, String[]> RECORD_KEYS = Map.of(
            "cashPeriods", new String[] {"retailerCompanyName", "retailerStreet", "retailerHouseNumber", "retailerZipCode",
                    "retailerCity", "storeName", "storeStreet", "storeHouseNumber", "storeZipCode", "storeCity", "storeManager",
                    "locationNote", "note", "periodFromIncl", "periodToIncl", "periodClosedBy", "closingAmountGross",
                    "cashDifferenceGross", "revenueGross", "report"},
            "cashLedger", new String[] {"cashRegisterId", "cashBalanceGross", "transaction"},
            "transactions", new String[] {"originalTransactionId", "customerId", "invoiceId", "transactionTimestamp", "note",
                    "userId", "buyerCompany", "buyerSalutation", "buyerFirstName", "buyerLastName", "buyerStreet", "buyerHouseNo",
                    "buyerStreetAddition", "buyerZipCode", "buyerCity", "buyerPhone", "buyerEmail", "storeName",
                    "basketDiscountNote", "basketDiscountPercent", "basketDiscountAbsolute", "items.originalTransactionItemId",
                    "items.productId", "items.variantId", "items.note", "items.discountNote"},
            "invoices", new String[] {"invoiceTimestamp", "dueDate", "changedTimestamp", "buyerSalutation"});

    private final Map<String, LinkedHashMap<String, Rec>> collections = new HashMap<>();
    private long lastStamp;

    synchronized long stamp() {
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return lastStamp;
    }

    synchronized Rec put(String collection, String id, JsonObject json) {
        LinkedHashMap<String, Rec> map = collections.computeIfAbsent(collection, k -> new LinkedHashMap<>());
        long now = stamp();
        withKeys(json, RECORD_KEYS.getOrDefault(collection, new String[0]));
        Rec rec = map.get(id);
        if (rec == null) {
            rec = new Rec(id, json, now);
            map.put(id, rec);
        } else {
            rec.json = json;
            rec.changed = now;
        }
        return rec;
    }

    synchronized Rec get(String collection, String id) {
        LinkedHashMap<String, Rec> map = collections.get(collection);
        return map == null || id == null ? null : map.get(id);
    }

    synchronized List<Rec> all(String collection) {
        LinkedHashMap<String, Rec> map = collections.get(collection);
        return map == null ? new ArrayList<>() : new ArrayList<>(map.values());
    }

    synchronized List<Rec> where(String collection, Predicate<Rec> filter) {
        List<Rec> result = new ArrayList<>();
        for (Rec rec : all(collection)) {
            if (filter.test(rec)) {
                result.add(rec);
            }
        }
        return result;
    }

    synchronized int size(String collection) {
        LinkedHashMap<String, Rec> map = collections.get(collection);
        return map == null ? 0 : map.size();
    }

    // ---- JSON helpers ----

    static String str(JsonObject json, String key) {
        JsonElement element = json == null ? null : json.get(key);
        return element == null || element.isJsonNull() || !element.isJsonPrimitive() ? null : element.getAsString();
    }

    static Long lng(JsonObject json, String key) {
        String value = str(json, key);
        if (value == null) {
            return null;
        }
        try {
            return new BigDecimal(value).longValue();
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static BigDecimal dec(JsonObject json, String key) {
        String value = str(json, key);
        if (value == null) {
            return null;
        }
        try {
            return new BigDecimal(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static boolean bool(JsonObject json, String key, boolean fallback) {
        JsonElement element = json == null ? null : json.get(key);
        return element == null || element.isJsonNull() ? fallback : element.getAsBoolean();
    }

    /** Adds each missing key as JSON null (the app's readers call isJsonNull() on these); "list.key" in each object of a list. */
    static JsonObject withKeys(JsonObject json, String... keys) {
        for (String key : keys) {
            int dot = key.indexOf('.');
            if (dot > 0) {
                JsonElement list = json.get(key.substring(0, dot));
                for (JsonElement element : list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray()) {
                    withKeys(element.getAsJsonObject(), key.substring(dot + 1));
                }
            } else if (!json.has(key)) {
                json.add(key, JsonNull.INSTANCE);
            }
        }
        return json;
    }

    static String iso(long millis) {
        return Instant.ofEpochMilli(millis).toString();
    }

    /**
     * Reads a point in time the way the app sends it: epoch milliseconds, or an ISO-8601 date or
     * date-time with or without offset (UTC assumed). Returns null when it can't be read.
     */
    static Long time(String value) {
        if (value == null || value.isEmpty() || "null".equals(value)) {
            return null;
        }
        if (value.matches("-?\\d+")) {
            return Long.parseLong(value);
        }
        try {
            return OffsetDateTime.parse(value).toInstant().toEpochMilli();
        } catch (RuntimeException ignored) {
        }
        try {
            return Instant.parse(value).toEpochMilli();
        } catch (RuntimeException ignored) {
        }
        try {
            return LocalDateTime.parse(value).toInstant(ZoneOffset.UTC).toEpochMilli();
        } catch (RuntimeException ignored) {
        }
        try {
            return LocalDate.parse(value).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli();
        } catch (RuntimeException ignored) {
        }
        return null;
    }

    /** The time in a record field, stored either as epoch milliseconds or as an ISO string. */
    static Long timeField(JsonObject json, String key) {
        return time(str(json, key));
    }

    /**
     * Sorts records by sort_by: a JSON field of that name (snake_case accepted for camelCase), or
     * the server change time for change-time names the field doesn't carry.
     */
    static void sort(List<Rec> records, String sortBy, String direction) {
        if (sortBy == null) {
            return;
        }
        String field = sortBy;
        if (!records.isEmpty() && !records.get(0).json.has(field)) {
            field = camel(sortBy);
        }
        final String key = field;
        Comparator<Rec> comparator = (a, b) -> {
            if (!a.json.has(key) && !b.json.has(key)) {
                return Long.compare(a.changed, b.changed);
            }
            Long ta = timeField(a.json, key);
            Long tb = timeField(b.json, key);
            if (ta != null && tb != null) {
                return Long.compare(ta, tb);
            }
            BigDecimal da = dec(a.json, key);
            BigDecimal db = dec(b.json, key);
            if (da != null && db != null) {
                return da.compareTo(db);
            }
            String sa = str(a.json, key);
            String sb = str(b.json, key);
            if (sa == null || sb == null) {
                return sa == null ? (sb == null ? 0 : -1) : 1;
            }
            return sa.compareTo(sb);
        };
        records.sort("desc".equalsIgnoreCase(direction) ? comparator.reversed() : comparator);
    }

    private static String camel(String snake) {
        StringBuilder builder = new StringBuilder();
        boolean upper = false;
        for (char c : snake.toCharArray()) {
            if (c == '_') {
                upper = true;
            } else {
                builder.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return builder.toString();
    }
}
