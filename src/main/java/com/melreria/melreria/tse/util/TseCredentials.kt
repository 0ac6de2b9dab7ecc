/*
 * Creates the PIN, admin PIN and PUK for a TSE, either freshly generated or fixed, according to a
 * build switch; the secret is always the device default.
 */
package com.melreria.melreria.tse.util

import com.melreria.melreria.extensions.random
import com.melreria.melreria.tse.model.data.TssDevice
import com.melreria.melreria.util.BuildVariable

class TseCredentials(
    val pin: String,
    val adminPin: String,
    val puk: String,
    val secret: String,
) {
    companion object {
        fun newCredentials(): TseCredentials {
            // With randomisation on, each call gives new values: 5-character PINs and a
            // 6-character PUK.
            if (BuildVariable.tseRandomisedCredentials()) {
                return TseCredentials(
                    pin = newPin(),
                    adminPin = newPin(),
                    puk = newPuk(),
                    secret = TssDevice.DEFAULT_SECRET
                )
            }
            // With randomisation off, every call returns the same fixed set.
            return TseCredentials(
                "12345",
                "54321",
                "123456",
                TssDevice.DEFAULT_SECRET
            )
        }

        fun newPin() = String.random(5)
        fun newPuk() = String.random(6)
    }
}
