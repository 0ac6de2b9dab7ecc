/*
 * A Gson bean: each field is read from and written to the JSON key of the same name, and @Expose
 * keeps it included when Gson is told to skip unexposed fields. Keys missing from the JSON leave
 * their fields null, and the setters store values as given.
 */
package com.melreria.melreria.customer.model.data.attributes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Definition of one additional customer attribute, as sent by GET CustomerManagement/{t}/attributes
 * and nested as "attribute" in a customer's attribute values.
 */
public class CustomerAttribute {

    /**
     * The key that AttributeValue.getId returns, so it also identifies a customer's value row.
     */
    @SerializedName("attributeId")
    @Expose
    private String attributeId;

    @SerializedName("attributeName")
    @Expose
    private String attributeName;

    @SerializedName("attributeTitle")
    @Expose
    private AttributeTitle attributeTitle;

    /** e.g. STRING */
    @SerializedName("dataType")
    @Expose
    private String dataType;

    /** e.g. FREE */
    @SerializedName("inputMode")
    @Expose
    private String inputMode;

    /**
     * Null, not an empty list, when the key is absent, so callers must allow for both.
     */
    @SerializedName("predefinedStringValues")
    @Expose
    private List<String> predefinedStringValues;

    public String getAttributeId() {
        return attributeId;
    }

    public void setAttributeId(String attributeId) {
        this.attributeId = attributeId;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public AttributeTitle getAttributeTitle() {
        return attributeTitle;
    }

    public void setAttributeTitle(AttributeTitle attributeTitle) {
        this.attributeTitle = attributeTitle;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getInputMode() {
        return inputMode;
    }

    public void setInputMode(String inputMode) {
        this.inputMode = inputMode;
    }

    public List<String> getPredefinedStringValues() {
        return predefinedStringValues;
    }

    /**
     * The list is kept as given, not copied, so later changes to it show through.
     */
    public void setPredefinedStringValues(List<String> predefinedStringValues) {
        this.predefinedStringValues = predefinedStringValues;
    }
}
