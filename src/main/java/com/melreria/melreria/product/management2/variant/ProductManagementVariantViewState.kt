/*
 * Holds one immutable snapshot of a product variant's editing screen: name, inventory, pricing
 * inputs, tax choice, image, focused view and selected tab.
 */
package com.melreria.melreria.product.management2.variant

import java.math.BigDecimal

/**
 * Being a data class, it supplies copy() for single-field changes; omitted inventoryChange starts
 * at zero and selectedTab at INCOMING.
 */
data class ProductManagementVariantViewState(
    val productName: String,
    val inventory: BigDecimal?,
    val dynamicPrice: Boolean,
    val sku: String?,
    val gtin: String?,
    val netPrice: BigDecimal,
    val marge: BigDecimal,
    val taxRateIndex: Int,
    val grossPrice: BigDecimal,
    val deposit: BigDecimal,
    val productImage: String?,
    val focusedView: FocusableView,
    val isManualPrice: Boolean,
    val inventoryChange: BigDecimal = BigDecimal.ZERO,
    val selectedTab: ProductManagementTab = ProductManagementTab.INCOMING,
    val taxSchemaId: Int,
    val infiniteInventory: Boolean
)
