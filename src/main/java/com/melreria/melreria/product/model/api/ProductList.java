/*
 * Names ArrayList<Product> as one concrete type, so the Retrofit calls and ProductsJsonConverter
 * can refer to a products response.
 */
package com.melreria.melreria.product.model.api;

import com.melreria.melreria.product.model.data.Product;

import java.util.ArrayList;

public class ProductList extends ArrayList<Product> {
}
