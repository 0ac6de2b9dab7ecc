package com.melreria.melreria.db.entity;

import com.melreria.melreria.webservice.users.UserManagement;

import java.security.MessageDigest;
import java.security.spec.KeySpec;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * A cashier's PIN as the backend stores it: a PBKDF2 hash (u_hashed_pin) of the PIN with a salt
 * (u_salt), an iteration count (u_iterations) and an algorithm (u_algorithm). Hash and salt are
 * hex strings.
 */
public class Pin {

    private String hashedPin = null;
    private String salt = null;
    private int iterations = UserManagement.DEFAULT_ITERATION_COUNT;
    private String algorithm = UserManagement.DEFAULT_ALGORITHM;

    public String getHashedPin() {
        return hashedPin;
    }

    public void setHashedPin(String hashedPin) {
        this.hashedPin = hashedPin;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public int getIterations() {
        return iterations;
    }

    public void setIterations(int iterations) {
        this.iterations = iterations;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    /**
     * Hashes the entered PIN the same way and compares it with the stored hash in constant time.
     * A PIN that cannot be hashed (no hash or salt stored, unknown algorithm) never matches.
     */
    public boolean isMatch(String pin) {
        if (pin == null || hashedPin == null || salt == null) {
            return false;
        }
        try {
            byte[] expected = fromHex(hashedPin);
            String usedAlgorithm = algorithm == null || algorithm.isEmpty() ? UserManagement.DEFAULT_ALGORITHM : algorithm;
            int keyLength = expected.length > 0 ? expected.length * 8 : UserManagement.DEFAULT_KEY_LENGTH;
            KeySpec spec = new PBEKeySpec(pin.toCharArray(), fromHex(salt), iterations, keyLength);
            byte[] actual = SecretKeyFactory.getInstance(usedAlgorithm).generateSecret(spec).getEncoded();
            return MessageDigest.isEqual(expected, actual);
        } catch (Exception e) {
            return false;
        }
    }

    private static byte[] fromHex(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Odd hex length");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
