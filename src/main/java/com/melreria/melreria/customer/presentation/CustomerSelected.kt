/*
 * Empty class posted as a sticky EventBus event when a customer is selected; it carries no data.
 */
package com.melreria.melreria.customer.presentation

class CustomerSelected
