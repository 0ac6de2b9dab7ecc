/*
 * Fetches invoices by id from the standard service host through a Retrofit client whose Gson
 * converter parses each Invoice with InvoiceJsonAdapter. The constructor builds the HTTP client,
 * Retrofit and the InvoiceManagement endpoint once. getInvoices reads the tenant from
 * ConfigRepository, runs the blocking call on the IO scheduler and passes the outcome to the
 * success or error callback on the main thread. A 404 reaches the caller as an empty list, while a
 * bad tenant, a network failure or any other unsuccessful status goes to the logger and then the
 * error callback.
 */
package com.melreria.melreria.invoice

import android.content.Context

import com.google.gson.GsonBuilder
import com.melreria.melreria.commons.ServiceType
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.invoice.model.data.Invoice
import com.melreria.melreria.invoice.model.engine.InvoiceJsonAdapter
import com.melreria.melreria.invoice.model.engine.InvoiceManagement
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.login.api.http.HttpServiceClient

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import okhttp3.OkHttpClient

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class InvoiceQueryServer(private val context: Context, private val tag: LogTag, private val logger: LogglyLogger) {

    private val invoiceManagement: InvoiceManagement
    private val retrofit: Retrofit

    init {
        // Retrofit must exist before create() can build the endpoint from it, so these two
        // assignments must stay in this order.
        retrofit = provideRetrofit(provideHttpClient(context), context)
        invoiceManagement = retrofit.create(InvoiceManagement::class.java)
    }

    fun getInvoices(
        invoiceId: String,
        success: (List<Invoice>) -> Unit,
        error: (String) -> Unit
    ) {
        Single.fromCallable {
            val configRepository = ConfigRepository.getInstance()
            val tenantString: String? = configRepository.getString("tenant")

            // The tenant must be stored and must parse as a Long: "42" becomes 42, while null or
            // "abc" ends the Single with this error.
            if (tenantString == null) throw IllegalStateException("TenantId Unknown")
            if (tenantString.toLongOrNull() == null)
                throw IllegalStateException("TenantId Unknown")
            val tenant = tenantString.toLong()

            // execute() blocks until the response arrives, which is why the callable is subscribed
            // on Schedulers.io().
            val queryResponse: Response<List<Invoice>> =
                invoiceManagement.getInvoice(tenant, invoiceId).execute()

            return@fromCallable when {
                // A 404 counts as no invoices rather than a failure; every other unsuccessful
                // status is turned into an error.
                queryResponse.code() == 404 -> listOf()
                queryResponse.isSuccessful -> queryResponse.body()
                else -> throw IllegalStateException("Invoice not found on server")
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableSingleObserver<List<Invoice>>() {

                override fun onSuccess(invoice: List<Invoice>) {
                    success.invoke(invoice)
                    dispose()
                }

                override fun onError(exception: Throwable) {
                    logger.write(context, tag, "Invoice Unexpected Exception occurred", exception)

                    // Callers get the exception message, or the fixed fallback text when the
                    // exception has none.
                    error.invoke(exception.message ?: "Invoice Unknown error")
                    dispose()
                }
            })
    }

    companion object {
        fun provideHttpClient(context: Context): OkHttpClient {
            return HttpServiceClient.getInstance().getOkHttpClient(context).newBuilder()
                    .build()
        }

        fun provideRetrofit(client: OkHttpClient, context: Context): Retrofit {
            return Retrofit.Builder()
                .baseUrl(ServiceType.STANDARD.host)
                .client(client)
                .addConverterFactory(
                    GsonConverterFactory.create(
                        GsonBuilder()
                            .registerTypeAdapter(
                                Invoice::class.java,
                                InvoiceJsonAdapter(context)
                            )
                            .create()
                    )
                )
                .build()
        }
    }
}
