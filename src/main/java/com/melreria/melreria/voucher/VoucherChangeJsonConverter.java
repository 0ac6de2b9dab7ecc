/*
 * Serialises a VoucherChange with Gson as one flat JSON object, using the key names from
 * VoucherChangeMeta. Reading back is not supported.
 */
package com.melreria.melreria.voucher;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.melreria.melreria.commons.utils.DateUtils;

import java.io.IOException;

/**
 * Class for converting a VoucherChange into a valid jsonapi document.
 */
public class VoucherChangeJsonConverter extends TypeAdapter<VoucherChange> {
    @Override
    public void write(final JsonWriter out, final VoucherChange value) throws IOException {
        // Keys are written in a fixed order, and the sync timestamp is never written.
        out.beginObject();
        out.name(VoucherChangeMeta.JSON_VOUCHER_CHANGE_ID).value(value.getVoucherChangeId());
        out.name(VoucherChangeMeta.JSON_VOUCHER_CHANGE_VOUCHER_ID).value(value.getVoucherId());
        out.name(VoucherChangeMeta.JSON_VOUCHER_CHANGE_TRANSACTION_ID).value(value.getTransactionId());
        // DateUtils turns the millisecond timestamp into an ISO date string, so it is not written
        // as a number.
        out.name(VoucherChangeMeta.JSON_VOUCHER_CHANGE_TIMESTAMP).value(DateUtils.getInstance().formatMillisToJsonApiIsoDate(value.getVoucherChangeTimestamp()));
        out.name(VoucherChangeMeta.JSON_VOUCHER_CHANGE_CASHIER_NAME).value(value.getCashierName());
        // toString is called on the type, so the change type must be set before writing; the enum
        // name, such as USAGE, is written.
        out.name(VoucherChangeMeta.JSON_VOUCHER_CHANGE_TYPE).value(value.getChangeType().toString());
        out.name(VoucherChangeMeta.JSON_VOUCHER_CHANGE_AMOUNT).value(value.getAmount());
        out.name(VoucherChangeMeta.JSON_VOUCHER_CHANGE_TRANSACTION_ITEM_ID).value(value.getTransactionItemId());
        out.name(VoucherChangeMeta.JSON_VOUCHER_NOTE).value(value.getVoucherNote());
        out.endObject();
    }

    @Override
    public VoucherChange read(final JsonReader in) throws IOException {
        // Any attempt to deserialise through this adapter fails with IllegalStateException.
        throw new IllegalStateException("Not implemented. Is not used.");
    }
}
