/*
 * Names a concrete list type of prices for a Gson adapter.
 */
package com.melreria.melreria.product.price;

import java.util.ArrayList;

public class PriceList extends ArrayList<Price> {}
