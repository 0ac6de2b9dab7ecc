/*
 * Sets v_tenant_id on every voucher whose tenant id is 0 to the configuration value stored under
 * the key "tenant", in a single UPDATE with a subquery; without that configuration row, those
 * vouchers get NULL.
 */
package com.melreria.melreria.voucher.database.migrations;

import android.database.sqlite.SQLiteDatabase;

import com.melreria.melreria.db.DbMigration;

public class UpdateTenantNumberToCurrentTenantMigration implements DbMigration {

    private static final String UPDATE_VOUCHER_TENANT_ID =
            "UPDATE voucher SET v_tenant_id = (SELECT value FROM configuration WHERE key = \"tenant\") WHERE v_tenant_id = 0";
    private static final String TENANT_ID = "SELECT value FROM configuration WHERE key = \"tenant\"";

    @Override
    public void runMigrations(SQLiteDatabase db) {
        db.execSQL(UPDATE_VOUCHER_TENANT_ID);
    }
}
