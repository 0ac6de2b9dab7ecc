/*
 * Holds one voucher's amounts, audit fields, store, currency and status, and builds a new voucher
 * either with a random UUID or from a first change record. The change-based constructor derives
 * the three amounts and both timestamps from that record. Clone copies every field into a fresh
 * instance through the id-checking constructor. Equality and hashing use only identity and audit
 * fields, never the amounts.
 */
package com.melreria.melreria.voucher;

import com.melreria.melreria.db.entity.Currency;
import com.melreria.melreria.store.model.data.Store;

import java.math.BigDecimal;
import java.util.UUID;

public class Voucher implements VoucherMeta<String>, Cloneable {
    /**
     * Compared case-insensitively in isActive, and every new voucher starts with this status.
     */
    private static String ACTIVE = "Active";
    private static String INACTIVE = "Inactive";
    // uuidv4
    private String voucherId = null;

    private Long tenantId;
    // long as timestamp
    private Long createdAt;
    // long as timestamp
    private Long lastChange;
    private BigDecimal originalAmount;

    private BigDecimal currentAmount;

    private BigDecimal usedAmount;

    private String createdBy;

    private String lastChangeBy;

    private Currency currency;

    private String originStore;

    private Integer voucherNumber;

    private Long syncTimestamp;
    /**
     * Starts as ACTIVE, but the setter accepts any string; isActive also treats null as active.
     */
    private String voucherStatus;

    private String voucherNote;

    /**
     * Every field except the id and status starts null, so tenant, timestamps, creator, store and
     * number must be set before equals or hashCode are used, because those calls dereference them.
     */
    public Voucher(String voucherId) {
        this.tenantId = null;
        this.originalAmount = null;
        this.currentAmount = null;
        this.usedAmount = null;
        this.createdAt = null;
        this.lastChange = null;
        this.createdBy = null;
        this.lastChangeBy = null;
        this.originStore = null;
        this.currency = null;
        this.voucherNumber = null;
        this.syncTimestamp = null;
        this.voucherStatus = ACTIVE;
        this.voucherNote = null;

        // Rejects null and whitespace-only ids such as "  ", but an accepted id is stored
        // untrimmed.
        if (voucherId == null || voucherId.trim().isEmpty()) {
            throw new IllegalArgumentException("The given voucherId must not be null or empty");
        }
        this.voucherId = voucherId;
    }

    public Voucher() {
        // A random UUID string always passes the blank check in the main constructor.
        this(UUID.randomUUID().toString());
    }

    /**
     * Constructor for a new voucher which sets the initial data to the new voucher based on the given changeset.
     */
    public Voucher(Long tenantId, Store store, VoucherChange changeSet, String voucherNote) {
        // Starts with a fresh UUID, ACTIVE status and null fields; the change's own id may replace
        // the UUID below.
        this();
        this.tenantId = tenantId;
        // The local clock time only remains when no change set is given; otherwise the change's
        // timestamp overwrites both fields.
        this.createdAt = System.currentTimeMillis();
        this.lastChange = createdAt;
        this.voucherNote = voucherNote;

        if (changeSet != null) {
            // A blank change id keeps the generated UUID, so the voucher always ends up with a
            // non-blank id.
            if (changeSet.getVoucherId() != null && !changeSet.getVoucherId().trim().isEmpty()) {
                this.voucherId = changeSet.getVoucherId();
            }

            // All three amounts come from the single change: a CREATE of 50 gives original 50,
            // current 50 and used 0, while a USAGE of 20 gives 20 for all three.
            this.originalAmount = changeSet.getAmount();
            this.currentAmount = changeSet.getAmount();
            if (VoucherChangeType.USAGE.equals(changeSet.getChangeType())) {
                this.usedAmount = changeSet.getAmount();
            } else {
                this.usedAmount = BigDecimal.ZERO;
            }
            this.createdBy = changeSet.getCashierName();
            this.lastChangeBy = changeSet.getCashierName();

            this.createdAt = changeSet.getVoucherChangeTimestamp();
            this.lastChange = changeSet.getVoucherChangeTimestamp();
            // Currency is fixed to EUR whenever a change set is given and stays null otherwise.
            this.currency = Currency.EUR;
        }

        // Only the store's name is kept; with a null store the origin stays null.
        if (store != null) {
            this.originStore = store.getStoreName();
        }
    }

    @Override
    public String getId() {
        return getVoucherId();
    }

    public String getVoucherId() {
        return voucherId;
    }

    public void setVoucherId(String voucherId) {
        this.voucherId = voucherId;
    }

    public BigDecimal getOriginalAmount() {
        return originalAmount;
    }

    public void setOriginalAmount(final BigDecimal originalAmount) {
        this.originalAmount = originalAmount;
    }

