/*
 * Runs the database update for one TSS device when a Single built on it is subscribed. It emits
 * that same device on success, or a TseException when the repository reports that the update
 * failed.
 */
package com.melreria.melreria.tse

import com.melreria.epsonprinter.tse.api.exception.TseException
import com.melreria.melreria.tse.model.data.TssDevice
import com.melreria.melreria.tse.model.repository.TssDeviceRepository

import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

/**
 * RxJava2 subscriber for updating the device in the database
 */
class UpdateTseInDbOnSubscribe internal constructor(private val tseDevice: TssDevice) : SingleOnSubscribe<TssDevice> {
    override fun subscribe(emitter: SingleEmitter<TssDevice>) {
        // A new repository is created on each subscription, and a false result from update becomes
        // an error rather than a success.
        if (TssDeviceRepository().update(tseDevice)) {
            emitter.onSuccess(tseDevice)
        } else {
            emitter.onError(TseException("Cannot update TSE Device"))
        }
    }
}
