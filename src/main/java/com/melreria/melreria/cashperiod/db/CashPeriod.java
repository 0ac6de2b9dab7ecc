/*
 * Holds one cash period record for a register and store: retailer and store address data, start
 * and end values with the users who opened and closed it, gross amounts, a report text, a sync
 * timestamp and an attached CashCountReport. Every field starts as null except the id. The
 * constructors make sure the id is a non-blank string, using a random UUID when none is given.
 * Callers fill the rest through plain setters. isClosed derives the closed state from three of
 * those fields. Implementing CashPeriodMeta<String> fixes the DbMeta id type to String, so getId
 * returns the same string the constructor chose.
 */
package com.melreria.melreria.cashperiod.db;

import com.melreria.melreria.cashperiod.report.CashCountReport;

import java.math.BigDecimal;
import java.util.UUID;

/**
 * The model class for a cash period
 */
public class CashPeriod implements CashPeriodMeta<String> {

    /**
     * Set only by the constructor to a non-blank value, but setId can later replace it with
     * anything, including null or blank, because the UUID fallback runs only at construction.
     */
    private String id = null;
    private String cashRegisterId = null;
    private Long storeId = null;
    private Long zId = null;
    private String retailerCompanyName = null;
    private String retailerStreet = null;
    private String retailerHouseNumber = null;
    private String retailerZipCode = null;
    private String retailerCity = null;
    private String storeName = null;
    private String storeStreet = null;
    private String storeHouseNumber = null;
    private String storeZipCode = null;
    private String storeCity = null;
    private String storeManager = null;
    private String locationNote = null;
    private String note = null;
    private Long periodFromIncl = null;
    private String openedBy = null;
    /**
     * Stays null until set, and isClosed returns false while it is null.
     */
    private Long periodToIncl = null;
    private String closedBy = null;
    private BigDecimal openingAmountGross = null;
    /**
     * isClosed also reads this amount, so a closed period needs it set even when the amount is
     * zero.
     */
    private BigDecimal closingAmountGross = null;
    private BigDecimal cashDifferenceGross = null;
    private BigDecimal revenueGross = null;
    private String report = null;
    private Long syncDoneTimestamp = null;
    /**
     * Unlike every other field here, this one has no column name in CashPeriodMeta. It holds the
     * related CashCountReport object itself.
     */
    private CashCountReport cashCountReport = null;

    /**
     * Null, empty and whitespace-only ids all get a fresh random UUID string. Any other value is
     * stored exactly as passed, without trimming, so " abc " keeps its spaces.
     */
    public CashPeriod(String id) {
        // The trim is only for the test. For example, "   " trims to empty and triggers the UUID
        // branch, while the untrimmed value is what gets stored in the else branch.
        if (id == null || id.trim().isEmpty()) {
            this.id = UUID.randomUUID().toString();
        } else {
            this.id = id;
        }
    }

    /**
     * Passes null on purpose, so every instance built this way gets its own new UUID.
     */
    public CashPeriod() {
        this(null);
    }


    /**
     * Implements the generic T getId() from CashPeriodMeta with T bound to String.
     */
    @Override
    public String getId() {
        return id;
    }

