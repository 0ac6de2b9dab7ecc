/*
 * Stores and loads customers in the local SQLite database, spreading each one over the customers
 * table, the customer_loyalty_card table keyed by customer id, and address and attribute rows
 * handled by their own repositories. Writers turn a Customer into ContentValues and wrap
 * multi-table writes in a transaction, while readers rebuild Customer objects from cursor rows
 * through buildCustomer, with cursorToCustomer adding address, attributes and card for join
 * queries. Methods that return Customer objects or write full customer rows pass them through
 * checkSalutation first. Sync state lives in customer_sync_timestamp, where NULL or 0 marks a
 * customer still to be sent. Many methods log and report exceptions, then return a default instead
 * of throwing.
 */
package com.melreria.melreria.customer.model.data.customer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.commons.calculations.Rounding;
import com.melreria.melreria.customer.model.data.address.CustomerAddressRepository;
import com.melreria.melreria.customer.model.data.attributes.CustomerAttributesRepository;
import com.melreria.melreria.customer.model.data.loyalty.LoyaltyCard;
import com.melreria.melreria.customer.model.data.loyalty.LoyaltyCardHolder;
import com.melreria.melreria.customer.presentation.create.CustomerEmailValidator;
import com.melreria.melreria.db.DbPool;
import com.melreria.melreria.db.DbUtils;
import com.melreria.melreria.db.entity.Salutation;
import com.melreria.melreria.db.utils.Db;
import com.melreria.melreria.logging.ExceptionReporter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class CustomerRepository {

    private static final String LOG_TAG = "CUSTOMER_REPOSITORY";

    /**
     * Returns true only when the customers row was inserted and the transaction marked successful.
     * insertOrThrow throws on failure, so the catch leaves result false and endTransaction rolls
     * the whole insert back.
     */
    public static boolean insert(Customer customer) {
        SQLiteDatabase db = DbPool.getWritableDatabase();

        boolean result = false;

        try {
            db.beginTransaction();

            // Salutation text and type are made consistent before they become column values, so
            // the stored row already matches what readers would return.
            customer = checkSalutation(customer);
            if (db.insertOrThrow("customers", null, customerToValues(customer)) != -1) {
                if (customer.getCustomerAddress() != null) {
                    // SQLiteDatabase.insert returns -1 on failure instead of throwing, so a failed
                    // address or card row does not stop the commit; the attributes insert gets the
                    // same db handle and joins this transaction.
                    db.insert("customer_addresses", null, CustomerAddressRepository.customerAddressToValues(customer.getCustomerAddress()));
                }
                if (customer.getCustomerAttributes() != null && customer.getCustomerAttributes().getAttributes() != null) {
                    CustomerAttributesRepository.insert(db, customer.getCustomerAttributes());
                }
                if (customer.getLoyaltyCard() != null) {
                    db.insert("customer_loyalty_card", null, loyaltyCardToContentValues(customer.getLoyaltyCard()));
                }
                db.setTransactionSuccessful();
                result = true;
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        } finally {
            db.endTransaction();
        }

        return result;
    }

    /**
     * Loads one customer with its loyalty card through the LEFT JOIN query, then its address and
     * attributes through cursorToCustomer; returns null when no row matches or any step throws.
     */
    public static Customer getById(String uuid) {
        SQLiteDatabase db = DbPool.getReadableDatabase();
        Customer customer = null;
        Cursor cursor = null;

        try {
            StringBuilder queryBuilder = customerInfoQuery();
            if (uuid != null && !uuid.isEmpty()) {
                queryBuilder.append(" WHERE ").append("customer_id")
                        .append(" =? ");
            }

            // The id is bound as a parameter, not concatenated, so quotes in it cannot change the
            // SQL.
            cursor = db.rawQuery(queryBuilder.toString(), new String[]{uuid});
            // Retrieve the first found customer entity
            if (cursor.moveToNext()) {
                customer = cursorToCustomer(cursor);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // checkSalutation passes null through, so a missing customer still returns null.
        return checkSalutation(customer);
    }

    /**
     * Returns a fresh builder each time so callers can append their own WHERE clause without
     * affecting other queries.
     */
    private static StringBuilder customerInfoQuery() {
        // Left join, because not every customer has a loyalty card
        return new StringBuilder()
                .append("SELECT * FROM customers LEFT JOIN customer_loyalty_card ON customer_loyalty_card.loyalty_card_customer_id = customers.customer_id");
    }

    /**
     * Expects a row from customerInfoQuery, since the card columns come from the joined table.
     * Address and attributes need separate lookups through their repositories, and are only
     * fetched when the row yielded a customer id.
     */
    private static Customer cursorToCustomer(Cursor cursor) {
        Customer customer = buildCustomer(cursor);
        if (customer != null && customer.getId() != null) {
            if (customer.getCustomerAddressId() != null) {
                customer.setCustomerAddress(CustomerAddressRepository.getById(customer.getCustomerAddressId()));
            }
            customer.setCustomerAttributes(CustomerAttributesRepository.getByCustomerId(customer.getId()));
            // buildCustomer already set the card from this same cursor row; this sets it again
            // from the same columns, and it is null when the LEFT JOIN found no card.
            customer.setLoyaltyCard(buildLoyaltyCard(cursor));
        }

        return customer;
    }

    /**
     * Throws IllegalStateException for a null customer before touching the database; every other
     * failure is caught and reported as false. The transaction commits whenever no exception
     * occurs, even when no customers row matched, and only the return value reports that case.
     */
    public static boolean update(Customer customer) {

        if (customer == null) {
            throw new IllegalStateException("Customer is empty.");
        }

        SQLiteDatabase db = DbPool.getWritableDatabase();

        boolean result = false;

        try {
            db.beginTransaction();

            customer = checkSalutation(customer);
            ContentValues customerValues = customerToValues(customer);
            // The WHERE uses getCustomerId while customerToValues writes getId into customer_id,
            // so both ids have to name the same row for the update to hit.
            int updateResult = db.update("customers", customerValues, "customer_id"
                            + "=?", new String[]{String.valueOf(customer.getCustomerId())});

            if (customer.getCustomerAddress() != null) {
                ContentValues addressValues = CustomerAddressRepository.customerAddressToValues(customer.getCustomerAddress());
                long addressUpdate = db.update("customer_addresses", addressValues, "address_id"
                        + "=?", new String[]{String.valueOf(customer.getCustomerAddressId())});
                // Zero rows updated means the address row does not exist yet, so it is inserted
                // with the same values.
                if (addressUpdate == 0) {
                    db.insert("customer_addresses", null, addressValues);
                }
            }
            if (customer.getLoyaltyCard() != null) {
                ContentValues loyaltyCardValues = loyaltyCardToContentValues(customer.getLoyaltyCard());
                int loyaltyCardUpdate = db.update("customer_loyalty_card", loyaltyCardValues, "loyalty_card_customer_id"
                        + "=?", new String[]{String.valueOf(customer.getCustomerId())});
                // A customer who had no card row gets one here; insertOrThrow makes a failed
                // insert abort and roll back the whole update.
                if (loyaltyCardUpdate == 0) {
                    db.insertOrThrow("customer_loyalty_card", null, loyaltyCardValues);
                }
            }
            else
            {
                // A customer saved without a card loses any card row stored for them, keeping the
                // database in step with the object.
                deleteLoyaltyCard(db,customer);
            }
            if(customer.getCustomerAttributes() != null) {
                // Unlike insert, the attributes call receives no db handle here.
                CustomerAttributesRepository.updateOrInsert(customer.getCustomerAttributes());
            }

            // The update counts as successful only when exactly one customers row changed; 0 means
            // no row with that id, which updateOrInsert uses to fall back to insert.
            result = updateResult == 1;
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        } finally {
            db.endTransaction();
        }

        return result;


    }

    /**
     * Answers whether a card id is already taken by someone else: true only when a row with that
     * card id exists and belongs to a customer other than customerId. Only the first matching row
     * is checked, and any exception gives false.
     */
    public static boolean loyaltyCardExists(int loyaltyId, String customerId) {
        boolean result = false;
        SQLiteDatabase db = DbPool.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM customer_loyalty_card WHERE loyalty_card_card_id =? ",
                    new String[]{Integer.toString(loyaltyId)});
            if (cursor.moveToNext()) {
                result = true;
                // A card that already belongs to the given customer doesn't count
                if (cursor.getString(cursor.getColumnIndexOrThrow("loyalty_card_customer_id")).equals(customerId)) {
                    result = false;
                }
            }
        } catch (Exception e) {
            ExceptionReporter.recordException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Finds the card row by its code, then reloads the whole customer through getById so the
     * result carries address, attributes and card like any other full load.
     */
    public static Customer getCustomerByBarcode(String loyaltyCode) {
        SQLiteDatabase db = DbPool.getReadableDatabase();
        Cursor cursor = null;
        Customer customer = null;
        try {
            cursor = db.rawQuery("SELECT * FROM customer_loyalty_card WHERE " +
                    "loyalty_card_card_card_code =? LIMIT 1", new String[]{loyaltyCode});
            if (cursor.moveToNext()) {
                // buildLoyaltyCard returns null when the row has no customer id, and the customer
                // then stays null.
                LoyaltyCardHolder loyaltyCardHolder = buildLoyaltyCard(cursor);
                if (loyaltyCardHolder != null)
                    customer = getById(loyaltyCardHolder.getCustomerId());
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return checkSalutation(customer);
    }

    /**
     * Only active customers are returned, ordered by lowercase first name. Customers come from
     * buildCustomer alone, so address and attributes are not loaded, and the card lookup fails on
     * this customers-only cursor, leaving it null.
     */
    public static List<Customer> search(String query) {
        SQLiteDatabase db = DbPool.getReadableDatabase();

        List<Customer> result = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = db.query("customers", new String[]{"*"},
                    "(customer_name LIKE ?  OR customer_lastname LIKE ?  OR customer_email LIKE ?  OR (customer_name ||  ' '  || customer_lastname) LIKE ? ) AND customer_active = 1 ",
                    new String[]{"%" + query.toLowerCase() + "%", "%" + query.toLowerCase() + "%",
                            "%" + query.toLowerCase() + "%", "%" + query.toLowerCase() + "%"},
                    null, null, " LOWER (customer_name) "
                            + " ASC ", null);


            while (cursor.moveToNext()) {
                result.add(buildCustomer(cursor));
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return checkSalutations(result);
    }

    /**
     * Returns at most three active customers, newest customer_created_timestamp first.
     */
    public static List<Customer> getRecentSignedUpCustomers() {
        SQLiteDatabase db = DbPool.getReadableDatabase();

        List<Customer> customers = new ArrayList<>();
        Cursor cursor = null;

        try {
            // customer_id is also selected as _id, the column name Android cursor adapters expect;
            // buildCustomer falls back to _id when customer_id is null.
            cursor = db.query("customers", new String[]{
                            "customer_id _id", "*"}, "customer_active IS ? AND customer_active = 1",
                    new String[]{"1"}, null, null, "customer_created_timestamp DESC ", "3");
            while (cursor.moveToNext()) {
                customers.add(buildCustomer(cursor));
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return checkSalutations(customers);
    }

    /**
     * Maps every customers column from the object. Nullable flags are stored as "1" or "0", with
     * null counting as "0", and a missing salutation type is stored as the NONE name so readers
     * can always parse it.
     */
    private static ContentValues customerToValues(Customer customer) {
        ContentValues values = new ContentValues();

        values.put("customer_id", customer.getId());
        values.put("customer_name", customer.getName());
        values.put("customer_lastname", customer.getLastname());

        if (customer.getBirthDate() != null) {
            values.put("customer_birth_date", customer.getBirthDate());
        } else {
            values.putNull("customer_birth_date");
        }
        if (customer.getSalutation() != null) {
            values.put("customer_salutation", customer.getSalutation());
        } else {
            values.putNull("customer_salutation");
        }
        if (customer.getSalutationType() != null) {
            values.put("customer_salutation_type", customer.getSalutationType().name());
        } else {
            values.put("customer_salutation_type", Salutation.NONE.name());
        }
        values.put("customer_nationality", customer.getNationality());
        values.put("customer_phone", customer.getPhone());
        values.put("customer_mobile_phone", customer.getMobilePhone());
        values.put("customer_email", customer.getEmail());

        // The sync timestamp is taken from the object, so saving a customer whose value is 0 puts
        // it back into the set returned by getAllCustomersForSync.
        values.put("customer_sync_timestamp", customer.getServerAwarenessTimestamp());
        values.put("customer_active", customer.isActive() ? "1" : "0");

        if (customer.isConfirmed() != null && customer.isConfirmed()) {
            values.put("customer_confirmed", "1");
        }
        else{
            values.put("customer_confirmed", "0");
        }
        if (customer.isNewsletter() != null && customer.isNewsletter()) {
            values.put("customer_newsletter", "1");
        }
        else
        {
            values.put("customer_newsletter", "0");
        }
        values.put("customer_created_timestamp", customer.getCreatedTimestamp());
        // customer_changed_timestamp comes from the last-synced timestamp; getLastCustomerSync
        // reads its maximum.
        values.put("customer_changed_timestamp", customer.getLastSyncedTimestamp());
        values.put("customer_address_id", customer.getCustomerAddressId());
        values.put("customer_sales_tax_id", customer.getSalesTaxId());
        values.put("customer_identification_number", customer.getIdentificationNumber());
        values.put("customer_activation_date", customer.getActivationDate());
        return values;
    }

    /**
     * A null holder yields empty values. Missing discounts are stored as zero, and card columns
     * are only written when a nested card is present.
     */
    private static ContentValues loyaltyCardToContentValues(LoyaltyCardHolder loyaltyCardHolder) {
        ContentValues values = new ContentValues();
        if (loyaltyCardHolder != null) {
            Rounding rounding = new Rounding();
            values.put("loyalty_card_id", loyaltyCardHolder.getId());
            values.put("loyalty_card_customer_id", loyaltyCardHolder.getCustomerId());
            values.put("loyalty_card_date_created", loyaltyCardHolder.getDateCreated());
            values.put("loyalty_card_date_updated", loyaltyCardHolder.getDateUpdated());
            values.put("loyalty_card_tenant_id", loyaltyCardHolder.getTenantId());
            BigDecimal discountAbsolute = BigDecimal.ZERO;

            if (loyaltyCardHolder.getDiscountAbsolute() != null)
                discountAbsolute = loyaltyCardHolder.getDiscountAbsolute();
            // Amounts are stored as the unscaled digits of the rounded value in a long;
            // buildLoyaltyCard reads them back with scale 4, so a stored 125000 becomes 12.5000.
            values.put("loyalty_card_discount_absolute", rounding.roundForDatabase(discountAbsolute).unscaledValue().longValue());
            BigDecimal discountPercentage = BigDecimal.ZERO;
            if (loyaltyCardHolder.getDiscountPercentage() != null)
                discountPercentage = loyaltyCardHolder.getDiscountPercentage();
            values.put("loyalty_card_discount_percentage", rounding.roundForDatabase(discountPercentage).unscaledValue().longValue());
            if (loyaltyCardHolder.getLoyaltyCard() != null) {
                values.put("loyalty_card_card_id", loyaltyCardHolder.getLoyaltyCard().getId());
                values.put("loyalty_card_card_card_code", loyaltyCardHolder.getLoyaltyCard().getCardCode());
                values.put("loyalty_card_card_date_created", loyaltyCardHolder.getLoyaltyCard().getDateCreated());
                values.put("loyalty_card_card_date_updated", loyaltyCardHolder.getLoyaltyCard().getDateUpdated());
            }
        }
        return values;
    }


    /**
     * Builds a customer from the customers columns of the current row and fills optional fields
     * only when their column is not NULL. Address and attributes are not loaded here;
     * cursorToCustomer adds them.
     */
    public static Customer buildCustomer(Cursor cursor) {
        final Customer customer = new Customer();
        // getColumnIndex is used instead of the throwing variant so a cursor that only carries the
        // _id alias can still supply the id.
        if (cursor.getString(cursor.getColumnIndex("customer_id")) != null) {
            customer.setCustomerId(cursor.getString(cursor.getColumnIndexOrThrow("customer_id")));
        } else if (cursor.getString(cursor.getColumnIndex("_id")) != null) {
            customer.setCustomerId(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
        }

        customer.setName(cursor.getString(cursor
                .getColumnIndexOrThrow("customer_name")));
        customer.setLastname(cursor.getString(cursor
                .getColumnIndexOrThrow("customer_lastname")));

        long birthDate = cursor.getLong(cursor
                .getColumnIndexOrThrow("customer_birth_date"));
        // A stored birth date of 0, which is also what getLong gives for NULL, counts as no birth
        // date.
        if (birthDate != 0) {
            customer.setBirthDate(birthDate);
        }

        // The salutation text is taken only when it is not NULL and its column is not the first
        // one of the result.
        if (cursor.getString(cursor.getColumnIndexOrThrow("customer_salutation")) != null && cursor.getColumnIndexOrThrow("customer_salutation") != 0) {
            customer.setSalutation(cursor.getString(cursor.getColumnIndexOrThrow("customer_salutation")));
        }
        // Defaults to NONE, then replaces it with the stored enum name. Salutation.valueOf throws
        // on a name the enum does not know, which fails the whole read in the caller's catch.
        customer.setSalutationType(Salutation.NONE);
        if (cursor.getString(cursor.getColumnIndexOrThrow("customer_salutation_type")) != null) {
            String value = cursor.getString(cursor.getColumnIndexOrThrow("customer_salutation_type"));
            if (cursor.getColumnIndexOrThrow("customer_salutation_type") != 0) {
                customer.setSalutationType(Salutation.valueOf(value));
            }
        }

        if (cursor.getString(cursor.getColumnIndexOrThrow("customer_nationality")) != null) {
            customer.setNationality(cursor.getString(cursor
                    .getColumnIndexOrThrow("customer_nationality")));
        }
        if (cursor.getString(cursor.getColumnIndexOrThrow("customer_phone")) != null) {
            customer.setPhone(cursor.getString(cursor
                    .getColumnIndexOrThrow("customer_phone")));
        }
        if (cursor.getString(cursor.getColumnIndexOrThrow("customer_mobile_phone")) != null) {
            customer.setMobilePhone(cursor.getString(cursor
                    .getColumnIndexOrThrow("customer_mobile_phone")));
        }
        String salesTaxId = cursor.getString(cursor
                .getColumnIndexOrThrow("customer_sales_tax_id"));
        if (salesTaxId != null) {
            customer.setSalesTaxId(salesTaxId);
        }

        String email = cursor.getString(cursor
                .getColumnIndexOrThrow("customer_email"));
        // An email the validator rejects is dropped, so it comes back as null rather than as the
        // stored text.
        if ((email != null && new CustomerEmailValidator().validateEmail(email))) {
            customer.setEmail(cursor.getString(cursor
                    .getColumnIndexOrThrow("customer_email")));
        }

        customer.setServerAwarenessTimestamp(cursor.getLong(cursor
                .getColumnIndexOrThrow("customer_sync_timestamp")));

        // Flags are read as integers with any nonzero value counting as true, matching the "1"/"0"
        // that customerToValues writes.
        customer.setActive(cursor.getInt(cursor
                .getColumnIndexOrThrow("customer_active")) != 0);

        customer.setConfirmed(cursor.getInt(cursor
                .getColumnIndexOrThrow("customer_confirmed")) != 0);
        customer.setNewsletter(cursor.getInt(cursor
                .getColumnIndexOrThrow("customer_newsletter")) != 0);
        customer.setCreatedTimestamp(cursor.getLong(cursor
                .getColumnIndexOrThrow("customer_created_timestamp")));
        customer.setLastSyncedTimestamp(cursor.getLong(cursor
                .getColumnIndexOrThrow("customer_changed_timestamp")));
        if (cursor.getString(cursor.getColumnIndexOrThrow("customer_address_id")) != null) {
            customer.setCustomerAddressId(cursor.getString(cursor
                    .getColumnIndexOrThrow("customer_address_id")));
        }
        customer.setConfirmed(cursor.getInt(cursor.getColumnIndexOrThrow("customer_confirmed")) != 0);
        // On a cursor without the loyalty card columns, buildLoyaltyCard catches the
        // missing-column error and returns null, so plain customers queries yield customers
        // without a card.
        customer.setLoyaltyCard(buildLoyaltyCard(cursor));

        customer.setIdentificationNumber(cursor.getString(cursor.getColumnIndexOrThrow("customer_identification_number")));
        customer.setActivationDate(cursor.getLong(cursor.getColumnIndexOrThrow("customer_activation_date")));


        return customer;
    }

    /**
     * Reads the card holder and its nested card from the joined card columns. Returns null when
     * any column is missing or when loyalty_card_customer_id is NULL, which is what a LEFT JOIN
     * row for a customer without a card produces.
     */
    private static LoyaltyCardHolder buildLoyaltyCard(Cursor cursor) {
        LoyaltyCardHolder loyaltyCardHolder;
        try {
            loyaltyCardHolder = new LoyaltyCardHolder.Builder().
                    id(cursor.getInt(cursor.getColumnIndexOrThrow("loyalty_card_id"))).
                    discountPercentage(BigDecimal.valueOf(
                            cursor.getLong(cursor.getColumnIndexOrThrow("loyalty_card_discount_percentage")), 4)).
                    discountAbsolute(BigDecimal.valueOf(
                            cursor.getLong(cursor.getColumnIndexOrThrow("loyalty_card_discount_absolute")), 4)).
                    customerId(cursor.getString(cursor.getColumnIndexOrThrow("loyalty_card_customer_id"))).
                    tenantId(cursor.getLong(cursor.getColumnIndexOrThrow("loyalty_card_tenant_id"))).
                    dateCreated(cursor.getString(cursor.getColumnIndexOrThrow("loyalty_card_date_created"))).
                    dateUpdated(cursor.getString(cursor.getColumnIndexOrThrow("loyalty_card_date_updated"))).
                    loyaltyCard(new LoyaltyCard.Builder()
                            .id(cursor.getInt(cursor.getColumnIndexOrThrow("loyalty_card_card_id")))
                            .cardCode(cursor.getString(cursor.getColumnIndexOrThrow("loyalty_card_card_card_code")))
                            .dateCreated(cursor.getString(cursor.getColumnIndexOrThrow("loyalty_card_card_date_created")))
                            .dateUpdated(cursor.getString(cursor.getColumnIndexOrThrow("loyalty_card_card_date_updated"))).build()
                    ).build();
            if (loyaltyCardHolder.getCustomerId() != null) {
                return loyaltyCardHolder;
            }
        } catch (Exception e) {
            return null;
        }

        return null;
    }

    /**
     * Returns the largest customer_changed_timestamp; result stays 0 when the query yields no row
     * or throws.
     */
    public static long getLastCustomerSync() {
        SQLiteDatabase db = DbPool.getReadableDatabase();
        Cursor cursor = null;
        String query = "SELECT MAX(customer_changed_timestamp) FROM customers";

        long result = 0;
        try {
            cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                result = cursor.getLong(0);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Returns the customers still to be sent, with address, attributes and card, using the
     * NULL-or-0 sync timestamp rule.
     */
    public static List<Customer> getAllCustomersForSync() {
        List<Customer> customers = new ArrayList<>();
        SQLiteDatabase db = DbPool.getReadableDatabase();

        Cursor cursor = null;
        try {
            StringBuilder queryBuilder = customerInfoQuery();
            queryBuilder.append(" WHERE ").append(getAllCustomersForSyncSelectionQuery("customer_sync_timestamp"));

            cursor = db.rawQuery(queryBuilder.toString(), null);
            while (cursor.moveToNext()) {
                customers.add(cursorToCustomer(cursor));
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return checkSalutations(customers);
    }

    /**
     * For "customer_sync_timestamp" this yields "customer_sync_timestamp IS NULL OR
     * customer_sync_timestamp = 0", the same condition setCustomerSyncDone checks before stamping
     * a row.
     */
    static String getAllCustomersForSyncSelectionQuery(String columnName) {
        return String.format("%s IS NULL OR %s = 0", columnName, columnName);
    }

    /**
     * Returns every customer, active or not, built from customers columns only, with no address,
     * attributes or card.
     */
    public static List<Customer> getAllCustomers() {
        List<Customer> customers = new ArrayList<>();
        SQLiteDatabase db = DbPool.getReadableDatabase();
        try (Cursor cursor = db.query("customers", null,
                null, null, null,
                null, null)) {
            while (cursor.moveToNext()) {
                customers.add(buildCustomer(cursor));
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        }

        return checkSalutations(customers);
    }

    /**
     * Counts active customers. Unlike most readers here, it logs and reports a failure and then
     * rethrows it; it returns null only when the query yields no row.
     */
    public static Long getTotalActiveCustomerCount() {
        final SQLiteDatabase database = DbPool.getReadableDatabase();
        try {
            Long totalCount = null;
            try (final Cursor c = database.rawQuery("SELECT COUNT(customer_id) FROM customers" +
                    " WHERE customer_active IS '1' AND customer_active = 1", null)) {
                if (c.moveToFirst()) {
                    totalCount = c.getLong(0);
                }
            }

            return totalCount;
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
            throw e;
        }
    }

    /**
     * Marks one customer as sent by stamping the current time. Returns true only when a row
     * changed, so a customer already stamped or an unknown id gives false.
     */
    public static boolean setCustomerSyncDone(SQLiteDatabase db, String uuid) {
        // Use the given database if there is one, otherwise the pool's writable one
        if (db == null) {
            db = DbPool.getWritableDatabase();
        }

        int rowsUpdated = 0;

        try {
            ContentValues updateValues = new ContentValues();
            updateValues.put("customer_sync_timestamp", System.currentTimeMillis());

            // set only if it was "null" or "0" previously
            rowsUpdated = db.update("customers",
                    updateValues,
                    "customer_id=? AND (customer_sync_timestamp IS NULL OR customer_sync_timestamp = 0)",
                    new String[]{uuid});

        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
            return false;
        }

        return rowsUpdated > 0;
    }

    /**
     * Tries update first and inserts only when update reports no single changed row. An insert
     * only counts once getById can read the customer back. An exception inside the outer
     * transaction returns false.
     */
    public static boolean updateOrInsert(Customer customer) {
        SQLiteDatabase db = DbPool.getWritableDatabase();
        boolean updated = false;
        boolean inserted = false;
        try {
            db.beginTransaction();
            updated = update(customer);
            if (!updated) {
                inserted = insert(customer);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
            return false;
        } finally {
            db.endTransaction();
        }

        return updated || (inserted && getById(customer.getCustomerId()) != null);
    }

    /**
     * A failed delete is logged and reported but not rethrown, so update continues and can still
     * commit.
     */
    private static void deleteLoyaltyCard(SQLiteDatabase db, Customer customer) {
        try {
            db.delete("customer_loyalty_card", "loyalty_card_customer_id =? ", new String[]{customer.getCustomerId()});
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        }
    }

    /**
     * Uses the pool's writable database outside any transaction.
     */
    public static void deleteLoyaltyCard(Customer customer) {
        deleteLoyaltyCard(DbPool.getWritableDatabase(), customer);
    }

    /**
     * Returns the number of customers.
     *
     * @return the number of customers
     */
    public Long totalCustomers() {
        // Throws IllegalStateException when the count query returns no row; cursor errors are not
        // caught and reach the caller.
        SQLiteDatabase db = DbPool.getReadableDatabase();

        Long result = null;

        try (Cursor cursor = db.rawQuery("SELECT count(customer_id) as count FROM " +
                "customers", null)) {
            if (cursor.moveToFirst()) {
                final int colIndex = cursor.getColumnIndexOrThrow("count");
                result = cursor.getLong(colIndex);
            }
        }

        if (result == null) {
            throw new IllegalStateException("Total number of customers is null!");
        }

        return result;
    }

    /**
     * Return all customers from the DB EXCEPT PROVIDED IDs
     *
     * @param uuids excluded customer UUIDs.
     */
    public static Collection<Customer> allCustomersExcludingIds(final String... uuids) {
        final SQLiteDatabase db = DbPool.getReadableDatabase();
        // The expression gets one placeholder per id, and rawQuery binds the uuids array to those
        // placeholders in order.
        final String inCustomerIDsExpression = DbUtils.createInExpression("customer_id", uuids.length, true);
        final String sql = "SELECT * FROM customers"
                + " WHERE " + inCustomerIDsExpression;

        final List<Customer> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            // There is no catch, so query errors reach the caller; finally only closes the cursor.
            cursor = db.rawQuery(sql, uuids);

            while (cursor.moveToNext()) {
                result.add(buildCustomer(cursor));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return checkSalutations(result);
    }

    /**
     * Returns the customer_id of each stored row matching one of the given ids, so ids absent from
     * the table are left out.
     */
    public List<String> allCustomerIdsExistingInTheseIds(String... customerIds) {
        final List<String> result = new ArrayList<>();
        SQLiteDatabase db = DbPool.getReadableDatabase();

        new Db.QueryBuilder()
                .select("customer_id", "customers")
                .where("customer_id", Arrays.asList(customerIds))
                .execute(db, cursor -> {
                    while (cursor.moveToNext()) {
                        result.add(cursor.getString(cursor.getColumnIndexOrThrow("customer_id")));
                    }
                    return null;
                });

        return result;
    }

    public void insertCustomerIfMissing(Customer customer) {
        SQLiteDatabase writableDatabase = DbPool.getWritableDatabase();

        // Nothing here checks for an existing row first; insertOrThrow passes any failure, such as
        // a constraint violation, to the caller.
        writableDatabase.insertOrThrow("customers", null, customerToValues(checkSalutation(customer)));
    }

    /**
     * Returns a new list with a checked copy of each customer, in the same order.
     */
    private static List<Customer> checkSalutations(List<Customer> customers) {
        List<Customer> checkedCustomers = new ArrayList<>();
        for (Customer customer : customers) {
            checkedCustomers.add(checkSalutation(customer));
        }
        return checkedCustomers;
    }

    /**
     * Returns a copy made with the Customer copy constructor, or null for null. Without an
     * application context the copy is returned unchanged. With a context, a NONE type is derived
     * from the text, and any non-NONE type then rewrites the text to its localized string.
     */
    static Customer checkSalutation(Customer customer) {
        if (customer == null) return null;
        customer = new Customer(customer);
        Context context = ApplicationState.getStaticApplicationState();
        if (context != null) {
            if (customer.getSalutation() != null && !customer.getSalutation().isEmpty() && customer.getSalutationType() == Salutation.NONE) {
                // Text matches MR when it equals either the localized string or the enum name, so
                // a stored "MR" with type NONE becomes type MR and, below, gets the localized MR
                // text.
                if (customer.getSalutation().equals(context.getString(Salutation.MR.getTextId()))
                        || customer.getSalutation().equals(Salutation.MR.name())) {
                    customer.setSalutationType(Salutation.MR);
                } else if (customer.getSalutation().equals(context.getString(Salutation.MS.getTextId()))
                        || customer.getSalutation().equals(Salutation.MS.name())) {
                    customer.setSalutationType(Salutation.MS);
                } else {
                    // Text that matches neither MR nor MS keeps type NONE, and the next check then
                    // leaves the text as stored.
                    customer.setSalutationType(Salutation.NONE);
                }
            }
            if (customer.getSalutationType() != null && customer.getSalutationType() != Salutation.NONE) {
                // Runs for a type that was already set, not only a newly derived one, so stored
                // text always gives way to the localized text of the type.
                customer.setSalutation(context.getString(customer.getSalutationType().getTextId()));
            }
        }
        return customer;
    }
}
