/*
 * Pairs the locale and country read from one backend response.
 */
package com.melreria.melreria.retailer

data class RetailerCountryLocale(
    val retailerLocale: RetailerLocale,
    val retailerCountry: RetailerCountry
)
