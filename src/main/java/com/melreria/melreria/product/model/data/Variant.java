/*
 * Holds one variant of a product, with its identifiers, price and tax figures, unit data, age
 * checks and labels, plus the names of the variants table, its columns and indexes. Its fields are
 * filled through setters, for example by VariantJsonConverter from JSON, and most start at null,
 * zero, false or PIECE. copy builds a new Variant through the setters, passing along the same
 * references, and isValid reports whether a variant has a tax rate and is active. Only
 * setIllicitAmount normalizes its input; every other setter stores what it is given.
 */
package com.melreria.melreria.product.model.data;

import com.melreria.melreria.db.entity.Currency;
import com.melreria.melreria.db.entity.Image;
import com.melreria.melreria.product.inventory.data.Inventory;
import com.melreria.melreria.product.inventory.data.InventoryUnit;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * POJO which represents the variant entity
 */
public class Variant implements Serializable {

    // Table 'Variants'
    public static final String TABLE_NAME = "variants";
    /**
     * Column names use the v_ prefix, matching the p_ prefix used by Product's columns.
     */
    public static final String COLUMN_PRODUCT_ID = "v_product_id";
    public static final String COLUMN_VARIANT_ID = "v_variant_id";
    public static final String COLUMN_NAME = "v_name";
    public static final String COLUMN_ATTRIBUTES = "v_attributes";
    public static final String COLUMN_SKU = "v_sku";
    public static final String COLUMN_GTIN = "v_gtin";
    public static final String COLUMN_MNU = "v_mnu";
    public static final String COLUMN_KEYWORDS = "v_keywords";
    public static final String COLUMN_ACTIVE = "v_active";
    public static final String COLUMN_GROSS_AMOUNT = "v_gross_amount";
    public static final String COLUMN_TAX_RATE = "v_tax_rate";
    public static final String COLUMN_DEPOSIT = "v_deposit";
    public static final String COLUMN_CURRENCY = "v_currency";
    public static final String COLUMN_PRICE_CHANGE_DATE = "v_price_change_date";
    public static final String COLUMN_UNIT = "v_unit";
    public static final String COLUMN_UNIT_QTY = "v_unit_qty";
    public static final String COLUMN_CONTENT_QUANTITY = "v_content_quantity";
    public static final String COLUMN_PURCHASE_PRICE_NET = "v_purchase_price_net";
    public static final String COLUMN_MINIMUM_AGE = "v_minimum_age";
    public static final String COLUMN_VERIFY_AGE = "v_verify_age";
    public static final String COLUMN_ILLICIT_AMOUNT = "v_illicit_amount";

    public static final String IDX_VARIANT_ID = "idx_v_variant_id";
    public static final String IDX_VARIANT_PRODUCT_ID = "idx_v_variant_product_id";

    /**
     * VariantJsonConverter never sets productId, so it stays null until set separately.
     */
    private String productId = null;
    private String variantId = null;
    private String name = null;
    /**
     * Holds the comma-separated text that VariantJsonConverter builds from attributeValues;
     * Product.getVariantsSortedAsc sorts on it and needs it non-null.
     */
    private String attributes = null;
    private String sku = null;
    private String gtin = null;
    private String mnu = null;
    private String keywords = null;
    private boolean active = false;
    private BigDecimal grossAmount = null;
    /**
     * Stays null until set, and while it is null isValid returns false.
     */
    private BigDecimal taxRate = null;
    private BigDecimal deposit = null;
    private Currency currency = null;
    private Inventory inventory = null;
    private long priceChangeDate = 0L;
    private Image image = null;
    /**
     * Starts as PIECE, and Product.setVariants overwrites it with the product's unit.
     */
    private InventoryUnit unit = InventoryUnit.PIECE;
    /**
     * Starts at ZERO, but VariantJsonConverter sets it to null when the amount text does not
     * parse.
     */
    private BigDecimal unitQty = BigDecimal.ZERO;
    private BigDecimal contentQuantity = null;
    private BigDecimal purchasePriceNet = null;
    private int minimumAge = 0;
    private boolean verifyAge = false;
    /**
     * Starts at ZERO, and setIllicitAmount keeps it non-null.
     */
    private BigDecimal illicitAmount = BigDecimal.ZERO;
    private List<String> labels = new ArrayList<>();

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAttributes() {
        return attributes;
    }

