/*
 * Enumerates the payment providers; toString returns the constant name, such as ZVT.
 */
package com.melreria.melreria.payment;

public enum PaymentProvider {
    SUM_UP,
    ZVT,
    CASH_RECYCLER,
    FLATPAY,
    MOLLIE,
    RENBEZA,
    GP_TOM;

    public String toString(){
        return this.name();
    }
}
