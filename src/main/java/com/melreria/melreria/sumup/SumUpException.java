/*
 * Carries payment failures into the logger. The message is formatted with the German locale from
 * either a message, result code and request code, or from a message and tenant id; a third form
 * wraps a cause. When a Transaction is attached, getMessage and getLocalizedMessage both append
 * its indented JSON, which TransactionJsonConverter writes.
 */
package com.melreria.melreria.sumup;

import com.google.gson.stream.JsonWriter;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.transaction.model.engine.transaction.TransactionJsonConverter;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Locale;

/**
 * Exceptions relevant for failed transactions that are reported to the logs
 */
public class SumUpException extends Exception {

    /**
     * Set only by the code-based constructor and null for every other one, so callers of
     * getResultCode must handle null.
     */
    private final Integer resultCode;
    private final Transaction transaction;
    private final TransactionJsonConverter jsonConverter = new TransactionJsonConverter();

    public SumUpException(String message, Integer resultCode, Integer requestCode) {
        // Example: message "x", resultCode 3 and requestCode 0 format as "...with message: x,
        // Result code: 3 and Request code: 0." followed by a newline.
        super(String.format(Locale.GERMANY, "SumUp payment did not complete with message: %s, Result code: %d and Request code: %d.\n", message, resultCode, requestCode));
        transaction = null;
        this.resultCode = resultCode;
    }

    public SumUpException(String message, String tenantId, Transaction transaction) {
        super(String.format(Locale.GERMANY, "Card payment failed with message: %s for tenant: %s", message, tenantId));
        this.transaction = transaction;
        resultCode = null;
    }

    public SumUpException(Throwable cause, Transaction transaction) {
        super(cause);
        this.transaction = transaction;
        resultCode = null;
    }

    /**
     * Delegates with a null transaction, so no JSON is ever appended to this message.
     */
    public SumUpException(Throwable cause) {
        this(cause, null);
    }

    public Integer getResultCode() {
        return resultCode;
    }

    @Override
    public String getMessage(){
        String message =  super.getMessage();
        if (transaction != null) message += "\nTransaction:\n" + transactionToJson(transaction);
        return message;
    }

    @Override
    public String getLocalizedMessage(){
        // Reads super.getMessage rather than this class's getMessage, so the transaction JSON is
        // appended once, not twice.
        String localizedMessage =  super.getMessage();
        if (transaction != null) localizedMessage += "\nTransaction:\n" + transactionToJson(transaction);
        return localizedMessage;
    }

    private String transactionToJson(Transaction transaction) {
        try {
            StringWriter sw = new StringWriter();
            JsonWriter jsonWriter = new JsonWriter(sw);
            jsonWriter.setIndent("    ");
            jsonConverter.write(jsonWriter, transaction);
            return sw.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
}
