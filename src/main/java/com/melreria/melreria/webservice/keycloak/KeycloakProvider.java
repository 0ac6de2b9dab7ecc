/*
 * Singleton that maps a tenant id to an auth prefix, depending on the build variant.
 */
package com.melreria.melreria.webservice.keycloak;

import com.melreria.melreria.util.BuildVariable;

public class KeycloakProvider {

    private static final KeycloakProvider instance = new KeycloakProvider();

    private KeycloakProvider() {
    }

    public static KeycloakProvider getInstance() {
        return instance;
    }

    public String getKeycloakPrefix(String tenantId) {
        // Staging returns before parsing, so there the tenant id need not be numeric; elsewhere a
        // non-numeric id throws NumberFormatException.
        if (BuildVariable.isStaging()) {
            return "auth";
        }

        long value = Long.parseLong(tenantId);
        if (BuildVariable.isDemo()) {
            if (value < 4_000) {
                return "auth";
            } else {
                return "auth2";
            }
        } else {
            // Upper bounds are exclusive, e.g. 7500 falls below 8000 and gives auth4, so auth4
            // covers 6000 to 7999; demo builds map 7500 to auth2.
            if (value < 4_000) {
                return "auth";
            } else if (value < 5_000) {
                return "auth2";
            } else if (value < 6_000) {
                return "auth3";
            } else if (value < 8_000) {
                return "auth4";
            } else if (value < 9_000) {
                return "auth5";
            } else if (value < 10_000) {
                return "auth6";
            } else {
                return "auth7";
            }
        }
    }
}
