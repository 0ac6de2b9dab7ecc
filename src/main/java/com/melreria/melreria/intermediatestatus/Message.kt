package com.melreria.melreria.intermediatestatus

/**
 * Progress text from the terminal, shown while the operation runs.
 */
data class Message(val message: String) : PTIntermediateStatus()
