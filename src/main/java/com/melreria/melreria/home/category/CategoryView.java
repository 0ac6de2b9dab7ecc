/*
 * Immutable category entry for the home screen, holding an id, a display name, a parent id and a
 * favourites flag, whose identity is the category id alone.
 */
package com.melreria.melreria.home.category;

public class CategoryView {

    private final String categoryId;
    private final String name;
    private final String parentCategoryId;
    private final boolean isFavorite;

    public CategoryView(String categoryId, String name, String parentCategoryId, boolean isFavorite) {
        this.categoryId = categoryId;
        this.name = name;
        this.parentCategoryId = parentCategoryId;
        this.isFavorite = isFavorite;
    }

    public String getName() {
        return name;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getParentCategoryId() {
        return parentCategoryId;
    }

    /**
     * Two entries with the same id are equal even when their names differ, so an entry rebuilt
     * from a new list still matches a stored selection.
     */
    public boolean equals(Object o){
        if(o instanceof CategoryView){
            CategoryView categoryView = (CategoryView) o;
            return getCategoryId().equals(categoryView.getCategoryId());
        }
        return false;
    }

    /**
     * Hashes only the id, which keeps it consistent with equals.
     */
    public int hashCode(){
        return getCategoryId().hashCode();
    }

    public boolean isFavorite() {
        return isFavorite;
    }
}
