/*
 * Holds app configuration as string key/value pairs in an in-memory map copied from the SQLite
 * table configuration, and lets listeners watch single keys. getInstance lazily creates one shared
 * object and fills the map from the database while it is empty. After that, reads and writes touch
 * only the map until saveConfig writes every entry back in one INSERT OR REPLACE statement.
 * Booleans are stored as the strings true and false. setString notifies a key's listeners only
 * when its value actually changes, while listen calls back at once with the current value.
 */
package com.melreria.melreria.config;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melreria.melreria.db.DbPool;
import com.melreria.melreria.logging.ExceptionReporter;
import com.melreria.melreria.payment.card.data.CardPaymentType;
import com.melreria.melreria.util.SimpleWeakCollection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigRepository {

    private static final String LOG_TAG = "CONFIG_REPOSITORY";
    private static final String TRUE = "true";
    private static final String FALSE = "false";
    /**
     * Shared instance created on the first getInstance call and reused afterwards.
     */
    private static ConfigRepository instance;

    // Table
    public static final String TABLE_NAME = "configuration";
    public static final String COLUMN_KEY = "key";
    public static final String COLUMN_VALUE = "value";

    // Config keys
    public static final String INITIALIZATION_COMPLETED = "initializationCompleted";
    public static final String TRANSACTIONS_SYNCED = "transactionsSynced";
    public static final String CASH_PERIODS_SYNCED = "cashPeriodsSynced";
    public static final String CASH_LEDGER_SYNCED = "cashLedgerSynced";
    public static final String LAST_USER = "last_user";
    public static final String ACTIVE_USERS = "active_users";
    public static final String ENCRYPT_MESSAGE = "dontShowEncryptMessage";
    public static final String CASH_REGISTER_USER = "cash_register_username";
    public static final String CASH_REGISTER_PSW_COLUMN = "cash_register_password";
    public static final String STORE_ID = "store_id";
    public static final String TENANT = "tenant";
    public static final String TENANT_LOCALE = "tenant_locale";
    public static final String TENANT_COUNTRY = "tenant_country";
    public static final String TENANT_PACKAGE = "tenant_package";
    public static final String CASH_REGISTER_NAME = "cashRegisterName";

    public static final String CASH_RECYCLER_RIGHTS = "cash_recycler_read_write_permissions";
    public static final String CRM_RIGHTS = "crm_read_write_permissions";
    public static final String LOYALTY_RIGHTS = "loyalty_read_write_permissions";
    public static final String VOUCHER_RIGHTS = "voucher_read_write_permissions";
    public static final String INVOICE_MANAGEMENT_RIGHTS = "invoice_management_read_write_permissions";
    public static final String QRCODE_RIGHTS = "transaction_management_qr_code_permissions";
    public static final String PRODUCT_ACTIVATION_RIGHTS = "product_activation_read_write_permissions";
    public static final String DRAG_AND_DROP_RIGHTS = "drag_and_drop_feature_read_write_permissions";
    public static final String ZVT_RIGHTS = "zvt_read_write_permissions";
    public static final String CANNABIS_RIGHTS = "cannabis_read_write_permissions";
    public static final String MULTIPLE_BASKET_FEATURE_RIGHTS = "multiple_basket_feature_read_write_permissions";
    public static final String VELNOREN_RIGHTS = "velnoren_read_write_permissions";
    public static final String SCAN_PRODUCTS_RIGHTS = "scan_product_read_write_permissions";
    public static final String READONLY_RIGHTS = "readonly_read_write_permissions";

    public static final String FCM_TOKEN = "fcm_token";

    public static final String SETTINGS_AUTO_PRINT = "Settings.AutoPrint";
    public static final String SETTINGS_PRINT_NOTES_ON_RECEIPTS = "Settings.PrintNotesOnReceipts";
    public static final String SETTINGS_USE_RECEIPT_LOGO_ON_SECOND_DISPLAY_ENABLED = "Settings.UseReceiptLogoOnSecondDisplayEnabled";
    public static final String SETTINGS_OPEN_CASH_DRAWER_FOR_CARD_PAYMENT = "Settings.OpenCashDrawerForCardPayment";
    public static final String SETTINGS_PLAY_SCANNER_SOUND = "Settings.PlayScannerSounds";
    public static final String SETTINGS_SELECTED_SCANNER_ADDRESS = "Settings.SelectedBarcodeScanner";
    public static final String SETTINGS_CANNABIS_MODE_ENABLED = "Settings.CannabisModeEnabled";
    public static final String SETTINGS_AUTO_CLOSE_CASH_PERIOD = "Settings.AutoCloseCashPeriod";
    public static final String SETTINGS_TURN_DISPLAY_ON = "Settings.TurnDisplayOn";
    public static final String SETTINGS_PAYMENT_TYPE = "Settings.PAYMENT_TYPE";
    public static final String SETTINGS_SHOW_TRANSACTION_CONFIRMATION_DIALOG = "Settings.ShowTransactionConfirmationDialog";

    public static final String NOTIFY_EXPORT_OF_CHANGE = "NOTIFY_EXPORT_OF_CHANGE";

    public static final String APP_UPDATE_SNOOZE_TIMESTAMP = "next_alarm_for_update_snooze_timestamp";
    public static final String APP_UPDATE_SNOOZE_COUNT = "APP_UPDATE_SNOOZE_COUNT";
    public static final String APP_UPDATE_FAILED = "AppUpdate.UpdateFailed";
    public static final String DATABASE_MIGRATION_FAIL = "Database.MigrationFail";
    public static final String RETAIL_HAS_DEPOSIT = "Retailer.HasDeposit";
    public static final String LAST_DATABASE_BACKUP_TIMESTAMP = "last_database_backup_timestamp";
    public static final String IS_UPLOADING_DATABASE_BACKUP = "is_uploading_database_backup";
    public static final String DEBUG_LOGGING_EXPIRY_TIME = "DEBUG_LOGGING_EXPIRY_TIME";

    public static final String FORCED_LOGOUT = "FORCED_LOGOUT";
    public static final String TSE_REMINDER_SNOOZE_TIME = "TSE_REMINDER_SNOOZE_TIME";
    public static final String TSE_SERIAL_IN_USE = "TSE_SERIAL_IN_USE";
    public static final String TSE_DEACTIVATED = "TSE_DEACTIVATED";
    public static final String TSE_IS_READY_FOR_USE = "TSE_IS_READY_FOR_USE";
    public static final String LAST_UNAUTHORIZED_CALL_TIME = "Application.LAST_UNAUTHORIZED_CALL";

    public static final String SECURITY_USERS_SYNCED = "SECURITY_USERS_SYNCED";

    /**
     * Listeners grouped by the key they watch; a key's collection is created on its first listen
     * call and never removed here.
     */
    private final HashMap<String, SimpleWeakCollection<ConfigurationListener>> listeners = new HashMap<>();
    /**
     * In-memory copy of the table; getters read only this map, and changes reach the database only
     * through saveConfig.
     */
    private final Map<String, String> config = new HashMap<>();

    public static ConfigRepository getInstance() {
        if (instance == null) {
            instance = new ConfigRepository();
        }
        // Runs on every call, so while the table is empty or loading fails, each getInstance call
        // queries the database again.
        instance.initialiseConfig();
        return instance;
    }

    public void initialiseConfig() {
        if (config.isEmpty()) {
            loadConfig();
        }
    }

    /**
     * Replaces the whole map without touching the database or notifying listeners; an empty
     * argument makes the next getInstance reload from the table.
     */
    public void loadConfig(Map<String, String> config) {
        this.config.clear();
        this.config.putAll(config);
    }

    private void loadConfig() {
        // Because the map is cleared first, an error partway through the cursor leaves only the
        // rows read before it.
        config.clear();

        SQLiteDatabase db = DbPool.getReadableDatabase();

        // With no columns, selection or ordering this reads every row; try-with-resources closes
        // the cursor even when reading throws.
        try (Cursor c = db.query(TABLE_NAME, null, null, null, null, null, null)) {

            // On an empty table moveToFirst returns false, so the map stays empty.
            if (c.moveToFirst()) {
                do {
                    String key = c.getString(c.getColumnIndexOrThrow(COLUMN_KEY));
                    String value = c.getString(c.getColumnIndexOrThrow(COLUMN_VALUE));

                    // If a key appears in more than one row, the last row read wins.
                    config.put(key, value);
                } while (c.moveToNext());
            }

        } catch (Exception e) {
            // Errors are logged and reported but not rethrown, so callers carry on with whatever
            // was loaded.
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        }
    }

    /**
     * Upserts every map entry; rows whose keys are not in the map stay in the table, since nothing
     * is deleted.
     */
    public void saveConfig() {
        if (config.isEmpty()) {
            // With no entries the statement would end in VALUES with no tuples, so it returns
            // early.
            return;
        }
        SQLiteDatabase db = DbPool.getWritableDatabase();
        try {
            List<String> values = new ArrayList<>();
            StringBuilder insertSql = new StringBuilder();
            insertSql.append("INSERT OR REPLACE INTO ").append(TABLE_NAME);
            insertSql.append('(')
                    .append(COLUMN_KEY).append(',')
                    .append(COLUMN_VALUE)
                    .append(')');
            insertSql.append(" VALUES ");

            // counter puts commas between tuples but not after the last: three entries give VALUES
            // (?,?),(?,?),(?,?) with six bound strings in key, value order.
            int counter = 1;
            for (Map.Entry<String, String> entry : config.entrySet()) {
                insertSql.append("(?,?)");
                values.add(entry.getKey());
                values.add(entry.getValue());
                if (counter != config.size()) {
                    insertSql.append(',');
                }
                counter++;
            }

            // Keys and values are bound as arguments rather than pasted into the SQL, so they need
            // no quoting.
            db.execSQL(insertSql.toString(), values.toArray(new String[values.size()]));

        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        }
    }

    /**
     * Only the exact lowercase string true reads as true; TRUE or 1 read as false. The default
     * applies only when getString returns null, which never happens for the payment-type key.
     */
    public Boolean getBoolean(String key, Boolean defaultValue) {

        String value = getString(key);
        if (value != null) {
            return value.equals(TRUE);
        }
        return defaultValue;
    }

    public Boolean getBoolean(String key) {
        // A missing key reads as false.
        return getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        // Writes the strings that getBoolean and stringValueIsTrue read back.
        if(value) {
            setString(key, TRUE);
        } else {
            setString(key, FALSE);
        }
    }

    /**
     * A key stored with a null value returns null without logging; an absent key logs an error and
     * returns null, except the payment-type setting, which falls back to the empty card payment
     * type.
     */
    public String getString(String key) {
        if (config.containsKey(key)) {
            return config.get(key);
        }

        if (key.equals(SETTINGS_PAYMENT_TYPE)) {
            return CardPaymentType.Empty.getValue();
        }

        Log.e(LOG_TAG, "No such config key: " + key);
        return null;
    }

    public void setString(String key, String value) {
        // put returns the previous value, which is null both for a new key and for a key that held
        // null. Listeners hear only of real changes: setting true over true sends nothing, while
        // setting true over false sends one call with true.
        String oldValue = this.config.put(key, value);
        if (oldValue == null) {
            if (value != null) {
                notifyChanged(key, value);
            }
        } else {
            if (value == null) {
                notifyChanged(key, null);
            } else if (!oldValue.equals(value)) {
                notifyChanged(key, value);
            }
        }
    }

    /**
     * Adds the listener, creating the key's collection on first use. It then calls every listener
     * on that key, not only the new one, with the current value, or null if the key is unset.
     */
    public void listen(String key, ConfigurationListener listener) {
        if (listeners.containsKey(key)) {
            SimpleWeakCollection<ConfigurationListener> set = listeners.get(key);
            set.add(listener);
        } else {
            listeners.put(key, new SimpleWeakCollection<>(listener));
        }
        notifyChanged(key, this.config.containsKey(key) ? this.config.get(key) : null);
    }

    /**
     * Unlike getBoolean, this ignores case, so TRUE and True also count as true.
     */
    public static Boolean stringValueIsTrue(String value) {
        return value != null && value.equalsIgnoreCase(TRUE);
    }

    /**
     * Does nothing for keys without listeners; callbacks run on the caller's thread, one after
     * another, inside the calling setter.
     */
    private void notifyChanged(String key, String value) {
        if (listeners.containsKey(key)) {
            listeners.get(key).iterate(listener -> {
                listener.configurationChanged(key, value);
                return null;
            });
        }
    }
}
