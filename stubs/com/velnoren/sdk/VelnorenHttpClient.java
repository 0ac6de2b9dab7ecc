// Stand-in for the cloud TSE client SDK's com.velnoren.sdk.VelnorenHttpClient: sends one HTTP
// request with OkHttp to the base URL given, authenticated with the API key and secret as HTTP
// Basic credentials, and returns the answer as a VelnorenHttpResponse.
package com.velnoren.sdk;

import com.velnoren.sdk.results.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.iharder.Base64;
import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class VelnorenHttpClient {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final OkHttpClient HTTP = new OkHttpClient();

    private final String apiKey;
    private final String apiSecret;
    private final String baseUrl;

    public VelnorenHttpClient(String apiKey, String apiSecret, String baseUrl) {
        this.apiKey = apiKey;
        this.apiSecret = apiSecret;
        this.baseUrl = baseUrl;
    }

    public VelnorenHttpResponse request(String method, String path, byte[] body) throws IOException {
        return request(method, path, body, Collections.<String, String>emptyMap());
    }

    public VelnorenHttpResponse request(String method, String path, byte[] body, Map<String, String> query)
            throws IOException {
        String base = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
        HttpUrl.Builder url = HttpUrl.get(base + (path.startsWith("/") ? path : "/" + path)).newBuilder();
        if (query != null) {
            for (Map.Entry<String, String> entry : query.entrySet()) {
                url.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        String upperMethod = method.toUpperCase(java.util.Locale.ROOT);
        RequestBody requestBody = null;
        if (!upperMethod.equals("GET") && !upperMethod.equals("HEAD")) {
            requestBody = RequestBody.create(body == null ? new byte[0] : body, JSON);
        }
        Request request = new Request.Builder()
                .url(url.build())
                .header("Authorization", Credentials.basic(apiKey, apiSecret))
                .method(upperMethod, requestBody)
                .build();
        try (okhttp3.Response response = HTTP.newCall(request).execute()) {
            byte[] bytes = response.body() == null ? new byte[0] : response.body().bytes();
            Map<String, List<?>> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> entry : response.headers().toMultimap().entrySet()) {
                headers.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            }
            return new VelnorenHttpResponse(new Response(response.code(), Base64.encodeBytes(bytes), headers));
        }
    }
}
