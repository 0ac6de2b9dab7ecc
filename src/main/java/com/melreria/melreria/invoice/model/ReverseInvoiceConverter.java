/*
 * Fills a given Invoice as the reverse of an earlier one, using the returned transaction and the
 * current retailer. Buyer, store and cashier data come from the earlier invoice, while amounts,
 * numbers and the transaction id come from the return transaction. The retailer supplies the bank
 * details, and the invoice passed in is changed in place and returned.
 */
package com.melreria.melreria.invoice.model;

import com.melreria.melreria.db.entity.Salutation;
import com.melreria.melreria.invoice.model.data.Invoice;
import com.melreria.melreria.retailer.Retailer;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;

public class ReverseInvoiceConverter {

  /**
   * The replicated invoice is only read; only the last argument is changed.
   */
  public static Invoice reverse(Invoice replicatedInvoice, Transaction returnedTransaction,
      Retailer retailer, Invoice invoice) {
    invoice.setBuyerCompany(replicatedInvoice.getBuyerCompany());
    // As with new invoices, the salutation is forced to NONE rather than copied.
    invoice.setBuyerSalutation(Salutation.NONE);
    invoice.setBuyerFirstName(replicatedInvoice.getBuyerFirstName());
    invoice.setBuyerLastName(replicatedInvoice.getBuyerLastName());
    invoice.setBuyerStreet(replicatedInvoice.getBuyerStreet());
    invoice.setBuyerHouseNo(replicatedInvoice.getBuyerHouseNo());
    invoice.setBuyerStreetAddition(replicatedInvoice.getBuyerStreetAddition());
    invoice.setBuyerZipCode(replicatedInvoice.getBuyerZipCode());
    invoice.setBuyerCity(replicatedInvoice.getBuyerCity());
    invoice.setBuyerPhone(replicatedInvoice.getBuyerPhone());
    invoice.setBuyerEmail(replicatedInvoice.getBuyerEmail());
    invoice.setBuyerCountry(replicatedInvoice.getBuyerCountry());
    invoice.setDueDate(replicatedInvoice.getDueDate());
    invoice.setNote(replicatedInvoice.getNote());
    invoice.setPaymentType(replicatedInvoice.getPaymentType());
    invoice.setCashRegisterId(replicatedInvoice.getCashRegisterId());
    invoice.setCashierName(replicatedInvoice.getCashierName());
    invoice.setStoreId(replicatedInvoice.getStoreId());
    invoice.setStoreName(replicatedInvoice.getStoreName());
    invoice.setCustomerId(replicatedInvoice.getCustomerId());
    // Both the invoice and change timestamps are set to now, not to the earlier invoice's times.
    invoice.setInvoiceTimestamp(System.currentTimeMillis());
    invoice.setChangedTimestamp(System.currentTimeMillis());
    // Links the reverse invoice to the earlier one by its id; the status is copied unchanged from
    // it.
    invoice.setOriginalInvoiceId(replicatedInvoice.getInvoiceId());
    invoice.setInvoiceStatus(replicatedInvoice.getInvoiceStatus());
    // The original amount is the returned transaction's total gross price, not the earlier
    // invoice's amount.
    invoice.setOriginalAmount(returnedTransaction.getTotalGrossPrice());
    // The paid amount is the earlier invoice's payment negated, so 120.00 paid becomes -120.00
    // here.
    invoice.setPaymentAmount(replicatedInvoice.getPaymentAmount().negate());
    // Invoice and receipt numbers both come from the return transaction's receipt number.
    invoice.setInvoiceNumber(returnedTransaction.getReceiptNumber());
    invoice.setReceiptNumber(returnedTransaction.getReceiptNumber());
    invoice.setTransactionId(returnedTransaction.getTransactionId());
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
