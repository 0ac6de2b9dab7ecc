/*
 * Defines the SQLite table and column names for customers, and the JSON keys of the customer
 * payload, including nested loyalty card, address and attribute keys. Customer implements this
 * with T as String, so it can use these constants directly.
 */
package com.melreria.melreria.customer.model.data.customer;

import com.melreria.melreria.db.DbMeta;

public interface CustomerMeta<T> extends DbMeta<T> {

    String TABLE_NAME = "customers";

    /**
     * Holds the usual Android row id column name; it is separate from customer_id, which holds the
     * customer id text.
     */
    String COLUMN_ANDROID_COLUMN_ID = "_id";

    String COLUMN_CUSTOMER_ID = "customer_id";
    String COLUMN_NAME = "customer_name";
    String COLUMN_LASTNAME = "customer_lastname";
    String COLUMN_NATIONALITY = "customer_nationality";
    String COLUMN_BIRTH_DATE = "customer_birth_date";
    String COLUMN_SALUTATION = "customer_salutation";
    String COLUMN_SALUTATION_TYPE = "customer_salutation_type";
    String COLUMN_PHONE = "customer_phone";
    String COLUMN_MOBILE_PHONE = "customer_mobile_phone";
    String COLUMN_EMAIL = "customer_email";
    String COLUMN_SALES_TAX_ID = "customer_sales_tax_id";
    String COLUMN_INITIALISED_FROM_BACKEND_TIMESTAMP = "customer_sync_timestamp";
    String COLUMN_ACTIVE = "customer_active";
    String COLUMN_CONFIRMED = "customer_confirmed";
    String COLUMN_CREATED_TIMESTAMP = "customer_created_timestamp";
    /**
     * The stored column is named customer_changed_timestamp; the matching JSON key is
     * changedTimestamp.
     */
    String COLUMN_SYNCED_TIMESTAMP = "customer_changed_timestamp";
    String COLUMN_NEWSLETTER = "customer_newsletter";

    String COLUMN_ADDRESS_ID = "customer_address_id";

    String COLUMN_IDENTIFICATION_NUMBER = "customer_identification_number";
    String COLUMN_ACTIVATION_DATE = "customer_activation_date";

    String JSON_COLUMN_CUSTOMER_ID = "customerId";
    String JSON_COLUMN_NAME = "firstName";
    String JSON_COLUMN_SURNAME = "lastName";
    String JSON_COLUMN_PHONE = "phone";
    String JSON_COLUMN_MOBILE_PHONE = "mobilePhone";
    String JSON_COLUMN_EMAIL = "email";
    String JSON_COLUMN_SALES_TAX_ID = "salesTaxId";
    String JSON_COLUMN_CREATED_TIMESTAMP = "createdTimestamp";
    String JSON_COLUMN_CHANGED_TIMESTAMP = "changedTimestamp";
    /**
     * Unlike the other JSON keys, this one has the same text as COLUMN_NATIONALITY.
     */
    String JSON_COLUMN_NATIONALITY = "customer_nationality";
    String JSON_COLUMN_SALUTATION = "salutation";
    String JSON_COLUMN_SALUTATION_TYPE = "salutationType";
    String JSON_COLUMN_BIRTH_DATE = "birthDate";
    String JSON_COLUMN_CONFIRMED = "confirmed";
    String JSON_COLUMN_ACTIVE = "active";
    String JSON_COLUMN_NEWSLETTER = "newsletter";

    String JSON_COLUMN_LOYALTY_CARD = "loyaltyCard";
    String JSON_COLUMN_LOYALTY_CARD_ID = "id";
    String JSON_COLUMN_LOYALTY_CARD_TENANT_ID = "tenantId";
    /**
     * Reuses the top-level customer id key, so both always have the same text.
     */
    String JSON_COLUMN_LOYALTY_CARD_CUSTOMER_ID = CustomerMeta.JSON_COLUMN_CUSTOMER_ID;
    String JSON_COLUMN_LOYALTY_CARD_CARD_CODE = "cardCode";
    String JSON_COLUMN_LOYALTY_CARD_DATE_CREATED = "dateCreated";
    String JSON_COLUMN_LOYALTY_CARD_DATE_UPDATED = "dateUpdated";
    String JSON_COLUMN_LOYALTY_CARD_DISCOUNT_ABSOLUTE = "discountAbsolute";
    String JSON_COLUMN_LOYALTY_CARD_DISCOUNT_PERCENT = "discountPercentage";

    String JSON_COLUMN_ADDRESS_OBJECT = "address";
    String JSON_COLUMN_ADDRESS_ID = "addressId";

    String JSON_COLUMN_IDENTIFICATION_NUMBER = "identificationNumber";
    String JSON_COLUMN_ACTIVATION_DATE = "activationDate";
    String JSON_COLUMN_ATTRIBUTE = "attribute";

    /**
     * Keys inside each attribute entry. JSON_COLUMN_ATTRIBUTE_DE has the same text as the de_DE
     * name that AttributeTitle maps with Gson.
     */
    String JSON_COLUMN_ATTRIBUTE_STRING_VALUES = "stringValue";
    String JSON_COLUMN_ATTRIBUTE_BOOLEAN_VALUES = "booleanValue";
    String JSON_COLUMN_ATTRIBUTE_DATA_TYPE = "dataType";
    String JSON_COLUMN_ATTRIBUTE_INPUT_MODE = "inputMode";
    String JSON_COLUMN_ATTRIBUTE_NAME = "attributeName";
    String JSON_COLUMN_ATTRIBUTE_TITLE = "attributeTitle";
    String JSON_COLUMN_ATTRIBUTE_DE = "de_DE";
    String JSON_COLUMN_ATTRIBUTE_ID = "attributeId";

    String JSON_COLUMN_ATTRIBUTE_VALUES = "attributeValues";

    /**
     * Redeclared with the type parameter; Customer returns its customer id here.
     */
    @Override
    T getId();
}
