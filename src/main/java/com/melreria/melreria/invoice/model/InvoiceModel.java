/*
 * Manages invoices by combining a local InvoiceRepository with a remote InvoiceEngine, with every
 * remote call tagged with the tenant id. Remote results arrive through Observable callbacks, or
 * through an RxJava Single in getDownPaymentsByInvoice, and are mostly written back into the local
 * store. Status changes follow one pattern: set the status on the in-memory Invoice, send it to
 * the backend, then persist it locally. Down-payment lookups recompute the status (OPEN,
 * PARTIALLY_PAID or PAID) from what has been paid so far.
 */
package com.melreria.melreria.invoice.model;

import com.melreria.melreria.commons.Observable;
import com.melreria.melreria.invoice.model.data.DownPayment;
import com.melreria.melreria.invoice.model.data.Invoice;
import com.melreria.melreria.invoice.model.data.InvoiceDownPayments;
import com.melreria.melreria.invoice.model.data.InvoiceStatus;
import com.melreria.melreria.invoice.model.engine.InvoiceEngine;
import com.melreria.melreria.invoice.model.repository.InvoiceRepository;
import com.melreria.melreria.payment.PaymentType;
import com.melreria.melreria.retailer.Retailer;
import com.melreria.melreria.transaction.checkout.returns.ReturnError;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.transaction.model.repository.TransactionRepository;

import io.reactivex.Single;

import java.math.BigDecimal;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Response;

public class InvoiceModel {

  private final InvoiceEngine invoiceEngine;
  private final InvoiceRepository invoiceRepository;
  private final long tenantId;

  @Inject
  public InvoiceModel(InvoiceEngine invoiceEngine, long tenantId,
      InvoiceRepository invoiceRepository) {
    this.invoiceEngine = invoiceEngine;
    this.tenantId = tenantId;
    this.invoiceRepository = invoiceRepository;
  }

  public boolean saveInvoice(Invoice invoice) {
    return invoiceRepository.insert(invoice);
  }

  public Invoice getInvoiceByIdLocal(String invoiceId) {
    return invoiceRepository.get(invoiceId);
  }

  /**
   * Relays the engine's result or error string unchanged to the caller's observable.
   */
  public void getInvoiceByIdFromBackend(String invoiceId, Observable<List<Invoice>> observable) {
    invoiceEngine.getInvoice(tenantId, invoiceId, new Observable<List<Invoice>>() {
      @Override
      public void success(List<Invoice> result) {
        observable.success(result);
      }

      @Override
      public void fail(String result) {
        observable.fail(result);
      }
    });

  }

  public List<Invoice> searchInvoicesByInvoiceNumber(String invoiceNumber) {
    return invoiceRepository.searchInvoicesByNumber(invoiceNumber);
  }

  public Invoice getInvoiceFromTransaction(Transaction transaction) {
    return invoiceRepository.getByTransactionId(transaction.getTransactionId());
  }

  public void getDownPaymentsByInvoiceId(Invoice invoice,
      Observable<InvoiceDownPayments> observable) {
    invoiceEngine
        .getDownPaymentsByInvoiceId(tenantId, invoice.getInvoiceId(),
            new Observable<List<DownPayment>>() {
              @Override
              public void success(List<DownPayment> result) {
                InvoiceDownPayments invoiceDownPayments =
                    createInvoiceDownPayments(invoice, result);
                observable.success(invoiceDownPayments);
              }

              @Override
              public void fail(String result) {
                observable.fail(result);
              }
            });
  }

  /**
   * Sums all down-payment amounts and changes the given invoice's status. An empty list gives OPEN
   * and any payment gives PARTIALLY_PAID; PAID then overrides either one when isFullyPaid() holds.
   * For example, amounts 30 and 20 give alreadyPaid 50 and PARTIALLY_PAID unless that check
   * reports full payment.
   */
  public InvoiceDownPayments createInvoiceDownPayments(Invoice invoice, List<DownPayment> result) {
    BigDecimal alreadyPaid = BigDecimal.ZERO;
    for (DownPayment downPayment : result) {
      alreadyPaid = alreadyPaid.add(downPayment.getAmount());
    }
    if (!result.isEmpty()) {
      invoice.setInvoiceStatus(InvoiceStatus.PARTIALLY_PAID);
    } else {
      invoice.setInvoiceStatus(InvoiceStatus.OPEN);
    }
    InvoiceDownPayments invoiceDownPayments = new InvoiceDownPayments(alreadyPaid,
        invoice.getOriginalAmount(), result, invoice);
    if (invoiceDownPayments.isFullyPaid()) {
      invoiceDownPayments.getInvoice().setInvoiceStatus(InvoiceStatus.PAID);
    }
    return invoiceDownPayments;
  }

