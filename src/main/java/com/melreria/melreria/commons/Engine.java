/*
 * Builds Retrofit service proxies for the interface class given at construction, using the shared
 * OkHttpClient and the host that the ServiceType passed to each call supplies. The constructor
 * chosen decides the Gson converter: one adapter bound to a single type, or an adapter factory.
 * Each getService call builds a new Retrofit instance; nothing is cached between calls.
 */
package com.melreria.melreria.commons;

import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Engine {
    private final OkHttpClient okHttpClient;
    private final Class serviceManagement;
    private TypeAdapter jsonAdapter;
    private Class type;
    private TypeAdapterFactory typeAdapterFactory;


    public Engine(OkHttpClient okHttpClient, Class serviceManagement, TypeAdapter jsonAdapter, Class type) {
        this.okHttpClient = okHttpClient;
        this.serviceManagement = serviceManagement;
        this.jsonAdapter = jsonAdapter;
        this.type = type;
    }

    public Engine(OkHttpClient okHttpClient, Class serviceManagement, TypeAdapterFactory typeAdapterFactory) {
        this.okHttpClient = okHttpClient;
        this.serviceManagement = serviceManagement;
        this.typeAdapterFactory = typeAdapterFactory;
    }

    private Object createService(ServiceType serviceType) {
        Retrofit.Builder retrofit = new Retrofit.Builder()
                .baseUrl(serviceType.getHost())
                .client(okHttpClient);
        // type is set only by the first constructor; if that constructor received a null adapter,
        // the default Gson converter is used instead.
        if (type != null) {
            if (jsonAdapter != null) {
                retrofit.addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                        .registerTypeAdapter(type, jsonAdapter)
                        .create()));
            } else {
                retrofit.addConverterFactory(GsonConverterFactory.create());
            }
        } else if (typeAdapterFactory != null) {
            retrofit.addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                    .registerTypeAdapterFactory(typeAdapterFactory)
                    .create()));
        } else {
            retrofit.addConverterFactory(GsonConverterFactory.create());
        }
        // The proxy implements serviceManagement but is returned as Object, so it has to be cast
        // to that interface.
        return retrofit.build()
                .create(serviceManagement);
    }

    protected Object getService(ServiceType serviceType) {
        return createService(serviceType);
    }
}
