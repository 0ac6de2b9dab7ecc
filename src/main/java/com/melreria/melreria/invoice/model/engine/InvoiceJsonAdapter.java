/*
 * Rewrites Invoice JSON trees around Gson serialization. Before writing, millisecond timestamps
 * become ISO date strings and the buyer salutation enum name becomes display text; after reading,
 * ISO date strings become milliseconds again. The base factory calls beforeWrite with the tree it
 * is about to emit and afterRead with the tree before it is bound to an Invoice, so both hooks
 * edit the JsonObject in place.
 */
package com.melreria.melreria.invoice.model.engine;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.melreria.melreria.CustomizedTypeAdapterFactory;
import com.melreria.melreria.commons.utils.DateUtils;
import com.melreria.melreria.db.entity.Salutation;
import com.melreria.melreria.invoice.model.data.Invoice;

public class InvoiceJsonAdapter extends CustomizedTypeAdapterFactory<Invoice> {

    private static final String INVOICE_TIMESTAMP_FIELD = "invoiceTimestamp";
    private static final String DUE_DATE_FIELD = "dueDate";
    private static final String CHANGED_TIMESTAMP = "changedTimestamp";
    private static final String BUYER_SALUTATION_FIELD = "buyerSalutation";

    /**
     * Used only to resolve the salutation's string resource in beforeWrite.
     */
    private Context context;


    public InvoiceJsonAdapter(Context context) {
        super(Invoice.class);
        this.context = context;
    }

    @Override
    protected void beforeWrite(Invoice value, JsonElement toSerialize) {
        // Each handled key must be present in the tree, either as JSON null or with a value; a
        // missing key makes get return null, and the isJsonNull call then throws.
        JsonObject invoiceJSON = toSerialize.getAsJsonObject();
        if(!invoiceJSON.get(INVOICE_TIMESTAMP_FIELD).isJsonNull()) {
            Long invoiceTimestamp = invoiceJSON.get(INVOICE_TIMESTAMP_FIELD).getAsLong();
            // A zero value is left as the number 0; any other value, for example 1500000000000, is
            // replaced by the string DateUtils formats for that instant.
            if(invoiceTimestamp != 0) {
                invoiceJSON.add(INVOICE_TIMESTAMP_FIELD, new JsonPrimitive(DateUtils.getInstance().formatMillisToJsonApiIsoDate(invoiceTimestamp)));
            }
        }

        if(!invoiceJSON.get(DUE_DATE_FIELD).isJsonNull()) {
            Long dueDate = invoiceJSON.get(DUE_DATE_FIELD).getAsLong();
            if(dueDate != 0) {
                invoiceJSON.add(DUE_DATE_FIELD, new JsonPrimitive(DateUtils.getInstance().formatMillisToJsonApiIsoDate(dueDate)));
            }
        }

        if(!invoiceJSON.get(CHANGED_TIMESTAMP).isJsonNull()) {
            Long changeTimestamp = invoiceJSON.get(CHANGED_TIMESTAMP).getAsLong();
            if(changeTimestamp != 0) {
                invoiceJSON.add(CHANGED_TIMESTAMP, new JsonPrimitive(DateUtils.getInstance().formatMillisToJsonApiIsoDate(changeTimestamp)));
            }
        }

        if(!invoiceJSON.get(BUYER_SALUTATION_FIELD).isJsonNull()) {
            // valueOf throws IllegalArgumentException if the text is not one of the Salutation
            // constant names.
            Salutation salutation = Salutation.valueOf(invoiceJSON.get(BUYER_SALUTATION_FIELD).getAsString());
            // NONE keeps its constant text; every other salutation is sent as the string its text
            // resource id resolves to, so the output follows the device's configured language.
            if(salutation == Salutation.NONE) {
                invoiceJSON.addProperty(BUYER_SALUTATION_FIELD, salutation.toString());
            } else {
                invoiceJSON.addProperty(BUYER_SALUTATION_FIELD, context.getString(salutation.getTextId()));
            }
        }
    }

    @Override
    protected void afterRead(JsonElement deserialized) {
        JsonObject invoiceJSON = deserialized.getAsJsonObject();
        if(!invoiceJSON.get(INVOICE_TIMESTAMP_FIELD).isJsonNull()) {
            long timestampInMillis = DateUtils.getInstance().parseJsonApiIsoDateToMillis(invoiceJSON.get(INVOICE_TIMESTAMP_FIELD).getAsString());
            // A result of -1 means DateUtils could not parse the string, and the original string
            // then stays in place.
            if(timestampInMillis != -1) {
                invoiceJSON.add(INVOICE_TIMESTAMP_FIELD, new JsonPrimitive(timestampInMillis));
            }
        }

        if(!invoiceJSON.get(DUE_DATE_FIELD).isJsonNull()) {
            long timestampInMillis = DateUtils.getInstance().parseJsonApiIsoDateToMillis(invoiceJSON.get(DUE_DATE_FIELD).getAsString());
            if(timestampInMillis != -1) {
                invoiceJSON.add(DUE_DATE_FIELD, new JsonPrimitive(timestampInMillis));
            }
        }

        if(!invoiceJSON.get(CHANGED_TIMESTAMP).isJsonNull()) {
            long timestampInMillis = DateUtils.getInstance().parseJsonApiIsoDateToMillis(invoiceJSON.get(CHANGED_TIMESTAMP).getAsString());
            if(timestampInMillis != -1) {
                invoiceJSON.add(CHANGED_TIMESTAMP, new JsonPrimitive(timestampInMillis));
            }
        }
    }
}
