/*
 * Holds the SQLite table and column names for customer addresses, which CustomerAddressRepository
 * uses in its queries and ContentValues, plus JSON keys for the same fields.
 */
package com.melreria.melreria.customer.model.data.address;

import com.melreria.melreria.db.DbMeta;

public interface CustomerAddressMeta<T> extends DbMeta<T> {

    String TABLE_NAME = "customer_addresses";

    String COLUMN_ADDRESS_ID = "address_id";
    String COLUMN_NAME = "address_name";
    String COLUMN_LASTNAME = "address_lastname";
    String COLUMN_SALUTATION = "address_salutation";
    String COLUMN_COMPANY = "address_company";
    String COLUMN_HOUSE_NUMBER = "address_house_nr";
    String COLUMN_STREET = "address_street";
    String COLUMN_ZIP_CODE = "address_zip_code";
    String COLUMN_CITY = "address_city";
    String COLUMN_ADDITIONAL_INFO = "address_additional_info";
    String COLUMN_COUNTRY_CODE_ISO = "address_country_code_iso";

    /**
     * The JSON keys cover fewer fields than the table: there are none for name, lastname or
     * salutation.
     */
    String JSON_COLUMN_ADDRESS_ID = "addressId";
    String JSON_COLUMN_COMPANY = "company";
    String JSON_COLUMN_STREET = "street";
    String JSON_COLUMN_HOUSE_NO = "houseNo";
    String JSON_COLUMN_ZIP_CODE = "zipcode";
    String JSON_COLUMN_CITY = "city";
    String JSON_COLUMN_ADDITIONAL_INFO = "additionalInfo";
    String JSON_COLUMN_ADDITIONAL_COUNTRY_CODE_ISO = "countryCodeIso";

    @Override
    T getId();
}
