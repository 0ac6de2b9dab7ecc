/*
 * Lists the device error conditions carried in StatusEvent.errorCondition. Each SerializedName
 * gives the exact JSON string that Gson matches, case-sensitively, when it reads a status reply.
 */
package com.rennetro.cashrecycler.cashgenics.task.status

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from renaming these constants, which Gson reads by reflection.
 */
@Keep
enum class ErrorCondition {
    @SerializedName("None")
    NONE,
    @SerializedName("NotEnoughFloat")
    NOT_ENOUGH_FLOAT,
    @SerializedName("DeviceDisconnected")
    DEVICE_DISCONNECTED,
    @SerializedName("BillDeviceDisconnected")
    BILL_DEVICE_DISCONNECTED,
    @SerializedName("CoinDeviceDisconnected")
    COIN_DEVICE_DISCONNECTED,
    @SerializedName("PayoutJammed")
    PAYOUT_JAMMED,
    @SerializedName("PayoutOutOfService")
    PAYOUT_OUT_OF_SERVICE,
    @SerializedName("SoftwareError")
    SOFTWARE_ERROR,
    @SerializedName("NotePathOpen")
    NOTE_PATH_OPEN,
    @SerializedName("BillJammed")
    BILL_JAMMED,
    @SerializedName("CashboxRemoved")
    CASH_BOX_REMOVED,
    @SerializedName("CalibrationFailedPaid")
    CALIBRATION_FAILED,
    @SerializedName("CoinMechError")
    COIN_MECH_ERROR,
    /**
     * The serialized spelling must stay exactly as written, or Gson will no longer match this
     * value.
     */
    @SerializedName("MaintainenceRequired")
    MAINTENANCE_REQUIRED,
    @SerializedName("RCCassetteRemoved")
    RC_CASSETTE_REMOVED,
    @SerializedName("Full")
    FULL
}
