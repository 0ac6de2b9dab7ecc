/*
 * A plain bean whose only logic is the id: the no-argument constructor draws a UUID, and getId,
 * which CustomerAddressMeta requires, returns the same field as getAddressId. setAddressId
 * overwrites the generated value, so the id stays random only while nothing sets it. Every other
 * field starts null and is stored as given.
 */
package com.melreria.melreria.customer.model.data.address;

import com.melreria.melreria.db.entity.Salutation;

import java.util.UUID;

/**
 * Entity for a customer's address (table customer_addresses). A new address gets a random UUID as
 * id, so it can be linked to its customer before it is filled.
 */
public class CustomerAddress implements CustomerAddressMeta<String> {

    /** Address Id - UUID */
    private String addressId;
    /** First name */
    private String name;
    /** Last name */
    private String lastname;
    /** Salutation */
    private Salutation salutation;
    /** Company */
    private String company;
    /** Street */
    private String street;
    /** House number */
    private String houseNr;
    /** Zip code */
    private String zipCode;
    /** City */
    private String city;
    /** Additional address line */
    private String additionalInfo;
    /** ISO country code */
    private String countryCodeIso;

    /**
     * Each new instance gets its own random id, so two unsaved addresses can be told apart.
     */
    public CustomerAddress() {
        this.addressId = UUID.randomUUID().toString();
    }

    /**
     * Same value as getAddressId, exposed under the interface's name.
     */
    @Override
    public String getId() {
        return addressId;
    }

    public String getAddressId() {
        return addressId;
    }

    /**
     * Not checked: any string, null included, replaces the UUID and is then returned by getId too.
     */
    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public Salutation getSalutation() {
        return salutation;
    }

    public void setSalutation(Salutation salutation) {
        this.salutation = salutation;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    /**
     * Held as text, so house numbers like "12a" fit.
     */
    public String getHouseNr() {
        return houseNr;
    }

    public void setHouseNr(String houseNr) {
        this.houseNr = houseNr;
    }

    /**
     * Held as text, so a leading zero as in "01067" is kept.
     */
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

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    /**
     * Stored as given; nothing checks that it is a valid ISO code.
     */
    public String getCountryCodeIso() {
        return countryCodeIso;
    }

    public void setCountryCodeIso(String countryCodeIso) {
        this.countryCodeIso = countryCodeIso;
    }
}
