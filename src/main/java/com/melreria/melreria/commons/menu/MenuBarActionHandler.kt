/*
 * Callback that MenuBar calls when the CRM menu item is clicked.
 */
package com.melreria.melreria.commons.menu

interface MenuBarActionHandler {
    fun addCustomerPressed()
}
