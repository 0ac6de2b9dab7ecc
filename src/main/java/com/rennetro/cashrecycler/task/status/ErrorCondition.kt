/*
 * Lists the fault conditions a status event can report, each bound by @SerializedName to the exact
 * text Gson matches in the status JSON.
 */
package com.rennetro.cashrecycler.task.status

import com.google.gson.annotations.SerializedName

enum class ErrorCondition
{
   // Gson matches the wire names, not the constant names, case-sensitively; several differ, such
   // as CalibrationFailedPaid for CALIBRATION_FAILED, and an unlisted string yields null.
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

   @SerializedName("MaintainenceRequired")
   MAINTENANCE_REQUIRED,

   @SerializedName("RCCassetteRemoved")
   RC_CASSETTE_REMOVED,

   @SerializedName("Full")
   FULL
}
