package com.melreria.melreria.customer.model.data.attributes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * All attribute values of one customer; also the form in which the default attribute set is kept
 * as JSON.
 */
public class CustomerAttributes {

    private List<AttributeValue> attributes = new ArrayList<>();

    public List<AttributeValue> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<AttributeValue> attributes) {
        this.attributes = attributes;
    }

    /**
     * Any other collection is copied into a list, keeping its iteration order.
     */
    public void setAttributes(Collection<AttributeValue> attributes) {
        this.attributes = attributes instanceof List ? (List<AttributeValue>) attributes : new ArrayList<>(attributes);
    }
}
