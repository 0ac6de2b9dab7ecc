/*
 * Holds one customer's profile as a mutable entity keyed by a customer id, which DbMeta's getId
 * exposes. The id comes from the constructor: either it is given and checked for non-blank text,
 * or it is generated as a random UUID string. Address, attribute and loyalty card objects are held
 * by reference, and the copy constructor shares them with the source rather than duplicating them.
 * Two helpers derive sync state from timestamps: serverIsAware reads the server awareness time,
 * and synchronisationRequired compares the last sync time with a change time.
 */
package com.melreria.melreria.customer.model.data.customer;

import com.melreria.melreria.customer.model.data.address.CustomerAddress;
import com.melreria.melreria.customer.model.data.attributes.CustomerAttributes;
import com.melreria.melreria.customer.model.data.loyalty.LoyaltyCardHolder;
import com.melreria.melreria.db.entity.Salutation;

import java.util.UUID;

/**
 * Entity for customer data
 */
public class Customer implements CustomerMeta<String> {

    /** Customer Id - UUID */
    private String customerId;

    /** Name */
    private String name;

    /** Last Name */
    private String lastname;

    /** Date of birth */
    private Long birthDate;

    /** Salutation */
    private String salutation;
    /**
     * Typed salutation held beside the plain salutation string; the two are set separately and
     * nothing here keeps them in step.
     */
    private Salutation salutationType;

    /** Phone */
    private String phone;
    /** Mobile phone*/
    private String mobilePhone;
    /** Email */
    private String email;
    /** Sales tax id */
    private String salesTaxId;
    /** Nationality */
    private String nationality;
    /** Server awareness timestamp */
    private Long serverAwarenessTimestamp;
    /** Status */
    private Boolean active;
    /** Confirmation of new customer */
    private Boolean confirmed;
    /** Newsletter status */
    private Boolean newsletter;
    /** Date of customer creation */
    private Long createdTimestamp;
    /** Time of last customer sync with server*/
    private Long lastSyncedTimestamp;

    /** Customer Address Id */
    private String customerAddressId;
    /** Customer address object*/
    private CustomerAddress customerAddress;
    /** List of additional Customer Attributes*/
    private CustomerAttributes customerAttributes;
    /** Customer loyalty card */
    private LoyaltyCardHolder  loyaltyCard;
    /** Customer identification number */
    private String identificationNumber;
    /** Date of activation */
    private Long activationDate;

    /**
     * A random UUID string always passes the other constructor's non-blank check.
     */
    public Customer() {
        this(UUID.randomUUID().toString());
    }

    /**
     * @param customerId the customerId to be used; must not be null, empty or blank
     */
    public Customer(final String customerId) {
        // trim() makes an id made only of whitespace fail as well.
        if (customerId != null && !customerId.trim().isEmpty()) {
            this.customerId = customerId;
        } else {
            throw new IllegalArgumentException("The given customerId must not be null or empty");
        }
    }

    /**
     * Copy all data from another customer instance, basically cloning the object.
     * @param customerToCopyFrom if <code>null</code> {@link NullPointerException} will be thrown
     */
    public Customer(Customer customerToCopyFrom) {
        // Copies field by field without checking the id. Strings and wrapper values cannot change,
        // but customerAddress, customerAttributes and loyaltyCard point to the same objects as in
        // the source, so changes made to them through one customer show in the other.
        customerId = customerToCopyFrom.customerId;
        name = customerToCopyFrom.name;
        lastname = customerToCopyFrom.lastname;
        birthDate = customerToCopyFrom.birthDate;
        salutation = customerToCopyFrom.salutation;
        salutationType = customerToCopyFrom.salutationType;
        nationality = customerToCopyFrom.nationality;
        phone = customerToCopyFrom.phone;
        mobilePhone = customerToCopyFrom.mobilePhone;
        email = customerToCopyFrom.email;
        salesTaxId = customerToCopyFrom.salesTaxId;
        serverAwarenessTimestamp = customerToCopyFrom.serverAwarenessTimestamp;
        active = customerToCopyFrom.active;
        confirmed = customerToCopyFrom.confirmed;
        newsletter = customerToCopyFrom.newsletter;
        createdTimestamp = customerToCopyFrom.createdTimestamp;
        lastSyncedTimestamp = customerToCopyFrom.lastSyncedTimestamp;
        customerAddressId = customerToCopyFrom.customerAddressId;
        customerAddress = customerToCopyFrom.customerAddress;
        customerAttributes = customerToCopyFrom.customerAttributes;
        loyaltyCard = customerToCopyFrom.loyaltyCard;
        identificationNumber = customerToCopyFrom.identificationNumber;
        activationDate = customerToCopyFrom.activationDate;
    }

