/*
 * Setup action with no data; instances compare by identity.
 */
package com.melreria.melreria.setup

class Reset : SetupViewAction()
