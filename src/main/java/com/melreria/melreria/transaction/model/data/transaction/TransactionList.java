/*
 * An ArrayList of Transaction objects that adds no fields or methods of its own.
 */
package com.melreria.melreria.transaction.model.data.transaction;

import java.util.ArrayList;

public class TransactionList extends ArrayList<Transaction> {

}
