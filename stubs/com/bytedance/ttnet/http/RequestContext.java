// Stands in for the HTTP client library's RequestContext (no registry serves the library): per-request
// counters of CDN retries and https-to-http fallbacks; this transport makes neither, so both stay 0.
package com.bytedance.ttnet.http;

public class RequestContext {
    public int cdn_request_num;
    public int https_to_http;
}
