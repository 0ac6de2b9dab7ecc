package de.rennetro.zvtintegration.zvt_impl

/**
 * This exception is triggered if the SDK wants to check the connectivity status using a StatusEnquiry
 * but another command is currently in progress.
 * This exception is only used internally and never thrown to the code using the SDK
 */
internal class ZvtCommandInProgress : Exception()
