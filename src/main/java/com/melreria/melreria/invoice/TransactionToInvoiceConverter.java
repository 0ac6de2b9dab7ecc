/*
 * Copies transaction, buyer and retailer data onto an existing Invoice and returns that same
 * object. The invoice passed in is changed in place rather than copied, so any values it already
 * held are overwritten where a setter is called. The transaction must have at least one payment,
 * because the payment type is read from the first one.
 */
package com.melreria.melreria.invoice;

import com.melreria.melreria.db.entity.Salutation;
import com.melreria.melreria.invoice.model.data.Invoice;
import com.melreria.melreria.retailer.Retailer;
import com.melreria.melreria.transaction.checkout.invoice.model.Buyer;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;

public class TransactionToInvoiceConverter {

  private TransactionToInvoiceConverter() {

  }

  /**
   * Fields are copied from three sources: the buyer gives address and contact data, the
   * transaction gives ids, numbers and store data, and the retailer gives bank details.
   */
  public static Invoice setTransactionFieldsToInvoice(Transaction transaction, Buyer buyer,
      Retailer retailer,
      Invoice invoice) {
    invoice.setNote(transaction.getNote());
    invoice.setBuyerCompany(buyer.getCompany());
    // The salutation is always set to NONE, whatever the buyer holds.
    invoice.setBuyerSalutation(Salutation.NONE);
    invoice.setBuyerFirstName(buyer.getName());
    invoice.setBuyerLastName(buyer.getLastName());
    invoice.setBuyerStreet(buyer.getStreet());
    invoice.setBuyerHouseNo(buyer.getHouseNumber());
    invoice.setBuyerStreetAddition(buyer.getStreetAddition());
    invoice.setBuyerZipCode(buyer.getZipCode());
    invoice.setBuyerCity(buyer.getCity());
    invoice.setBuyerPhone(buyer.getPhone());
    invoice.setBuyerEmail(buyer.getEmail());
    invoice.setBuyerCountry(buyer.getCountry());
    invoice.setBuyerSalesTaxId(buyer.getSalesTaxId());
    // Stores the value returned by getTime() on the buyer's due date, so getDueDate() must not
    // return null.
    invoice.setDueDate(buyer.getDueDate().getTime());
    invoice.setNote(buyer.getNote());
    invoice.setTransactionId(transaction.getTransactionId());
    // Takes whichever payment the collection's iterator returns first; an empty payment collection
    // makes next() throw NoSuchElementException.
    TransactionPayment firstTransactionPayment =
        transaction.getTransactionPayments().getAllPayments().iterator()
            .next();
    invoice.setPaymentType(firstTransactionPayment.getPaymentType().name());
    invoice.setCashRegisterId(transaction.getCashRegisterId());
    invoice.setReceiptNumber(transaction.getReceiptNumber());
    // The invoice number is the transaction's receipt number, the same value stored as
    // receiptNumber.
    invoice.setInvoiceNumber(transaction.getReceiptNumber());
    invoice.setCashierName(transaction.getCashierName());
    invoice.setChangedTimestamp(System.currentTimeMillis());
    invoice.setStoreId(transaction.getStoreId());
    invoice.setStoreName(transaction.getStoreName());
    invoice.setCustomerId(transaction.getCustomerId());
    // The original-invoice id is set to this invoice's own current id.
    invoice.setOriginalInvoiceId(invoice.getInvoiceId());
    invoice.setInvoiceStatus(invoice.getInvoiceStatus());
    invoice.setInvoiceTimestamp(transaction.getTransactionTimestamp());
    invoice.setRetailerBankName(retailer.getBankName());
    invoice.setRetailerAccountOwner(retailer.getAccountOwner());
    invoice.setRetailerIban(retailer.getIban());
    invoice.setRetailerBic(retailer.getBic());
    invoice.setRetailerAccountNumber(retailer.getAccountNumber());
    invoice.setRetailerBankCode(retailer.getBankCode());
    invoice.setRetailerCompanyName(retailer.getCompanyName());
    return invoice;
  }
}
