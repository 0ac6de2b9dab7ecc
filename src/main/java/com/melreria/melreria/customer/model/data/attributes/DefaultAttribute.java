/*
 * Declares an empty class with no fields or methods.
 */
package com.melreria.melreria.customer.model.data.attributes;

public class DefaultAttribute {
}
