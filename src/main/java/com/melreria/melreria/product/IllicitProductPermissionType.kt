package com.melreria.melreria.product

/**
 * Result of the permission check; every value except ALLOWED names a rejection reason.
 */
enum class IllicitProductPermissionType {
    /**
     * A cannabis product that has no associated mode.
     */
    CANNABIS_PRODUCT_WITH_NO_MODE,

    /**
     * A non-cannabis product that has an associated mode.
     */
    NON_CANNABIS_PRODUCT_WITH_MODE,
    /**
     * A cannabis product with an invalid tax rate.
     */
    INVALID_TAX_RATE_ON_CANNABIS_PRODUCT,

    /**
     * The product is allowed.
     */
    ALLOWED,
}
