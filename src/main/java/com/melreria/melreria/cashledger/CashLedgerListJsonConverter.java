package com.melreria.melreria.cashledger;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.transaction.model.engine.transaction.TransactionJsonConverter;

import java.io.IOException;
import java.util.Iterator;

public class CashLedgerListJsonConverter extends TypeAdapter<CashLedgerList> {

    @Override
    public void write(JsonWriter out, CashLedgerList value) throws IOException {
        // is not used.
        throw new IllegalStateException("Not implemented. Is not used.");
    }

    @Override
    public CashLedgerList read(JsonReader in) throws IOException {

        CashLedgerList result = new CashLedgerList();
        JsonElement source = new JsonParser().parse(in);

        // The top-level JSON must be an array; an empty array yields an empty list.
        JsonArray arr = source.getAsJsonArray();
        Iterator iter = arr.iterator();
        while (iter.hasNext()) {
            JsonElement json = (JsonElement) iter.next();

            JsonObject obj = json.getAsJsonObject();
            // Each element is parsed with the same rules as CashLedgerJsonConverter.read: id and
            // referenceNumber are required, and cashRegisterId may be absent or null.
            CashLedgerEntry entry = new CashLedgerEntry(obj.get("cashLedgerEntryId").getAsString());

            JsonElement transactionElement = obj.get("transaction");
            if (transactionElement != null && !transactionElement.isJsonNull()) {
                JsonObject transactionObj = transactionElement.getAsJsonObject();
                if (transactionObj.has("transactionId") && !transactionObj.get("transactionId").isJsonNull()) {
                    entry.setTransactionId(transactionObj.get("transactionId").getAsString());
                    TransactionJsonConverter converter = new TransactionJsonConverter();
                    Transaction transaction = TransactionJsonConverter.readFromObject(transactionObj);
                    entry.setTransaction(transaction);
                }
            }
            if (obj.has("cashRegisterId") && !obj.get("cashRegisterId").isJsonNull()) {
                entry.setCashRegisterId(obj.get("cashRegisterId").getAsString());
            }

            entry.setReferenceNumber(obj.get("referenceNumber").getAsLong());
            if (!obj.get("cashBalanceGross").isJsonNull()) {
                // This throws ArithmeticException for balances with more than four fractional
                // digits.
                entry.setCashBalanceGross(obj.get("cashBalanceGross").getAsBigDecimal().setScale(4));
            }

            // Order follows the JSON array.
            result.add(entry);
        }

        return result;
    }
}
