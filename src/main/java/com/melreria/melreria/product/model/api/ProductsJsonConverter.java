/*
 * Reads a products response body, a JSON array of product objects, into a ProductList by running
 * ProductJsonConverter.read on each element in order. One ProductJsonConverter is created per call
 * and reused for every element.
 */
package com.melreria.melreria.product.model.api;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.melreria.melreria.product.model.data.Product;

import java.io.IOException;

public class ProductsJsonConverter extends TypeAdapter<ProductList> {

  @Override
  public void write(JsonWriter out, ProductList value) throws IOException {

  }

  @Override
  public ProductList read(JsonReader in) throws IOException {

    ProductList productList = new ProductList();
    ProductJsonConverter productJsonConverter = new ProductJsonConverter();

    // Produktliste wird als Array geliefert
    in.beginArray();
    // Sammle nun ein Produkt nach dem anderen
    while (in.hasNext()) {
      Product product = productJsonConverter.read(in);
      if (product != null) {
        productList.add(product);
      }
    }
    in.endArray();

    return productList;
  }
}
