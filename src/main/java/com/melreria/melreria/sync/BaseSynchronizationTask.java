/*
 * Base for sync tasks that walk a cursor-paged backend API by following the "link" response
 * header. handleCall runs a call, hands each non-null body to the subclass, and asks
 * createNextCall for the next page until no link remains. Failed pages are retried with growing
 * waits and then raised as a SynchronizationException carrying the request body, error body,
 * status code and tenant. The getServiceFor overloads build Retrofit services with a single custom
 * Gson adapter, and createPayload formats a model for error reports.
 */
package com.melreria.melreria.sync;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.TypeAdapter;
import com.melreria.melreria.commons.ServiceType;
import com.melreria.melreria.transaction.TransactionException;
import com.melreria.melreria.webservice.Cloud;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class BaseSynchronizationTask<T> implements SynchronizationTask {

	/**
	 * Retries allowed per page: a page is tried at most four times, with waits of 2, 4 and 6
	 * seconds, and the fourth failure throws.
	 */
	private static final int MAX_TRIES = 3;
	/**
	 * Pretty-printing Gson used only by createPayload to render the model that failed.
	 */
	private final Gson gson = new GsonBuilder().setPrettyPrinting().create();

	/**
	 * Subclasses build the request for the next page from the link URL taken from the previous
	 * response.
	 */
	protected abstract Call<T> createNextCall(String link);
	protected abstract void handleResponse(T response) throws IOException, TransactionException;

	private final String tenantId;

	protected BaseSynchronizationTask(String tenantId) {
		this.tenantId = tenantId;
	}

	public void handleCall(Call<T> responseCall) throws IOException, TransactionException, SynchronizationException, InterruptedException {
		Call<T> nextCallWithCursor = responseCall;
		int tries = 0;
		while (nextCallWithCursor != null) {
			Response<T> response = nextCallWithCursor.execute();
			if (response != null && response.isSuccessful()) {
				T result = response.body();
				if (result != null) {
					handleResponse(result);
				}
				// Cloud.getNextLink reads the values of the "link" header; a null result ends the
				// loop after this page.
				String link = Cloud.getNextLink(response.headers().toMultimap().get("link"));
				nextCallWithCursor = link != null ? createNextCall(link) : null;
				// Resetting the counter gives every page its own retry budget instead of sharing
				// one across the whole walk.
				tries = 0;
			} else {
				if (tries >= MAX_TRIES) {
					// When there is no response at all the code is reported as 0, and the request
					// body comes from the failed call.
					throw handleCatchException(nextCallWithCursor.request().body(),
							(response != null) ? response.errorBody() : null, (response != null) ? response.code() : 0);
				}
				tries++;
				Thread.sleep(2 * tries * 1000L);
				// an executed call can't be run again, so retry with a copy
				nextCallWithCursor = nextCallWithCursor.clone();
			}
		}
	}

	protected SynchronizationException handleCatchException(RequestBody requestBody, ResponseBody errorBody, int responseCode) throws IOException {
		return new SynchronizationException(new SyncExceptionPayload(
				(requestBody != null ? getPrettyMessageFromRequestBody(requestBody) : ""),
				(errorBody != null ? errorBody.string() : ""), responseCode), tenantId);
	}

	/**
	 * Writes the request body into a buffer, reads it as UTF-8 and strips every backslash (the
	 * regex matches one backslash); a null body or a write failure gives an empty string.
	 */
	protected String getPrettyMessageFromRequestBody(RequestBody requestBody) {
            try (Buffer buffer = new Buffer()) {
                if (requestBody != null) {
                    requestBody.writeTo(buffer);
                    return buffer
                            .readUtf8()
                            .replaceAll("\\\\", "");
                } else {
                    return "";
                }
            } catch (final IOException e) {
                return "";
            }
	}

	/**
	 * Uses the STANDARD service host; the overload below lets the caller choose the host.
	 */
	public <U> U getServiceFor(Class<U> serviceClass, OkHttpClient client, Class<?> type, TypeAdapter<?> typeAdapter) {
		return getBuiltRetrofitObject(ServiceType.STANDARD, client, type, typeAdapter).create(serviceClass);
	}

	public <U> U getServiceFor(ServiceType serviceType, Class<U> serviceClass, OkHttpClient client, Class<?> type, TypeAdapter<?> typeAdapter) {
		return getBuiltRetrofitObject(serviceType, client, type, typeAdapter).create(serviceClass);
	}

	/**
	 * Builds a new Retrofit instance for each call, whose Gson converter knows only the one
	 * adapter registered for the given type.
	 */
	private Retrofit getBuiltRetrofitObject(ServiceType serviceType, OkHttpClient client, Class<?> type, TypeAdapter<?> typeAdapter) {
		return new Retrofit.Builder()
				.baseUrl(serviceType.getHost())
				.client(client)
				.addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
						.registerTypeAdapter(type, typeAdapter).create()))
				.build();
	}

	protected <U> U getServiceFor(Class<U> serviceClass, OkHttpClient client, Class<?> type, JsonDeserializer<?> typeAdapter) {
		return getBuiltRetrofitObject(ServiceType.STANDARD, client, type, typeAdapter).create(serviceClass);
	}

	protected <U> U getServiceFor(ServiceType serviceType, Class<U> serviceClass, OkHttpClient client, Class<?> type, JsonDeserializer<?> typeAdapter) {
		return getBuiltRetrofitObject(serviceType, client, type, typeAdapter).create(serviceClass);
	}

	/**
	 * Same as the TypeAdapter version but registers a JsonDeserializer, so Gson uses it only when
	 * reading.
	 */
	private Retrofit getBuiltRetrofitObject(ServiceType serviceType, OkHttpClient client, Class<?> type, JsonDeserializer<?> typeAdapter) {
		return new Retrofit.Builder()
				.baseUrl(serviceType.getHost())
				.client(client)
				.addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
						.registerTypeAdapter(type, typeAdapter).create()))
				.build();
	}

	/**
	 * The method's own T hides the class parameter, so any model can be passed; the code is -1
	 * when there is no response, unlike the 0 used by handleCatchException.
	 */
	public <T> SyncExceptionPayload createPayload(T syncModel, Response<?> response) throws IOException {
		return new SyncExceptionPayload(
				gson.toJson(syncModel),
				(response != null && response.errorBody() != null ? response.errorBody().string() : ""),
				(response != null ? response.code() : -1)
				);
	}

}
