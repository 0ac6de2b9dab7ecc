package com.melreria.melreria.barcode.model

/**
 * Definition of an ArrayList wrapper for {@link BarcodeFlag} which allow us to use it with {@link Call}.
 */
class BarcodeFlagList : ArrayList<BarcodeFlag>() {
    /**
     * Each override only delegates to ArrayList; contains, indexOf and remove match by reference,
     * since BarcodeFlag has no equals.
     */
    override fun contains(o: BarcodeFlag): Boolean = super.contains(o)
    override val size: Int get() = super.size
    override fun indexOf(o: BarcodeFlag): Int = super.indexOf(o)
    override fun lastIndexOf(o: BarcodeFlag): Int = super.lastIndexOf(o)
    override fun remove(o: BarcodeFlag): Boolean = super.remove(o)

    override fun removeAt(index: Int): BarcodeFlag = super.removeAt(index)
}
