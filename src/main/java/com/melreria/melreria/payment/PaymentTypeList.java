/*
 * A concrete list class of PaymentType, which the sync registers its deserializer for.
 */
package com.melreria.melreria.payment;

import java.util.ArrayList;

public class PaymentTypeList extends ArrayList<PaymentType>{
    public PaymentTypeList(){
        super();
    }
}
