/*
 * Holds the customer screen's state and hands results to the UI through RxJava subjects. Searches,
 * saves and lookups hit the local CustomerRepository or the engines, then push their results into
 * PublishSubjects, which drop anything emitted while nobody is subscribed. selectedCustomer is the
 * shared state: saveCustomer and customerSelected set it, and addCustomerToBasket and
 * selectTransactions do nothing while it is null. Selecting a customer posts a sticky
 * CustomerSelected event, and addCustomerDetails removes that event before signalling on a
 * replaying stream. Transactions come from the local repository or from TransactionEngine
 * callbacks, and failures go to a separate error subject.
 */
package com.melreria.melreria.customer.presentation

import com.melreria.melreria.customer.model.create.CreateCustomerResponse
import com.melreria.melreria.customer.model.data.customer.Customer
import com.melreria.melreria.customer.model.data.customer.CustomerRepository
import com.melreria.melreria.customer.model.service.CustomerEngine
import com.melreria.melreria.customer.presentation.search.SectionCustomerId
import com.melreria.melreria.printer.epson.ReceiptPrintHelper
import com.melreria.melreria.transaction.model.data.transaction.Transaction
import com.melreria.melreria.transaction.model.data.transaction.TransactionList
import com.melreria.melreria.transaction.model.engine.transaction.TransactionEngine
import com.melreria.melreria.transaction.model.repository.TransactionRepository

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

import org.greenrobot.eventbus.EventBus

class CustomerViewModel internal constructor(private val customerEngine: CustomerEngine, private val transactionEngine: TransactionEngine, val tenantId: Long, val cashRegisterId: String, private val printHelper: ReceiptPrintHelper) {
    private val observableCustomerCreated: PublishSubject<Customer>
    private val observableQueriedCustomers: PublishSubject<List<Customer>>

    val observableAddCustomerToBasket: PublishSubject<Customer>
    private val addCustomerDetailsPublisher: PublishSubject<Unit>
    /**
     * Set by saveCustomer and customerSelected, and read by the basket and transaction methods.
     */
    var selectedCustomer: Customer? = null
    private var addCustomerDetailsObservable: Observable<Unit>
    private val observableTransactionsForSelectedCustomer: PublishSubject<List<Transaction>>
    private val observableTransactionsErrorForSelectedCustomer: PublishSubject<String>

    val searchedCustomers: PublishSubject<List<Customer>>
        get() = observableQueriedCustomers

    val customerCreatedObservable: PublishSubject<Customer>
        get() = observableCustomerCreated

    val transactionsForSelectedCustomer: PublishSubject<List<Transaction>>
        get() = observableTransactionsForSelectedCustomer

    val transactionsErrorForSelectedCustomer: PublishSubject<String>
        get() = observableTransactionsErrorForSelectedCustomer

    val observableAddCustomerDetails: Observable<Unit>
        get() = addCustomerDetailsObservable

    init {
        observableCustomerCreated = PublishSubject.create()
        observableQueriedCustomers = PublishSubject.create()
        observableAddCustomerToBasket = PublishSubject.create()
        addCustomerDetailsPublisher = PublishSubject.create()
        // autoConnect subscribes to the publisher only when the first observer arrives, so a
        // signal sent before then is lost. After that, each new observer gets the last Unit
        // replayed.
        addCustomerDetailsObservable = addCustomerDetailsPublisher.replay(1).autoConnect()

        observableTransactionsForSelectedCustomer = PublishSubject.create()
        observableTransactionsErrorForSelectedCustomer = PublishSubject.create()
    }

    fun searchCustomer(query: String) {
        // The search runs at once on the calling thread, and the result is emitted immediately.
        observableQueriedCustomers.onNext(CustomerRepository.search(query))
    }

    /**
     * Returns the recently signed up customers from the local database
     */
    val recentlyCreatedCustomers: Observable<List<Customer>>
        get() = Observable.just(CustomerRepository.getRecentSignedUpCustomers())

    /**
     * Observable.just reads the count when this method is called, not when the Observable is
     * subscribed.
     */
    fun getActiveCustomerCount(): Observable<Long> {
        return Observable.just(CustomerRepository.getTotalActiveCustomerCount())
    }

