/*
 * Named ArrayList of reports that adds no behaviour of its own.
 */
package com.melreria.melreria.customer.model.data.customer

class CustomerIllicitReportList : ArrayList<CustomerIllicitReport>()
