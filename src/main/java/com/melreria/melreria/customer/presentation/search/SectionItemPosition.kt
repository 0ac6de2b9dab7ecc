/*
 * Pairs a section-qualified customer id with an integer position.
 */
package com.melreria.melreria.customer.presentation.search

class SectionItemPosition(
    internal var sectionCustomerId: SectionCustomerId,
    internal var position: Int
)
