package com.melreria.melreria.cashperiod;

import com.melreria.melreria.cashperiod.db.CashPeriod;

import java.util.ArrayList;

/**
 * A named, non-generic list type that CashPeriodListJsonConverter produces and
 * TransactionManagement calls return.
 */
@SuppressWarnings("serial")
public class CashPeriodList extends ArrayList<CashPeriod> {
}
