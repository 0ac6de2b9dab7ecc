/*
 * Root of the closed set of actions the setup views emit, such as StoreSelected.
 */
package com.melreria.melreria.setup

sealed class SetupViewAction
