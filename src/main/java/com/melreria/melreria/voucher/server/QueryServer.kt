/*
 * Fetches vouchers by id from the standard service host on a background thread, then hands either
 * the list or an error message to callbacks on the Android main thread. The companion builds an
 * OkHttp client from the shared HTTP service client. It also builds a Retrofit instance whose Gson
 * uses VoucherJsonConverter for Voucher. The constructor uses both once to create the
 * TransactionManagement API. getVouchers reads the tenant id from ConfigRepository and requests
 * each voucher in turn. The first bad response fails the whole batch.
 */
package com.melreria.melreria.voucher.server

import android.content.Context
import com.google.gson.GsonBuilder
import com.melreria.melreria.commons.ServiceType
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.login.api.http.HttpServiceClient
import com.melreria.melreria.transaction.model.engine.TransactionManagement
import com.melreria.melreria.voucher.Voucher
import com.melreria.melreria.voucher.VoucherJsonConverter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class QueryServer(private val context:Context, private val logger:LogglyLogger?) {

    companion object{
        fun provideHttpClient(context: Context): OkHttpClient {
            // newBuilder starts from the shared client's settings, and build returns a separate
            // client instance from them.
            return HttpServiceClient
                    .getInstance()
                    .getOkHttpClient(context)
                    .newBuilder()
                    .build()
        }

        fun provideRetrofit(client: OkHttpClient): Retrofit {
            return Retrofit.Builder()
                    .baseUrl(ServiceType.STANDARD.host)
                    .client(client)
                    .addConverterFactory(
                            GsonConverterFactory.create(
                                    GsonBuilder()
                                            .registerTypeAdapter(
                                                    Voucher::class.java,
                                                    VoucherJsonConverter()
                                            ).create()
                            )
                    ).build()
        }
    }

    private val transactionManagement: TransactionManagement

    private val retrofit: Retrofit = provideRetrofit(provideHttpClient(context))

    init {
        // Done in init because it needs retrofit, whose property initializer runs before this
        // block since it is declared above it.
        transactionManagement = retrofit.create(TransactionManagement::class.java)
    }

    fun getVouchers(voucherIds:List<String>, success:(vouchers:List<Voucher>)->Unit, error:(message:String)->Unit){
        Single.fromCallable {
            val vouchers = ArrayList<Voucher>()
            // A missing tenant, or one that does not parse as a Long (e.g. "abc"), makes let
            // return null, so the elvis branch throws "TenantId Unknown".
            ConfigRepository.getInstance().getString("tenant")?.toLongOrNull()?.let {tenantId->
                try{
                    voucherIds.forEach {voucherId->
                        val response = transactionManagement.getVoucher(tenantId,voucherId).execute()
                        if(response.isSuccessful) {
                            response.body()?.let {
                                vouchers.add(it)
                            }?:run {
                                logger?.write(context, LogTag.Voucher, "Payload did not include voucher information", null)
                                throw VoucherFetchException("Payload did not include voucher information")
                            }
                        }
                        else {
                            logger?.write(context, LogTag.Voucher, "Voucher request failed", response.errorBody())
                            throw VoucherFetchException("Voucher Request failed")
                        }
                    }
                }
                catch(ex:IOException){
                    // Only IOException is wrapped here; a VoucherFetchException thrown inside the
                    // loop passes through this catch unchanged.
                    logger?.write(context, LogTag.Voucher, "Exception retrieving info", ex)
                    throw VoucherFetchException("Exception retrieving info", ex)
                }
            }?: run {
                throw VoucherFetchException("TenantId Unknown")
            }
            // With a known tenant and an empty voucherIds list, this succeeds with an empty list.
            return@fromCallable vouchers
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object:DisposableSingleObserver<List<Voucher>>(){
                    override fun onSuccess(t: List<Voucher>) {
                        success(t)
                        dispose()
                    }

                    override fun onError(e: Throwable) {
                        // Failures raised as VoucherFetchException are not logged again here; only
                        // other throwables get this extra log entry.
                        if(e !is VoucherFetchException){
                            logger?.write(context, LogTag.Voucher, "Unexpected Exception occurred", e)
                        }
                        // error receives the exception's message, e.g. "Voucher Request failed",
                        // or the fallback text when the message is null.
                        error(e.message?:"Unknown error")
                        dispose()
                    }
                })
    }
}
