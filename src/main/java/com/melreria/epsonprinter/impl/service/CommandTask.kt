/*
 * Tags printer command units that run as plain Runnables, adding no members.
 */
package com.melreria.epsonprinter.impl.service

interface CommandTask : Runnable
