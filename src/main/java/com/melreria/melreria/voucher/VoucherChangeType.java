package com.melreria.melreria.voucher;

/**
 * Defines the type of modification that has been made by change entity VoucherChange.
 */
public enum VoucherChangeType {
    /**
     * CREATE has been executed while creating the voucher.
     */
    CREATE,
    /**
     * USAGE is mapped if the voucher is either decreased or a voucher is used in a transaction.
     */
    USAGE
}
