/*
 * Reads customer addresses from the local SQLite database and converts them to ContentValues for
 * writing. getById queries a readable database from DbPool by address id and maps the first
 * matching row through buildCustomerAddress. customerAddressToValues does the reverse mapping with
 * the same CustomerAddressMeta columns, so both must change together when a column is added.
 * Salutation is stored as the enum constant name and parsed back with valueOf.
 */
package com.melreria.melreria.customer.model.data.address;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melreria.melreria.db.DbPool;
import com.melreria.melreria.db.entity.Salutation;
import com.melreria.melreria.logging.ExceptionReporter;

public class CustomerAddressRepository {

    private static final String LOG_TAG = "CU_ADDRESS_REPOSITORY";

    public static CustomerAddress getById(final String customerAddressId) {
        Cursor cursor = null;

        // Starts from a blank address, so callers get a non-null object when the id is empty, no
        // row matches or the query fails.
        CustomerAddress customerAddress = new CustomerAddress();

        // customerAddressId must be non-null because isEmpty is called on it; an empty id returns
        // the blank address without opening the database.
        if (customerAddressId.isEmpty()) return customerAddress;

        final SQLiteDatabase sqLiteDatabase = DbPool.getReadableDatabase();

        try {
            final StringBuilder sqlBuilder = new StringBuilder();

            sqlBuilder.append("SELECT ").append("*").append(" FROM ").append(CustomerAddressMeta.TABLE_NAME);

            if (customerAddressId != null && !customerAddressId.isEmpty()) {
                sqlBuilder.append(" WHERE ").append(CustomerAddressMeta.COLUMN_ADDRESS_ID).append(" =? ");
            }

            // The id is passed as a bound argument rather than concatenated into the SQL text.
            cursor = sqLiteDatabase.rawQuery(sqlBuilder.toString(), new String[]{customerAddressId});

            // Only the first row is used; any further rows with the same id are ignored.
            if (cursor.moveToNext()) {
                customerAddress = buildCustomerAddress(cursor);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        } finally {
            // The cursor is closed on both the success and failure paths; it stays null only if
            // rawQuery itself threw.
            if (cursor != null) cursor.close();
        }

        return customerAddress;
    }

    public static ContentValues customerAddressToValues(CustomerAddress customerAddress) {
        final ContentValues values = new ContentValues();

        values.put(CustomerAddressMeta.COLUMN_ADDRESS_ID, customerAddress.getId());
        values.put(CustomerAddressMeta.COLUMN_NAME, customerAddress.getName());
        values.put(CustomerAddressMeta.COLUMN_LASTNAME, customerAddress.getLastname());
        // A null salutation leaves the column out rather than writing it, and buildCustomerAddress
        // treats a null salutation read back as no salutation.
        if(customerAddress.getSalutation() != null)
            values.put(CustomerAddressMeta.COLUMN_SALUTATION, customerAddress.getSalutation().name());
        values.put(CustomerAddressMeta.COLUMN_COMPANY, customerAddress.getCompany());
        values.put(CustomerAddressMeta.COLUMN_HOUSE_NUMBER, customerAddress.getHouseNr());
        values.put(CustomerAddressMeta.COLUMN_STREET, customerAddress.getStreet());
        values.put(CustomerAddressMeta.COLUMN_ZIP_CODE, customerAddress.getZipCode());
        values.put(CustomerAddressMeta.COLUMN_CITY, customerAddress.getCity());
        values.put(CustomerAddressMeta.COLUMN_ADDITIONAL_INFO, customerAddress.getAdditionalInfo());
        values.put(CustomerAddressMeta.COLUMN_COUNTRY_CODE_ISO, customerAddress.getCountryCodeIso());

        return values;
    }

    private static CustomerAddress buildCustomerAddress(final Cursor cursor) {
        CustomerAddress customerAddress = new CustomerAddress();

        // getColumnIndexOrThrow throws IllegalArgumentException for a missing column, which
        // getById catches.
        customerAddress.setAddressId(cursor.getString(cursor.getColumnIndexOrThrow(CustomerAddressMeta.COLUMN_ADDRESS_ID)));
        customerAddress.setName(cursor.getString(cursor.getColumnIndexOrThrow(CustomerAddressMeta.COLUMN_NAME)));
        customerAddress.setLastname(cursor.getString(cursor.getColumnIndexOrThrow(CustomerAddressMeta.COLUMN_LASTNAME)));

        String salutation = cursor.getString(cursor.getColumnIndexOrThrow(CustomerAddressMeta.COLUMN_SALUTATION));
        // valueOf throws for stored text that is not a Salutation constant name, which aborts the
        // mapping of the whole row.
        if(salutation !=null) customerAddress.setSalutation(Salutation.valueOf(salutation));

        customerAddress.setCompany(cursor.getString(cursor.getColumnIndexOrThrow(CustomerAddressMeta.COLUMN_COMPANY)));
        customerAddress.setHouseNr(cursor.getString(cursor.getColumnIndexOrThrow(CustomerAddressMeta.COLUMN_HOUSE_NUMBER)));
        customerAddress.setStreet(cursor.getString(cursor.getColumnIndexOrThrow(CustomerAddressMeta.COLUMN_STREET)));
        customerAddress.setZipCode(cursor.getString(cursor.getColumnIndexOrThrow(CustomerAddressMeta.COLUMN_ZIP_CODE)));
        customerAddress.setCity(cursor.getString(cursor.getColumnIndexOrThrow(CustomerAddressMeta.COLUMN_CITY)));
        customerAddress.setAdditionalInfo(cursor.getString(cursor.getColumnIndexOrThrow(CustomerAddressMeta.COLUMN_ADDITIONAL_INFO)));
        customerAddress.setCountryCodeIso(cursor.getString(cursor.getColumnIndexOrThrow(CustomerAddressMeta.COLUMN_COUNTRY_CODE_ISO)));

        return customerAddress;
    }
}
