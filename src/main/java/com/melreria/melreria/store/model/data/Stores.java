package com.melreria.melreria.store.model.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The stores of a retailer, as delivered in the "stores" array of the retailer resource.
 */
public class Stores {

    private List<Store> stores = new ArrayList<>();

    public List<Store> getStores() {
        return stores;
    }
}
