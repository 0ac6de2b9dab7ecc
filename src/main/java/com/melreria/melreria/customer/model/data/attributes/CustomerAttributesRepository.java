/*
 * Stores customer attribute values in the SQLite table customer_additional_attributes, and keeps a
 * list of default attributes as JSON in shared preferences. Writes map each AttributeValue to one
 * row through attributesToValues, and reads rebuild it through buildAttribute, so the two must
 * cover the same columns. updateOrInsert is the bulk sync path: in one transaction it updates or
 * inserts each value, then removes the customer's rows whose ids were not supplied. The public
 * insert reports failure by returning false, while getByCustomerId and updateOrInsert log and
 * report errors without rethrowing them.
 */
package com.melreria.melreria.customer.model.data.attributes;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;
import com.melreria.melreria.db.DbPool;
import com.melreria.melreria.db.DbUtils;
import com.melreria.melreria.logging.ExceptionReporter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CustomerAttributesRepository {

    /**
     * Also names the shared preferences file that holds the default attributes.
     */
    private static final String LOG_TAG = "CUST_ATTRIBUTES_REPOSIT";

    /**
     * Preferences key under which the default attributes are kept as one JSON string.
     */
    private static String DEFAULT_ATTRIBUTES = "DEFAULT_ATTRIBUTES";

    /**
     * insertOrThrow throws on an SQL or constraint error instead of returning -1, so a failure
     * reaches the caller as an exception; the returned flag is true for any positive row id.
     */
    private static boolean insert(SQLiteDatabase db, AttributeValue attr) {
        if(attr == null) {
            throw new IllegalStateException("AttributeValue is empty.");
        }
        if (db == null) {
            throw new IllegalStateException("SQLiteDatabase is empty.");
        }

        return db.insertOrThrow(CustomerAttributeMeta.TABLE_NAME, null, attributesToValues(attr)) > 0;
    }

    /**
     * Inserts the values in order on the given database and returns false as soon as one insert
     * throws, after logging and reporting the exception; values before the failing one have
     * already been passed to the database.
     */
    public static boolean insert(SQLiteDatabase db, CustomerAttributes allAttributes) {
        if(allAttributes == null) {
            throw new IllegalStateException("Customer Attributes are empty.");
        }
        boolean result;
        try {
            for (AttributeValue attr : allAttributes.getAttributes()) {
                insert(db, attr);
            }
            result = true;
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
            result = false;
        }
        return result;
    }

    /**
     * Rewrites the row that matches both the value's id and its customer id. Returns true only
     * when exactly one row changed, so zero matches (a new value) and several matches both give
     * false, which updateOrInsert takes as the cue to insert.
     */
    public static boolean update(SQLiteDatabase db, AttributeValue attr) {
        if(attr == null) {
            throw new IllegalStateException("AttributeValue is empty.");
        }
        if (db == null) {
            throw new IllegalStateException("SQLiteDatabase is empty.");
        }

        return db.update(CustomerAttributeMeta.TABLE_NAME,
                attributesToValues(attr),
                CustomerAttributeMeta.COLUMN_ID + "=? "
                        + " AND "
                        + CustomerAttributeMeta.COLUMN_CUSTOMER_ID + "=? ",
                        new String[] { String.valueOf(attr.getId()), String.valueOf(attr.getCustomerId()) }) == 1;
    }


    /**
     * Never returns null: a customer with no rows gets an empty list. On a query or read error the
     * values read before the error are still returned.
     */
    public static CustomerAttributes getByCustomerId(String customerId) {
        if(customerId == null || customerId.isEmpty()) {
            throw new IllegalStateException("Customer Id is empty.");
        }

        CustomerAttributes allAttr = new CustomerAttributes();
        List<AttributeValue> attributes = new ArrayList<>();
        allAttr.setAttributes(attributes);

        final SQLiteDatabase db = DbPool.getReadableDatabase();
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM " + CustomerAttributeMeta.TABLE_NAME
                    + " WHERE " + CustomerAttributeMeta.COLUMN_CUSTOMER_ID + "=?";
            cursor = db.rawQuery(query, new String[] { customerId });

            while (cursor.moveToNext()) {
                AttributeValue attr = buildAttribute(cursor);
                allAttr.getAttributes().add(attr);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return allAttr;
    }

    /**
     * Only the de_DE title is stored. The value id written here is the one buildAttribute later
     * reads back as the attribute id.
     */
    private static ContentValues attributesToValues(AttributeValue attr) {
        ContentValues contentValues = new ContentValues();

        contentValues.put(CustomerAttributeMeta.COLUMN_ID, attr.getId());
        contentValues.put(CustomerAttributeMeta.COLUMN_NAME, attr.getAttribute().getAttributeName());
        contentValues.put(CustomerAttributeMeta.COLUMN_TITLE, attr.getAttribute().getAttributeTitle().getDeDE());
        contentValues.put(CustomerAttributeMeta.COLUMN_DATA_TYPE, attr.getAttribute().getDataType());
        contentValues.put(CustomerAttributeMeta.COLUMN_INPUT_MODE, attr.getAttribute().getInputMode());
        contentValues.put(CustomerAttributeMeta.COLUMN_STRING_VALUE, attr.getStringValue());
        contentValues.put(CustomerAttributeMeta.COLUMN_CUSTOMER_ID, attr.getCustomerId());

        return contentValues;
    }

    /**
     * LinkedHashMap keeps the saved order. For a repeated id the later value replaces the earlier
     * one, while the key keeps its first position.
     */
    public static Map<String, AttributeValue> getDefaultAttributes(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(LOG_TAG, Context.MODE_PRIVATE);
        String defaultAttributes = prefs.getString(DEFAULT_ATTRIBUTES, null);
        Gson gson = new Gson();
        // With nothing saved yet, the stored string is null and Gson returns null, so an empty
        // map is returned.
        CustomerAttributes attr = gson.fromJson(defaultAttributes, CustomerAttributes.class);
        if (attr == null) {
            return new LinkedHashMap<>();
        }
        Map<String, AttributeValue> attrMap = new LinkedHashMap<>(attr.getAttributes().size());
        for (AttributeValue value: attr.getAttributes()) {
            attrMap.put(value.getId(), value);
        }
        return attrMap;
    }

    /**
     * Replaces the saved defaults with the given attributes, each wrapped in a new AttributeValue
     * that has no string value or customer id. apply() writes asynchronously, so the call returns
     * before the data reaches disk.
     */
    public static void saveDefaultAttributes(Context context, List<CustomerAttribute> attr) {
        SharedPreferences prefs = context.getSharedPreferences(LOG_TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        CustomerAttributes allAttributes = new CustomerAttributes();
        Collection<AttributeValue> attrValues = new ArrayList<>();
        for (CustomerAttribute customerAttribute: attr) {
            AttributeValue attrValue = new AttributeValue();
            attrValue.setAttribute(customerAttribute);
            attrValues.add(attrValue);
        }
        allAttributes.setAttributes(attrValues);
        Gson gson = new Gson();
        String jsonAttrs = gson.toJson(allAttributes);
        edit.putString(DEFAULT_ATTRIBUTES, jsonAttrs);
        edit.apply();
    }

    /**
     * Reads the cursor's current row. getColumnIndexOrThrow throws IllegalArgumentException for a
     * missing column, and getByCustomerId catches it.
     */
    private static AttributeValue buildAttribute(Cursor cursor) {
        AttributeValue attribute = new AttributeValue();
        CustomerAttribute attr = new CustomerAttribute();
        attribute.setAttribute(attr);

        attr.setAttributeId(cursor.getString(cursor.getColumnIndexOrThrow(
                CustomerAttributeMeta.COLUMN_ID)));
        attr.setAttributeName(cursor.getString(cursor.getColumnIndexOrThrow(
                CustomerAttributeMeta.COLUMN_NAME)));
        attr.setDataType(cursor.getString(cursor.getColumnIndexOrThrow(
                CustomerAttributeMeta.COLUMN_DATA_TYPE)));
        attr.setInputMode(cursor.getString(cursor.getColumnIndexOrThrow(
                CustomerAttributeMeta.COLUMN_INPUT_MODE)));
        AttributeTitle title = new AttributeTitle();
        title.setDeDE(cursor.getString(cursor.getColumnIndexOrThrow(
                CustomerAttributeMeta.COLUMN_TITLE)));
        attr.setAttributeTitle(title);

        attribute.setStringValue(cursor.getString(cursor.getColumnIndexOrThrow(
                CustomerAttributeMeta.COLUMN_STRING_VALUE)));

        attribute.setCustomerId(cursor.getString(cursor.getColumnIndexOrThrow(
                CustomerAttributeMeta.COLUMN_CUSTOMER_ID)));

        return attribute;
    }

    /**
     * Any exception skips setTransactionSuccessful, so endTransaction rolls back every write made
     * by this call, including updates that had already succeeded.
     */
    public static void updateOrInsert(CustomerAttributes allAttributes) {
        if(allAttributes == null) {
            throw new IllegalStateException("Customer Attributes are empty.");
        }
        final SQLiteDatabase db = DbPool.getWritableDatabase();
        try {
            db.beginTransaction();
            for (AttributeValue attribute : allAttributes.getAttributes()) {
                if (!update(db, attribute)) {
                    insert(db, attribute);
                }
            }
            // Pruning needs at least one value, because deleteExtraAttributesFromDb takes the
            // customer id from the first one. An empty list therefore leaves the stored rows
            // untouched.
            if (!allAttributes.getAttributes().isEmpty()) {
                deleteExtraAttributesFromDb(allAttributes);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        }finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes the stored attributes of the customer whose ids are not in the given attributes.
     */
    private static void deleteExtraAttributesFromDb(CustomerAttributes allAttributes) {
        final SQLiteDatabase db = DbPool.getWritableDatabase();
        try {
            db.beginTransaction();
            // Passing the attribute count gives one placeholder per id, matching the id entries
            // filled in below.
            String inExpression = DbUtils.createInExpression(
                    CustomerAttributeMeta.COLUMN_ID,
                        allAttributes.getAttributes().size(),
                    true);
            // All values are taken to belong to the first value's customer, and only that
            // customer's rows are deleted.
            String customerId = allAttributes.getAttributes().iterator().next().getCustomerId();
            // Holds one slot per attribute id plus one for the customer id, which goes last
            // because its placeholder follows the id condition. For 3 attributes the array is id1,
            // id2, id3, customerId.
            final String[] attrIds = new String[allAttributes.getAttributes().size() + 1];
            int i = 0;
            for (AttributeValue attribute : allAttributes.getAttributes()) {
                attrIds[i] = attribute.getId();
                i++;
            }
            attrIds[i] = customerId;
            db.delete(CustomerAttributeMeta.TABLE_NAME,
                    inExpression + " AND " + CustomerAttributeMeta.COLUMN_CUSTOMER_ID + " = ?",
                    attrIds);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        }finally {
            db.endTransaction();
        }
    }
}
