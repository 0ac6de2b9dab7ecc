/*
 * Creates one table that stores a loyalty card holder and its card flattened into a single row,
 * using the names from LoyaltyCardMeta, with the holder's customer id referencing
 * customers.customer_id.
 */
package com.melreria.melreria.customer.model.data.loyalty.database;

import android.database.sqlite.SQLiteDatabase;

import com.melreria.melreria.db.DbMigration;

/**
 * Creates customer loyalty card table, which is related to customer.
 */
public class LoyaltyCardMigration implements DbMigration {
    private final static String CREATE_LOYALTY_CARD_TABLE = "CREATE TABLE " + LoyaltyCardMeta.TABLE_NAME + " ("
            + LoyaltyCardMeta.ID + " INTEGER,"
            + LoyaltyCardMeta.TENANT_ID + " INTEGER NULL,"
            + LoyaltyCardMeta.DISCOUNT_PERCENT + " INTEGER NULL,"
            + LoyaltyCardMeta.DISCOUNT_ABSOLUTE + " INTEGER NULL,"
            + LoyaltyCardMeta.CUSTOMER_ID + " TEXT NULL,"
            + LoyaltyCardMeta.DATE_CREATED + " TEXT NULL,"
            + LoyaltyCardMeta.DATE_UPDATED + " TEXT NULL,"

            + LoyaltyCardMeta.CardMeta.ID + " INTEGER NULL,"
            + LoyaltyCardMeta.CardMeta.CARD_CODE + " TEXT NULL,"
            + LoyaltyCardMeta.CardMeta.DATE_CREATED + " TEXT NULL,"
            + LoyaltyCardMeta.CardMeta.DATE_UPDATED + " TEXT NULL,"
            + "FOREIGN KEY(" + LoyaltyCardMeta.CUSTOMER_ID + ") REFERENCES customers(customer_id)"
            + ")";

    @Override
    public void runMigrations(SQLiteDatabase db) {
        // This is a plain CREATE TABLE, with no IF NOT EXISTS and no transaction, so running it
        // when customer_loyalty_card already exists makes execSQL throw.
        db.execSQL(CREATE_LOYALTY_CARD_TABLE);
    }
}
