/*
 * Handles a failed migration. It first marks Database.MigrationFail in the configuration table
 * through the given database, then reports a DbMigrationException naming the tenant and version.
 * The flag is later read and cleared through ConfigRepository rather than the raw table.
 */
package com.melreria.melreria.db;

import android.database.sqlite.SQLiteDatabase;

import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.logging.ExceptionReporter;

public class DbMigrationFailHandler {

    final String tenantId;

    public DbMigrationFailHandler(String tenantId) {
        this.tenantId = tenantId;
    }

    public void onMigrationFail(int dbVersion, SQLiteDatabase db) {
        setMigrationFailConfigStateToActive(db);

        DbMigrationExceptionPayload payload = new DbMigrationExceptionPayload(this.tenantId, dbVersion);
        Throwable exception = new DbMigrationException(payload.toString());
        ExceptionReporter.recordException(exception);
    }

    private void setMigrationFailConfigStateToActive(SQLiteDatabase db) {
        // The stored value is the text true; migrationFailedBefore only tests that some value
        // exists.
        db.execSQL("INSERT OR REPLACE INTO configuration (key , value) " +
                "VALUES  ('Database.MigrationFail' , '" + true + "')");
    }

    public boolean migrationFailedBefore() {
        return ConfigRepository.getInstance().getString("Database.MigrationFail") != null;
    }

    public void resetMigrationOnConfigState() {
        ConfigRepository.getInstance().setString("Database.MigrationFail", null);
    }
}
