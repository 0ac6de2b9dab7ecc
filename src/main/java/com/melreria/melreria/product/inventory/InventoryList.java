/*
 * Named list-of-Inventory type that the inventory JSON adapter and Retrofit calls bind to.
 */
package com.melreria.melreria.product.inventory;

import com.melreria.melreria.product.inventory.data.Inventory;

import java.util.ArrayList;

public class InventoryList extends ArrayList<Inventory> {
};
