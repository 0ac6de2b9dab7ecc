package com.melreria.melreria.settings

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to SettingsViewModel.registerNameChanged, taking the new name.
 */
internal class SettingsActivityRegisterListeners1
(receiver: Any) :
    FunctionReferenceImpl(1, receiver, SettingsViewModel::class.java, "registerNameChanged", "registerNameChanged(Ljava/lang/String;)V", 0),
    Function1<String, Any?>
{
    // The receiver must be a SettingsViewModel.
    override fun invoke(
        p1: String
    ) = (receiver as SettingsViewModel).registerNameChanged(
        p1
    )
}
