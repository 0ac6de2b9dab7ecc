/*
 * Builds the Retrofit client for UploadFileService against the configured service host.
 */
@file:JvmName("UploadFileServiceKt")

package com.melreria.melreria.sync.backup

import com.melreria.melreria.util.BuildVariable
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val URL: String get() = BuildVariable.getDefaultServiceHost()

/**
 * Each call makes a new OkHttpClient, and Retrofit requires the host to end with a slash.
 */
fun createUploadFileService(): UploadFileService =
    Retrofit.Builder()
        .baseUrl(URL)
        .client(OkHttpClient())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(UploadFileService::class.java)
