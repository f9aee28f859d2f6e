// Stands in for the HTTP client library's error parser (no registry serves the library).
package sdk.base;

import com.bytedance.retrofit2.HttpException;

public final class NetworkErrorParser {
    private NetworkErrorParser() {
    }

    /** The HTTP status of an HttpException (with its remote IP in remoteIpOut[0]); 1 for any other failure. */
    public static int getStatusCode(Throwable throwable, String[] remoteIpOut) {
        if (throwable instanceof HttpException) {
            remoteIpOut[0] = ((HttpException) throwable).remoteIp();
            return ((HttpException) throwable).code();
        }
        return 1;
    }
}
