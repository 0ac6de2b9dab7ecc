package com.melreria.melreria.config

import android.content.Context
import android.content.SharedPreferences

/**
 * Speichert kryptographische Geheimnisse (z. B. das Kassenpasswort) verschlüsselt
 * in den SharedPreferences `secure_credentials`.
 *
 * Neue API: das Passwort wird NICHT mehr im Klartext in [ConfigRepository]
 * abgelegt, sondern ausschließlich über [setPassword] / [getPassword] persistiert.
 *
 * Migration: beim Konstruieren wird ein evtl. noch vorhandenes plaintext-Passwort aus
 * [ConfigRepository] (früher `cash_register_password`) in den verschlüsselten Speicher
 * übernommen und anschließend aus [ConfigRepository] entfernt.
 */
class SecureCredentialStore(
    private val prefs: SharedPreferences?,
    private val crypto: KeystoreCrypto,
    private val legacyConfig: ConfigRepository?
) {
    init {
        // Einmalige Migration eines evtl. noch vorhandenen plaintext-Passworts.
        // Ist die Migration nicht möglich, bleibt das Legacy-Passwort erhalten
        // statt verloren zu gehen.
        legacyConfig?.let { migrateLegacyPlaintextPassword(it) }
    }

    /** Liest das Passwort aus dem verschlüsselten Speicher, sonst das Legacy-Passwort. */
    val password: String?
        get() = readEncryptedPassword() ?: readLegacyPlaintextPassword()

    /**
     * Null without prefs or stored value, so reading falls through to the legacy plaintext
     * password.
     */
    private fun readEncryptedPassword(): String? {
        val encrypted = prefs?.getString(KEY_PASSWORD, null) ?: return null
        return crypto.decrypt(encrypted)
    }

    /**
     * An empty legacy value counts as no password.
     */
    private fun readLegacyPlaintextPassword(): String? {
        val legacy = legacyConfig?.getString(KEY_PASSWORD)
        return if (legacy.isNullOrEmpty()) null else legacy
    }

    /**
     * Also true when only a legacy plaintext password remains, for example after a failed
     * migration.
     */
    fun hasPassword(): Boolean = password != null

    /**
     * Speichert (oder entfernt) das Passwort verschlüsselt. Gibt `true` zurück, wenn
     * das Geheimnis erfolgreich persistiert wurde — bei `false` ist es NICHT gespeichert
     * und der Aufrufer sollte einen Fehler anzeigen statt stillschweigend zu scheitern.
     */
    fun setPassword(password: String?): Boolean {
        // Without prefs nothing can be stored. commit() writes synchronously and reports success,
        // so the result reflects what was really persisted.
        val store = prefs ?: return false
        // Null removes the stored secret rather than encrypting an empty value.
        if (password == null) {
            return store.edit().remove(KEY_PASSWORD).commit()
        }
        val encoded = crypto.encrypt(password) ?: return false
        return store.edit().putString(KEY_PASSWORD, encoded).commit()
    }

    private fun migrateLegacyPlaintextPassword(config: ConfigRepository) {
        val legacy = config.getString(KEY_PASSWORD)
        if (legacy.isNullOrEmpty()) return
        // Nur entfernen, wenn der verschlüsselte Speicher hält — andernfalls geht das
        // Passwort beim Entfernen endgültig verloren.
        if (setPassword(legacy)) {
            config.setString(KEY_PASSWORD, null)
            config.saveConfig()
        }
    }

    companion object {
        // Wird über getPassword()/setPassword() genutzt; migriert beim Init den
        // Wert aus [ConfigRepository].
        private const val KEY_PASSWORD = "cash_register_password"
        private const val PREFS_FILE_NAME = "secure_credentials"
        private const val KEY_ALIAS = "secure_credentials_key"

        /**
         * Placeholder until init. With neither prefs nor legacy config, it stores nothing,
         * setPassword returns false and password stays null.
         */
        @Volatile
        private var storeInstance: SecureCredentialStore =
            SecureCredentialStore(null, KeystoreCrypto(KEY_ALIAS), null)

        @JvmStatic
        fun getInstance(): SecureCredentialStore = storeInstance

        /** Initialisiert das Singleton mit einer echten, verschlüsselten Instanz. */
        @JvmStatic
        fun init(context: Context) {
            // Later calls keep the first real instance, so the migration runs only once.
            if (storeInstance.prefs != null) return
            val prefs: SharedPreferences = context.applicationContext
                .getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
            // Constructing runs the legacy migration, so ConfigRepository must already be usable
            // here.
            storeInstance = SecureCredentialStore(prefs, KeystoreCrypto(KEY_ALIAS), ConfigRepository.getInstance())
        }
    }
}
