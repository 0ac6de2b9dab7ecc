/*
 * Holds the encryption checkbox state as a stream of immutable view states and stores an opt-out
 * flag in the shared config when the box is confirmed checked.
 */
package com.melreria.melreria.customer.presentation.encryption

import com.melreria.melreria.config.ConfigRepository

import io.reactivex.subjects.PublishSubject

class EncryptCrmViewModel {

    private val viewStateSubject: PublishSubject<EncryptCrmViewState> = PublishSubject.create()

    fun viewState(): PublishSubject<EncryptCrmViewState> = viewStateSubject

    init {
        viewStateSubject.onNext(EncryptCrmViewState())
    }

    fun saveEncryptState(isEncryptedChecked: Boolean) {
        viewStateSubject.onNext(EncryptCrmViewState(isEncryptedChecked = isEncryptedChecked))

        // Only a checked box writes "dontShowEncryptMessage" as "true" and saves the config.
        // Unchecking leaves any value already stored unchanged.
        if (isEncryptedChecked) {
            ConfigRepository.getInstance().setString("dontShowEncryptMessage", "true")
            ConfigRepository.getInstance().saveConfig()
        }
    }

    data class EncryptCrmViewState(
            val isEncryptedChecked: Boolean = false
    )

}
