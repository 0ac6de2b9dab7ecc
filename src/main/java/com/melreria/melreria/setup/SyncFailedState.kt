/*
 * Final screen state after a failed sync, carrying the manual-sync flag.
 */
package com.melreria.melreria.setup

class SyncFailedState(val forcedManualSync : Boolean) : SetupScreenViewState()
