/*
 * Setup action with no data, emitted when login and authorization both succeed.
 */
package com.melreria.melreria.setup

class LoginSuccessful : SetupViewAction()
