/*
 * Holds the full result of a card transaction. It covers approval and cancellation flags, the
 * amounts, cardholder verification results, card and EMV data, acquirer identifiers and the
 * receipt texts.
 */
package com.melreria.melreria.flatpay.model.data

import java.math.BigDecimal

/**
 * Every property is non-nullable and is set through the constructor. Amounts use BigDecimal, so
 * decimal values stay exact. cardType can only be EMV, MSR or CTLS, and each of the two receipts
 * is held as a list of strings.
 */
class FlatpayTransactionResponse(
    val transType: String,
    val transResponse: Boolean,
    val transDetails: Boolean,
    val transApproved: Boolean,
    val transCancelled: Boolean,
    val amountTrans: BigDecimal,
    val amountGratuity: BigDecimal,
    val amountCashback: BigDecimal,
    val amountDiscount: BigDecimal,
    val cvmSigRequired: Boolean,
    val cvmPinVerified: Boolean,
    val transCurrencyCode: String,
    val terminalId: String,
    val merchantId: String,
    val softwareVersion: String,
    val merchantReference: String,
    val receiptNumber: Long,
    val retrievalReferenceNumber: String,
    val responseCode: String,
    val stan: String,
    val authorisationCode: String,
    val merchantTokenId: String,
    val cardPan: String,
    val cardExpiryDate: String,
    val cardStartDate: String,
    val cardScheme: String,
    val cardPanSequenceNumber: String,
    val cardType: FlatpayCardType,
    val paymentId: String,
    val shortPaymentId: String,
    val fingerPrint: String,
    val emvAid: String,
    val emvTsi: String,
    val emvTvr: String,
    val emvCardholderName: String,
    val emvCryptogram: String,
    val error: String,
    val errorText: String,
    val errorCode: String,
    val cardholderReceipt: List<String>,
    val merchantReceipt: List<String>,
    val cardTypeExtra: String,
    val uti: String,
    val applicationId: String,
    val acquirerPaymentId: String,
    val acquirerTerminalId: String,
    val authorizationCode: String,
    val cryptogramType: String
)
