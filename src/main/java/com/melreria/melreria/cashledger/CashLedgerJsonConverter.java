package com.melreria.melreria.cashledger;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.transaction.model.engine.transaction.TransactionJsonConverter;

import java.io.IOException;

public class CashLedgerJsonConverter extends TypeAdapter<CashLedgerEntry> {

    /**
     * Only the transaction id is written, nested under "transaction"; the full transaction is not
     * serialised.
     */
    @Override
    public void write(JsonWriter out, CashLedgerEntry value) throws IOException {
        out.beginObject();
        out.name("cashLedgerEntryId").value(value.getId());
        out.name("referenceNumber").value(value.getReferenceNumber());
        out.name("cashRegisterId").value(value.getCashRegisterId());

        out.name("cashBalanceGross").value(value.getCashBalanceGross());
        out.name("transaction").beginObject();
        out.name("transactionId").value(value.getTransactionId());
        out.endObject();

        out.endObject();

    }

    @Override
    public CashLedgerEntry read(JsonReader in) throws IOException {

        JsonElement json = new JsonParser().parse(in);

        return readFromObject(json.getAsJsonObject());
    }

    /**
     * Reads one entry; CashLedgerListJsonConverter reads each element of a list with it.
     */
    static CashLedgerEntry readFromObject(JsonObject obj) {
        // "cashLedgerEntryId" must be present; a missing key makes get return null and the getAs
        // call fails.
        CashLedgerEntry entry = new CashLedgerEntry(obj.get("cashLedgerEntryId").getAsString());

        JsonElement transactionElement = obj.get("transaction");
        if (transactionElement != null && !transactionElement.isJsonNull()) {
            JsonObject transactionObj = transactionElement.getAsJsonObject();
            // A transaction object without an id, as write gives for an entry whose transaction
            // id is still null, is read as no transaction.
            if (transactionObj.has("transactionId") && !transactionObj.get("transactionId").isJsonNull()) {
                entry.setTransactionId(transactionObj.get("transactionId").getAsString());
                TransactionJsonConverter converter = new TransactionJsonConverter();
                // The same object supplies both the id above and the full Transaction.
                Transaction transaction = TransactionJsonConverter.readFromObject(transactionObj);
                entry.setTransaction(transaction);
            }
        }
        // The "cashRegisterId" key may be absent or its value may be JSON null.
        if (obj.has("cashRegisterId") && !obj.get("cashRegisterId").isJsonNull()) {
            entry.setCashRegisterId(obj.get("cashRegisterId").getAsString());
        }

        // A new entry gets its reference number when it is stored, so it is written without one.
        if (obj.has("referenceNumber") && !obj.get("referenceNumber").isJsonNull()) {
            entry.setReferenceNumber(obj.get("referenceNumber").getAsLong());
        }
        if (!obj.get("cashBalanceGross").isJsonNull()) {
            // setScale(4) without a rounding mode throws ArithmeticException for more than four
            // fractional digits; 12.5 becomes 12.5000.
            entry.setCashBalanceGross(obj.get("cashBalanceGross").getAsBigDecimal().setScale(4));
        }

        return entry;
    }
}
