/*
 * Holds an attribute's de_DE title, which Gson maps under that JSON key and the repository stores
 * in one column.
 */
package com.melreria.melreria.customer.model.data.attributes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AttributeTitle {

    @SerializedName("de_DE")
    @Expose
    private String deDE;

    public String getDeDE() {
        return deDE;
    }

    public void setDeDE(String deDE) {
        this.deDE = deDE;
    }
}