    public BigDecimal getCurrentAmount() {
        return currentAmount;
    }

    public void setCurrentAmount(final BigDecimal currentAmount) {
        this.currentAmount = currentAmount;
    }

    public BigDecimal getUsedAmount() {
        return usedAmount;
    }

    public void setUsedAmount(final BigDecimal usedAmount) {
        this.usedAmount = usedAmount;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(final Long createdAt) {
        this.createdAt = createdAt;
    }

    public Long getLastChange() {
        return lastChange;
    }

    public void setLastChange(final Long lastChange) {
        this.lastChange = lastChange;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(final String createdBy) {
        this.createdBy = createdBy;
    }

    public String getLastChangeBy() {
        return lastChangeBy;
    }

    public void setLastChangeBy(final String lastChangeBy) {
        this.lastChangeBy = lastChangeBy;
    }

    public String getOriginStore() {
        return originStore;
    }

    public void setOriginStore(final String originStore) {
        this.originStore = originStore;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(final Currency currency) {
        this.currency = currency;
    }

    public Integer getVoucherNumber() {
        return voucherNumber;
    }

    public void setVoucherNumber(final Integer voucherNumber) {
        this.voucherNumber = voucherNumber;
    }

    public Long getTenantId() {
        return tenantId;
    }

    public void setTenantId(final Long tenantId) {
        this.tenantId = tenantId;
    }

    public Long getSyncTimestamp() {
        return syncTimestamp;
    }

    public void setSyncTimestamp(final Long syncTimestamp) {
        this.syncTimestamp = syncTimestamp;
    }

    public String getVoucherStatus() {
        return voucherStatus;
    }

    public void setVoucherStatus(String voucherStatus) {
        this.voucherStatus = voucherStatus;
    }

    public String getVoucherNote() {
        return voucherNote;
    }

    public void setVoucherNote(String voucherNote) {
        this.voucherNote = voucherNote;
    }

    /**
     * Returns true for a null status or any letter case of ACTIVE such as "active"; "Inactive" or
     * any other text gives false.
     */
    public Boolean isActive() {
        return voucherStatus == null || voucherStatus.equalsIgnoreCase(ACTIVE);
    }
    @Override
    protected Voucher clone() throws CloneNotSupportedException {
        // The result of Object.clone is not used. The copy below is built with the id constructor,
        // which throws IllegalArgumentException if the id was set null or blank through
        // setVoucherId.
        super.clone();

        final Voucher voucherClone = new Voucher(this.voucherId);
        // References are copied as they are; because setters replace references, a later setter
        // call on one copy leaves the other unchanged.
        voucherClone.tenantId = this.tenantId;
        voucherClone.originalAmount = this.originalAmount;
        voucherClone.currentAmount = this.currentAmount;
        voucherClone.usedAmount = this.usedAmount;
        voucherClone.createdAt = this.createdAt;
        voucherClone.lastChange = this.lastChange;
        voucherClone.createdBy = this.createdBy;
        voucherClone.lastChangeBy = this.lastChangeBy;
        voucherClone.originStore = this.originStore;
        voucherClone.currency = this.currency;
        voucherClone.voucherNumber = this.voucherNumber;
        voucherClone.syncTimestamp = this.syncTimestamp;
        voucherClone.voucherNote = this.voucherNote;
        // Status is copied last so the clone does not keep the ACTIVE default set by the
        // constructor.
        voucherClone.setVoucherStatus(this.voucherStatus);

        return voucherClone;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // Requires an exact class match, so a subclass instance never equals a Voucher.
        if (o == null || getClass() != o.getClass()) return false;

        final Voucher voucher = (Voucher) o;

        // Only id, tenant, creation time, creator, store, status and number are compared. Amounts,
        // last change, currency, note and sync timestamp are ignored, so vouchers that differ only
        // in balance are equal.
        if (!voucherId.equals(voucher.voucherId)) return false;
        if (!tenantId.equals(voucher.tenantId)) return false;
        if (!createdAt.equals(voucher.createdAt)) return false;
        if (!createdBy.equals(voucher.createdBy)) return false;
        if (!originStore.equals(voucher.originStore)) return false;
        if (!voucherStatus.equals(voucher.voucherStatus)) return false;
        return voucherNumber.equals(voucher.voucherNumber);

    }

    @Override
    public int hashCode() {
        // Uses the usual multiply-by-31 chain over the same fields as equals except status, so
        // equal vouchers share a hash and vouchers differing only in status collide.
        int result = voucherId.hashCode();
        result = 31 * result + tenantId.hashCode();
        result = 31 * result + createdAt.hashCode();
        result = 31 * result + createdBy.hashCode();
        result = 31 * result + originStore.hashCode();
        result = 31 * result + voucherNumber.hashCode();
        return result;
    }
}
