/*
 * Section id and customer id pair that CustomerSection sends on a tap.
 */
package com.melreria.melreria.customer.presentation.search

class SectionCustomerId(
    internal var sectionId: String,
    internal var customerId: String
)
