/*
 * Exception carrying an illicit type and a permission value, both shown in its message.
 */
package com.melreria.melreria.product

import com.melreria.melreria.product.model.data.IllicitType

class IllicitProductException(
    val type: IllicitType,
    val permission: IllicitProductPermissionType,
): Exception("Illicit product: $type, permission: $permission")
