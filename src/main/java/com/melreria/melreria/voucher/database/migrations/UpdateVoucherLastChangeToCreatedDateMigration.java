/*
 * Backfills v_last_change with v_created_at for vouchers whose last change is 0, so such rows
 * carry their creation time; rows with any other last-change value are left as they are.
 */
package com.melreria.melreria.voucher.database.migrations;

import android.database.sqlite.SQLiteDatabase;

import com.melreria.melreria.db.DbMigration;

public class UpdateVoucherLastChangeToCreatedDateMigration implements DbMigration {

    private static final String UPDATE_LAST_CHANGE_TO_CREATED_DATE_IF_LAST_CHANGE_IS_ZERO =
            "UPDATE voucher SET v_last_change = v_created_at WHERE v_last_change = 0";

    @Override
    public void runMigrations(SQLiteDatabase db) {
        db.execSQL(UPDATE_LAST_CHANGE_TO_CREATED_DATE_IF_LAST_CHANGE_IS_ZERO);
    }
}
