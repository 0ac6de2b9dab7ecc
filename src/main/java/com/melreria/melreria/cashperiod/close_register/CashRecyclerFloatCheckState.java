package com.melreria.melreria.cashperiod.close_register;

/**
 * Lowercase names, so valueOf must use these exact spellings.
 */
enum CashRecyclerFloatCheckState {
    notChecked,
    checking,
    checked,
    discrepancyFound
}