  public void update(Invoice invoice) {
    // Every local update stamps the current time as the change timestamp before writing.
    invoice.setChangedTimestamp(System.currentTimeMillis());
    invoiceRepository.update(invoice);
  }

  public void setInvoiceStatusAfterDownPayment(Invoice invoice,
      InvoiceDownPayments invoiceDownPayments, BigDecimal price) {
    // The invoice is PAID when the price covers the amount still owed. For example, with 40 left,
    // a price of 40 gives compareTo 0 and PAID, while 25 gives PARTIALLY_PAID.
    if (invoiceDownPayments.getAmountLeftToPay().compareTo(price) <= 0) {
      invoice.setInvoiceStatus(InvoiceStatus.PAID);
    } else {
      invoice.setInvoiceStatus(InvoiceStatus.PARTIALLY_PAID);
    }
  }

  /**
   * Does nothing for transactions with no local invoice. Otherwise it syncs the local copy with
   * the first invoice the backend returns; an empty result or a failure leaves the local copy
   * untouched.
   */
  public void updateInvoiceStatusAndPayment(Transaction transaction) {
    Invoice localInvoice = getInvoiceFromTransaction(transaction);
    if (localInvoice == null) {
      return;
    }
    getInvoiceByIdFromBackend(localInvoice.getInvoiceId(), new Observable<List<Invoice>>() {
      @Override
      public void success(List<Invoice> result) {
        if (!result.isEmpty()) {
          updateInvoiceStatusAndPayment(localInvoice, result.get(0));
        }
      }

      @Override
      public void fail(String result) {

      }
    });
  }

  /**
   * Copies only status and payment amount from the backend copy, and writes locally only when one
   * of them differs.
   */
  public Invoice updateInvoiceStatusAndPayment(Invoice localInvoice, Invoice backendInvoice) {
    if (invoiceStatusOrPaymentDiffers(localInvoice, backendInvoice)) {
      localInvoice.setInvoiceStatus(backendInvoice.getInvoiceStatus());
      localInvoice.setPaymentAmount(backendInvoice.getPaymentAmount());
      update(localInvoice);
    }
    return localInvoice;
  }

  /**
   * Payment amounts are compared with compareTo, so 1.0 and 1.00 count as equal, while equals
   * would treat them as different.
   */
  Boolean invoiceStatusOrPaymentDiffers(Invoice localInvoice, Invoice backendInvoice) {
    return !localInvoice.getInvoiceStatus().equals(backendInvoice.getInvoiceStatus())
        || localInvoice.getPaymentAmount().compareTo(backendInvoice.getPaymentAmount()) != 0;
  }

  /**
   * Applies only to invoices already marked RETURNED; any other status fails at once with the
   * RETURN_SERVER_ERROR name.
   */
  public void revertStatusOfReturnedTransaction(Invoice invoice,
      Observable<Boolean> observable) {
    if (invoice.getInvoiceStatus() == InvoiceStatus.RETURNED) {
      getDownPaymentsByInvoiceId(invoice, new Observable<InvoiceDownPayments>() {
        @Override
        public void success(InvoiceDownPayments result) {
          updateInvoiceStatusAndPayment(invoice, result.getInvoice());
          // The caller's observable receives the backend result, while the local update on the
          // next line runs without waiting for it.
          updateToBackend(invoice, observable);
          update(invoice);
        }

        @Override
        public void fail(String result) {
          observable.fail(result);
        }
      });
    } else {
      observable.fail(ReturnError.RETURN_SERVER_ERROR.name());
    }
  }

