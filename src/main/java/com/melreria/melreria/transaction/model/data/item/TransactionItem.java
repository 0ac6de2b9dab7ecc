/*
 * Holds one line of a sales transaction: its fixed item id, the product, variant and category it
 * refers to, the quantity and unit, gross prices and deposits, tax and discount values, voucher
 * data and notes. Most members are plain accessors that store values as given. A few setters
 * normalise input: quantity is rescaled to four decimals, the total gross price passes through
 * Rounding, and the item and cart discount setters turn null into zero. Derived queries such as
 * article count, turnover, the deposit and discount checks and the item-type tests read that
 * stored state. The item id is fixed at construction, and clone and cloneValues copy all other
 * fields directly.
 */
package com.melreria.melreria.transaction.model.data.item;

import com.melreria.melreria.commons.calculations.Rounding;
import com.melreria.melreria.db.entity.Currency;
import com.melreria.melreria.product.category.model.data.Category;
import com.melreria.melreria.product.inventory.data.InventoryUnit;
import com.melreria.melreria.product.label.model.ProductLabel;
import com.melreria.melreria.transaction.model.data.type.TransactionItemType;
import com.melreria.melreria.transaction.model.repository.TransactionItemMeta;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.UUID;

/**
 * The item id doubles as the TransactionItemMeta id, and clone is overridden publicly with a
 * covariant TransactionItem return type, so callers need no cast.
 */
public class TransactionItem implements TransactionItemMeta<String>, Cloneable {

    /**
     * Id of the original transaction item.
     */
    private String originalTransactionItemId = null;

    /**
     * Id of the transaction the item belongs to.
     */
    private String transactionId = null;

    /**
     * uid of the transaction item.
     */
    private final String transactionItemId;

    /**
     * uid of the product.
     */
    private String productId = null;

    /**
     * uid of the product variant.
     */
    private String variantId = null;

    /**
     * Name of the sold product.
     */
    private String itemName = null;

    /**
     * Name of the category of which the sold product is part of.
     */
    private String categoryName = null;

    /**
     * The quantity with which this item was sold.
     */
    private BigDecimal quantity = BigDecimal.ZERO;

    /**
     * The unit of the sold item.
     */
    private InventoryUnit unit = InventoryUnit.PIECE;

    /**
     * The currency of this item.
     */
    private Currency currency = Currency.EUR;

    /**
     * The regular price of the product before (sales) discount.
     */
    private BigDecimal grossSinglePriceRegular = BigDecimal.ZERO;

    /**
     * The total gross price.
     */
    private BigDecimal totalGrossPrice = BigDecimal.ZERO;

    /**
     * The gross deposit per quantity.
     */
    private BigDecimal singleGrossDeposit = BigDecimal.ZERO;

    /**
     * The total gross deposit.
     */
    private BigDecimal totalGrossDeposit = BigDecimal.ZERO;

    /**
     * The purchase price of a single item, if available.
     */
    private BigDecimal purchasePriceNet = null;

    /**
     * The tax percentage that was applied to this item.
     */
    private BigDecimal taxPercent = BigDecimal.ZERO;

    /**
     * The percentage discount that was applied.
     */
    private BigDecimal discountPercent = BigDecimal.ZERO;

    /**
     * The absolute discount that was applied.
     */
    private BigDecimal discountAbsolute = BigDecimal.ZERO;

    /**
     * The absolute discount from a cart discount, if there was any.
     */
    private BigDecimal cartDiscountAbsolute = BigDecimal.ZERO;

    /**
     * The type of the (sold) item.
     */
    private TransactionItemType itemType = null;

    /**
     * A note describing this item.
     */
    private String itemNote = null;

    /**
     * A note describing the discount.
     */
    private String discountNote = null;

    /**
     * A discount code
     */
    private String discountCode = null;

    /**
     * Indicates whether the price of this item was dynamically entered during
     * the transaction.
     */
    private Boolean dynamicPrice = null;

    /**
     * Indicates whether the price of this item was entered by hand (free price
     * input).
     */
    private Boolean isManualPrice = null;

    /**
     * The inventory change for this item after the transaction.
     */
    private BigDecimal inventoryChange = null;

    /**
     * Common code unit of quantity ordered for a product, and is comprised of unit of measure.
     */
    private String orderUnitCommonCode = null;

    /**
     * The quantity in unit of measure of transaction item, expressed in orderUnitCommonCode.
     */
    private BigDecimal orderQuantity = BigDecimal.ZERO;

    /**
     * Labels of the discounts (if available)
     */
    private List<ProductLabel> discountLabels;

    /**
     * Path of the category into which the product was sold.
     */
    private String categoryPath;

    /**
     * Category Id of the selected category, into which the product was sold.
     */
    private String categoryId;

    /**
     * sku of product variant
     **/
    private String variantSku;

