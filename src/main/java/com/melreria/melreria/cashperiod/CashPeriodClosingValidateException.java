package com.melreria.melreria.cashperiod;

/**
 * Thrown by CashPeriodRepository.validateCashPeriod for the first closing rule a period breaks;
 * the message holds the payload as JSON.
 */
public class CashPeriodClosingValidateException extends Exception {

    private final CashPeriodClosingValidatePayload payload;

    public CashPeriodClosingValidateException(CashPeriodClosingValidatePayload payload) {
        super("Cash period closing validation failed\n" + payload);
        this.payload = payload;
    }

    public CashPeriodClosingValidatePayload getPayload() {
        return payload;
    }
}
