/*
 * Holds the three names shown in the hamburger menu header.
 */
package com.melreria.melreria.commons.menu

class HamburgerMenuViewState(
    val cashierName: String,
    val storeName: String,
   val  registerName: String
)
