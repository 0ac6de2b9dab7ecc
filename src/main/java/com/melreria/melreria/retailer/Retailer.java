/*
 * Retailer collects the company's address, tax, bank and owner data with the register's store and
 * receipt settings in one mutable bean. Every field but storeBasedAccessEnabled starts null and
 * stays so until its setter runs. The owner's name can be set from a plain string or from an Owner
 * object; both overloads write the same retailerOwner field, so the later call wins.
 */
package com.melreria.melreria.retailer;

import com.melreria.melreria.db.entity.Receipt;
import com.melreria.melreria.store.model.data.Store;

/**
 * The tenant's company data together with the register's store and receipt settings; stored in
 * one ret_retailer row (ret_, s_ columns).
 */
public class Retailer {

    /** Tenant id; the retailer is the tenant. */
    private Long retailerId = null;
    /**
     * Address and contact fields are plain strings; nothing here checks their format.
     */
    private String companyName = null;
    private String street = null;
    private String houseNo = null;
    private String zipCode = null;
    private String city = null;
    /**
     * Tax id and sales tax id are held apart and may each be set alone.
     */
    private String taxId = null;
    private String salesTaxId = null;
    private String email = null;
    private String phone = null;
    private String typeOfCompany = null;
    private String tradeRegisterEntry = null;
    /** Name of the owner, as printed on invoices (ret_owner). */
    private String retailerOwner = null;
    private String bankName = null;
    private String accountOwner = null;
    /**
     * IBAN and BIC sit beside account number and bank code; nothing here keeps the two forms
     * consistent or derives one from the other.
     */
    private String iban = null;
    private String accountNumber = null;
    private String bic = null;
    /**
     * Held as a string, so leading zeros in a bank code survive.
     */
    private String bankCode = null;
    /** When set, cashiers see only the registers of the stores they are assigned to. */
    private boolean storeBasedAccessEnabled = false;
    /** The store this register belongs to. */
    private Store store = null;
    /** Receipt header, footer and logo of that store. */
    private Receipt receipt = null;

    public Long getRetailerId() {
        return retailerId;
    }

    /**
     * Boxed, so an unset id reads as null.
     */
    public void setRetailerId(Long retailerId) {
        this.retailerId = retailerId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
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

    public String getTaxId() {
        return taxId;
    }

    public void setTaxId(String taxId) {
        this.taxId = taxId;
    }

    public String getSalesTaxId() {
        return salesTaxId;
    }

    public void setSalesTaxId(String salesTaxId) {
        this.salesTaxId = salesTaxId;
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

    public String getTypeOfCompany() {
        return typeOfCompany;
    }

    public void setTypeOfCompany(String typeOfCompany) {
        this.typeOfCompany = typeOfCompany;
    }

    public String getTradeRegisterEntry() {
        return tradeRegisterEntry;
    }

    public void setTradeRegisterEntry(String tradeRegisterEntry) {
        this.tradeRegisterEntry = tradeRegisterEntry;
    }

    public String getRetailerOwner() {
        return retailerOwner;
    }

    /**
     * Overloaded with the Owner version, so a bare null argument does not compile; cast it to
     * String or Owner to pick one.
     */
    public void setRetailerOwner(String retailerOwner) {
        this.retailerOwner = retailerOwner;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getAccountOwner() {
        return accountOwner;
    }

    public void setAccountOwner(String accountOwner) {
        this.accountOwner = accountOwner;
    }

    public String getIban() {
        return iban;
    }

    public void setIban(String iban) {
        this.iban = iban;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getBic() {
        return bic;
    }

    public void setBic(String bic) {
        this.bic = bic;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public boolean isStoreBasedAccessEnabled() {
        return storeBasedAccessEnabled;
    }

    /**
     * A primitive, so it reads false until set.
     */
    public void setStoreBasedAccessEnabled(boolean storeBasedAccessEnabled) {
        this.storeBasedAccessEnabled = storeBasedAccessEnabled;
    }

    public Store getStore() {
        return store;
    }

    /**
     * Keeps the given Store reference, not a copy, so later changes to that object show here.
     */
    public void setStore(Store store) {
        this.store = store;
    }

    public Receipt getReceipt() {
        return receipt;
    }

    /**
     * Keeps the given Receipt reference as is; null clears it.
     */
    public void setReceipt(Receipt receipt) {
        this.receipt = receipt;
    }

    /**
     * Keeps the owner's name, as the backend delivers the owner as an object.
     */
    public void setRetailerOwner(Owner owner) {
        // Owner.getName trims both parts and joins them with one space: a first name of " X " with
        // no last name gives "X", and two blank or null parts give null, which clears any name set
        // before.
        this.retailerOwner = owner == null ? null : owner.getName();
    }

}
