/*
 * Exception with neither message nor cause, so only its type identifies it.
 */
package de.rennetro.zvtintegration

class ZvtNotConfigured:Exception()
