/*
 * Named ArrayList of Customer; it adds no fields or methods.
 */
package com.melreria.melreria.customer.model.data.customer;

import java.util.ArrayList;

public class CustomerList extends ArrayList<Customer> {
}
