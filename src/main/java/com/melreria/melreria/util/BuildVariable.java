package com.melreria.melreria.util;

/**
 * Values fixed per build (flavour). Hosts are settings: each reads a Java system property and
 * falls back to a service on this machine, so no run reaches a fixed outside address. The flags
 * are the values of a live build; each can be switched with the system property named beside it.
 */
public final class BuildVariable {

    private BuildVariable() {
    }

    private static boolean flag(String name, boolean defaultValue) {
        String value = System.getProperty("melreria." + name);
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    private static String setting(String name, String defaultValue) {
        String value = System.getProperty("melreria." + name);
        return value == null || value.trim().isEmpty() ? defaultValue : value.trim();
    }

    private static long number(String name, long defaultValue) {
        String value = System.getProperty("melreria." + name);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    // Hosts

    /** Base URL of the backend REST services; ends with '/'. */
    public static String getDefaultServiceHost() {
        return setting("serviceHost", "http://127.0.0.1:8080/");
    }

    /** Base URL of the authentication (Keycloak) server; ends with '/'. */
    public static String getDefaultAuthHost() {
        return setting("authHost", "http://127.0.0.1:8081/");
    }

    /** Paho URI of the MQTT broker. */
    public static String mqttBrokerUrl() {
        return setting("mqttBrokerUrl", "tcp://127.0.0.1:1883");
    }

    /** Base URL of the cloud TSE (KassenSichV) API. */
    public static String getVelnorenKassensichVBaseUrl() {
        return setting("velnorenBaseUrl", "http://127.0.0.1:8082/api/v1");
    }

    /** Base URL of the card reader's API (sign-in, authorize page, transactions); ends with '/'. */
    public static String getSumUpHost() {
        return setting("sumUpHost", "http://127.0.0.1:8083/");
    }

    // Flavour

    public static boolean isStaging() {
        return flag("staging", false);
    }

    public static boolean isDemo() {
        return flag("demo", false);
    }

    public static boolean isDebug() {
        return flag("debug", false);
    }

    public static boolean isSupport() {
        return flag("support", false);
    }

    public static boolean isRootedDevicesAllowed() {
        return flag("rootedDevicesAllowed", false);
    }

    // Sync

    public static boolean allowSyncFromBackend() {
        return flag("allowSyncFromBackend", true);
    }

    /** When true, cashierIdToUse() replaces the device's ANDROID_ID as cash register id. */
    public static boolean overrideCashierId() {
        return flag("overrideCashierId", false);
    }

    public static String cashierIdToUse() {
        return setting("cashierIdToUse", "");
    }

    // Logging

    public static boolean logZvtRaw() {
        return flag("logZvtRaw", false);
    }

    public static boolean logSqlToConsole() {
        return flag("logSqlToConsole", false);
    }

    public static boolean forcedDebugLoggingEnabled() {
        return flag("forcedDebugLogging", false);
    }

    /** How long debug logging stays on once activated. */
    public static long debugLoggingValidityHours() {
        return number("debugLoggingValidityHours", 24);
    }

    // Reduced VAT (19 % to 16 %, 7 % to 5 %): start inclusive, end exclusive, epoch millis.

    /** 2020-07-01 00:00 Europe/Berlin. */
    public static long reducedVatStartTime() {
        return number("reducedVatStartTime", 1593554400000L);
    }

    /** 2021-01-01 00:00 Europe/Berlin. */
    public static long reducedVatEndTime() {
        return number("reducedVatEndTime", 1609455600000L);
    }

    // TSE

    public static boolean tseEnabled() {
        return flag("tseEnabled", true);
    }

    public static boolean tseDeviceSyncEnabled() {
        return flag("tseDeviceSyncEnabled", true);
    }

    public static boolean tseRandomisedCredentials() {
        return flag("tseRandomisedCredentials", true);
    }

    public static int tseReminderSnoozeTimeInMins() {
        return (int) number("tseReminderSnoozeTimeInMins", 60);
    }

    public static boolean allowedMultipleCashRegistersPerTse() {
        return flag("allowedMultipleCashRegistersPerTse", false);
    }

    // Devices

    public static boolean zvtAutoPrintEnabled() {
        return flag("zvtAutoPrintEnabled", true);
    }

    public static boolean useSoftwarePrinter() {
        return flag("useSoftwarePrinter", false);
    }

    public static boolean showSunMiPipCamera() {
        return flag("showSunMiPipCamera", false);
    }

    // Card payment client secret, one character per member. No secret is built in: the
    // characters come from the system property melreria.renbezaSecret (blank when unset).

    private static char secretChar(int index) {
        String secret = setting("renbezaSecret", "");
        return index < secret.length() ? secret.charAt(index) : ' ';
    }

    public static char renbezaSecretChar0() { return secretChar(0); }
    public static char renbezaSecretChar1() { return secretChar(1); }
    public static char renbezaSecretChar2() { return secretChar(2); }
    public static char renbezaSecretChar3() { return secretChar(3); }
    public static char renbezaSecretChar4() { return secretChar(4); }
    public static char renbezaSecretChar5() { return secretChar(5); }
    public static char renbezaSecretChar6() { return secretChar(6); }
    public static char renbezaSecretChar7() { return secretChar(7); }
    public static char renbezaSecretChar8() { return secretChar(8); }
    public static char renbezaSecretChar9() { return secretChar(9); }
    public static char renbezaSecretChar10() { return secretChar(10); }
    public static char renbezaSecretChar11() { return secretChar(11); }
    public static char renbezaSecretChar12() { return secretChar(12); }
    public static char renbezaSecretChar13() { return secretChar(13); }
    public static char renbezaSecretChar14() { return secretChar(14); }
    public static char renbezaSecretChar15() { return secretChar(15); }
    public static char renbezaSecretChar16() { return secretChar(16); }
    public static char renbezaSecretChar17() { return secretChar(17); }
    public static char renbezaSecretChar18() { return secretChar(18); }
    public static char renbezaSecretChar19() { return secretChar(19); }
    public static char renbezaSecretChar20() { return secretChar(20); }
    public static char renbezaSecretChar21() { return secretChar(21); }
    public static char renbezaSecretChar22() { return secretChar(22); }
    public static char renbezaSecretChar23() { return secretChar(23); }
    public static char renbezaSecretChar24() { return secretChar(24); }
    public static char renbezaSecretChar25() { return secretChar(25); }
    public static char renbezaSecretChar26() { return secretChar(26); }
    public static char renbezaSecretChar27() { return secretChar(27); }
    public static char renbezaSecretChar28() { return secretChar(28); }
    public static char renbezaSecretChar29() { return secretChar(29); }
    public static char renbezaSecretChar30() { return secretChar(30); }
    public static char renbezaSecretChar31() { return secretChar(31); }
}
