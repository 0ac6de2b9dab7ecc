/*
 * The sealed root for login screen states; the singleton objects in this package are its cases.
 */
package com.melreria.melreria.login

sealed class LoginViewState
