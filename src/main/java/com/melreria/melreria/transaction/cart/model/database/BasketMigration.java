/*
 * A DbMigration step that creates the baskets table and seeds it with one basket whose title comes
 * from a string resource. Both steps run inside one SQLite transaction, so the table and its first
 * row are committed together or not at all.
 */
package com.melreria.melreria.transaction.cart.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.melreria.melreria.R;
import com.melreria.melreria.db.DbMigration;

public class BasketMigration implements DbMigration {

    /**
     * SQLite assigns basket_id on insert, which is why the seed row supplies only basket_title.
     */
    private static final String CREATE_BASKET_TABLE = "CREATE TABLE baskets (" +
            "basket_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE," +
            "basket_title TEXT NOT NULL)";

    private final Context context;

    public BasketMigration(Context context) {
        this.context = context;
    }

    private void insertFirstDefaultBasket(SQLiteDatabase database) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("basket_title", context.getString(R.string.FirstBasketNameOnBasketMigration));
        database.insert("baskets", null, contentValues);
    }

    @Override
    public void runMigrations(SQLiteDatabase database) throws Exception {
        try {
            // If either step throws, setTransactionSuccessful is skipped, and endTransaction in
            // the finally block rolls back everything done inside.
            database.beginTransaction();
            // The statement has no IF NOT EXISTS, so running this step against a database that
            // already has the table throws and the whole transaction rolls back.
            database.execSQL(CREATE_BASKET_TABLE);
            insertFirstDefaultBasket(database);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
