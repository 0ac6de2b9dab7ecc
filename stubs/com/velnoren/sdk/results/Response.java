// Stand-in for the cloud TSE client SDK's com.velnoren.sdk.results.Response: the raw result of one
// HTTP call, with the body as Base64 text (VelnorenHttpResponse decodes it).
package com.velnoren.sdk.results;

import java.util.List;
import java.util.Map;

public class Response {
    public final int status;
    public final String body;
    public final Map<String, List<?>> headers;

    public Response(int status, String body, Map<String, List<?>> headers) {
        this.status = status;
        this.body = body;
        this.headers = headers;
    }
}