    public void setAttributes(String attributes) {
        this.attributes = attributes;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getGtin() {
        return gtin;
    }

    public void setGtin(String gtin) {
        this.gtin = gtin;
    }

    public String getMnu() {
        return mnu;
    }

    public void setMnu(String mnu) {
        this.mnu = mnu;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public BigDecimal getGrossAmount() {
        return grossAmount;
    }

    public void setGrossAmount(BigDecimal grossAmount) {
        this.grossAmount = grossAmount;
    }

    public BigDecimal getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(BigDecimal taxRate) {
        this.taxRate = taxRate;
    }

    public BigDecimal getDeposit() {
        return deposit;
    }

    public void setDeposit(BigDecimal deposit) {
        this.deposit = deposit;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    public long getPriceChangeDate() {
        return priceChangeDate;
    }

    public void setPriceChangeDate(long priceChangeDate) {
        this.priceChangeDate = priceChangeDate;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public InventoryUnit getUnit() {
        return unit;
    }

    public void setUnit(InventoryUnit unit) {
        this.unit = unit;
    }

    public BigDecimal getUnitQty() {
        return unitQty;
    }

    public void setUnitQty(BigDecimal unitQty) {
        this.unitQty = unitQty;
    }

    public BigDecimal getPurchasePriceNet() {
        return purchasePriceNet;
    }

    public void setPurchasePriceNet(BigDecimal purchasePriceNet) {
        this.purchasePriceNet = purchasePriceNet;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        // Replaces the list reference rather than copying the given elements into the current
        // list.
        this.labels = labels;
    }

    public int getMinimumAge() {
        return minimumAge;
    }

    public void setMinimumAge(int minimumAge) {
        this.minimumAge = minimumAge;
    }

    public boolean verifyAge() {
        return verifyAge;
    }

    public void setVerifyAge(boolean verifyAge) {
        this.verifyAge = verifyAge;
    }

    public BigDecimal getIllicitAmount() {
        return illicitAmount;
    }

    public void setIllicitAmount(BigDecimal illicitAmount) {
        // Maps null to ZERO, so after setIllicitAmount(null) getIllicitAmount returns 0.
        this.illicitAmount = (illicitAmount == null) ? BigDecimal.ZERO : illicitAmount;
    }

    @Override
    public String toString() {
        // Returns only the name, so a variant without a name yields null.
        return name;
    }

    public BigDecimal getContentQuantity() {
        return contentQuantity;
    }

    public void setContentQuantity(BigDecimal contentQuantity) {
        this.contentQuantity = contentQuantity;
    }

    public Variant copy() {
        // Each value goes through the setters, so fields such as currency, inventory and image
        // refer to the same instances as in this variant, and changes to those objects show in
        // both.
        Variant variant = new Variant();
        variant.setProductId(this.productId);
        variant.setVariantId(this.variantId);
        variant.setName(this.name);
        variant.setAttributes(this.attributes);
        variant.setSku(this.sku);
        variant.setGtin(this.gtin);
        variant.setMnu(this.mnu);
        variant.setKeywords(this.keywords);
        variant.setActive(this.active);
        variant.setGrossAmount(this.grossAmount);
        variant.setTaxRate(this.taxRate);
        variant.setDeposit(this.deposit);
        variant.setCurrency(this.currency);
        variant.setInventory(this.inventory);
        variant.setPriceChangeDate(this.priceChangeDate);
        variant.setImage(this.image);
        variant.setUnit(this.unit);
        variant.setUnitQty(this.unitQty);
        variant.setContentQuantity(this.contentQuantity);
        variant.setPurchasePriceNet(this.purchasePriceNet);
        variant.setMinimumAge(this.minimumAge);
        variant.setVerifyAge(this.verifyAge);
        variant.setIllicitAmount(this.illicitAmount);
        return variant;
    }

    public boolean isValid() {
        // Needs both a tax rate and the active flag: an active variant with a null tax rate gives
        // false, and so does an inactive one that has a tax rate.
        return (taxRate != null && active);
    }
}
