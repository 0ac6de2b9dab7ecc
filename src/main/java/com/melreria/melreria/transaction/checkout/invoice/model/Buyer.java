/*
 * An immutable value built by the nested Builder. Each builder setter stores one value and returns
 * the builder for chaining. build passes the builder to the private constructor, which copies all
 * fourteen values into final fields. Builder.from fills a builder from an existing Buyer, and
 * clone uses that to make a copy.
 */
package com.melreria.melreria.transaction.checkout.invoice.model;

import java.io.Serializable;
import java.util.Date;

/**
 * The buyer of a sale paid by invoice, as entered in CheckoutInvoiceCustomerActivity, with the
 * invoice's due date and note. It is turned into the buyer fields of the invoice.
 */
public class Buyer implements Serializable, Cloneable {

    private final String name;
    private final String lastName;
    private final String company;
    private final String email;
    private final String phone;
    private final String street;
    private final String houseNumber;
    private final String streetAddition;
    private final String zipCode;
    private final String city;
    private final String country;
    private final String salesTaxId;
    /**
     * Date is mutable and getDueDate returns this same object. A caller that changes it therefore
     * changes this buyer, and the constructor stores the builder's Date without copying it.
     */
    private final Date dueDate;
    private final String note;

    /**
     * Because the constructor is private, Builder.build is the only way to create a Buyer. Nothing
     * is checked here, so any field, dueDate included, may be null.
     */
    private Buyer(Builder builder) {
        name = builder.name;
        lastName = builder.lastName;
        company = builder.company;
        email = builder.email;
        phone = builder.phone;
        street = builder.street;
        houseNumber = builder.houseNumber;
        streetAddition = builder.streetAddition;
        zipCode = builder.zipCode;
        city = builder.city;
        country = builder.country;
        salesTaxId = builder.salesTaxId;
        dueDate = builder.dueDate;
        note = builder.note;
    }

    public String getName() {
        return name;
    }

    public String getLastName() {
        return lastName;
    }

    public String getCompany() {
        return company;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getStreet() {
        return street;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public String getStreetAddition() {
        return streetAddition;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getSalesTaxId() {
        return salesTaxId;
    }

    /**
     * This returns the stored Date itself and not a copy.
     */
    public Date getDueDate() {
        return dueDate;
    }

    public String getNote() {
        return note;
    }

    /**
     * All fields are immutable except the due date, which is copied.
     */
    @Override
    public Object clone() {
        // super.clone is not called here; the copy is made through the builder. The strings are
        // shared because they are immutable, while from gives the copy a new Date with the same
        // time. Changing the copy's due date therefore leaves the original unchanged.
        return new Builder().from(this).build();
    }

    /**
     * build does not reset the builder. Calling it twice gives two Buyers with equal values that
     * share the same Date instance.
     */
    public static class Builder {
        private String name;
        private String lastName;
        private String company;
        private String email;
        private String phone;
        private String street;
        private String houseNumber;
        private String streetAddition;
        private String zipCode;
        private String city;
        private String country;
        private String salesTaxId;
        private Date dueDate;
        private String note;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder lastName(String lastName) {
            this.lastName = lastName;
            return this;
        }

        public Builder company(String company) {
            this.company = company;
            return this;
        }

        public Builder email(String email) {
            this.email = email;
            return this;
        }

        public Builder phone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder street(String street) {
            this.street = street;
            return this;
        }

        public Builder houseNumber(String houseNumber) {
            this.houseNumber = houseNumber;
            return this;
        }

        public Builder streetAddition(String streetAddition) {
            this.streetAddition = streetAddition;
            return this;
        }

        public Builder zipCode(String zipCode) {
            this.zipCode = zipCode;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder country(String country) {
            this.country = country;
            return this;
        }

        public Builder salesTaxId(String salesTaxId) {
            this.salesTaxId = salesTaxId;
            return this;
        }

        /**
         * The given Date is kept without copying; only from makes a copy.
         */
        public Builder dueDate(Date dueDate) {
            this.dueDate = dueDate;
            return this;
        }

        public Builder note(String note) {
            this.note = note;
            return this;
        }

        /**
         * This copies every field of buyer. A null due date stays null instead of causing a
         * NullPointerException. For example, a due date of 86400000 ms becomes a new
         * Date(86400000) that is not the same object.
         */
        public Builder from(Buyer buyer) {
            return name(buyer.name)
                    .lastName(buyer.lastName)
                    .company(buyer.company)
                    .email(buyer.email)
                    .phone(buyer.phone)
                    .street(buyer.street)
                    .houseNumber(buyer.houseNumber)
                    .streetAddition(buyer.streetAddition)
                    .zipCode(buyer.zipCode)
                    .city(buyer.city)
                    .country(buyer.country)
                    .salesTaxId(buyer.salesTaxId)
                    .dueDate(buyer.dueDate != null ? new Date(buyer.dueDate.getTime()) : null)
                    .note(buyer.note);
        }

        /**
         * Each call creates a new Buyer from the builder's values at that moment.
         */
        public Buyer build() {
            return new Buyer(this);
        }
    }
}
