package com.melreria.melreria.transaction.model.data.type;

import java.util.ArrayList;

/**
 * List of TransactionType
 * <p>
 * List of multiple TransactionType's. This object is used to transfer a set of transactionTypes in a single call.
 *
 */


public class TransactionTypeList extends ArrayList<TransactionType> {
}