    /**
     * gtin of product variant
     **/
    private String variantGtin;

    /**
     * Line id of the item.
     */
    private Long lineId;

    /**
     * The id of the Voucher associated with the item.
     */
    private String voucherId;

    /**
     * The remaining balance of the Voucher associated with the item.
     */
    private BigDecimal voucherRemainingBalance;

    /**
     * The field indicates the Turnover of the transaction item.
     **/
    private BigDecimal turnover;

    /**
     * Blank ids such as a few spaces are rejected as well as null and empty ones, because the
     * check trims before testing for emptiness; the id is final afterwards.
     */
    public TransactionItem(String transactionItemId) {
        if (transactionItemId == null || transactionItemId.trim().isEmpty()) {
            throw new IllegalArgumentException("The given transactionItemId must not be null or empty");
        }
        this.transactionItemId = transactionItemId;
    }

    public TransactionItem() {
        // Each call generates a fresh random UUID string, so two items built this way never share
        // an id unless one is a clone.
        this(UUID.randomUUID().toString());
    }

    @Override
    public String getId() {
        // Returns the same value as getTransactionItemId, which is the id the meta interface
        // exposes.
        return transactionItemId;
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

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        // A null quantity is stored as null without rescaling; getArticleCount then treats it as
        // one article.
        this.quantity = quantity;

        if (quantity != null) {
            final Rounding rounding = new Rounding();
            // The scale is always set to four decimals, with the rounding mode taken from
            // Rounding, so 1.5 is stored as 1.5000 and any digits beyond the fourth are rounded by
            // that mode.
            this.quantity = this.quantity.setScale(4, rounding.getRoundingMode());
        }
    }

    public int getArticleCount() {
        // Checks the Boolean for null before unboxing it, so an unset dynamic-price flag falls
        // through to the quantity-based count.
        if (dynamicPrice != null && dynamicPrice) {
            //dynamic price items cannot be count and should always have a quantity of one
            return 1;
        }
        // The count is the absolute quantity rounded up to a whole number, so returns and partial
        // units still count: -2.3 gives 3, 0.25 gives 1, 0 gives 0, and a null quantity gives 1.
        return quantity != null
            ? quantity.abs().setScale(0, RoundingMode.UP).intValue()
            : 1;
    }

    public InventoryUnit getUnit() {
        return unit;
    }

