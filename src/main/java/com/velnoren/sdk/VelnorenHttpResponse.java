/*
 * Turns a Response into raw bytes by Base64-decoding its body, and keeps its status and headers as
 * they are.
 */
package com.velnoren.sdk;

import com.velnoren.sdk.results.Response;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import net.iharder.Base64;

public class VelnorenHttpResponse {
    public final int status;
    public final byte[] body;
    public final Map<String, List<?>> headers;

    public VelnorenHttpResponse(final Response result) throws IOException {
        this.status = result.status;
        // Malformed Base64 makes decode throw an IOException, which propagates out of the
        // constructor.
        this.body = Base64.decode(result.body);
        this.headers = result.headers;
    }

    @Override
    public String toString() {
        return "VelnorenClientResponse{" +
                "status=" + status +
                ", body='" + new String(body) + '\'' +
                ", headers=" + headers +
                '}';
    }
}
