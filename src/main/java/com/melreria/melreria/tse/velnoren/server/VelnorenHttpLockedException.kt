/*
 * Message-only exception with no cause, extending Exception directly.
 */
package com.melreria.melreria.tse.velnoren.server

class VelnorenHttpLockedException(message: String) : Exception(message)
