/*
 * Holds an immutable snapshot of what the X report screen shows: counted and expected cash, store,
 * register, opening date and time, a note, the cash period and its count report. Instances are
 * made only through the nested Builder. newBuilder copies an existing state into a builder so a
 * caller can derive a changed copy while the original stays untouched.
 */
package com.melreria.melreria.cashperiod.report;

import com.melreria.melreria.cashperiod.db.CashPeriod;

import java.math.BigDecimal;

// State class for the report view model
@SuppressWarnings("PMD.DataClass")
public class ReportViewState {

    /**
     * currentCash can be null because the Builder never sets a default for it; null means no
     * counted amount, and getCashDifference and the fragment both check for it.
     */
    private final BigDecimal currentCash;
    private final BigDecimal expectedCashAmount;

    private final String store;
    private final String cashRegister;
    private final String openDate;
    private final String openTime;
    private final String note;
    private final CashPeriod cashPeriod;
    private final CashCountReport cashCountReport;


    /**
     * The constructor is private, so Builder.build is the only way to create a state, and each
     * state gets the Builder's defaults.
     */
    private ReportViewState(
            BigDecimal currentCash,
            BigDecimal expectedCashAmount,
            String store, String cashRegister, String openDate, String openTime,
            String note, CashPeriod cashPeriod, CashCountReport cashCountReport) {

        this.currentCash = currentCash;
        this.expectedCashAmount = expectedCashAmount;
        this.store = store;
        this.cashRegister = cashRegister;
        this.openDate = openDate;
        this.openTime = openTime;
        this.note = note;
        this.cashPeriod = cashPeriod;
        this.cashCountReport = cashCountReport;
    }

    public BigDecimal getCurrentCash() {
        return currentCash;
    }

    /**
     * The difference is recomputed on every call rather than stored. For example, counted 120.00
     * against expected 100.00 gives 20.00, and a shortfall gives a negative value. With no counted
     * cash the result is zero, not null.
     */
    public BigDecimal getCashDifference() {
        return currentCash != null ? currentCash.subtract(expectedCashAmount) : BigDecimal.ZERO;
    }

    public BigDecimal getExpectedCashAmount() {
        return expectedCashAmount;
    }

    public String getStore() {
        return store;
    }

    public String getCashRegister() {
        return cashRegister;
    }

    public String getOpenDate() {
        return openDate;
    }

    public String getOpenTime() {
        return openTime;
    }

    public String getNote() {
        return note;
    }

    public CashPeriod getCashPeriod() {
        return cashPeriod;
    }

    public CashCountReport getCashCountReport() {
        return cashCountReport;
    }

    /**
     * cashPeriod goes through the Builder constructor because the Builder holds it in a final
     * field. The copy therefore always keeps this state's cash period, and only the other fields
     * can be overridden before build.
     */
    Builder newBuilder() {
        return new Builder(cashPeriod)
                .currentCash(currentCash)
                .expectedCashAmount(expectedCashAmount)
                .store(store)
                .cashRegister(cashRegister)
                .openDate(openDate)
                .openTime(openTime)
                .note(note)
                .cashCountReport(cashCountReport);
    }

    public static class Builder {
        private BigDecimal currentCash;
        private BigDecimal expectedCashAmount;
        private String store;
        private String cashRegister;
        private String openDate;
        private String openTime;
        private String note;
        private final CashPeriod cashPeriod;
        private CashCountReport cashCountReport;

        /**
         * Defaults are expected amount zero and empty strings for store, register, date and time.
         * currentCash, note and cashCountReport stay null unless they are set.
         */
        public Builder(CashPeriod cashPeriod) {
            this.expectedCashAmount = BigDecimal.ZERO;
            this.store = "";
            this.cashRegister = "";
            this.openDate = "";
            this.openTime = "";
            this.cashPeriod = cashPeriod;
        }

        public Builder currentCash(BigDecimal currentCash) {
            this.currentCash = currentCash;
            return this;
        }

        public Builder expectedCashAmount(BigDecimal expectedCashAmount) {
            this.expectedCashAmount = expectedCashAmount;
            return this;
        }

        public Builder store(String store) {
            this.store = store;
            return this;
        }

        public Builder cashRegister(String cashRegister) {
            this.cashRegister = cashRegister;
            return this;
        }

        public Builder openDate(String openDate) {
            this.openDate = openDate;
            return this;
        }

        public Builder openTime(String openTime) {
            this.openTime = openTime;
            return this;
        }

        public Builder note(String note) {
            this.note = note;
            return this;
        }

        public Builder cashCountReport(CashCountReport cashCountReport) {
            this.cashCountReport = cashCountReport;
            return this;
        }

        /**
         * Can be called repeatedly. Each call returns a new state built from the builder's current
         * values, so later setter calls do not affect states built earlier.
         */
        public ReportViewState build() {
            return new ReportViewState(
                    currentCash, expectedCashAmount, store, cashRegister,
                    openDate, openTime, note, cashPeriod, cashCountReport);
        }
    }
}
