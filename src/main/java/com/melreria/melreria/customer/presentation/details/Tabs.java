/*
 * Names the three customer detail tabs: details, transactions and credit, in that order.
 */
package com.melreria.melreria.customer.presentation.details;

enum Tabs {
    DETAILS(),  TRANSACTIONS(), CREDIT();
}
