/*
 * Holds one product's data together with its list of Variants and the table, column and index
 * names used for products. Variants are attached only through setVariants, which appends them and
 * stamps each with the product's unit as it is at that moment, so the product unit should be set
 * before variants are added. Store availability comes from enabledStores, where an empty list
 * means the product is available everywhere. Equality and hashing rest on productId alone, which
 * therefore must be non-null before a Product is compared or hashed.
 */
package com.melreria.melreria.product.model.data;

import com.melreria.melreria.db.entity.Image;
import com.melreria.melreria.product.inventory.data.InventoryUnit;
import com.melreria.melreria.vat.TaxSchema;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Product implements Serializable {

    // Table 'products'
    public static final String TABLE_NAME = "products";

    /**
     * Every column name carries the p_ prefix, while Variant's columns use v_, so the names of the
     * two tables never collide.
     */
    public static final String COLUMN_PRODUCT_ID = "p_product_id";
    public static final String COLUMN_NAME = "p_name";
    public static final String COLUMN_BRAND = "p_brand";
    public static final String COLUMN_MANUFACTURER = "p_manufacturer";
    public static final String COLUMN_KEYWORDS = "p_keywords";
    public static final String COLUMN_CATEGORY = "p_category";
    public static final String COLUMN_CHANGE_DATE = "p_change_date";
    public static final String COLUMN_UNIT = "p_unit";
    public static final String COLUMN_ADAPTIVE_PRICE = "p_adaptive_price";
    public static final String COLUMN_MANUAL_PRICE = "p_manual_price";
    public static final String COLUMN_FAVORITE_SORT = "p_favorite_sort";
    public static final String COLUMN_FAVORITE_SORT_NEW = "p_favorite_sort_new";
    public static final String COLUMN_CATEGORY_SORT = "p_category_sort";
    public static final String COLUMN_CATEGORY_SORT_NEW = "p_category_sort_new";
    public static final String COLUMN_FAVORITE = "p_favorite";
    public static final String COLUMN_INFINITE_INVENTORY = "p_infinite_inventory";
    public static final String COLUMN_CONTENT_UNIT = "p_content_unit";
    public static final String COLUMN_ORDER_UNIT = "p_order_unit";
    public static final String COLUMN_ORDER_QUANTITY = "p_order_quantity";
    public static final String COLUMN_TAX_SCHEMA_ID = "p_tax_schema_id";
    public static final String COLUMN_ILLICIT_TYPE = "p_illicit_type";
    public static final String COLUMN_ADD_CREDIT = "p_add_credit";

    public static final String IDX_PRODUCT_ID = "idx_p_product_id";
    public static final String IDX_PRODUCT_COLUMN_CATEGORY = "idx_p_product_category";

    private long id = 0L;
    private String productId = null;
    private String name = null;
    private String brand = null;
    private String manufacturer = null;
    private String keywords = null;
    private String categoryId;
    private boolean favorite = false;
    private boolean isSelected = false;
    /**
     * Only ever appended to through setVariants or through the list handed out by getVariants; it
     * is never replaced.
     */
    private final List<Variant> variants = new ArrayList<>();
    private Image image = null;
    private long changeDate = 0L;
    private InventoryUnit unit = null;
    private boolean adaptivePrice = false;
    private boolean infiniteInventory = false;
    private String contentUnit = null;
    private String orderUnit = null;
    /**
     * Starts at ZERO rather than null, but setOrderQuantity accepts null.
     */
    private BigDecimal orderQuantity = BigDecimal.ZERO;
    private boolean manualPrice = false;
    private boolean isArchived = false;
    /**
     * Both sort positions start at -1, and nothing in this class interprets that value.
     */
    private int favoriteSortPosition = -1;
    private int categorySortPosition = -1;
    /**
     * There is no setter, so callers fill this through the list returned by getEnabledStores;
     * while it is empty the product counts as globally available.
     */
    private final List<Long> enabledStores = new ArrayList<>();
    /**
     * Defaults to the integer value of TaxSchema.USE_REDUCED_RATES and is stored as a plain int
     * rather than the enum.
     */
    private int taxSchemaId = TaxSchema.USE_REDUCED_RATES.getValue();
    private List<String> labels = new ArrayList<>();
    private List<String> barcodeFlags = new ArrayList<>();
    private IllicitType illicitType = IllicitType.NONE;
    /**
     * A boxed Boolean that starts at false, but setAddCredit can store null, and unboxing
     * getAddCredit's result then throws NullPointerException.
     */
    private Boolean addCredit = false;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public int getTaxSchemaId() {
        return taxSchemaId;
    }

    public void setTaxSchemaId(int taxSchemaId) {
        this.taxSchemaId = taxSchemaId;
    }

    public List<Variant> getVariants() {
        // Returns the internal list itself, not a copy, so changes made through it affect this
        // product.
        return variants;
    }

    public List<Variant> getVariantsSortedAsc() {
        // Sorts the internal list in place and returns that same list, so the order seen through
        // getVariants changes too. Both attribute strings are upper-cased, making the order
        // case-insensitive, so "red", "Blue", "green" become "Blue", "green", "red". Every variant
        // needs non-null attributes here, or toUpperCase throws.
        List<Variant> sortedVariants = getVariants();
        Collections.sort(sortedVariants, (lhs, rhs) -> lhs.getAttributes().toUpperCase().compareTo(rhs.getAttributes().toUpperCase()));
        return sortedVariants;
    }

    /**
     * Adds the given variants, applying this product's unit to each of them.
     * @param newVariants The variants to be added
     */
    public void setVariants(List<Variant> newVariants) {
        // A null list is ignored, and the given variants are appended after the existing ones, so
        // passing the same list twice adds duplicates.
        if (newVariants != null) {
            for (Variant newVariant : newVariants) {
                // getUnit's PIECE fallback applies, so with no product unit set each variant gets
                // PIECE; a later setUnit on the product does not touch variants already added.
                newVariant.setUnit(this.getUnit());
                this.variants.add(newVariant);
            }
        }
    }

    /**
     * Returns the concatenated data of <code>Product</code>.
     *
     * @return A <code>String</code>.
     */
    @Override
    public String toString() {
        // Example: id 5, name "Milk", category "c1" and two variants give "5 | Milk | c1 | 2", and
        // a null name or category prints as "null".
        return id + " | " + name + " | " + categoryId + " | " + variants.size();
    }

    public long getChangeDate() {
        return changeDate;
    }

    public void setChangeDate(long changeDate) {
        this.changeDate = changeDate;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    // Falls back to PIECE when no unit is set
    public InventoryUnit getUnit() {
        return (unit == null) ? InventoryUnit.PIECE : unit;
    }

    public void setUnit(InventoryUnit unit) {
        this.unit = unit;
    }

    public boolean isAdaptivePrice() {
        return adaptivePrice;
    }

    public void setAdaptivePrice(boolean adaptivePrice) {
        this.adaptivePrice = adaptivePrice;
    }

    public boolean isInfiniteInventory() {
        return infiniteInventory;
    }

    public void setInfiniteInventory(boolean infiniteInventory) {
        this.infiniteInventory = infiniteInventory;
    }

    public String getContentUnit() {
        return contentUnit;
    }

    public void setContentUnit(String contentUnit) {
        this.contentUnit = contentUnit;
    }

    public String getOrderUnit() {
        return orderUnit;
    }

    public void setOrderUnit(String orderUnit) {
        this.orderUnit = orderUnit;
    }

    public BigDecimal getOrderQuantity() {
        return orderQuantity;
    }

    public void setOrderQuantity(BigDecimal orderQuantity) {
        this.orderQuantity = orderQuantity;
    }

    public boolean isManualPrice() {
        return manualPrice;
    }

    public void setManualPrice(boolean manualPrice) {
        this.manualPrice = manualPrice;
    }

    public boolean isArchived() {
        return isArchived;
    }

    public void setArchived(boolean archived) {
        isArchived = archived;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getFavoriteSortPosition() {
        return favoriteSortPosition;
    }

    public void setFavoriteSortPosition(int favoriteSortPosition) {
        this.favoriteSortPosition = favoriteSortPosition;
    }

    public int getCategorySortPosition() {
        return categorySortPosition;
    }

    public void setCategorySortPosition(int categorySortPosition) {
        this.categorySortPosition = categorySortPosition;
    }

    public List<Long> getEnabledStores() {
        return enabledStores;
    }

    public boolean isGloballyAvailable() {
        return enabledStores.isEmpty();
    }

    public boolean isActivePerStore(Long storeId) {
        // A plain membership test, so it returns false for every store while the list is empty,
        // even though isGloballyAvailable is then true; contains compares with Long.equals, so
        // boxed ids match by value.
        return enabledStores.contains(storeId);
    }

    public String getCategoryId() {
        return this.categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        // Replaces the list reference, so a null passed here is later returned as-is by getLabels.
        this.labels = labels;
    }

    public List<String> getBarcodeFlags() {
        return barcodeFlags;
    }

    public void setBarcodeFlags(List<String> barcodeFlags) {
        this.barcodeFlags = barcodeFlags;
    }

    public IllicitType getIllicitType() {
        return illicitType;
    }

    public void setIllicitType(IllicitType illicitType) {
        this.illicitType = illicitType;
    }

    public Boolean getAddCredit() {
        return addCredit;
    }

    public void setAddCredit(Boolean addCredit) {
        this.addCredit = addCredit;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;
        Product product = (Product) object;
        // Only productId is compared, so two Products with the same productId but different names
        // or variants are equal; a null productId on this object throws NullPointerException,
        // while a null on the other object just yields false.
        return this.productId.equals(product.productId);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, so productId must not change while
        // the product is a HashSet member or HashMap key.
        return this.productId.hashCode();
    }
}
