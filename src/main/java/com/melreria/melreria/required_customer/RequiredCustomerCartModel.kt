/*
 * Turns a scanned barcode into a customer lookup and publishes progress as BarcodeScanStatus
 * values on a PublishSubject. SCANNING is sent at once; CUSTOMER_FOUND or CUSTOMER_NOT_FOUND
 * follows on the main thread. Only one observer is held at a time, and each new scan cancels the
 * previous lookup. Statuses sent while no observer is attached are lost, since PublishSubject does
 * not replay.
 */
package com.melreria.melreria.required_customer

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.customer.model.data.customer.Customer
import com.melreria.melreria.customer.model.data.customer.CustomerRepository
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.util.Barcode
import com.melreria.melreria.util.LocaThread
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.Optional

class RequiredCustomerCartModel(private val logglyLogger: LogglyLogger) {

    /**
     * Holds the lookup in flight; clear() disposes it but keeps the container usable for the next
     * scan.
     */
    private val disposables = CompositeDisposable()

    private var scanPublisher = PublishSubject.create<BarcodeScanStatus>()
    private val scanPublisherObservers = CompositeDisposable()

    fun observeScanPublisher(observer: DisposableObserver<BarcodeScanStatus>) {
        // Disposes any earlier observer, so repeated onResume calls never stack subscriptions.
        scanPublisherObservers.clear()
        scanPublisherObservers.add(scanPublisher.subscribeWith(observer))
    }

    fun unsubscribe() {
        scanPublisherObservers.clear()
        disposables.clear()
    }

    fun barcodeScanned(barcode: String) {
        // A quick second scan cancels the first lookup, so only the latest barcode produces a
        // result.
        disposables.clear()

        scanPublisher.onNext(BarcodeScanStatus(BarcodeScanStatus.Status.SCANNING, null))
        disposables.add(Observable
            .fromCallable {
                // Wrapped in Optional because RxJava 2 rejects a null result from fromCallable; a
                // missing customer becomes an empty Optional rather than an error.
                Optional.ofNullable(CustomerRepository
                    .getCustomerByBarcode(Barcode.decodeLoyaltyCardBarcode(barcode)))
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ customerOptional ->
                // get() throws on an empty Optional, i.e. when no customer matches the barcode
                val customer: Customer? =  try {
                    customerOptional.get()
                } catch (e: Exception) {
                    null
                }

                if (customer == null) {
                    scanPublisher.onNext(BarcodeScanStatus(BarcodeScanStatus.Status.CUSTOMER_NOT_FOUND, null))
                } else {
                    scanPublisher.onNext(BarcodeScanStatus(BarcodeScanStatus.Status.CUSTOMER_FOUND, customer))
                }
            }, {
                // Any exception from decoding or from the repository is logged with the raw
                // barcode and then reported to the observer as not found.
                logglyLogger.write(ApplicationState.getStaticApplicationState(), LogTag.Cannabis, "Customer not found for scan - $barcode", it)
                LocaThread.mainThread { scanPublisher.onNext(BarcodeScanStatus(BarcodeScanStatus.Status.CUSTOMER_NOT_FOUND, null)) }
            }))
    }

    class BarcodeScanStatus(val status: Status, val customer: Customer?) {

        enum class Status { SCANNING, CUSTOMER_FOUND, CUSTOMER_NOT_FOUND }

    }

}
