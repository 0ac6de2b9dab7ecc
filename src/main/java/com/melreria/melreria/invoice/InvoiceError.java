/*
 * Holds a string constant for invoice error codes and cannot be instantiated.
 */
package com.melreria.melreria.invoice;

public class InvoiceError {

    private InvoiceError() {}

    public static final String ENTITY_NOT_FOUND = "ENTITY_NOT_FOUND";

}
