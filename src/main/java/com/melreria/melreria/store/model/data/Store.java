/*
 * A plain data holder with one getter and one setter per field. Every field starts as null except
 * openHours, which starts as an empty list. The setters store whatever they are given without
 * checks, so any value, null included, can be set and read back.
 */
package com.melreria.melreria.store.model.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A store (branch) of the retailer. Field names are the JSON names of the store management API.
 */
public class Store {

    /**
     * Long is boxed, so compare ids with equals and not ==. For example, two separately boxed
     * Longs holding 1000 are different objects.
     */
    private Long storeId = null;
    private String storeName = null;
    private String street = null;
    private String houseNo = null;
    private String zipCode = null;
    private String city = null;
    private String storeManager = null;
    private String email = null;
    private String phone = null;
    /**
     * Being a Boolean, active has three states. Writing if (store.getActive()) throws
     * NullPointerException while it is still null.
     */
    private Boolean active = null;
    /** Print the cashier's name on receipts. */
    private Boolean showCashierName = null;
    /** Print the store's name on receipts. */
    private Boolean showBranchName = null;
    /** Print the register's name on receipts. */
    private Boolean showCashRegisterName = null;
    /**
     * This is only a string and is not parsed or checked here.
     */
    private String logoThumbnailUri = null;
    /**
     * This stays null until set, so callers must check it before switching on it.
     */
    private StoreType storeType = null;
    /**
     * Starting with an empty list lets a new store's hours be looped over without a null check.
     * setOpenHours can still replace it with null.
     */
    private List<OpenHours> openHours = new ArrayList<>();

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getHouseNo() {
        return houseNo;
    }

    public void setHouseNo(String houseNo) {
        this.houseNo = houseNo;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStoreManager() {
        return storeManager;
    }

    public void setStoreManager(String storeManager) {
        this.storeManager = storeManager;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * This returns the boxed value, and null here means unset, not false.
     */
    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public Boolean getShowCashierName() {
        return showCashierName;
    }

    public void setShowCashierName(Boolean showCashierName) {
        this.showCashierName = showCashierName;
    }

    public Boolean getShowBranchName() {
        return showBranchName;
    }

    public void setShowBranchName(Boolean showBranchName) {
        this.showBranchName = showBranchName;
    }

    public Boolean getShowCashRegisterName() {
        return showCashRegisterName;
    }

    public void setShowCashRegisterName(Boolean showCashRegisterName) {
        this.showCashRegisterName = showCashRegisterName;
    }

    public String getLogoThumbnailUri() {
        return logoThumbnailUri;
    }

    public void setLogoThumbnailUri(String logoThumbnailUri) {
        this.logoThumbnailUri = logoThumbnailUri;
    }

    public StoreType getStoreType() {
        return storeType;
    }

    public void setStoreType(StoreType storeType) {
        this.storeType = storeType;
    }

    /**
     * This returns the stored list itself, not a copy, so adding or removing through it changes
     * this store.
     */
    public List<OpenHours> getOpenHours() {
        return openHours;
    }

    /**
     * The caller's list is kept as is, so later changes the caller makes to it show up here.
     */
    public void setOpenHours(List<OpenHours> openHours) {
        this.openHours = openHours;
    }
}
