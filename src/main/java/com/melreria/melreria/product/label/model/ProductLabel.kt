/*
 * An immutable label value that keeps the amount as a BigDecimal.
 */
package com.melreria.melreria.product.label.model

import java.math.BigDecimal

class ProductLabel(val id: String,
                   val name: String,
                   val type: ProductLabelType,
                   val amount: BigDecimal)