    public void setUnit(InventoryUnit unit) {
        this.unit = unit;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public BigDecimal getGrossSinglePriceRegular() {
        return grossSinglePriceRegular;
    }

    public void setGrossSinglePriceRegular(BigDecimal grossSinglePriceRegular) {
        this.grossSinglePriceRegular = grossSinglePriceRegular;
    }

    public BigDecimal getTotalGrossPrice() {
        return totalGrossPrice;
    }

    public void setTotalGrossPrice(BigDecimal totalGrossPrice) {
        // Unlike most setters here, the value is not stored as given but as returned by
        // Rounding.round.
        final Rounding rounding = new Rounding();
        this.totalGrossPrice = rounding.round(totalGrossPrice);
    }

    public BigDecimal getSingleGrossDeposit() {
        return singleGrossDeposit;
    }

    public void setSingleGrossDeposit(BigDecimal singleGrossDeposit) {
        this.singleGrossDeposit = singleGrossDeposit;
    }

    public BigDecimal getTotalGrossDeposit() {
        return totalGrossDeposit;
    }

    public void setTotalGrossDeposit(BigDecimal totalGrossDeposit) {
        this.totalGrossDeposit = totalGrossDeposit;
    }

    public BigDecimal getTaxPercent() {
        return taxPercent;
    }

    public void setTaxPercent(BigDecimal taxPercent) {
        this.taxPercent = taxPercent;
    }

    public BigDecimal getDiscountPercent() {
        return discountPercent;
    }

    public void setDiscountPercent(BigDecimal discountPercent) {
        // Null becomes zero, so after this setter the percent discount read by hasDiscount is a
        // number.
        this.discountPercent = discountPercent != null
            ? discountPercent
            : BigDecimal.ZERO;
    }

    public BigDecimal getDiscountAbsolute() {
        return discountAbsolute;
    }

    public void setDiscountAbsolute(BigDecimal discountAbsolute) {
        // Null becomes zero, in the same way as the percent discount.
        this.discountAbsolute = discountAbsolute != null
            ? discountAbsolute
            : BigDecimal.ZERO;
    }

    public BigDecimal getCartDiscountAbsolute() {
        return cartDiscountAbsolute;
    }

    public void setCartDiscountAbsolute(BigDecimal cartDiscountAbsolute) {
        // Null is stored as zero, so cart discount totals can be summed without null checks.
        if (cartDiscountAbsolute == null) {
            this.cartDiscountAbsolute = BigDecimal.ZERO;
        } else {
            this.cartDiscountAbsolute = cartDiscountAbsolute;
        }

    }

    public TransactionItemType getItemType() {
        return itemType;
    }

    public void setItemType(TransactionItemType itemType) {
        this.itemType = itemType;
    }

    public String getItemNote() {
        return this.itemNote;
    }

    public void setItemNote(String itemNote) {
        this.itemNote = itemNote;
    }

    public String getDiscountNote() {
        return this.discountNote;
    }

    public void setDiscountNote(String discountNote) {
        this.discountNote = discountNote;
    }

    public String getOrderUnitCommonCode() {
        return this.orderUnitCommonCode;
    }

    public void setOrderUnitCommonCode(String orderUnitCommonCode) {
        this.orderUnitCommonCode = orderUnitCommonCode;
    }

    public BigDecimal getOrderQuantity() {
        return this.orderQuantity;
    }

    public void setOrderQuantity(BigDecimal orderQuantity) {
        this.orderQuantity = orderQuantity;
    }

    public String getOriginalTransactionItemId() {
        return originalTransactionItemId;
    }

    public void setOriginalTransactionItemId(String originalTransactionItemId) {
        this.originalTransactionItemId = originalTransactionItemId;
    }

    public Boolean getDynamicPrice() {
        return this.dynamicPrice;
    }

    public void setDynamicPrice(Boolean dynamicPrice) {
        this.dynamicPrice = dynamicPrice;
    }

    public Boolean getIsManualPrice() {
        // An unset flag reads as false, so callers get false rather than null for items where no
        // manual price was recorded.
        return isManualPrice != null
            && isManualPrice;
    }

    public void setIsManualPrice(Boolean manualPrice) {
        this.isManualPrice = manualPrice;
    }

    public BigDecimal getInventoryChange() {
        return inventoryChange;
    }

    public void setInventoryChange(BigDecimal inventoryChange) {
        this.inventoryChange = inventoryChange;
    }

    public String getCategoryPath() {
        return categoryPath;
    }

    public void setCategoryPath(String categoryPath) {
        this.categoryPath = categoryPath;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public BigDecimal getPurchasePriceNet() {
        return this.purchasePriceNet;
    }

    public void setPurchasePriceNet(BigDecimal purchasePriceNet) {
        this.purchasePriceNet = purchasePriceNet;
    }

    public String getVariantSku() {
        return variantSku;
    }

    public void setVariantSku(String variantSku) {
        this.variantSku = variantSku;
    }

    public String getVariantGtin() {
        return variantGtin;
    }

    public void setVariantGtin(String variantGtin) {
        this.variantGtin = variantGtin;
    }

    public Long getLineId() {
        return this.lineId;
    }

    public void setLineId(Long lineId) {
        this.lineId = lineId;
    }

    public BigDecimal getTurnover() {
        // Falls back to the total gross price while no turnover has been set, and setting turnover
        // to null restores that fallback.
        return this.turnover == null
            ? totalGrossPrice
            : this.turnover;
    }

    public void setTurnover(BigDecimal turnover) {
        this.turnover = turnover;
    }

    public boolean hasDiscount() {
        // Only the percentage decides the result; an item with only an absolute or cart discount
        // reports false here.
        if (getDiscountPercent() == null) {
            return false;
        }
        // compareTo is used rather than equals so that values with different scales, such as 0 and
        // 0.00, both count as no discount.
        return getDiscountPercent().compareTo(BigDecimal.ZERO) != 0;
    }

    public boolean hasDeposit() {
        // compareTo treats zero at any scale as no deposit; a negative deposit counts as one.
        return getSingleGrossDeposit().compareTo(BigDecimal.ZERO) != 0;
    }

    public boolean hasSingularPriceRegular() {
        // True for any non-zero regular price, including a negative one.
        return getGrossSinglePriceRegular().compareTo(BigDecimal.ZERO) != 0;
    }

    public boolean isVoucherSaleType() {
        // The item type must be set before any of the type checks are called, since equals is
        // invoked on it.
        return getItemType().equals(TransactionItemType.VOUCHER);
    }

    public boolean isVoucherRedemption() {
        // Both internal and external redemptions count here; isExternalVoucherRedemption narrows
        // this to the external type only.
        return getItemType().equals(TransactionItemType.MPV_REDEMPTION)
            || getItemType().equals(TransactionItemType.MPV_EXTERNAL_REDEMPTION);
    }

    public boolean isExternalVoucherRedemption() {
        return getItemType().equals(TransactionItemType.MPV_EXTERNAL_REDEMPTION);
    }

    public boolean isCreditRedemption() {
        return getItemType().equals(TransactionItemType.CREDIT_REDEMPTION);
    }

    public boolean isValidDiscountType() {
        // Discounts are refused on voucher sales and on both redemption types; credit redemptions
        // and all other types still allow them.
        return !isVoucherSaleType() && !isVoucherRedemption();
    }

    public boolean hasSingleDeposit() {
        // Applies the same test as hasDeposit.
        return getSingleGrossDeposit().compareTo(BigDecimal.ZERO) != 0;
    }

    public void setCategoryPathFromList(List<Category> categoryList) {
        // A null or empty list leaves any existing category path untouched instead of clearing it.
        if (categoryList == null || categoryList.isEmpty()) return;

        final StringBuilder sb = new StringBuilder();
        // Names are joined with a slash between neighbours and none at either end, so the list
        // Drinks, Beer gives the path Drinks/Beer and a single category gives just its name.
        for (int i = 0; i < categoryList.size(); i++) {
            final Category category = categoryList.get(i);
            sb.append(category.getName());

            if (i != categoryList.size() - 1) {
                sb.append("/");
            }

        }
        setCategoryPath(sb.toString());
    }

    public Boolean hasVariantSku() {
        // A SKU of only whitespace counts as absent.
        return variantSku != null && !variantSku.trim().isEmpty();
    }

    public String getDisplaySkuString() {
        // No check is made here, so a null SKU is formatted as the text null; callers can test
        // hasVariantSku first.
        return String.format("SKU: %s", variantSku);
    }

    public String getDiscountCode() {
        return this.discountCode;
    }

    public void setDiscountCode(String discountCode) {
        this.discountCode = discountCode;
    }

    public void removeDiscount() {
        // Clears the item's own percent and absolute discounts and its code, while the cart
        // discount, discount note and discount labels keep their values.
        setDiscountPercent(BigDecimal.ZERO);
        setDiscountAbsolute(BigDecimal.ZERO);
        setDiscountCode(null);
    }

    public String getVoucherId() {
        return voucherId;
    }

    public void setVoucherId(String voucherId) {
        this.voucherId = voucherId;
    }

    public BigDecimal getVoucherRemainingBalance() {
        return voucherRemainingBalance;
    }

    public void setVoucherRemainingBalance(BigDecimal voucherRemainingBalance) {
        this.voucherRemainingBalance = voucherRemainingBalance;
    }

    @Override
    public TransactionItem clone() {
        // The copy keeps the same item id, so the original and the clone report equal ids from
        // getId.
        TransactionItem clone = new TransactionItem(this.transactionItemId);
        // Copies every other field; the discount label list is shared by reference rather than
        // copied, so changes to that list show in both items.
        cloneValues(clone);
        return clone;
    }

    /**
     * Writes this item's state into an existing target, which keeps its own final item id; only
     * the id differs afterwards.
     */
    public void cloneValues(TransactionItem clone) {
        // Fields are assigned directly rather than through setters, so no rescaling, rounding or
        // null-to-zero defaulting is applied to the copied values.
        clone.transactionId = this.transactionId;
        clone.productId = this.productId;
        clone.variantId = this.variantId;
        clone.itemName = this.itemName;
        clone.categoryName = this.categoryName;
        clone.quantity = this.quantity;
        clone.unit = this.unit;
        clone.currency = this.currency;
        clone.grossSinglePriceRegular = this.grossSinglePriceRegular;
        clone.totalGrossPrice = this.totalGrossPrice;
        clone.singleGrossDeposit = this.singleGrossDeposit;
        clone.totalGrossDeposit = this.totalGrossDeposit;
        clone.taxPercent = this.taxPercent;
        clone.discountPercent = this.discountPercent;
        clone.discountAbsolute = this.discountAbsolute;
        clone.itemType = this.itemType;
        clone.itemNote = this.itemNote;
        clone.discountNote = this.discountNote;
        clone.originalTransactionItemId = this.originalTransactionItemId;
        clone.inventoryChange = this.inventoryChange;
        clone.orderUnitCommonCode = this.orderUnitCommonCode;
        clone.orderQuantity = this.orderQuantity;
        clone.categoryId = this.categoryId;
        clone.categoryPath = this.categoryPath;
        clone.purchasePriceNet = this.purchasePriceNet;
        clone.variantSku = this.variantSku;
        clone.variantGtin = this.variantGtin;
        clone.lineId = this.lineId;
        clone.dynamicPrice = this.dynamicPrice;
        // Only the list reference is assigned, so both items point to the same label list.
        clone.discountLabels = this.discountLabels;
        clone.discountCode = this.discountCode;
        clone.cartDiscountAbsolute = this.cartDiscountAbsolute;
        clone.voucherId = this.voucherId;
        clone.voucherRemainingBalance = this.voucherRemainingBalance;
        clone.isManualPrice = this.isManualPrice;
        // Turnover is copied raw, so a null turnover keeps the clone falling back to its total
        // gross price.
        clone.turnover = this.turnover;
    }
}
