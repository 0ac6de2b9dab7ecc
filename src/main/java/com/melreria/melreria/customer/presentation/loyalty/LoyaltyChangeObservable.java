/*
 * Lazily creates one shared LoyaltyChangeObservable; getInstance is synchronized, so concurrent
 * first calls get the same instance.
 */
package com.melreria.melreria.customer.presentation.loyalty;

import com.melreria.melreria.commons.ObervableCreater;

public class LoyaltyChangeObservable extends ObervableCreater<LoyaltyData> {

    private static LoyaltyChangeObservable observable = null;

    public static synchronized LoyaltyChangeObservable getInstance() {
        if (observable == null) {
            observable = new LoyaltyChangeObservable();
        }
        return observable;
    }
}
