// Stands in for the HTTP client library's per-request record (no registry serves the library); filled by
// the transport, in milliseconds and bytes.
package sdk.base;

public class HttpRequestInfo {
    public String remoteIp;
    /** A com.bytedance.ttnet.http.RequestContext. */
    public Object reqContext;
    public boolean isDownload;
    public long appLevelRequestStart;
    public long beforeAllInterceptors;
    public long requestStart;
    public long responseBack;
    public long completeReadResponse;
    public long requestEnd;
    public int recycleCount;
    /** 0: the HttpURLConnection transport, which fills the timing fields. */
    public int clientType;
    public long dnsTime;
    public long connectTime;
    public long sslTime;
    public long sendTime;
    public long waitingTime;
    public long receiveTime;
    public long totalTime;
    public boolean isSocketReused;
    public long totalSendBytes;
    public long totalReceivedBytes;
    public String requestLog;
    public Object reqInfo;
}
