/*
 * Column and table names for the loyalty card table, built by joining fixed prefixes with
 * underscores. The nested card's columns carry an extra _card so they do not clash with the
 * holder's columns of the same purpose.
 */
package com.melreria.melreria.customer.model.data.loyalty.database;

public class LoyaltyCardMeta {
    private static final String MODULE = "customer";
    private static final String FEATURE = "loyalty_card";
    public static final String TABLE_NAME = MODULE + "_" + FEATURE;
    public static final String ID = FEATURE + "_id";
    public static final String TENANT_ID = FEATURE + "_tenant_id";
    public static final String DISCOUNT_PERCENT = FEATURE + "_discount_percentage";
    public static final String DISCOUNT_ABSOLUTE = FEATURE + "_discount_absolute";
    public static final String CUSTOMER_ID = FEATURE + "_customer_id";
    public static final String DATE_CREATED = FEATURE + "_date_created";
    public static final String DATE_UPDATED = FEATURE + "_date_updated";
    /**
     * For example, CardMeta.DATE_CREATED is loyalty_card_card_date_created beside the holder's
     * loyalty_card_date_created, and CARD_CODE is loyalty_card_card_card_code because CARD already
     * ends in _card.
     */
    public class CardMeta {
        private static final String CARD = FEATURE + "_card";
        public static final String ID = CARD + "_id";
        public static final String CARD_CODE = CARD + "_card_code";
        public static final String DATE_CREATED = CARD + "_date_created";
        public static final String DATE_UPDATED = CARD + "_date_updated";
    }
}
