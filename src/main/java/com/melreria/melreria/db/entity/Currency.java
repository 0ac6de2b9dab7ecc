/*
 * The only supported currency; toString returns the constant name, so EUR prints as "EUR".
 */
package com.melreria.melreria.db.entity;

import java.io.Serializable;

public enum Currency implements Serializable {

    EUR;

    @Override
    public String toString() {
        return super.name();
    }
}
