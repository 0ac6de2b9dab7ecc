package com.melreria.epsonprinter.impl.service.display

import com.melreria.epsonprinter.api.service.DisplayListener

/**
 * One pending display request; with a null listener nobody is told whether it was shown or
 * dropped. Once shown, its text stays for lengthInMs before the next request is sent.
 */
class BlockingDisplayTask(
    val text: String,
    val listener: DisplayListener?,
    val lengthInMs: Long = 0L
)
