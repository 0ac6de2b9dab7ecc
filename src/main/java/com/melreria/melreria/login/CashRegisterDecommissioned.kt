/*
 * A stateless singleton case of the sealed LoginViewState hierarchy.
 */
package com.melreria.melreria.login

object CashRegisterDecommissioned : LoginViewState()
