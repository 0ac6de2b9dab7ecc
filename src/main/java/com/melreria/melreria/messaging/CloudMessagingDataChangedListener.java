/*
 * Single-method callback interface whose implementers supply a reload action.
 */
package com.melreria.melreria.messaging;

public interface CloudMessagingDataChangedListener {

    void reload();
}
