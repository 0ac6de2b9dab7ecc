/*
 * Dagger bindings for the SumUp feature: the interactor, the authorization config and handler, and
 * a token-service stack. In that stack a qualified OkHttpClient feeds a singleton Retrofit, which
 * generates the SumUpTokenService the token handler depends on. Bindings without a scope give a
 * new instance on each injection.
 */
package com.melreria.melreria.sumup.di

import android.content.Context
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.sumup.SumUpConfigRepository
import com.melreria.melreria.sumup.SumUpInteractor
import com.melreria.melreria.sumup.SumUpTokenService
import com.melreria.melreria.sumup.authorization.SumUpAuthorizationConfig
import com.melreria.melreria.sumup.authorization.SumUpAuthorizationHandler
import com.melreria.melreria.sumup.authorization.SumUpTokenHandler
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
class SumUpModule {

    @Provides
    fun provideSumUpInteractor(
        configRepository: SumUpConfigRepository
    ): SumUpInteractor {
        return SumUpInteractor(configRepository)
    }

    // Provide sumup authentication config
    @Provides
    fun provideSumUpAuthorizationConfig(
        context: Context
    ): SumUpAuthorizationConfig {
        return SumUpAuthorizationConfig(context)
    }

    // Provide instance of sumup authorization handler
    @Provides
    fun provideSumUpAuthorizationHandler(
        config: SumUpAuthorizationConfig,
        configRepository: ConfigRepository
    ): SumUpAuthorizationHandler {
        return SumUpAuthorizationHandler(
            config,
            configRepository
        )
    }

    /**
     * The SumUpRetrofit qualifier keeps this client apart from any unqualified OkHttpClient
     * binding. It is unscoped, so each request for it builds a fresh client with default settings.
     */
    @SumUpRetrofit
    @Provides
    fun provideOkHttpClient(): OkHttpClient {
        return OkHttpClient()
    }

    /**
     * Singleton, so this Retrofit, and the client it captured when it was first created, are
     * reused for the component's lifetime. Gson converts the token service's request and response
     * bodies.
     */
    @SumUpRetrofit
    @Provides
    @Singleton
    fun provideRetrofit(
        @SumUpRetrofit client: OkHttpClient
    ): Retrofit {
        return Retrofit.Builder()
            .baseUrl(SumUpTokenService.BASE_URI)
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build()
    }

    // Provide instance of SumUp Android sdk token service api
    @Provides
    fun provideSumUpService(
        @SumUpRetrofit retrofit: Retrofit
    ): SumUpTokenService {
        // Retrofit generates the interface implementation at runtime. The service itself is
        // unscoped but is always built from the same singleton Retrofit.
        return retrofit.create(SumUpTokenService::class.java)
    }

    // Provide an instance of SumUp token handler
    @Provides
    fun provideSumUpTokenHandler(
        sumUpTokenService: SumUpTokenService,
        sumUpRepository: SumUpConfigRepository,
        config: SumUpAuthorizationConfig,
        configRepository: ConfigRepository
    ): SumUpTokenHandler {
        return SumUpTokenHandler(sumUpTokenService, sumUpRepository, config, configRepository)
    }

}
