/*
 * Offset-paged sync base: startCalls requests pages of 100 through createNextCall and passes each
 * body to handleResponse until it returns false. A failed page is retried up to three times with
 * growing waits, and the next failure throws a ReconciliationException holding the request body,
 * error body, code, URL and tenant. handleUpload runs one call with no retry and throws the same
 * exception on failure. getServiceFor builds Retrofit services against the default host with one
 * custom Gson adapter.
 */
package com.melreria.melreria.sync;

import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.melreria.melreria.sync.qualitycheck.ReconciliationException;
import com.melreria.melreria.transaction.TransactionException;
import com.melreria.melreria.util.BuildVariable;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * syncs with the Backend with pagination
 */
public abstract class PaginatedSyncTask<T> implements SynchronizationTask {

	/**
	 * Page size sent with every request and added to the offset after each successful page.
	 */
	private static final int LIMIT = 100;
	private static final int MAX_TRIES = 3;

	private final String tenantId;
	/**
	 * Kept on the instance and never reset in startCalls, so a second run continues from the
	 * offset where the last one stopped.
	 */
	private int offset = 0;

	protected abstract Call<T> createNextCall(int limit, int offset);
	/**
	 * Returns whether another page should be fetched; limit and offset describe the page just
	 * received.
	 */
	protected abstract boolean handleResponse(T response, int limit, int offset) throws IOException, ReconciliationException, InterruptedException, TransactionException;

	protected PaginatedSyncTask(String tenantId) {
		this.tenantId = tenantId;
	}

	protected void startCalls() throws IOException, ReconciliationException, InterruptedException, TransactionException {
		boolean keepSyncing = true;

		int tries = 0;

		while (keepSyncing) {
			Call<T> call = createNextCall(LIMIT, offset);
			Response<T> response = call.execute();
			if (response != null && response.isSuccessful()) {
				T responseBody = response.body();
				// A null body leaves keepSyncing true, so the loop moves on to the next offset.
				if (responseBody != null) {
					keepSyncing = handleResponse(responseBody, LIMIT, offset);
				}
				// Offsets go 0, 100, 200 and so on, and a page only advances after a successful
				// response.
				offset += LIMIT;
				tries = 0;
			} else {
				// On failure the same offset is requested again through a fresh createNextCall,
				// after waiting 2, 4 and then 6 seconds; the fourth failure throws.
				if (tries < MAX_TRIES) {
					tries++;
					Thread.sleep(2 * tries * 1000L);
				} else {
					throw syncException(call.request().body(),
							(response != null ? response.errorBody() : null), (response != null ? response.code() : 0), call.request().url().toString());
				}
			}
		}
	}

	public <U> U getServiceFor(Class<U> serviceClass, OkHttpClient client, Class<?> type, TypeAdapter<?> typeAdapter) {
		return getBuiltRetrofitObject(client, type, typeAdapter).create(serviceClass);
	}

	private Retrofit getBuiltRetrofitObject(OkHttpClient client, Class<?> type, TypeAdapter<?> typeAdapter) {
		return new Retrofit.Builder()
				.baseUrl(BuildVariable.getDefaultServiceHost())
				.client(client)
				.addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
						.registerTypeAdapter(type, typeAdapter).create()))
				.build();
	}

	/**
	 * A single attempt without retry; a non-success status throws at once with the request's body
	 * and URL.
	 */
	protected void handleUpload(Call<?> call) throws IOException, ReconciliationException {
		Response<?> response = call.execute();
		if (!response.isSuccessful()) {
			throw syncException(call.request().body(), response.errorBody(), response.code(), call.request().url().toString());
		}
	}

	private ReconciliationException syncException(RequestBody requestBody, ResponseBody errorBody, int responseCode, String url) throws IOException {
		return new ReconciliationException(new SyncExceptionPayload(
				(requestBody != null ? getPrettyMessageFromRequestBody(requestBody) : ""),
				(errorBody != null ? errorBody.string() : ""), responseCode, url),
				tenantId);
	}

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
	 * A null message becomes an empty string; the original exception is kept as the cause.
	 */
	protected ReconciliationException wrapException(Exception exception) {
		return new ReconciliationException(exception.getMessage() == null ? "" : exception.getMessage(),
				exception, tenantId);
	}
}
