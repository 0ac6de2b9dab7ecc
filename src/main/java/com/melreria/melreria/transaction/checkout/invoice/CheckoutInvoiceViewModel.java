/*
 * Looks up a customer by id in CustomerRepository at call time, then wraps it in an Observable
 * that emits it once, or that completes empty when the lookup returns null.
 */
package com.melreria.melreria.transaction.checkout.invoice;

import com.melreria.melreria.customer.model.data.customer.Customer;
import com.melreria.melreria.customer.model.data.customer.CustomerRepository;

import io.reactivex.Observable;

class CheckoutInvoiceViewModel {

    Observable<Customer> getCustomer(String customerId) {
        Customer customer = CustomerRepository.getById(customerId);
        return customer != null ? Observable.just(customer) : Observable.empty();
    }
}
