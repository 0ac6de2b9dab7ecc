package com.melreria.melreria.customer.model.data.attributes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A customer's value of one attribute (table customer_additional_attributes). Its id is the id of
 * the attribute it holds a value for; together with the customer id it identifies a row.
 */
public class AttributeValue implements CustomerAttributeMeta<String> {

    @SerializedName("attribute")
    @Expose
    private CustomerAttribute attribute;

    @SerializedName("stringValue")
    @Expose
    private String stringValue;

    @SerializedName("booleanValue")
    @Expose
    private Boolean booleanValue;

    /** Set locally; not part of the backend's attribute value. */
    private String customerId;

    /**
     * The attribute's id, or null while no attribute is set.
     */
    @Override
    public String getId() {
        return attribute != null ? attribute.getAttributeId() : null;
    }

    public CustomerAttribute getAttribute() {
        return attribute;
    }

    public void setAttribute(CustomerAttribute attribute) {
        this.attribute = attribute;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    public Boolean getBooleanValue() {
        return booleanValue;
    }

    public void setBooleanValue(Boolean booleanValue) {
        this.booleanValue = booleanValue;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }
}
