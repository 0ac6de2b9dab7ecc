/*
 * Carries one scan lookup result; variant is null when nothing matched.
 */
package com.melreria.melreria.product.management2.scan

import com.melreria.melreria.product.model.data.Variant

data class ProductManagementScanViewState(val variant: Variant?)
