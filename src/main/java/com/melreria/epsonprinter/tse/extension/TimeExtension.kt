/*
 * Time helpers built on the threetenbp backport, used to produce timestamps in the format the TSE
 * commands expect.
 */
@file:JvmName("TimeExtension")

package com.melreria.epsonprinter.tse.extension

import com.melreria.epsonprinter.tse.util.DateTime
import org.threeten.bp.Instant
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * The zone comes from DateTime.DATE_ZONE and the trailing 'Z' is a literal, so the text does not
 * reflect that zone's offset.
 */
fun Instant.toEpsonString(): String = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'")
    .withZone(DateTime.DATE_ZONE).format(this)

fun now(): Instant = Instant.now().atOffset(DateTime.DATE_ZONE).toInstant()

/**
 * Uses the device's default zone, not DateTime.DATE_ZONE.
 */
fun Instant.zonedDateTime(): ZonedDateTime = ZonedDateTime.ofInstant(this, ZoneId.systemDefault())

fun Instant.offsetDateTime(): OffsetDateTime = zonedDateTime().toOffsetDateTime()
