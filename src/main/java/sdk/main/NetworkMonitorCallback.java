/*
 * Turns each finished HTTP request into monitoring data. The network layer calls onFailure or
 * onSuccess with start and end times, the URL and an optional HttpRequestInfo. Each callback
 * builds an extra JSON object from error details, CDN retry counters, bandwidth and per-phase
 * timing, then hands it to SdkMonitorManager as API-error and SLA records. Failures also mark the
 * URL in NetworkConfig, and successes with a known start are recorded by SuccessRequestRecorder.
 * Both callbacks catch every Throwable, so reporting never disturbs the request.
 */
package sdk.main;

import android.content.Context;

import com.bytedance.ttgame.sdk.module.core.internal.monitor.SdkMonitorManager;
import com.bytedance.ttnet.http.RequestContext;

import sdk.base.BandwidthSampler;
import sdk.base.CdnBandwidthSampler;
import sdk.base.CronetInitState;
import sdk.base.ExceptionReporter;
import sdk.base.HttpRequestInfo;
import sdk.base.MonitorUtils;
import sdk.base.NetworkConfig;
import sdk.base.NetworkErrorParser;
import sdk.base.NetworkHooks;
import sdk.base.SuccessRequestRecorder;
import sdk.base.TextUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkMonitorCallback implements NetworkHooks.MonitorCallback<HttpRequestInfo> {

    /**
     * When this is null, the failure marking in onFailure is skipped.
     */
    private Context context;

    public NetworkMonitorCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onFailure(long requestStart, long requestEnd, String url, String baseUrl,
                          HttpRequestInfo requestInfo, Throwable throwable) {
        try {
            int statusCode = 0;
            String exSummary = null;
            // One-slot out-parameter: NetworkErrorParser may write the remote IP into slot 0 while
            // it returns the status code.
            String[] remoteIpArr = new String[1];
            statusCode = NetworkErrorParser.getStatusCode(throwable, remoteIpArr);
            JSONObject extraJson = new JSONObject();
            // The exception class name is recorded whenever a throwable is given. Full traces are
            // added only when the parsed status is 1 and the ex_message_open switch is on.
            if (null != throwable && !TextUtil.isEmpty(throwable.getClass().getName())) {
                extraJson.put("ex_name", throwable.getClass().getName());
                if (statusCode == 1 && MonitorUtils.getLogTypeSwitch("ex_message_open")) {
                    PrintWriter pw = null;
                    try {
                        // Traces of the throwable, its cause and that cause's cause go one after
                        // another into one string, and the finally block closes the writer even if
                        // printing fails.
                        StringWriter sw = new StringWriter();
                        pw = new PrintWriter(sw);
                        throwable.printStackTrace(pw);
                        Throwable cause = throwable.getCause();
                        if (null != cause) {
                            cause.printStackTrace(pw);
                            Throwable nestedCause = cause.getCause();
                            if (null != nestedCause) {
                                nestedCause.printStackTrace(pw);
                            }
                        }
                        exSummary = sw.toString();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    } finally {
                        if (pw != null) {
                            pw.close();
                        }
                    }

                    if (!TextUtil.isEmpty(exSummary)) {
                        extraJson.put("ex_message", exSummary);
                    }

                    // Any stored Cronet initialization error is attached with the traces under its
                    // own key.
                    String cronetErrorMsg = CronetInitState.getErrorMessage();

                    if (!TextUtil.isEmpty(cronetErrorMsg)) {
                        extraJson.put("cronet_init_ex_message", cronetErrorMsg);
                    }
                }
            }
            ExceptionReporter.appendExtra(throwable, extraJson);
            String remoteIp = remoteIpArr[0];

            // Without an IP from the parser, requestInfo's address is used. Nonzero CDN and
            // HTTPS-to-HTTP retry counters are added as index and httpIndex.
            if (TextUtil.isEmpty(remoteIp)) {
                if (requestInfo != null) {
                    remoteIp = requestInfo.remoteIp;
                    if (requestInfo.reqContext != null) {
                        // The cast lets reqContext be read as a RequestContext.
                        if (((RequestContext) requestInfo.reqContext).cdn_request_num > 0) {
                            extraJson.put("index", ((RequestContext) requestInfo.reqContext).cdn_request_num);
                        }
                        if (((RequestContext) requestInfo.reqContext).https_to_http > 0) {
                            extraJson.put("httpIndex", ((RequestContext) requestInfo.reqContext).https_to_http);
                        }
                    }
                }
            }

            addRequestTiming(requestInfo, extraJson);

            // Codes below 200 or from 400 up mark the URL as failed: 0, 1 or 503 mark it, while
            // 302 does not.
            if ((statusCode >= 400 || statusCode < 200) && null != context) {
                NetworkConfig.getInstance(context).onRequestFailed(url);
            }

            // Downloads are reported only when their server switches are on, and the SLA record of
            // a failed download follows the downloadFileSuccess switch. Other requests always get
            // both an API-error and an SLA record.
            if (null != requestInfo && requestInfo.isDownload) {
                if (SdkMonitorManager.INSTANCE.getLogTypeSwitch("downloadFileError")) {
                    SdkMonitorManager.INSTANCE.monitorApiError(requestStart, requestEnd, url, remoteIp, baseUrl, statusCode, extraJson);
                }
                if (SdkMonitorManager.INSTANCE.getLogTypeSwitch("downloadFileSuccess")) {
                    SdkMonitorManager.INSTANCE.monitorSLA(requestStart, requestEnd, url, remoteIp, baseUrl, statusCode, extraJson);
                }
            } else {
                SdkMonitorManager.INSTANCE.monitorApiError(requestStart, requestEnd, url, remoteIp, baseUrl, statusCode, extraJson);
                SdkMonitorManager.INSTANCE.monitorSLA(requestStart, requestEnd, url, remoteIp, baseUrl, statusCode, extraJson);
            }
        } catch (Throwable ignored) {

        }
    }

    @Override
    public void onSuccess(long requestStart, long requestEnd, String url, String baseUrl,
                          HttpRequestInfo requestInfo) {
        try {
            int statusCode = 200; //总是成功
            String[] remoteIpArr = new String[1];
            JSONObject extraJson = new JSONObject();
            // A null url throws here, and the catch at the end then drops the whole report. A URL
            // carrying "&config_retry=b" gets log_config_retry set to 1.
            if (url.contains("&config_retry=b")) {
                extraJson.put("log_config_retry", 1);
            }

            // Nothing writes remoteIpArr in this method, so the address comes from requestInfo
            // when one is given.
            String remoteIp = remoteIpArr[0];

            if (TextUtil.isEmpty(remoteIp)) {
                if (requestInfo != null) {
                    remoteIp = requestInfo.remoteIp;
                    if (requestInfo.reqContext != null) {
                        if (((RequestContext) requestInfo.reqContext).cdn_request_num > 0) {
                            extraJson.put("index", ((RequestContext) requestInfo.reqContext).cdn_request_num);
                        }
                        if (((RequestContext) requestInfo.reqContext).https_to_http > 0) {
                            extraJson.put("httpIndex", ((RequestContext) requestInfo.reqContext).https_to_http);
                        }
                    }
                }
            }

            addRequestTiming(requestInfo, extraJson);

            // A successful download gets an SLA record only when the downloadFileSuccess switch is
            // on; other requests always get one with status 200.
            if (null != requestInfo && requestInfo.isDownload) {
                if (SdkMonitorManager.INSTANCE.getLogTypeSwitch("downloadFileSuccess")) {
                    SdkMonitorManager.INSTANCE.monitorSLA(requestStart, requestEnd, url, remoteIp, baseUrl, statusCode, extraJson);
                }
            } else {
                SdkMonitorManager.INSTANCE.monitorSLA(requestStart, requestEnd, url, remoteIp, baseUrl, statusCode, extraJson);
            }

            // Only requests with a URL and a positive start time are recorded, so a start of 0 is
            // left out.
            if (!TextUtil.isEmpty(url) && requestStart > 0) {
                SuccessRequestRecorder.record(url, baseUrl);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the current bandwidth samples and Cronet state; the plugin and crash flags are always
     * false.
     */
    private void addNetworkStats(JSONObject json) {
        if (null == json) {
            return;
        }

        try {
            json.put("nt_band_width", BandwidthSampler.getInstance().getBandwidth());
            json.put("cdn_nt_band_width", CdnBandwidthSampler.getInstance().getBandwidth());
            json.put("cronet_open", NetworkConfig.getInstance(context).isCronetOpen());
            json.put("cronet_plugin_install", false);
            json.put("cronet_crash", false);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void addRequestTiming(HttpRequestInfo requestInfo, JSONObject extraJson) {
        if (requestInfo == null || extraJson == null) {
            return;
        }
        addNetworkStats(extraJson);
        try {

            extraJson.put("appLevelRequestStart", requestInfo.appLevelRequestStart);
            extraJson.put("beforeAllInterceptors", requestInfo.beforeAllInterceptors);
            extraJson.put("requestStart", requestInfo.requestStart);
            extraJson.put("responseBack", requestInfo.responseBack);
            extraJson.put("completeReadResponse", requestInfo.completeReadResponse);
            extraJson.put("requestEnd", requestInfo.requestEnd);
            extraJson.put("recycleCount", requestInfo.recycleCount);
            // The per-phase breakdown, byte counts and request log are added only when clientType
            // is 0. Other client types get just the stage timestamps.
            if (requestInfo.clientType == 0) {
                extraJson.put("timing_dns", requestInfo.dnsTime);
                extraJson.put("timing_connect", requestInfo.connectTime);
                extraJson.put("timing_ssl", requestInfo.sslTime);
                extraJson.put("timing_send", requestInfo.sendTime);
                extraJson.put("timing_waiting", requestInfo.waitingTime);
                extraJson.put("timing_receive", requestInfo.receiveTime);
                extraJson.put("timing_total", requestInfo.totalTime);
                extraJson.put("timing_isSocketReused", requestInfo.isSocketReused);
                extraJson.put("timing_totalSendBytes", requestInfo.totalSendBytes);
                extraJson.put("timing_totalReceivedBytes", requestInfo.totalReceivedBytes);
                extraJson.put("timing_remoteIP", requestInfo.remoteIp);
                extraJson.put("request_log", requestInfo.requestLog);
            }
            // req_info is added only when present, while the download flag is always written.
            if (null != requestInfo.reqInfo) {
                extraJson.put("req_info", requestInfo.reqInfo);
            }
            extraJson.put("download", requestInfo.isDownload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