    /**
     * Returns the wrapper, so null means the newsletter status was never set.
     */
    public Boolean isNewsletter() {
        return newsletter;
    }

    public void setNewsletter(Boolean newsletter) {
        this.newsletter = newsletter;
    }

    public String getCustomerId() {
        return customerId;
    }

    /**
     * Unlike the constructor, this sets the id without checking it for null or blank text.
     */
    public void setCustomerId(String customerId) {
        this.customerId = customerId;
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

    public Long getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(Long birthDate) {
        this.birthDate = birthDate;
    }

    public String getSalutation() {
        return salutation;
    }

    public void setSalutation(String salutation) {
        this.salutation = salutation;
    }

    public Salutation getSalutationType() {
        return salutationType;
    }

    public void setSalutationType(Salutation salutationType) {
        this.salutationType = salutationType;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSalesTaxId() {
        return salesTaxId;
    }

    public void setSalesTaxId(String salesTaxId) {
        this.salesTaxId = salesTaxId;
    }

    public Long getServerAwarenessTimestamp() {
        return serverAwarenessTimestamp;
    }

    public void setServerAwarenessTimestamp(Long serverAwarenessTimestamp) {
        this.serverAwarenessTimestamp = serverAwarenessTimestamp;
    }

    /**
     * True only for a set, positive timestamp: null or 0 give false, and 1 gives true.
     */
    public boolean serverIsAware() {
        return serverAwarenessTimestamp != null && serverAwarenessTimestamp > 0;
    }

    /**
     * Unboxes active, so it needs a value from setActive or from a copied customer; if active is
     * still null, this throws NullPointerException.
     */
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * May return null when confirmation was never set.
     */
    public Boolean isConfirmed() {
        return confirmed;
    }

    public void setConfirmed(Boolean confirmed) {
        this.confirmed = confirmed;
    }

    public Long getCreatedTimestamp() {
        return createdTimestamp;
    }

    public void setCreatedTimestamp(Long createdTimestamp) {
        this.createdTimestamp = createdTimestamp;
    }

    public Long getLastSyncedTimestamp() {
        return lastSyncedTimestamp;
    }

    /**
     * Returns true when either timestamp is missing or the last sync is older than the change.
     * With lastSynced 100, a changed time of 100 gives false and 101 gives true.
     */
    public boolean synchronisationRequired(Long changedTimestamp) {
        if(
            (lastSyncedTimestamp == null)
                ||
            (changedTimestamp == null)
                ||
            (lastSyncedTimestamp < changedTimestamp)) {
            return true;
        }
        return false;
    }

    public void setLastSyncedTimestamp(Long lastSyncedTimestamp) {
        this.lastSyncedTimestamp = lastSyncedTimestamp;
    }

    public String getCustomerAddressId() {
        return customerAddressId;
    }

    public void setCustomerAddressId(String customerAddressId) {
        this.customerAddressId = customerAddressId;
    }

    public CustomerAddress getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(CustomerAddress customerAddress) {
        this.customerAddress = customerAddress;
    }

    public CustomerAttributes getCustomerAttributes() {
        return customerAttributes;
    }

    public void setCustomerAttributes(CustomerAttributes customerAttributes) {
        this.customerAttributes = customerAttributes;
    }

    /**
     * Supplies the customer id as the DbMeta key.
     */
    @Override
    public String getId() {
        return getCustomerId();
    }

    public LoyaltyCardHolder getLoyaltyCard() {
        return loyaltyCard;
    }

    public void setLoyaltyCard(LoyaltyCardHolder loyaltyCard) {
        this.loyaltyCard = loyaltyCard;
    }

    public String getIdentificationNumber() {
        return identificationNumber;
    }

    public void setIdentificationNumber(String identificationNumber) {
        this.identificationNumber = identificationNumber;
    }

    public Long getActivationDate() {
        return activationDate;
    }

    public void setActivationDate(Long activationDate) {
        this.activationDate = activationDate;
    }
}
