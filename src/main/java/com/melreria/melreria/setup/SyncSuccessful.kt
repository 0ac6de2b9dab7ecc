/*
 * Action for a successful sync. It clears the forced-logout flag and moves to step three.
 */
package com.melreria.melreria.setup

class SyncSuccessful : SetupViewAction()
