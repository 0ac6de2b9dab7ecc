package com.melreria.melreria.commons.tracking

/**
 * Keys of event properties; callers use name() as the map key.
 */
enum class AnalyticsEventProperty {
    NumberOfProducts,
    PaymentType
}
