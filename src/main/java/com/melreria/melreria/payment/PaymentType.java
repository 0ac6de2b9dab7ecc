/*
 * Enumerates payment types, each tied to a string resource id for its localized display name, plus
 * a mutable display name that the repository, JSON converter and utils in this package overwrite
 * at runtime. It also holds the SQLite table and column names used to store these types.
 */
package com.melreria.melreria.payment;

import com.melreria.melreria.R;

public enum PaymentType {

    CASH(R.string.PaymentTypeDisplayNameCash),
    EC_CARD(R.string.PaymentTypeDisplayNameECCard),
    CREDIT_CARD(R.string.PaymentTypeDisplayNameCreditCard),
    VOUCHER(R.string.PaymentTypeDisplayNameVoucher),
    INVOICE(R.string.PaymentTypeDisplayNameInvoice),
    CREDIT(R.string.payment_type_display_name_credit);

    public static final String TABLE_NAME = "payment_types";
    public static final String COLUMN_NAME = "pt_name";
    public static final String COLUMN_DISPLAY_NAME = "pt_display_name";

    /**
     * Each enum constant is a single shared instance, so this value is process-wide state; it
     * stays null until something sets it.
     */
    private String displayName;

    private int displayNameId;

    PaymentType(int displayNameId){
        this.displayNameId = displayNameId;
    }

    /**
     * Returns the constant name, which is also the key stored in pt_name.
     */
    public String toString(){
        return this.name();
    }

    @Deprecated
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Package-private, so only the converter, repository and utils in this package can change the
     * shared display name.
     */
    void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getDisplayNameId() {
        return displayNameId;
    }

    void setDisplayNameId(int displayNameId) {
        this.displayNameId = displayNameId;
    }

    public boolean isVoucher() {
        // Enum constants are singletons, so equals here is an identity check.
        return this.equals(VOUCHER);
    }

    public boolean isCredit() {
        return this.equals(CREDIT);
    }

    public boolean isEcCard() {
        return this.equals(EC_CARD);
    }

    public boolean isCreditCard() {
        return this.equals(CREDIT_CARD);
    }
}
