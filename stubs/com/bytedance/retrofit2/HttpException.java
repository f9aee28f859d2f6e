// Stands in for the HTTP client library's HTTP-status exception (no registry serves the library).
package com.bytedance.retrofit2;

import java.io.IOException;

/** The failure handed to the monitor hook for a reply outside 2xx. */
public class HttpException extends IOException {
    private final int code;
    private final String remoteIp;

    public HttpException(int code, String remoteIp, String body) {
        super("HTTP " + code + ": " + body);
        this.code = code;
        this.remoteIp = remoteIp;
    }

    public int code() {
        return code;
    }

    public String remoteIp() {
        return remoteIp;
    }
}
