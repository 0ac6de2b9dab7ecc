/*
 * Concrete list type that CashLedgerListJsonConverter reads JSON arrays into.
 */
package com.melreria.melreria.cashledger;

import java.util.ArrayList;

public class CashLedgerList extends ArrayList<CashLedgerEntry> {
}
