/*
 * Names each event type a status reply can carry, binding every constant through @SerializedName
 * to the exact string Gson matches in an event's event field.
 */
package com.rennetro.cashrecycler.task.status

import com.google.gson.annotations.SerializedName

enum class StatusEventType {
    /**
     * Gson matches by the serialized name, not by constant order, so reordering is harmless; a
     * string missing from this list leaves the event field null.
     */
    @SerializedName("SystemStartup")
    SYSTEM_STARTUP,

    @SerializedName("BillOutOfService")
    BILL_OUT_OF_SERVICE,

    @SerializedName("CoinOutOfService")
    COIN_OUT_OF_SERVICE,

    @SerializedName("BillCoinOutOfService")
    BILL_COIN_OUT_OF_SERVICE,

    @SerializedName("Idle")
    IDLE,

    @SerializedName("NewPayment")
    NEW_PAYMENT,

    @SerializedName("Waiting")
    WAITING,

    @SerializedName("PayInStarted")
    PAY_IN_STARTED,

    @SerializedName("Payment")
    PAYMENT,

    @SerializedName("PayInComplete")
    PAY_IN_COMPLETE,

    @SerializedName("Change")
    CHANGE,

    @SerializedName("PaymentComplete")
    PAYMENT_COMPLETE,

    /**
     * Refund, refill, collect and empty each follow a New, in-progress, Complete naming pattern;
     * any added step needs a constant carrying its exact wire name.
     */
    @SerializedName("NewRefund")
    NEW_REFUND,

    @SerializedName("Refund")
    REFUND,

    @SerializedName("RefundComplete")
    REFUND_COMPLETE,

    @SerializedName("NewRefill")
    NEW_REFILL,

    @SerializedName("Refill")
    REFILL,

    @SerializedName("RefillPaidIn")
    REFILL_PAID_IN,

    @SerializedName("RefillComplete")
    REFILL_COMPLETE,

    @SerializedName("NewCollect")
    NEW_COLLECT,

    @SerializedName("Collect")
    COLLECT,

    @SerializedName("CollectComplete")
    COLLECT_COMPLETE,

    @SerializedName("NewEmpty")
    NEW_EMPTY,

    @SerializedName("Empty")
    EMPTY,

    @SerializedName("EmptyComplete")
    EMPTY_COMPLETE,

    /**
     * This is an event name read from status replies, separate from the CancelPayment request text
     * sent by the session task.
     */
    @SerializedName("CancelPayment")
    CANCEL_PAYMENT,

    @SerializedName("CancelComplete")
    CANCEL_COMPLETE,

    @SerializedName("StoppingPayment")
    STOPPING_PAYMENT,

    @SerializedName("StopComplete")
    STOP_COMPLETE,

    @SerializedName("StopCancelled")
    STOP_CANCELLED,

    @SerializedName("InsufficientFloat")
    INSUFFICIENT_FLOAT,

    @SerializedName("PayoutFailed")
    PAYOUT_FAILED,

    @SerializedName("RestoreTransaction")
    RESTORE_TRANSACTION,

    @SerializedName("BillReject")
    BILL_REJECT,

    /**
     * The wire text capitalizes the O in PayOutError, unlike PayoutFailed, and because the match
     * is case-sensitive both must stay as written.
     */
    @SerializedName("PayOutError")
    PAYOUT_ERROR

}
