package com.melreria.melreria.product.price;

import com.melreria.melreria.db.entity.Currency;

import java.math.BigDecimal;

/**
 * One store price of a variant as PriceManagement sends and takes it (PricesJsonConverter).
 * Amounts are gross; the change date is in epoch milliseconds.
 */
public class Price {

    private String storeId;
    private String productId;
    private String variantId;
    private Currency currency;
    private BigDecimal taxRate;
    private BigDecimal deposit;
    private BigDecimal grossAmount;
    private BigDecimal purchaseNetPrice;
    private Long changeDate;
    private String author;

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

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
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

    public BigDecimal getGrossAmount() {
        return grossAmount;
    }

    public void setGrossAmount(BigDecimal grossAmount) {
        this.grossAmount = grossAmount;
    }

    public BigDecimal getPurchaseNetPrice() {
        return purchaseNetPrice;
    }

    public void setPurchaseNetPrice(BigDecimal purchaseNetPrice) {
        this.purchaseNetPrice = purchaseNetPrice;
    }

    public Long getChangeDate() {
        return changeDate;
    }

    public void setChangeDate(Long changeDate) {
        this.changeDate = changeDate;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
}
