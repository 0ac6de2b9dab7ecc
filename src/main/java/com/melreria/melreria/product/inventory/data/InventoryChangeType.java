/*
 * Enumerates the three kinds of inventory change the program distinguishes.
 */
package com.melreria.melreria.product.inventory.data;

public enum InventoryChangeType {
    MANUAL,
    SELL,
    RETURN
}
