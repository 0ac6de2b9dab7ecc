/*
 * The menu uses this callback to report which item the user tapped.
 */
package com.melreria.melreria.commons.menu

interface HamburgerMenuItemClicked {

    fun onMenuItemClicked(item: HamburgerMenuItem)
}
