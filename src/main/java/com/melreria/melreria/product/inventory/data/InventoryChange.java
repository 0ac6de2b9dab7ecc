/*
 * InventoryChange carries one stock booking for a product variant in a store as plain mutable
 * fields with no checks; every field is a reference type, so any of them may be null until set.
 */
package com.melreria.melreria.product.inventory.data;

import java.math.BigDecimal;

/**
 * One stock booking sent to InventoryManagement (InventoryChangeJsonConverter): the amount is a
 * delta unless absoluteChange is set.
 */
public class InventoryChange {

    private Long referenceId;
    private String storeId;
    private String productId;
    private String variantId;
    /**
     * Set independently of the amount; nothing here ties a type to a sign or to absoluteChange.
     */
    private InventoryChangeType inventoryChangeType;
    /**
     * Read as a delta, -2 lowers the stock by two; compare amounts with compareTo, as
     * BigDecimal.equals also weighs scale, so 2.0 and 2.00 differ under equals.
     */
    private BigDecimal changeAmount;
    /**
     * Boxed, so besides true and false it can be null when never set; unboxing it then throws
     * NullPointerException.
     */
    private Boolean absoluteChange;
    private String note;
    private String createdBy;
    private Long createdTimestamp;

    public Long getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(Long referenceId) {
        this.referenceId = referenceId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getVariantId() {
        return variantId;
    }

    public void setVariantId(String variantId) {
        this.variantId = variantId;
    }

    public InventoryChangeType getInventoryChangeType() {
        return inventoryChangeType;
    }

    public void setInventoryChangeType(InventoryChangeType inventoryChangeType) {
        this.inventoryChangeType = inventoryChangeType;
    }

    public BigDecimal getChangeAmount() {
        return changeAmount;
    }

    public void setChangeAmount(BigDecimal changeAmount) {
        this.changeAmount = changeAmount;
    }

    public Boolean getAbsoluteChange() {
        return absoluteChange;
    }

    public void setAbsoluteChange(Boolean absoluteChange) {
        this.absoluteChange = absoluteChange;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public Long getCreatedTimestamp() {
        return createdTimestamp;
    }

    public void setCreatedTimestamp(Long createdTimestamp) {
        // Stores the value as given; null is accepted.
        this.createdTimestamp = createdTimestamp;
    }
}
