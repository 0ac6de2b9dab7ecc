/*
 * Message-only exception; because it extends IOException, any handler that catches IOException
 * also catches it.
 */
package com.melreria.melreria.sync.qualitycheck

import java.io.IOException

class EntityNonExistentInBe(message: String) : IOException(message)
