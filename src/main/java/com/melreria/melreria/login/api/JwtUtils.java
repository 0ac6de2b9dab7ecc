package com.melreria.melreria.login.api;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;

public class JwtUtils {

    /**
     * Decode JWT string and return its payload as json string
     */
    public static String decoded(String encodedJwt) {
        // Any failure, such as null input, no '.' separator, or invalid base64url, is logged and
        // returns null. Callers must handle a null payload.
        try {
            String[] split = encodedJwt.split("\\.");
            // A JWT is header.payload.signature, so index 1 is the claims JSON. The signature is
            // not checked here.
            return getJson(split[1]);
        } catch (Exception e) {
            Log.e("JWTUtils", "Failed to decode string", e);
        }

        return null;
    }

    /**
     * Decodes a base64url-encoded string to a UTF-8 string
     */
    private static String getJson(String strEncoded) throws UnsupportedEncodingException {
        byte[] decodedBytes = Base64.decode(strEncoded, Base64.URL_SAFE);
        return new String(decodedBytes, "UTF-8");
    }
}
