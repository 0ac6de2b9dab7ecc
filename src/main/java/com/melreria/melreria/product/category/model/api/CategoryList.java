/*
 * Named list type, so a deserializer can be registered for CategoryList.class.
 */
package com.melreria.melreria.product.category.model.api;

import com.melreria.melreria.product.category.model.data.Category;

import java.util.ArrayList;

public class CategoryList extends ArrayList<Category> {
}
