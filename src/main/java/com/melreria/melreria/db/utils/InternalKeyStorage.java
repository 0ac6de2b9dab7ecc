/*
 * Keeps one random key in a private SharedPreferences file. getOrCreateInternalKey returns the
 * stored key, or creates a 20-character key and saves it on the first call. doesKeyExist reports
 * whether a key is stored, and deleteKey removes it, so the next getOrCreateInternalKey call
 * produces a new key.
 */
package com.melreria.melreria.db.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class InternalKeyStorage {

        private final static String KEY_STORAGE_PREFIX = "KEY_STORAGE_PREFIX";
        private final static String INTERNAL_KEY = "INTERNAL_KEY";

        public static String getOrCreateInternalKey(Context context) {

            String key = getLocalKey(context);
            if (key == null) {
                // Draws 20 characters from the 36 lowercase letters and digits in
                // ALLOWED_CHARACTERS.
                key = getRandomString(20);
                saveKeyLocal(context, key);
            }
            return key;
        }

        public static boolean doesKeyExist(Context context) {
            String key = getLocalKey(context);
            return key != null;
        }

        private static String getLocalKey(Context context) {
            return getSharedPref(context).getString(INTERNAL_KEY, null);
        }

        private static void saveKeyLocal(Context context, String key) {
            SharedPreferences.Editor preferencesEditor = getSharedPref(context).edit();
            preferencesEditor.putString(INTERNAL_KEY, key);
            // apply writes to disk in the background but updates the in-memory preferences at
            // once, so a following getLocalKey already sees the key.
            preferencesEditor.apply();
        }

        private static SharedPreferences getSharedPref(Context context) {
            return context.getSharedPreferences(KEY_STORAGE_PREFIX, Context.MODE_PRIVATE);
        }

        private final static String ALLOWED_CHARACTERS = "0123456789qwertyuiopasdfghjklzxcvbnm";

        private static String getRandomString(final int length) {
            final SecureRandom random = new SecureRandom();
            final StringBuilder result = new StringBuilder(length);
            for (int i = 0; i < length; i++) {
                // nextInt(36) picks an index from 0 to 35 with equal chance, so each allowed
                // character is equally likely.
                result.append(ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length())));
            }
            return result.toString();
        }

        public static void deleteKey(Context context) {
            // Passing null to putString removes the entry, so getLocalKey returns null afterwards.
            saveKeyLocal(context, null);
        }
}