  private void updateToBackend(Invoice invoice, Observable<Boolean> observable) {
    invoiceEngine.updateInvoice(tenantId, invoice, observable);
  }

  /**
   * The status becomes RETURNED on the object at once; it is written locally only after the
   * backend accepts it, so on failure the in-memory object still says RETURNED.
   */
  public void returnInvoice(Invoice invoice, Observable<Boolean> rollbackObservable) {
    invoice.setInvoiceStatus(InvoiceStatus.RETURNED);
    updateToBackend(invoice, new Observable<Boolean>() {
      @Override
      public void success(Boolean result) {
        update(invoice);
        rollbackObservable.success(true);
      }

      @Override
      public void fail(String result) {
        rollbackObservable.fail(result);
      }
    });
  }

  public void updateInvoiceStatus(Transaction transaction, InvoiceStatus status,
      Observable<Boolean> observable) {
    // The transaction must have a local invoice; a null lookup makes setInvoiceStatus throw a
    // NullPointerException.
    Invoice invoice = getInvoiceFromTransaction(transaction);
    invoice.setInvoiceStatus(status);
    updateToBackend(invoice, new Observable<Boolean>() {
      @Override
      public void success(Boolean result) {
        // A false backend result skips the local write but is still passed on to the caller.
        if (result) {
          update(invoice);
        }
        observable.success(result);
      }

      @Override
      public void fail(String result) {
        observable.fail(result);
      }
    });
  }

  public boolean isTransactionInvoice(Transaction transaction) {
    return getInvoiceFromTransaction(transaction) != null;
  }

  /**
   * Marks the original invoice CLOSED only in memory, since this method does not persist it, and
   * stores a new reverse invoice built from the return transaction.
   */
  public void closeInvoice(Invoice originalInvoice, Transaction returnTransaction,
      Retailer retailer) {
    originalInvoice.setInvoiceStatus(InvoiceStatus.CLOSED);
    Invoice newReverseInvoice =
        Invoice.newInstanceReverseInvoice(originalInvoice, returnTransaction, retailer);
    saveInvoice(newReverseInvoice);
  }

  /**
   * Returns null when the transaction has no INVOICE payment. Otherwise the new invoice starts
   * OPEN, with the invoice payment as its original amount and nothing paid yet.
   */
  public Invoice createInvoiceFromTransaction(Transaction transaction, Retailer retailer) {
    TransactionPayment invoiceTransactionPayment =
        transaction.getTransactionPayments().getFirstPayment(PaymentType.INVOICE);

    if (invoiceTransactionPayment != null) {
      Invoice invoice = Invoice.newInstanceFromTransaction(transaction, retailer);
      invoice.setInvoiceStatus(InvoiceStatus.OPEN);
      invoice.setOriginalAmount(invoiceTransactionPayment.getAmount());
      invoice.setPaymentAmount(BigDecimal.ZERO);
      return invoice;
    } else {
      return null;
    }
  }

  /**
   * Follows originalTransactionId links up to the first transaction in the chain, so a return C of
   * B of A resolves to A's invoice. Each id in the chain must resolve, or the next getter call
   * throws.
   */
  public Invoice getOriginalInvoiceFromTransaction(Transaction transactionToBeReturned) {
    String originalTransactionId = transactionToBeReturned.getOriginalTransactionId();
    while (originalTransactionId != null) {
      transactionToBeReturned = TransactionRepository.getById(originalTransactionId);
      originalTransactionId = transactionToBeReturned.getOriginalTransactionId();
    }
    return invoiceRepository.getByTransactionId(transactionToBeReturned.getTransactionId());
  }

  /**
   * Lazy: the engine call runs only when the Single is subscribed, and then on the subscribing
   * thread. A null response body makes the map step signal an error.
   */
  public Single<InvoiceDownPayments> getDownPaymentsByInvoice(Invoice invoice) {
    return Single.fromCallable(() -> invoiceEngine
        .getDownPaymentsByInvoiceId(tenantId, invoice.getInvoiceId()))
        .map(Response::body)
        .map(list -> this.createInvoiceDownPayments(invoice, list));
  }
}
