/*
 * Category holds one category's stored columns together with two display values, its product count
 * and favorite flag, and the ancestor path, as a mutable bean; nothing here loads, checks or links
 * these values.
 */
package com.melreria.melreria.product.category.model.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A product category (table categories, c_ columns). The path lists the category's ancestors and
 * itself from the root down, as CategoryRepository.getPath and the backend's hierarchy give it.
 */
public class Category {

    private String categoryId;
    private String name;
    private Long position;
    private String parentId;
    /**
     * Boxed, so it is null until set; unboxing it in a condition then throws NullPointerException.
     */
    private Boolean deleted;
    private Long lastChange;
    /**
     * A primitive, so an unset count reads as 0 rather than null.
     */
    private int productsCount;
    private boolean favorite;
    /**
     * Starts empty, so getPath never returns null unless setPath was given null.
     */
    private List<Category> path = new ArrayList<>();

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getPosition() {
        return position;
    }

    public void setPosition(Long position) {
        this.position = position;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public Long getLastChange() {
        return lastChange;
    }

    public void setLastChange(Long lastChange) {
        this.lastChange = lastChange;
    }

    public int getProductsCount() {
        return productsCount;
    }

    public void setProductsCount(int productsCount) {
        this.productsCount = productsCount;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public List<Category> getPath() {
        // Returns the held list itself, so a caller's changes alter this category's path.
        return path;
    }

    public void setPath(List<Category> path) {
        // Keeps the given list reference, not a copy; null is accepted.
        this.path = path;
    }
}
