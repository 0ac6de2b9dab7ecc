/*
 * A named ArrayList of InventoryChange entries that adds no behavior of its own.
 */
package com.melreria.melreria.product.inventory.data;

import java.util.ArrayList;

public class InventoryChangeList extends ArrayList<InventoryChange> {
}
