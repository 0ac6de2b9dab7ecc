/*
 * Fiscal system of a cash register; fromString matches exact, case-sensitive constant names and
 * returns NONE otherwise.
 */
package com.melreria.melreria.cashregister.model.data

enum class CashRegisterFiscalSystem {

    NONE,
    VELNOREN;

    companion object {

        fun fromString(value: String?): CashRegisterFiscalSystem {
            for (system in values()) {
                if (system.toString() == value) {
                    return system;
                }
            }
            return NONE
        }
    }
}
