// Stands in for the HTTP client library's callback (no registry serves the library): what Call.enqueue answers.
package sdk.base;

import com.bytedance.retrofit2.Call;

/** Answered on the main thread: a reply (any HTTP status) or a transport failure. */
public interface ResponseCallback<T> {
    void onResponse(Call<T> call, HttpResponse<T> response);

    void onFailure(Call<T> call, Throwable t);
}
