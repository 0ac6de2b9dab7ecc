/*
 * encrypt and decrypt each run inside degradeOnKeystoreFailure, which turns the caught failure
 * types into a report plus a null result. Both obtain the key through getOrCreateKey, which
 * creates it under the alias on first use. Decryption only succeeds with the same key that
 * encrypted the value, so data written before the key was replaced decodes to null.
 */
package com.melreria.melreria.config

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import com.melreria.melreria.logging.ExceptionReporter
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.KeyStore
import java.security.ProviderException
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * Encrypts and decrypts strings with an AES-256-GCM key kept in the Android Keystore
 * under [keyAlias]. The encoded form is Base64 of the IV followed by the ciphertext.
 * Keystore and crypto failures are reported and yield null.
 */
class KeystoreCrypto(private val keyAlias: String) {

    fun encrypt(plaintext: String): String? = degradeOnKeystoreFailure {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        // No IV is supplied, so the cipher generates a fresh random one for each call, which is
        // read back on the next lines.
        cipher.init(Cipher.ENCRYPT_MODE, getOrCreateKey())
        val ciphertext = cipher.doFinal(plaintext.toByteArray(Charsets.UTF_8))
        // Example: "abc" encrypts to 3 bytes plus a 16-byte tag, so the blob is the 12-byte IV
        // plus 19 bytes, 31 bytes before Base64.
        val blob = cipher.iv + ciphertext
        Base64.encodeToString(blob, Base64.NO_WRAP)
    }

    fun decrypt(encoded: String): String? = degradeOnKeystoreFailure {
        val blob = Base64.decode(encoded, Base64.NO_WRAP)
        // Too short to hold the IV and any ciphertext.
        if (blob.size <= GCM_IV_BYTES) {
            null
        } else {
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(
                Cipher.DECRYPT_MODE,
                getOrCreateKey(),
                GCMParameterSpec(GCM_TAG_BITS, blob, 0, GCM_IV_BYTES)
            )
            // A failed tag check, caused by tampered data or a different key, throws
            // AEADBadTagException, a GeneralSecurityException, so the result becomes null.
            cipher.doFinal(blob, GCM_IV_BYTES, blob.size - GCM_IV_BYTES).toString(Charsets.UTF_8)
        }
    }

    /**
     * Synchronized so two threads cannot both find the alias missing and generate competing keys.
     */
    @Synchronized
    private fun getOrCreateKey(): SecretKey {
        // The Android Keystore must be loaded, with null, before entries can be read.
        val keyStore = KeyStore.getInstance(ANDROID_KEYSTORE).apply { load(null) }
        (keyStore.getKey(keyAlias, null) as? SecretKey)?.let { return it }

        val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEYSTORE)
        val spec = KeyGenParameterSpec.Builder(
            keyAlias,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        )
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setKeySize(AES_KEY_SIZE_BITS)
            .build()
        keyGenerator.init(spec)
        return keyGenerator.generateKey()
    }

    private inline fun <T> degradeOnKeystoreFailure(operation: () -> T): T? = try {
        operation()
    } catch (ex: GeneralSecurityException) {
        reportAndDegrade(ex)
    } catch (ex: ProviderException) {
        reportAndDegrade(ex)
    } catch (ex: IOException) {
        reportAndDegrade(ex)
    } catch (ex: IllegalArgumentException) {
        reportAndDegrade(ex)
    }

    /**
     * The Nothing? return type lets this result fit any T? in the catch branches.
     */
    private fun reportAndDegrade(e: Exception): Nothing? {
        ExceptionReporter.recordException(e)
        return null
    }

    companion object {
        private const val ANDROID_KEYSTORE = "AndroidKeyStore"
        private const val TRANSFORMATION = "AES/GCM/NoPadding"
        private const val AES_KEY_SIZE_BITS = 256
        private const val GCM_TAG_BITS = 128
        private const val GCM_IV_BYTES = 12
        private const val BASE64_FLAGS = Base64.NO_WRAP
    }
}
