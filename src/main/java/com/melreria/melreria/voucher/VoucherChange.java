/*
 * Records one command applied to a voucher: which voucher and transaction item it concerns, who
 * made it, when, of what type and for what amount. Each instance gets a non-blank id at
 * construction, either the given one or a random UUID. Every other field starts null until its
 * setter is called.
 */
package com.melreria.melreria.voucher;

import java.math.BigDecimal;
import java.util.UUID;

/**
 * Representation of changes made on a voucher. Can be seen as modifying a voucher using commands.
 */
public class VoucherChange implements VoucherChangeMeta<String> {
    /**
     * The constructors set this to a non-blank value, but the setter accepts any value, including
     * null.
     */
    private String voucherChangeId = null;
    private String voucherId = null;
    private String transactionId = null;
    private String transactionItemId = null;
    /**
     * Milliseconds; Voucher's change-based constructor copies it into both createdAt and
     * lastChange.
     */
    private Long voucherChangeTimestamp = null;
    private String voucherNote = null;
    private String cashierName = null;
    private VoucherChangeType changeType = null;
    /**
     * Voucher's change-based constructor uses this as the original and current amount, and also as
     * the used amount for USAGE.
     */
    private BigDecimal amount = null;
    /**
     * The JSON converter does not write this field, so it stays out of the serialised output.
     */
    private Long syncTimestamp = null;

    public VoucherChange(String voucherChangeId) {
        // Rejects whitespace-only ids such as " " as well as null.
        if (voucherChangeId == null || voucherChangeId.trim().isEmpty()) {
            throw new IllegalArgumentException("The given voucherChangeId must not be null or empty");
        }
        this.voucherChangeId = voucherChangeId;
    }

    public VoucherChange() {
        this(UUID.randomUUID().toString());
    }

    @Override
    public String getId() {
        return getVoucherChangeId();
    }

    public String getVoucherChangeId() {
        return voucherChangeId;
    }

    public void setVoucherChangeId(String voucherChangeId) {
        this.voucherChangeId = voucherChangeId;
    }

    public String getVoucherId() {
        return voucherId;
    }

    public void setVoucherId(String voucherId) {
        this.voucherId = voucherId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }


    public String getTransactionItemId() {
        return transactionItemId;
    }

    public void setTransactionItemId(String transactionItemId) {
        this.transactionItemId = transactionItemId;
    }
    public String getVoucherNote() {
        return voucherNote;
    }

    public void setVoucherNote(String voucherNote) {
        this.voucherNote = voucherNote;
    }

    public Long getVoucherChangeTimestamp() {
        return voucherChangeTimestamp;
    }

    public void setVoucherChangeTimestamp(Long voucherChangeTimestamp) {
        this.voucherChangeTimestamp = voucherChangeTimestamp;
    }

    public String getCashierName() {
        return cashierName;
    }

    public void setCashierName(String cashierName) {
        this.cashierName = cashierName;
    }

    public VoucherChangeType getChangeType() {
        return changeType;
    }

    /**
     * Returns if the changetype is equal to USAGE.
     */
    public boolean isChangeTypeUsage() {
        // A change with no type set returns false here rather than failing.
        return getChangeType() != null && getChangeType().equals(VoucherChangeType.USAGE);
    }

    public void setChangeType(VoucherChangeType changeType) {
        this.changeType = changeType;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public Long getSyncTimestamp() {
        return syncTimestamp;
    }

    public void setSyncTimestamp(Long syncTimestamp) {
        this.syncTimestamp = syncTimestamp;
    }
}
