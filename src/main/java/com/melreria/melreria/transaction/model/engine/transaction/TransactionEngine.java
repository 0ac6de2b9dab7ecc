/*
 * Fetches a customer's transactions and uploads single transactions over HTTP, building a new
 * Retrofit service for each call from the engine's OkHttp client and the host of the standard
 * service type. The fetch runs asynchronously: a successful body is filtered by register, sorted
 * with TransactionDateComparator and handed to the Observable, and any failure reaches the
 * Observable's fail method instead. The upload runs synchronously on the caller's thread and
 * returns the raw response.
 */
package com.melreria.melreria.transaction.model.engine.transaction;

import android.content.Context;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.melreria.melreria.R;
import com.melreria.melreria.commons.Observable;
import com.melreria.melreria.commons.ServiceType;
import com.melreria.melreria.login.api.http.HttpServiceClient;
import com.melreria.melreria.transaction.TransactionDateComparator;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.transaction.model.data.transaction.TransactionList;
import com.melreria.melreria.transaction.model.engine.TransactionManagement;

import java.io.IOException;
import java.util.Collections;

import javax.inject.Inject;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TransactionEngine {
    /**
     * The injected constructor obtains its OkHttp client from HttpServiceClient, while the second
     * constructor takes one from the caller.
     */
    @Inject
    public TransactionEngine(Context context){
        okHttpClient = HttpServiceClient.getInstance().getOkHttpClient(context);
        serverError = context.getString(R.string.InvoiceDownPaymentServerError);
        noInternetConnection = context.getString(R.string.InvoiceDownPaymentNoInternetConnection);
    }

    public TransactionEngine(Context context, OkHttpClient okHttpClient){
        this.okHttpClient = okHttpClient;
        serverError = context.getString(R.string.InvoiceDownPaymentServerError);
        noInternetConnection = context.getString(R.string.InvoiceDownPaymentNoInternetConnection);
    }

    private OkHttpClient okHttpClient;

    private String serverError;

    private String noInternetConnection;

    public void getTransactionsByCustomerIdAndFilterByRegister(Long tenantId, String customerId, final String cashRegisterId, final Observable<TransactionList> observable) {
        try {
            // Registering TransactionListJsonConverter makes Gson read the response array entry by
            // entry through TransactionJsonConverter instead of mapping it by reflection.
            TransactionManagement downPayment = new Retrofit.Builder().baseUrl(ServiceType.STANDARD.getHost()).client(okHttpClient).addConverterFactory(GsonConverterFactory.create(new GsonBuilder().registerTypeAdapter(TransactionList.class, new TransactionListJsonConverter()).create())).build().create(TransactionManagement.class);

            downPayment.getTransactionsByCustomerId(tenantId, customerId).enqueue(new Callback<TransactionList>() {
                @Override
                public void onResponse(Call<TransactionList> call, Response<TransactionList> response) {
                    // A 2xx status with a null body also falls to the else branch, so the HTTP
                    // status message becomes the failure text.
                    if(response.isSuccessful() && response.body() != null){
                        // Filtering runs before sorting, so only kept transactions are compared;
                        // with a null cashRegisterId the list from the response is sorted in
                        // place.
                        TransactionList filteredTransactions = removeTransactionsWithRegisterId(response.body(), cashRegisterId);
                        Collections.sort(filteredTransactions, new TransactionDateComparator());
                        observable.success(filteredTransactions);
                    } else {
                        observable.fail(response.message());
                    }
                }

                @Override
                public void onFailure(Call<TransactionList> call, Throwable t) {
                    // Network errors and conversion errors, such as a body the list converter
                    // rejects, arrive here rather than in onResponse.
                    Log.d("Error", String.valueOf(t.getMessage()));
                    observable.fail(t.getMessage());
                }
            });
        } catch (Exception e){
            // Catches errors thrown while building the Retrofit service or enqueuing the call, so
            // the Observable still receives a failure.
            Log.d("Error", String.valueOf(e.getMessage()));
            observable.fail(e.getMessage());
        }
    }

    public Response<ResponseBody> makeDownPaymentCall(Long tenantId, Transaction transaction) throws IOException {
        TransactionManagement downPayment = new Retrofit.Builder().baseUrl(ServiceType.STANDARD.getHost()).client(okHttpClient).addConverterFactory(GsonConverterFactory.create(new GsonBuilder().registerTypeAdapter(Transaction.class, new TransactionJsonConverter()).create())).build().create(TransactionManagement.class);
        // execute blocks until the response arrives, so this must not run on the Android main
        // thread; network errors surface as IOException, while non-2xx statuses come back inside
        // the Response.
        return downPayment.uploadTransaction(tenantId, transaction).execute();

    }

    /**
     * Returns a new list without the transactions whose register id equals cashRegisterId; with
     * ids A, B, A and cashRegisterId A only the B transaction remains. A null cashRegisterId
     * returns the input list itself.
     */
    private TransactionList removeTransactionsWithRegisterId(TransactionList transactions, String cashRegisterId) {
        if(cashRegisterId == null)
            return transactions;

        TransactionList newList = new TransactionList();
        for (Transaction transaction : transactions) {
            // equals is called on each transaction's register id, so every entry needs a non-null
            // register id.
            if(!transaction.getCashRegisterId().equals(cashRegisterId))
                newList.add(transaction);
        }

        return newList;
    }
}
