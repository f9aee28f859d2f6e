// Stands in for the HTTP client library's response (no registry serves the library).
package sdk.base;

/** A reply: the status, the body parsed as the method's type (for an error reply when it parses), and an error reply's raw text. */
public class HttpResponse<T> {
    private final int code;
    private final T body;
    private final String errorBody;

    public HttpResponse(int code, T body, String errorBody) {
        this.code = code;
        this.body = body;
        this.errorBody = errorBody;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public int code() {
        return code;
    }

    public T body() {
        return body;
    }

    public String errorBody() {
        return errorBody;
    }
}