    /**
     * Assigns directly, with no null or blank check, unlike the constructor.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getCashRegisterId() {
        return cashRegisterId;
    }

    public void setCashRegisterId(String cashRegisterId) {
        this.cashRegisterId = cashRegisterId;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public Long getzId() {
        return zId;
    }

    public void setzId(Long zId) {
        this.zId = zId;
    }

    public Long getPeriodFromIncl() {
        return periodFromIncl;
    }

    public void setPeriodFromIncl(Long periodFromIncl) {
        this.periodFromIncl = periodFromIncl;
    }

    public String getOpenedBy() {
        return openedBy;
    }

    public void setOpenedBy(String openedBy) {
        this.openedBy = openedBy;
    }

    public Long getPeriodToIncl() {
        return periodToIncl;
    }

    public void setPeriodToIncl(Long periodToIncl) {
        this.periodToIncl = periodToIncl;
    }

    public String getClosedBy() {
        return closedBy;
    }

    public void setClosedBy(String closedBy) {
        this.closedBy = closedBy;
    }

    public BigDecimal getOpeningAmountGross() {
        return openingAmountGross;
    }

    public void setOpeningAmountGross(BigDecimal openingAmountGross) {
        this.openingAmountGross = openingAmountGross;
    }

    public BigDecimal getClosingAmountGross() {
        return closingAmountGross;
    }

    public void setClosingAmountGross(BigDecimal closingAmountGross) {
        this.closingAmountGross = closingAmountGross;
    }

    public BigDecimal getCashDifferenceGross() {
        return cashDifferenceGross;
    }

    public void setCashDifferenceGross(BigDecimal cashDifferenceGross) {
        this.cashDifferenceGross = cashDifferenceGross;
    }

    public BigDecimal getRevenueGross() {
        return revenueGross;
    }

    public void setRevenueGross(BigDecimal revenueGross) {
        this.revenueGross = revenueGross;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public Long getSyncDoneTimestamp() {
        return syncDoneTimestamp;
    }

    public void setSyncDoneTimestamp(Long syncDoneTimestamp) {
        this.syncDoneTimestamp = syncDoneTimestamp;
    }


    // CALCULATED

    public boolean isClosed() {
        // True only when closedBy, closingAmountGross and periodToIncl are all non-null. For
        // example, with closedBy and closingAmountGross set but periodToIncl still null, the
        // result is false. The opening fields and cashDifferenceGross play no part.
        return getClosedBy() != null && getClosingAmountGross() != null && getPeriodToIncl() != null;
    }

    public String getRetailerCompanyName() {
        return retailerCompanyName;
    }

    public void setRetailerCompanyName(String retailerCompanyName) {
        this.retailerCompanyName = retailerCompanyName;
    }

    public String getRetailerStreet() {
        return retailerStreet;
    }

    public void setRetailerStreet(String retailerStreet) {
        this.retailerStreet = retailerStreet;
    }

    public String getRetailerHouseNumber() {
        return retailerHouseNumber;
    }

    public void setRetailerHouseNumber(String retailerHouseNumber) {
        this.retailerHouseNumber = retailerHouseNumber;
    }

    public String getRetailerZipCode() {
        return retailerZipCode;
    }

    public void setRetailerZipCode(String retailerZipCode) {
        this.retailerZipCode = retailerZipCode;
    }

    public String getRetailerCity() {
        return retailerCity;
    }

    public void setRetailerCity(String retailerCity) {
        this.retailerCity = retailerCity;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreStreet() {
        return storeStreet;
    }

    public void setStoreStreet(String storeStreet) {
        this.storeStreet = storeStreet;
    }

    public String getStoreHouseNumber() {
        return storeHouseNumber;
    }

    public void setStoreHouseNumber(String storeHouseNumber) {
        this.storeHouseNumber = storeHouseNumber;
    }

    public String getStoreZipCode() {
        return storeZipCode;
    }

    public void setStoreZipCode(String storeZipCode) {
        this.storeZipCode = storeZipCode;
    }

    public String getStoreCity() {
        return storeCity;
    }

    public void setStoreCity(String storeCity) {
        this.storeCity = storeCity;
    }

    public String getStoreManager() {
        return storeManager;
    }

    public void setStoreManager(String storeManager) {
        this.storeManager = storeManager;
    }

    public String getLocationNote() {
        return locationNote;
    }

    public void setLocationNote(String locationNote) {
        this.locationNote = locationNote;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public CashCountReport getCashCountReport() {
        return cashCountReport;
    }

    /**
     * Just replaces the reference; nothing in this class reads it.
     */
    public void setCashCountReport(CashCountReport cashCountReport) {
        this.cashCountReport = cashCountReport;
    }
}
