// Stands in for the HTTP client library's Request (no registry serves the library).
package com.bytedance.retrofit2;

import java.util.Map;

/** What a Call sends: method, full URL (after the gsdk.server redirect), headers and body. */
public final class Request {
    public final String method;
    public final String url;
    final String baseUrl;
    final Map<String, String> headers;
    final String body;

    Request(String method, String url, String baseUrl, Map<String, String> headers, String body) {
        this.method = method;
        this.url = url;
        this.baseUrl = baseUrl;
        this.headers = headers;
        this.body = body;
    }
}
