/*
 * Names the SQLite table and columns for customer attribute rows; the repository writes and reads
 * rows through these constants, and each column name starts with ca_.
 */
package com.melreria.melreria.customer.model.data.attributes;

import com.melreria.melreria.db.DbMeta;

public interface CustomerAttributeMeta<T> extends DbMeta<T> {

    String TABLE_NAME = "customer_additional_attributes";

    String COLUMN_TITLE = "ca_attribute_title";
    String COLUMN_NAME = "ca_attribute_name";
    String COLUMN_DATA_TYPE = "ca_data_type";
    String COLUMN_INPUT_MODE = "ca_input_mode";
    String COLUMN_STRING_VALUE = "ca_string_value";
    String COLUMN_CUSTOMER_ID = "ca_customer_id";
    String COLUMN_ID = "ca_attribute_id";
    String COLUMN_PREDEFINED_STRING_VALUES = "ca_predefined_string_values";

    @Override
    T getId();
}
