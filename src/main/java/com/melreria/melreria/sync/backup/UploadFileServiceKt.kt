@file:JvmName("UploadFileServiceKt")

package com.melreria.melreria.sync.backup

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

const val URL = "https://pos-app-utils.example/"

/**
 * Every call builds its own Retrofit and OkHttpClient; relative endpoint paths resolve against
 * URL.
 */
fun createUploadFileService(): UploadFileService =
    Retrofit.Builder()
        .baseUrl(URL)
        .client(OkHttpClient())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(UploadFileService::class.java)