    /**
     * Inserts the customer into the local database.
     */
    fun saveCustomer(customer: Customer): Observable<CreateCustomerResponse> {
        // The customer becomes selected before the save and stays selected even if the save fails.
        selectedCustomer = customer
        customerEngine.update(tenantId, customer, "SaveCustomerFromUI")

        // updateOrInsert runs here, not on subscription, and runCatching holds any exception it
        // throws.
        val saved = runCatching { CustomerRepository.updateOrInsert(customer) }
        // getOrThrow rethrows a captured exception inside flatMap, and onErrorResumeNext turns it
        // into a response with false and the exception message. For example, a throw with message
        // "x" yields (customer, false, "x"), while success yields (customer, repository result,
        // "").
        return Observable.just(saved)
                .flatMap { result ->
                    Observable.just(CreateCustomerResponse(customer, result.getOrThrow(), ""))
                }
                .onErrorResumeNext { throwable: Throwable ->
                    Observable.just(CreateCustomerResponse(customer, false, throwable.message))
                }
    }

    /**
     * Deliver the customer that has been recently updated or inserted
     * to the observer
     */
    fun customerWasSaved(customer: Customer) {
        observableCustomerCreated.onNext(customer)
    }

    /**
     * Loads the selected customer and announces the selection
     * through a sticky event.
     */
    fun customerSelected(sectionCustomerId: SectionCustomerId) {
        val customer = CustomerRepository.getById(sectionCustomerId.customerId)
        // An unknown id clears the selection, so later basket and transaction calls do nothing.
        if (customer != null) {
            selectedCustomer = customer
            // A fresh replay stream means observers taking observableAddCustomerDetails from now
            // on do not receive a signal cached for an earlier customer. Observers of the old
            // stream keep receiving new signals.
            addCustomerDetailsObservable = addCustomerDetailsPublisher.replay(1).autoConnect()
            // Being sticky, the event also reaches subscribers that register later, until
            // addCustomerDetails removes it.
            EventBus.getDefault().postSticky(CustomerSelected())
        } else {
            selectedCustomer = null
        }
    }

    fun addCustomerDetails() {
        // The sticky selection is removed first, so subscribers that register afterwards no longer
        // receive it.
        EventBus.getDefault().removeStickyEvent(CustomerSelected::class.java)
        addCustomerDetailsPublisher.onNext(Unit)
    }

    fun addCustomerToBasket() {
        // The property is copied to a local val so the null check holds for the emit.
        val customer = selectedCustomer
        if (null != customer) {
            observableAddCustomerToBasket.onNext(customer)
        }
    }

    fun selectTransactions(@StoreFilter.Store storeFilter: Int) {
        if (null != selectedCustomer) {
            // LOCAL reads the repository synchronously, OTHER filters remotely by this cash
            // register, and ALL passes a null register. Any other value is ignored.
            when (storeFilter) {
                StoreFilter.LOCAL -> observableTransactionsForSelectedCustomer.onNext(ArrayList(
                        TransactionRepository.getTransactionsByCustomerId(selectedCustomer!!.customerId)))
                StoreFilter.OTHER -> loadTransactions(cashRegisterId, selectedCustomer!!.customerId)
                StoreFilter.ALL -> loadTransactions(null, selectedCustomer!!.customerId)
            }
        }
    }

    private fun loadTransactions(register_id: String?,
                                 customerId: String) {
        // Results arrive through the callback: success goes to the transactions subject, and
        // failure goes to the error subject as a String.
        transactionEngine.getTransactionsByCustomerIdAndFilterByRegister(tenantId,
                customerId, register_id,
                object : com.melreria.melreria.commons.Observable<TransactionList> {
                    override fun success(transactionsList: TransactionList) {
                        observableTransactionsForSelectedCustomer.onNext(transactionsList)
                    }

                    override fun fail(error: String) {
                        observableTransactionsErrorForSelectedCustomer.onNext(error)
                    }
                })
    }

    fun isTransactionAllowedToBePrinted(transaction: Transaction): Single<Boolean> {
        // The check runs when this method is called, not on subscription.
        return Single.just(printHelper.isAllowedToPrint(transaction))
    }

    fun printTransaction(transaction: Transaction): Boolean {
        return printHelper.printTransaction(transaction)
    }
}
