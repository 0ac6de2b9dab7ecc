/*
 * A mutable list of labels whose overrides all forward to ArrayList. Because ProductLabel does not
 * override equals, contains, indexOf, lastIndexOf and remove compare elements by reference. Two
 * labels with the same fields therefore do not match.
 */
package com.melreria.melreria.product.label.model

class ProductLabels : ArrayList<ProductLabel>() {

    override val size: Int
        get() = super.size

    override fun contains(element: ProductLabel): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: ProductLabel): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: ProductLabel): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: ProductLabel): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): ProductLabel {
        return super.removeAt(index)
    }

}
