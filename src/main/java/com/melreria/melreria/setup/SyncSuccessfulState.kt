/*
 * Final screen state after a successful sync, carrying the manual-sync flag.
 */
package com.melreria.melreria.setup

class SyncSuccessfulState(val forcedManualSync: Boolean) : SetupScreenViewState()
