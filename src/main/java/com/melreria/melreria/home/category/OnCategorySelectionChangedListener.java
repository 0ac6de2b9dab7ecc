/*
 * Callback contract that passes only the newly selected category's id.
 */
package com.melreria.melreria.home.category;

public interface OnCategorySelectionChangedListener {

    void categorySelectionChanged(String categoryId);

}
