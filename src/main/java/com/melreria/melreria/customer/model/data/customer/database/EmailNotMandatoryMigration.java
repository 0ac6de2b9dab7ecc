/*
 * Rebuilds the customers table and the additional-attributes table inside one database
 * transaction, so that customer_email can be null while every existing row is kept. runMigrations
 * first renames both old tables aside, then creates fresh tables, copies the rows across and drops
 * the renamed copies. The copy statements read from customers_tmp and attributes_tmp, so they only
 * work after the renames have run.
 */
package com.melreria.melreria.customer.model.data.customer.database;

import android.database.sqlite.SQLiteDatabase;

import com.melreria.melreria.db.DbMigration;

/**
 * Recreates the customers table so that the customer email column is optional.
 */

public class EmailNotMandatoryMigration implements DbMigration {

    private static final String RENAME_CUSTOMERS_TABLE_TO_TEMP = "ALTER TABLE customers RENAME TO customers_tmp";
    /**
     * The attributes table is moved aside and recreated too, so that its foreign key is declared
     * afresh against the newly created customers table.
     */
    private static final String RENAME_CUSTOMERS_ATTRIBUTES_TABLE_TO_TEMP = "ALTER TABLE "
            + "customer_additional_attributes"
            + " RENAME TO attributes_tmp";

    /**
     * customer_email has no NOT NULL constraint here, which is what lets a customer have no email;
     * only customer_id and customer_name remain required.
     */
    private static final String CREATE_CUSTOMERS_TABLE = "CREATE TABLE customers ("
            + "customer_id TEXT PRIMARY KEY NOT NULL UNIQUE,"
            + "customer_name TEXT NOT NULL,"
            + "customer_lastname TEXT,"
            + "customer_birth_date INTEGER,"
            + "customer_salutation TEXT,"
            + "customer_nationality TEXT,"
            + "customer_phone TEXT,"
            + "customer_email TEXT,"
            + "customer_mobile_phone TEXT,"
            + "customer_active TEXT,"
            + "customer_confirmed TEXT,"
            + "customer_newsletter TEXT,"
            + "customer_address_id TEXT,"
            + "customer_created_timestamp TEXT,"
            + "customer_changed_timestamp TEXT,"
            + "customer_sync_timestamp INTEGER,"
            + "customer_sales_tax_id TEXT,"
            + " FOREIGN KEY(customer_address_id) REFERENCES customer_addresses(address_id)"
            + ")";

    private static final String CREATE_CUSTOMER_ATTRIBUTES_TABLE = "CREATE TABLE customer_additional_attributes ("
            + "ca_attribute_id TEXT NOT NULL,"
            + "ca_attribute_name TEXT NOT NULL,"
            + "ca_attribute_title TEXT,"
            + "ca_data_type TEXT,"
            + "ca_input_mode TEXT,"
            + "ca_predefined_string_values TEXT,"
            + "ca_string_value TEXT,"
            + "ca_customer_id TEXT,"
            + " FOREIGN KEY(ca_customer_id) REFERENCES customers"
            + "(customer_id)"
            + ")";

    /**
     * SELECT * copies by position, not by name, so customers_tmp must have exactly these 17
     * columns in this order; a missing, extra or reordered column makes the insert fail or puts
     * values in the wrong columns.
     */
    private static final String COPY_CUSTOMERS_TO_NEW_TABLE = "INSERT INTO customers ("
            + "customer_id, "
            + "customer_name, "
            + "customer_lastname, "
            + "customer_birth_date, "
            + "customer_salutation, "
            + "customer_nationality, "
            + "customer_phone, "
            + "customer_email, "
            + "customer_mobile_phone, "
            + "customer_active, "
            + "customer_confirmed, "
            + "customer_newsletter, "
            + "customer_address_id, "
            + "customer_created_timestamp, "
            + "customer_changed_timestamp, "
            + "customer_sync_timestamp, "
            + "customer_sales_tax_id) SELECT * FROM customers_tmp;";


    /**
     * Unlike the customers copy, the source columns are named explicitly, so their order in
     * attributes_tmp does not matter as long as all eight exist.
     */
    private static final String COPY_ATTRIBUTES_TO_NEW_TABLE = "INSERT INTO customer_additional_attributes ("
            + "ca_attribute_id, "
            + "ca_attribute_name, "
            + "ca_attribute_title, "
            + "ca_data_type, "
            + "ca_input_mode, "
            + "ca_predefined_string_values, "
            + "ca_string_value, "
            + "ca_customer_id) SELECT " +
            "ca_attribute_id, " +
            "ca_attribute_name, " +
            "ca_attribute_title, " +
            "ca_data_type, " +
            "ca_input_mode, " +
            "ca_predefined_string_values, " +
            "ca_string_value, " +
            "ca_customer_id FROM attributes_tmp;";

    private static final String DROP_TEMP_CUSTOMERS_TABLE = "DROP TABLE customers_tmp";
    private static final String DROP_TEMP_ATTRIBUTES_TABLE = "DROP TABLE attributes_tmp";

    @Override
    public void runMigrations(SQLiteDatabase db) {
        // If any statement throws, setTransactionSuccessful is never reached, so endTransaction in
        // finally rolls back every rename, create and copy, and the exception propagates to the
        // caller with the old tables untouched.
        try {
            db.beginTransaction();

            db.execSQL(RENAME_CUSTOMERS_TABLE_TO_TEMP);
            db.execSQL(RENAME_CUSTOMERS_ATTRIBUTES_TABLE_TO_TEMP);

            db.execSQL(CREATE_CUSTOMERS_TABLE);
            db.execSQL(COPY_CUSTOMERS_TO_NEW_TABLE);

            db.execSQL(CREATE_CUSTOMER_ATTRIBUTES_TABLE);
            db.execSQL(COPY_ATTRIBUTES_TO_NEW_TABLE);

            db.execSQL(DROP_TEMP_ATTRIBUTES_TABLE);
            db.execSQL(DROP_TEMP_CUSTOMERS_TABLE);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
